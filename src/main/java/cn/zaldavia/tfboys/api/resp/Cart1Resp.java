package cn.zaldavia.tfboys.api.resp;

import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.Kd;
import cn.zaldavia.tfboys.entity.shop.CartItem;

import java.util.List;

/**
 * Checkout data (cart1, buy1): the goods, couriers and addresses; goaddress 1 means the user has no
 * address yet; mbid is the freight template (0 = none). id and s0..s3 echo a buy-now request.
 */
public class Cart1Resp extends RespBase {
	/**
	 * Gson keeps these defaults when a key is missing. The lists have no default and are null
	 * then.
	 */
	private long id = 0;
	private String s0 = "";
	private String s1 = "";
	private String s2 = "";
	private String s3 = "";
	private int mbid = 0;
	private int goaddress = 0;
	private List<CartItem> goodlist;
	private List<Kd> kd;
	private List<Address> addresslist;

	public long getId() {
		return id;
	}

	public String getS0() {
		return s0;
	}

	public String getS1() {
		return s1;
	}

	public String getS2() {
		return s2;
	}

	public String getS3() {
		return s3;
	}

	public int getMbid() {
		return mbid;
	}

	public int getGoaddress() {
		return goaddress;
	}

	public List<CartItem> getGoodlist() {
		return goodlist;
	}

	public List<Kd> getKd() {
		return kd;
	}

	public List<Address> getAddresslist() {
		return addresslist;
	}
}
