/*
 * Collects a review for one purchased item, made of a star score, a written text and a checkbox
 * that hides the reviewer's name. initData takes the "order" and "item" intent extras and, when an
 * order is present, calls reqOrder to reload it. That reply refreshes the order header and narrows
 * the list to the goods entry whose id matches the passed item. Tapping save runs checkdata, which
 * validates the input and then calls doSave. doSave disables the button while the POST is in
 * flight and closes the screen when a non-null reply arrives.
 */
package cn.zaldavia.tfboys.module.shop.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.OrderPhoneResp;
import cn.zaldavia.tfboys.api.resp.OrderShowResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.entity.shop.OrderShow;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadingDialog;
import cn.zaldavia.tfboys.widget.NoScrollListView;
import cn.zaldavia.tfboys.widget.StarBar;

import java.util.ArrayList;
import java.util.List;

public class PjActivity extends BaseActivity implements View.OnClickListener {
    private Order curOrder;
    private CartItem curItem;
    private NoScrollListView listView;
    private CommonAdapter<CartItem> adapter;
    /**
     * Backs the adapter; reqOrder trims it to the single entry being reviewed.
     */
    private List<CartItem> items = new ArrayList<>();
    private StarBar starBar;
    private LoadingDialog dialog;

    protected CommonAdapter<CartItem> getAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<CartItem>(this, R.layout.simple_buy_item, items) {
                @Override
                protected void exchangeData(CommonViewHolder holder, CartItem bean) {
                    holder.setText(R.id.tv_content, bean.getTitle() + " " + bean.getSpec());
                    holder.setText(R.id.tv_price, "价格:" + bean.getPrice());
                    holder.setText(R.id.tv_num, "X" + bean.getNum());
                    holder.setImageUrl(R.id.iv_adapter_list_pic, bean.getThumb(), R.mipmap.default_image);
                    if (!TextUtils.isEmpty(bean.getGuige())) {
                        holder.setText(R.id.tv_guige, "规格:" + bean.getGuige());
                    }
                }
            };
        }
        return adapter;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_pj_view);
        // The adapter has to exist before initView attaches it to the list and before reqOrder's
        // reply refreshes it.
        adapter = getAdapter();
        setTitle("商品评价");
        showLeftBtn();
        initView();
        initData();
    }

    protected void initData() {
        Order order = (Order) getIntent().getSerializableExtra("order");
        CartItem item = (CartItem) getIntent().getSerializableExtra("item");
        if (order != null) {
            curOrder = order;
            // The reply handler compares goods ids against curItem, which is assigned from the
            // "item" extra just below.
            reqOrder(order.getId());
        }
        if (item != null) {
            curItem = item;
        }
        showOrder();
    }

    private void initView() {
        listView = $(R.id.listview);
        listView.setAdapter(getAdapter());
        starBar = $(R.id.starBar);
        starBar.setIntegerMark(true);
        $(R.id.btn_save).setOnClickListener(this);
    }

    private void showOrder() {
        if (curOrder != null) {
            ((TextView) $(R.id.tv_num)).setText(curOrder.getOrderid());
            ((TextView) $(R.id.tv_status)).setText(curOrder.getStatusName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                checkdata();
                break;
        }
    }

    /**
     * Text is checked before score, and a zero star mark counts as no score; on success the save
     * button is disabled so repeated taps send nothing until the handler re-enables it.
     */
    public void checkdata() {
        if (TextUtils.isEmpty(((EditText) $(R.id.et_content)).getText().toString())) {
            showToast("请填写详细信息");
        } else if (starBar.getStarMark() == 0) {
            showToast("请输入评分");
        } else {
            $(R.id.btn_save).setEnabled(false);
            doSave();
        }
    }

    private void doSave() {
        dialog = new LoadingDialog(this, "提交信息...");
        dialog.show();
        // gid is the reviewed item's id and oid the order's id; isshowname is inverted from the
        // checkbox, so a checked chb_noname sends "0" and an unchecked one sends "1".
        ApiRequest.Builder<RespBase> requestBuilder = new ApiRequest.Builder<RespBase>() {}.post().addParam("gid",
                                                                                                             "" +
                                                                                                                     curItem
                                                                                                                             .getId())
                .addParam("oid", "" + curOrder.getId())
                .addParam("content", ((EditText) $(R.id.et_content)).getText().toString())
                .addParam("score", "" + starBar.getStarMark())
                .addParam("isshowname", ((CheckBox) $(R.id.chb_noname)).isChecked() ? "0" : "1")
                .url("http://www.shop.example/Orderapi/doassess").handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int statusCode, String errorMessage) {
                        dialog.dismiss();
                        // The save button is re-enabled on both error and success, so the user can
                        // resubmit after a failure.
                        $(R.id.btn_save).setEnabled(true);
                        showToast(errorMessage);
                    }

                    @Override
                    protected void onSuccess(RespBase response) {
                        dialog.dismiss();
                        $(R.id.btn_save).setEnabled(true);
                        if (response == null) {
                            ToastUtils.showShort(app, "服务器数据错误");
                        } else {
                            ToastUtils.showShort(app, "提交成功!");
                            // Unlike the delayed close in the after-sale screen, this finishes as
                            // soon as the success toast is posted.
                            finish();
                        }
                    }
                });
        app.addRequest(requestBuilder);
    }

    public void reqOrder(long id) {
        ApiRequest.Builder<OrderShowResp> requestBuilder = new ApiRequest.Builder<OrderShowResp>() {
        }.get().url("http://www.shop.example/Orderapi/showorder").addParam("id", id + "").handler(new ApiHandler<OrderShowResp>() {
            @Override
            protected void onError(int statusCode, String errorMessage) {
                ToastUtils.showShort(app, errorMessage);
            }

            @Override
            public void onSuccess(OrderShowResp resp) {
                // Header and list update independently: a missing info keeps the intent's order,
                // and a missing goodlist keeps the current items.
                if (resp != null && resp.getData() != null) {
                    OrderShow data = resp.getData();
                    if (data.getInfo() != null) {
                        curOrder = data.getInfo();
                        showOrder();
                    }
                    if (data.getGoodlist() != null) {
                        // Clearing first means the list ends empty when no id matches; for
                        // example, goodlist ids 5 and 7 with curItem id 7 leave items as just the
                        // item with id 7, which also replaces curItem.
                        items.clear();
                        // Only the item being reviewed is shown
                        for (CartItem item : data.getGoodlist()) {
                            if (item.getId() == curItem.getId()) {
                                curItem = item;
                                items.clear();
                                items.add(item);
                            }
                        }
                    }
                    // Runs whenever data is present, even if the goods list was absent and items
                    // did not change.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        app.addRequest(requestBuilder.build());
    }

    /**
     * Sends a GET with the order id; errors appear as a toast.
     */
    public void reqPhone(long id) {
        ApiRequest.Builder<OrderPhoneResp> requestBuilder = new ApiRequest.Builder<OrderPhoneResp>() {
        }.get().url("http://www.shop.example/Orderapi/phone").addParam("id", id + "").handler(new ApiHandler<OrderPhoneResp>() {
            @Override
            protected void onError(int statusCode, String errorMessage) {
                ToastUtils.showShort(app, errorMessage);
            }

            @Override
            public void onSuccess(OrderPhoneResp resp) {
                if (resp != null && resp.getGoodlist() == null) {
                }
            }
        });
        app.addRequest(requestBuilder.build());
    }
}
