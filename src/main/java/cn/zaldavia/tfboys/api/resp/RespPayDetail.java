/*
 * Response that carries an integer state on top of the base fields.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespPayDetail extends RespBase {
	public int state;
}
