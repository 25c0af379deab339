package cn.zaldavia.tfboys.entity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post entity sent to and read from the server; SimpleDateFormat warnings are suppressed because
 * the default locale is used on purpose.
 */
@SuppressLint("SimpleDateFormat")
public class Info extends BaseEntity {

	private Long id = 0l;
	private String title = "";
	private String content = "";
	private String body = "";
	private String pic = "";
	private String pics = "";
	private int ispass = 0;
	private long updated = 0;
	private long created = 0;
	private int click = 0;
	private long category_id = 0;
	private String category_name = "";
	private String description = "";
	private int area_t = 0;
	private int t = 0;
	private String area_code = "";
	private String area_name = "";
	private String date_start = "";
	private String day_start_time = "";
	private int limit_count_user = 0;
	private int limit_count_day = 0;
	private int count = 0;
	private int count_zhuan = 0;
	private int count_zhuan_today = 0;
	private int status = 0;
	private long member_id = 0;
	private int sharecount = 0;
	private String day = "";
	private String time = "";
	private double money = 0;
	private double per_gold = 0;
	private double send_gold = 0;
	private double used_gold = 0;
	private boolean is_juanzhu = false;
	private int show_phone = 0;
	private int show_address = 0;
	private String phone = "";
	private String address = "";

	/**
	 * 签名类型
	 */
	private int sig_t = 0;
	/**
	 * 签名
	 */
	private String sig = "";

	/**
	 * 贡献值
	 */
	private int gongxian = 0;

	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return the pic
	 */
	public String getPic() {
		return pic;
	}

	public String getPicOrDefault() {
		// Returns a fixed placeholder image URL when pic is null or empty.
		return TextUtils
				.isEmpty(pic) ? "http://static.example/upload/2015/12/21/4b582fdc1f034ac2885dd144457fbaf2.jpg"
				: pic;
	}

	/**
	 * @param pic
	 *            the pic to set
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * @return the pics
	 */
	public String getPics() {
		return pics;
	}

	/**
	 * @param pics
	 *            the pics to set
	 */
	public void setPics(String pics) {
		this.pics = pics;
	}

	/**
	 * @return the ispass
	 */
	public int getIspass() {
		return ispass;
	}

	/**
	 * @param ispass
	 *            the ispass to set
	 */
	public void setIspass(int ispass) {
		this.ispass = ispass;
	}

	/**
	 * @return the updated
	 */
	public long getUpdated() {
		return updated;
	}

	/**
	 * @param updated
	 *            the updated to set
	 */
	public void setUpdated(long updated) {
		this.updated = updated;
	}

	/**
	 * @return the created
	 */
	public long getCreated() {
		return created;
	}

	/**
	 * Unlike GuestBook, created is treated as milliseconds: it is passed to Date without
	 * multiplying by 1000.
	 */
	public String getCreatedString() {
		// The formatter is built on every call even when created is not positive, in which case it
		// goes unused.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s;
		// A zero or negative created gives an empty string rather than a 1970 date.
		if (created <= 0) {
			s = "";
		} else {
			Date date = new Date();
			date.setTime(created);
			s = sdf.format(date);
		}
		return s;
	}

	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(long created) {
		// Setting a positive created also fills day ("yyyy-MM-dd") and time ("HH:mm"); otherwise
		// both keep their current values.
		this.created = created;
		if (created > 0) {
			Date dt = new Date();
			dt.setTime(this.created);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			day = sdf.format(dt);
			SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
			time = sdf1.format(dt);
		}
	}

	/**
	 * @return the click
	 */
	public int getClick() {
		return click;
	}

	/**
	 * @param click
	 *            the click to set
	 */
	public void setClick(int click) {
		this.click = click;
	}

	/**
	 * @return the category_id
	 */
	public long getCategory_id() {
		return category_id;
	}

	/**
	 * @param category_id
	 *            the category_id to set
	 */
	public void setCategory_id(long category_id) {
		this.category_id = category_id;
	}

	/**
	 * @return the category_name
	 */
	public String getCategory_name() {
		return category_name;
	}

	/**
	 * @param category_name
	 *            the category_name to set
	 */
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the area_t
	 */
	public int getArea_t() {
		return area_t;
	}

