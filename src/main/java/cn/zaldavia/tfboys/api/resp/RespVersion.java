package cn.zaldavia.tfboys.api.resp;

import java.io.Serializable;

/**
 * Answer of Api/getversion.
 */
public class RespVersion extends RespBase {
	/**
	 * Null when the answer carries no data.
	 */
	public Version data;

	/** The version entity, passed on whole in the ACTION_NEW_VERSION broadcast. */
	public static class Version implements Serializable {
		public int versionCode;
		public String versionName;
		public String info;
		public String url;
	}
}
