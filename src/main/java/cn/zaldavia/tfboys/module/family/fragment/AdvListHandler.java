package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.utils.ToastUtils;

/**
 * Fills the banner from an Adv list response and always stops the refresh spinner.
 */
class AdvListHandler extends ApiHandler<ListResp<Adv>> {

    final FamilyPersonDetailsActivity activity;

    AdvListHandler(FamilyPersonDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onError(int code, String error) {
        if(activity.swipeRefreshLayout.isRefreshing()){
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        // The toast uses the activity's app context.
        ToastUtils.showShort(activity.app, error);
    }

    @Override
    protected void onSuccess(ListResp<Adv> resp) {
        if(activity.swipeRefreshLayout.isRefreshing()){
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        activity.advImgViewPager.stopPlay();
        // resp.data is passed on as is; unlike the list handlers there is no null check on resp.
        activity.advImgViewPager.setAdvs(resp.data);
        activity.advImgViewPager.startPlay();
    }
}
