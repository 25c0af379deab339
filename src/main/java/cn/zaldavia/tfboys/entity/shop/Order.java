/*
 * Holds one shop order as a plain data record: id and order number, price and time fields, a
 * status code, buyer contact and region fields, text fields prefixed kd, a payment value and the
 * list of CartItem entries bought. Most members only store and return values. Three of them read
 * the fields to derive something: getStatusName turns the status code into a label, canPj combines
 * status with the outdate flag, and getPayment fills in a default. Every String starts as "" and
 * the list starts empty, so getters return non-null values unless a setter was given null.
 */
package cn.zaldavia.tfboys.entity.shop;

import android.text.TextUtils;

import cn.zaldavia.tfboys.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class Order extends BaseEntity {
    private long id=0;
    private String orderid="";
    /**
     * Numeric total, kept apart from the text field totle. Neither is computed from the other or
     * from goodlist here.
     */
    private double totleprice=0;
    private long addtime=0;
    private int status=0; // 0待付款 1待发货 2待收货 3待评价 4已完成 5售后 10已取消
    private int goodcount=0;
    private int goodnum=0;

    private String name="";
    private String address="";
    private String province="";
    private String city="";
    private String county="";
    private String phone="";
    private String userid="";
    private String kdnum="";
    private String kdid="";
    private String payment="";

    private String totle="";
    private String kdname="";
    private String kdprice="";

    /**
     * Only the value 1 is tested, in canPj; any other value counts as not timed out.
     */
    private int outdate=0; //是否超时 1超时
    //购买的商品
    private List<CartItem> goodlist = new ArrayList<>();


    public String getKdname() {
        return kdname;
    }

    public void setKdname(String kdname) {
        this.kdname = kdname;
    }

    public String getTotle() {
        return totle;
    }

    public void setTotle(String totle) {
        this.totle = totle;
    }

    public String getKdprice() {
        return kdprice;
    }

    public void setKdprice(String kdprice) {
        this.kdprice = kdprice;
    }

    public String getKdid() {
        return kdid;
    }

    public void setKdid(String kdid) {
        this.kdid = kdid;
    }

    public String getKdnum() {
        return kdnum;
    }

    public void setKdnum(String kdnum) {
        this.kdnum = kdnum;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public double getTotleprice() {
        return totleprice;
    }

    public void setTotleprice(double totleprice) {
        this.totleprice = totleprice;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 是否可以评价
     */
    public boolean canPj()
    {
        // A timed-out order can never be reviewed, whatever its status.
        if( outdate == 1 )
        {
            return false;
        }else{
            // Only status 3 allows a review, so status 2 or 4, for example, returns false.
            return status==3;
        }
    }

    public String getStatusName()
    {
        // Codes outside the listed ones fall through to the number itself as text, e.g. status 7
        // yields "7". Code 5 shows the longer label 售后服务.
        return status==0?"待付款":
                status==1?"待发货":
                        status==2?"待收货":
                                status==3?"待评价":
                                        status==4?"已完成":
                                                status==5?"售后服务":
                                                        status==10?"已取消":""+status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayment() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one triggers the default.
        if( TextUtils.isEmpty(payment) )
        {
            // The default is written back into the field, so this getter changes state and later
            // reads return "1" without checking again.
            payment="1";
        }
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public List<CartItem> getGoodlist() {
        return goodlist;
    }

    public void setGoodlist(List<CartItem> goodlist) {
        this.goodlist = goodlist;
    }

    public int getGoodcount() {
        return goodcount;
    }

    public void setGoodcount(int goodcount) {
        this.goodcount = goodcount;
    }

    public int getGoodnum() {
        return goodnum;
    }

    public void setGoodnum(int goodnum) {
        this.goodnum = goodnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getOutdate() {
        return outdate;
    }

    public void setOutdate(int outdate) {
        this.outdate = outdate;
    }
}
