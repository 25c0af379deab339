/*
 * Builds the 我的 tab, which shows the member's name and avatar or a login prompt and routes each
 * row tap to its screen. onViewCreated looks up the header views and makes this fragment the click
 * listener of nine rows. onResume rebuilds the header from app.member and app.token every time the
 * tab returns to view, so changes made on other screens appear. onClick sends most rows through
 * checkLoginAndGo, and the birthday and about rows straight through go.
 */
package cn.zaldavia.tfboys.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.AboutActivity;
import cn.zaldavia.tfboys.activity.FeedBackAddActivity;
import cn.zaldavia.tfboys.activity.MeProfileActivity;
import cn.zaldavia.tfboys.module.alarm.BirthdayActivity;
import cn.zaldavia.tfboys.module.me.MyActivityActivity;
import cn.zaldavia.tfboys.module.me.MyMessageActivity;
import cn.zaldavia.tfboys.module.me.ShengjiActivity;
import cn.zaldavia.tfboys.module.shop.my.MyOrderActivity;

import com.bumptech.glide.Glide;

/**
 * 我的
 */
public class TabMe extends BaseFragment implements View.OnClickListener {

    private ImageView ivAvatar;
    private TextView tvName;

    /**
     * An empty public constructor, which the framework needs to recreate the fragment.
     */
    public TabMe() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(view, "我的");
        ivAvatar = $(view, R.id.iv_avatar);
        tvName = $(view, R.id.tv_name);
        // Every id here must exist in tab_me, because a null from findViewById would throw when
        // the listener is set.
        int[] ids = {R.id.layout_header, R.id.tab_me_profile, R.id.tab_me_message, R.id.tab_me_order,
                R.id.tab_me_activity, R.id.tab_me_shengji, R.id.tab_me_birthday, R.id.tab_me_feedback, R.id.tab_me_about};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as logged in only with both a member object and a non-empty token. If either is
        // missing, the prompt and the default avatar are shown.
        if (app.member == null || TextUtils.isEmpty(app.token)) {
            tvName.setText("点击登录");
            ivAvatar.setImageResource(R.mipmap.default_avatar);
        } else {
            String name = app.member.getNickname();
            // Falls back to the username when the nickname is null or empty; for example, nickname
            // "" and username "abc" shows "abc".
            tvName.setText(TextUtils.isEmpty(name) ? app.member.getUsername() : name);
            // The default avatar is shown while Glide loads the member's avatar.
            Glide.with(getActivity()).load(app.member.getAvatar()).placeholder(R.mipmap.default_avatar).into(ivAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header and the profile row both open the profile screen.
            case R.id.layout_header:
            case R.id.tab_me_profile:
                checkLoginAndGo(MeProfileActivity.class);
                break;
            case R.id.tab_me_message:
                checkLoginAndGo(MyMessageActivity.class);
                break;
            case R.id.tab_me_order:
                checkLoginAndGo(MyOrderActivity.class);
                break;
            case R.id.tab_me_activity:
                checkLoginAndGo(MyActivityActivity.class);
                break;
            case R.id.tab_me_shengji:
                checkLoginAndGo(ShengjiActivity.class);
                break;
            // The birthday screen opens without the login check, and so does the about screen
            // below.
            case R.id.tab_me_birthday:
                go(BirthdayActivity.class);
                break;
            case R.id.tab_me_feedback:
                checkLoginAndGo(FeedBackAddActivity.class);
                break;
            case R.id.tab_me_about:
                go(AboutActivity.class);
                break;
            default:
                break;
        }
    }
}
