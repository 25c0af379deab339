/*
 * Runs a sign-up form with six photo slots. Tapping a slot remembers that ImageView and opens
 * PickPhoto. The file path that comes back is uploaded as a multipart request, and the server path
 * in the reply is both shown in the slot with Glide and stored in the field tied to that slot's
 * id. Saving checks six text inputs, disables the button and posts the inputs along with the
 * stored paths. Either server callback closes the loading dialog and re-enables the button, and a
 * non-null reply closes the screen.
 */
package cn.zaldavia.tfboys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiMultipartRequest;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespUpload;
import cn.zaldavia.tfboys.log.Logger;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.LoadingDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class LxsbmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set when a slot is tapped and read when the picker returns, so it links onClick to
     * onActivityResult; tapping a second slot before the first result arrives retargets the
     * upload.
     */
    private ImageView curImage;
    /**
     * A new dialog is built on each save and dismissed by both handler callbacks in doSave.
     */
    private LoadingDialog dialog;


    /**
     * Paths start as empty strings, so doSave sends a slot that was never uploaded as an empty
     * parameter rather than null.
     */
    private String qspic1 = "";
    private String qspic2 = "";
    private String qspic3 = "";
    private String qspic4 = "";

    private String mgpic1 = "";
    private String mgpic2 = "";
    private String mgpic3 = "";
    private String mgpic4 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxsbm);

        ((ImageView) $(R.id.iv_qspic1)).setOnClickListener(this);
        ((ImageView) $(R.id.iv_qspic2)).setOnClickListener(this);
        ((ImageView) $(R.id.iv_qspic3)).setOnClickListener(this);
        ((ImageView) $(R.id.iv_mgpic1)).setOnClickListener(this);
        ((ImageView) $(R.id.iv_mgpic2)).setOnClickListener(this);
        ((ImageView) $(R.id.iv_mgpic3)).setOnClickListener(this);
        ((Button) $(R.id.btn_save)).setOnClickListener(this);


        setTitle("练习生报名");
        showLeftBtn();
    }

    @Override
    public void onClick(View v) {
        // All six photo slots share one branch and differ only in the view that is stored.
        switch (v.getId()) {
            case R.id.btn_save:
                register();
                break;
            case R.id.iv_qspic1:
            case R.id.iv_qspic2:
            case R.id.iv_qspic3:
            case R.id.iv_mgpic1:
            case R.id.iv_mgpic2:
            case R.id.iv_mgpic3:
                curImage = (ImageView) v;
                Intent intent = new Intent(this, PickPhoto.class);
                // The crop flag and the 600 by 400 size are passed as extras for PickPhoto to
                // read.
                intent.putExtra("isCorp", true);
                intent.putExtra("width", 600);
                intent.putExtra("height", 400);
                startActivityForResult(intent, Constant.REQUESTCODE_PICKPHOTO);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing data intent falls through, leaving the slot and its stored
        // path unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case Constant.REQUESTCODE_PICKPHOTO:
                    if (resultCode == RESULT_OK && data != null) {
                        // The "big" extra holds the local file path that is uploaded, and curImage
                        // decides which slot receives the result.
                        String mFileUploadPath = data.getStringExtra("big");
                        uploadPhoto(curImage, mFileUploadPath);
                    }
                    break;
            }
        }

    }

    /**
     * Uploads the file under the form key "file" and queues the request on the app; the slot is
     * updated only later, in onSuccess, so a failed upload only shows a toast.
     */
    private void uploadPhoto(final ImageView imageView, final String path) {
        Logger.d(path);
        File file = new File(path);
        ApiMultipartRequest.Builder<RespUpload> request = new ApiMultipartRequest.Builder<RespUpload>() {
        }
                .url("http://www.fanclub.example/Lapi/updatepic")
                .addFile("file", file)
                .handler(new ApiHandler<RespUpload>() {

                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.showShort(app, "error:" + error);
                    }

                    @Override
                    public void onSuccess(RespUpload result) {
                        // A null reply or an empty path leaves both the image and the stored field
                        // untouched.
                        if (result != null && !TextUtils.isEmpty(result.path)) {
                            Glide.with(context).load(result.path).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade().into(imageView);
                            // The view id picks the field; for example, a result for iv_mgpic2 is
                            // stored in mgpic2 and sent later as the mgpic2 parameter.
                            switch (imageView.getId()) {
                                case R.id.iv_qspic1:
                                    qspic1 = result.path;
                                    break;
                                case R.id.iv_qspic2:
                                    qspic2 = result.path;
                                    break;
                                case R.id.iv_qspic3:
                                    qspic3 = result.path;
                                    break;

                                case R.id.iv_mgpic1:
                                    mgpic1 = result.path;
                                    break;
                                case R.id.iv_mgpic2:
                                    mgpic2 = result.path;
                                    break;
                                case R.id.iv_mgpic3:
                                    mgpic3 = result.path;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        app.addRequest(request.build());
    }

    /**
     * Checks name, ID number, email, address, age and phone in that order, and stops at the first
     * empty one with its own prompt. Only emptiness is checked, and the photo slots are not
     * required.
     */
    public void register() {
        if (TextUtils.isEmpty(((EditText) $(R.id.et_name)).getText().toString())) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(((EditText) $(R.id.et_cid)).getText())) {
            showToast("请输入身份证");
            return;
        }
        if (TextUtils.isEmpty(((EditText) $(R.id.et_email)).getText())) {
            showToast("请输入邮箱");
            return;
        }
        if (TextUtils.isEmpty(((EditText) $(R.id.et_address)).getText())) {
            showToast("请输入地址");
            return;
        }
        if (TextUtils.isEmpty(((EditText) $(R.id.et_age)).getText())) {
            showToast("请输入年龄");
            return;
        }
        if (TextUtils.isEmpty(((EditText) $(R.id.et_phone)).getText())) {
            showToast("请输入电话");
            return;
        }
        ((Button) $(R.id.btn_save)).setEnabled(false);
        // The button was disabled just above so that repeated taps cannot post the form twice;
        // only the callbacks in doSave enable it again.
        doSave();
    }

    private void doSave() {
        dialog = new LoadingDialog(this, "提交信息...");
        dialog.show();
        // Text values are read from the fields at submit time, so edits made after validation are
        // still sent.
        ApiRequest.Builder<RespBase> request = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .addParam("name", ((EditText) $(R.id.et_name)).getText().toString())
                .addParam("code", ((EditText) $(R.id.et_cid)).getText().toString())
                .addParam("address", ((EditText) $(R.id.et_address)).getText().toString())
                .addParam("phone", ((EditText) $(R.id.et_phone)).getText().toString())
                .addParam("email", ((EditText) $(R.id.et_email)).getText().toString())
                .addParam("age", ((EditText) $(R.id.et_age)).getText().toString())
                .addParam("qspic1", qspic1)
                .addParam("qspic2", qspic2)
                .addParam("qspic3", qspic3)
                .addParam("mgpic1", mgpic1)
                .addParam("mgpic2", mgpic2)
                .addParam("mgpic3", mgpic3)
                .url("https://www.fanclub.example/Lapi/dolxs")
                .handler(new ApiHandler<RespBase>() {

                    @Override
                    protected void onError(int code, String error) {
                        // On error the dialog closes and the button is re-enabled, so the user can
                        // retry with the same inputs.
                        dialog.dismiss();
                        ((Button) $(R.id.btn_save)).setEnabled(true);
                        showToast(error);

                    }


                    @Override
                    protected void onSuccess(RespBase result) {
                        dialog.dismiss();
                        ((Button) $(R.id.btn_save)).setEnabled(true);
                        // A null reply is reported as bad server data and the screen stays open;
                        // any non-null reply counts as a successful sign-up and finishes the
                        // activity.
                        if (result == null) {
                            ToastUtils.showShort(app, "服务器数据错误");
                        } else {
                            ToastUtils.showShort(app, "报名成功");
                            finish();
                        }
                    }
                });
        app.addRequest(request);
    }

}
