/*
 * Sends a POST whose body is multipart/form-data built from a map of part names to files. Response
 * parsing and delivery to the handler are inherited from ApiRequest. The params map handed to the
 * superclass is empty, so the body holds only file parts.
 */
package cn.zaldavia.tfboys.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.zaldavia.tfboys.api.resp.RespBase;

/**
 * A multipart/form-data POST of files, answered and delivered like ApiRequest.
 */
public class ApiMultipartRequest<T> extends ApiRequest<T> {
	/**
	 * Fixed once for the class. getBodyContentType and getBody both read it, so the header and the
	 * part delimiters always match.
	 */
	private static final String BOUNDARY = "----tfboys" + Long.toHexString(System.nanoTime());

	private final Map<String, File> files;

	protected ApiMultipartRequest(String url, Map<String, File> files, Type type, ApiHandler<T> handler) {
		super(Method.POST, url, new LinkedHashMap<String, String>(), type, handler);
		this.files = files;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Each part is a boundary line, a Content-Disposition naming the part and file, an
			// octet-stream type, a blank line, the whole file, then CRLF. The builder's
			// LinkedHashMap keeps the parts in addFile order.
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(Files.readAllBytes(e.getValue().toPath()));
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter is the boundary with a trailing "--".
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// getBody cannot throw IOException, so a file read failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	public static class Builder<T> {
		protected String url;
		protected Map<String, File> files = new LinkedHashMap<>();
		protected Type type = RespBase.class;
		protected ApiHandler<T> handler;

		public Builder() {
			// new Builder<RespX>(){} yields RespX as the Gson target. A plain new Builder<>() has
			// no type argument in its superclass and keeps RespBase.
			Type s = getClass().getGenericSuperclass();
			if (s instanceof ParameterizedType) {
				type = ((ParameterizedType) s).getActualTypeArguments()[0];
			}
		}

		public Builder<T> url(String url) {
			this.url = url;
			return this;
		}

		public Builder<T> addFile(String partName, File file) {
			// Adding the same part name again replaces the earlier file.
			files.put(partName, file);
			return this;
		}

		public Builder<T> handler(ApiHandler<T> handler) {
			this.handler = handler;
			return this;
		}

		public ApiMultipartRequest<T> build() {
			return new ApiMultipartRequest<>(url, files, type, handler);
		}
	}
}
