/*
 * One membership term with name, price and day kept as strings. checked is the only field with a
 * setter, and the app uses it to mark the chosen term.
 */
package cn.zaldavia.tfboys.entity;

/**
 * 会员期限
 */
public class VipInfo extends BaseEntity {
	private String name = "";
	private String price = "";
	private String day = "";

	/**
	 * 本地选中状态
	 */
	private boolean checked = false;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDay() {
		return day;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
