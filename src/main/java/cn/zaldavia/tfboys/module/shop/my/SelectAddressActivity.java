/*
 * Shows the user's saved addresses from the server and lets the caller pick one; the chosen
 * Address is returned through setResult under "key_address_address". Rows can also open the edit
 * screen, and a button adds a new address while fewer than 10 exist. The list reloads in onResume
 * and on pull-to-refresh, so edits made on the other screen show up on return. datas is the single
 * list shared by the adapter and the request handler.
 */
package cn.zaldavia.tfboys.module.shop.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.module.me.MyAddressEditActivity;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected NoScrollListView listView;
    protected List<Address> datas;
    protected CommonAdapter<Address> adapter;

    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        showLeftBtn();
        setTitle("选择收货地址");
        swipeRefreshLayout = $(R.id.swipe_refresh);
        listView = $(R.id.listview);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Must exist before initViews, because getAdapter binds the adapter to this list.
        datas = new ArrayList<>();
        initViews();
    }

    public void initViews() {
        adapter = getAdapter();
        listView.setAdapter(adapter);

        $(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with 10 addresses already loaded a toast is shown and the edit
                // screen does not open; with 9 it opens empty for a new address.
                if (datas.size() >= 10) {
                    ToastUtils.showShort(SelectAddressActivity.this, "收货地址不能超过10个!");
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
        return new CommonAdapter<Address>(this, R.layout.simple_select_address_item, datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final Address address) {
                // Hidden first and shown only when ischeck equals "1" (case-insensitive), so a
                // reused row does not keep the marker.
                holder.setVisibility(R.id.btn_default, View.GONE);
                if ("1".equalsIgnoreCase(address.getIscheck())) {
                    holder.setVisibility(R.id.btn_default, View.VISIBLE);
                }
                holder.setVisibility(R.id.btn_setDefault, View.VISIBLE);
                holder.setText(R.id.tv_username, address.getName());
                holder.setText(R.id.tv_name, address.getName());
                holder.setText(R.id.tv_phone, address.getPhone());
                holder.setText(R.id.tv_address, address.getAddress());
                holder.setText(R.id.tv_area, address.getAreaString());
                holder.setOnClickListener(R.id.btn_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle args = new Bundle();
                        args.putSerializable("address", address);
                        go(MyAddressEditActivity.class, args);

                    }
                });
                // Despite the id, this button selects the row: it returns the address to the
                // caller and closes the screen.
                holder.setOnClickListener(R.id.btn_setDefault, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("key_address_address", address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen, including the first show after onCreate.
        super.onResume();
        reqData();
    }

    protected void reqData() {
        ApiRequest.Builder<ListResp<Address>> builder = new ApiRequest.Builder<ListResp<Address>>() {
        }.get().url("https://www.shop.example/Orderapi/address")
                .handler(new ApiHandler<ListResp<Address>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        // Stops the pull-to-refresh spinner if this load was started by a swipe.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(ListResp<Address> resp) {
                        if (resp != null) {
                            // The list is replaced, not appended; a response with null data leaves
                            // it empty.
                            datas.clear();
                            if (resp.data != null) {
                                datas.addAll(resp.data);
                            }
                            adapter.notifyDataSetChanged();
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // Slide to the top
                            swipeRefreshLayout.scrollTo(0, 0);
                        }
                    }
                });
        app.addRequest(builder.build());
    }
}
