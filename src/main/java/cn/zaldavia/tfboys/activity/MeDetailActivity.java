/*
 * Shows the logged-in member's profile as a list of item rows and lets the user change each field.
 * A tap in onClick either opens an editor activity for a result, shows a choice dialog, or starts
 * Weibo authorization; onActivityResult then copies the returned value into the shared member
 * object and its row. Sex goes to the server through reqInfoUpdate. The avatar passes through pick
 * or capture, then crop to a temp file, then upload in reqAvatarUpdate. Weibo binding runs
 * AuthListener, then a background UsersAPI call, then SinaRequestListener, then the handler's
 * message, and finally a server update.
 */
package cn.zaldavia.tfboys.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiMultipartRequest;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespUpload;
import cn.zaldavia.tfboys.entity.Member;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.module.sina.SinaUserInfo;
import cn.zaldavia.tfboys.module.sina.UsersAPI;
import cn.zaldavia.tfboys.utils.BaseUtil;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.ItemButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on. A result code not listed as a case there is
     * passed to the Weibo SSO handler, so a new editor needs its own case.
     */
    public static final int ITEM_ADDRESS_CODE = 100;
    public static final int ITEM_NAME_CODE = 101;
    public static final int ITEM_NICKNAME_CODE = 102;
    public static final int ITEM_SIGNATURE_CODE = 103;
    public static final int ITEM_AVATAR_IMG = 104;
    public static final int ITEM_AVATAR_CAPTURE = 105;
    public static final int ITEM_AVATAR_CUT = 106;
    public static final int ITEM_CODE_CODE = 107;
    public static final int ITEM_AGE_CODE = 108;
    public static final int ITEM_WEIBO_CODE = 109;
    private static final String SEX_HEADER = "性别";
    private static final String AVATAR_HEADER = "设置头像";
    /**
     * Both temp names are appended straight onto the cache directory string by getTempFile, so
     * each capture or crop overwrites the previous file of the same name.
     */
    private static final String TEMP_CAPTURE_JPG = "temp_capturea.jpg";
    private static final String TEMP_CUT_JPG = "temp_cut.jpg";
    private ItemButton phoneButton, addressButton, avatarButton, nameButton, nicknameButton, sexButton, signatureButton,
            weiboButton, mofangButton;
    /**
     * The order matters because a dialog index selects the entry, and that entry is sent to the
     * server and shown as is.
     */
    private String sexs[] = { "男", "女" };
    private String avatars[] = { "选择本地图片", "拍照" };
    private IWeiboShareAPI weiboShareAPI;
    // 授权认证,用于获取用户信息
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private SinaUserInfo userInfo;
    private Member member;
    /** 选择性别 **/
    private OnSelectedCallBack callBackSex = new OnSelectedCallBack() {
        @Override
        public void onSelected(int which) {
            String sex = sexs[which];
            reqInfoUpdate("sex", sex);
        }
    };
    /** 选择头像 **/
    private OnSelectedCallBack callBackAvatar = new OnSelectedCallBack() {
        @Override
        public void onSelected(int which) {
            // Index 0 is the first avatar choice, the local gallery; any other index uses the
            // camera. The camera is told to write into the temp capture file, which is why the
            // capture result is later read from that file and not from the returned intent.
            if (which == 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // resolveActivity returns null when no installed app handles the pick intent,
                // which avoids starting an activity that cannot be found.
                ComponentName componentName = intent.resolveActivity(app.getPackageManager());
                if (componentName == null) {
                    ToastUtils.showShort(app, "没有相关应用来处理");
                } else {
                    startActivityForResult(intent, ITEM_AVATAR_IMG);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                Uri tmpuri = getTempUri(TEMP_CAPTURE_JPG);
                if (tmpuri == null) {
                    Toast.makeText(MeDetailActivity.this, "创建临时文件失败！", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
                    startActivityForResult(intent, ITEM_AVATAR_CAPTURE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_detail);
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        // Views are bound and member is set only when logged in. Otherwise no row gets a listener,
        // so nothing that reads member can be reached from a tap.
        if (app.login) {
            member = app.member;
            // initViews must run before setValues, since setValues writes into the fields that
            // initViews assigns.
            initViews();
            setValues();
        }
    }

    private void initViews() {
        addressButton = $(R.id.tab_me_change_address);
        avatarButton = $(R.id.tab_me_change_avatar);
        phoneButton = $(R.id.tab_me_phone);
        mofangButton = $(R.id.tab_me_change_mofang);
        nameButton = $(R.id.tab_me_change_name);
        nicknameButton = $(R.id.tab_me_change_nickname);
        sexButton = $(R.id.tab_me_change_sex);
        signatureButton = $(R.id.tab_me_change_signature);
        weiboButton = $(R.id.tab_me_change_weibo);

        addressButton.setOnClickListener(this);
        avatarButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        mofangButton.setOnClickListener(this);
        nameButton.setOnClickListener(this);
        nicknameButton.setOnClickListener(this);
        sexButton.setOnClickListener(this);
        signatureButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        ((ItemButton) $(R.id.tab_me_change_code)).setOnClickListener(this);
        ((ItemButton) $(R.id.tab_me_change_age)).setOnClickListener(this);

        ImageButton btnBack = $(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tab_me_change_address: {
            Intent intent = new Intent(MeDetailActivity.this, AddressPickerActivity.class);
            startActivityForResult(intent, ITEM_ADDRESS_CODE);
            break;
        }
        // The code editor opens only while the code is empty. Once a value is saved, taps on this
        // row do nothing, and the extra passed is always empty.
        case R.id.tab_me_change_code:
            // 编号为空时才可修改
            if (TextUtils.isEmpty(member.getCode())) {
                Intent intent = new Intent(MeDetailActivity.this, MeItemUpdateActivity.class);
                intent.putExtra("value", member.getCode());
                intent.putExtra("code", ITEM_CODE_CODE);
                startActivityForResult(intent, ITEM_CODE_CODE);
            }
            break;
        case R.id.tab_me_change_age: {
            Intent intent = new Intent(MeDetailActivity.this, MeItemUpdateActivity.class);
            intent.putExtra("value", member.getAge());
            intent.putExtra("code", ITEM_AGE_CODE);
            startActivityForResult(intent, ITEM_AGE_CODE);
            break;
        }
        case R.id.tab_me_phone:
            checkLoginAndGo(PhoneEditActivity.class);
            break;
        case R.id.tab_me_change_nickname: {
            Intent intent = new Intent(MeDetailActivity.this, MeItemUpdateActivity.class);
            intent.putExtra("value", nicknameButton.getText());
            intent.putExtra("code", ITEM_NICKNAME_CODE);
            startActivityForResult(intent, ITEM_NICKNAME_CODE);
            break;
        }
        // Each tap builds a fresh AuthInfo and SsoHandler. The handler is kept in a field because
        // the default branch of onActivityResult forwards the SSO result to it.
        case R.id.tab_me_change_weibo: {
            mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.site.example",
                    Constant.SINA_SCOPE);
            mSsoHandler = new SsoHandler(MeDetailActivity.this, mAuthInfo);
            mSsoHandler.authorize(new AuthListener());
            break;
        }
        // Like the code row, the real name can be entered only once; when it is non-empty the tap
        // is ignored.
        case R.id.tab_me_change_name:
            if (TextUtils.isEmpty(member.getTruename())) {
                Intent intent = new Intent(MeDetailActivity.this, MeItemUpdateActivity.class);
                intent.putExtra("value", nameButton.getText());
                intent.putExtra("code", ITEM_NAME_CODE);
                startActivityForResult(intent, ITEM_NAME_CODE);
            }
            break;
        case R.id.tab_me_change_avatar:
            alertSelector(AVATAR_HEADER, avatars, callBackAvatar);
            break;
        case R.id.tab_me_change_sex: {
            alertSelector(SEX_HEADER, sexs, callBackSex);
            break;
        }
        case R.id.tab_me_change_signature: {
            Intent intent = new Intent(MeDetailActivity.this, MeItemUpdateActivity.class);
            // The placeholder shown for an empty intro is turned back into an empty string, so the
            // editor does not start with the placeholder as its value.
            intent.putExtra("value", "用户很懒，没留下简介".equalsIgnoreCase(signatureButton.getText()) ? "" : signatureButton
                    .getText());
            intent.putExtra("code", ITEM_SIGNATURE_CODE);
            startActivityForResult(intent, ITEM_SIGNATURE_CODE);
            break;
        }
        }
    }

    private void setValues() {
        // When an address exists, the row shows the province, a space, then the address. After an
        // edit, onActivityResult shows the returned string alone.
        addressButton
                .setText(TextUtils.isEmpty(member.getAddress()) ? "未填写" : member.getS_province() + " " + member.getAddress());
        phoneButton.setText(member.getPhone());
        mofangButton.setText(member.getId() + "");
        nameButton.setText(TextUtils.isEmpty(member.getTruename()) ? "未填写" : member.getTruename());
        signatureButton.setText(TextUtils.isEmpty(member.getIntro()) ? "用户很懒，没留下简介" : member.getIntro());
        // Both null and "" fall back to the unfilled label, matching what TextUtils.isEmpty does
        // on the other rows.
        nicknameButton.setText(member.getNickname() == null ? "未填写" : ((member.getNickname().equals("") ? "未填写" : member
                .getNickname())));
        weiboButton.setText(TextUtils.isEmpty(member.getWeibo()) ? "未绑定" : member.getWeibo());
        ((ItemButton) $(R.id.tab_me_change_age)).setText(TextUtils.isEmpty(member.getAge()) ? "未填写" : member.getAge());
        ((ItemButton) $(R.id.tab_me_change_code)).setText(TextUtils.isEmpty(member.getCode()) ? "未填写" : member.getCode());
        // 用户名只显示，不可修改
        ((ItemButton) $(R.id.tab_me_change_username)).setText(TextUtils.isEmpty(member.getUsername()) ? "未填写" : member
                .getUsername());
        // 设置性别
        String sex = member.getSex();
        sexButton.setText(sex);
        // 设置头像
        Glide.with(this).load(member.getAvatar()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.ic_launcher)
                .centerCrop().crossFade().into(avatarButton.getIcon());
    }

    /**
     * A null uri does nothing. The crop request asks for a 1:1 area scaled to 300 by 300 pixels.
     * With return-data set to false, the crop app writes the image into the temp cut file instead
     * of returning a bitmap, and ITEM_AVATAR_CUT later reads that file.
     */
    private void openCutImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", false);

            Uri tmpuri = getTempUri(TEMP_CUT_JPG);
            // If the temp uri is null, the user is told and no crop starts, so no upload follows.
            if (tmpuri == null) {
                Toast.makeText(this, "创建临时文件失败！", Toast.LENGTH_SHORT).show();
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                startActivityForResult(intent, ITEM_AVATAR_CUT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Cancelled editors, pickers and crops leave member and the
        // rows unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ITEM_ADDRESS_CODE: {
                // These cases read extras from data, so they depend on the editor activities
                // returning an intent with the result.
                String value = data.getStringExtra(Constant.KEY_ADDRESS);
                member.setAddress(value);
                addressButton.setText(value);
                break;
            }
            case ITEM_NAME_CODE: {
                // Name, nickname, signature, code and age are written only to the local member and
                // row here; no request is sent from this method for them.
                String value = data.getStringExtra("value");
                member.setTruename(value);
                nameButton.setText(value);
                break;
            }
            case ITEM_NICKNAME_CODE: {
                String value = data.getStringExtra("value");
                member.setNickname(value);
                nicknameButton.setText(value);
                break;
            }
            case ITEM_SIGNATURE_CODE: {
                String value = data.getStringExtra("value");
                member.setIntro(value);
                signatureButton.setText(value);
                break;
            }
            case ITEM_AVATAR_IMG: {
                // The gallery returns the chosen image's uri in the result intent, and that uri
                // goes straight to cropping.
                Uri uri = data.getData();
                openCutImage(uri);
                break;
            }
            case ITEM_AVATAR_CAPTURE: {
                // The camera wrote to the file given in EXTRA_OUTPUT, so the uri is rebuilt from
                // the same temp name rather than read from data.
                Uri uri = getTempUri(TEMP_CAPTURE_JPG);
                openCutImage(uri);
                break;
            }
            case ITEM_AVATAR_CUT:
                // The crop app saved its output to this file, which is then uploaded as the new
                // avatar.
                File file = getTempFile(TEMP_CUT_JPG);
                if (file != null) {
                    reqAvatarUpdate(file);
                }
                break;
            case ITEM_CODE_CODE:
                String value = data.getStringExtra("value");
                member.setCode(value);
                ((ItemButton) $(R.id.tab_me_change_code)).setText(value);
                break;
            case ITEM_AGE_CODE:
                String age = data.getStringExtra("value");
                member.setAge(age);
                ((ItemButton) $(R.id.tab_me_change_age)).setText(age);
                break;
            case ITEM_WEIBO_CODE:
                break;
            // Any unknown request code with data goes to the SSO handler, but only if the Weibo
            // row was tapped earlier and created one.
            default:
                // SSO 授权回调
                if (data != null) {
                    if (mSsoHandler != null) {
                        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                }
                break;
            }
        }
    }

    /** 更新用户个人信息 **/
    private void reqInfoUpdate(final String key, final String value) {
        // Posts the user id, session token and one key/value pair to the profile endpoint. On
        // success, local state changes only when the key is "sex", which is the only key its one
        // caller passes.
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {

        }.post().url("https://www.site.example/Lapi/updateuserinfo").addParam("userid", app.member.getId() + "").addParam("token", app.token)
                .addParam(key, value).clazz(RespBase.class).handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        // Failures only show the server's error text; the row keeps its old value
                        // because it is changed only in onSuccess.
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        if (key.equals("sex")) {
                            member.setSex(value);
                            sexButton.setText(value);
                        }
                    }
                });
        app.addRequest(builder.build());
    }

    /** 更新用户头像 **/
    private void reqAvatarUpdate(File file) {
        // Does nothing when logged out. The cropped file is sent as a multipart part named
        // "$_files"; no user id or token parameter is added in this builder.
        if (app.login) {
            ApiMultipartRequest.Builder<RespUpload> builder = new ApiMultipartRequest.Builder<RespUpload>() {
            }.url("https://www.site.example/Lapi/updateuserpic").addFile("$_files", file).handler(new ApiHandler<RespUpload>() {
                @Override
                protected void onError(int code, String error) {
                    ToastUtils.showShort(app, error);
                }

                @Override
                public void onSuccess(RespUpload resp) {
                    // A missing response or an empty path counts as a failed upload. For example,
                    // a success response with path "" shows the error toast and keeps the old
                    // icon.
                    if (resp == null || TextUtils.isEmpty(resp.path)) {
                        ToastUtils.showShort(app, "上传头像错误，请稍后再试！");
                    } else {
                        // 更新头像url
                        Glide.with(MeDetailActivity.this).load(resp.path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .centerCrop().crossFade().into(avatarButton.getIcon());
                        // The returned path is stored as userpic, while setValues loads the icon
                        // from getAvatar.
                        member.setUserpic(resp.path);
                    }
                }
            });
            app.addRequest(builder.build());
        }
    }

    /**
     * Receives the Weibo user JSON and reads idstr, name and avatar_hd. getString throws
     * JSONException if any key is missing, and that is caught here, so the binding step never
     * starts.
     */
    public class SinaRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String idStr = jsonObject.getString("idstr");
                String name = jsonObject.getString("name");
                String avatarHd = jsonObject.getString("avatar_hd");

                // 认证成功后绑定微博;
                userInfo = new SinaUserInfo();
                userInfo.setUid(idStr);
                userInfo.setName(name);
                userInfo.setAvatarHd(avatarHd);
                // 绑定微博用户名
                Message message = Message.obtain();
                // What 1 is the only message the handler acts on. userInfo is filled in before
                // sending, so handleMessage can read it.
                message.what = 1;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The toast uses context and the exception message directly; the failure also goes to
            // the log.
            Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("mylog", "Auth exception : " + e.getMessage());
        }

    }

    /**
     * A Handler made with no Looper binds to the thread that creates it, which is the activity's
     * thread, so handleMessage touches the views and the request queue there and not on the
     * user-info thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {// 绑定微博用户名
                // Sends the bound Weibo name to the same update endpoint, with the id and token,
                // as a GET. The local member and row change only after the server reports success.
                ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {

                }.get().url("https://www.site.example/Lapi/updateuserinfo").addParam("userid", app.member.getId() + "")
                        .addParam("token", app.token).addParam("weibo", userInfo.getName()).clazz(RespBase.class)
                        .handler(new ApiHandler<RespBase>() {
                            @Override
                            protected void onError(int code, String error) {
                                ToastUtils.showShort(app, error);
                            }

                            @Override
                            public void onSuccess(RespBase respBase) {
                                member.setWeibo(userInfo.getName());
                                weiboButton.setText(userInfo.getName());
                            }
                        });
                app.addRequest(builder.build());

                // Logs the uid, name and HD avatar url fetched from Weibo; only the name is sent
                // to the server.
                Logger.e("sso code:" + "用户id:" + userInfo.getUid() + "\n用户名：" + userInfo.getName() + "\n用户头像url:"
                        + userInfo.getAvatarHd());
            }
        }

    };

    /**
     * Handles the authorization result. A valid token starts a background thread that asks
     * UsersAPI for the user's profile with SinaRequestListener as the callback. An invalid session
     * only logs the code returned in the bundle.
     */
    class AuthListener implements WeiboAuthListener {
        Oauth2AccessToken mAccessToken;

        @Override
        public void onComplete(Bundle values) {
            Logger.e("onComplete:");
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The token parsed from the bundle decides the branch; isSessionValid checks that the
            // token holds a valid session.
            if (mAccessToken.isSessionValid()) {
                Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();

                // 在后台线程中获取微博用户信息
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        UsersAPI usersAPI = new UsersAPI(context, "YOUR_WEIBO_APP_KEY", mAccessToken);
                        // The uid comes back as a string and is parsed into the long that
                        // UsersAPI.show takes.
                        usersAPI.show(Long.valueOf(mAccessToken.getUid()).longValue(), new SinaRequestListener());
                    }
                }).start();
            } else {
                // A missing code key yields "" because of the default argument, so the log line
                // still prints.
                String code = values.getString("code", "");
                Logger.e("sso code:" + code);
            }
        }

        @Override
        public void onCancel() {
            Logger.e("onCancel:");
            // Cancelling only shows a toast; mSsoHandler stays set until the next tap replaces it.
            Toast.makeText(MeDetailActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Logger.e("onWeiboException:");
            e.printStackTrace();
            Toast.makeText(MeDetailActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    private File getTempFile(String name) {
        // The name is concatenated onto the cache path with no separator added, so the result
        // depends on how BaseUtil.getDiskCacheDir formats its path.
        String path = BaseUtil.getDiskCacheDir(this);
        return new File(path + name);
    }

    private Uri getTempUri(String name) {
        File f = getTempFile(name);
        // Uri.fromFile yields a file uri, which is what the camera and crop intents get as their
        // output target.
        return f == null ? null : Uri.fromFile(f);
    }
}
