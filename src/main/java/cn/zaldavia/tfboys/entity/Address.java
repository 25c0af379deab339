/*
 * Holds a shipping address whose fields default to empty, and builds two display strings from its
 * region parts and street.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 收货地址. ischeck "1" marks the default address.
 */
public class Address extends BaseEntity {
    private long id = 0;
    private String name = "";
    private String phone = "";
    private String address = "";
    private String s_province = "";
    private String s_city = "";
    private String s_country = "";
    /**
     * A string, so a default check compares it with "1" and not a number.
     */
    private String ischeck = "";

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getS_province() {
        return s_province;
    }

    public String getS_city() {
        return s_city;
    }

    public String getS_country() {
        return s_country;
    }

    public String getIscheck() {
        return ischeck;
    }

    public String getAreaString() {
        // Province "P", city "C" and district "D" give "P C D". getFullAddress joins them with no
        // separator before the street, giving "PCD" plus the address.
        return s_province + " " + s_city + " " + s_country;
    }

    public String getFullAddress() {
        return s_province + s_city + s_country + address;
    }
}
