/*
 * Shows the user's points history as a paged list on top of BaseListActivity, reusing the
 * favorites list layout. Each row shows the entry's type name and title plus its add time. reqData
 * fetches a page and merges it into datas the same way the other list screens do.
 */
package cn.zaldavia.tfboys.module.me;

import android.os.Bundle;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseListActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.Jifen;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.StringUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class JifenActivity extends BaseListActivity<Jifen> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_fav_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftBtn();
        setTitle("我的积分");
    }

    @Override
    protected CommonAdapter<Jifen> getAdapter() {
        if (adapter == null) {
            // The adapter is created on the first call only and wraps the inherited datas list.
            adapter = new CommonAdapter<Jifen>(this, R.layout.simple_jifen_item, datas) {
                @Override
                protected void exchangeData(CommonViewHolder holder, Jifen jifen) {
                    // The type name is shown in square brackets directly before the title, with no
                    // space between them.
                    holder.setText(R.id.tv_content,"["+jifen.getTypeName()+"]"+jifen.getTitle());
                    // addtime is concatenated into a string first, so the helper always receives
                    // text whatever type the getter returns.
                    holder.setText(R.id.tv_time, StringUtils.friendlyPhpTime(""+jifen.getAddtime()));
                }
            };
        }
        return adapter;
    }

    @Override
    protected void reqData(int page) {
        ApiRequest.Builder<PagerResp<Jifen>> builder = new ApiRequest.Builder<PagerResp<Jifen>>() {
        }.get().url("http://www.fanclub.example/Lapi/mypoint").addParam("page", "" + page).handler(new ApiHandler<PagerResp<Jifen>>() {
            @Override
            protected void onError(int code, String error) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(app, error);
            }

            @Override
            protected void onSuccess(PagerResp<Jifen> resp) {
                // A page above the total is clamped down, and a page of 1 or lower clears datas
                // before the new rows are appended.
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
                // The load-more footer is only released on success. onError stops just the refresh
                // spinner.
                listView.onLoadMoreComplete();
            }
        });
        app.addRequest(builder);
    }
}
