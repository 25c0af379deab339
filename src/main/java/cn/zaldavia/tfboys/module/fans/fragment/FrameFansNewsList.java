/*
 * Shows a paged list of articles for one category in a swipe-to-refresh list that fetches more
 * pages as the user scrolls. onViewCreated binds the views, builds the adapter over the shared
 * articles list and requests page 1. Pull-to-refresh restarts at page 1, and load-more asks for
 * currentPage + 1. The isLoading flag lets only one request run at a time. Both callbacks clear it
 * and stop the refresh and load-more indicators, and a successful response replaces the paging
 * state and either replaces or extends the list.
 */
package cn.zaldavia.tfboys.module.fans.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.Article;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.module.family.activity.ArticleViewActivity;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class FrameFansNewsList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Category id sent as the "cid" parameter. The first request goes out in onViewCreated, so
     * setCid only affects that request if it is called before the view is created.
     */
    protected int cid = 21;
    /**
     * Row layout handed to the adapter. initViews reads it once, so calling setItemId after the
     * view exists does not change the rows already shown.
     */
    private int itemId = R.layout.simple_fans_zhouji_item ;
    private CommonAdapter<Article> adapter;
    private List<Article> articles;
    /**
     * Both paging values are overwritten from each successful response, so after a load they hold
     * the server's figures rather than what was requested.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;
    private LoadMoreListView listView;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a request is in flight. reqArticles(int) drops any call made while it is set, and
     * both callbacks reset it.
     */
    private boolean isLoading = false;
    public void setCid(int cid) {
        this.cid = cid;
    }

    public FrameFansNewsList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_fans_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        listView = $(R.id.lst_family_intros);


        swipeRefreshLayout.setColorSchemeResources(
                R.color.red,
                R.color.green,
                R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list must exist before initViews, because the adapter, the item click handler and
        // the response callback all work on this same instance.
        articles = new ArrayList<>();
        initViews(view);
        reqArticles();
    }

    private void initViews(View view) {
        adapter = new CommonAdapter<Article>(getActivity(), itemId, articles) {
            @Override
            protected void exchangeData(CommonViewHolder holder, Article article) {
                holder.setText(R.id.tv_content, Html.fromHtml(article.getContent()));
                // Tapping the content toggles between collapsed (3 lines) and full text
                holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any limit above 3 counts as expanded. A view allowed more than 3 lines
                        // therefore collapses to 3 on its first tap, and a view at 3 or fewer
                        // expands to unlimited.
                        if (((TextView) view).getMaxLines() <= 3) {
                            ((TextView) view).setMaxLines(Integer.MAX_VALUE);
                        } else {
                            ((TextView) view).setMaxLines(3);
                        }
                    }
                });
                holder.setOnClickListener(R.id.tv_pl, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) getActivity()).showToast("查看评论");
                    }
                });


            }
        };
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position is used directly as an index into articles, the same list
                // the adapter shows.
                Article article = articles.get(position);
                if (article != null) {
                    Bundle args = new Bundle();
                    args.putString("key_title", article.getTitle());
                    args.putString("key_content", article.getContent());
                    args.putSerializable("article", article);
                    go(ArticleViewActivity.class, args);
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            reqArticles(currentPage + 1);
        }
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
        // The spinner stays on until the request's onSuccess or onError sees isRefreshing() and
        // turns it off.
        swipeRefreshLayout.setRefreshing(true);

        // 进行刷新操作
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

    private void reqArticles() {
        // A refresh always restarts paging from the first page. The page-1 result then clears the
        // old rows in onSuccess.
        currentPage = 1;
        reqArticles(currentPage);
    }

    private void reqArticles(int page) {
        // If a load is already running, this refresh or load-more is ignored. A spinner started by
        // onRefresh is still stopped when the running request finishes.
        if (!isLoading) {
            isLoading = true;
            ApiRequest.Builder<PagerResp<Article>> builder = new ApiRequest.Builder<PagerResp<Article>>() {
            }.get().url("http://www.fanclub.example/Api/articlelist").addParam("cid", "" + cid).addParam("page", "" + page).handler(new ApiHandler<PagerResp<Article>>() {
                @Override
                protected void onError(int code, String error) {
                    ToastUtils.showShort(app, error);
                    isLoading = false;
                    // Errors only end the indicators and show the message. The list and the paging
                    // values stay as they were.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (listView.isLoadingMore()) {
                        listView.onLoadMoreComplete();
                    }
                }

                @Override
                public void onSuccess(PagerResp<Article> resp) {
                    isLoading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (listView.isLoadingMore()) {
                        listView.onLoadMoreComplete();
                    }
                    // The indicators are stopped before this check, so a null response or null
                    // data still ends them but leaves the list untouched.
                    if (resp == null || resp.data == null) {
                        return;
                    }
                    totalPage = resp.totlepage;
                    currentPage = resp.page;
                    // The page is clamped to the total. For example, page 5 with totlepage 3 gives
                    // currentPage 3, so the rows are appended rather than cleared.
                    if (currentPage > totalPage) {
                        currentPage = totalPage;
                    }
                    // This also covers an empty result. With totlepage 0 and page 1, the clamp
                    // gives 0, so the list is cleared and nothing is added.
                    if (currentPage <= 1) {
                        articles.clear();//page = 1为刷新
                    }
                    if (resp.data != null && !resp.data.isEmpty()) {
                        articles.addAll(resp.data);
                    }
                    adapter.notifyDataSetChanged();


                }
            });
            // The request is queued on the app object; the handler above runs when it completes.
            app.addRequest(builder.build());
        }
    }


}
