/*
 * Shows a ViewPager of child fragments under a row of image tab buttons that follow the current
 * page. Subclasses fill titles in initData during onCreate and supply the pages through getFrames.
 * onViewCreated then binds the pager to an adapter and inflates one tab per title. Tab clicks and
 * page selections both pass through activeTab, so the highlighted tab matches the pager however
 * the page changes. A tab's index is both its key in buttons and its pager position, so titles and
 * the getFrames keys are meant to match, counting up from 0.
 */
package cn.zaldavia.tfboys.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.widget.TabImageButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 tab 的 viewpager 基类
 */
public abstract class BaseImageTabViewPagerFrame extends BaseFragment {
    private LayoutInflater inflater;

    ViewPager mPager;
    MyAdapter mAdapter;
    TableLayout table;
    TableRow container;

    protected List<String> titles = new ArrayList<String>();
    /**
     * Keyed by tab position from 0. activeTab looks keys up by counting to size, so the keys must
     * stay contiguous.
     */
    public Map<Integer, TabImageButtonView> buttons = new HashMap<Integer, TabImageButtonView>();

    public abstract void initData();

    /**
     * Called again on every getCount and getItem call. Keys are pager positions, and a position
     * with no key makes getItem return null.
     */
    public abstract Map<Integer, Fragment> getFrames();

    public int getLayout() {
        return R.layout.frame_base_imagetab_viewpager;
    }

    public int getPagerId() {
        return R.id.basetabpager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so titles are filled by the time onViewCreated builds the
        // tabs.
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before initTab, which needs container and mPager already found.
        initDefaultView(view);
        initTab();
    }

    private void createTabItem() {
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // The root of tab_imagebutton must be a TabImageButtonView, or the cast throws.
            TabImageButtonView tabButton = (TabImageButtonView) LayoutInflater
                    .from(getActivity()).inflate(R.layout.tab_imagebutton,
                            null);
            tabButton.setButtonText(titles.get(i));
            TabOnClickListener listener = new TabOnClickListener(i);
            // The same listener goes on the tab and on its inner button, so a tap on either one
            // selects the page; the inner button would otherwise handle its own taps.
            tabButton.setOnClickListener(listener);
            tabButton.button.setOnClickListener(listener);
            buttons.put(i, tabButton);
            container.addView(tabButton);
        }
    }

    private void initDefaultView(View view) {
        mPager = view.findViewById(getPagerId());
        container = view.findViewById(R.id.tab_container);
        table = view.findViewById(R.id.tab_table);
        mAdapter = new MyAdapter(getChildFragmentManager());
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setAdapter(mAdapter);
    }

    private void initTab() {
        createTabItem();
        if (buttons.size() > 0) {
            activeTab(0);
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Sets status 1 on the chosen tab and 0 on the rest: with 3 tabs and index 2 the statuses
     * become 0, 0, 1. An index out of range leaves every tab at 0.
     */
    private void activeTab(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            if (i == index) {
                buttons.get(i).setStatus(1);
            } else {
                buttons.get(i).setStatus(0);
            }
        }
    }

    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Highlights at once even when the page is already current, a case where
            // setCurrentItem fires no onPageSelected. On a real page change, onPageSelected
            // repeats the same highlight.
            activeTab(index);
            mPager.setCurrentItem(index);
        }
    }

    /**
     * Hook for subclasses, run after the highlight on each page selection; empty by default.
     */
    public void onPageScroll(int index) {

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            activeTab(position);
            onPageScroll(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * FragmentPagerAdapter keeps the fragments it builds in the child fragment manager, so getItem
     * is only asked for a position that has no fragment yet.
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

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
