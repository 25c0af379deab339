/*
 * Builds the fan club tab: a pull-to-refresh screen with a banner pager on top and a two-column
 * grid of picture cards below. Once the view exists, onViewCreated wires the widgets, sizes the
 * banner to the screen and sends two independent requests to the same picture endpoint: category
 * 85 feeds the banner and category 86 feeds the grid. The grid's backing list is the one the
 * adapter was built with, so the grid response refills it in place and then notifies the adapter.
 * Banner playback follows the lifecycle. It starts in onResume and after new banner data arrives,
 * and it stops in onPause, in onDestroy and before its data is swapped.
 */
package cn.zaldavia.tfboys.module.fans;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.FansInfo;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.module.fans.activity.FansViewActivity;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.NoScrollGridView;
import cn.zaldavia.tfboys.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class TabFans extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdvImgViewPager.IAdvItemClickListener, View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private AdvImgViewPager advImgViewPager;
    private NoScrollGridView gridView;

    /**
     * The grid adapter is given this same instance, so reqData clears and refills it rather than
     * assigning a new list.
     */
    private List<FansInfo> infos;
    private LayoutInflater inflater;
    protected CommonAdapter<FansInfo> adapter;

    public TabFans() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.tab_fans, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, "粉丝俱乐部");
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        advImgViewPager = $(view, R.id.viewpager_advimg);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Created before initViews, because the adapter built there takes this list.
        infos = new ArrayList<FansInfo>();
        initViews(view);
        initAdvImgViewPager();
        reqAd();
        reqData();
    }

    private void initViews(View view) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Read once and made final so the anonymous adapter below can use it for every row it
        // binds.
        final int mScreenWidth = dm.widthPixels;

        gridView = $(view, R.id.grid_infos);
        adapter = new CommonAdapter<FansInfo>(getActivity(), R.layout.simple_fans_info_item, infos) {
            @Override
            protected void exchangeData(CommonViewHolder holder, FansInfo info) {
                holder.setText(R.id.block_title, info.getTitle());
                LinearLayout itemLayout = holder.getView(R.id.ml_item_layout);
                // Card size comes from half the screen less margins, at 16:9. For a 1080 px screen
                // the width is (1080 - 30) / 2 - 6 = 519 and the height is 519 * 9 / 16 = 291 in
                // integer math.
                int width = (mScreenWidth - 30) / 2 - 6;
                int height = width * 9 / 16;
                // Only the height is replaced. The width is copied from the item's existing layout
                // params, so the computed width serves just to derive the height.
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(itemLayout.getLayoutParams().width, height));
                RoundedCornerImageView iv = holder.getView(R.id.iv_pic);
                iv.setBottom(false);
                iv.setRoundness(5.0f);
                holder.setImageUrl(R.id.iv_pic, info.getPicOrDefault(), R.mipmap.n);
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid has no header, so the click position indexes infos directly.
                FansInfo info = infos.get(i);
                // Only items whose id is 1 open the viewer, and reqData gives every grid item id
                // 1.
                if (1 == info.getId().longValue()) {
                    Bundle arg = new Bundle();
                    // String concatenation turns a null id, title or url into the text "null"
                    // rather than leaving the extra absent.
                    arg.putString("key_id", "" + info.getId());
                    arg.putString("key_title", "" + info.getTitle());
                    arg.putString("key_url", "" + info.getBbig());
                    // The bundle and the viewer activity class are handed to checkVipLoginAndGo,
                    // which decides whether to start it.
                    checkVipLoginAndGo(FansViewActivity.class, arg);
                }
            }
        });
    }

    private void initAdvImgViewPager() {
        int width = ScreenUtils.getScreenWidth(app);
        // The width * 9 / 16 is already integer division before Math.round sees it. A 1080 px
        // width gives 9720 / 16 = 607.
        int height = Math.round(width * 9 / 16);

        // This cast requires the pager's parent to be a LinearLayout. Any other parent's params
        // would throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advImgViewPager.getLayoutParams();
        params.width = width;
        params.height = height;
        advImgViewPager.setLayoutParams(params);
        advImgViewPager.setInterval(Constant.AD_IMG_INTERVAL);
        advImgViewPager.setAdvItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped again at destroy, in addition to onPause.
        advImgViewPager.stopPlay();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // The banner and grid requests share this one spinner, and whichever response arrives
        // first turns it off.
        swipeRefreshLayout.setRefreshing(true);
        reqAd();
        reqData();
    }

    @Override
    public void onResume() {
        super.onResume();

        advImgViewPager.startPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        advImgViewPager.stopPlay();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        // A null banner or one with an empty url is ignored. Otherwise its name and url go to the
        // in-app browser.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }

    /**
     * Loads the banner pictures (category 85) and swaps them into the pager.
     */
    private void reqAd() {
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }.get().url("http://api.fanclub.example/Api/getpics")
                .addParam("cid", "85")
                .handler(new ApiHandler<ListResp<Adv>>() {
                    @Override
                    protected void onError(int code, String error) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(ListResp<Adv> resp) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Playback is stopped, the data replaced, then restarted, so the pager
                        // never plays while its list is being swapped.
                        advImgViewPager.stopPlay();
                        advImgViewPager.setAdvs(resp.data);
                        advImgViewPager.startPlay();
                    }
                });
        app.addRequest(builder);
    }

    /**
     * Loads category 86 pictures and rebuilds the grid items from them.
     */
    private void reqData() {
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }.get().url("http://api.fanclub.example/Api/getpics")
                .addParam("cid", "86")
                .handler(new ApiHandler<ListResp<Adv>>() {
                    @Override
                    protected void onError(int code, String error) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(ListResp<Adv> resp) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The list is cleared first, so a refresh replaces the cards instead of
                        // appending duplicates.
                        infos.clear();
                        for (Adv ad : resp.data) {
                            FansInfo info = new FansInfo();
                            // A fixed id of 1 makes every card pass the click check in initViews.
                            info.setId(1L);
                            info.setTitle(ad.getName());
                            info.setTitle("TFBOYS");
                            // The grid shows the big image, while bbig is kept as the url the
                            // viewer receives on click.
                            info.setPic(ad.getBig());
                            info.setBbig(ad.getBbig());
                            infos.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        app.addRequest(builder);
    }
}
