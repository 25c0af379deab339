/*
 * Handles the banner-list response for one of two owners, and each constructor sets one owner
 * reference and nulls the other. Both callbacks check the fragment first and fall through to the
 * activity, so the same swipe-refresh and banner handling runs against whichever owner is set.
 * They read the owners' package-visible swipe layout, pager and app fields directly.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.utils.ToastUtils;

/**
 * Fills the banner from an Adv list response and always stops the refresh spinner, for either
 * the person details activity or the schedule fragment (whichever it was built with).
 */
class AdvListHandler extends ApiHandler<ListResp<Adv>> {

    final FamilyPersonDetailsActivity activity;
    final FrameMingxingSchedule frame;

    AdvListHandler(FamilyPersonDetailsActivity activity) {
        this.activity = activity;
        this.frame = null;
    }

    AdvListHandler(FrameMingxingSchedule frame) {
        this.activity = null;
        this.frame = frame;
    }

    @Override
    protected void onError(int code, String error) {
        if (frame != null) {
            if (frame.swipeRefreshLayout.isRefreshing()) {
                frame.swipeRefreshLayout.setRefreshing(false);
            }
            ToastUtils.showShort(frame.app, error);
            return;
        }
        if(activity.swipeRefreshLayout.isRefreshing()){
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        ToastUtils.showShort(activity.app, error);
    }

    @Override
    protected void onSuccess(ListResp<Adv> resp) {
        if (frame != null) {
            if (frame.swipeRefreshLayout.isRefreshing()) {
                frame.swipeRefreshLayout.setRefreshing(false);
            }
            // Uses the same stop, set, start order that the activity uses when it fills its own
            // pager, so the pager is never given a new list while started.
            frame.advImgViewPager.stopPlay();
            frame.advImgViewPager.setAdvs(resp.data);
            frame.advImgViewPager.startPlay();
            return;
        }
        if(activity.swipeRefreshLayout.isRefreshing()){
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        activity.advImgViewPager.stopPlay();
        activity.advImgViewPager.setAdvs(resp.data);
        activity.advImgViewPager.startPlay();
    }
}
