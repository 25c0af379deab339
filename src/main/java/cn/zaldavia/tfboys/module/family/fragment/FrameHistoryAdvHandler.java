/*
 * Handles a list-of-ads response for FrameFamilyHistory, ending the fragment's refresh spinner on
 * either outcome. On error it shows the message as a toast. On success it swaps the ad pager's
 * images for content.data, with cycling stopped around the swap. It reads the fragment's
 * package-private fields, so it must stay in this package.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;
import cn.zaldavia.tfboys.utils.ToastUtils;

class FrameHistoryAdvHandler extends ApiHandler<ListResp<Adv>> {
    final FrameFamilyHistory fragment;

    FrameHistoryAdvHandler(FrameFamilyHistory fragment) {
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

        // 设置广告条
        fragment.advImgViewPager.stopPlay();
        fragment.advImgViewPager.setAdvs(content.data);
        fragment.advImgViewPager.startPlay();
    }
}
