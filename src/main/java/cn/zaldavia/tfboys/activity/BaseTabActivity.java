/*
 * Builds a tab screen from parallel inputs: one text label per tab in a weighted row, a ViewPager
 * whose pages are fragments created from classes, and an underline image that slides under the
 * selected tab. onCreate inflates the layout and binds the views, so a subclass must call one of
 * the addViews overloads after super.onCreate. addViews sizes the underline to one tab width, adds
 * the labels and installs the adapter. A label click sets the pager's item, and each page
 * selection animates the underline from its recorded tab and then calls the overridable
 * onPageScroll hook. The adapter creates each fragment by reflection and can pass it values
 * through its public one-argument methods named by map keys.
 */
package cn.zaldavia.tfboys.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  tab 基础 Activity
 */
public class BaseTabActivity extends BaseActivity {
    /**
     * Public so subclasses can reach it; null until onCreate runs initDefaultView.
     */
    public ViewPager mViewPager;
    /**
     * 动画图片
     */
    private ImageView mIvLine;
    /**
     * 文字内容块
     */
    private LinearLayout mTxtContent;
    /**
     * Tab labels kept from addViews; their count drives the label loop, changeText and the tab
     * width division.
     */
    private String[] mTxtTitles;
    /**
     * Fragment 列表
     */
    public Map<Integer, Fragment> mFragmentList;
    /**
     * 当前位置
     */
    private int mCurrent = 0;
    /**
     * 偏移量
     */
    private int mOffset = 0;


    /**
     * Rejects a null or empty title array, a null or empty class list, or unequal lengths before
     * touching any view, so setImageView never divides by zero and each label has a page. Throws
     * plain Exception, so callers must catch or declare it.
     */
    public void addViews(String[] tabTexts, List<Class<? extends Fragment>> fragmentList) throws Exception {
        if (tabTexts == null || tabTexts.length <= 0) {
            throw new Exception(" tabs text is null");
        }
        if (fragmentList == null || fragmentList.size() == 0) {
            throw new Exception(" fragment is null");
        }
        if (tabTexts.length != fragmentList.size()) {
            throw new Exception("tab text length is not equals fragment list size");
        }
        mTxtTitles = tabTexts;
        setImageView();
        createTabItem();
        // The adapter gets no argument map, so getItem only instantiates the classes and calls no
        // setters.
        mViewPager.setAdapter(new TabFragmentPagerAdapter<>(getSupportFragmentManager(), fragmentList));
    }

    /**
     * Same checks as the two-argument form, plus a non-empty argList keyed by page position; a
     * position missing from the map just gets no setter calls. Each inner map goes from a public
     * one-argument method name to the value passed to it, e.g. {0: {"setType": 2}} calls
     * setType(2) on page 0's fragment.
     */
    public <T> void addViews(String[] tabTexts, List<Class<? extends Fragment>> fragmentClass, Map<Integer, Map<String, T>> argList) throws Exception {
        if (tabTexts == null || tabTexts.length <= 0) {
            throw new Exception(" tabs text is null");
        }
        if (fragmentClass == null || fragmentClass.size() == 0) {
            throw new Exception(" fragment is null");
        }
        if (tabTexts.length != fragmentClass.size()) {
            throw new Exception("tab text length is not equals fragment list size");
        }
        if (argList == null || argList.size() == 0) {
            throw new IllegalArgumentException("method list is null or size is 0; arg list is null or size is 0");
        }
        // Titles must be stored first, since setImageView and createTabItem both read them; the
        // adapter is attached last.
        mTxtTitles = tabTexts;
        setImageView();
        createTabItem();
        mViewPager.setAdapter(new TabFragmentPagerAdapter<>(getSupportFragmentManager(), fragmentClass, argList));
    }

