/*
 * Sets up three image tabs, each a FrameMovieList for type codes "11", "30" and "31" under keys 0
 * to 2 in title order. The layout and pager id are the inherited ones.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.fragment.BaseImageTabFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * 局部选项卡 综艺
 */
public class FrameMovieZy extends BaseImageTabFrame {

    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }
    @Override
    public void initData() {
        // The map is not cleared; putting keys 0 to 2 again replaces its entries.
        titles.clear();
        titles.add("全部");
        titles.add("自制综艺");
        titles.add("综艺");
        fragmentsMap.put(0, FrameMovieList.createByType("11"));
        fragmentsMap.put(1, FrameMovieList.createByType("30"));
        fragmentsMap.put(2, FrameMovieList.createByType("31"));
    }

    @Override
    public void onPageScroll(int position) {

    }
}
