/*
 * Bundles the data for one order's detail view: the Order record in info, a separate Address, its
 * own CartItem list and a total. info and address stay null until set, while goodlist starts empty
 * and totleprice at 0, independent of the Order's own fields.
 */
package cn.zaldavia.tfboys.entity.shop;

import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderShow extends BaseEntity {

    private Order info;
    private Address address; //收货地址
    private List<CartItem> goodlist=new ArrayList<>(); //商品列表
    private double totleprice=0; //商品总价

    public Order getInfo() {
        return info;
    }

    public void setInfo(Order info) {
        this.info = info;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public double getTotleprice() {
        return totleprice;
    }

    public void setTotleprice(double totleprice) {
        this.totleprice = totleprice;
    }

    public List<CartItem> getGoodlist() {
        return goodlist;
    }

    public void setGoodlist(List<CartItem> goodlist) {
        this.goodlist = goodlist;
    }
}
