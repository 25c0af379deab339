/*
 * Lets the user pick a membership plan and pay for it through the Alipay SDK, then refreshes the
 * cached member record. The plan list is fetched from the server into the inherited datas list,
 * and the adapter keeps exactly one entry checked. The buy button starts a request chain: buy
 * sends the plan's day count and gets a recharge id, pay turns that id into a payment string, and
 * AlipayThread runs the blocking PayTask off the main thread. The result comes back through
 * handler to handleMessage on the main thread; on success loadmyvipinfo updates app.member and
 * closes the screen.
 */
package cn.zaldavia.tfboys.module.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseListActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.api.resp.RespCheckPayType;
import cn.zaldavia.tfboys.api.resp.RespPayorder;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.entity.Member;
import cn.zaldavia.tfboys.entity.VipInfo;
import cn.zaldavia.tfboys.module.pay.alipay.PayResult;
import cn.zaldavia.tfboys.utils.CommonAdapter;
import cn.zaldavia.tfboys.utils.CommonViewHolder;
import cn.zaldavia.tfboys.utils.ToastUtils;

import com.alipay.sdk.app.PayTask;

public class ShengjiActivity extends BaseListActivity<VipInfo> implements Handler.Callback{

    /**
     * Built in onCreate on the main thread with this activity as callback, so results posted from
     * AlipayThread are handled in handleMessage on the UI thread.
     */
    private Handler handler;

    /**
     * The plan that will be bought. The first row bound by the adapter sets it, the buy button
     * reassigns it, and nothing sets it back to null.
     */
    private VipInfo curInfo = null;

    /**
     * Message code that AlipayThread uses for its result and that handleMessage matches.
     */
    private final static int PAY_ALIPAY_FLAG = 1;

    @Override
    public int getLayoutId() {return R.layout.activity_vipinfo;}

