package cn.zaldavia.tfboys.entity;

/**
 * A push notification, filled by Gson from the push payload and kept with LitePal (id is the local
 * row id). type 1 = birthday, 99 = system; mp3 is the song to play.
 */
public class Notify extends BaseEntity {
	/**
	 * Local row id, not part of the push payload.
	 */
	private long id;
	private String objid;
	private int type;
	private String title;
	private String info;
	private String mp3;
	private String created;
	private int unreaded;

	public long getId() {
		return id;
	}

	public String getObjid() {
		return objid;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public String getMp3() {
		return mp3;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getCreated() {
		return created;
	}

	public int getUnreaded() {
		return unreaded;
	}

	/**
	 * The only setter, so the read state can change after the other fields are filled.
	 */
	public void setUnreaded(int unreaded) {
		this.unreaded = unreaded;
	}
}
