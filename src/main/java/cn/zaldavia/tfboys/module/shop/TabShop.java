/*
 * Shop home tab with a banner carousel, a list of promotion images and a grid of product
 * categories, each filled by its own GET request started in onViewCreated. Category cells, "mall"
 * promotions and the all button open ShopListActivity, with a "cid" argument where one exists.
 * Banners that have a URL open BrowserActivity. The adapters are bound to the datas and advs
 * lists, and each response clears and refills its list before notifying. Pull-to-refresh reloads
 * only the banners, and the carousel plays from onResume until onPause and is also stopped in
 * onDestroy.
 */
package cn.zaldavia.tfboys.module.shop;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.shop.Cate;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.NoScrollGridView;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class TabShop extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdvImgViewPager.IAdvItemClickListener, View.OnClickListener {
    private NoScrollGridView gridView;
    private NoScrollListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新控件
    // 广告图片轮播控件
    private AdvImgViewPager advImgViewPager;
    private List<Cate> datas;//显示的数据

    private List<Adv> advs;

    LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached, because the fragment host adds the
        // returned view.
        this.inflater = inflater;
        return inflater.inflate(R.layout.tab_shop,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        advImgViewPager = $(view, R.id.viewpager_advimg);
        swipeRefreshLayout.setColorSchemeResources(R.color.red,
                R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Both lists must exist before initViews binds them to the adapters.
        datas = new ArrayList<>();
        advs = new ArrayList<>();
        initViews(view);
        initAdvImgViewPager();
        // Three independent requests; whichever one finishes first stops the refresh spinner if it
        // is showing.
        reqAd();
        reqPromos();
        reqData();

    }

    /**
     * Screen width in pixels, read in initViews and used to size each promotion row.
     */
    private int mScreenWidth = 0;

    private void initViews(View view) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        gridView = $(view, R.id.lst_top_infos);
        gridView.setAdapter(new CommonAdapter<Cate>(getActivity(), R.layout.simple_cate_item, datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, Cate info) {
                holder.setText(R.id.text, info.getName());
                holder.setImageResource(R.id.imageView1, info.getResId());
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The appended last cell has id 0, so it passes cid "0", which ShopListActivity
                // treats as no category filter.
                final Cate info = datas.get(i);
                Bundle arg = new Bundle();
                arg.putString("cid", "" + info.getId());
                go(ShopListActivity.class, arg);
            }
        });

        listView = $(view, R.id.lst_ads);
        listView.setAdapter(new CommonAdapter<Adv>(getActivity(), R.layout.simple_shopad_item, advs) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final Adv info) {

                LinearLayout itemLayout = holder.getView(R.id.ml_item_layout);
                // Rows take the screen width less 6 pixels at a 16:7 ratio, using integer
                // division: a 1080-pixel screen gives 1074 * 7 / 16 = 469 pixels of height. The
                // row width keeps its layout value.
                int width = mScreenWidth - 6;
                int height = width * 7 / 16;
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(itemLayout.getLayoutParams().width, height));
                holder.setAutoImageUrl(R.id.imageView1, info.getBig(), R.mipmap.default_image);
                holder.setOnClickListener(R.id.imageView1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only promotions whose type is "mall", in any letter case, react to taps,
                        // and their tid becomes the category id.
                        if ("mall".equalsIgnoreCase(info.getType())) {
                            Bundle arg = new Bundle();
                            arg.putString("cid", "" + info.getTid());
                            go(ShopListActivity.class, arg);
                        }
                    }
                });
            }
        });

        Button allBtn = $(view, R.id.btn_all);
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes no arguments, so the list keeps its default cid "0" and shows every
                // category.
                go(ShopListActivity.class);
            }
        });
    }

    private void initAdvImgViewPager() {
        int width = ScreenUtils.getScreenWidth(app);
        // width * 9 / 16 is integer division done before Math.round, so the height is already
        // truncated: a width of 1080 gives 9720 / 16 = 607.
        int height = Math.round(width * 9 / 16);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) advImgViewPager.getLayoutParams();
        params.width = width;
        params.height = height;
        advImgViewPager.setLayoutParams(params);
        // The carousel advances on this interval and reports taps to onAdvItemClick.
        advImgViewPager.setInterval(3000L);
        advImgViewPager.setAdvItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel when the fragment is destroyed, in addition to the stop in onPause.
        advImgViewPager.stopPlay();
    }

    @Override
    public void onRefresh() {
        // Only the banners are reloaded here; categories and promotions keep what they showed.
        swipeRefreshLayout.setRefreshing(true);
        reqAd();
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
        // Banners without a URL do nothing; the others open the in-app browser with the banner
        // name as the title.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }

    // 图片轮播
    private void reqAd() {
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }.get()
                .url("http://www.mall.example/Mallapi/mallbanner")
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
                        // Playback is stopped while the new banners are set and started again
                        // afterwards.
                        advImgViewPager.stopPlay();
                        advImgViewPager.setAdvs(resp.data);
                        advImgViewPager.startPlay();

                    }
                });
        app.addRequest(builder);
    }

    private void reqPromos() {
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }.get()
                .url("http://www.mall.example/Mallapi/mallindex")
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
                        // The list is cleared before data is checked, so a null data empties the
                        // promotions.
                        advs.clear();
                        if(resp.data!=null) {
                            advs.addAll(resp.data);
                        }
                        ((CommonAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                });
        app.addRequest(builder);
    }

    /**
     * 载入商品分类
     */
    private void reqData() {
        ApiRequest.Builder<ListResp<Cate>> builder = new ApiRequest.Builder<ListResp<Cate>>() {
        }.get()
                .url("http://www.mall.example/Mallapi/getcatelist")
                .handler(new ApiHandler<ListResp<Cate>>() {

                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(ListResp<Cate> resp) {
                        // A null response or null data leaves the grid as it was.
                        if (resp != null && resp.data != null) {
                            datas.clear();
                            for(Cate cate:resp.data){
                                datas.add(cate);
                            }
                            // A fixed "全部商品" cell with id 0 is always added after the server's
                            // categories, so the grid has one more cell than the response.
                            Cate all = new Cate();
                            all.setId(0);
                            all.setName("全部商品");
                            datas.add(all);
                            ((CommonAdapter) gridView.getAdapter()).notifyDataSetChanged();
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Moves the refresh layout's content back to its start after the grid
                            // changes.
                            swipeRefreshLayout.scrollTo(0, 0);
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    @Override
    public void onClick(View view) {

    }
}
