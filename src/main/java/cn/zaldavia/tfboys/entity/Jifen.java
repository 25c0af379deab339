/*
 * A points record: title, type name and add time. The strings default to empty and the time to 0.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 积分记录
 */
public class Jifen extends BaseEntity {
	private String title = "";
	private String typeName = "";

	/**
	 * 添加时间
	 */
	private long addtime = 0;

	public String getTitle() {
		return title;
	}

	public String getTypeName() {
		return typeName;
	}

	public long getAddtime() {
		return addtime;
	}
}