	/**
	 * @param area_t
	 *            the area_t to set
	 */
	public void setArea_t(int area_t) {
		this.area_t = area_t;
	}

	/**
	 * @return the t
	 */
	public int getT() {
		return t;
	}

	/**
	 * @param t
	 *            the t to set
	 */
	public void setT(int t) {
		this.t = t;
	}

	/**
	 * @return the area_code
	 */
	public String getArea_code() {
		return area_code;
	}

	/**
	 * @param area_code
	 *            the area_code to set
	 */
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	/**
	 * @return the area_name
	 */
	public String getArea_name() {
		return area_name;
	}

	/**
	 * @param area_name
	 *            the area_name to set
	 */
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * @return the date_start
	 */
	public String getDate_start() {
		return date_start;
	}

	/**
	 * @param date_start
	 *            the date_start to set
	 */
	public void setDate_start(String date_start) {
		this.date_start = date_start;
	}

	/**
	 * @return the day_start_time
	 */
	public String getDay_start_time() {
		return day_start_time;
	}

	/**
	 * @param day_start_time
	 *            the day_start_time to set
	 */
	public void setDay_start_time(String day_start_time) {
		this.day_start_time = day_start_time;
	}

	/**
	 * @return the limit_count_user
	 */
	public int getLimit_count_user() {
		return limit_count_user;
	}

	/**
	 * @param limit_count_user
	 *            the limit_count_user to set
	 */
	public void setLimit_count_user(int limit_count_user) {
		this.limit_count_user = limit_count_user;
	}

	/**
	 * @return the limit_count_day
	 */
	public int getLimit_count_day() {
		return limit_count_day;
	}

