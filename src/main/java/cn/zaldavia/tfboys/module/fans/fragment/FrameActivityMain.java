/*
 * Builds a two-tab screen: the titles list and fragmentsMap are filled in matching order, with the
 * key as the tab index, so tab 0 shows the member activity list with its default category and tab
 * 1 shows a news list for category 47.
 */
package cn.zaldavia.tfboys.module.fans.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.BaseImageTabFrame;
import cn.zaldavia.tfboys.module.family.fragment.FrameNews;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员活动
 */
public class FrameActivityMain extends BaseImageTabFrame {

    protected Map<Integer, Fragment> fragmentsMap = new HashMap<>();

    @Override
    public Map<Integer, Fragment> getFrames() {
        return this.fragmentsMap;
    }

    @Override
    public int getLayout() {
        return R.layout.frame_base_imagetab_active;
    }

    @Override
    public int getPagerId() {
        return R.id.tab_frameactive_container;
    }

    @Override
    public void initData() {
        // Clearing the titles first keeps repeated initData calls from adding duplicates; the map
        // entries are simply replaced under the same keys.
        titles.clear();

        titles.add("会员活动");
        titles.add("抽奖活动公布");

        FrameActivity activityList = new FrameActivity();
        fragmentsMap.put(0, activityList);

        FrameNews lottery = new FrameNews();
        lottery.setCid(47); //抽奖活动公布
        fragmentsMap.put(1, lottery);
    }

    @Override
    public void onPageScroll(int position) {
    }

}
