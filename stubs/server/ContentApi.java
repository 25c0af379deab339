// Stand-in server, content part: family, video, vote, alarm, fans and me paths.
package server;

final class ContentApi {
	private final ApiServer s;

	ContentApi(ApiServer s) {
		this.s = s;
	}

	Object page(ApiServer.Req r) {
		throw ApiServer.err("未知页面 " + r.path);
	}
}
