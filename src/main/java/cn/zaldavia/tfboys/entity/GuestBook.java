package cn.zaldavia.tfboys.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Guest book entry; fields start as empty strings or zero, so getters return non-null values
 * unless a setter stores null.
 */
public class GuestBook extends BaseEntity {

	private long id = 0;
	private String title = "";
	private String content = "";
	private String uid = "";
	private String zan = "";
	private String plnum = "";
	private long addtime = 0;
	private String ontop = "";
	private String userpic = "";
	private String truename = "";
	private String nickname = "";
	private String _url = "";
	private String year = "";
	private String time = "";

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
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
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the zan
	 */
	public String getZan() {
		return zan;
	}

	/**
	 * @param zan
	 *            the zan to set
	 */
	public void setZan(String zan) {
		this.zan = zan;
	}

	/**
	 * @return the plnum
	 */
	public String getPlnum() {
		return plnum;
	}

	/**
	 * @param plnum
	 *            the plnum to set
	 */
	public void setPlnum(String plnum) {
		this.plnum = plnum;
	}

	/**
	 * @return the addtime
	 */
	public long getAddtime() {
		return addtime;
	}

	/**
	 * @param addtime
	 *            the addtime to set, in seconds
	 */
	public void setAddtime(long addtime) {
		// addtime is in seconds; it is multiplied by 1000 for Date, so 1450000000 becomes
		// 1450000000000 ms.
		this.addtime = addtime;
		// A zero or negative addtime leaves time unchanged, so an earlier formatted value or a
		// value from setTime stays.
		if (addtime > 0) {
			Date dt = new Date();
			dt.setTime(this.addtime * 1000l);
			// HH:mm uses the device's default time zone, so the same addtime can show different
			// hours on different devices.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			// time is derived here but setTime can overwrite it later; whichever setter runs last
			// wins.
			time = sdf.format(dt);
		}
	}

	/**
	 * @return the ontop
	 */
	public String getOntop() {
		return ontop;
	}

	/**
	 * @param ontop
	 *            the ontop to set
	 */
	public void setOntop(String ontop) {
		this.ontop = ontop;
	}

	/**
	 * @return the userpic
	 */
	public String getUserpic() {
		return userpic;
	}

	/**
	 * @param userpic
	 *            the userpic to set
	 */
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	/**
	 * @return the truename
	 */
	public String getTruename() {
		return truename;
	}

	/**
	 * @param truename
	 *            the truename to set
	 */
	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getDisplayName() {
		// Prefers truename, then nickname, and returns an empty string when both are null or
		// empty, never null.
		return !TextUtils.isEmpty(truename) ? truename : (!TextUtils
				.isEmpty(nickname) ? nickname : "");
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the _url
	 */
	public String get_url() {
		return _url;
	}

	/**
	 * @param _url
	 *            the _url to set
	 */
	public void set_url(String _url) {
		this._url = _url;
	}

	public String getYear() {
		return year;
	}

	/**
	 * @param year
	 *            the year to set
	 */
	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Formats the two-digit day of month from addtime in seconds; returns an empty string when
	 * addtime is not positive.
	 */
	public String getDay() {
		String s;
		if (addtime > 0) {
			Date dt = new Date();
			dt.setTime(addtime * 1000l);
			SimpleDateFormat sdf = new SimpleDateFormat("dd");
			s = sdf.format(dt);
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * Formats "yyyy-MM" from addtime in seconds, e.g. a December 2015 time gives "2015-12"; empty
	 * when addtime is not positive.
	 */
	public String getYearMonth() {
		String s;
		if (addtime > 0) {
			Date dt = new Date();
			dt.setTime(addtime * 1000l);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			s = sdf.format(dt);
		} else {
			s = "";
		}
		return s;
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

}
