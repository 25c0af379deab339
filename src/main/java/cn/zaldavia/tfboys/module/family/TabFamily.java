/*
 * Sets up the TF家族 tab as four titled pages over the base class's ViewPager. initData adds each
 * title and puts its fragment under the same position, and getFrames hands that
 * position-to-fragment map to the base class.
 */
package cn.zaldavia.tfboys.module.family;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldavia.tfboys.fragment.BaseImageTabViewPagerFrame;
import cn.zaldavia.tfboys.module.family.fragment.FrameFamily;
import cn.zaldavia.tfboys.module.family.fragment.FrameMingxing;
import cn.zaldavia.tfboys.module.family.fragment.FrameMovie;
import cn.zaldavia.tfboys.module.family.fragment.FrameVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * TF家族页 家族 明星 影像 音乐
 */
public class TabFamily extends BaseImageTabViewPagerFrame {

    /**
     * Keyed by page position, from 0 to 3.
     */
    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }

    @Override
    public void initData() {
        // The order of the adds matters: titles is a list read by position, so the nth title must
        // go in before the fragment stored under key n.
        titles.add("家族");
        fragmentsMap.put(0, new FrameFamily());
        titles.add("明星");
        fragmentsMap.put(1, new FrameMingxing());
        titles.add("影像");
        fragmentsMap.put(2, new FrameMovie());
        titles.add("音乐");
        fragmentsMap.put(3, new FrameVideo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager exists only after the base class inflates the view, so the page limit can be
        // set only after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps all four pages attached, each with the pages in its own child FragmentManager, while
        // the user switches between them.
        ((ViewPager) view.findViewById(getPagerId())).setOffscreenPageLimit(3);
        return view;
    }
}
