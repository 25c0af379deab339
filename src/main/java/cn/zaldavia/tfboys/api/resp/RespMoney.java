/*
 * Response holding a signed coin amount and a notice flag, and turning them into a short notice
 * text.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespMoney extends RespBase {
	private float money = 0.00f;
	private boolean notice = true;

	/**
	 * True only when notice is on and the amount is nonzero, so with the defaults of 0.0 and true
	 * it returns false.
	 */
	public boolean needNotice() {
		return notice && money != 0.00f;
	}

	/**
	 * Picks the phrase from the sign. For example, -5.0 gives the spending phrase, then 5.0, then
	 * the coin unit. A zero amount gives an empty string.
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();
		if (money != 0.00f) {
			sb.append(money > 0.00f ? "获得了" : "消费了");
			sb.append(Math.abs(money));
			sb.append("个圣金币;");
		}
		return sb.toString();
	}
}
