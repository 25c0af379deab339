/*
 * Shows one type of movie as a paged list with two movies per row, fetched from the server with
 * the type sent as cid. onViewCreated runs init, which builds the views and the adapter over
 * movieRows and then requests page 1. onRefresh starts over at page 1, and loadMore asks for the
 * next page. Every request ends in the same handler, which stops the refresh and load-more
 * indicators, groups the returned movies into pairs and notifies the adapter. Tapping a movie or
 * an ad opens BrowserActivity.
 */
package cn.zaldavia.tfboys.module.family.fragment;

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
import android.widget.ListView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.Movie;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.NoScrollGridView;
import cn.zaldavia.tfboys.widget.RoundedCornerImageView;
import cn.zaldavia.tfboys.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * TF家族页 影像 MV 综艺 影视 翻唱 其他 三层级下列表 包含顶部滚动图 中部列表
 */
public class FrameMovieList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshListView.onLoadMoreListener, AdvImgViewPager.IAdvItemClickListener {

    /**
     * Hidden in initViews once it is found and never filled here; onAdvItemClick is the only other
     * member tied to ads.
     */
    private AdvImgViewPager advImgViewPager;
    /**
     * Carries both the pull-to-refresh and the load-more callbacks, so each response handler has
     * to stop both indicators.
     */
    private SwipeRefreshListView swipeRefreshLayout;

    /**
     * Rows of at most two movies each. This is the list handed to the adapter, so onSuccess
     * changes it in place and then calls notifyDataSetChanged.
     */
    private List<List<Movie>> movieRows;
    private NoScrollGridView gridView;
    private ListView lvIntros;
    private CommonAdapter<List<Movie>> adapter;
    /**
     * Page last requested or, after a response, the page the server reported. loadMore raises it
     * before sending, and onError lowers it again on failure.
     */
    protected int currentPage = 1;
    /**
     * Total page count from the latest successful response, used only to clamp currentPage.
     */
    protected int totalPage = 1;
    /**
     * Sent as the cid parameter; "10" applies only when no argument carries a type.
     */
    private String type = "10";

    /**
     * Use this rather than the constructor, since type is only set here (and kept in the
     * arguments, so a restored page keeps it); a plain new instance requests type "10".
     */
    public static FrameMovieList createByType(String type) {
        FrameMovieList f = new FrameMovieList();
        f.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Android recreates a restored fragment through its no-argument constructor, so the arguments
     * are the only place type survives. Without a "type" key the current value stays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type", type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_movie_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs every time the view is created, so returning to the page builds a fresh row
        // list and requests page 1 again.
        init();
        Logger.e("MovieList onViewCreated" + type);
    }

    private void init() {
        // A new list for each view, since the adapter made in initViews is bound to it.
        movieRows = new ArrayList<>();
        initViews(getView());
        reqAd();
        reqMovies();
    }

