/*
 * Carries one message's id, content, status with its display text statusstr, and addtime. Every
 * field starts at 0 or an empty string, so any field that is never set reads as that default.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 我的消息
 */
public class MyMessage extends BaseEntity {
	private Long id = 0l;
	private String content = "";
	private String status = "";
	private String statusstr = "";

	/**
	 * 添加时间
	 */
	private long addtime = 0;

	public Long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusstr() {
		return statusstr;
	}

	public long getAddtime() {
		return addtime;
	}
}
