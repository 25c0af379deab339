/*
 * Shows the account-security screen: the member's phone and email, plus three rows that open the
 * password, phone and email editors once checkLoginAndGo allows it.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.entity.Member;

/**
 * cn.zaldavia.tfboys.activity
 * 帐号安全
 *
 */
public class ProfileSafeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_safe);
        showLeftBtn();
        initViews();
    }

    @Override
    protected void onResume() {
        // Filled in onResume rather than onCreate so a phone or email changed in an editor shows
        // on return; with no member the text views keep what they had.
        super.onResume();
        Member m = app.member;
        if (m != null) {
            ((TextView) $(R.id.tv_phone)).setText(m.getSafePhone());
            ((TextView) $(R.id.tv_email)).setText(m.getSafeEmail());
        }
    }

    private void initViews() {
        setTitle("帐号安全");
        ((RelativeLayout) $(R.id.ly_password)).setOnClickListener(this);
        ((RelativeLayout) $(R.id.ly_phone)).setOnClickListener(this);
        ((RelativeLayout) $(R.id.ly_email)).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each row goes through checkLoginAndGo instead of starting the screen directly.
        switch (v.getId()) {
            case R.id.ly_password:
                //修改密码
                checkLoginAndGo(PasswordUpdateActivity.class);
                break;
            case R.id.ly_phone:
                //绑定手机
                checkLoginAndGo(PhoneEditActivity.class);
                break;
            case R.id.ly_email:
                //绑定email
                checkLoginAndGo(EmailEditActivity.class);
                break;
        }
    }
}
