/*
 * Carries a song's pid and name with a saved birthday as three strings for year, month and day,
 * all empty until filled.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 生日祝福歌曲，以及为它保存的生日
 */
public class BirthdayMusic extends BaseEntity {
    private long pid = 0;
    private String name = "";
    private String year = "";
    private String month = "";
    private String day = "";

    public long getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
