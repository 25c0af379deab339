package cn.zaldavia.tfboys.entity;

import java.util.List;

/**
 * Delivery tracking result: a bill code and its list of detail steps.
 */
public class Wuliu extends BaseEntity {

	private String billcode = "";
	/**
	 * detail has no default, so getDetail returns null until it is set; callers must check before
	 * iterating.
	 */
	private List<WuliuDetail> detail;

	/**
	 * @return the billcode
	 */
	public String getBillcode() {
		return billcode;
	}

	/**
	 * @param billcode
	 *            the billcode to set
	 */
	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	/**
	 * @return the detail
	 */
	public List<WuliuDetail> getDetail() {
		return detail;
	}

	/**
	 * @param detail
	 *            the detail to set
	 */
	public void setDetail(List<WuliuDetail> detail) {
		this.detail = detail;
	}

}
