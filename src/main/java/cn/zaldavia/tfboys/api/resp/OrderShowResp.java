/*
 * Response wrapping one OrderShow as data, read and written only through its getter and setter.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.shop.OrderShow;

public class OrderShowResp extends RespBase {
	
	private OrderShow data;


	public OrderShow getData() {
		return data;
	}

	public void setData(OrderShow data) {
		this.data = data;
	}

}
