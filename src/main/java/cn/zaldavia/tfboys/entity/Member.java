/*
 * Holds the member's profile as fields that default to empty strings. Plain getters and setters
 * expose most of them. getAvatar, getProvince, getCity and getArea return the userpic and region
 * fields under other names. Email has a setter but no plain getter and is read only through
 * getSafeEmail. getSafePhone and getSafeEmail build masked forms for display.
 */
package cn.zaldavia.tfboys.entity;

import android.text.TextUtils;

/**
 * The logged-in member, filled by Gson from userinfo (login/reg) and Lapi/myvipinfo. t "2" = VIP.
 */
public class Member extends BaseEntity {
	private long id = 0;
	private String username = "";
	private String t = "";
	private String viptime = "";
	private String code = "";
	private String age = "";
	private String truename = "";
	private String nickname = "";
	private String intro = "";
	private String sex = "";
	private String phone = "";
	private String email = "";
	private String weibo = "";
	private String address = "";
	private String s_province = "";
	private String s_city = "";
	private String s_country = "";
	private String userpic = "";

	public long getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getViptime() {
		return viptime;
	}

	public void setViptime(String viptime) {
		this.viptime = viptime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getS_province() {
		return s_province;
	}

	public void setS_province(String s_province) {
		this.s_province = s_province;
	}

	public String getS_city() {
		return s_city;
	}

	public void setS_city(String s_city) {
		this.s_city = s_city;
	}

	public String getS_country() {
		return s_country;
	}

	public void setS_country(String s_country) {
		this.s_country = s_country;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	/** The avatar URL, as set by setUserpic. */
	public String getAvatar() {
		return userpic;
	}

	/** The province as set by setS_province. */
	public String getProvince() {
		return s_province;
	}

	public String getCity() {
		return s_city;
	}

	/** The district, as set by setS_country. */
	public String getArea() {
		return s_country;
	}

	/** The phone with its middle digits hidden, e.g. 138****5678. */
	public String getSafePhone() {
		// Phones shorter than 7 characters, or empty, come back unmasked. The 11-digit
		// "13812345678" keeps "138", adds "****" and keeps "5678". A 7-character "1234567" gives
		// "123****4567", so every digit still shows.
		if (TextUtils.isEmpty(phone) || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** The e-mail with its name hidden but the first letter, e.g. a****@b.com. */
	public String getSafeEmail() {
		int at = TextUtils.isEmpty(email) ? -1 : email.indexOf('@');
		if (at < 1) {
			return email;
		}
		return email.charAt(0) + "****" + email.substring(at);
	}
}
