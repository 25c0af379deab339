package cn.zaldavia.tfboys.entity;

/**
 * A user's activity record; status and statusstr are both kept as strings.
 */
public class MyActivity extends BaseEntity {
	private Long id = 0l;
	private String status = "";
	private String statusstr = "";
	private String tid = "";
	private String topictitle = "";
	private String uid = "";

	/**
	 * vipday is a string passed through unchanged; no parsing happens in this class.
	 */
	private String vipday = "";

	/**
	 * 添加时间
	 */
	private long addtime = 0;

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getVipday() {
		return vipday;
	}

	public void setVipday(String vipday) {
		this.vipday = vipday;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		// id is a boxed Long, so setId(null) is allowed and getId then returns null.
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the statusstr
	 */
	public String getStatusstr() {
		return statusstr;
	}

	/**
	 * @param statusstr
	 *            the statusstr to set
	 */
	public void setStatusstr(String statusstr) {
		this.statusstr = statusstr;
	}

	/**
	 * @return the tid
	 */
	public String getTid() {
		return tid;
	}

	/**
	 * @param tid
	 *            the tid to set
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * @return the topictitle
	 */
	public String getTopictitle() {
		return topictitle;
	}

	/**
	 * @param topictitle
	 *            the topictitle to set
	 */
	public void setTopictitle(String topictitle) {
		this.topictitle = topictitle;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

}
