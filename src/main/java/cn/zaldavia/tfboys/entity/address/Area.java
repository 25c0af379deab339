/*
 * A district with its display name and region code, both read-only.
 */
package cn.zaldavia.tfboys.entity.address;

/**
 * 区县：City.district 的一项，code 为地区编码
 */
public class Area {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
