/*
 * Response that returns a paramurl string next to the base fields.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespPayorder extends RespBase {
	public String paramurl;
}
