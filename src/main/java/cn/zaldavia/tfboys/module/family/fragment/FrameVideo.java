/*
 * Sets up four tabs in the frame_video_tab layout, paged inside videopager, each a
 * FrameFansMusiciList made for cids 15, 17, 18 and 52. initData clears titles and fragmentsMap
 * first, then adds each title with the fragment for the same index, so a repeated call rebuilds
 * the tabs.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.BaseTabFrame;
import cn.zaldavia.tfboys.module.fans.fragment.FrameFansMusiciList;

import java.util.HashMap;
import java.util.Map;

public class FrameVideo extends BaseTabFrame {

    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public int getLayout() {
        return R.layout.frame_video_tab;
    }

    @Override
    public int getPagerId() {
        return R.id.videopager;
    }

    @Override
    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }
    @Override
    public void initData() {
        titles.clear();
        fragmentsMap.clear();
        titles.add("专辑");
        fragmentsMap.put(0, FrameFansMusiciList.createByCid(15));
        titles.add("单曲");
        fragmentsMap.put(1, FrameFansMusiciList.createByCid(17));
        titles.add("翻唱");
        fragmentsMap.put(2, FrameFansMusiciList.createByCid(18));
        titles.add("其他");
        fragmentsMap.put(3, FrameFansMusiciList.createByCid(52));
    }

    @Override
    public void onPageScroll(int position) {

    }
}
