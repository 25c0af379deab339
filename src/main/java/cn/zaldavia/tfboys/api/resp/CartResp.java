/*
 * List response of cart items that adds a total price kept as a string.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.shop.CartItem;

public class CartResp extends ListResp<CartItem>{
	public String totleprice;
}
