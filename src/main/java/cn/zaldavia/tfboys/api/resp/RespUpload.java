/*
 * Upload response returning the stored path and the filename as strings.
 */
package cn.zaldavia.tfboys.api.resp;

public class RespUpload extends RespBase {
	public String path;
	public String filename;
}
