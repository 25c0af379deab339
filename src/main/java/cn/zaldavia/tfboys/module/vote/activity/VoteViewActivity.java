/*
 * Shows a vote. The title from the intent is shown, and when no content extra is given but an id
 * is, the vote for that id is fetched and its items are laid out three per row. Each list row
 * holds one group of up to three items and draws it through a nested grid adapter, so the list's
 * data is a list of groups. Pull-to-refresh repeats the same request with the intent's id. Each
 * successful response clears and rebuilds the groups, then stops the refresh spinner if it is
 * running.
 */
package cn.zaldavia.tfboys.module.vote.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.vote.Vote;
import cn.zaldavia.tfboys.entity.vote.VoteInfo;
import cn.zaldavia.tfboys.entity.vote.VoteItem;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.NoScrollGridView;
import cn.zaldavia.tfboys.widget.RoundedCornerImageView;
import cn.zaldavia.tfboys.widget.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VoteViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshListView.onLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private NoScrollGridView gridView;
    /**
     * Outer list adapter; each element it binds is one row of at most three vote items.
     */
    private CommonAdapter<List<VoteItem>> adapter;

    /**
     * Rebuilt in place by each successful load; the outer adapter is handed this same list when it
     * is created.
     */
    private List<List<VoteItem>> datas;

    protected int currentPage = 1, totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_view);

        String id = getIntent().getStringExtra("key_id");
        String title = getIntent().getStringExtra("key_title");
        String content = getIntent().getStringExtra("key_content");

        showLeftBtn();
        setTitle("投票");

        // Must exist before initViews, which passes it to the adapter.
        datas = new ArrayList<>();
        initViews();

        ((TextView) $(R.id.tv_title)).setText(title);

        if (!TextUtils.isEmpty(content)) {

        } else if (!TextUtils.isEmpty(id)) {
            loadData(id);
        }
    }

    private void initViews() {
        swipeRefreshLayout = $(R.id.swipe_refresh);
        listView = $(R.id.listView);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green,
                R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        //注册刷新时来的监听

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Screen width in pixels, read once here and captured by the item adapter to size every
        // tile.
        int mScreenWidth = dm.widthPixels;

        adapter = new CommonAdapter<List<VoteItem>>(this,R.layout.simple_votegrid_item,datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final List<VoteItem> infos) {
                NoScrollGridView gridView = holder.getView(R.id.grid_infos);
                // A new inner adapter is made each time a row is bound, over that row's own list
                // of items.
                final CommonAdapter<VoteItem> itemAdapter = new CommonAdapter<VoteItem>(VoteViewActivity.this, R.layout.simple_vote_item, infos) {
                    @Override
                    protected void exchangeData(CommonViewHolder holder, VoteItem info) {
                        holder.setText(R.id.block_title,info.getTitle());

                        LinearLayout itemLayout = holder.getView(R.id.ml_item_layout);
                        // Three tiles share the screen width less 30 px, each minus 6 px; a 1080
                        // px screen gives (1080 - 30) / 3 - 6 = 344 px, with integer division
                        // truncating.
                        int width = (mScreenWidth - 30) / 3 - 6;
                        int height = width;
                        // Only the height is forced to that size; the width is kept from the
                        // item's existing layout params.
                        itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemLayout.getLayoutParams().width, height));

                        RoundedCornerImageView iv = holder.getView(R.id.iv_pic);
                        iv.setBottom(false);
                        iv.setRoundness(5.0f);
                        // Falls back to the default image resource while loading or when there is
                        // no picture.
                        holder.setImageUrl(R.id.iv_pic, info.getPicOrDefault(),R.mipmap.default_image);
                        holder.setText(R.id.tv_num, info.getTotle());
                    }
                };
                gridView.setAdapter(itemAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    }
                });
            }

        };
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Re-reads the id from the launching intent; unlike onCreate, it does not check for an
        // empty id before requesting.
        loadData(getIntent().getStringExtra("key_id"));
    }

    private void loadData(String id) {
        ApiRequest.Builder<SingleResp<Vote>> builder = new ApiRequest.Builder<SingleResp<Vote>>(){}
                .get()
                .url("http://www.site.example/Api/vote")
                .addParam("id",id)
                .handler(new ApiHandler<SingleResp<Vote>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(SingleResp<Vote> resp) {
                        // A null response or null data leaves the current rows unchanged.
                        if(resp == null || resp.data == null){
                            return;
                        }

                        Vote vote = resp.data;
                        // Cleared before the checks, so a vote whose item list is empty ends up
                        // showing no rows.
                        datas.clear();
                        if (vote != null && !vote.getVotelist().isEmpty()) {
                            if(vote.getInfo() != null){
                                VoteInfo info = vote.getInfo();
                                ((TextView) $(R.id.tv_info)).setText(info.getIntro());
                                ((TextView) $(R.id.tv_title)).setText(info.getTitle());
                                ((TextView) $(R.id.tv_num)).setText(info.getNum());
                            }

                            // Group the vote items into rows of three
                            List<VoteItem> items = vote.getVotelist();
                            List<VoteItem> row = new ArrayList<>();
                            // With 7 items, i = 0, 3 and 6 start new rows, giving [0,1,2], [3,4,5]
                            // and [6]; the size check skips the still-empty row at i = 0.
                            for(int i=0;i<items.size();i++){
                                if(i%3 == 0){
                                    if(row.size() >0) {
                                        datas.add(row);
                                    }
                                    row = new ArrayList<>();
                                }
                                row.add(items.get(i));
                            }
                            // Adds the last, possibly partial, row; it is non-empty whenever the
                            // item list is.
                            if(row.size() > 0){
                                datas.add(row);
                            }
                        }

                        // Called even when no rows were added, so a cleared list is redrawn empty.
                        adapter.notifyDataSetChanged();

                        // Stops the spinner after a pull-to-refresh; a load started from onCreate
                        // finds it not refreshing.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

        app.addRequest(builder.build());
    }

    @Override
    public void loadMore() {
    }
}