    private void initViews(View view) {
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        advImgViewPager = $(view, R.id.viewpager_advimg);
        if (advImgViewPager != null) {
            advImgViewPager.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadMoreListener(this);
        // Screen width is read once and captured by the item adapter to size every tile.
        final DisplayMetrics dm = app.getResources().getDisplayMetrics();
        final int mScreenWidth = dm.widthPixels;
        lvIntros = $(R.id.lst_family_intros);

        // Each movie row is a group of up to two movies, shown as a small grid inside one list
        // row.
        adapter = new CommonAdapter<List<Movie>>(getActivity(), R.layout.simple_moviegrid_item, movieRows) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final List<Movie> infos) {
                // Each list row hosts its own grid with a fresh inner adapter over that row's
                // pair, so grid positions are only 0 or 1.
                NoScrollGridView gridView = holder.getView(R.id.grid_infos);
                gridView.setAdapter(new CommonAdapter<Movie>(getActivity(), R.layout.simple_fans_info_item, infos) {
                    @Override
                    protected void exchangeData(CommonViewHolder holder, Movie info) {
                        holder.setText(R.id.block_title, info.getTitle());
                        LinearLayout itemLayout = holder.getView(R.id.ml_item_layout);
                        // Half the screen less margins gives the tile width, and a 16:9 ratio
                        // gives its height. At 1080 pixels: (1080-30)/2-6 = 519, and 519*9/16 =
                        // 291 in integer division. Only the height is applied; the width keeps the
                        // layout's own value.
                        int width = (mScreenWidth - 30) / 2 - 6;
                        int height = width * 9 / 16;
                        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(itemLayout.getLayoutParams().width, height));
                        RoundedCornerImageView iv = holder.getView(R.id.iv_pic);
                        iv.setBottom(false);
                        iv.setRoundness(5f);
                        holder.setImageUrl(R.id.iv_pic, info.getPicOrDefault(), R.mipmap.n);
                    }
                });
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // position counts within this row's grid, so it indexes the captured pair,
                        // not movieRows.
                        Movie info = infos.get(position);
                        BrowserActivity.show(getContext(), info.getTitle(), info.getUrl());
                    }
                });
            }
        };
        lvIntros.setAdapter(adapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e("MovieList onDestroyView" + type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("MovieList destroy");
    }

    @Override
    public void onRefresh() {
        //开启刷新动画
        swipeRefreshLayout.setRefreshing(true);
        //请求新数据
        reqAd();
        reqMovies();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 点击广告
     *
     * @param adv
     */
    @Override
    public void onAdvItemClick(Adv adv) {
        // Ads without a URL are ignored. Title and URL reach BrowserActivity under the key_title
        // and key_url extras.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }

    /**
     * 请求广告
     */
    private void reqAd() {
        // No request is made; this only ends a running refresh animation.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * 请求列表简述
     */
    private void reqMovies() {
        // Starting from page 1 makes onSuccess clear movieRows, so a refresh replaces the rows
        // instead of appending to them.
        currentPage = 1;
        reqMovies(currentPage);
    }

    /**
     * 简述
     *
     * @param page
     */
    private void reqMovies(int page) {
        // The empty braces make an anonymous subclass, which keeps PagerResp<Movie> readable at
        // runtime through its generic superclass.
        ApiRequest.Builder<PagerResp<Movie>> builder = new ApiRequest.Builder<PagerResp<Movie>>() {
        }
                .get()
                .url("http://www.studio.example/Api/videolist")
                .addParam("cid", "" + type)
                .addParam("page", "" + page)
                .handler(new ApiHandler<PagerResp<Movie>>() {
                    //错误执行
                    @Override
                    protected void onError(int code, String error) {
                        // Failure shows the error, stops both indicators and, for a load-more
                        // page, undoes the raise made in loadMore. For example, currentPage 2
                        // becomes 3 when page 3 is sent and drops back to 2 if it fails. A page 1
                        // request leaves currentPage alone.
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        swipeRefreshLayout.loadMoreComplete();
                        if (page > 1) { // 加载更多失败，退回页数
                            currentPage--;
                        }
                    }

                    //执行成功，返回PagerResp带分页的数据
                    @Override
                    public void onSuccess(final PagerResp<Movie> resp) {
                        // The indicators stop before the null check, so even a null response ends
                        // them.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        swipeRefreshLayout.loadMoreComplete();
                        // Paging comes from the response, not from the requested page. If the
                        // server reports page 4 of 3, currentPage becomes 3 and neither the rows
                        // nor the adapter change.
                        if (resp != null && resp.data != null) {
                            //更新分页总页数，默认1
                            totalPage = resp.totlepage;
                            //更新分页当前页数
                            currentPage = resp.page;
                            if (currentPage > totalPage) { // 超过分页数，重置为总页数
                                currentPage = totalPage;
                            } else {
                                if (currentPage <= 1) {   // 如果为第一页，清空集合
                                    movieRows.clear();
                                }
                                if (resp.data != null && !resp.data.isEmpty()) {
                                    //每两个合并一组
                                    List<Movie> pair = new ArrayList<>();
                                    // Each even index flushes the previous pair and starts a new
                                    // one, and the last pair is flushed after the loop, so five
                                    // movies give rows [0,1], [2,3] and [4]. Pairing restarts with
                                    // each response, so an odd-sized page leaves a one-movie row
                                    // before the next page's rows.
                                    for (int i = 0; i < resp.data.size(); i++) {
                                        if (i % 2 == 0) {
                                            if (pair.size() > 0) {
                                                movieRows.add(pair);
                                            }
                                            pair = new ArrayList<>();
                                        }
                                        pair.add(resp.data.get(i));
                                    }
                                    if (pair.size() > 0) {
                                        movieRows.add(pair);
                                    }

                                }
                                // 更新适配器
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                });
        // Queues the built request with app; results come back through the handler above.
        app.addRequest(builder.build());
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        // currentPage is raised before the request is sent; the response then resets it to the
        // page the server reports, and a failure lowers it again.
        reqMovies(++currentPage);
    }
}
