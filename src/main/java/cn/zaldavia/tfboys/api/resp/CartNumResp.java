/*
 * Response carrying a cart item count as a string on top of the shared base fields.
 */
package cn.zaldavia.tfboys.api.resp;

public class CartNumResp extends RespBase {
	public String cartnum;
}
