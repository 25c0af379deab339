/*
 * Response holding a single CartItem under goodlist, exposed only through a plain getter and
 * setter pair.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.shop.CartItem;

public class OrderPhoneResp extends RespBase {
	private CartItem goodlist;

	public CartItem getGoodlist() {
		return goodlist;
	}

	public void setGoodlist(CartItem goodlist) {
		this.goodlist = goodlist;
	}
}
