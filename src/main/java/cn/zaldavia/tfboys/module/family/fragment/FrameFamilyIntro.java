/*
 * Shows a family-introduction page as a swipe-to-refresh list of titled blocks whose text is
 * rendered from HTML. onViewCreated binds the refresh layout and builds the adapter over the
 * intros list, and onStart and a pull-down refresh then call reqAd and reqIntro. reqAd only ends
 * the refresh spinner. reqIntro queues a GET request through app.addRequest, and its handler
 * replaces the list contents and notifies the adapter. The ad-click callback opens a browser
 * screen for ads that carry a URL.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespTfInfo;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.FamilyIntro;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;

import java.util.ArrayList;
import java.util.List;

public class FrameFamilyIntro extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdvImgViewPager.IAdvItemClickListener {

    /**
     * Package-private so the ad handler in this package can end the spinner.
     */
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Built in onViewCreated before initViews gives it to the adapter; the request handler clears
     * and refills this same list, then calls notifyDataSetChanged.
     */
    private List<FamilyIntro> intros;

    private ListView lvIntros;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_family_intro, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);

        // 设置刷新样式
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green,
                R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        intros = new ArrayList<>();

        initViews(view);
    }

    private void initViews(View view) {
        lvIntros = $(R.id.lst_family_intros);
        CommonAdapter<FamilyIntro> adapter = new CommonAdapter<FamilyIntro>(
                getActivity(), R.layout.simple_family_intro_item, intros) {
            @Override
            protected void exchangeData(CommonViewHolder holder,
                                        FamilyIntro familyIntro) {
                holder.setText(R.id.block_title, familyIntro.getName());
                // The content goes through Html.fromHtml, so markup in the server text is shown as
                // formatting rather than as literal tags.
                holder.setText(R.id.block_content, Html.fromHtml(familyIntro.getContent()));
            }
        };
        lvIntros.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // reqAd turns the spinner off again at once, before reqIntro's request has completed.
        swipeRefreshLayout.setRefreshing(true);

        reqAd();
        reqIntro();
    }

    @Override
    public void onStart() {
        super.onStart();

        reqAd();
        reqIntro();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        // Ads without a URL are ignored; otherwise the name and URL go to the browser screen under
        // key_title and key_url.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }

    private void reqAd() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void reqIntro() {
        // The trailing empty braces make an anonymous subclass of the builder, so its declared
        // superclass carries RespTfInfo as a type argument.
        ApiRequest.Builder<RespTfInfo> builder = new ApiRequest.Builder<RespTfInfo>() {
        }
                .get()
                .url("http://www.agency.example/Api/tfinfo")
                .handler(new ApiHandler<RespTfInfo>() {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.showShort(app, message);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(RespTfInfo content) {
                        // A response without familyinfo leaves the current list untouched.
                        // Otherwise the list becomes familyinfo, then culture, then idea, skipping
                        // null ones, so it holds one to three entries.
                        if (content != null && content.familyinfo != null) {
                            intros.clear();
                            intros.add(content.familyinfo);
                            if (content.culture != null) {
                                intros.add(content.culture);
                            }
                            if (content.idea != null) {
                                intros.add(content.idea);
                            }

                            ((CommonAdapter<FamilyIntro>) lvIntros.getAdapter()).notifyDataSetChanged();
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Resets the refresh layout's scroll offset to the top after the new
                            // content is shown.
                            swipeRefreshLayout.scrollTo(0, 0);
                        }
                    }
                });
        app.addRequest(builder.build());
    }
}
