/*
 * Shows a pull-to-refresh list of family introduction entries fetched from a remote endpoint,
 * where each row has a title, HTML-rendered content, its own auto-playing image carousel and a
 * button that opens a detail screen. The intros list is created once in onViewCreated and handed
 * to the adapter, and every successful load clears and refills that same list, then notifies the
 * adapter. Loads run from onViewCreated, again from onStart, and on each swipe refresh; the
 * refresh spinner is switched off by the request's success or error callback. Tapping a carousel
 * image that carries a URL opens BrowserActivity.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.FamilyIntro;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;

import java.util.ArrayList;
import java.util.List;

public class FrameFamilyPerson extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdvImgViewPager.IAdvItemClickListener {

    private ListView lvIntros;
    /**
     * Backing list of the adapter built in initViews; it is only changed in place (clear and
     * addAll), so the adapter keeps seeing the same object.
     */
    private List<FamilyIntro> intros;
    private SwipeRefreshLayout swipeRefreshLayout;
    boolean start = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.e("onCreate(Bundle savedInstanceState) {");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("onCreateView");
        return inflater.inflate(R.layout.frame_family_person, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.e("onViewCreated");
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.red,
                R.color.green,
                R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Must exist before initViews, because the adapter captures this reference; assigning a
        // new list later would leave the adapter showing the old one.
        intros = new ArrayList<>();
        initViews(view);
        // onStart follows this callback and calls both requests again, so the first display of the
        // fragment sends the intro request twice; reqAd has an empty body.
        reqAd();
        reqIntro();
    }

    private void initViews(View view) {
        lvIntros = $(R.id.lst_family_person);

        lvIntros.setAdapter(new CommonAdapter<FamilyIntro>(getActivity(), R.layout.simple_family_person_item, intros) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final FamilyIntro familyIntro) {
                holder.setText(R.id.block_title, familyIntro.getName());
                // Content is treated as HTML markup and shown as styled text.
                holder.setText(R.id.block_content, Html.fromHtml(familyIntro.getContent()));
                AdvImgViewPager advImgViewPager = holder.getView(R.id.viewpager_advimg);
                // Sizing, interval and click listener are reapplied on every bind, since ListView
                // reuses row views and each row holds its own carousel.
                initAdvImgViewPager(advImgViewPager);
                advImgViewPager.setAdvs(familyIntro.getPics());
                advImgViewPager.startPlay();
                holder.setOnClickListener(R.id.loadmore, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_title", familyIntro.getName());
                        // An id of 0 opens FamilyPersonDetailsActivity and any other id opens
                        // FamilyPerson2DetailsActivity; both receive the entry name under
                        // key_title.
                        if (familyIntro.getId() == 0) {
                            FrameFamilyPerson.this.go(FamilyPersonDetailsActivity.class, bundle);
                        } else {
                            FrameFamilyPerson.this.go(FamilyPerson2DetailsActivity.class, bundle);
                        }
                    }
                });
            }
        });
    }

    private void initAdvImgViewPager(AdvImgViewPager advImgViewPager) {
        int screenWidth = ScreenUtils.getScreenWidth(app);
        // Width is the screen width less 80 pixels and height is 9/16 of it, computed in integer
        // arithmetic before Math.round, so a 1080-pixel screen gives 1000 by 562 (9000 / 16
        // truncated from 562.5).
        screenWidth = screenWidth - 80;
        int height = Math.round(screenWidth * 9 / 16);
        // The cast requires the carousel's layout params to be LinearLayout params, so its parent
        // in the row layout must be a LinearLayout or a ClassCastException is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) advImgViewPager.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        advImgViewPager.setLayoutParams(layoutParams);
        advImgViewPager.setInterval(Constant.AD_IMG_INTERVAL);
        advImgViewPager.setAdvItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        Logger.e("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.e("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        Logger.d("onRefresh");
        // The spinner is cleared in reqIntro's onSuccess or onError, not here.
        swipeRefreshLayout.setRefreshing(true);
        reqAd();
        reqIntro();
    }

    @Override
    public void onStart() {
        Logger.e("onStart");
        super.onStart();
        // Runs each time the fragment is started again, so coming back to it reloads the list.
        reqAd();
        reqIntro();
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.e("onPause");
        super.onPause();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        // Ads that are null or have an empty URL are ignored; otherwise the name and URL go to the
        // browser as key_title and key_url.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent it = new Intent(app, BrowserActivity.class);
            it.putExtra("key_title", adv.getName());
            it.putExtra("key_url", adv.getUrl());
            startActivity(it);
        }
    }

    private void reqAd() {
    }

    private void reqIntro() {
        ApiRequest.Builder<ListResp<FamilyIntro>> builder = new ApiRequest.Builder<ListResp<FamilyIntro>>() {
        }.get().url("http://www.fanclub.example/Api/tfmem").handler(new ApiHandler<ListResp<FamilyIntro>>() {

            @Override
            protected void onError(int errorCode, String errMsg) {
                // The server message is shown as a toast and the list keeps its previous content.
                ToastUtils.showShort(app, errMsg);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(ListResp<FamilyIntro> resp) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A null response or null data leaves the old list as it was.
                if (resp != null && resp.data != null) {
                    intros.clear();
                    intros.addAll(resp.data);
                    ((CommonAdapter) lvIntros.getAdapter()).notifyDataSetChanged();
                    swipeRefreshLayout.scrollTo(0, 0);
                }
            }
        });

        // The built request is handed to the application object's request queue through
        // addRequest.
        app.addRequest(builder.build());
    }
}
