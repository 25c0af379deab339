/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them add one, edit one,
 * or mark one as the default. onCreate wires the views and creates the shared datas list, then
 * initViews builds the adapter over that list. reqData fetches the addresses on every onResume and
 * on each pull-to-refresh, replaces the contents of datas and notifies the adapter. Adding and
 * editing open MyAddressEditActivity, so coming back here runs onResume and reloads the list.
 * Setting a default posts to the server and reloads the list when the call succeeds.
 */
package cn.zaldavia.tfboys.module.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的收货地址
 */
public class MyAddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected NoScrollListView listView;
    protected CommonAdapter<Address> adapter;
    /**
     * Backing list that the adapter also holds. reqData clears and refills it in place, so the
     * adapter keeps pointing at the same object.
     */
    protected List<Address> datas;

    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        showLeftBtn();
        setTitle("收货地址");
        swipeRefreshLayout = $(R.id.swipe_refresh);
        listView = $(R.id.listview);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Must be created before initViews, because getAdapter hands this list to the adapter and
        // the add button reads its size.
        datas = new ArrayList<Address>();
        initViews();
    }

    public void initViews() {
        adapter = getAdapter();
        listView.setAdapter(adapter);
        ((Button) $(R.id.btn_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen opens only while fewer than 10 addresses are loaded; at 10 or
                // more a toast is shown instead.
                if (datas.size() >= 10) {
                    ToastUtils.showShort(MyAddressActivity.this, "收货地址不能超过10个!");
                } else {
                    go(MyAddressEditActivity.class);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        reqData();
    }

    protected CommonAdapter<Address> getAdapter() {
        return new CommonAdapter<Address>(this, R.layout.simple_address_item, datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final Address address) {
                // Rows are recycled, so the default badge and btn_setDefault are reset first.
                holder.setVisibility(R.id.btn_default, View.GONE);
                holder.setVisibility(R.id.btn_setDefault, View.VISIBLE);
                // The row counts as the default only when ischeck equals "1", ignoring case. Any
                // other value, including null, keeps the reset state set just above.
                if ("1".equalsIgnoreCase(address.getIscheck())) { // 默认地址
                    holder.setVisibility(R.id.btn_default, View.VISIBLE);
                    holder.setVisibility(R.id.btn_setDefault, View.GONE);
                }
                holder.setText(R.id.tv_username, address.getName());
                // The same name is written to both tv_username and tv_name.
                holder.setText(R.id.tv_name, address.getName());
                holder.setText(R.id.tv_phone, address.getPhone());
                holder.setText(R.id.tv_address, address.getAddress());
                holder.setText(R.id.tv_area, address.getAreaString());
                holder.setOnClickListener(R.id.btn_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle args = new Bundle();
                        // The row's Address travels under the "address" key. MyAddressEditActivity
                        // reads it to fill its form, and treats a positive id as an edit of an
                        // existing address.
                        args.putSerializable("address", address);
                        go(MyAddressEditActivity.class, args);
                    }
                });
                holder.setOnClickListener(R.id.btn_setDefault, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reqSetDefault(address.getId());
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        // Reloading here covers both the first display and the return from the add or edit screen.
        super.onResume();
        reqData();
    }

    /**
     * Each call queues a GET through app. The handler stops the refresh spinner whether the call
     * fails or returns data.
     */
    protected void reqData() {
        ApiRequest.Builder<ListResp<Address>> builder = new ApiRequest.Builder<ListResp<Address>>() {
        }.get().url("https://www.shop.example/Orderapi/address").handler(new ApiHandler<ListResp<Address>>() {
            @Override
            protected void onError(int code, String error) {
                ToastUtils.showShort(app, error);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(ListResp<Address> resp) {
                // Only a non-null data list replaces the rows; otherwise the current rows stay.
                if (resp != null && resp.data != null) {
                    datas.clear();
                    datas.addAll(resp.data);
                    adapter.notifyDataSetChanged();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    swipeRefreshLayout.scrollTo(0, 0);
                }
            }
        });
        app.addRequest(builder.build());
    }

    /**
     * Does nothing when app.login is false.
     */
    private void reqSetDefault(long id) {
        if (app.login) {
            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
            }.post().url("https://www.shop.example/Orderapi/setdefaultaddress").addParam("id", "" + id).clazz(RespBase.class)
                    .handler(new ApiHandler<RespBase>() {
                        @Override
                        protected void onError(int code, String error) {
                            ToastUtils.showShort(app, error);
                        }

                        @Override
                        public void onSuccess(RespBase respBase) {
                            showToast("设置成功!");
                            // Reloads the list so the default badge moves to the newly chosen row.
                            reqData();
                        }
                    });
            app.addRequest(builder.build());
        }
    }
}
