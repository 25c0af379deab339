/*
 * Response whose data field holds a single Wuliu object.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.Wuliu;

public class RespWuliu extends RespBase {
	public Wuliu data;
}
