/*
 * Builds a five-tab screen by adding five titles and putting one fragment under each key from 0 to
 * 4. Picture, music and journal fragments are configured by category, and the video tab comes from
 * FrameMovieList.createByType with type 24.
 */
package cn.zaldavia.tfboys.module.fans.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.fragment.BaseImageTabFrame;
import cn.zaldavia.tfboys.module.family.fragment.FrameMovieList;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员福利
 */
public class FrameFansFuli extends BaseImageTabFrame {

    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public Map<Integer, Fragment> getFrames() {
        return this.fragmentsMap;
    }

    @Override
    public void initData() {
        titles.add("图片");
        titles.add("视频");
        titles.add("周记");
        titles.add("祝福");
        titles.add("语音");

        FrameFansFuliPic picture = new FrameFansFuliPic();
        picture.setCid(23);
        fragmentsMap.put(0, picture);

        FrameFansFuliZj zhouji = new FrameFansFuliZj();
        // The video tab at key 1 is created by type, while the journal fragment created just above
        // is placed at key 2.
        fragmentsMap.put(1, FrameMovieList.createByType("24"));

        FrameFansMusiciList zhufu = new FrameFansMusiciList();
        // The same list fragment class serves two tabs and differs only in category: 44 for key 3
        // and 45 for key 4.
        zhufu.setCid(44);
        FrameFansMusiciList ring = new FrameFansMusiciList();
        ring.setCid(45);

        fragmentsMap.put(2, zhouji);
        fragmentsMap.put(3, zhufu);
        fragmentsMap.put(4, ring);
    }

    @Override
    public void onPageScroll(int position) {
    }

}
