/*
 * Request builder for a list of ads that keeps a reference to FrameFamilyHistory and adds no
 * behavior of its own.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;

class FrameHistoryAdvRequest extends ApiRequest.Builder<ListResp<Adv>> {
    final FrameFamilyHistory fragment;

    FrameHistoryAdvRequest(FrameFamilyHistory fragment) {
        this.fragment = fragment;
    }
}
