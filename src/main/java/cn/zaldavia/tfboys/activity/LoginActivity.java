/*
 * Login screen that checks the account and password locally, then posts them with the stored
 * client id to the login endpoint. On a complete reply it saves the token, username and member id
 * to config, marks the app logged in with the same values, and finishes. Above the form a 16:9 ad
 * banner, filled from a separate ad request, cycles only between onResume and onPause; tapping an
 * ad with a URL opens it in BrowserActivity. Back closes every activity tracked by
 * ActivitiesManager before the default handling.
 */
package cn.zaldavia.tfboys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.api.resp.RespLogin;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.ActivitiesManager;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;

/**
 * 类名称：LoginActivity
 * 类描述：登录界面
 */
public class LoginActivity extends BaseActivity
        implements AdvImgViewPager.IAdvItemClickListener{

    private long latestBackTime = 0;

    private AdvImgViewPager advImgViewPager;
    private EditText etAccount;

    private EditText etPassword;

    /**
     * Filled by checkAccount and read by reqLogin, so checkAccount must run first; the login click
     * listener keeps that order.
     */
    private String szAccount;
    private String szPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");

        advImgViewPager = $(R.id.viewpager_advimg);
        etAccount = $(R.id.et_account);
        etPassword = $(R.id.et_password);
        Button btnLogin = $(R.id.btn_login);
        Button btnRegister = $(R.id.btn_register);
        TextView tvForgetPassword = $(R.id.forget_password);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAccount()) {
                    reqLogin();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.toast_phone_or_pwd_format_err, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRegister();
            }
        });
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, PasswordFindActivity.class));
            }
        });

        initAdvImgViewPager();
        reqAd();
    }

    @Override
    public void onBackPressed() {
        // Closes every tracked activity first, then lets default back handling finish this one.
        ActivitiesManager.getInstance().closeAllActivity();
        super.onBackPressed();
    }

    private void initAdvImgViewPager() {
        int width = ScreenUtils.getScreenWidth(app);
        // Integer division happens before Math.round, so a 1080-pixel width gives 9720 / 16 = 607
        // pixels high.
        int height = Math.round((width * 9) / 16);
        // The cast requires the banner's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) advImgViewPager.getLayoutParams();
        params.width = width;
        params.height = height;
        advImgViewPager.setLayoutParams(params);
        advImgViewPager.setInterval(Constant.AD_IMG_INTERVAL);
        advImgViewPager.setAdvItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        advImgViewPager.stopPlay();
    }

    @Override
    public void onResume() {
        Logger.i("onResume:");
        super.onResume();
        // Paired with stopPlay in onPause so the banner cycles only while the screen is in the
        // foreground.
        advImgViewPager.startPlay();
    }


    @Override
    public void onPause() {
        super.onPause();
        advImgViewPager.stopPlay();
    }

    @Override
    public void onAdvItemClick(Adv adv) {
        // Taps on a null ad or one without a URL are ignored, so no browser opens with an empty
        // address.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra(Constant.KEY_TITLE, adv.getName());
            intent.putExtra(Constant.KEY_URL, adv.getUrl());
            startActivity(intent);
        }
    }

    private void reqAd() {
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }.get()
                .url("http://www.app-backend.example/Api/getpics")
                .addParam("cid", "97")
                .handler(new ApiHandler<ListResp<Adv>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(ListResp<Adv> resp) {
                        // Playback is stopped while the ad list is swapped and restarted
                        // afterwards, so cycling resumes over the new list.
                        advImgViewPager.stopPlay();
                        advImgViewPager.setAdvs(resp.data);
                        advImgViewPager.startPlay();
                    }
                });
        app.addRequest(builder);
    }

    private void reqLogin() {
        // Sends the trimmed values captured by checkAccount, plus the client id held in config.
        ApiRequest.Builder<RespLogin> builder = new ApiRequest.Builder<RespLogin>() {
        }.post()
                .url("https://www.app-backend.example/Api/login")
                .addParam("username", szAccount)
                .addParam("password", szPassword)
                .addParam("clientid",config.getClientId())
                .handler(new ApiHandler<RespLogin>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespLogin resp) {
                        // Success needs a non-null body, non-null userinfo and a non-empty token;
                        // anything less is treated as bad server data and nothing is stored.
                        if (resp == null || resp.userinfo == null || TextUtils.isEmpty(resp.token)) {
                            ToastUtils.showShort(app, "服务器数据错误");
                        } else {
                            // Persisted to config and mirrored into the app's in-memory fields, so
                            // the login survives restarts and is visible at once.
                            config.setToken(resp.token);
                            config.setMemberUsername(resp.userinfo.getUsername());
                            // Appending "" turns the id into the String that setMemberId receives.
                            config.setMemberId(resp.userinfo.getId()+"");

                            //登录状态
                            app.login = true;
                            app.token = resp.token;
                            app.member = resp.userinfo;

                            // Closing this screen returns the user to whatever activity opened the
                            // login.
                            finish();
                        }

                    }

                });
        app.addRequest(builder.build());
    }


    private boolean checkAccount() {
        // Both values are trimmed before checking, so " 12345 " becomes "12345", length 5, and
        // fails the six-character minimum.
        szAccount = etAccount.getText().toString().trim();
        szPassword = etPassword.getText().toString().trim();
        if (!TextUtils.isEmpty(szAccount) && !TextUtils.isEmpty(szPassword) && szPassword.length() >= 6) {
            return true;
        }
        return false;
    }

    private void toRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }
}
