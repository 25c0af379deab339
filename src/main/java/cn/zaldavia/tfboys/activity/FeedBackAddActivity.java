/*
 * Lets the user type feedback and posts it once it is long enough, closing the screen when the
 * server accepts it; the back button closes it without sending.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.utils.ToastUtils;

/**
 * 添加意见反馈Activity
 */
public class FeedBackAddActivity extends BaseActivity {

    private EditText infoTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_feedback);

        initViews();
    }

    private void initViews() {
        TextView save = $(R.id.txt_save);

        infoTxt = $(R.id.txt_info);

        ImageButton btnBack = $(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text must be at least 15 characters, counted as Java chars: 14 shows the
                // prompt and 15 sends. An empty text fails both tests.
                if (!infoTxt.getText().toString().equals("") && infoTxt.getText().length() >= 15) {
                    reqFeedbackAdd(infoTxt.getText().toString());
                } else {

                    Toast.makeText(FeedBackAddActivity.this,"请输入15字以上的意见",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    private void reqFeedbackAdd(String info) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }.post()
                .url("http://www.fanapp.example/Lapi/appmessage")
                .addParam("info", info)
                .clazz(RespBase.class)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int status, String info) {
                        // On error the server's message is shown and the screen stays open with
                        // the text kept, so the user can retry.
                        ToastUtils.showShort(app,info);
                    }

                    @Override
                    public void onSuccess(RespBase data) {
                        // Success closes the screen; the response body is not inspected.
                        Toast.makeText(FeedBackAddActivity.this, "意见反馈保存成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

        app.addRequest(builder.build());
    }

}
