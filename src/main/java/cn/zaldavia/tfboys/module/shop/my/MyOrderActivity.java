/*
 * Lists the user's shop orders, filtered by a status taken from the launching intent, and lets the
 * user pay, delete, confirm receipt, review items, or open logistics and per-item actions. Each
 * resume and each pull-to-refresh reloads page one from the order-list endpoint. That request's
 * handler rebuilds the shared datas list, which the row adapter reads. Paying is a chain: a
 * pay-type check returns a recharge id, a pay-order request returns Alipay parameters, a
 * background thread runs PayTask, and handler turns the result into a toast on the main thread.
 * Delete and confirm-receipt reload the list only when the server reports no error.
 */
package cn.zaldavia.tfboys.module.shop.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespCheckPayType;
import cn.zaldavia.tfboys.api.resp.RespPayorder;
import cn.zaldavia.tfboys.entity.shop.Action;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.module.pay.alipay.PayResult;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadMoreListView;
import cn.zaldavia.tfboys.widget.NoScrollListView;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Hidden in favour of the layout_nodata view whenever the loaded list is empty; its spinner is
     * stopped after every list response, success or error.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected LoadMoreListView listView;

    /**
     * The single backing list shared with adapter; it is filled in place and never replaced, so
     * notifyDataSetChanged on the same adapter is enough to redraw.
     */
    protected List<Order> datas;
    protected CommonAdapter<Order> adapter;

    /**
     * Page of the last list response, clamped so it never exceeds totalPage; reqData() resets it
     * to 1 before each reload.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;
 /**
  * Sent as the status filter of every list request; onCreate overwrites the empty default, and
  * getStringExtra yields null if the intent carries no status extra.
  */
 private   String status="";
    public int getLayoutId() {
        return R.layout.activity_myorders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before the $(...) lookups below, otherwise they find no views.
        setContentView(getLayoutId());

        showLeftBtn();
        setTitle("我的订单");

        status=getIntent().getStringExtra("status");

        swipeRefreshLayout = $(R.id.swipe_refresh);
        listView = $(R.id.listview);

        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Created before initViews so getAdapter binds the adapter to this list rather than to
        // null.
        datas = new ArrayList<>();

        initViews();
    }

    public void initViews() {

        adapter = getAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * First step of payment: asks the server whether the order's stored payment type can be used,
     * and gets back a recharge id for pay(). Orders that are null or have a non-positive id send
     * nothing.
     */
    public void reqPayOrder(final Order order){
        if(order!=null && order.getId()>0){
            String orderId=""+order.getId();
            final String payType=order.getPayment();

            ApiRequest.Builder<RespCheckPayType> builder = new ApiRequest.Builder<RespCheckPayType>() {}.get()
                    .url("https://www.shop.example/Orderapi/checkpaytype")
                    .addParam("orderid", orderId)
                    .addParam("payment", payType)
                    .handler(new ApiHandler<RespCheckPayType>() {
                        @Override
                        protected void onError(int code, String error) {
                            ToastUtils.showShort(app,error);
                        }

                        @Override
                        public void onSuccess(RespCheckPayType resp) {
                            // A missing response or a recharge id of 0 or less stops the chain
                            // with a generic error toast instead of calling pay.
                            if(resp!=null && resp.getRechargeid()>0){
                                String payId=""+resp.getRechargeid();
                                pay(payId);
                            }else{
                                showToast("出现错误!");
                            }
                        }
                    });
            app.addRequest(builder.build());
        }
    }

    /**
     * Deletes one order by id; ids of 0 or less are ignored without any request or message.
     */
    public void reqDelOrder(long id){
        if(id>0){
            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {}.get()
                    .url("http://www.shop.example/Orderapi/delorder")
                    .addParam("id", ""+id)
                    .handler(new ApiHandler<RespBase>() {
                        @Override
                        protected void onError(int code, String error) {
                            ToastUtils.showShort(app,error);
                        }
                        @Override
                        public void onSuccess(RespBase resp) {
                            if(resp==null){
                                ToastUtils.showShort(MyOrderActivity.this,"出现错误!");
                            }else if(resp.isError()){
                                ToastUtils.showShort(MyOrderActivity.this, resp.getErrorMessage());
                            }else{
                                ToastUtils.showShort(MyOrderActivity.this, "删除成功!");
                                // Reloads from page one so the deleted order disappears and the
                                // empty-state view is re-evaluated.
                                reqData();
                            }
                        }
                    });
            app.addRequest(builder.build());
        }
    }

    @Override
    public void onRefresh() {
        reqData();
    }

    /**
     * Builds the row adapter for orders. Each order row nests its own NoScrollListView of goods
     * with a second adapter, and every button listener captures that row's order.
     */
    protected CommonAdapter<Order> getAdapter() {
        return new CommonAdapter<Order>(this, R.layout.simple_order_item, datas) {
            @Override
            protected void exchangeData(CommonViewHolder holder, final Order order) {
                holder.setText(R.id.tv_num,"订单编号:"+order.getOrderid());
                holder.setText(R.id.tv_count,"共:"+order.getGoodcount()+"件商品 合计");
                holder.setText(R.id.tv_price,order.getTotleprice()+"元");
                holder.setText(R.id.tv_status,""+order.getStatusName());

                NoScrollListView lv = holder.getView(R.id.listview);
                // Optional buttons start hidden, then the status rules below switch some back on.
                holder.setVisibility(R.id.btn_sh, View.GONE);
                holder.setVisibility(R.id.btn_pj, View.GONE);
                holder.setVisibility(R.id.btn_queren, View.GONE);
                // Visibility follows the numeric status: below 1 shows pay and delete, exactly 2
                // shows confirm receipt, above 1 shows logistics. For example, status 0 gives pay
                // plus delete, status 2 gives confirm plus logistics, and status 3 gives logistics
                // only.
                holder.setVisibility(R.id.btn_pay, order.getStatus()<1?View.VISIBLE:View.GONE);
                holder.setVisibility(R.id.btn_delete, order.getStatus()<1?View.VISIBLE:View.GONE);
                holder.setVisibility(R.id.btn_queren, order.getStatus()==2?View.VISIBLE:View.GONE);
                holder.setVisibility(R.id.btn_wuliu, order.getStatus()<=1?View.GONE:View.VISIBLE);

                // The goods list of each order gets a fresh adapter on every bind, so the nested
                // rows always show the current order's items.
                lv.setAdapter(new CommonAdapter<CartItem>(MyOrderActivity.this,R.layout.simple_orderproduct_item,order.getGoodlist()) {
                    @Override
                    protected void exchangeData(CommonViewHolder holder, final CartItem item) {
                        holder.setText(R.id.tv_name,item.getTitle()+" "+item.getSpec());
                        holder.setText(R.id.tv_price,"价格:"+item.getPrice());
                        holder.setText(R.id.tv_count,"X"+item.getNum());
                        holder.setImageUrl(R.id.iv_small_image, item.getThumb(),R.mipmap.default_image);
                        if (!TextUtils.isEmpty(item.getGuige())) {
                            holder.setVisibility(R.id.tv_guige, View.VISIBLE);
                            holder.setText(R.id.tv_guige, "规格:" + item.getGuige());
                        } else
                            holder.setVisibility(R.id.tv_guige, View.GONE);

                        // Reset first so the review button's visibility is decided by this item
                        // alone: it appears only when the order allows reviews and the item's ispj
                        // flag is 0.
                        holder.setVisibility(R.id.btn_pj, View.GONE);
                        if(order.canPj()&& item.getIspj()==0){
                            holder.setVisibility(R.id.btn_pj, View.VISIBLE);
                            holder.setOnClickListener(R.id.btn_pj, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doPj(order,item);
                                }
                            });
                        }

                        Action act=item.getAct();
                        // Items without an Action hide the action button; otherwise its label
                        // comes from the action title, and the click is routed through doAct.
                        if(act==null){
                            holder.setVisibility(R.id.btn_act, View.GONE);
                        }else{
                            holder.setVisibility(R.id.btn_act, View.VISIBLE);
                            holder.setText(R.id.btn_act,act.getTitle());
                            holder.setOnClickListener(R.id.btn_act, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doAct(order,item);
                                }
                            });
                        }
                    }
                });

                holder.setOnClickListener(R.id.btn_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqPayOrder(order);
                    }
                });
                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqDelOrder(order.getId());
                    }
                });

                // Tapping the order number opens the detail screen with the whole Order passed as
                // a Serializable under the key "order".
                holder.setOnClickListener(R.id.tv_num, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("order",order);
                        go(OrderViewActivity.class,bundle);
                    }
                });
                // Receipt confirmation goes through a dialog, so nothing is sent unless the user
                // presses the positive button.
                holder.setOnClickListener(R.id.btn_queren, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        View noticeView = LayoutInflater.from(MyOrderActivity.this)
                                .inflate(R.layout.check_notice, null);
                        TextView textView=(TextView)noticeView.findViewById(R.id.message);
                        textView.setText("请收到货后再确认!.");

                        AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderActivity.this);

                        builder.setTitle("系统提示");
                        builder.setView(noticeView);
                        builder.setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String orderId=""+order.getId();
                                ApiRequest.Builder<RespBase> builder1 = new ApiRequest.Builder<RespBase>() {}.get()
                                        .url("http://www.shop.example/Orderapi/confirmreceipt")
                                        .addParam("orderid", orderId)
                                        .handler(new ApiHandler<RespBase>() {
                                            @Override
                                            protected void onError(int code, String error) {
                                                ToastUtils.showShort(app,error);
                                            }
                                            @Override
                                            public void onSuccess(RespBase resp1) {
                                                // A null response is ignored silently here, unlike
                                                // the other handlers, which show a toast.
                                                if(resp1!=null){
                                                    if(resp1.isError()){
                                                        showToast(resp1.getErrorMessage());
                                                    }else{
                                                        showToast("确认成功");
                                                        reqData();
                                                    }
                                                }
                                            }
                                        });
                                app.addRequest(builder1.build());
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                });
                holder.setOnClickListener(R.id.btn_sh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("order",order);
                    }
                });
                holder.setOnClickListener(R.id.btn_pj, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("order",order);
                    }
                });
                // Opens the logistics screen for this order, passing the Order under the key
                // "order".
                holder.setOnClickListener(R.id.btn_wuliu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("order", order);
                        go(WuliuViewActivity.class,bundle);
                    }
                });
            }
    };
    }

    /**
     * Opens the review screen for one item, passing both the order and the item; a null item does
     * nothing.
     */
    private void doPj(Order order,CartItem item){
        if(item!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("order",order);
            bundle.putSerializable("item", item);
            go(PjActivity.class,bundle);
        }
    }

    /**
     * Dispatches an item action by its action string, compared without regard to case. "phone"
     * opens ShPhActivity when the type is "sh" and PhActivity otherwise. "phshow" opens
     * PhShowActivity. Any other action builds the bundle but opens nothing.
     */
    private void doAct(Order order,CartItem item){
        if(item==null || item.getAct()==null)
            return;
        Action act=item.getAct();
        Bundle bundle=new Bundle();
        bundle.putSerializable("order",order);
        bundle.putSerializable("item", item);
        bundle.putSerializable("act", act);
        if("phone".equalsIgnoreCase(act.getAction())){
            go("sh".equalsIgnoreCase(act.getType())?ShPhActivity.class:PhActivity.class,bundle);
        }else if("phshow".equalsIgnoreCase(act.getAction())){
            go(PhShowActivity.class,bundle);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume also refreshes the list after returning from the detail, review
        // or action screens.
        reqData();
    }

    /**
     * Always restarts at page one; pages above one are appended to the existing list by the
     * response handler rather than replacing it.
     */
    private void reqData(){
        currentPage=1;
        reqData(currentPage);
    }

    /**
     * Second payment step: exchanges the recharge id for the Alipay parameter string. An empty or
     * missing paramurl ends the flow with no message.
     */
    public void pay(String payId){
        ApiRequest.Builder<RespPayorder> builder = new ApiRequest.Builder<RespPayorder>() {}.get()
                .url("https://www.shop.example/Orderapi/action_payorder")
                .addParam("id", payId)
                .handler(new ApiHandler<RespPayorder>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app,error);
                    }

                    @Override
                    public void onSuccess(RespPayorder resp) {
                        if(resp!=null && !TextUtils.isEmpty(resp.paramurl)){
                            new AlipayThread(resp.paramurl).start();
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    /**
     * PayTask.pay returns its result string synchronously, so it runs on this separate thread. It
     * posts the string to handler as message 1 instead of touching views itself.
     */
    class AlipayThread extends Thread{
        private String paramUrl;
        public AlipayThread(String paramUrl){
            this.paramUrl=paramUrl;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(MyOrderActivity.this);
            String result = alipay.pay(paramUrl,true);
            handler.obtainMessage(1, result).sendToTarget();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can show toasts and finish the activity.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1 为 AlipayThread 发来的支付宝支付结果
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功",Toast.LENGTH_SHORT);
                        // A successful payment closes the order list. The other result codes leave
                        // it open with only a toast and no reload.
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中",Toast.LENGTH_SHORT);

                        } else {
                            showToast("支付失败",Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Requests one page of orders for the current status filter. Both callbacks run through
     * ApiHandler and must stop the refresh spinner, or it keeps spinning after the request ends.
     */
    protected void reqData(int page) {

        ApiRequest.Builder<PagerResp<Order>> builder = new ApiRequest.Builder<PagerResp<Order>>() {}.get()
                .url("http://www.shop.example/Orderapi/orderlist")
                .addParam("status",status)
                .addParam("page", "" + page)
                .handler(new ApiHandler<PagerResp<Order>>() {
                    @Override
                    protected void onError(int code, String error) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(PagerResp<Order> resp) {
                        // The page is clamped to the server's page count. For example, page 5 with
                        // totlepage 3 becomes 3 and keeps the existing rows, while page 1 clears
                        // the list first. A totlepage of 0 clamps the page to 0, which still
                        // clears the list.
                        totalPage = resp.totlepage;
                        currentPage=resp.page;
                        if(currentPage>totalPage)
                            currentPage=totalPage;
                        if(currentPage<=1)
                            datas.clear();
                        // A null or empty data list adds nothing, so a first page with no orders
                        // leaves the list empty and shows the no-data layout.
                        if (resp.data!= null && ! resp.data.isEmpty()) {
                            datas.addAll(resp.data);
                        }
                        if (datas.size() > 0) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            $(R.id.layout_nodata).setVisibility(View.GONE);
                        } else {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            $(R.id.layout_nodata).setVisibility(View.VISIBLE);
                        }
                        // Called after the visibility switch so the list redraws with the final
                        // contents, including when the list has just been emptied.
                        adapter.notifyDataSetChanged();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
        app.addRequest(builder);
    }
}
