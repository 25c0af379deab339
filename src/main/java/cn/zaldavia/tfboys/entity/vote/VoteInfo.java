/*
 * One vote's title, intro and num, all strings with empty defaults; num is the voter count exactly
 * as given, never parsed.
 */
package cn.zaldavia.tfboys.entity.vote;

import cn.zaldavia.tfboys.entity.BaseEntity;

/**
 * 投票说明
 */
public class VoteInfo extends BaseEntity {
    private String title = "";
    private String intro = "";
    private String num = ""; //投票人数

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getNum() {
        return num;
    }
}
