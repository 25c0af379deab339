/*
 * Sets up three image tabs in the frame_base_imagetab_ys layout. Each tab is a FrameMovieList for
 * type codes "53", "54" and "55", stored under keys 0 to 2 in the order of the titles.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.BaseImageTabFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * 局部选项卡 影视
 */
public class FrameMovieYs extends BaseImageTabFrame {

    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public int getLayout() {
        return R.layout.frame_base_imagetab_ys;
    }

    @Override
    public int getPagerId() {
        return R.id.tab_frameys_container;
    }

    @Override
    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }
    @Override
    public void initData() {
        // Only titles is cleared. The map keeps keys 0 to 2 and each put replaces the old
        // fragment, so repeated calls don't grow it.
        titles.clear();
        titles.add("全部");
        titles.add("网剧");
        titles.add("微电影");
        fragmentsMap.put(0, FrameMovieList.createByType("53"));
        fragmentsMap.put(1, FrameMovieList.createByType("54"));
        fragmentsMap.put(2, FrameMovieList.createByType("55"));
    }

    @Override
    public void onPageScroll(int position) {

    }
}
