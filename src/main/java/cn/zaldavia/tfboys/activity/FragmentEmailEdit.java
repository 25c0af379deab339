/*
 * Provides the phone step of the email change: a number field, a code field, and a button that
 * asks the server to send a code to that number. The host activity reads both fields through
 * getPhone and getPhoneCode.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.fragment.BaseFragment;
import cn.zaldavia.tfboys.utils.StringUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;

public class FragmentEmailEdit extends BaseFragment {


    EditText mPhone;
    EditText mPhoneCode;

    /**
     * Reads the live field, so it works only after onViewCreated has bound mPhone.
     */
    public String getPhone() {
        return mPhone.getText().toString();
    }

    public String getPhoneCode() {
        return mPhoneCode.getText().toString();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_emailedit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are bound here, once the inflated view exists, rather than in onCreateView.
        mPhone = $(view, R.id.et_phone);
        mPhoneCode = $(view, R.id.et_phonecode);

        ((Button) $(R.id.btn_sendcode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
    }

    public void sendCode() {
        String phone = getPhone();
        // An empty number and a badly formed one get different prompts; only a number that passes
        // isMobileNO is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getActivity(), "请输入手机号");
        } else if (!StringUtils.isMobileNO(phone)) {
            ToastUtils.showShort(getActivity(), "请输入正确的手机号码");
        } else {
            // Only the number is sent; this step does not check the code.
            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
            }.post()
                    .url("https://www.fanapp.example/Api/sendphonecode")
                    .addParam("phone", phone + "")
                    .handler(new ApiHandler<RespBase>() {

                        @Override
                        protected void onError(int status, String info) {
                            ToastUtils.showShort(app, info);
                        }

                        @Override
                        public void onSuccess(RespBase data) {
                            // Three outcomes: no body shows a data error, a body without the error
                            // flag shows success, and an error body shows its own info message.
                            if (data == null) {
                                ToastUtils.showShort(app, "服务器数据错误");
                            } else {
                                if (!data.isError()) {
                                    ToastUtils.showShort(app, "发送成功!");
                                } else {
                                    ToastUtils.showShort(app, data.getInfo());
                                }
                            }
                        }
                    });
            app.addRequest(builder.build());
        }
    }

}
