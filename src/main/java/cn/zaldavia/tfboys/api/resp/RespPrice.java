/*
 * Response with a unit price and a total price, both as strings.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespPrice extends RespBase {
	public String price;
	public String totleprice;
}
