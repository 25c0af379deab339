/*
 * Runs a three-step phone-change wizard: step one takes an email and email code, step two a phone
 * number and phone code, and step three shows the result. initData must fill titles and
 * fragmentsMap before the views are built, because the pager adapter and the tab row both read
 * from them. Tab clicks, swipes and validation results all go through activeTab, which highlights
 * one TabButtonView and records curindex. saveData rechecks every field, posts them together, and
 * on success updates the shared member's phone and jumps to the result step.
 */
package cn.zaldavia.tfboys.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.utils.StringUtils;
import cn.zaldavia.tfboys.utils.ToastUtils;
import cn.zaldavia.tfboys.widget.TabButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改手机
 *
 */
public class PhoneEditActivity extends BaseActivity {
    /**
     * Tab按钮容器
     */
    TableRow container;
    /**
     * viewpager
     */
    ViewPager mPager;
    /**
     * viewpager适配器
     */
    MyAdapter mAdapter;
    /**
     * 标题文字列表
     */
    protected List<String> titles = new ArrayList<String>();
    /**
     * tab按钮列表
     */
    public Map<Integer, TabButtonView> buttons = new HashMap<Integer, TabButtonView>();
    /**
     * 当前页面索引
     */
    int curindex = 0;
    /**
     * 分页列表
     */
    protected Map<Integer, Fragment> fragmentsMap = new HashMap<Integer, Fragment>();

    /**
     * 获取框架列表
     */
    public Map<Integer, Fragment> getFrames() {
        // Shared by the adapter and saveData; keys 0 to 2 hold the email, phone and result steps.
        return this.fragmentsMap;
    }

    /**
     * Titles and fragments line up by index: title i labels tab i and fragmentsMap key i is page
     * i, so adding a step means adding both.
     */
    public void initData() {
        titles.add("一");
        titles.add("二");
        titles.add("三");
        emailStep = new FragmentPhoneEdit();
        phoneStep = new FragmentPhoneEdit2();
        resultStep = new FragmentPhoneEdit3();
        fragmentsMap.put(0, emailStep);
        fragmentsMap.put(1, phoneStep);
        fragmentsMap.put(2, resultStep);

    }

