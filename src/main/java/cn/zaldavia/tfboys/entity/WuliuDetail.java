package cn.zaldavia.tfboys.entity;

/**
 * One delivery tracking step; time is kept as the raw string and not parsed.
 */
public class WuliuDetail extends BaseEntity {

	private String memo = "";
	private String scantype = "";
	private String time = "";

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return the scantype
	 */
	public String getScantype() {
		return scantype;
	}

	/**
	 * @param scantype
	 *            the scantype to set
	 */
	public void setScantype(String scantype) {
		this.scantype = scantype;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

}
