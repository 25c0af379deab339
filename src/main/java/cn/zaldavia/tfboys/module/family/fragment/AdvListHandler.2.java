package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.utils.ToastUtils;

/**
 * Handles an ad-list response for the schedule fragment by reaching into its package-visible
 * fields.
 */
class AdvListHandler extends ApiHandler<ListResp<Adv>> {

    final FrameMingxingSchedule frame;

    AdvListHandler(FrameMingxingSchedule frame) {
        this.frame = frame;
    }

    @Override
    protected void onError(int errorCode, String errMsg) {
        // The spinner is cleared before the toast, so a failed refresh also ends the animation.
        if (frame.swipeRefreshLayout.isRefreshing()) {
            frame.swipeRefreshLayout.setRefreshing(false);
        }
        ToastUtils.showShort(frame.app, errMsg);
    }

    @Override
    protected void onSuccess(ListResp<Adv> resp) {
        if (frame.swipeRefreshLayout.isRefreshing()) {
            frame.swipeRefreshLayout.setRefreshing(false);
        }
        frame.advImgViewPager.stopPlay();
        // Assumes resp is non-null; unlike the intro handler, null is not checked here.
        frame.advImgViewPager.setAdvs(resp.data);
        frame.advImgViewPager.startPlay();
    }
}
