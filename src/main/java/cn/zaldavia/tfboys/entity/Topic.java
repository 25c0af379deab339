package cn.zaldavia.tfboys.entity;

/**
 * A home-page topic tile: name, image (big), and what it opens by type ("article", "video",
 * "vote", or a page at url).
 */
public class Topic extends BaseEntity {
	private long tid = 0;
	private String name = "";
	private String big = "";
	private String type = "";
	private String url = "";
	private String itemUrl = "";

	public long getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public String getBig() {
		return big;
	}

	/**
	 * type decides what the tile opens; compare it with the strings in the class comment.
	 */
	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getItemUrl() {
		return itemUrl;
	}
}
