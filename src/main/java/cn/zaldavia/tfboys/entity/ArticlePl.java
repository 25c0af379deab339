/*
 * Holds a comment's text, avatar, names and time in seconds. getDisplayName chooses the name to
 * show.
 */
package cn.zaldavia.tfboys.entity;

import android.text.TextUtils;

/**
 * A comment of an article.
 */
public class ArticlePl extends BaseEntity {
	private String content = "";
	private String userpic = "";
	private String truename = "";
	private String nickname = "";
	private long addtime = 0;

	public String getContent() {
		return content;
	}

	public String getUserpic() {
		return userpic;
	}

	public String getDisplayName() {
		// An empty truename falls through to nickname. If both are empty the result is "", not
		// null.
		return !TextUtils.isEmpty(truename) ? truename : (!TextUtils
				.isEmpty(nickname) ? nickname : "");
	}

	/** Seconds. */
	public long getAddtime() {
		return addtime;
	}
}
