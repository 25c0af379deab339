/*
 * Lists paged family intro articles from category 29, with pull-to-refresh and load-more. Refresh
 * requests page 1 and load-more requests currentPage + 1. Both go through one request method
 * guarded by isLoading. The response handler clears both spinners, records the server's page
 * counters, and either replaces or extends the shared intros list that backs the adapter.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.FamilyIntro;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class FamilyPerson2DetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private List<FamilyIntro> intros;
    private LoadMoreListView lvIntros ;
    private CommonAdapter<FamilyIntro> adapter;
    /**
     * Both counters are overwritten from each successful response; currentPage holds the last page
     * the server reported, not the next one to fetch.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_family_person_details2);
        showLeftBtn();
        String title = getIntent().getStringExtra("key_title");
        setTitle(title);

        swipeRefreshLayout = $(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list must exist before initViews, because the adapter is built around this same
        // instance and later notifyDataSetChanged calls rely on it being changed in place, not
        // replaced.
        intros = new ArrayList<>();
        initViews();
        reqIntro();
    }

    private void initViews() {
        lvIntros = $(R.id.lst_family_intros);
        adapter = new CommonAdapter<FamilyIntro>(this, R.layout.simple_family_person_item,intros) {
            @Override
            protected void exchangeData(CommonViewHolder holder, FamilyIntro familyIntro) {
                holder.setText(R.id.block_title, familyIntro.getTitle());
                holder.setText(R.id.block_content, Html.fromHtml(familyIntro.getContent()));
                holder.setVisibility(R.id.viewpager_advimg,View.GONE);
                holder.setVisibility(R.id.image_pic,View.VISIBLE);
                holder.setImageUrl(R.id.image_pic, familyIntro.getThumb(),R.mipmap.n);
                holder.setVisibility(R.id.loadmore,View.GONE);
                ImageView img = holder.getView(R.id.image_pic);
                int w = img.getWidth();
                // Sizes the picture to 16:9 from its current width in integer math, e.g. width 320
                // gives 320 * 9 / 16 = 180.
                img.setMaxHeight(Math.round(w * 9/16));
                img.setMinimumHeight(Math.round(w * 9 / 16));
            }
        };
        lvIntros.setAdapter(adapter);
        lvIntros.setOnLoadMoreListener(this);

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1, so a successful response clears the list before
        // adding to it.
        swipeRefreshLayout.setRefreshing(true);
        reqIntro();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void reqIntro(){
        reqIntro(1);
    }

    /**
     * Set when a request is queued and cleared in both callbacks; while it is true, every further
     * reqIntro call, refresh or load-more, is dropped, and the running response is what clears the
     * spinners.
     */
    private boolean isLoading = false;
    private void reqIntro(int page) {
        if(!isLoading){
            isLoading = true;
            ApiRequest.Builder<PagerResp<FamilyIntro>> builder = new ApiRequest.Builder<PagerResp<FamilyIntro>>(){}.get()
                    .url("http://www.fanclub.example/Api/articlelist")
                    .addParam("cid","29")
                    .addParam("page",""+page)
                    .handler(new ApiHandler<PagerResp<FamilyIntro>>() {
                        @Override
                        protected void onError(int code, String error) {
                            ToastUtils.showShort(app,error);
                            isLoading = false;
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if(lvIntros.isLoadingMore()){
                                lvIntros.onLoadMoreComplete();
                            }
                        }

                        @Override
                        public void onSuccess(PagerResp<FamilyIntro> resp) {
                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if(lvIntros.isLoadingMore()){
                                lvIntros.onLoadMoreComplete();
                            }
                            isLoading = false;
                            if(resp != null && resp.data != null){
                                totalPage = resp.totlepage;
                                currentPage =resp.page;
                                // A page beyond the total, e.g. page 4 when totlepage is 3, clamps
                                // currentPage to 3 and leaves the list and adapter untouched, so
                                // the next load-more asks for page 4 again.
                                if(currentPage > totalPage) {
                                    currentPage = totalPage;
                                }else{
                                    // Page 1 or below replaces the list; any later page is
                                    // appended after the items already shown.
                                    if(currentPage <= 1) // 第一页或跳转至第一页
                                        intros.clear();

                                    if(resp.data != null && !resp.data.isEmpty()){
                                        intros.addAll(resp.data);
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
            app.addRequest(builder.build());
        }
    }

    @Override
    public void onLoadMore() {
        // Derives the next page from the last reported one, e.g. after page 2 it asks for page 3;
        // if a request is already running, the call is ignored.
        int page = currentPage + 1;
        reqIntro(page);
    }
}
