/*
 * Sets up a five-tab frame: initData fills the inherited titles list and fragmentsMap side by
 * side, so the title at index i labels the fragment stored under key i. The first three tabs are
 * nested tab frames, and the last two are movie lists for type codes "12" and "13".
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.fragment.BaseTabFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * 局部选项卡 影像 MV 综艺 影视 翻唱 其他
 */
public class FrameMovie extends BaseTabFrame {

    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }
    @Override
    public void initData() {
        // Both collections are cleared first, so a repeated initData rebuilds the tabs instead of
        // appending duplicates.
        titles.clear();
        fragmentsMap.clear();
        titles.add("MV");
        fragmentsMap.put(0, new FrameMovieMv());
        titles.add("综艺");
        fragmentsMap.put(1, new FrameMovieZy());
        titles.add("影视");
        fragmentsMap.put(2, new FrameMovieYs());
        titles.add("翻唱");
        fragmentsMap.put(3, FrameMovieList.createByType("12"));
        titles.add("其他");
        fragmentsMap.put(4, FrameMovieList.createByType("13"));
    }

    @Override
    public void onPageScroll(int position) {

    }
}
