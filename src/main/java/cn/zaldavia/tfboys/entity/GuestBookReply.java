package cn.zaldavia.tfboys.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reply to a guest book entry; replies nest through childlist, which holds further replies of the
 * same type.
 */
public class GuestBookReply extends BaseEntity {

	private long id = 0;
	private String content = "";
	private String uid = "";
	private String zan = "";
	private String plnum = "";
	private long addtime = 0;
	private String userpic = "";
	private String truename = "";
	private String nickname = "";
	private String _url = "";
	private List<GuestBookReply> childlist = new ArrayList<>();
	private String year = "";
	private String time = "";

	/**
	 * @return the childlist
	 */
	public List<GuestBookReply> getChildlist() {
		// A null childlist, for example after setChildlist(null), yields a new empty list, so
		// callers can iterate without a null check; additions to that list are not kept.
		return childlist == null ? new ArrayList<GuestBookReply>() : childlist;
	}

	/**
	 * @param childlist
	 *            the childlist to set
	 */
	public void setChildlist(List<GuestBookReply> childlist) {
		this.childlist = childlist;
	}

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
		// addtime is in seconds and is converted to milliseconds for Date by the factor 1000.
		this.addtime = addtime;
		// When addtime is zero or negative, time keeps its previous value instead of being
		// cleared.
		if (addtime > 0) {
			Date dt = new Date();
			dt.setTime(this.addtime * 1000l);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			time = sdf.format(dt);
		}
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

	public String getDisplayName() {
		// Falls back from truename to nickname to an empty string; the result is never null.
		return !TextUtils.isEmpty(truename) ? truename : (!TextUtils
				.isEmpty(nickname) ? nickname : "");
	}

	/**
	 * @param truename
	 *            the truename to set
	 */
	public void setTruename(String truename) {
		this.truename = truename;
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
	 * The day of month is computed on each call from addtime, not cached, and is empty when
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
	 * Year and month are computed on each call in the default time zone; empty when addtime is not
	 * positive.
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
