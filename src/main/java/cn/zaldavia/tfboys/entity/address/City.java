/*
 * A city with its name and its list of Area districts; district may be null.
 */
package cn.zaldavia.tfboys.entity.address;

import java.util.List;

/**
 * 城市：Province.city 的一项
 */
public class City {

    private String name;
    private List<Area> district;

    public String getName() {
        return name;
    }

    public List<Area> getDistrict() {
        return district;
    }
}
