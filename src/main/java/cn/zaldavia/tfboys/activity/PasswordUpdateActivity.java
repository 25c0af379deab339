/*
 * Changes the password of a signed-in user. The save button checks that the old password is filled
 * in, that the new one has at least 6 characters and that the confirmation matches it exactly.
 * Only then does it post all three values with the user's id and token. On success it shows the
 * server's info message and closes; on error it shows the error and stays open.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class PasswordUpdateActivity extends BaseActivity {
    private EditText passwordTxt;
    private EditText passwordOldTxt;
    private EditText passwordCfmTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_update);
        initViews();
    }

    private void initViews() {
        showLeftBtn();

        setTitle("修改密码");

        passwordTxt = $(R.id.me_password_txt);
        passwordOldTxt = $(R.id.me_password_old_txt);
        passwordCfmTxt = $(R.id.me_passwormrd_confirm_txt);

        Button saveBtn = $(R.id.btn_save);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordOldTxt.getText().toString().equals("")) {
                    Toast.makeText(PasswordUpdateActivity.this, "请输入原始密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The length is counted in characters, so "12345" is refused and "123456"
                    // passes.
                    if (passwordTxt.getText().toString().equals("") || passwordTxt.getText().length() < 6) {
                        Toast.makeText(PasswordUpdateActivity.this, "密码长度不小于6位", Toast.LENGTH_SHORT).show();
                    } else {
                        // Exact, case-sensitive comparison of the confirmation with the new
                        // password.
                        if (!passwordCfmTxt.getText().toString().equals(passwordTxt.getText().toString())) {
                            Toast.makeText(PasswordUpdateActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            // The argument order is new, confirm, old, which matches the method's
                            // parameter order.
                            reqPasswordUpdate(passwordTxt.getText().toString(), passwordCfmTxt.getText().toString(),
                                    passwordOldTxt.getText().toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends old as "oldpassword" and the confirmation as "repassword"; the "type=password" query
     * in the URL travels with the posted fields.
     */
    private void reqPasswordUpdate(String password, String password_confirm, String old) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .url("https://www.service.example/Lapi/seaccount?type=password")
                .addParam("userid", "" + app.member.getId())
                .addParam("token", app.token)
                .addParam("password", password)
                .addParam("oldpassword", old)
                .addParam("repassword", password_confirm)
                .clazz(RespBase.class)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase respBase) {
                        // The toast shows the text from the response's getInfo.
                        ToastUtils.showShort(app, respBase.getInfo());

                        finish();
                    }
                });
        app.addRequest(builder.build());
    }
}
