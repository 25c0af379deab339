/*
 * Generic response exposing one public payload field of type T.
 */
package cn.zaldavia.tfboys.api.resp;

public class SingleResp<T> extends RespBase{
	public T data;
}
