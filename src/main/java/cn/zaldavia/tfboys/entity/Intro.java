/*
 * Holds a named text, name and content, both empty until filled.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 说明文字
 */
public class Intro extends BaseEntity {
    private String name = "";
    private String content = "";

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
