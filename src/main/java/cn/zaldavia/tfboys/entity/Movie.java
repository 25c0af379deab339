/*
 * Holds one video's id, title, thumbnail and intro; getPicOrDefault returns thumb, or
 * Constant.ShareDefaultPic when thumb is empty, and getUrl appends the numeric id to a fixed page
 * address.
 */
package cn.zaldavia.tfboys.entity;

import android.text.TextUtils;

import cn.zaldavia.tfboys.Constant;

/**
 * 视频实体类
 */
public class Movie extends BaseEntity {
    private long id = 0;
    private String title = "";
    private String thumb = "";
    private String intro = "";

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getPicOrDefault() {
        return TextUtils.isEmpty(this.thumb) ? Constant.ShareDefaultPic
                : this.thumb;
    }

    public String getUrl() {
        return "http://www.fanclub.example/m/video.html?id=" + id;
    }
}
