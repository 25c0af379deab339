/*
 * Carries one assessment record as plain fields with non-null defaults and matching getters and
 * setters, with no derived values or checks.
 */
package cn.zaldavia.tfboys.entity;

import android.annotation.SuppressLint;

@SuppressLint("SimpleDateFormat")
public class Assess extends BaseEntity {

	/**
	 * Boxed Long starting at 0, so getId returns null only after setId(null).
	 */
	private Long id = 0l;
	private String content = "";
	/**
	 * goodid is an int while ordergoodid is text, so moving a value between them needs conversion.
	 */
	private int goodid = 0;
	/**
	 * The is-prefixed flags are strings, not booleans, so callers compare their text. Every setter
	 * stores what it is given, including null, which replaces the empty-string default.
	 */
	private String ismy = "";
	private String isreplay = "";
	private String isshow = "";
	private String isshowname = "";
	private String isyy = "";
	private String nickname = "";
	private String ordergoodid = "";
	private String pid = "";
	private String replay = "";
	/**
	 * score is text as well, so any arithmetic on it needs parsing by the caller.
	 */
	private String score = "";
	private String userid = "";

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGoodid() {
		return goodid;
	}

	public void setGoodid(int goodid) {
		this.goodid = goodid;
	}

	public String getIsmy() {
		return ismy;
	}

	public void setIsmy(String ismy) {
		this.ismy = ismy;
	}

	public String getIsreplay() {
		return isreplay;
	}

	public void setIsreplay(String isreplay) {
		this.isreplay = isreplay;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getIsshowname() {
		return isshowname;
	}

	public void setIsshowname(String isshowname) {
		this.isshowname = isshowname;
	}

	public String getIsyy() {
		return isyy;
	}

	public void setIsyy(String isyy) {
		this.isyy = isyy;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOrdergoodid() {
		return ordergoodid;
	}

	public void setOrdergoodid(String ordergoodid) {
		this.ordergoodid = ordergoodid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getReplay() {
		return replay;
	}

	public void setReplay(String replay) {
		this.replay = replay;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
