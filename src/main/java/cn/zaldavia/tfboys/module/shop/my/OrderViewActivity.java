/*
 * Shows one shop order and lets the user pay for it or delete it. The Order passed in the
 * launching intent supplies only its id: the details are fetched from the server, and the reply
 * fills the shared fields curOrder and myaddress and the items list before the show methods read
 * them. Paying is a chain of steps: a pay-type check returns a recharge id, that id fetches a
 * payment parameter string, a background thread hands the string to the Alipay PayTask, and the
 * result string returns through the handler to the main thread. Deleting sends the fetched order's
 * id and closes the screen on success.
 */
package cn.zaldavia.tfboys.module.shop.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.OrderShowResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespCheckPayType;
import cn.zaldavia.tfboys.api.resp.RespPayorder;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.entity.shop.OrderShow;
import cn.zaldavia.tfboys.module.pay.alipay.PayResult;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.TimeUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.ItemButton;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

public class OrderViewActivity extends BaseActivity implements View.OnClickListener {
    private NoScrollListView listView;
    private Order curOrder;
    private CommonAdapter<CartItem> adapter;
    /**
     * The same list object is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<CartItem> items = new ArrayList<CartItem>();
    private Address myaddress;
    /**
     * Labels are indexed by the order's payment code minus one; with a single entry, code "2"
     * falls back to empty text in showOrder.
     */
    private String[] payments = {"支付宝"};

