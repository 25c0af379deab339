/*
 * Login response carrying a token string and the Member user info.
 */
package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.Member;

public class RespLogin extends RespBase {
	public String token;
	public Member userinfo;
}
