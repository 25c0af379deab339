/*
 * Response pairing one ShData as data with one CartItem as goodlist. Both fields are private and
 * reached only through their getters and setters.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.ShData;

public class RespPhShow extends RespBase {

	private ShData data;
	private CartItem goodlist;

	public ShData getData() {
		return data;
	}

	public void setData(ShData data) {
		this.data = data;
	}

	public CartItem getGoodlist() {
		return goodlist;
	}

	public void setGoodlist(CartItem goodlist) {
		this.goodlist = goodlist;
	}

}
