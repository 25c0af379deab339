/*
 * Describes one product line of a cart or order: ids, title, thumb, chosen options s1 to s3,
 * quantity, unit price and an optional Action in act. Most fields have setters so the app can fill
 * a line itself. id, guige, ispj and act have no setter and keep what the data gave. checked is
 * set only by the app.
 */
package cn.zaldavia.tfboys.entity.shop;

import cn.zaldavia.tfboys.entity.BaseEntity;

/**
 * 购物车/订单商品. id is the cart row (or order goods row) id, 0 for an item bought at once;
 * gid is the product id. checked is kept only in the app.
 */
public class CartItem extends BaseEntity {
    /**
     * Starts at 0 and has no setter, so a line created with new and filled through setters always
     * keeps id 0.
     */
    private long id = 0;
    private long gid = 0;
    private String title = "";
    private String spec = "";
    private String guige = "";
    private String thumb = "";
    private int num = 0;
    private double price = 0;
    private String s1 = "";
    private String s2 = "";
    private String s3 = "";
    private int ispj = 0;
    /**
     * No initializer, so it is null unless the data supplies one; callers must check it before
     * reading its fields.
     */
    private Action act;
    /**
     * Starts false on every new object, so a selection does not survive the items being created
     * again.
     */
    private boolean checked = false;

    public long getId() {
        return id;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getGuige() {
        return guige;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public int getIspj() {
        return ispj;
    }

    public Action getAct() {
        return act;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
