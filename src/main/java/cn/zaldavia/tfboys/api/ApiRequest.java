/*
 * Sends Volley requests and parses their answers. The Builder collects method, url, params,
 * response type and handler. The constructor appends GET params to the URL, and getBody sends POST
 * params as a form body. parseNetworkResponse runs Gson on the answer. Volley then passes the
 * result to deliverResponse or deliverError, which call the handler's onSuccess or onError.
 */
package cn.zaldavia.tfboys.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.zaldavia.tfboys.api.resp.RespBase;

/**
 * A Volley request whose JSON answer is parsed by Gson into the builder's type. GET params go in
 * the query string, POST params in a form body; a null param value is sent as "".
 */
public class ApiRequest<T> extends Request<T> {
	private static final Gson GSON = new Gson();

	private final Type type;
	private final Map<String, String> params;
	private final ApiHandler<T> handler;

	protected ApiRequest(int method, String url, Map<String, String> params, Type type, ApiHandler<T> handler) {
		// Volley keeps the URL given at construction, so GET params are joined in here. POST keeps
		// the bare url.
		super(method, method == Method.GET ? withQuery(url, params) : url, null);
		this.type = type;
		this.params = params;
		this.handler = handler;
	}

	private static String withQuery(String url, Map<String, String> params) {
		// "a/b" with {k=v} becomes "a/b?k=v", and "a/b?x=1" becomes "a/b?x=1&k=v". Empty params
		// leave the url unchanged.
		return params.isEmpty() ? url : url + (url.contains("?") ? '&' : '?') + encode(params);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// No '&' goes before the first pair. Keys and values are URL-encoded as UTF-8, so
				// {a="1 2", b="x"} gives "a=1+2&b=x" in insertion order.
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** The form body of a POST (Volley's own encoding leaves a trailing '&'). */
	@Override
	public byte[] getBody() {
		return getMethod() == Method.GET ? null : encode(params).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header and defaults to UTF-8.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T resp = GSON.fromJson(json, type);
			return Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure, including malformed JSON, becomes a ParseError. Volley then routes it
			// to deliverError.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T resp) {
		// Without a handler the parsed answer is dropped.
		if (handler == null) {
			return;
		}
		// A RespBase answer with status other than 1 goes to onError, with the status as code and
		// info as message. Answers of any other type always go to onSuccess.
		if (resp instanceof RespBase && ((RespBase) resp).isError()) {
			RespBase base = (RespBase) resp;
			handler.onError(base.status, base.getInfo());
		} else {
			handler.onSuccess(resp);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (handler == null) {
			return;
		}
		// -1 stands in for the code when the error carries no HTTP response.
		int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
		String msg = error.getMessage();
		// When the error has no message, a fixed text that includes the code is sent instead.
		handler.onError(code, msg != null ? msg : "网络请求失败(" + code + ")");
	}

	/**
	 * Used as an anonymous or named subclass, so the response type comes from the type argument;
	 * clazz() overrides it.
	 */
	public static class Builder<T> {
		protected int method = Method.GET;
		protected String url;
		protected Map<String, String> params = new LinkedHashMap<>();
		protected Type type = RespBase.class;
		protected ApiHandler<T> handler;

		/**
		 * new ApiRequest.Builder<RespVersion>(){} makes Gson parse into RespVersion. A
		 * non-anonymous new Builder<>() keeps RespBase unless clazz() is called.
		 */
		public Builder() {
			Type s = getClass().getGenericSuperclass();
			if (s instanceof ParameterizedType) {
				type = ((ParameterizedType) s).getActualTypeArguments()[0];
			}
		}

		public Builder<T> get() {
			method = Method.GET;
			return this;
		}

		public Builder<T> post() {
			method = Method.POST;
			return this;
		}

		public Builder<T> url(String url) {
			this.url = url;
			return this;
		}

		public Builder<T> addParam(String key, String value) {
			// Storing "" for null means encode never meets a null value from this builder.
			params.put(key, value == null ? "" : value);
			return this;
		}

		public Builder<T> clazz(Class<T> clazz) {
			type = clazz;
			return this;
		}

		public Builder<T> handler(ApiHandler<T> handler) {
			this.handler = handler;
			return this;
		}

		public ApiRequest<T> build() {
			return new ApiRequest<>(method, url, params, type, handler);
		}
	}
}
