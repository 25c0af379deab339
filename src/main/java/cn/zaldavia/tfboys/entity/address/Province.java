/*
 * A province with its name and its list of City entries, both read-only.
 */
package cn.zaldavia.tfboys.entity.address;

import java.util.List;

/**
 * 省份：assets/region.json 的一项
 */
public class Province {

    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }
}
