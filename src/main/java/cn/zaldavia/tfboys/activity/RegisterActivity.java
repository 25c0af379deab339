/*
 * Collects registration details, checks them locally and posts them to the server, while an advert
 * carousel rotates above the form. onCreate binds the inputs, routes every button to onClick,
 * sizes the carousel and requests adverts. Sending a phone or email code is a separate request;
 * register checks the fields in a fixed order and asks for confirmation, and only then does
 * doRegister post them. A successful reply logs the user in by writing the token and member into
 * config and the app, then hands over to cacheDataAndToMainActivity. Carousel playback starts in
 * onResume and stops in onPause and onDestroy.
 */
package cn.zaldavia.tfboys.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespLogin;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.ScreenUtils;
import cn.zaldavia.tfboys.utils.StringUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.AdvImgViewPager;
import cn.zaldavia.tfboys.widget.LoadingDialog;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, AdvImgViewPager.IAdvItemClickListener {

    private EditText mSfcode;
    private EditText mUserName;
    private EditText mTruename;
    private EditText mEmailCode;
    private EditText mRePassword;
    private EditText mPhone;
    private EditText mVCode;
    private EditText mPassword;
    private Button mRegisterBtn;
    private LoadingDialog dialog;

    private AdvImgViewPager advImgViewPager;

    /**
     * Copies of the form values taken by register and doRegister; doRegister reads the inputs
     * again rather than relying on them.
     */
    private String nickname;
    private String username;
    private String sfcode;
    private String truename;
    private String password;
    private String repassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        advImgViewPager = $(R.id.viewpager_advimg);
        mUserName = (EditText) findViewById(R.id.register_user_edit);
        mPassword = (EditText) findViewById(R.id.et_password);
        mTruename = (EditText) findViewById(R.id.et_truename);
        mEmailCode = (EditText) findViewById(R.id.et_emailcode);
        mSfcode = (EditText) findViewById(R.id.et_sfcode);
        mRePassword = (EditText) findViewById(R.id.et_password_confirm);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mVCode = (EditText) findViewById(R.id.et_code);
        mRegisterBtn = (Button) findViewById(R.id.register_register_btn);
        mRegisterBtn.setOnClickListener(this);

        ((TextView) $(R.id.tv_xieyi)).setOnClickListener(this);
        ((Button) $(R.id.btn_sendemailcode)).setOnClickListener(this);
        ((Button) $(R.id.btn_sendcode)).setOnClickListener(this);
        ((Button) $(R.id.btn_register)).setOnClickListener(this);
        setTitle("用户注册");
        showLeftBtn();
        initAdvImgViewPager();
        reqAd();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendcode:
                sendCode();
                break;
            // The btn_register button closes this screen without registering; the submit button is
            // register_register_btn.
            case R.id.btn_register:
                finish();
                break;
            case R.id.btn_sendemailcode:
                sendEmailCode();
                break;
            case R.id.tv_xieyi:
                // Opens the user agreement page in the in-app browser.
                BrowserActivity.show(this, "用户协议", "http://www.starapp.example/m/xieyi.html");
                break;
            case R.id.register_register_btn:
                register();
                break;
        }
    }


    /**
     * 初始化图片广告
     */
    private void initAdvImgViewPager() {
        int width = ScreenUtils.getScreenWidth(app);
        // Height follows a 16:9 ratio; the arithmetic is integer, so a 1080 px width gives 9720 /
        // 16 = 607 with the fraction dropped before Math.round.
        int height = Math.round(width * 9 / 16);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) advImgViewPager.getLayoutParams();
        lps.width = width;
        lps.height = height;
        //设置容器的大小
        advImgViewPager.setLayoutParams(lps);
        // The rotation interval comes from Constant.AD_IMG_INTERVAL; playback itself only starts
        // in onResume.
        advImgViewPager.setInterval(Constant.AD_IMG_INTERVAL);
        //设置广告点击事件
        advImgViewPager.setAdvItemClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here as well as in onPause keeps the carousel from cycling once the activity is
        // gone.
        advImgViewPager.stopPlay();
    }

    @Override
    public void onResume() {
        Logger.i("onResume:");
        super.onResume();
        // Restarts the rotation each time the screen returns, pairing with the stop in onPause.
        advImgViewPager.startPlay();
    }

    /**
     * 当Activity不可见的时候停止切换
     */
    @Override
    public void onPause() {
        super.onPause();
        advImgViewPager.stopPlay();
    }

    /**
     * 广告点击事件
     */
    @Override
    public void onAdvItemClick(Adv adv) {
        // A null advert or one with no URL does nothing; others open in BrowserActivity with the
        // advert name as title.
        if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
            Intent intent = new Intent(app, BrowserActivity.class);
            intent.putExtra(Constant.KEY_TITLE, adv.getName());
            intent.putExtra(Constant.KEY_URL, adv.getUrl());
            startActivity(intent);
        }
    }


    /**
     * Fetches the advert list for this page; an error only shows a toast and leaves the carousel
     * as it was.
     */
    private void reqAd() {
        ApiRequest.Builder<ListResp<Adv>> builder = new ApiRequest.Builder<ListResp<Adv>>() {
        }
                .get()
                .url("http://www.starapp.example/Api/getpics")
                .addParam("cid", "97")
                .handler(new ApiHandler<ListResp<Adv>>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    protected void onSuccess(ListResp<Adv> resp) {
                        if (resp == null) {
                            return;
                        }
                        // Playback is stopped while the list is swapped and restarted afterwards,
                        // so the rotation runs over the new adverts.
                        advImgViewPager.stopPlay();
                        advImgViewPager.setAdvs(resp.data);
                        advImgViewPager.startPlay();
                    }
                });

        app.addRequest(builder);
    }


    /**
     * 发送验证码
     */
    public void sendCode() {
        // An empty number gets a short toast, a malformed one a tips warning; only a valid mobile
        // number is posted.
        String phone = mPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            showTips(R.drawable.tips_warning, "请输入正确的手机号码");
            return;
        }
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .url("https://www.starapp.example/Api/sendcode")
                .addParam("phone", phone)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        // Three outcomes: no body shows a server-data error, a reply with isError
                        // false shows success, and an error reply shows the server's own info
                        // text.
                        if (resp == null) {
                            ToastUtils.showShort(app, "服务器数据错误");
                        } else if (!resp.isError()) {
                            ToastUtils.showShort(app, "发送成功!");
                        } else {
                            ToastUtils.showShort(app, resp.getInfo());
                        }
                    }

                });
        app.addRequest(builder.build());

    }

    /**
     * 发送email验证码
     */
    public void sendEmailCode() {
        // The email is read from the user-name field, since registration uses the email as the
        // user name.
        String email = mUserName.getText().toString();
        if (TextUtils.isEmpty(email)) {
            showToast("请输入邮箱地址");
            return;
        }
        if (!StringUtils.isEmail(email)) {
            showTips(R.drawable.tips_warning, "请输入正确的邮箱地址");
            return;
        }
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .url("https://www.starapp.example/Api/sendemailcode")
                .addParam("email", email)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        if (resp == null) {
                            ToastUtils.showShort(app, "服务器数据错误");
                        } else if (!resp.isError()) {
                            ToastUtils.showShort(app, "发送成功!");
                        } else {
                            ToastUtils.showShort(app, resp.getInfo());
                        }
                    }

                });
        app.addRequest(builder.build());

    }


    /**
     *注册
     */
    public void register() {
        // Reads every input up front, then checks in a fixed order and stops at the first failure:
        // user name, email code, real name, ID number, phone code, email format of the user name,
        // phone format, blank passwords, then whether they match. For example, a filled form whose
        // user name is not an email stops at the email tip before the phone is checked.
        username = mUserName.getText().toString();

        String email = mUserName.getText().toString();
        truename = mTruename.getText().toString();
        sfcode = mSfcode.getText().toString();
        password = mPassword.getText().toString();

        repassword = mRePassword.getText().toString();

        String phone = mPhone.getText().toString();
        String code = mVCode.getText().toString();

        String emailcode = mEmailCode.getText().toString();

        if (TextUtils.isEmpty(username)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(emailcode)) {
            showToast("请输入邮箱验证码");
            return;
        }
        if (TextUtils.isEmpty(truename)) {
            showToast("请输入真实姓名");
            return;
        }

        if (TextUtils.isEmpty(sfcode)) {
            showToast("请输入身份证号码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入手机验证码");
            return;
        }
        if (!StringUtils.isEmail(email)) {
            showTips(R.drawable.tips_warning, "请使用email做为用户名");
            return;
        }
        if (!StringUtils.isMobileNO(phone)) {
            showTips(R.drawable.tips_warning, "请输入正确的手机号码");
            return;
        }

        // The user name cannot be empty by now; this is where an empty password or confirmation is
        // first caught.
        if ("".equals(username) || "".equals(password) || "".equals(repassword)) {
            showTips(R.drawable.tips_warning, "用户名或者密码不能为空，\n请输入后再登录！");
            return;
        }

        if (!password.equals(repassword)) {
            showTips(R.drawable.tips_warning, "两次输入的密码不一致!");
            return;
        }
        // The dialog warns that the name and ID cannot be changed later; only its confirm button
        // sends the request, and the neutral button just closes it.
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("姓名/身份证信息提交后不能修改，\r请务必填写真实信息?")
                .setPositiveButton("确认注册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // The button is disabled before sending so it cannot fire a second
                        // request; both reply handlers in doRegister enable it again.
                        mRegisterBtn.setEnabled(false);
                        doRegister();
                    }
                }).setNeutralButton("返回修改", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }


    private void doRegister() {
        // Kept in a field so the reply handlers can dismiss it.
        dialog = new LoadingDialog(this, "正在注册...");
        dialog.show();
        username = mUserName.getText().toString();
        password = mPassword.getText().toString();
        truename = mTruename.getText().toString();
        sfcode = mSfcode.getText().toString();
        repassword = mRePassword.getText().toString();
        // The nickname is the phone number as typed.
        nickname = mPhone.getText().toString();
        String phone = mPhone.getText().toString();
        String code = mVCode.getText().toString();
        String emailcode = mEmailCode.getText().toString();
        // Parameter names differ from the fields: the ID number goes as code, the SMS code as
        // phonecode, and clientid comes from config.
        ApiRequest.Builder<RespLogin> builder = new ApiRequest.Builder<RespLogin>() {}
                .post()
                .addParam("username", username)
                .addParam("truename", truename)
                .addParam("code", sfcode)
                .addParam("password", password)
                .addParam("repassword", repassword)
                .addParam("nickname", nickname)
                .addParam("phone", phone)
                .addParam("phonecode", code)
                .addParam("emailcode", emailcode)
                .addParam("clientid", config.getClientId())
                .url("https://www.starapp.example/Api/reg")
                .handler(new ApiHandler<RespLogin>() {
                    @Override
                    protected void onError(int code, String error) {
                        // Dismiss and re-enable come first in both handlers, so a failure leaves
                        // the form usable for another attempt.
                        dialog.dismiss();
                        mRegisterBtn.setEnabled(true);
                        showToast(error);
                    }

                    @Override
                    protected void onSuccess(RespLogin resp) {
                        dialog.dismiss();
                        mRegisterBtn.setEnabled(true);

                        // Login needs a body, a userinfo and a non-empty token; anything less is
                        // reported as a server-data error and nothing is stored.
                        if (resp != null && resp.userinfo != null && !TextUtils.isEmpty(resp.token)) {

                            // The token and member identity go into config, then the same values
                            // into the app fields, before handing over to
                            // cacheDataAndToMainActivity.
                            config.setToken(resp.token);
                            config.setMemberUsername(resp.userinfo.getUsername());
                            config.setMemberId(resp.userinfo.getId() + "");

                            app.login = true;
                            app.token = resp.token;
                            app.member = resp.userinfo;
                            app.cacheDataAndToMainActivity(RegisterActivity.this);
                        } else {
                            ToastUtils.showShort(app, "服务器数据错误");
                        }
                    }

                });
        app.addRequest(builder);
    }




}
