/*
 * Payment-check response with a float total, a recharge id, payment text and an order number, each
 * reached through a getter and setter.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespCheckPayType extends RespBase {
	/**
	 * These defaults keep an unset response usable: the total is 0.0, the recharge id is 0, and
	 * payment and order number are empty strings rather than null.
	 */
	private float totle = 0.00f;
	private int rechargeid = 0;
	private String payment = "";
	private String ordernum = "";

	public float getTotle() {
		return totle;
	}

	public void setTotle(float totle) {
		this.totle = totle;
	}

	public int getRechargeid() {
		return rechargeid;
	}

	public void setRechargeid(int rechargeid) {
		this.rechargeid = rechargeid;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

}
