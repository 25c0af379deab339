package cn.zaldavia.tfboys.entity;

/**
 * One picture URL of a picture list.
 */
public class Picture extends BaseEntity {
	private String url = "";

	public String getUrl() {
		return url;
	}

	/**
	 * url starts empty and is null only if set to null.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
