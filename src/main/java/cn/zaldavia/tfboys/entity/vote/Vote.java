/*
 * Carries one vote: its id, a VoteInfo record, the list of VoteItem options and a title, all set
 * and read through accessors. Only id has a start value; info, votelist and title stay null until
 * set.
 */
package cn.zaldavia.tfboys.entity.vote;

import cn.zaldavia.tfboys.entity.BaseEntity;

import java.util.List;

/**
 * 投票实体类
 */
public class Vote extends BaseEntity {

    private long id=0;
    private VoteInfo info;
    private List<VoteItem> votelist; //投票选项
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public VoteInfo getInfo() {
        return info;
    }

    public void setInfo(VoteInfo info) {
        this.info = info;
    }

    public List<VoteItem> getVotelist() {
        return votelist;
    }

    public void setVotelist(List<VoteItem> votelist) {
        this.votelist = votelist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
