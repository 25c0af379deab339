/*
 * Lets a signed-in member write a guestbook message. The save button checks that the title and
 * content are non-empty, then posts them with the stored token and member id. The screen closes
 * once the server reports success; on an error a short toast is shown and the screen stays open.
 */
package cn.zaldavia.tfboys.module.fans.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FansGuestbookAddActivity extends BaseActivity {

    /**
     * java.util.Timer starts its own background thread when it is constructed, so it is cancelled
     * in onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask task;

    private EditText titleTxt;
    private EditText contentTxt;

    private int time = 180;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guestbook_add);
        initViews();
    }

    private void initViews() {
        titleTxt = $(R.id.txt_title);
        contentTxt = $(R.id.txt_content);
        $(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a literally empty field is rejected; text made only of spaces passes both
                // checks and is sent.
                if (titleTxt.getText().toString().equals("")) {
                    Toast.makeText(FansGuestbookAddActivity.this, "请输入留言标题", Toast.LENGTH_SHORT).show();
                } else if (contentTxt.getText().toString().equals("")) {
                    Toast.makeText(FansGuestbookAddActivity.this, "请输入留言内容", Toast.LENGTH_SHORT).show();
                } else {
                    String title = titleTxt.getText().toString();
                    String content = contentTxt.getText().toString();
                    reqSaveGuestbook(title, content);
                }
            }
        });

    }

    /**
     * 保存留言
     */
    private void reqSaveGuestbook(String title, String content){
        // The token and userid are read from the AppConfig singleton when the button is pressed,
        // so the POST carries whatever session is stored at that moment.
        AppConfig config = AppConfig.getInstance();
        String url = "https://www.fanclub.example/Lapi/addpl";
        // The empty braces make an anonymous subclass of the builder, and clazz(RespBase.class)
        // separately names the type the reply is read into.
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.post()
                .url(url)
                .addParam("title", title)
                .addParam("content", content)
                .addParam("token", config.getToken())
                .addParam("userid", config.getMemberId())
                .clazz(RespBase.class)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int errorCode, String message) {
                        ToastUtils.showShort(app, message);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        ToastUtils.showShort(app, "留言发布成功!");
                        // Closing on success returns the user to the previous screen; on error the
                        // typed text is kept so they can retry.
                        finish();
                    }
                });

        app.addRequest(builder.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

}
