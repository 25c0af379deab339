/*
 * Runs a three-step email change in a ViewPager: step one takes a phone number and its
 * verification code, step two an email and its code, step three shows the result. Each step has a
 * TabButtonView in a table row, and clicks, swipes and validation all route through activeTab,
 * which marks one button active and records the index. gotoNext checks the phone step before
 * moving on. saveData checks both steps, posts all four values, and on success updates
 * app.member's email and shows the result step. The pager takes its pages from fragmentsMap, which
 * instantiateItem keeps in line with the fragments actually shown.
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

public class EmailEditActivity extends BaseActivity{
    /**
     * the titles of the tabs
     */
    protected List<String> titles = new ArrayList<String>();
    /**
     * the contention adapter
     */
    MyAdapter mAdapter;
    /**
     * all contents' container
     */
    ViewPager mPager;
    /**
     * the view container
     */
    TableRow container;
    /**
     * list of the buttons
     */
    public Map<Integer, TabButtonView> buttons = new HashMap<Integer, TabButtonView>();
    /**
     * Their getters read the fragments' EditTexts, so gotoNext and saveData work only after each
     * step's view exists.
     */
    FragmentEmailEdit phoneStep;
    FragmentEmailEdit2 emailStep;
    FragmentEmailEdit3 resultStep;
    /**
     * current tab
     */
    int curindex = 0;
    /**
     * list of the fragments
     */
    protected Map<Integer, Fragment> fragmentsMap = new HashMap<Integer, Fragment>();

    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }

    /**
     * Positions 0 to 2 in fragmentsMap become the pager's pages and titles gives one button per
     * step, so both must stay the same length.
     */
    public void initData() {
        titles.add("一");
        titles.add("二");
        titles.add("三");

        phoneStep = new FragmentEmailEdit();
        emailStep = new FragmentEmailEdit2();
        resultStep = new FragmentEmailEdit3();
        fragmentsMap.put(0, phoneStep);
        fragmentsMap.put(1, emailStep);
        fragmentsMap.put(2, resultStep);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData fills fragmentsMap before the adapter is attached, since the adapter's page
        // count comes from it.
        initData();
        setContentView(R.layout.activity_phoneedit_parent);
        setTitle("修改邮箱");
        showLeftBtn();
        initDefaultView();
        initTab();
    }


    private void createTabItem() {

        // Clearing first keeps a second call from doubling the row; buttons is keyed by index, so
        // old entries are overwritten rather than added.
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Inflated with no parent, so the row's default layout params apply when it is added.
            TabButtonView b = (TabButtonView) LayoutInflater.from(this).inflate(R.layout.tab_button, null);
            b.setButtonText(titles.get(i));
            b.button.setOnClickListener(new TabOnClickListener(i));
            buttons.put(i, b);
            container.addView(b);
        }
    }

    /**
     * Used by the validation paths to send the user back to the step that failed.
     */
    public void showTab(int index) {
        activeTab(index);
        mPager.setCurrentItem(index);
    }

    @TargetApi(23)
    private void initDefaultView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        container = (TableRow) findViewById(R.id.tab_container);

        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The listener is set before the adapter, so swipes restyle the buttons from the first
        // page change.
        mPager.setAdapter(mAdapter);
    }

    private void initTab() {
        createTabItem();
        // Step one is activated only when at least one button was made.
        if (buttons.size() > 0) {
            activeTab(0);
            mPager.setCurrentItem(0);
        }
    }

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
            // The casts assume positions 0, 1 and 2 hold the three step types in that order.
            if (position == 0) phoneStep = (FragmentEmailEdit) fragment;
            if (position == 1) emailStep = (FragmentEmailEdit2) fragment;
            if (position == 2) resultStep = (FragmentEmailEdit3) fragment;
            return fragment;
        }

    }

    public class TabOnClickListener implements View.OnClickListener {

        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            activeTab(index);
            mPager.setCurrentItem(index);
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Swipes only restyle the buttons, because the page has already moved.
         */
        public void onPageSelected(int index) {
            activeTab(index);
        }

    }

    /**
     * Looks buttons up by 0..size-1, so keys must run from 0 without gaps as createTabItem makes
     * them; status 1 marks the active one and 0 the rest. An index with no button leaves all at 0
     * but is still stored in curindex.
     */
    private void activeTab(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            if (i == index) {
                buttons.get(i).setStatus(1);
            } else {
                buttons.get(i).setStatus(0);
            }
        }
        curindex = index;
    }


    /**
     * go to the next tab once the phone step is filled in
     */
    public void gotoNext(View v) {
        // Checks the phone step only locally: a non-empty, mobile-formatted number and a non-empty
        // code; the code reaches the server only through saveData.
        String phone = phoneStep.getPhone();
        String phoneCode = phoneStep.getPhoneCode();
        // An empty or badly formed number keeps the user on step one and stops before the code is
        // checked.
        if (TextUtils.isEmpty(phone) || !StringUtils.isMobileNO(phone)) {
            showToast("请输入正确的手机号码");
            showTab(0);
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            showToast("请输入手机验证码");
            showTab(0);
        } else {
            showTab(1);
        }
    }

    /**
     * save data
     */
    public void saveData(View v) {
        // Step two is checked before step one, so the user lands on the first failing step in that
        // order; the request is sent only when all four values pass.
        String phone = phoneStep.getPhone();
        String phoneCode = phoneStep.getPhoneCode();
        final String email = emailStep.getEmail();
        String emailCode = emailStep.getEmailCode();
        if (TextUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            showToast("请输入正确的email");
            showTab(1);
            return;
        }
        if (TextUtils.isEmpty(emailCode)) {
            showToast("请输入邮箱验证码");
            showTab(1);
            return;
        }
        if (TextUtils.isEmpty(phone) || !StringUtils.isMobileNO(phone)) {
            showToast("请输入正确的手机号码");
            showTab(0);
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            showToast("请输入手机验证码");
            showTab(0);
        } else {
            // The phone and its code go along with the new email and its code in one POST.
            ApiRequest.Builder<RespBase> builder = new ApiRequest.Builder<RespBase>() {
            }.post()
                    .url("https://www.fanapp.example/Lapi/seaccount?type=email")
                    .addParam("phone", phone + "")
                    .addParam("email", email + "")
                    .addParam("emailcode", emailCode + "")
                    .addParam("phonecode", phoneCode + "")
                    .handler(new ApiHandler<RespBase>() {

                        @Override
                        protected void onError(int status, String info) {
                            // Any error sends the user back to step one, even when the failure
                            // concerns the email.
                            ToastUtils.showShort(app, info);
                            showTab(0);
                        }

                        @Override
                        public void onSuccess(RespBase data) {
                            // A null body changes nothing and leaves the user on step two.
                            if (data != null) {
                                // The local member record changes only after the server accepts
                                // the request; the result text uses getSafeEmail.
                                app.member.setEmail(email);
                                resultStep.showMsg("您已经绑定邮箱：" + app.member.getSafeEmail());
                                showTab(2);
                            }
                        }
                    });

            app.addRequest(builder.build());

        }

    }
}