    /**
     * 设置 文字标签
     */
    private void createTabItem() {
        for (int i = 0; i < mTxtTitles.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(mTxtTitles[i]);
            // Zero width with weight 1 gives every label an equal share of the row's width.
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            textView.setTextColor(getResources().getColor(R.color.red));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.white_no_cornor_selector);
            // The listener keeps i, so tapping label i selects pager item i.
            textView.setOnClickListener(new TabOnClickListener(i));
            mTxtContent.addView(textView);
        }
    }

    /**
     * 设置当前文本颜色
     */
    public void changeText(int index) {
        // Assumes child i of mTxtContent is label i, as createTabItem adds them in order; the
        // label at index turns black_deep and the rest black, so an index outside 0..length-1
        // leaves every label black.
        for (int i = 0; i < mTxtTitles.length; i++) {
            if (index == i) {
                ((TextView) mTxtContent.getChildAt(i)).setTextColor(getResources().getColor(R.color.black_deep));
            } else {
                ((TextView) mTxtContent.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 初始化 默认视图
     */
    private void initDefaultView() {
        // These views come from activity_base_tab, so setContentView must run first; addViews
        // relies on these fields being set.
        mViewPager = (ViewPager) findViewById(R.id.tab_content_view_pager);
        mIvLine = (ImageView) findViewById(R.id.tab_scroll_img);
        mTxtContent = (LinearLayout) findViewById(R.id.txt_content);
        // Starts empty; getItem returns a fragment stored here for a position before creating a
        // new one.
        mFragmentList = new HashMap<>();

        // Page changes, whether by swipe or by a label's setCurrentItem, reach
        // MyOnPageChangeListener.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 移动 图片
     *
     * @param nowPoint
     *            当前图片位置
     */
    private void setImagePosition(int nowPoint) {

        // Moves from the old tab's x to the new tab's x: with a 360 px offset, going from tab 0 to
        // tab 2 animates from 0 to 720 px.
        TranslateAnimation animation = new TranslateAnimation(mOffset * mCurrent, mOffset * nowPoint, 0, 0);
        // Recorded before the animation starts so the next move begins from this tab.
        mCurrent = nowPoint;
        // A TranslateAnimation does not move the view's layout, so fill-after is what keeps the
        // line under the selected tab once the 300 ms run ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        mIvLine.startAnimation(animation);
    }

    /**
     * 设置 ImageView 图片位置
     */
    @SuppressWarnings("deprecation")
    private void setImageView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int txtNum = mTxtTitles.length;
        // The cast requires the underline's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvLine.getLayoutParams();
        // Tab width is the screen width divided by the tab count in whole pixels, e.g. 1080 / 3 =
        // 360; any remainder is dropped.
        params.width = metrics.widthPixels / txtNum;
        mIvLine.setLayoutParams(params);

        // The same width is the per-tab step that setImagePosition multiplies by the tab index.
        mOffset = (metrics.widthPixels / txtNum);
        Matrix matrix = new Matrix();
        matrix.postTranslate(mOffset, 0);
        mIvLine.setImageMatrix(matrix);
        // Resets the line's recorded position to the first tab, the page the pager starts on.
        mCurrent = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initDefaultView looks up the pager, underline and label
        // row.
        setContentView(R.layout.activity_base_tab);
        initDefaultView();
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The underline animates first, then subclasses get the new position through
            // onPageScroll.
            setImagePosition(position);
            onPageScroll(position);
        }

    }

    /**
     * 翻页检测时触发的函数，继承BaseTabActivity者可以通过覆写此方法来实现翻页时的逻辑操作
     */
    public void onPageScroll(int position) {

    }

    public class TabOnClickListener implements View.OnClickListener {

        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Only changes the pager's item; the underline and the hook follow from onPageSelected
            // when the selection changes.
            mViewPager.setCurrentItem(index);
        }

    }


    /**
     * Holds one fragment class per page plus optional per-position setter arguments; the page
     * count is the class count.
     */
    private class TabFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {
        List<Class<? extends Fragment>> listClass;
        /**
         * Null when built with the two-argument constructor; getItem checks for that.
         */
        Map<Integer, Map<String, T>> argList;


        public TabFragmentPagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> listClass) {
            super(fm);
            this.listClass = listClass;
        }


        public TabFragmentPagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> listClass, Map<Integer, Map<String, T>> argList) {
            super(fm);
            this.listClass = listClass;
            this.argList = argList;
        }

        @Override
        public int getCount() {
            return listClass.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment already stored in mFragmentList for this position is returned as is, with
            // no setters applied.
            Fragment fragment = mFragmentList.get(position);
            if (fragment == null) {
                try {
                    // Needs a public no-argument constructor; if instantiation fails, the
                    // exception is printed and null is returned.
                    fragment = listClass.get(position).newInstance();
                    if (argList != null && argList.containsKey(position)) {
                        Map<String, T> map = argList.get(position);
                        Iterator<Map.Entry<String, T>> iter = map.entrySet().iterator();
                        Class clazz = listClass.get(position);
                        // Call each named setter on the fragment with its argument
                        while (iter.hasNext()) {
                            Map.Entry<String, T> entry = iter.next();
                            String key = entry.getKey();
                            T val = entry.getValue();
                            try {
                                // The setter may take a primitive or a supertype of the value's class,
                                // which getMethod with the value's exact class would not find; one
                                // whose parameter takes the value is preferred.
                                Method method = null;
                                // getMethods lists public methods, inherited ones included, in no
                                // fixed order. The first one-parameter match is kept, and a later
                                // one replaces it only when its parameter type accepts the value.
                                // A primitive parameter never accepts by isInstance, so setX(int)
                                // is used only when no other setX accepts the boxed value, and
                                // invoke then unboxes it.
                                for (Method m : clazz.getMethods()) {
                                    if (m.getName().equals(key) && m.getParameterTypes().length == 1
                                            && (method == null || m.getParameterTypes()[0].isInstance(val))) {
                                        method = m;
                                    }
                                }
                                // No public one-parameter method of that name: the error is
                                // printed and the next entry is tried.
                                if (method == null) {
                                    throw new NoSuchMethodException(key);
                                }
                                // A value the parameter cannot take, or an exception thrown by the
                                // setter, is caught per entry, so the remaining setters still run.
                                method.invoke(fragment, val);
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return fragment;
        }
    }
}
