/*
 * Shows a paged, pull-to-refresh list of articles for one category, where each row's text can be
 * expanded in place and a tap opens the full article. onViewCreated builds the adapter over the
 * shared articles list and loads page 1. Refresh reloads page 1 and load-more asks for currentPage
 * + 1. The success handler takes the page and total from the response, clears the list for page 1
 * and appends the new rows. The host activity must be a BaseActivity, because the comment button
 * casts to it.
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

/**
 * 会员福利
 */
public class FrameFansFuliList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private CommonAdapter<Article> adapter;
    private List<Article> articles;
    /**
     * Category sent with every list request. Because it is read when each request is built, setCid
     * changes what the next load fetches.
     */
    protected int cid = 21;
    /**
     * Row layout for the adapter. It is used only when initViews runs, so set it before the view
     * is created.
     */
    private int itemId = R.layout.simple_fans_zhouji_item;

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

        // Created before initViews, because both the adapter and the row click listener read from
        // this list.
        articles = new ArrayList<>();
        initViews(view);
        reqArticles();

    }

    private void initViews(View view) {

        adapter = new CommonAdapter<Article>(getActivity(), itemId, articles) {
            @Override
            protected void exchangeData(CommonViewHolder holder, Article article) {
                // Article content is HTML and is rendered with Html.fromHtml.
                holder.setText(R.id.tv_content, Html.fromHtml(article.getContent()));




                // tapping the text toggles between three lines and the full text
                holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TextView tv = ((TextView) view);
                        // Three lines or fewer expands to unlimited, and anything larger collapses
                        // back to 3. For example, a maxLines of 3 becomes Integer.MAX_VALUE, and a
                        // second tap sets it back to 3.
                        if (tv.getMaxLines() <= 3) {
                            tv.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            tv.setMaxLines(3);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes articles directly, with no check on the article's ended
                // flag.
                Article article = articles.get(i);

                if (article != null) {
                    Bundle args = new Bundle();
                    args.putString("key_title", article.getTitle());
                    args.putString("key_content", article.getContent());
                    // Besides the title and content strings, the whole article is passed as a
                    // Serializable under the key "article".
                    args.putSerializable("article", article);
                    go(ArticleViewActivity.class, args);

                }
            }
        });

    }

    /**
     * The page last confirmed by the server. Each load-more request asks for the page after it,
     * and it is replaced by the page number in the response.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;

    @Override
    public void onLoadMore() {
        // If this request fails, currentPage stays as it was.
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
        // Page 1 clears the list in the success handler, so a refresh replaces the rows instead of
        // appending to them.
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
        // Both the first load and refresh start from page 1 through this overload.
        currentPage = 1;
        reqArticles(currentPage);
    }

    private void reqArticles(int page) {

        ApiRequest.Builder<PagerResp<Article>> builder = new ApiRequest.Builder<PagerResp<Article>>() {
        };

        // GET request carrying cid and page as strings; the handler below runs when the response
        // arrives.
        ApiRequest.Builder<PagerResp<Article>> request = builder.get().url("http://api.example/Api/articlelist")
                .addParam("cid", cid + "")
                .addParam("page", page + "")
                .handler(new ApiHandler<PagerResp<Article>>() {
                    @Override
                    protected void onError(int code, String error) {
                        // A failure shows the server message and stops whichever indicator is
                        // active; the list and currentPage are not changed.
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
                        // The indicators are stopped, and the list updated, only when the response
                        // and its data are both non-null.
                        if (resp != null && resp.data != null) {

                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (listView.isLoadingMore()) {
                                listView.onLoadMoreComplete();
                            }

                            totalPage = resp.totlepage;
                            currentPage = resp.page;

                            // A reported page past the total is clamped to the total and the list
                            // is left as it is. For example, page 5 with totlepage 4 leaves
                            // currentPage at 4 and adds no rows.
                            if (currentPage > totalPage) {
                                currentPage = totalPage;
                                return;
                            }

                            // Page 1 or lower replaces the old rows, so reloading does not
                            // duplicate them.
                            if (currentPage <= 1) {

                                articles.clear();
                            }


                            if (resp.data != null && !resp.data.isEmpty()) {
                                articles.addAll(resp.data);
                            }

                            // The adapter is notified even for an empty page, so a list cleared
                            // for page 1 is redrawn as empty.
                            adapter.notifyDataSetChanged();

                        }


                    }
                });
        app.addRequest(request.build());
    }


}
