/*
 * Lets the user edit one profile field, picked by the int "code" extra that the launching screen
 * sends. initViews reads that code and the current "value" extra, pre-fills the text box and sets
 * the title, description and hint for the field. A tap on the right bar button checks that the
 * text is not empty and posts it under the server key for that field. On success the screen
 * returns RESULT_OK with the new text in a "value" extra and closes; the back key returns
 * RESULT_CANCELED. The code field is set in initViews and read again in ButtonClick, so it must be
 * set before any save.
 */
package cn.zaldavia.tfboys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class MeItemUpdateActivity extends BaseActivity {
    private EditText itemText;
    /**
     * Field chosen by the caller; any value that matches none of the MeDetailActivity constants
     * falls to the default cases, leaving the title unset and making save do nothing.
     */
    private int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_item_update);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel so the caller can tell that no update was saved.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initViews() {
        itemText = $(R.id.me_item_txt);
        final TextView itemDesc = $(R.id.me_item_desc);

        showLeftBtn();
        showRightBtn();
        setRightBtnText("保存");

        // A missing extra yields 0.
        code = getIntent().getIntExtra("code", 0);
        final String value = getIntent().getStringExtra("value");

        // Both null and the "未填写" string become an empty box, so the hint shows and that string is
        // never posted back as a real value; for example, "未填写" gives "" and the hint appears.
        itemText.setText(value == null || value.equals("未填写") ? "" : value);

        // Each case builds its title by joining the update prefix to the field name from
        // resources.
        switch (code) {
            //地址
            case MeDetailActivity.ITEM_ADDRESS_CODE:
                setTitle(getString(R.string.txt_me_update) + getString(R.string.txt_me_parent_address));
                itemDesc.setText(getString(R.string.txt_me_address_desc));
                itemText.setHint(getString(R.string.txt_me_address_place));
                break;
            //姓名
            case MeDetailActivity.ITEM_NAME_CODE:
                setTitle(getString(R.string.txt_me_update) + getString(R.string.txt_me_name));
                itemDesc.setText(getString(R.string.txt_me_name_desc));
                itemText.setHint(getString(R.string.txt_me_name_place));
                break;
            //昵称
            case MeDetailActivity.ITEM_NICKNAME_CODE:
                setTitle(getString(R.string.txt_me_update) + getString(R.string.txt_me_nickname));
                itemDesc.setText(getString(R.string.txt_me_nickname_desc));
                itemText.setHint(getString(R.string.txt_me_nickname_place));
                break;
            //个性签名
            case MeDetailActivity.ITEM_SIGNATURE_CODE:
                setTitle(getString(R.string.txt_me_update) + getString(R.string.txt_me_special_signature));
                itemDesc.setText(getString(R.string.txt_me_signture_desc));
                itemText.setHint(getString(R.string.txt_me_signture_place));
                break;
            // The ID-card and age cases use literal strings instead of string resources.
            case MeDetailActivity.ITEM_CODE_CODE:
                setTitle("修改身份证");
                itemDesc.setText("请填写您的身份证");
                itemText.setHint("请填写您的身份证");
                break;
            case MeDetailActivity.ITEM_AGE_CODE:
                setTitle("修改年龄");
                itemDesc.setText("请填写您的年龄");
                itemText.setHint("请填写您的年龄");
                break;

            default:
                break;
        }
    }

    @Override
    public void ButtonClick(View v) {
        // The base implementation runs first; this override acts only on the right bar button.
        super.ButtonClick(v);

        if (v.getId() == R.id.rightBarButton) {
            // Maps the field to its server parameter name: address, truename, nickname, intro,
            // code, age or weibo. Empty text shows a toast and sends no request.
            switch (code) {
                //地址
                case MeDetailActivity.ITEM_ADDRESS_CODE:
                    // Only exactly empty text is refused; text made only of spaces passes and is
                    // sent.
                    if (itemText.getText().toString().equals("")) {
                        Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        reqInfoUpdate("address", itemText.getText().toString());
                    }
                    break;
                //姓名
                case MeDetailActivity.ITEM_NAME_CODE:
                    if (itemText.getText().toString().equals("")) {
                        Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        reqInfoUpdate("truename", itemText.getText().toString());
                    }
                    break;
                //昵称
                case MeDetailActivity.ITEM_NICKNAME_CODE:
                    if (itemText.getText().toString().equals("")) {
                        Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        reqInfoUpdate("nickname", itemText.getText().toString());
                    }
                    break;
                //个性签名
                case MeDetailActivity.ITEM_SIGNATURE_CODE:
                    if (itemText.getText().toString().equals("")) {
                        Toast.makeText(this, "个性签名不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        reqInfoUpdate("intro", itemText.getText().toString());
                    }
                    break;
                case MeDetailActivity.ITEM_CODE_CODE:
                    if (itemText.getText().toString().equals("")) {
                        Toast.makeText(this, "身份证不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        reqInfoUpdate("code", itemText.getText().toString());
                    }
                    break;
                case MeDetailActivity.ITEM_AGE_CODE:
                    if (itemText.getText().toString().equals("")) {
                        Toast.makeText(this, "年龄不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        reqInfoUpdate("age", itemText.getText().toString());
                    }
                    break;
                case MeDetailActivity.ITEM_WEIBO_CODE:
                    if (itemText.getText().toString().equals("")) {
                        Toast.makeText(this, "年龄不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        reqInfoUpdate("weibo", itemText.getText().toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts userid, token and one key=value pair; app.member is read when the builder is made, so
     * it must already be set.
     */
    private void reqInfoUpdate(final String key, final String value) {
        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .url("https://www.service.example/Lapi/updateuserinfo")
                .addParam("userid", "" + app.member.getId())
                .addParam("token", app.token)
                .addParam(key, value)
                .clazz(RespBase.class)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        // On failure the screen stays open with the text kept, so the user can
                        // retry.
                        ToastUtils.showShort(app, error);
                    }

                    @Override
                    public void onSuccess(RespBase respBase) {
                        // The result carries the submitted text, not data from the response, under
                        // the same "value" key the screen reads its starting value from.
                        Bundle args = new Bundle();
                        args.putString("value", value);

                        Intent intent = new Intent();
                        intent.putExtras(args);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        // The request is only queued here; onSuccess or onError runs later.
        app.addRequest(builder.build());
    }
}
