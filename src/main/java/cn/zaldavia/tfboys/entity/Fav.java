/*
 * Holds one favorite entry that points to an Article through info, and gives the title and
 * thumbnail link from it without failing when info or its fields are missing.
 */
package cn.zaldavia.tfboys.entity;

import android.text.TextUtils;

public class Fav extends BaseEntity {
	/**
	 * No defaults here, so these fields stay null until set.
	 */
	private String aid;
	private String id;
	private String type;
	private Article info;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Article getInfo() {
		return info;
	}

	public void setInfo(Article info) {
		this.info = info;
	}

	/**
	 * Returns "" when info is null or its title is empty.
	 */
	public String getTitle() {
		return this.info != null ? TextUtils.isEmpty(this.info.getTitle()) ? ""
				: this.info.getTitle() : "";
	}

	// relative thumbnail paths are prefixed with the site host
	public String getPic() {
		return this.info != null
				&& !TextUtils.isEmpty(this.info.getThumb())
				&& !this.info.getThumb().startsWith("http://") ? "http://www.portal.example"
				+ this.info.getThumb()
				: this.info != null && !TextUtils.isEmpty(this.info.getThumb()) ? this.info
						.getThumb() : "";
	}
}
