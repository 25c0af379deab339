/*
 * Tab container with two pages, news and schedule, whose titles and fragments are registered in
 * initData under keys 0 and 1. Both pages are FrameNews instances; the second has setCid(7)
 * applied, the first keeps its default.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.BaseTabFrame;

import java.util.HashMap;
import java.util.Map;

public class FrameMingxing extends BaseTabFrame {

    /**
     * Keyed by tab position, matching the order titles are added in initData.
     */
    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }

    @Override
    public void onPageScroll(int position) {
    }

    @Override
    public int getLayout() {
        return R.layout.frame_mingxing_tab;
    }

    @Override
    public int getPagerId() {
        return R.id.basemingxingpager;
    }

    @Override
    public void initData() {

        titles.add(getString(R.string.text_mingxing_news));
        titles.add(getString(R.string.text_mingxing_schedule));

        fragmentsMap.put(0, new FrameNews());
        FrameNews frameNews = new FrameNews();
        frameNews.setCid(7);
        fragmentsMap.put(1, frameNews);

    }
}
