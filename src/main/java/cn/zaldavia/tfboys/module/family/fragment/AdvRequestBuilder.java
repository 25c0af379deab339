/*
 * An ApiRequest builder typed for list responses of Adv entries, holding the FrameMingxingSchedule
 * it is constructed with in a final field.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;

class AdvRequestBuilder extends ApiRequest.Builder<ListResp<Adv>> {

    final FrameMingxingSchedule frame;

    AdvRequestBuilder(FrameMingxingSchedule frame) {
        this.frame = frame;
    }
}
