package cn.zaldavia.tfboys.entity.shop;

import cn.zaldavia.tfboys.entity.BaseEntity;

/**
 * 售后操作 of an order item: action "phone" opens a new request (type "sh" = 售后), "phshow" shows
 * the request whose id is given.
 */
public class Action extends BaseEntity {
    private String id = "";
    private String title = "";
    private String action = "";
    private String type = "";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Compare action with "phone" and "phshow"; id matters only for "phshow".
     */
    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }
}
