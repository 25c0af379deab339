/*
 * Generic response exposing one public payload field of type T beside the base fields.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespData<T> extends RespBase{
	public T data;
}
