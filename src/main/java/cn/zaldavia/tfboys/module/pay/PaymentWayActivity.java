/*
 * Pays for an existing order whose id and price arrive as intent extras. The user picks a payment
 * way, must tick the agreement checkbox to enable the subscribe button, and can open the agreement
 * page in BrowserActivity. Subscribing with the default way asks the server for a payment string
 * for payId, runs the Alipay PayTask on AlipayThread, and handles the result in handleMessage
 * through handler on the main thread. Success closes the screen; pending or failed results leave
 * it open.
 */
package cn.zaldavia.tfboys.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespPayorder;
import cn.zaldavia.tfboys.module.pay.alipay.PayResult;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.PaymentWayView;

import com.alipay.sdk.app.PayTask;

public class PaymentWayActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Values for pw. PAY_ALIPAY_FLAG is also 1, but it is compared only with msg.what, never with
     * pw.
     */
    private static final int PAY_WAY_PAY = 0;
    private static final int PAY_WAY_WECHAT = 1;
    private static final int PAY_ALIPAY_FLAG = 1;

    private PaymentWayView pwPay;
    private PaymentWayView pwWechat;
    private Button btnSubscribeNow;

    private String payId;
    private String price;
    private Handler handler;

    /**
     * Starts on the default way, matching pwPay.setSelected(true) in onCreate.
     */
    private int pw = PAY_WAY_PAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_way);
        // Read only here. A missing price extra would show as "null元" through string
        // concatenation.
        payId = getIntent().getStringExtra("key_pay_id");
        price = getIntent().getStringExtra("key_pay_price");

        pwPay = $(R.id.pw_pay);
        pwWechat = $(R.id.pw_wechat);

        pwPay.setOnClickListener(this);
        pwWechat.setOnClickListener(this);
        pwPay.setSelected(true);

        TextView tvPrice = $(R.id.tv_price);
        tvPrice.setText(price + "元");

        CheckBox cbAgree = $(R.id.cb_agree);
        // The listener runs only on later checkbox changes, after onCreate has assigned
        // btnSubscribeNow. The button's initial enabled state comes from the layout.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnSubscribeNow.setEnabled(isChecked);
            }
        });

        TextView tvAgree = $(R.id.tv_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentWayActivity.this, BrowserActivity.class);
                intent.putExtra("key_title", "支付服务协议");
                intent.putExtra("key_url", "http://www.d/about/mf_pay_protocol.html");
                startActivity(intent);
            }
        });

        btnSubscribeNow = $(R.id.btn_subscribe_now);
        btnSubscribeNow.setOnClickListener(this);

        handler = new Handler(this);
    }

    /**
     * Shared click handler: the two way views switch pw and their selected states, and the
     * subscribe button acts on the current pw.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pw_pay:
                pw = PAY_WAY_PAY;
                pwPay.setSelected(true);
                pwWechat.setSelected(false);
                break;
            case R.id.pw_wechat:
                pw = PAY_WAY_WECHAT;
                pwPay.setSelected(false);
                pwWechat.setSelected(true);
                break;
            case R.id.btn_subscribe_now:
                switch (pw) {
                    case PAY_WAY_PAY:
                        reqPayorder();
                        break;
                    case PAY_WAY_WECHAT:
                        break;
                }
                break;
        }
    }

    /**
     * Success toasts and finishes. Pending or failed results only toast, so the screen stays open
     * and subscribe can be pressed again.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PAY_ALIPAY_FLAG:
                @SuppressWarnings("unchecked") PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中", Toast.LENGTH_SHORT);
                    } else {
                        showToast("支付失败", Toast.LENGTH_SHORT);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Replaces the stored intent so getIntent returns the newest one. payId and price were read in
     * onCreate and are not re-read here.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Requests the payment parameter string for payId. A null response or an empty paramurl stops
     * with no message; an error shows the server message.
     */
    private void reqPayorder() {
        ApiRequest.Builder<RespPayorder> builder = new ApiRequest.Builder<RespPayorder>(){}.get()
                .url("http://api.example/Orderapi/action_payorder")
                .addParam("id",payId)
                .handler(new ApiHandler<RespPayorder>() {
                    protected void onError(int status, String message) {
                        ToastUtils.showShort(app, message);
                    }

                    public void onSuccess(RespPayorder data) {
                        if(data != null && !TextUtils.isEmpty(data.paramurl)){
                            new AlipayThread(data.paramurl).start();
                        }
                    }
                });
        app.addRequest(builder.build());
    }
    class AlipayThread extends Thread{

        private String paramUrl;

        public AlipayThread(String paramUrl) {
            this.paramUrl = paramUrl;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(PaymentWayActivity.this);
            // Blocks until the payment UI returns a result string, which is why this runs off the
            // main thread.
            String result = alipay.pay(paramUrl, true);

            // Posts the result to the main thread, where handleMessage parses it.
            handler.obtainMessage(PAY_ALIPAY_FLAG, result).sendToTarget();
        }
    }
}
