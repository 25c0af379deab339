/*
 * Shows the shopping cart with a check box on each line, plus select-all toggles in a list header
 * and in the bottom bar. It keeps a running total of the checked items and sends their cart ids to
 * a server step, then opens BuynowActivity with that response. reqData replaces datas with the
 * server's cart and re-checks every line while the header toggle is selected. It also switches
 * between the list and the empty view and recomputes the totals. Deleting a line asks the server
 * to remove it and reloads the whole cart on success.
 */
package cn.zaldavia.tfboys.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseListActivity;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.Cart1Resp;
import cn.zaldavia.tfboys.api.resp.CartResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseListActivity<CartItem> {
    /**
     * These are the two select-all toggles. calPrice sets both from the same condition, so they
     * match after every recompute.
     */
    private ImageView headerCheck, footerCheck;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected CommonAdapter<CartItem> getAdapter() {
        // Returns a new adapter over the base class's datas list each time it is called.
        return new CommonAdapter<CartItem>(this, R.layout.simple_cart_item, datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final CartItem cartItem) {
                holder.setText(R.id.tv_name, cartItem.getTitle() + " " + cartItem.getSpec());
                holder.setText(R.id.tv_price, "单格:￥" + cartItem.getPrice());
                holder.setText(R.id.tv_count, "X" + cartItem.getNum());
                holder.setImageUrl(R.id.iv_small_image, cartItem.getThumb(), R.mipmap.default_image);
                // The spec line is hidden when the spec text is null or empty, because
                // TextUtils.isEmpty treats null as empty.
                if (!TextUtils.isEmpty(cartItem.getGuige())) {
                    holder.setVisibility(R.id.tv_guige, View.VISIBLE);
                    holder.setText(R.id.tv_guige, "规格:" + cartItem.getGuige());
                } else {
                    holder.setVisibility(R.id.tv_guige, View.GONE);
                }
                final ImageView ivcheck = holder.getView(R.id.iv_checked);
                ivcheck.setSelected(cartItem.isChecked());
                ivcheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the view's current state before flipping it, so the item and the
                        // view end up with the same new value. calPrice then updates the totals
                        // and both select-all toggles.
                        cartItem.setChecked(!ivcheck.isSelected());
                        ivcheck.setSelected(!ivcheck.isSelected());
                        calPrice();
                    }
                });
                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes by cart line id, and the list changes only after the server
                        // confirms the deletion.
                        deleteCart(cartItem.getId());
                    }
                });
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftBtn();
        setTitle("购物车");
        // Stays hidden until a reqData response returns at least one item.
        swipeRefreshLayout.setVisibility(View.GONE);
        View header = LayoutInflater.from(context).inflate(R.layout.simple_cart_header, null);
        headerCheck = (ImageView) header.findViewById(R.id.iv_checked);
        // Starts selected, so the first cart that loads arrives with every line checked (see
        // reqData).
        headerCheck.setSelected(true);
        footerCheck = (ImageView) findViewById(R.id.iv_checked2);
        ((ImageView) header.findViewById(R.id.iv_checked)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) view).setSelected(!((ImageView) view).isSelected());
                // Applies the toggle's new state to every line and redraws the rows. calPrice then
                // sets the footer toggle to match.
                boolean isSelected = ((ImageView) view).isSelected();
                for (CartItem item : datas) {
                    item.setChecked(isSelected);
                }
                adapter.notifyDataSetChanged();
                calPrice();
            }
        });
        listView.addHeaderView(header);
        ((ImageView) findViewById(R.id.iv_checked2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView) view).setSelected(!((ImageView) view).isSelected());
                // Mirrors the header handler: every line takes the footer toggle's new state, and
                // calPrice then syncs the header toggle.
                boolean isSelected = ((ImageView) view).isSelected();
                for (CartItem item : datas) {
                    item.setChecked(isSelected);
                }
                adapter.notifyDataSetChanged();
                calPrice();
            }
        });
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user without a member or a token goes to login instead of checkout.
                if (app.member == null || TextUtils.isEmpty(app.token)) {
                    go(LoginActivity.class);
                } else {
                    List<String> selectItems = new ArrayList<>();
                    for (CartItem item : datas) {
                        if (item.isChecked())
                            selectItems.add("" + item.getId());
                    }
                    // An empty selection stops here, before any request is sent.
                    if (selectItems.size() == 0) {
                        showTips(R.drawable.tips_error, "您还没有选择要购买的商品");
                        return;
                    }
                    ApiRequest.Builder<Cart1Resp> builder = new ApiRequest.Builder<Cart1Resp>() {
                    }.get()
                            .url("https://www.shop.example/Orderapi/cart1")
                            .addParam("ids", TextUtils.join(",", selectItems))
                            .handler(new ApiHandler<Cart1Resp>() {
                                @Override
                                protected void onError(int code, String error) {
                                    ToastUtils.showShort(app, error);
                                }

                                @Override
                                public void onSuccess(Cart1Resp resp) {
                                    if (resp != null && !resp.isError()) {
                                        Intent intent = new Intent(CartActivity.this, BuynowActivity.class);
                                        // The whole response is passed under "data", which
                                        // putExtra accepts only for Serializable or Parcelable
                                        // types.
                                        intent.putExtra("data", resp);
                                        startActivity(intent);
                                    } else {
                                        showToast("出现错误");
                                    }
                                }
                            });
                    app.addRequest(builder.build());
                }
            }
        });
    }

    private void calPrice() {
        double p = 0;
        boolean isAll = true;
        int c = 0;
        for (CartItem item : datas) {
            if (item.isChecked()) {
                c += item.getNum();
                p += item.getPrice() * item.getNum();
            } else {
                isAll = false;
            }
        }
        if (isAll) {
            headerCheck.setSelected(true);
            footerCheck.setSelected(true);
        } else {
            headerCheck.setSelected(false);
            footerCheck.setSelected(false);
        }
        ((TextView) $(R.id.tv_totalPrice)).setText("合计:" + p);
        ((TextView) $(R.id.btn_buy)).setText("结算(:" + c + ")");
    }

    protected void deleteCart(long id) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get()
                .url("https://www.shop.example/Mallapi/delcart")
                .addParam("id", id + "")
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        if (resp != null && !resp.isError()) {
                            // Reloads the cart from the server instead of removing the row
                            // locally, so the rows, checks and totals are rebuilt from the fresh
                            // data.
                            reqData(0);
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    @Override
    protected void reqData(int page) {

        ApiRequest.Builder<CartResp> builder = new ApiRequest.Builder<CartResp>() {
        }.get().url("https://www.shop.example/Mallapi/cart")
                .handler(new ApiHandler<CartResp>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(CartResp resp) {
                        if (resp != null) {
                            // Cleared even when resp.data is null, so a missing or empty list
                            // shows the no-data view and hides the bottom bar.
                            datas.clear();
                            if (resp.data != null && resp.data.size() > 0) {
                                datas.addAll(resp.data);
                            }
                            // While the header toggle is selected, every reloaded line is checked,
                            // which keeps select-all in effect across reloads.
                            if (headerCheck.isSelected()) {
                                for (CartItem item : datas) {
                                    item.setChecked(true);
                                }
                            }
                            if (datas.size() > 0) {
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                $(R.id.layout_nodata).setVisibility(View.GONE);
                                $(R.id.bottom_layout).setVisibility(View.VISIBLE);
                            } else {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                $(R.id.layout_nodata).setVisibility(View.VISIBLE);
                                $(R.id.bottom_layout).setVisibility(View.GONE);
                            }
                            // The refresh indicator is stopped on both the success and the error
                            // path.
                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                            // Runs after the rows are refreshed so the totals and both toggles
                            // reflect the new datas.
                            calPrice();
                        }
                    }
                });
        app.addRequest(builder.build());
    }
}
