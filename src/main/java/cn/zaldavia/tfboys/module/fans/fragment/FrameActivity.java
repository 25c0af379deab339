/*
 * Shows a paged, pull-to-refresh list of articles for one category and opens a detail screen when
 * a row is tapped. onViewCreated builds the views and adapter, then loads page 1; swipe-to-refresh
 * reloads page 1 and scrolling to the end asks for the page after currentPage. Each response
 * handler updates currentPage and totalPage from the server, clears the shared articles list when
 * the page is 1 or lower, appends the new rows and notifies the adapter. setItemId must be called
 * before the view is created, while setCid affects any request built after it.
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
import cn.zaldavia.tfboys.module.fans.activity.FrameActivityShow;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.LoadMoreListView;
import cn.zaldavia.tfboys.widget.RoundedCornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员活动
 */
public class FrameActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener, AdvImgViewPager.IAdvItemClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private CommonAdapter<Article> adapter;
    private List<Article> articles;
    /**
     * Category sent as the cid parameter of each list request. It is read each time a request is
     * built, so a change applies from the next load on.
     */
    protected int cid = 21;
    /**
     * Row layout handed to the adapter. It is read only in initViews, so changing it after the
     * view exists has no effect on the list.
     */
    private int itemId = R.layout.simple_fans_activity_item;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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

        // The list must exist before initViews, because the adapter is built over it and the click
        // listener indexes into it by position.
        articles = new ArrayList<>();
        initViews(view);
        // The first load always asks for page 1 through the no-argument overload.
        reqArticles();

    }

    private void initViews(View view) {
        // Screen width is read once here and captured by the adapter, so every row gets the same
        // height.
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        final int mScreenWidth = dm.widthPixels;

        adapter = new CommonAdapter<Article>(getActivity(), itemId, articles) {
            @Override
            protected void exchangeData(CommonViewHolder holder, Article article) {
                holder.setText(R.id.block_title, article.getTitle());


                LinearLayout itemLayout = holder.getView(R.id.ml_item_layout);

                // Row height is 9:16 of the screen width less 22 px. For example, on a 1080 px
                // screen the width is 1058 and the height is 1058 * 9 / 16 = 595 after integer
                // division.
                int width = mScreenWidth - 10 * 2 - 1 * 2;
                int height = width * 9 / 16;

                // Keeps whatever width the row already has and replaces only its height.
                itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemLayout.getLayoutParams().width, height));

                RoundedCornerImageView iv = holder.getView(R.id.iv_pic);
                iv.setTop(false);
                iv.setBottom(false);
                iv.setRoundness(5f);

                holder.setImageUrl(R.id.iv_pic, article.getPicOrDefault(), R.mipmap.n);

                holder.setText(R.id.block_title, article.getTitle());
                // Content is HTML, so it is rendered through Html.fromHtml rather than shown as
                // raw text.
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
                // The click position is used directly as an index into articles.
                Article article = articles.get(i);
                if (article != null) {
                    // An article whose isend flag is 1 only shows a toast; the detail screen is
                    // not opened.
                    if (article.getIsend() == 1) {

                        ToastUtils.showShort(getActivity(), "活动已经结束！");
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("key_title", article.getTitle());
                    args.putString("key_content", article.getContent());
                    args.putString("key_url", article.getUrl());
                    // The id goes into the bundle as a string, built by concatenating it with an
                    // empty string.
                    args.putString("key_id", "" + article.getId());
                    go(FrameActivityShow.class, args);
                }
            }
        });

    }

    /**
     * The page last confirmed by the server. onLoadMore asks for the page after it, and onSuccess
     * replaces it with the page the server reports.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;

    @Override
    public void onLoadMore() {
        // Asks for the next page. If the request fails, currentPage stays as it was, so the next
        // load-more asks for the same page again.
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
        // reqArticles resets to page 1, and the success handler clears the list for page 1, so a
        // refresh replaces the rows instead of appending to them.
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
        // A null ad, or one with no URL, is ignored; otherwise the ad's name and URL are passed to
        // the in-app browser.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra("key_title", adv.getName());
            intent.putExtra("key_url", adv.getUrl());
            startActivity(intent);
        }
    }


    private void reqArticles() {
        // Resetting currentPage here makes refresh and the first load share one path.
        currentPage = 1;
        reqArticles(currentPage);
    }

    private void reqArticles(int page) {

        ApiRequest.Builder<PagerResp<Article>> builder = new ApiRequest.Builder<PagerResp<Article>>() {
        };

        // GET request with cid and page sent as string parameters; the answer arrives later in one
        // of the handler callbacks below.
        ApiRequest.Builder<PagerResp<Article>> request = builder.get().url("http://api.example/Api/articlelist")
                .addParam("cid", cid + "")
                .addParam("page", page + "")
                .handler(new ApiHandler<PagerResp<Article>>() {
                    @Override
                    protected void onError(int code, String error) {
                        // On error the server message is shown and both indicators are stopped,
                        // but currentPage and the list are left untouched.
                        ToastUtils.showShort(app, error);

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (listView.isLoadingMore()) {
                            listView.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onSuccess(PagerResp<Article> resp) {
                        // The indicators are stopped before the null check, so they end even when
                        // the response carries no data.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (listView.isLoadingMore()) {
                            listView.onLoadMoreComplete();
                        }
                        // A null response or null data leaves the list unchanged.
                        if (resp != null && resp.data != null) {

                            totalPage = resp.totlepage;
                            currentPage = resp.page;

                            // A page beyond the reported total is clamped and the list is not
                            // changed. For example, page 4 with totlepage 3 sets currentPage to 3
                            // and returns without adding rows.
                            if (currentPage > totalPage) {
                                currentPage = totalPage;
                                return;
                            }

                            // Page 1 or lower clears the old rows first, so a reload does not
                            // duplicate them.
                            if (currentPage <= 1) {

                                articles.clear();
                            }


                            if (resp.data != null && !resp.data.isEmpty()) {
                                articles.addAll(resp.data);
                            }

                            // The adapter is notified even when the page was empty, so a cleared
                            // list is redrawn as empty.
                            adapter.notifyDataSetChanged();

                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                });
        app.addRequest(request.build());
    }


}
