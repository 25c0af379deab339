package cn.zaldavia.tfboys.entity.shop;

import cn.zaldavia.tfboys.entity.BaseEntity;

/**
 * 商品分类. resId is an image resource of the app; 0 shows none.
 */
public class Cate extends BaseEntity {
    private int id = 0;
    private String name = "";
    /**
     * resId has no setter; 0 means no image, so check it before setting an image resource.
     */
    private int resId = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }
}
