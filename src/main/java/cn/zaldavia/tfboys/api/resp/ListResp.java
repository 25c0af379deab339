/*
 * Generic response whose payload is a public list of T beside the RespBase fields.
 */
package cn.zaldavia.tfboys.api.resp;

import java.util.List;

public class ListResp<T> extends RespBase{
	public List<T> data;
}
