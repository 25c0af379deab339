/*
 * Lists the user's activities as a paged list on BaseListActivity, reusing the favorites list
 * layout. Each row shows the add date and the topic title, with the status text in a second view.
 * reqData merges each returned page into datas: it clears on page 1 or lower and appends
 * otherwise.
 */
package cn.zaldavia.tfboys.module.me;

import android.os.Bundle;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseListActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.MyActivity;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.StringUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;

import java.text.SimpleDateFormat;

public class MyActivityActivity extends BaseListActivity<MyActivity> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_fav_list;
    }

    @Override
    protected CommonAdapter<MyActivity> getAdapter() {
        if (adapter == null) {
            // The adapter is built once over the inherited datas list and cached for later calls.
            adapter = new CommonAdapter<MyActivity>(this, R.layout.simple_myactive_item, datas) {
                @Override
                protected void exchangeData(CommonViewHolder holder, MyActivity mya) {
                    // addtime goes through the helper as a string, and the result is formatted as
                    // year-month-day in brackets, followed by a space and the topic title.
                    holder.setText(R.id.tv_content,"["+StringUtils.phpLongtoDate(""+mya.getAddtime(),new SimpleDateFormat("yyyy-MM-dd"))+"] "+mya.getTopictitle());
                    // The status string is placed in the view with id tv_delete.
                    holder.setText(R.id.tv_delete,mya.getStatusstr());

                }
            };
        }
        return adapter;
    }

    @Override
    protected void reqData(int page) {
        ApiRequest.Builder<PagerResp<MyActivity>> builder = new ApiRequest.Builder<PagerResp<MyActivity>>() {
        }.get().url("http://www.fanclub.example/Lapi/topic").addParam("page", "" + page).handler(new ApiHandler<PagerResp<MyActivity>>() {
            @Override
            protected void onError(int code, String error) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(app, error);
            }

            @Override
            protected void onSuccess(PagerResp<MyActivity> resp) {
                // A page beyond totlepage is clamped to it. With totlepage 0, the clamp yields 0,
                // which also counts as a first page and empties the list.
                totalPage = resp.totlepage;
                currentPage = resp.page;
                if (currentPage > totalPage) {
                    currentPage = totalPage;
                }
                if (currentPage <= 1) {
                    datas.clear();//page = 1为刷新
                }
                if (resp.data != null && !resp.data.isEmpty()) {
                    datas.addAll(resp.data);
                }
                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The footer is released only here. An error leaves load-more in whatever state it
                // was in and just stops the spinner.
                listView.onLoadMoreComplete();
            }
        });
        app.addRequest(builder);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftBtn();
        setTitle("我的活动");
    }
}
