/*
 * Shows a member section as three swipeable pages (activities, benefits, guestbook) under a row of
 * tab buttons, with a header image loaded from the launching intent's URL. Tab taps and page
 * swipes both go through activeTab, which highlights one button and records curindex, so tabs and
 * pages stay in step. Every touch passes through dispatchTouchEvent, which measures the vertical
 * drag and posts message 10 or 11 to the handler to slide the nav bar in or out. initData runs
 * before the layout and adapter are built because they read titles and fragmentsMap.
 */
package cn.zaldavia.tfboys.module.fans.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableRow;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BaseActivity;
import cn.zaldavia.tfboys.module.fans.fragment.FrameActivityMain;
import cn.zaldavia.tfboys.module.fans.fragment.FrameFansFuli;
import cn.zaldavia.tfboys.module.fans.fragment.FrameFansGuestbook;
import cn.zaldavia.tfboys.widget.RoundImageView;
import cn.zaldavia.tfboys.widget.TabButtonView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansViewActivity extends BaseActivity {

    /**
     * Tab labels; the label at index i names the page at key i of fragmentsMap and the button at
     * key i of buttons.
     */
    protected List<String> titles = new ArrayList<String>();

    /**
     * Filled by createTabItem with keys 0 to titles.size()-1 and no gaps, which activeTab relies
     * on when it calls get(i) for each i below size().
     */
    public Map<Integer, TabButtonView> buttons = new HashMap<Integer, TabButtonView>();
    protected List<Integer> views = new ArrayList<Integer>();
    protected List<Integer> cids = new ArrayList<Integer>();
    protected List<Integer> currentPages = new ArrayList<Integer>();
    protected List<Integer> totalPages = new ArrayList<Integer>();

    ViewPager mPager;
    TableRow container;

    MyAdapter mAdapter;

    private LinearLayout navLayout;

    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }

    /**
     * Page fragments keyed by position; MyAdapter serves getCount and getItem straight from this
     * map, so its keys must run from 0 to size-1.
     */
    protected Map<Integer, Fragment> fragmentsMap = new HashMap<Integer, Fragment>();

    public void initData() {
        titles.add("会员活动");
        titles.add("会员福利");
        titles.add("会员留言区");

        fragmentsMap.put(0, new FrameActivityMain());
        fragmentsMap.put(1, new FrameFansFuli());
        fragmentsMap.put(2, new FrameFansGuestbook());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        setContentView(R.layout.activity_fansview);

        navLayout = $(R.id.navLayout);

        String title = getIntent().getStringExtra("key_title");
        String url = getIntent().getStringExtra("key_url");

        // 顶部栏
        showLeftBtn();
        setTitle(title);
        // Builds the pager and adapter; it has to run before initTab, which calls
        // mPager.setCurrentItem.
        initDefaultView();
        RoundImageView iv_small_image = $(R.id.iv_small_image);

        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_launcher)
                .centerCrop()
                .crossFade()
                .into(iv_small_image);

        // 初始化Tab
        initTab();
    }

    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 10 shows the nav bar and 11 hides it; the isShown checks stop the animation
            // from replaying when the bar is already in that state.
            switch (msg.what) {
                case 10:
                    if(!navLayout.isShown()){
                        Animation animation = AnimationUtils.loadAnimation(FansViewActivity.this, R.anim.push_top_in);
                        navLayout.startAnimation(animation);
                        navLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 11:
                    if(navLayout.isShown()){
                        Animation animation = AnimationUtils.loadAnimation(FansViewActivity.this, R.anim.push_top_out);
                        navLayout.startAnimation(animation);
                        navLayout.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };

    private float mDownY = 0;
    private float mCurrentY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // ACTION_DOWN has no break and falls into ACTION_MOVE, so a press also sets mCurrentY;
            // a tap with no move then gives deltaY 0 and does nothing.
            case MotionEvent.ACTION_DOWN:
                //按下
                mDownY = ev.getY();
            case MotionEvent.ACTION_MOVE:
                //滑动
                mCurrentY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                //抬起
                float deltaY = mDownY - mCurrentY;
                // deltaY is positive when the finger ended higher than it started: down at 800 and
                // last move at 500 gives 300, which exceeds the threshold and sends 11 to hide the
                // bar, while 500 to 800 gives -300 and sends 10 to show it. The scaled minimum
                // fling velocity value is used directly as the pixel threshold.
                int minDeltaY = ViewConfiguration.get(this).getScaledMinimumFlingVelocity();
                if (Math.abs(deltaY) <= minDeltaY) {
                    //不算位移
                } else if (deltaY>0) {
                    //下滑
                    handler.sendEmptyMessage(11);
                } else {
                    //上滑
                    handler.sendEmptyMessage(10);
                }

                break;
            default:
                break;
        }
        // The event is always passed on, so the pager and tabs still receive every touch whatever
        // happens to the bar.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 创建Tab标签
     */
    private void createTabItem() {
        // Clearing first keeps the row from holding duplicate buttons if this runs again; the map
        // entries are overwritten by key.
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TabButtonView tabButtonView = (TabButtonView) LayoutInflater.from(this).inflate(R.layout.tab_button, null);
            tabButtonView.setButtonText(titles.get(i));
            tabButtonView.button.setOnClickListener(new TabOnClickListener(i));
            buttons.put(i, tabButtonView);
            container.addView(tabButtonView);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initDefaultView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        container = (TableRow) findViewById(R.id.tab_container);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setAdapter(mAdapter);
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        createTabItem();
        if (buttons.size() > 0) {
            activeTab(0);
            mPager.setCurrentItem(0);
        }
    }

    /**
     * 激活指定位置的Tab
     */
    private void activeTab(int position) {
        // Sets status 1 on the chosen button and 0 on the others; a position outside the keys
        // leaves every button at 0 but still updates curindex.
        for (int i = 0; i < buttons.size(); i++) {
            if (i == position) {
                buttons.get(i).setStatus(1);
            } else {
                buttons.get(i).setStatus(0);
            }
        }
        curindex = position;

    }

    int curindex = 0;

    /**
     * 顶部Tab点击事件
     *
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            activeTab(index);
            // setCurrentItem fires onPageSelected when the page changes, which calls activeTab
            // again with the same index.
            mPager.setCurrentItem(index);
        }

    }

    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows fragmentsMap, so titles and this map must stay the same length for
            // tabs and pages to match.
            return getFrames().size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFrames().get(position);
        }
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
            activeTab(position);
        }
    }
}
