/*
 * Request builder for a list of ads that holds a reference to FrameFamilyIntro and adds no
 * behavior of its own.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;

class FrameIntroAdvRequest extends ApiRequest.Builder<ListResp<Adv>> {
    final FrameFamilyIntro fragment;

    FrameIntroAdvRequest(FrameFamilyIntro fragment) {
        this.fragment = fragment;
    }
}
