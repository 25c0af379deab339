/*
 * Shows a paged, pull-to-refresh list of articles for category cid (23 unless setCid changes it)
 * as image cards, and opens an article in BrowserActivity when its row is tapped. onViewCreated
 * creates the shared articles list, wires the adapter and listeners in initViews, then fetches
 * page 1. Swipe refresh also restarts from page 1, and the list's load-more asks for currentPage +
 * 1; every fetch goes through reqArticles(int). On a reply that carries data, its handler stops
 * the spinners, stores the server's page and total, clears the list on page 1 and appends the new
 * rows.
 */
package cn.zaldavia.tfboys.module.fans.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.entity.Article;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.LoadMoreListView;
import cn.zaldavia.tfboys.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class FrameFansFuliPic extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener, AdvImgViewPager.IAdvItemClickListener {


    /**
     * Category id sent as the cid parameter; it is read each time a request is built, so setCid
     * affects only fetches made after the call.
     */
    protected int cid = 23;
    /**
     * Row layout for the adapter; initViews reads it once, so setItemId must run before the view
     * is created to take effect.
     */
    private int itemId = R.layout.simple_fans_activity_item;


    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonAdapter<Article> adapter;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    private List<Article> articles;

    /**
     * Page last confirmed by the server; load-more asks for currentPage + 1.
     */
    protected int currentPage = 1;

    /**
     * Page count reported by the last successful reply; onSuccess keeps currentPage from going
     * past it.
     */
    protected int totalPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_fans_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        listView = $(R.id.lst_family_intros);

        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter, the click handler and onSuccess all share this one list, so it must exist
        // before initViews and reqArticles run.
        articles = new ArrayList<Article>();

        initViews(view);

        reqArticles();

    }


    private void initViews(View view){
        // Width in pixels of the whole display, not of this fragment's view; each card's size is
        // derived from it.
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;


        adapter = new CommonAdapter<Article>(getActivity(), itemId, articles) {

            @Override
            protected void exchangeData(final CommonViewHolder holder, Article article) {


                holder.setText(R.id.block_title, article.getTitle());

                LinearLayout itemLayout = holder.getView(R.id.ml_item_layout);
                // The card width is the screen width less 22 pixels: for a 1080-pixel screen, 1080
                // - 20 - 2 = 1058. The ratio below then gives 1058 * 5 / 11 = 480 after integer
                // division.
                int width = mScreenWidth - (10 * 2) - 2;

                // 条目高度按宽度 11:5 的比例计算
                int height = width * 5 / 11;
                // New RelativeLayout params replace the old ones on every bind; they keep the
                // existing width and force only the height.
                itemLayout
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                itemLayout.getLayoutParams().width, height));

                RoundedCornerImageView iv = holder.getView(R.id.iv_pic);
                iv.setTop(false);
                iv.setBottom(false);
                iv.setRoundness(5.0f);
                // Loads the article's picture into the rounded view, passing R.mipmap.n as the
                // fallback image.
                holder.setImageUrl(R.id.iv_pic, article.getPicOrDefault(), R.mipmap.n);
                holder.setText(R.id.block_title, article.getTitle());
                // Content is HTML, so it is rendered through Html.fromHtml rather than shown as
                // raw markup.
                holder.setText(R.id.block_content, Html.fromHtml(article.getContent()));
                holder.setText(R.id.news_day, article.getDay());
                holder.setText(R.id.block_news_day, article.getYearMonth());

            }


        };

        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes straight into the shared articles list that the
                // adapter displays.
                Article article = articles.get(i);
                if(article != null) {
                    BrowserActivity.show(getActivity(), article.getTitle(), article.getUrl());
                }
            }
        });

    }


    @Override
    public void onLoadMore() {
        // The page stays until the reply arrives; onSuccess then overwrites it with the page the
        // server reports.
        reqArticles(currentPage + 1);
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
        swipeRefreshLayout.setRefreshing(true);
        reqArticles();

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
        // Does nothing when the ad is null or has no URL. Otherwise it opens BrowserActivity,
        // passing the ad's name and URL under the key_title and key_url extras.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }


    private void reqArticles() {

        // Restarts paging from page 1; onSuccess clears the old rows only once the server reports
        // page 1 or lower.
        currentPage = 1;
        reqArticles(currentPage);


    }

    /**
     * Builds a GET to the article-list endpoint for this cid and page and queues it with
     * app.addRequest; the handler below updates paging and the list.
     */
    private void reqArticles(int page) {
        ApiRequest.Builder<PagerResp<Article>> builder = new ApiRequest.Builder<PagerResp<Article>>() {

        }
                .get()
                .url("http://www.starfans.example/Api/articlelist")
                .addParam("cid", "" + cid)
                .addParam("page", "" + page)
                .handler(new ApiHandler<PagerResp<Article>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        // Stops the refresh spinner on error, and marks a load-more in progress
                        // complete.
                        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                        if (listView.isLoadingMore()) listView.onLoadMoreComplete();

                    }

                    @Override
                    public void onSuccess(PagerResp<Article> resp) {
                        // A null reply or null data is ignored entirely, so neither spinner is
                        // stopped in that case.
                        if (resp != null) {
                            if (resp.data != null) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                if (listView.isLoadingMore()) listView.onLoadMoreComplete();
                                totalPage = resp.totlepage;
                                currentPage = resp.page;
                                // Example: page 4 with totlepage 3 clamps currentPage to 3 and
                                // leaves the list and adapter untouched. Page 1 clears the list
                                // before its rows are added, and page 2 or more appends.
                                if (currentPage > totalPage) {
                                    currentPage = totalPage;
                                } else {
                                    if (currentPage <= 1) articles.clear();
                                    if (resp.data != null && !resp.data.isEmpty()) {
                                        articles.addAll(resp.data);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });

        app.addRequest(builder.build());
    }

}
