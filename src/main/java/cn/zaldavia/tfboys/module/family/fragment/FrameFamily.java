/*
 * Defines the family section's three tabs. initData adds three titles and puts a fragment under
 * the matching index 0, 1 or 2 in the map that getFrames returns to the base tab frame. Title
 * order and map keys must therefore stay in step.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import android.support.v4.app.Fragment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.BaseTabFrame;

import java.util.HashMap;
import java.util.Map;

public class FrameFamily extends BaseTabFrame {

    protected Map<Integer, Fragment> fragmentsMap;

    public FrameFamily(){
        fragmentsMap = new HashMap<>();
    }

    @Override
    public int getLayout() {
        return R.layout.frame_family_tab;
    }

    @Override
    public int getPagerId() {
        return R.id.basefamilypager;
    }

    @Override
    public Map<Integer, Fragment> getFrames() {
        return fragmentsMap;
    }

    @Override
    public void initData() {
        titles.add(getString(R.string.text_familyperson));
        titles.add(getString(R.string.text_familyhistory));
        titles.add(getString(R.string.text_familyintro));
        // The history tab reuses the news list fragment, set to category 3 with the history page
        // and item layouts.
        FrameNews frameHistory = new FrameNews();
        frameHistory.setCid(3);
        frameHistory.setLayoutId(R.layout.frame_mingxing_history);
        frameHistory.setItemId(R.layout.simple_family_history_item);
        fragmentsMap.put(0, new FrameFamilyPerson());
        fragmentsMap.put(1, frameHistory);
        fragmentsMap.put(2, new FrameFamilyIntro());
    }

    @Override
    public void onPageScroll(int position) {

    }

}