    FragmentPhoneEdit emailStep;
    FragmentPhoneEdit2 phoneStep;
    FragmentPhoneEdit3 resultStep;
    /**
     * initData runs before initDefaultView because the adapter sizes the pager from fragmentsMap,
     * and initTab runs last because it needs the tab container that initDefaultView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         initData();
        setContentView(R.layout.activity_phoneedit_parent);
        setTitle("修改手机");
        showLeftBtn();
        initDefaultView();
        initTab();
    }


    /**
     * 创建选项卡
     */
    private void createTabItem() {
        // Cleared first so a second call does not stack duplicate tabs; each tab keeps its index
        // both in its listener and as its key in buttons.
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TabButtonView view = (TabButtonView) LayoutInflater.from(this).inflate(R.layout.tab_button, null);
            view.setButtonText(titles.get(i));
            view.button.setOnClickListener(new TabOnClickListener(i));
            buttons.put(i, view);
            container.addView(view);
        }
    }

    /**
     * Moves to a step from code, such as after a failed check or a server reply.
     */
    public void showTab(int index) {
        activeTab(index);
        mPager.setCurrentItem(index);
    }

    @TargetApi(23)
    private void initDefaultView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        container = (TableRow) findViewById(R.id.tab_container);

        // getSupportFragmentManager lets the FragmentPagerAdapter find fragments restored after a
        // re-creation, which instantiateItem then writes back into fragmentsMap.
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setAdapter(mAdapter);
    }

    /**
     * 内部页面跳转管理器
     *
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getFrames().size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFrames().get(position);
        }

        /**
         * After a re-creation (a rotation) the pager shows the steps the FragmentManager restored,
         * not those initData made, so the steps are taken from what it shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsMap.put(position, fragment);
            if (position == 0) emailStep = (FragmentPhoneEdit) fragment;
            if (position == 1) phoneStep = (FragmentPhoneEdit2) fragment;
            if (position == 2) resultStep = (FragmentPhoneEdit3) fragment;
            return fragment;
        }


    }

    /**
     * Keeps the tab highlight in step with swipes; the pager already shows the new page, so only
     * activeTab is needed.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            activeTab(index);
        }
    }

    /*****************
     * Tab切换部分
     * *******************
     */
    private void initTab() {
        // Page 0 is selected only when at least one tab was built, so an empty titles list leaves
        // the pager untouched.
        createTabItem();
        if (buttons.size() > 0) {
            activeTab(0);
            mPager.setCurrentItem(0);
        }

    }

    /**
     * 激活指定的选项卡
     */
    private void activeTab(int index) {
        // Walks keys 0 to size minus one, which relies on createTabItem storing contiguous keys;
        // for index 1 with three tabs the statuses become 0, 1, 0.
        for (int i = 0; i < buttons.size(); ++i) {
            if (i == index)
                buttons.get(i).setStatus(1);
            else
                buttons.get(i).setStatus(0);
        }
        curindex = index;
            }

    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            activeTab(index);
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 校验邮箱和验证码后进入下一步
     */
    public void gotoNext(View v) {
        // Checks only step one: a missing or malformed email stops here with a toast, then an
        // empty email code, and step two is shown only when both pass.
        String email = emailStep.getEmail();
        String emailCode = emailStep.getEmailCode();
        if (TextUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            showToast("请输入正确的email");
            return;
        }

        if (TextUtils.isEmpty(emailCode)) {
            showToast("请输入邮箱验证码");
            return;
        }


        showTab(1);
    }

    /**
     * Repeats the step-one checks because step two can be reached by tab or swipe without
     * gotoNext. Each failure sends the user to the step holding the field; a valid email and code
     * with an empty phone shows the phone toast and tab 1.
     */
    public void saveData(View v) {
        String email = emailStep.getEmail();
        String emailCode = emailStep.getEmailCode();
        String phone = phoneStep.getPhone();

        String phoneCode = phoneStep.getPhoneCode();
        if (TextUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            showToast("请输入正确的email");
            showTab(0);
            return;
        }

        if (TextUtils.isEmpty(emailCode)) {
            showToast("请输入邮箱验证码");
            showTab(0);
            return;
        }

        if (TextUtils.isEmpty(phone) || !StringUtils.isMobileNO(phone)) {
            showToast("请输入正确的手机号码");
            showTab(1);
            return;
        }

        if (TextUtils.isEmpty(phoneCode)) {
            showToast("请输入手机验证码");
            showTab(1);
            return;
        }

        ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
        }
                .post()
                .url("https://www.starapp.example/Lapi/seaccount?type=phone")
                .addParam("phone", "" + phone)
                .addParam("email", "" + email)
                .addParam("emailcode", "" + emailCode)
                .addParam("phonecode", "" + phoneCode)
                .handler(new ApiHandler<RespBase>() {
                    @Override
                    protected void onError(int code, String error) {
                        // Any failure, whatever field it concerns, returns the user to the first
                        // step.
                        ToastUtils.showShort(app, error);
                        showTab(0);
                    }

                    @Override
                    public void onSuccess(RespBase resp) {
                        // A null body is ignored, leaving the user on step two.
                        if (resp != null) {
                            // The member is updated before the message is built so getSafePhone
                            // reflects the new number; the result fragment comes from fragmentsMap
                            // so after a re-creation it is the one on screen.
                            app.member.setPhone(phone);
                            FragmentPhoneEdit3 fragmentPhoneEdit3 = (FragmentPhoneEdit3) fragmentsMap.get(2);
                            fragmentPhoneEdit3.showMsg("您已经绑定手机号："+ app.member.getSafePhone());
                            showTab(2);
                        }
                    }

                });
        app.addRequest(builder.build());


    }
}
