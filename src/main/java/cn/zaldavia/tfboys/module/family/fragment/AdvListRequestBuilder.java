/*
 * Extends the banner-list request builder only to hold a reference to the person details activity;
 * it adds no behaviour.
 */
package cn.zaldavia.tfboys.module.family.fragment;

import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.ListResp;
import cn.zaldavia.tfboys.entity.Adv;

class AdvListRequestBuilder extends ApiRequest.Builder<ListResp<Adv>> {

    final FamilyPersonDetailsActivity activity;

    AdvListRequestBuilder(FamilyPersonDetailsActivity activity) {
        this.activity = activity;
    }
}