	/**
	 * @param limit_count_day
	 *            the limit_count_day to set
	 */
	public void setLimit_count_day(int limit_count_day) {
		this.limit_count_day = limit_count_day;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the count_zhuan
	 */
	public int getCount_zhuan() {
		return count_zhuan;
	}

	/**
	 * @param count_zhuan
	 *            the count_zhuan to set
	 */
	public void setCount_zhuan(int count_zhuan) {
		this.count_zhuan = count_zhuan;
	}

	/**
	 * @return the count_zhuan_today
	 */
	public int getCount_zhuan_today() {
		return count_zhuan_today;
	}

	/**
	 * @param count_zhuan_today
	 *            the count_zhuan_today to set
	 */
	public void setCount_zhuan_today(int count_zhuan_today) {
		this.count_zhuan_today = count_zhuan_today;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the member_id
	 */
	public long getMember_id() {
		return member_id;
	}

	/**
	 * @param member_id
	 *            the member_id to set
	 */
	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	/**
	 * @return the sharecount
	 */
	public int getSharecount() {
		return sharecount;
	}

	/**
	 * @param sharecount
	 *            the sharecount to set
	 */
	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}

	public String getDay() {
		return day;
	}

	/**
	 * @param day
	 *            the day to set
	 */
	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the money
	 */
	public double getMoney() {
		return money;
	}

	/**
	 * @param money
	 *            the money to set
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * @return the per_gold
	 */
	public double getPer_gold() {
		return per_gold;
	}

	/**
	 * @param per_gold
	 *            the per_gold to set
	 */
	public void setPer_gold(double per_gold) {
		this.per_gold = per_gold;
	}

	/**
	 * @return the send_gold
	 */
	public double getSend_gold() {
		return send_gold;
	}

	/**
	 * @param send_gold
	 *            the send_gold to set
	 */
	public void setSend_gold(double send_gold) {
		this.send_gold = send_gold;
	}

	/**
	 * @return the used_gold
	 */
	public double getUsed_gold() {
		return used_gold;
	}

	/**
	 * @param used_gold
	 *            the used_gold to set
	 */
	public void setUsed_gold(double used_gold) {
		this.used_gold = used_gold;
	}

	/**
	 * @return the is_juanzhu
	 */
	public boolean is_juanzhu() {
		return is_juanzhu;
	}

	/**
	 * @param is_juanzhu
	 *            the is_juanzhu to set
	 */
	public void setIs_juanzhu(boolean is_juanzhu) {
		this.is_juanzhu = is_juanzhu;
	}

	public int getShow_phone() {
		return show_phone;
	}

	public void setShow_phone(int show_phone) {
		this.show_phone = show_phone;
	}

	public int getShow_address() {
		return show_address;
	}

	public void setShow_address(int show_address) {
		this.show_address = show_address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Builds the string form fields for submitting this post; numbers are turned into text by
	 * concatenating "".
	 */
	public Map<String, String> genParams() {
		Map<String, String> params = new HashMap<>();
		params.put("title", getTitle());
		params.put("content", getContent());
		params.put("body", getBody());
		params.put("pic", getPic());
		params.put("pics", getPics());
		params.put("category_id", getCategory_id() + "");
		params.put("description", getDescription());
		params.put("area_t", getArea_t() + "");
		params.put("t", getT() + "");
		params.put("area_code", getArea_code() + "");
		params.put("area_name", getArea_name() + "");
		// Doubles become text in Java form, so 5 is sent as "5.0".
		params.put("money", getMoney() + "");
		params.put("per_gold", getPer_gold() + "");
		params.put("date_start", getDate_start());
		params.put("day_start_time", getDay_start_time());
		params.put("limit_count_user", getLimit_count_user() + "");
		params.put("limit_count_day", getLimit_count_day() + "");
		params.put("count", getCount() + "");
		params.put("count_zhuan", getCount_zhuan() + "");
		params.put("count_zhuan_today", getCount_zhuan_today() + "");
		params.put("sharecount", getSharecount() + "");

		// The boolean is sent as "1" or "0" rather than "true" or "false".
		params.put("is_juanzhu", is_juanzhu() ? "1" : "0");
		// phone and address are put in as they are, so a null field becomes a null map value.
		params.put("phone", phone);
		params.put("address", address);
		params.put("show_phone", show_phone + "");
		params.put("show_address", show_address + "");

		params.put("sig_t", sig_t + "");
		// Concatenating with "" turns a null sig into the text "null" instead of a null value.
		params.put("sig", "" + sig);

		return params;
	}

	/**
	 * Entries with an empty URL are skipped; the first non-empty URL also becomes pic.
	 */
	public void setPictureList(List<Picture> pictureList) {
		boolean coverSet = false;
		List<String> _pics = new ArrayList<>();
		// A null pictureList throws here; an empty list gives pics "[]" and leaves pic unchanged.
		for (Picture p : pictureList) {
			if (TextUtils.isEmpty(p.getUrl()))
				continue;
			_pics.add(p.getUrl());
			if (!coverSet) {
				coverSet = true;
				setPic(p.getUrl());
			}
		}
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		// pics holds the URLs as a JSON array of strings, e.g. ["a.jpg","b.jpg"].
		pics = gson.toJson(_pics);
	}

	/**
	 * Reverses setPictureList: parses pics as a JSON string array into Picture objects that carry
	 * only the URL.
	 */
	public List<Picture> getPictureList() {
		List<Picture> pictureList = new ArrayList<Picture>();
		// An empty pics string returns an empty list without parsing.
		if (!TextUtils.isEmpty(pics)) {
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			List<String> data = gson.fromJson(new String(pics),
					/*
					 * A TypeToken is the object used to represent a generic
					 * type
					 */
					new TypeToken<List<String>>() {
					}.getType());
			// A JSON null or an empty array also gives an empty list.
			if (null != data && data.size() > 0) {
				pictureList.clear();
				for (String url : data) {
					Picture p = new Picture();
					p.setUrl(url);
					pictureList.add(p);
				}
			}
		}
		return pictureList;
	}

	public String getUrl() {
		// A web link made from the id; a null id gives a link ending in "null".
		return "http://www.example/m/infos/view/" + getId();
	}

	public int getSig_t() {
		return sig_t;
	}

	public void setSig_t(int sig_t) {
		this.sig_t = sig_t;
	}

	public String getSigTitle() {
		// Wraps a non-empty sig as "[sig]:" to go before text; an empty sig adds nothing.
		return TextUtils.isEmpty(sig) ? "" : "[" + sig + "]:";
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public int getGongxian() {
		return gongxian;
	}

	public void setGongxian(int gongxian) {
		this.gongxian = gongxian;
	}
}
