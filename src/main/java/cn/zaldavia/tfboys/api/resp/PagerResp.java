/*
 * Paged list response where page and totlepage start at 0, with a data list and a separate
 * toplist.
 */
package cn.zaldavia.tfboys.api.resp;

import java.util.List;

public class PagerResp<T> extends RespBase{
	public int page = 0;
	public int totlepage = 0;
	public List<T> data;
	public List<T> toplist;
}
