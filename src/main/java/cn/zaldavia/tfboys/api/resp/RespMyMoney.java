/*
 * Response with three float balances, money, use_money and tx_money, each defaulting to 0.0 and
 * read or written through getters and setters.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespMyMoney extends RespBase {
	private float money = 0.00f;
	private float use_money = 0.00f;
	private float tx_money = 0.00f;

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getUse_money() {
		return use_money;
	}

	public void setUse_money(float use_money) {
		this.use_money = use_money;
	}

	public float getTx_money() {
		return tx_money;
	}

	public void setTx_money(float tx_money) {
		this.tx_money = tx_money;
	}

}