    /**
     * Creates the adapter once and returns that instance on every later call, so onCreate and
     * initView both end up using the same adapter bound to items.
     */
    protected CommonAdapter<CartItem> getAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<CartItem>(this, R.layout.simple_buy_item, items) {
                @Override
                protected void exchangeData(CommonViewHolder holder, CartItem cartItem) {
                    // Each row shows the title and spec together, the price, the quantity after an
                    // X, and the thumbnail, with a default image resource passed for the picture.
                    holder.setText(R.id.tv_content, cartItem.getTitle() + " " + cartItem.getSpec());
                    holder.setText(R.id.tv_price, "价格:" + cartItem.getPrice());
                    holder.setText(R.id.tv_num, "X" + cartItem.getNum());
                    holder.setImageUrl(R.id.iv_adapter_list_pic, cartItem.getThumb(), R.mipmap.default_image);
                    // The spec line is cleared when there is no spec, so a recycled row keeps no
                    // text from an earlier item.
                    if (!TextUtils.isEmpty(cartItem.getGuige())) {
                        holder.setText(R.id.tv_guige, "规格:" + cartItem.getGuige());
                    } else {
                        holder.setText(R.id.tv_guige, "");
                    }
                }
            };
        }

        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_view);
        // The adapter field must be set before initView binds it to the list and before the fetch
        // callback calls notifyDataSetChanged on it.
        adapter = getAdapter();
        initView();
        initData();
    }

    /**
     * The total is the server's value from the order, not a sum over the items list.
     */
    private void calPrice() {
        if (curOrder != null) {
            ((TextView) $(R.id.tv_totalprice2)).setText("合计:" + curOrder.getTotle());
        }
    }

    protected void initData() {
        // The intent's order is used only for its id; everything shown comes from the fetched
        // reply.
        Order order = (Order) getIntent().getSerializableExtra("order");
        if (order != null) {
            reqOrder(order.getId());
        }
        // The fetch answers later, so curOrder is still null here and this call returns without
        // change; the fetch callback calls showOrder again once the data arrives.
        showOrder();
    }

    public void reqPayOrder(Order mOrder) {
        // Rejects a missing order or an id of zero or less, for example when the pay button is
        // tapped before the fetch has set curOrder.
        if (mOrder == null || mOrder.getId() <= 0) {
            showToast("出现错误!");
            return;
        }
        String id = "" + mOrder.getId();
        String payment = mOrder.getPayment();

        ApiRequest.Builder<RespCheckPayType> builder = new ApiRequest.Builder<RespCheckPayType>() {
        }.get()
                .url("https://www.shop.example/Orderapi/checkpaytype")
                .addParam("orderid", id)
                .addParam("payment", payment)
                .handler(new ApiHandler<RespCheckPayType>() {
                    @Override
                    protected void onError(int code, String status) {
                        ToastUtils.showShort(app, status);
                    }

                    @Override
                    public void onSuccess(RespCheckPayType checkPayType) {
                        // A recharge id of zero or less counts as failure; otherwise it is turned
                        // into a string and passed to pay, which sends the second request.
                        if (checkPayType == null || checkPayType.getRechargeid() <= 0) {
                            showToast("出现错误!");
                        } else {
                            // 支付
                            String payId = "" + checkPayType.getRechargeid();
                            pay(payId);
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    /**
     * Created while the activity is being built on the main thread, so messages posted from
     * AlipayThread are handled there, where toasts and finish can run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Matches the what value of 1 that AlipayThread sends; other values are ignored.
                case 1:
                    String result = (String) msg.obj;
                    PayResult payResult = new PayResult(result);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功", Toast.LENGTH_SHORT);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        showToast("支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    private void initView() {
        listView = $(R.id.listview);
        listView.setAdapter(getAdapter());
        $(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqDelOrder();
            }
        });
        // Passes the field as it is at tap time, so paying works only after the fetch has filled
        // curOrder.
        $(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqPayOrder(curOrder);
            }
        });

        showLeftBtn();
        setTitle("订单详情");
    }

    private void showKd() {
        if (curOrder != null) {
            ((ItemButton) $(R.id.tab_kd)).setText(curOrder.getKdname());
            ((ItemButton) $(R.id.tab_kd_price)).setText("+" + curOrder.getKdprice());
        }
    }

    private void showOrder() {
        if (curOrder == null) return;
        ((TextView) $(R.id.tv_num)).setText(curOrder.getOrderid());
        ((TextView) $(R.id.tv_status)).setText(curOrder.getStatusName());
        ((TextView) $(R.id.tv_time)).setText("下单时间:" + TimeUtils.getTime(curOrder.getAddtime()));
        // The pay button is visible only for a status below 1: status 0 shows it, status 1 or
        // higher hides it.
        $(R.id.btn_pay).setVisibility(curOrder.getStatus() < 1 ? View.VISIBLE : View.GONE);
        // The payment code is compared as a string, so "1" picks the first label and any other
        // code shows empty text.
        if ("1".equalsIgnoreCase(curOrder.getPayment())) {
            ((ItemButton) $(R.id.tab_paytype)).setText(payments[0]);
        } else if ("2".equalsIgnoreCase(curOrder.getPayment())) {
            ((ItemButton) $(R.id.tab_paytype)).setText(payments.length > 1 ? payments[1] : "");
        } else {
            ((ItemButton) $(R.id.tab_paytype)).setText("");
        }
    }

    private void showAddress() {
        if (myaddress != null) {
            ((TextView) $(R.id.tv_name)).setText(myaddress.getName());
            ((TextView) $(R.id.tv_phone)).setText(myaddress.getPhone());
            ((TextView) $(R.id.tv_address)).setText(myaddress.getFullAddress());
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Relies on the fetched curOrder, so a tap before the fetch returns only shows the error
     * toast.
     */
    public void reqDelOrder() {
        if (curOrder == null || curOrder.getId() <= 0) {
            ToastUtils.showShort(this, "数据不正确,请重新进入页面");
            return;
        }
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get()
                .url("https://www.shop.example/Orderapi/delorder")
                .addParam("id", "" + curOrder.getId())
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase respBase) {
                        // Only a non-null reply without an error flag counts as success and closes
                        // the screen; the other two cases keep it open.
                        if (respBase == null) {
                            ToastUtils.showShort(OrderViewActivity.this, "出现错误!");
                        } else if (respBase.isError()) {
                            ToastUtils.showShort(OrderViewActivity.this, respBase.getErrorMessage());
                        } else {
                            ToastUtils.showShort(OrderViewActivity.this, "删除成功!");
                            finish();
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    public void reqOrder(long id) {
        ApiRequest.Builder<OrderShowResp> builder = new ApiRequest.Builder<OrderShowResp>() {
        }.get()
                .url("https://www.shop.example/Orderapi/showorder")
                .addParam("id", "" + id)
                .handler(new ApiHandler<OrderShowResp>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(OrderShowResp resp) {
                        // Each part of the reply is applied only when present, so a missing part
                        // leaves the earlier value and view unchanged, and the items are replaced
                        // only when the goods list is non-null.
                        if (resp != null && resp.getData() != null) {
                            OrderShow orderShow = resp.getData();
                            if (orderShow.getInfo() != null) {
                                curOrder = orderShow.getInfo();
                                showOrder();
                            }
                            if (orderShow.getAddress() != null) {
                                myaddress = orderShow.getAddress();
                                showAddress();
                            }
                            if (orderShow.getGoodlist() != null) {
                                items.clear();
                                items.addAll(orderShow.getGoodlist());
                            }
                            // List refresh, total and shipping run on every non-null reply even
                            // without order info, because calPrice and showKd check curOrder
                            // themselves.
                            adapter.notifyDataSetChanged();
                            calPrice();
                            showKd();
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    /**
     * payId is the recharge id from the pay-type check, not the order id.
     */
    public void pay(String payId) {
        ApiRequest.Builder<RespPayorder> builder2 = new ApiRequest.Builder<RespPayorder>() {
        }.get()
                .url("https://www.shop.example/Orderapi/action_payorder")
                .addParam("id", payId)
                .handler(new ApiHandler<RespPayorder>() {
                    @Override
                    protected void onError(int code, String status) {
                        ToastUtils.showShort(app, status);
                    }

                    @Override
                    public void onSuccess(RespPayorder resp) {
                        // An empty or missing parameter string ends the flow without a message.
                        if (resp != null && !TextUtils.isEmpty(resp.paramurl)) {
                            new AlipayThread(resp.paramurl).start();
                        }
                    }
                });
        app.addRequest(builder2.build());
    }

    /**
     * The PayTask pay call is synchronous, so it runs on this separate thread instead of the main
     * thread.
     */
    class AlipayThread extends Thread {
        private String paramUrl;

        public AlipayThread(String paramUrl) {
            this.paramUrl = paramUrl;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(OrderViewActivity.this);
            String result = alipay.pay(paramUrl, true);

            // Sends the raw result string with what set to 1, for the handler to parse and act on.
            handler.obtainMessage(1, result).sendToTarget(); // 发送结果
        }
    }
}
