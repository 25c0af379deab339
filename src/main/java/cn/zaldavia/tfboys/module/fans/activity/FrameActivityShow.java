/*
 * Shows an activity page in the browser view together with a join or cancel button whose state
 * comes from the server. On create both buttons are hidden, and reqBaomingStatus asks whether the
 * item id is already joined and reveals exactly one of them. Each button's request swaps the two
 * buttons on success. The static show methods build an intent for BrowserActivity carrying a title
 * and URL but no id.
 */
package cn.zaldavia.tfboys.module.fans.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseBrowserActivity;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespData;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class FrameActivityShow extends BaseBrowserActivity {

    /**
     * title, url and id are read in onCreate from the intent extras key_title, key_url and key_id.
     */
    private String title = "";
    private String url = "";

    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activityview);
        title = getIntent().getStringExtra("key_title");
        url = getIntent().getStringExtra("key_url");
        id = getIntent().getStringExtra("key_id");

        showLeftBtn();
        setTitle(title);
        // Both buttons stay hidden until the status reply arrives, so neither can be pressed
        // before the current state is known.
        $(R.id.btn_buy).setVisibility(View.GONE);
        $(R.id.btn_cancl).setVisibility(View.GONE);

        reqBaomingStatus(id);

        $(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baoming(id);
            }
        });

        $(R.id.btn_cancl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qxbaoming(id);
            }
        });


        // The join state is held only in the buttons' visibility, not in any field.
        initWebView(url);
    }

    /**
     * 检测是否报名了
     */
    public void reqBaomingStatus(String tid){
        // A data value of "1" means the id is already joined and shows only the cancel button; any
        // other value, including null, shows only the join button.
        String url = "http://www.fanclub.example/Lapi/isentry";
        ApiRequest.Builder<RespData<String>> builder = new ApiRequest.Builder<RespData<String>>() {
        }.get()
                .url(url)
                .addParam("tid", tid+"")
                .handler(new ApiHandler<RespData<String>>() {
                    @Override
                    protected void onError(int errorCode, String message) {
                        // On error no button is made visible, so both stay hidden after the
                        // initial load.
                        ToastUtils.showShort(app, message);
                    }

                    @Override
                    public void onSuccess(RespData<String> resp) {
                        if("1".equalsIgnoreCase(resp.data)){
                            $(R.id.btn_buy).setVisibility(View.GONE);
                            $(R.id.btn_cancl).setVisibility(View.VISIBLE);
                        }else {
                            $(R.id.btn_buy).setVisibility(View.VISIBLE);
                            $(R.id.btn_cancl).setVisibility(View.GONE);
                        }

                    }
                });
        app.addRequest(builder.build());

    }

    /**
     * Delegates with an empty title.
     */
    public static void show(final Context context, String url) {
        FrameActivityShow.show(context, "", url);
    }

    /**
     * 启动浏览器模块
     */
    public static void show(final Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        bundle.putString("key_url", url);
        // The intent targets BrowserActivity and sets no key_id extra.
        Intent intent = new Intent(context, BrowserActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 报名
     */
    private void baoming(String id){
        // Joins the item with the given id by GET. A reply flagged as an error shows its error
        // message and leaves the buttons as they are; otherwise the server's info text is shown
        // and the cancel button replaces the join button.
        String url = "http://www.fanclub.example/Lapi/jointopic";
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get()
                .url(url)
                .addParam("id", id)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int errorCode, String message) {
                        Logger.e(message);
                        ToastUtils.showShort(app, message);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        // A null reply is ignored, so no tip appears and the buttons keep their
                        // state.
                        if (resp != null) {
                            if (resp.isError()) {
                                showTips(R.drawable.tips_error, resp.getErrorMessage());
                            } else {
                                showTips(R.drawable.tips_success, resp.getInfo());
                                $(R.id.btn_buy).setVisibility(View.GONE);
                                $(R.id.btn_cancl).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        app.addRequest(builder.build());
    }

    /**
     * 取消报名
     */
    private void qxbaoming(String id){
        // Mirrors baoming for the cancel endpoint: on a non-error reply the join button comes back
        // and the cancel button is hidden.
        String url = "http://www.fanclub.example/Lapi/canceljointopic";
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.get()
                .url(url)
                .addParam("id", id)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int errorCode, String message) {
                        Logger.e(message);
                        ToastUtils.showShort(app, message);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        if (resp != null) {
                            if (resp.isError()) {
                                showTips(R.drawable.tips_error, resp.getErrorMessage());
                            } else {
                                showTips(R.drawable.tips_success, resp.getInfo());
                                $(R.id.btn_buy).setVisibility(View.VISIBLE);
                                $(R.id.btn_cancl).setVisibility(View.GONE);
                            }
                        }
                    }
                });

        app.addRequest(builder.build());
    }
}
