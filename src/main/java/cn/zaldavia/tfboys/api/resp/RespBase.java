package cn.zaldavia.tfboys.api.resp;

import java.io.Serializable;

/**
 * The envelope of every API answer: {"status":1,"info":"..."}; any status but 1 is an error.
 */
public class RespBase implements Serializable {
	public int status;
	public String info;

	public boolean isError() {
		// A missing status parses as 0 and therefore counts as an error.
		return status != 1;
	}

	public String getInfo() {
		return info;
	}

	public String getErrorMessage() {
		return info;
	}
}
