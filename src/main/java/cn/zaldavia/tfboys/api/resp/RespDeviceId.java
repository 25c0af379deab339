/*
 * Response that returns a device id string next to the base fields.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespDeviceId extends RespBase {
	public String deviceId;
}
