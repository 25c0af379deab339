package cn.zaldavia.tfboys.entity.shop;

import cn.zaldavia.tfboys.entity.BaseEntity;

/**
 * 规格: one spec entry of a product, with its own price and stock.
 */
public class Guige extends BaseEntity {
    private long id = 0;
    private String name = "";
    private double price = 0;
    private int store = 0;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Plain double concatenation: 12.5 gives "￥12.5" and 12 gives "￥12.0".
     */
    public String getPriceString() {
        return "￥" + price;
    }

    public int getStore() {
        return store;
    }
}
