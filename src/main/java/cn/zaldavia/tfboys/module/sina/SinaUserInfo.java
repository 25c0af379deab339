/*
 * Plain holder for a Weibo user's uid, name and avatarHd, filled through setters; all three start
 * as null.
 */
package cn.zaldavia.tfboys.module.sina;

/**
 * 微博用户信息（users/show 的 idstr、name、avatar_hd）
 */
public class SinaUserInfo {

    private String uid;
    private String name;
    /**
     * The large avatar URL as given; there is no fallback to a smaller picture.
     */
    private String avatarHd;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarHd() {
        return avatarHd;
    }

    public void setAvatarHd(String avatarHd) {
        this.avatarHd = avatarHd;
    }
}