    @Override
    protected CommonAdapter<VipInfo> getAdapter() {
        // Binds each plan row and keeps a single selection through the checked flag on each
        // VipInfo.
        return new CommonAdapter<VipInfo>(this, R.layout.simple_vipinfo_item, datas) {

            protected void exchangeData(CommonViewHolder holder, final VipInfo vipInfo) {
                holder.setText(R.id.tv_name, vipInfo.getName());
                holder.setText(R.id.tv_price, "价格:"+vipInfo.getPrice()+"元");
                // Cleared on every bind so a recycled row view never keeps text from another item.
                holder.setText(R.id.tv_count, "");
                final ImageView ivcheck = (ImageView) holder.getView(R.id.iv_checked);
                // Default selection: the first row bound while curInfo is still null gets checked.
                // With three plans shown from the top, position 0 becomes the default; later binds
                // skip this because curInfo is no longer null.
                if(curInfo == null){
                    curInfo = vipInfo;
                    vipInfo.setChecked(true);
                }
                ivcheck.setSelected(vipInfo.isChecked());

                // The row and its check icon have the same handler: uncheck every plan, then check
                // this one, so at most one plan stays checked.
                holder.setOnClickListener(R.id.top_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(VipInfo info : datas){
                            info.setChecked(false);
                        }
                        vipInfo.setChecked(true);
                        // Rebinds every visible row so each iv_checked selected state matches the
                        // updated flags.
                        notifyDataSetChanged();
                    }
                });
                ivcheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for(VipInfo info : datas){
                            info.setChecked(false);
                        }
                        vipInfo.setChecked(true);
                        notifyDataSetChanged();
                    }
                });
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        showLeftBtn();
        setTitle("选择会员期限");
        // Hidden until reqData gets a non-empty list, which makes it visible again.
        swipeRefreshLayout.setVisibility(View.GONE);
        TextView btn = (TextView) findViewById(R.id.btn_buy);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(datas.size() == 0){
                    showTips(R.drawable.tips_error, "数据错误!");
                }else{
                    // With single selection only one row is checked; if several were, the last one
                    // in list order would win.
                    for(VipInfo info : datas){
                        if(info.isChecked()){
                            curInfo = info;
                        }
                    }
                    // curInfo is set on the first bind and never cleared, so this branch is
                    // reached only when no row has been bound yet.
                    if(curInfo == null){
                        showTips(R.drawable.tips_error, "您还没有选择期限");
                    }else{
                        // Converts the plan's day count to a string because it is sent as a
                        // request parameter.
                        String day = curInfo.getDay() + "";
                        buy(day);
                    }
                }
            }
        });
    }

    @Override
    protected void reqData(int pageNum) {
        // Fetches the plan list and replaces datas with it. The refresh spinner is stopped on both
        // success and error.
        ApiRequest.Builder<ListResp<VipInfo>> builder = new ApiRequest.Builder<ListResp<VipInfo>>(){}.get()
                .url("http://api.example/Lapi/getvipinfo")
                .handler(new ApiHandler<ListResp<VipInfo>>() {
                    protected void onError(int status, String message) {
                        ToastUtils.showShort(app, message);
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    public void onSuccess(ListResp<VipInfo> data) {
                        if(data != null){
                            // Cleared before the null check on data.data, so an empty or missing
                            // list leaves datas empty and hides the list below.
                            datas.clear();
                            if(data.data != null && data.data.size() > 0){
                                datas.addAll(data.data);
                            }

                            if(datas.size() > 0){
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }else{
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }

                            if(swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        app.addRequest(builder.build());
    }
    private void buy(final String day){
        // First step of the purchase: sends the chosen day count with payment fixed to "1" and
        // expects a recharge id back.
        ApiRequest.Builder<RespCheckPayType> builder = new ApiRequest.Builder<RespCheckPayType>(){}.get()
                .url("http://api.example/Lapi/checkpaytype")
                .addParam("day", day)
                .addParam("payment", "1")
                .handler(new ApiHandler<RespCheckPayType>() {
                    protected void onError(int status, String message) {
                        ToastUtils.showShort(app, message);
                    }

                    public void onSuccess(RespCheckPayType data) {
                        // Only a positive recharge id continues to pay. A null response or an id
                        // of 0 or less shows an error toast.
                        if(data != null && data.getRechargeid()> 0){
                            String payId = data.getRechargeid()+"";
                            pay(payId);
                        }else{
                            showToast("出现错误!");
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    /**
     * Second step: turns the recharge id into the payment parameter string for the SDK. A null
     * response or an empty paramurl ends the flow with no message.
     */
    public void pay(String payId){
        ApiRequest.Builder<RespPayorder> builder2 = new ApiRequest.Builder<RespPayorder>(){}.get()
                .url("http://api.example/Orderapi/action_payorder")
                .addParam("id", payId)
                .handler(new ApiHandler<RespPayorder>() {
                    protected void onError(int status, String message) {
                        ToastUtils.showShort(app, message);
                    }

                    public void onSuccess(RespPayorder data) {
                        if(data != null && !TextUtils.isEmpty(data.paramurl)){
                            // A new thread because PayTask.pay blocks until the payment UI
                            // finishes.
                            new AlipayThread(data.paramurl).start();
                        }
                    }
                });
        app.addRequest(builder2.build());
    }

    /**
     * Handles the SDK result string that AlipayThread posts.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PAY_ALIPAY_FLAG:
                @SuppressWarnings("unchecked") PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功", Toast.LENGTH_SHORT);
                    // Marks the cached member as upgraded right away; loadmyvipinfo then
                    // overwrites this with the server's values.
                    app.member.setT("2");
                    loadmyvipinfo();
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        showToast("支付失败", Toast.LENGTH_SHORT);
                    }
                    // Pending and failed results close the screen at once. Success instead closes
                    // it later, from loadmyvipinfo.
                    finish();
                }
                return true;
        }
        // Returning false lets the Handler fall through to its own handleMessage for any other
        // message code.
        return false;
    }

    /**
     * Reloads the member's VIP fields after a successful payment. onError does nothing, so if this
     * request fails the screen stays open, with T already set to "2" locally.
     */
    private void loadmyvipinfo() {
        ApiRequest.Builder<SingleResp<Member>> builder = new ApiRequest.Builder<SingleResp<Member>>(){}.get()
                .url("http://api.example/Lapi/myvipinfo")
                .handler(new ApiHandler<SingleResp<Member>>() {
                    @Override
                    protected void onError(int status, String message) {
                    }
                    @Override
                    public void onSuccess(SingleResp<Member> data) {
                        if (data != null && data.data != null) {
                            Member num = data.data;
                            app.member.setT(num.getT());
                            app.member.setViptime(num.getViptime());
                            finish();
                        }
                    }
                });
        app.addRequest(builder.build());
    }
    /**
     * Runs one payment in the background and reports back through handler. It needs a non-empty
     * paramUrl.
     */
    class AlipayThread extends Thread{

        private String paramUrl;

        public AlipayThread(String paramUrl) {
            this.paramUrl = paramUrl;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(ShengjiActivity.this);
            String result = alipay.pay(paramUrl, true);
            // Queues the raw result string as msg.obj with what set to PAY_ALIPAY_FLAG, so
            // handleMessage runs on the main thread.
            handler.obtainMessage(PAY_ALIPAY_FLAG, result).sendToTarget();
        }
    }

}
