/*
 * Handles a list-of-ads response for FrameFamilyIntro by ending its refresh spinner on either
 * outcome. Errors also show the server message as a toast, and a successful response's data is not
 * used. It reads the fragment's package-private swipeRefreshLayout field.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.utils.ToastUtils;

class FrameIntroAdvHandler extends ApiHandler<ListResp<Adv>> {
    final FrameFamilyIntro fragment;

    FrameIntroAdvHandler(FrameFamilyIntro fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onError(int code, String message) {
        if (fragment.swipeRefreshLayout.isRefreshing()) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
        ToastUtils.showShort(fragment.app, message);
    }

    @Override
    protected void onSuccess(ListResp<Adv> content) {
        if (fragment.swipeRefreshLayout.isRefreshing()) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
