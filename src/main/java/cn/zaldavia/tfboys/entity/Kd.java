/*
 * A delivery choice: id, name and price. setPrice lets code replace the price the server sent.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 快递: a delivery method and its price.
 */
public class Kd extends BaseEntity {
    private long id = 0;
    private String name = "";
    private double price = 0;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
