package cn.zaldavia.tfboys.api;

/**
 * Callback of an API request, run on the main thread: onSuccess with the parsed response when the
 * server answers status 1, onError(code, message) for any other status or a network failure.
 */
public abstract class ApiHandler<T> {
	protected abstract void onSuccess(T resp);

	/**
	 * code is the server status, the HTTP status, or -1 when no response came.
	 */
	protected abstract void onError(int code, String error);
}
