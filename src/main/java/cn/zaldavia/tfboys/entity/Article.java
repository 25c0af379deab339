/*
 * Holds one article record: identifiers, title, thumbnail, intro, body, completion flag, an update
 * timestamp in seconds and its comment list. setUpdateTime derives the stored HH:mm text as soon
 * as it is called, while getDay and getYearMonth format the same timestamp again on every call.
 * The share link comes from id, and the thumbnail falls back to a shared default picture.
 */
package cn.zaldavia.tfboys.entity;

import android.text.TextUtils;

import cn.zaldavia.tfboys.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Article extends BaseEntity {
	private long id = 0;
	// 分类ID
	private long cid = 0;
	// 标题
	private String title = "";
	private String thumb = "";
	private String intro = "";
	// 帖子内容
	private String content = "";
	// 是否完结
	private int isend = 0;
	// 更新时间
	private long updateTime = 0;
	/**
	 * Set only through setYear; unlike the day and month getters, it is not derived from
	 * updateTime.
	 */
	private String year = "";
	private String time = "";
	private List<ArticlePl> pllist = new ArrayList<>();

	/**
	 * Returns the comment count as text; a list replaced by null through setPllist gives "0"
	 * instead of throwing.
	 */
	public String getPlnum() {
		return this.pllist == null ? "0" : "" + this.pllist.size();
	}

	public String getUrl() {
		return "http://www.portal.example/m/article.html?id=" + getId();
	}

	public List<ArticlePl> getPllist() {
		return pllist;
	}

	public void setPllist(List<ArticlePl> pllist) {
		this.pllist = pllist;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Cuts the title just before the first occurrence of the marker text. Because the test is > 0,
	 * a title that starts with the marker or lacks it comes back whole. For example, "AB" followed
	 * by the marker and more text returns "AB".
	 */
	public String getNameFromTitle() {
		return title.indexOf("工作手记") > 0 ? title.substring(0,
				title.indexOf("工作手记")) : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getIsend() {
		return isend;
	}

	public void setIsend(int isend) {
		this.isend = isend;
	}

	public String getPicOrDefault() {
		return TextUtils.isEmpty(this.thumb) ? Constant.ShareDefaultPic
				: this.thumb;
	}

	/**
	 * Here updateTime is read as seconds, as in getDay, for the "HH:mm" text. A value of 0 or less
	 * leaves the earlier time string unchanged.
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		if (updateTime > 0) {
			Date dt = new Date();
			dt.setTime(this.updateTime * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			this.time = sdf.format(dt);
		}
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Formats updateTime, read as seconds, as a two-digit day of the month in the device's default
	 * time zone, or "" when it is 0 or less; 86400 gives "02" in UTC.
	 */
	public String getDay() {
		String s = "";
		if (updateTime > 0) {
			Date dt = new Date();
			dt.setTime(updateTime * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("dd");
			s = sdf.format(dt);
		}
		return s;
	}

	public String getYearMonth() {
		String s = "";
		if (updateTime > 0) {
			Date dt = new Date();
			dt.setTime(updateTime * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			s = sdf.format(dt);
		}
		return s;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
