/*
 * Read-only music list row with id, title and url; title and url stay null unless filled.
 */
package cn.zaldavia.tfboys.entity;

/**
 * A row of /Api/musiclist.
 */
public class MyMusic extends BaseEntity {
	private long id;
	private String title;
	private String url;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
