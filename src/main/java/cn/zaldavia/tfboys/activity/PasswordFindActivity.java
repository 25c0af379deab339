/*
 * Resets a forgotten password by verifying a phone number. The code button checks for an
 * 11-character number, stores it, and asks the server to send a code. On success a message area
 * shows the number and a 180-second countdown locks the button. Save requires a 6-character code
 * and a password of at least 6 characters, then posts the stored phone, the password and the code;
 * on success it opens the login screen. The countdown runs on a java.util.Timer and posts every
 * widget change back to the UI thread.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordFindActivity extends BaseActivity {
    private EditText codeTxt;
    private EditText passwordTxt;
    private TextView codePhone;
    private Button codeBtn;
    private LinearLayout codeMsgWrap;
    private EditText phoneTxt;
    /**
     * Set when a code is requested, and this value, not the current box text, is what the reset
     * posts.
     */
    private String phone;
    /**
     * Seconds left in the countdown; doTimer resets it to 180 and each tick lowers it by one.
     */
    private int time = 180;
    /**
     * One Timer for the activity's life; each countdown schedules a new task on it.
     */
    private Timer timer = new Timer();
    /**
     * The most recently scheduled countdown task; onDestroy cancels it.
     */
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_find);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen, so the timer no longer holds it.
        if (task != null) {
            task.cancel();
        }
    }

    private void initViews() {
        TextView save = $(R.id.txt_save);
        passwordTxt = $(R.id.me_password_txt);
        codeTxt = $(R.id.me_check_code_txt);
        codeBtn = $(R.id.me_check_code_btn);
        codeMsgWrap = $(R.id.me_layout_msg);
        codePhone = $(R.id.me_check_code_phone);
        phoneTxt = $(R.id.me_check_phone_txt);

        // The message area stays hidden until a code has been sent.
        codeMsgWrap.setVisibility(View.GONE);

        ImageButton btnBack = $(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneTxt.getText().toString().equals("")) {
                    Toast.makeText(PasswordFindActivity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                } else if (phoneTxt.getText().length() != 11) {
                    Toast.makeText(PasswordFindActivity.this, "手机号码必须11位", Toast.LENGTH_SHORT).show();
                } else {
                    phone = phoneTxt.getText().toString();
                    reqCheckCodeSend(phoneTxt.getText().toString());
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be exactly 6 characters long.
                if (codeTxt.getText().toString().equals("") || codeTxt.getText().length() != 6) {
                    Toast.makeText(PasswordFindActivity.this, "请输入6位校验码", Toast.LENGTH_SHORT).show();
                } else {
                    // The password needs at least 6 characters; its content is not checked.
                    if (passwordTxt.getText().toString().equals("") || passwordTxt.getText().length() < 6) {
                        Toast.makeText(PasswordFindActivity.this, "密码长度不小于6位", Toast.LENGTH_SHORT).show();
                    } else {
                        reqPasswordFind(phone, passwordTxt.getText().toString(), codeTxt.getText().toString());
                    }
                }
            }
        });
    }

    private void reqPasswordFind(String phone, String password, String code) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .url("https://www.service.example/Api/changepassw")
                .addParam("password", password)
                .addParam("code", code)
                .addParam("phone", phone)
                .clazz(RespBase.class)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        ToastUtils.showShort(app, "密码修改成功");
                        go(LoginActivity.class);
                    }
                });
        app.addRequest(builder.build());
    }

    /**
     * 申请手机校验码
     */
    private void reqCheckCodeSend(final String phone) {
        // The button is disabled before the request so a second tap cannot resend while waiting;
        // onError enables it again.
        codeMsgWrap.setVisibility(View.GONE);
        codeBtn.setEnabled(false);
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .url("https://www.service.example/Api/sendcode")
                .addParam("phone", phone)
                .clazz(RespBase.class)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        codeBtn.setEnabled(true);
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase respBase) {
                        codeMsgWrap.setVisibility(View.VISIBLE);
                        codePhone.setText(phone);
                        doTimer();
                    }
                });
        app.addRequest(builder.build());
    }

    private void doTimer() {
        codeBtn.setEnabled(false);
        codeBtn.setTextColor(getResources().getColor(R.color.gray));

        // Ticks at 0 s, 1 s, and so on: the tick at 0 s shows 180 and the tick at 179 s shows 1.
        // At 180 s time is 0, so the button is restored and the task is cancelled, and time ends
        // at -1.
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so widget updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0) {
                            codeBtn.setTextColor(getResources().getColor(R.color.black));
                            codeBtn.setEnabled(true);
                            codeBtn.setText("获取校验码");
                            // Cancelling the task stops its ticks but leaves the Timer usable for
                            // a later countdown.
                            task.cancel();
                        } else {
                            codeBtn.setText(time + "秒后点击重发");
                        }

                        time--;
                    }
                });
            }
        };

        // Reset before scheduling so a repeat countdown starts at 180 again instead of the -1 left
        // by the last one.
        time = 180;
        timer.schedule(task, 0, 1000);
    }
}
