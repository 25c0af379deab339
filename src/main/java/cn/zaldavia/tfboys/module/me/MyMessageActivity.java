/*
 * Lists the user's messages page by page on BaseListActivity, using the datas, adapter,
 * swipeRefreshLayout, listView and paging fields that class provides. reqData fetches one page and
 * either replaces or extends datas. Each row shows the date-prefixed content and a status button.
 * Clicking that button sends the flipped status through reqChStatus, which calls onRefresh once
 * the change succeeds.
 */
package cn.zaldavia.tfboys.module.me;

import android.os.Bundle;
import android.view.View;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseListActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.MyMessage;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.StringUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;

import java.text.SimpleDateFormat;

/**
 * @desc 我的消息
 */
public class MyMessageActivity extends BaseListActivity<MyMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_fav_list;
    }

    @Override
    protected CommonAdapter<MyMessage> getAdapter() {
        // Created only once, so repeated calls return the same adapter bound to datas.
        if (adapter == null) {
            adapter = new CommonAdapter<MyMessage>(this, R.layout.simple_myactive_item, datas) {
                @Override
                protected void exchangeData(CommonViewHolder holder, MyMessage message) {
                    // addtime goes through StringUtils.phpLongtoDate, formatted as year-month-day
                    // in square brackets, followed by the message content.
                    holder.setText(R.id.tv_content, "[" + StringUtils.phpLongtoDate(message.getAddtime() + "", new SimpleDateFormat("yyyy-MM-dd")) + "] " + message.getContent());
                    holder.setText(R.id.tv_delete, message.getStatusstr());
                    holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A status of "1" (ignoring case) is sent as "2"; any other status is
                            // sent as "1".
                            reqChStatus(message.getId(), "1".equalsIgnoreCase(message.getStatus()) ? "2" : "1");
                        }
                    });
                }
            };
        }
        return adapter;
    }

    public void reqChStatus(long id, String status) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get().url("https://www.shop.example/Lapi/editusermail").addParam("id", id + "").addParam("status", status + "")
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        // A null response and a response with an error flag both end with a toast;
                        // only a clean result triggers the reload.
                        if (resp == null) {
                            ToastUtils.showShort(MyMessageActivity.this, "出现错误!");
                        } else if (resp.isError()) {
                            ToastUtils.showShort(MyMessageActivity.this, resp.getErrorMessage());
                        } else {
                            ToastUtils.showShort(MyMessageActivity.this, "修改成功!");
                            onRefresh();
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    @Override
    protected void reqData(int page) {
        ApiRequest.Builder<PagerResp<MyMessage>> builder = new ApiRequest.Builder<PagerResp<MyMessage>>() {
        }.get().url("https://www.shop.example/Lapi/usermail").addParam("page", (page ) + "")
                .handler(new ApiHandler<PagerResp<MyMessage>>() {
                    @Override
                    protected void onError(int code, String error) {
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(PagerResp<MyMessage> resp) {
                        totalPage = resp.totlepage;
                        currentPage = resp.page;
                        // The returned page is capped at totlepage. For example, page 4 with
                        // totlepage 3 is treated as page 3.
                        if (currentPage > totalPage) {
                            currentPage = totalPage;
                        }
                        // Page 1 or below replaces the list, as on a refresh; later pages append
                        // to it.
                        if (currentPage <= 1) {
                            datas.clear();
                        }
                        if (resp.data != null && !resp.data.isEmpty()) {
                            datas.addAll(resp.data);
                        }
                        adapter.notifyDataSetChanged();
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                        // Ends the list's load-more state once the page has been merged.
                        listView.onLoadMoreComplete();
                    }
                });
        app.addRequest(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftBtn();
        setTitle("我的消息");
    }

}
