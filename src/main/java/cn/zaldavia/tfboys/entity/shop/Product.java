/*
 * Holds a product's price, stock, pictures and detail content, a list of Guige entries and up to
 * three option groups n1 to n3. Each group's values come in v1 to v3 as one comma-separated
 * string, which the getN*Values methods split on request. getPhotoOrDefault prefers photo over
 * thumb. getGuigeNames joins the Guige names with commas.
 */
package cn.zaldavia.tfboys.entity.shop;

import android.text.TextUtils;

import cn.zaldavia.tfboys.entity.BaseEntity;

import java.util.List;

/**
 * 商品. v1..v3 hold the values of the option groups n1..n3, separated by commas.
 */
public class Product extends BaseEntity {
    private long id = 0;
    private String title = "";
    private String thumb = "";
    private String photo = "";
    private double price = 0;
    private int store = 0;
    private String n1 = "";
    private String n2 = "";
    private String n3 = "";
    private String v1 = "";
    private String v2 = "";
    private String v3 = "";
    private String content = "";
    private List<Guige> guiges;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPhotoOrDefault() {
        // An empty or null photo falls back to thumb, which may itself be empty.
        return TextUtils.isEmpty(photo) ? thumb : photo;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceString() {
        // Concatenates the double as is, so 12.5 gives "￥12.5" and 12.0 gives "￥12.0".
        return "￥" + price;
    }

    public int getStore() {
        return store;
    }

    public String getN1() {
        return n1;
    }

    public String getN2() {
        return n2;
    }

    public String getN3() {
        return n3;
    }

    public String getV1() {
        return v1;
    }

    public String getV2() {
        return v2;
    }

    public String getV3() {
        return v3;
    }

    public String[] getN1Values() {
        return values(v1);
    }

    public String[] getN2Values() {
        return values(v2);
    }

    public String[] getN3Values() {
        return values(v3);
    }

    /**
     * Returns null rather than an empty array for a null or empty string, so callers must
     * null-check. "red,blue" gives {"red","blue"}. String.split drops trailing empty entries, so
     * "red,blue," also gives two values.
     */
    private static String[] values(String v) {
        return TextUtils.isEmpty(v) ? null : v.split(",");
    }

    public List<Guige> getGuiges() {
        return guiges;
    }

    public String getGuigeNames() {
        // A null list gives an empty string. An empty list gives one too, because the loop never
        // appends.
        if (guiges == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Guige g : guiges) {
            // The comma goes before every name but the first, so names A and B give "A,B"; a null
            // name would be appended as "null".
            sb.append(sb.length() > 0 ? "," : "").append(g.getName());
        }
        return sb.toString();
    }

    public String getContent() {
        return content;
    }
}
