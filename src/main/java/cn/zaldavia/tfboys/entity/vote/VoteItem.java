/*
 * One vote option with title and totle kept as strings. getPicOrDefault returns thumb, or
 * Constant.ShareDefaultPic when thumb is null or empty.
 */
package cn.zaldavia.tfboys.entity.vote;

import android.text.TextUtils;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.entity.BaseEntity;

/**
 * 投票选项
 */
public class VoteItem extends BaseEntity {
    private String title = "";
    private String thumb = "";
    private String totle = ""; //票数

    public String getTitle() {
        return title;
    }

    public String getPicOrDefault() {
        return TextUtils.isEmpty(this.thumb) ? Constant.ShareDefaultPic
                : this.thumb;
    }

    public String getTotle() {
        return totle;
    }
}
