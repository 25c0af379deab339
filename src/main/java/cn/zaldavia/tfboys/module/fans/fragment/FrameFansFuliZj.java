/*
 * Shows a paged, pull-to-refresh list of articles for category cid (46 unless setCid changes it).
 * Each row has a thumbnail, text, time, comment count and a nested list of that article's
 * comments. onViewCreated creates the shared articles list, builds the adapter in initViews and
 * fetches page 1. Swipe refresh restarts from page 1 and load-more asks for currentPage + 1, all
 * through reqArticles(int). Tapping a row's name or text opens the article in BrowserActivity.
 * Tapping its image or comment count opens doReply, which posts a comment and, when the post
 * succeeds, reloads the list from page 1.
 */
package cn.zaldavia.tfboys.module.fans.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.Article;
import cn.zaldavia.tfboys.entity.ArticlePl;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.utils.BaseUtil;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadMoreListView;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class FrameFansFuliZj extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMoreListener {


    /**
     * Category id sent with each list request. In exchangeData it also decides whether a row shows
     * the article's content (cid 3) or its intro.
     */
    protected int cid = 46;
    /**
     * Row layout read by initViews through getItemId, so setItemId only matters if it is called
     * before the view is created.
     */
    private int itemId = R.layout.simple_fans_zhouji_item;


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

    protected int currentPage = 1;

    /**
     * Total pages from the last reply; onSuccess caps currentPage at it.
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

        articles = new ArrayList<Article>();

        initViews(view);

        reqArticles();

    }


    private void initViews(View view){



        // Rows bind to the same articles list that onSuccess clears and fills, so
        // notifyDataSetChanged is enough to redraw them.
        adapter = new CommonAdapter<Article>(getActivity(), getItemId(), articles) {

            @Override
            protected void exchangeData(CommonViewHolder holder, final Article article ) {

                holder.setText(R.id.tv_content,
                        Html.fromHtml(article.getContent()));

                // The default image is set first, so an article with no thumb shows it rather than
                // an image left from an earlier bind of this view.
                holder.setImageResource(R.id.iv_small_image, R.mipmap.tfboys);

                if (!TextUtils.isEmpty(article.getThumb())){
                    holder.setImageUrl(R.id.iv_small_image, article.getThumb(), R.mipmap.tfboys);
                }

                holder.setText(R.id.tv_pl,article.getPlnum());
                holder.setText(R.id.tv_username, article.getNameFromTitle());

                // This choice overwrites the text set above: with the default cid 46 the intro is
                // shown, and only cid 3 keeps the content.
                if (cid == 3){

                    holder.setText(R.id.tv_content,
                            Html.fromHtml(article.getContent()));

                }else {
                    holder.setText(R.id.tv_content,
                            Html.fromHtml(article.getIntro()));
                }


                holder.setText(R.id.tv_time,article.getYearMonth() + "-" + article.getDay());


                // Each bind installs fresh listeners that capture this row's article, so the
                // clicks act on the article the row currently shows.
                holder.setOnClickListener(R.id.tv_username, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowserActivity.show(getActivity(), article.getTitle(), article.getUrl());
                    }
                });

                // Image and comment-count taps open a top-level reply to the article, with an
                // empty re_id and empty starting text.
                holder.setOnClickListener(R.id.iv_small_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doReply("", "", article);
                    }
                });

                holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowserActivity.show(getActivity(), article.getTitle(), article.getUrl());
                    }
                });

                holder.setOnClickListener(R.id.tv_pl, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doReply("", "", article);
                    }
                });


                NoScrollListView lv = holder
                        .getView(R.id.lv_listview);


                // A new adapter is built on every bind over the article's own comment list, which
                // the NoScrollListView shows inside the row.
                lv.setAdapter(new CommonAdapter<ArticlePl>(getActivity(), R.layout.simple_fans_pl_item, article.getPllist()) {
                    @Override
                    protected void exchangeData(CommonViewHolder plHolder, ArticlePl pl) {

                        plHolder.setText(R.id.tv_content,
                                Html.fromHtml(pl.getContent()));

                        plHolder.setImageUrl(R.id.iv_small_image, pl.getUserpic(), R.mipmap.n);

                        plHolder.setText(R.id.tv_username, pl.getDisplayName());

                        // addtime is in seconds. Multiplying by 1000L does the math in long, so
                        // 1500000000 becomes 1500000000000 ms instead of overflowing int.
                        plHolder.setText(R.id.tv_time,BaseUtil.getTimeLabel(pl.getAddtime() * 1000L));


                    }
                });


            }


        };

        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);

    }

    /**
     * Shows a dialog whose EditText is prefilled with content. On confirm it POSTs the text to the
     * comment endpoint, with the article id as aid and re_id as fid. Both callers pass empty
     * strings, and cancelling sends nothing.
     */
    private  void doReply(final String re_id, String content, final Article article){
        final EditText contentTxt = new EditText(getActivity());
        contentTxt.setText(content);

        // 创建一个AlertDialog对话框
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // 设置标题
        alertDialogBuilder.setTitle("回复");
        // 设置图标，这里我用安卓自带的一个图标
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        // 设置输入框
        alertDialogBuilder.setView(contentTxt);
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String content = contentTxt.getText().toString();
                // Empty text only shows a toast and sends nothing. The dialog still closes,
                // because AlertDialog buttons dismiss it after the click.
                if (contentTxt.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {

                    }
                            .post()
                            .url("http://www.starfans.example/Lapi/docomment")
                            .addParam("aid", "" + article.getId())
                            .addParam("fid", re_id)
                            .addParam("content", content)
                            .clazz(RespBase.class)
                            .handler(new ApiHandler<RespBase>() {
                                @Override
                                protected void onError(int code, String error) {
                                    ToastUtils.showShort(app, error);
                                }

                                // On success the list is fetched from page 1, and its rows are
                                // replaced once the server answers with page 1.
                                @Override
                                public void onSuccess(RespBase respBase) {
                                    ToastUtils.showShort(app, "留言发布成功");
                                    //再次加载
                                    reqArticles();
                                }
                            });

                    app.addRequest(builder.build());
                }

            }
        });
        alertDialogBuilder.setNegativeButton("取消", null);
        alertDialogBuilder.show();
    }


    @Override
    public void onLoadMore() {
        // Asks for the next page; onSuccess replaces currentPage with the page the server
        // returns.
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
        // Sets the spinner explicitly so the reply handler, which checks isRefreshing, can turn it
        // off again.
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

        // Resets paging, but the rows are cleared only later, when a reply reports page 1 or
        // lower, so a failed refresh keeps the old list.
        currentPage = 1;
        reqArticles(currentPage);


    }

    /**
     * Builds a GET to the article-list endpoint with cid and page and queues it with
     * app.addRequest; replies arrive in the handler below.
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
                        // Failure leaves currentPage unchanged, so the next load-more asks for the
                        // same page again.
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                        if (listView.isLoadingMore()) listView.onLoadMoreComplete();

                    }

                    @Override
                    public void onSuccess(PagerResp<Article> resp) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Both spinners are stopped even when no data comes.
                        if (listView.isLoadingMore()) listView.onLoadMoreComplete();
                        if (resp != null) {
                            if (resp.data != null) {
                                totalPage = resp.totlepage;
                                currentPage = resp.page;
                                // Example: with totlepage 5, page 6 sets currentPage to 5 and adds
                                // nothing. Page 1 clears the list before adding its rows, and page
                                // 3 appends to what is already there.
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
