package cn.zaldavia.tfboys.entity;

/**
 * A banner/ad item: its image (big), a larger image (bbig), the click target (url) and a typed
 * target (type, tid).
 */
public class Adv extends BaseEntity {
	private long id = 0;
	private long tid = 0;
	private String name = "";
	private String url = "";
	private String big = "";
	private String bbig = "";
	private String type = "";

	/** The image the carousel shows. */
	public String getPicUrl() {
		// Returns the same field as getBig, so setBig changes both.
		return big;
	}

	public long getId() {
		return id;
	}

	public long getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

	public String getBbig() {
		return bbig;
	}

	public String getType() {
		return type;
	}
}
