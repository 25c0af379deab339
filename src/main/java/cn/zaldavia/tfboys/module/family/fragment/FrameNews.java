/*
 * Lists the articles of one category, page by page from the server, with the category sent as cid.
 * onViewCreated wires the refresh layout and the load-more list, builds the adapter over articles
 * and asks for page 1. onRefresh starts again at page 1, and onLoadMore asks for the page after
 * currentPage. A successful response with data replaces the articles on page 1 or appends to them
 * otherwise, then notifies the adapter; tapping an item opens it in BrowserActivity. The setters
 * for layout, item layout and cid take effect only if called before the view is created.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.Article;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 美文 新闻
 */
public class FrameNews extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * Sent as the cid parameter. The value 3 also makes each item show its full content instead of
     * its intro.
     */
    protected int cid = 6;
    /**
     * Row layout for the adapter; it must contain block_title, block_content, news_day and
     * block_news_day.
     */
    private int itemId = R.layout.simple_mingxing_news_item;
    /**
     * Inflated in onCreateView; it must hold swipe_refresh and lst_family_intros.
     */
    private int layoutId = R.layout.frame_mingxing_news;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;

    private List<Article> articles;
    private CommonAdapter<Article> adapter;

    protected int currentPage = 1;
    protected int totalPage = 1;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = $(view, R.id.swipe_refresh);
        listView = $(R.id.lst_family_intros);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Created before initViews because the adapter is built over this list.
        articles = new ArrayList<>();
        initViews(view);
        reqArticles();
    }

    private void initViews(View view) {
        adapter = new CommonAdapter<Article>(getActivity(), itemId, articles) {
            @Override
            protected void exchangeData(CommonViewHolder holder, Article article) {
                holder.setText(R.id.block_title, article.getTitle());
                // Both branches render HTML into styled text: cid 3 uses the full content, and any
                // other cid uses the intro.
                if (cid == 3) {
                    holder.setText(R.id.block_content, Html.fromHtml(article.getContent()));
                } else {
                    holder.setText(R.id.block_content, Html.fromHtml(article.getIntro()));
                }
                holder.setText(R.id.news_day, article.getDay());
                holder.setText(R.id.block_news_day, article.getYearMonth());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is used directly as an index into articles, and null entries are
                // skipped.
                Article article = articles.get(position);
                if (article != null) {
                    BrowserActivity.show(getContext(), article.getTitle(), article.getUrl());
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // currentPage is not raised here. It changes only when a response reports its page, so
        // after a failure the next load-more asks for the same page again.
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

    private void reqArticles() {
        // Page 1 makes onSuccess clear the articles, so the list is replaced rather than appended
        // to.
        currentPage = 1;
        reqArticles(currentPage);
    }

    private void reqArticles(int page) {
        ApiRequest.Builder<PagerResp<Article>> builder = new ApiRequest.Builder<PagerResp<Article>>() {
        }
                .get()
                .url("http://www.studio.example/Api/articlelist")
                .addParam("cid", "" + cid)
                .addParam("page", "" + page)
                .handler(new ApiHandler<PagerResp<Article>>() {
                    //错误执行
                    @Override
                    protected void onError(int code, String error) {
                        // An error ends both indicators. No page rollback is needed, since
                        // currentPage was not changed before sending.
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        listView.onLoadMoreComplete();
                    }

                    //执行成功，返回PagerResp带分页的数据
                    @Override
                    public void onSuccess(final PagerResp<Article> resp) {
                        // Only a response with data ends the indicators and updates paging. If the
                        // server reports page 5 of 4, currentPage becomes 4 and the list stays
                        // unchanged.
                        if (resp != null && resp.data != null) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            listView.onLoadMoreComplete();
                            //更新分页总页数，默认1
                            totalPage = resp.totlepage;
                            //更新分页当前页数
                            currentPage = resp.page;
                            if (currentPage > totalPage) { // 超过分页数，重置为总页数
                                currentPage = totalPage;
                            } else {
                                if (currentPage <= 1) {   // 如果为第一页，清空集合
                                    articles.clear();
                                }
                                if (resp.data != null && !resp.data.isEmpty()) {
                                    // Articles are appended in the order the page returned them,
                                    // one row each, with no grouping.
                                    articles.addAll(resp.data);
                                }
                                // 更新适配器
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                });
        app.addRequest(builder.build());
    }

}
