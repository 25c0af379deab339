/*
 * Sets up three image tabs in the frame_base_imagetab_mv layout. Each tab is a FrameMovieList for
 * type codes "10", "39" and "40", stored under keys 0 to 2 in the order of the titles.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.BaseImageTabFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * 局部选项卡 MV
 */
public class FrameMovieMv extends BaseImageTabFrame {

    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public int getLayout() {
        return R.layout.frame_base_imagetab_mv;
    }

    @Override
    public int getPagerId() {
        return R.id.tab_framemv_container;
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
        titles.add("TFBOYS");
        titles.add("TF家族");
        fragmentsMap.put(0, FrameMovieList.createByType("10"));
        fragmentsMap.put(1, FrameMovieList.createByType("39"));
        fragmentsMap.put(2, FrameMovieList.createByType("40"));
    }
    @Override
    public void onPageScroll(int position) {

    }
}
