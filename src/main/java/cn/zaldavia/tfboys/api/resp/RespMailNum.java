/*
 * Response carrying an integer count in addition to the base fields.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespMailNum extends RespBase {
	public int count;
}
