package cn.zaldavia.tfboys.entity;

/**
 * The music MusicServer is playing, sent to the screens as "current_music".
 */
public class Music extends BaseEntity {
	private String url;

	/**
	 * Holds only the url; MusicServer makes a new one for each new address.
	 */
	public Music(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
