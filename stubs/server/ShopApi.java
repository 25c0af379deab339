// Stand-in server, shop and pay part.
package server;

final class ShopApi {
	private final ApiServer s;

	ShopApi(ApiServer s) {
		this.s = s;
	}

	boolean paid(long rechargeid) { return false; }

	boolean setStatus(long orderId, int status) { return false; }

	boolean setAfterSale(long id, int status) { return false; }
}
