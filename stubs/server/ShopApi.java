// Stand-in server, shop and pay part: catalogue (seed), addresses, cart, checkout, orders and their
// states, payment records (never paid until the test hook ApiServer.pay says so), logistics,
// assessments, after-sale requests, VIP recharge.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.data;
import static server.ApiServer.err;
import static server.ApiServer.ok;
import static server.ApiServer.pager;
import static server.ContentApi.find;
import static server.ContentApi.mine;
import static server.ContentApi.text;

final class ShopApi {
	private static final String[] SH_STATUS = {"等待审核", "已同意", "卖家已发出换货", "已完成", "已拒绝", "买家已寄回"};
	private static final String[] SH_TYPE = {"", "退款(无需退货)", "退货", "退款(无需退货)", "退货", "换货"};
	private final ApiServer s;
	final Map<Long, List<Map<String, Object>>> addresses = new HashMap<>(), carts = new HashMap<>();
	final List<Map<String, Object>> orders = new ArrayList<>(), afterSales = new ArrayList<>(), assess = new ArrayList<>();
	final Map<Long, Map<String, Object>> recharges = new LinkedHashMap<>();
	/** product id → pieces sold (stock = seed store − sold). */
	final Map<String, Integer> sold = new HashMap<>();

	ShopApi(ApiServer s) {
		this.s = s;
		for (JsonObject a : s.list("assess")) assess.add(plain(a));
		s.on("/Mallapi/mallbanner", r -> data(s.where("advs", "cid", "201")));
		s.on("/Mallapi/mallindex", r -> data(s.where("advs", "cid", "202")));
		s.on("/Mallapi/getcatelist", r -> data(s.list("cates")));
		s.on("/Mallapi/plist", this::plist);
		s.on("/Mallapi/show", this::show);
		s.on("/Mallapi/cartnum", r -> {
			ApiServer.User u = r.userOrNull();
			int n = 0;
			if (u != null) for (Map<String, Object> c : mine(carts, u)) n += (Integer) c.get("num");
			Map<String, Object> m = ok("");
			m.put("cartnum", "" + n);
			return m;
		});
		s.on("/Mallapi/joincart", this::joinCart);
		s.on("/Mallapi/cart", r -> {
			List<Map<String, Object>> rows = mine(carts, r.user());
			Map<String, Object> m = data(rows);
			m.put("totleprice", money(sum(rows)));
			return m;
		});
		s.on("/Mallapi/delcart", r -> {
			List<Map<String, Object>> rows = mine(carts, r.user());
			if (!rows.remove(find(rows, "id", r.get("id")))) throw err("购物车中没有该商品");
			return ok("删除成功");
		});
		s.on("/Orderapi/cart1", this::cart1);
		s.on("/Orderapi/buy1", this::buy1);
		s.on("/Orderapi/getyfprice", r -> {
			Map<String, Object> a = address(r.user(), r.get("aid"));
			Map<String, Object> m = ok("");
			m.put("price", money(freight(r.get("mbid"), text(a.get("s_province")))));
			return m;
		});
		s.on("/Orderapi/docartorder", this::cartOrder);
		s.on("/Orderapi/dobuyorder", this::buyOrder);
		s.on("/Orderapi/checkpaytype", this::checkPayOrder);
		s.on("/Lapi/checkpaytype", this::checkPayVip);
		s.on("/Orderapi/action_payorder", this::payOrder);
		s.on("/Orderapi/orderlist", this::orderList);
		s.on("/Orderapi/showorder", r -> {
			Map<String, Object> o = order(r.user(), r.get("id")), d = new LinkedHashMap<>();
			d.put("info", o);
			d.put("address", o.get("addressinfo"));
			d.put("goodlist", o.get("goodlist"));
			d.put("totleprice", o.get("totleprice"));
			return data(d);
		});
		s.on("/Orderapi/delorder", this::delOrder);
		s.on("/Orderapi/confirmreceipt", r -> {
			Map<String, Object> o = order(r.user(), r.get("orderid"));
			if ((Integer) o.get("status") != 2) throw err("该订单不能确认收货");
			setStatus(o, 3);
			return ok("确认成功");
		});
		s.on("/Orderapi/getkdinfo", r -> {
			Map<String, Object> o = order(r.user(), r.get("id"));
			if (o.get("wuliu") == null) throw err("订单尚未发货");
			return data(o.get("wuliu"));
		});
		s.on("/Orderapi/doassess", this::doAssess);
		s.on("/Orderapi/doph", r -> afterSale(r, false));
		s.on("/Orderapi/dophsh", r -> afterSale(r, true));
		s.on("/Orderapi/phshow", r -> {
			Map<String, Object> sh = shData(r.user(), r.get("id")), m = data(flags(sh));
			m.put("goodlist", item(order(r.user(), text(sh.get("oid"))), text(sh.get("gid"))));
			return m;
		});
		s.on("/Orderapi/recall", r -> {
			Map<String, Object> sh = shData(r.user(), r.get("id"));
			if ((Integer) sh.get("status") != 0) throw err("该申请不能取消");
			sh.put("status", 9);
			sh.put("statusname", "已取消");
			Map<String, Object> o = order(r.user(), text(sh.get("oid")));
			item(o, text(sh.get("gid"))).put("act", act(o));
			return ok("已取消申请");
		});
		s.on("/Orderapi/dothkd", r -> {
			Map<String, Object> sh = shData(r.user(), r.get("id"));
			if (!"1".equals(flags(sh).get("needwuliu"))) throw err("当前不需要寄回商品");
			if (r.get("tkmjkd").isEmpty() || r.get("tkmjdh").isEmpty()) throw err("请填写快递公司和快递单号");
			sh.put("tkmjkd", r.get("tkmjkd"));
			sh.put("tkmjdh", r.get("tkmjdh"));
			sh.put("status", 5);
			sh.put("statusname", SH_STATUS[5]);
			return ok("提交成功");
		});
		s.on("/Orderapi/dohh", r -> {
			Map<String, Object> sh = shData(r.user(), r.get("id"));
			if (!"1".equals(flags(sh).get("canconfirm"))) throw err("换货尚未发出");
			sh.put("status", 3);
			sh.put("statusname", SH_STATUS[3]);
			return ok("确认成功");
		});
		s.on("/Orderapi/phone", r -> {
			ApiServer.User u = r.user();
			for (Map<String, Object> o : orders)
				if (o.get("uid").equals(u.id)) for (Map<String, Object> i : items(o))
					if (text(i.get("id")).equals(r.get("id"))) {
						Map<String, Object> m = ok("");
						m.put("goodlist", i);
						return m;
					}
			throw err("商品不存在");
		});
		s.on("/Orderapi/address", r -> data(mine(addresses, r.user())));
		s.on("/Orderapi/doaddress", this::doAddress);
		s.on("/Orderapi/deladdress", r -> {
			List<Map<String, Object>> l = mine(addresses, r.user());
			Map<String, Object> a = address(r.user(), r.get("id"));
			l.remove(a);
			if ("1".equals(a.get("ischeck")) && !l.isEmpty()) l.get(0).put("ischeck", "1");
			return ok("删除成功");
		});
		s.on("/Orderapi/setdefaultaddress", r -> {
			Map<String, Object> a = address(r.user(), r.get("id"));
			for (Map<String, Object> x : mine(addresses, r.user())) x.put("ischeck", x == a ? "1" : "0");
			return ok("设置成功");
		});
	}

	// ---- catalogue ----

	private static Map<String, Object> plain(JsonObject o) {
		Map<String, Object> m = new LinkedHashMap<>();
		o.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsJsonPrimitive().isNumber()
				? (Object) e.getValue().getAsLong() : e.getValue().getAsString()));
		return m;
	}

	static String money(double d) { return String.format("%.2f", d); }

	private JsonObject product(String id) {
		JsonObject p = s.byId("products", "id", id);
		if (p == null) throw err("商品不存在");
		return p;
	}

	private int store(JsonObject p) { return p.get("store").getAsInt() - sold.getOrDefault(p.get("id").getAsString(), 0); }

	/** A product as the app reads it: stock left, price text, spec names. */
	private JsonObject productOut(JsonObject p) {
		JsonObject o = p.deepCopy();
		o.addProperty("store", store(p));
		o.addProperty("priceString", "¥" + money(p.get("price").getAsDouble()));
		List<String> names = new ArrayList<>();
		for (JsonElement g : o.getAsJsonArray("guiges")) {
			JsonObject go = g.getAsJsonObject();
			go.addProperty("priceString", "¥" + money(go.get("price").getAsDouble()));
			names.add(go.get("name").getAsString());
		}
		o.addProperty("guigeNames", String.join(" ", names));
		return o;
	}

	private Object plist(ApiServer.Req r) {
		String cid = r.get("cid"), order = r.get("order");
		String key = order.equals("sale") ? "sale" : order.equals("price") ? "price" : "id";
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : s.list("products"))
			if (cid.isEmpty() || cid.equals("0") || p.get("cid").getAsString().equals(cid)) l.add(productOut(p));
		Comparator<JsonObject> c = Comparator.comparingDouble(p -> p.get(key).getAsDouble());
		l.sort(r.get("by").equals("asc") ? c : c.reversed());
		return pager(r, l, 3);
	}

	private Object show(ApiServer.Req r) {
		JsonObject p = product(r.get("id"));
		List<Map<String, Object>> list = new ArrayList<>();
		int[] n = new int[6];
		double total = 0;
		for (Map<String, Object> a : assess)
			if (text(a.get("pid")).equals(r.get("id"))) {
				list.add(a);
				int sc = Integer.parseInt(text(a.get("score")));
				n[sc]++;
				total += sc;
			}
		Map<String, Object> score = new LinkedHashMap<>();
		String[] k = {"", "one", "two", "three", "four", "five"};
		for (int i = 1; i <= 5; i++) score.put(k[i], n[i]);
		score.put("fivescore", list.isEmpty() ? "0" : String.format("%.1f", total / list.size()));
		Map<String, Object> m = data(productOut(p));
		m.put("pics", p.get("pics"));
		m.put("score", score);
		m.put("assesslist", list);
		return m;
	}

	/** The value chosen in option group i (index or text; empty = first), "" if the product has no such group. */
	private static String option(JsonObject p, int i, String chosen) {
		String n = p.get("n" + i).getAsString(), v = p.get("v" + i).getAsString();
		if (n.isEmpty() || v.isEmpty()) return "";
		String[] vals = v.split(",");
		if (chosen.isEmpty()) return vals[0];
		if (chosen.matches("\\d+") && Integer.parseInt(chosen) < vals.length) return vals[Integer.parseInt(chosen)];
		for (String x : vals) if (x.equals(chosen)) return x;
		throw err("请选择" + n);
	}

	/** One line of goods from a product and the request's choices (s0 = spec id, s1..s3 options). */
	private Map<String, Object> line(ApiServer.Req r, String id, int num, String s0, String[] opts) {
		JsonObject p = product(id);
		if (num < 1) throw err("购买数量不正确");
		double price = p.get("price").getAsDouble();
		String guige = "";
		if (p.getAsJsonArray("guiges").size() > 0) {
			JsonObject g = null;
			for (JsonElement e : p.getAsJsonArray("guiges"))
				if (s0.isEmpty() || s0.equals("0") || e.getAsJsonObject().get("id").getAsString().equals(s0)) {
					g = e.getAsJsonObject();
					break;
				}
			if (g == null) throw err("请选择规格");
			price = g.get("price").getAsDouble();
			guige = g.get("name").getAsString();
			s0 = g.get("id").getAsString();
		}
		if (store(p) <= 0) throw err("该商品暂无货");
		if (num > store(p)) throw err("库存不足");
		Map<String, Object> l = new LinkedHashMap<>();
		l.put("id", 0L);
		l.put("gid", p.get("id").getAsLong());
		l.put("title", p.get("title").getAsString());
		l.put("thumb", p.get("thumb").getAsString());
		StringBuilder spec = new StringBuilder();
		for (int i = 1; i <= 3; i++) {
			String v = option(p, i, opts[i - 1]);
			l.put("s" + i, v);
			if (!v.isEmpty()) spec.append(p.get("n" + i).getAsString()).append(':').append(v).append(' ');
		}
		l.put("s0", s0);
		l.put("spec", spec.toString().trim());
		l.put("guige", guige);
		l.put("num", num);
		l.put("price", price);
		l.put("ispj", 0);
		return l;
	}

	private Map<String, Object> line(ApiServer.Req r, String numKey) {
		return line(r, r.get("id"), r.num(numKey, r.num("num", 1)), r.get("s0"),
				new String[]{r.get("s1"), r.get("s2"), r.get("s3")});
	}

	private static double sum(List<Map<String, Object>> lines) {
		double t = 0;
		for (Map<String, Object> l : lines) t += (Double) l.get("price") * (Integer) l.get("num");
		return t;
	}

	private Object joinCart(ApiServer.Req r) {
		ApiServer.User u = r.user();
		Map<String, Object> l = line(r, "number");
		List<Map<String, Object>> rows = mine(carts, u);
		for (Map<String, Object> c : rows)
			if (c.get("gid").equals(l.get("gid")) && c.get("s0").equals(l.get("s0")) && c.get("spec").equals(l.get("spec"))) {
				int num = (Integer) c.get("num") + (Integer) l.get("num");
				if (num > store(product(text(l.get("gid"))))) throw err("库存不足");
				c.put("num", num);
				return ok("成功加入购物车");
			}
		l.put("id", s.next());
		rows.add(l);
		return ok("成功加入购物车");
	}

	// ---- checkout ----

	private Map<String, Object> cart1Resp(ApiServer.User u, List<Map<String, Object>> lines) {
		Map<String, Object> m = ok("");
		long mbid = 0;
		for (Map<String, Object> l : lines) mbid = Math.max(mbid, product(text(l.get("gid"))).get("mbid").getAsLong());
		m.put("goodlist", lines);
		m.put("kd", s.list("kd"));
		m.put("addresslist", mine(addresses, u));
		m.put("goaddress", mine(addresses, u).isEmpty() ? 1 : 0);
		m.put("mbid", mbid);
		m.put("id", 0L);
		for (int i = 0; i <= 3; i++) m.put("s" + i, "");
		return m;
	}

	private Object cart1(ApiServer.Req r) {
		ApiServer.User u = r.user();
		List<Map<String, Object>> lines = new ArrayList<>();
		for (String id : r.get("ids").split(",")) {
			Map<String, Object> c = find(mine(carts, u), "id", id.trim());
			if (c != null) lines.add(c);
		}
		if (lines.isEmpty()) throw err("请选择要结算的商品");
		return cart1Resp(u, lines);
	}

	private Object buy1(ApiServer.Req r) {
		ApiServer.User u = r.user();
		Map<String, Object> l = line(r, "number");
		Map<String, Object> m = cart1Resp(u, List.of(l));
		m.put("id", product(r.get("id")).get("id").getAsLong());
		for (int i = 0; i <= 3; i++) m.put("s" + i, r.get("s" + i));
		return m;
	}

	private double freight(String mbid, String province) {
		if (mbid.isEmpty() || mbid.equals("0")) return 0;
		JsonObject t = s.seed.getAsJsonObject("freight").getAsJsonObject(mbid);
		if (t == null) throw err("运费模板不存在");
		return (t.has(province) ? t.get(province) : t.get("default")).getAsDouble();
	}

	private Map<String, Object> address(ApiServer.User u, String id) {
		Map<String, Object> a = find(mine(addresses, u), "id", id);
		if (a == null) throw err("收货地址不存在");
		return a;
	}

	private Object cartOrder(ApiServer.Req r) {
		ApiServer.User u = r.user();
		List<Map<String, Object>> rows = mine(carts, u), lines = new ArrayList<>();
		for (String id : r.get("ids").split(",")) {
			Map<String, Object> c = find(rows, "id", id.trim());
			if (c != null) lines.add(c);
		}
		if (lines.isEmpty()) throw err("请选择要结算的商品");
		List<Map<String, Object>> fresh = new ArrayList<>();
		for (Map<String, Object> c : lines)
			fresh.add(line(r, text(c.get("gid")), (Integer) c.get("num"), text(c.get("s0")),
					new String[]{text(c.get("s1")), text(c.get("s2")), text(c.get("s3"))}));
		Object o = newOrder(r, u, fresh);
		rows.removeAll(lines);
		return o;
	}

	private Object buyOrder(ApiServer.Req r) {
		ApiServer.User u = r.user();
		return newOrder(r, u, List.of(line(r, "number")));
	}

	private Object newOrder(ApiServer.Req r, ApiServer.User u, List<Map<String, Object>> lines) {
		Map<String, Object> a = address(u, r.get("addressid"));
		JsonObject kd = s.byId("kd", "id", r.get("kdid"));
		if (kd == null) throw err("请选择配送方式");
		String payment = r.get("payment").isEmpty() ? "1" : r.get("payment");
		if (!payment.equals("1")) throw err("不支持的支付方式");
		long mbid = 0;
		for (Map<String, Object> l : lines) mbid = Math.max(mbid, product(text(l.get("gid"))).get("mbid").getAsLong());
		double goods = sum(lines), fee = freight("" + mbid, text(a.get("s_province")));
		long id = s.next();
		int count = 0;
		for (Map<String, Object> l : lines) {
			l.put("id", s.next());
			l.put("act", null);
			count += (Integer) l.get("num");
			sold.merge(text(l.get("gid")), (Integer) l.get("num"), Integer::sum);
		}
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", id);
		o.put("orderid", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		o.put("uid", u.id);
		o.put("userid", "" + u.id);
		o.put("totleprice", goods);
		o.put("totle", money(goods + fee));
		o.put("addtime", ApiServer.now());
		o.put("status", 0);
		o.put("goodcount", count);
		o.put("goodnum", lines.size());
		o.put("name", a.get("name"));
		o.put("phone", a.get("phone"));
		o.put("address", a.get("address"));
		o.put("province", a.get("s_province"));
		o.put("city", a.get("s_city"));
		o.put("county", a.get("s_country"));
		o.put("addressinfo", new LinkedHashMap<>(a));
		o.put("kdid", kd.get("id").getAsString());
		o.put("kdname", kd.get("name").getAsString());
		o.put("kdprice", money(fee));
		o.put("kdnum", "");
		o.put("payment", payment);
		o.put("outdate", 0);
		o.put("goodlist", new ArrayList<>(lines));
		orders.add(o);
		s.mail(u, "订单" + o.get("orderid") + "已提交，请尽快付款。");
		return data(o);
	}

	// ---- orders ----

	private Map<String, Object> order(ApiServer.User u, String id) {
		for (Map<String, Object> o : orders) if (o.get("uid").equals(u.id) && text(o.get("id")).equals(id)) return o;
		throw err("订单不存在");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Map<String, Object> o) { return (List<Map<String, Object>>) o.get("goodlist"); }

	private static Map<String, Object> item(Map<String, Object> o, String gid) {
		Map<String, Object> i = find(items(o), "id", gid);
		if (i == null) throw err("订单中没有该商品");
		return i;
	}

	/** The after-sale action an item offers in a given order state (null = none). */
	private static Map<String, Object> act(Map<String, Object> o) {
		int st = (Integer) o.get("status");
		if (st < 1 || st == 10) return null;
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", "");
		a.put("action", "phone");
		a.put("type", st == 1 ? "tk" : "sh");
		a.put("title", st == 1 ? "退款" : "售后");
		return a;
	}

	private Object orderList(ApiServer.Req r) {
		ApiServer.User u = r.user();
		String st = r.get("status");
		List<Map<String, Object>> l = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Map<String, Object> o = orders.get(i);
			if (o.get("uid").equals(u.id) && (st.isEmpty() || st.equals("null") || text(o.get("status")).equals(st))) l.add(o);
		}
		return pager(r, l, 10);
	}

	private Object delOrder(ApiServer.Req r) {
		Map<String, Object> o = order(r.user(), r.get("id"));
		int st = (Integer) o.get("status");
		if (st != 0 && st != 4 && st != 10) throw err("该订单不能删除");
		if (st == 0) for (Map<String, Object> l : items(o)) sold.merge(text(l.get("gid")), -(Integer) l.get("num"), Integer::sum);
		orders.remove(o);
		return ok("删除成功");
	}

	private void setStatus(Map<String, Object> o, int st) {
		o.put("status", st);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (st == 2 && o.get("wuliu") == null) {
			o.put("kdnum", "SF" + o.get("id"));
			Map<String, Object> w = new LinkedHashMap<>(), d = new LinkedHashMap<>();
			d.put("memo", "卖家已发货，" + o.get("kdname") + " 单号 SF" + o.get("id"));
			d.put("scantype", "发件");
			d.put("time", time);
			List<Map<String, Object>> detail = new ArrayList<>();
			detail.add(d);
			w.put("billcode", "SF" + o.get("id"));
			w.put("detail", detail);
			o.put("wuliu", w);
		}
		if (st == 3 && o.get("wuliu") != null) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("memo", "已签收");
			d.put("scantype", "签收");
			d.put("time", time);
			@SuppressWarnings("unchecked") List<Map<String, Object>> detail = (List<Map<String, Object>>) ((Map<String, Object>) o.get("wuliu")).get("detail");
			detail.add(0, d);
		}
		for (Map<String, Object> i : items(o)) {
			Object a = i.get("act");
			if (a == null || !"phshow".equals(((Map<?, ?>) a).get("action"))) i.put("act", act(o));
		}
		ApiServer.User u = s.user(text(o.get("uid")));
		if (u != null) s.mail(u, "订单" + o.get("orderid") + "状态：" + new String[]{"待付款", "待发货", "待收货", "待评价", "已完成", "售后服务", "", "", "", "", "已取消"}[Math.min(st, 10)]);
	}

	boolean setStatus(long orderId, int status) {
		for (Map<String, Object> o : orders)
			if (o.get("id").equals(orderId)) {
				setStatus(o, status);
				return true;
			}
		return false;
	}

	private Object doAssess(ApiServer.Req r) {
		ApiServer.User u = r.user();
		Map<String, Object> o = order(u, r.get("oid")), i = item(o, r.get("gid"));
		if ((Integer) o.get("status") != 3) throw err("该订单不能评价");
		if ((Integer) i.get("ispj") != 0) throw err("该商品已经评价过了");
		if (r.get("content").isEmpty()) throw err("请填写评价内容");
		int score;
		try { score = (int) Math.round(Double.parseDouble(r.get("score"))); } catch (NumberFormatException e) { score = 0; }
		if (score < 1 || score > 5) throw err("请选择评分");
		i.put("ispj", 1);
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", s.next());
		a.put("pid", text(i.get("gid")));
		a.put("goodid", i.get("gid"));
		a.put("ordergoodid", text(i.get("id")));
		a.put("content", r.get("content"));
		a.put("score", "" + score);
		a.put("isshowname", r.get("isshowname").equals("0") ? "0" : "1");
		a.put("nickname", r.get("isshowname").equals("0") ? "匿名" : u.nickname);
		a.put("userid", "" + u.id);
		assess.add(a);
		s.point(u, 10, "评价", "评价商品");
		boolean all = true;
		for (Map<String, Object> x : items(o)) all &= (Integer) x.get("ispj") == 1;
		if (all) setStatus(o, 4);
		return ok("提交成功");
	}

	// ---- after-sale ----

	private Object afterSale(ApiServer.Req r, boolean sh) {
		ApiServer.User u = r.user();
		Map<String, Object> o = order(u, r.get("oid")), i = item(o, r.get("gid"));
		int st = (Integer) o.get("status"), type = r.num("type", sh ? 3 : 1);
		if (st < 1 || st == 10) throw err("该订单不能申请售后");
		if (sh ? type < 3 || type > 5 : type < 1 || type > 3) throw err("售后类型不正确");
		Object a = i.get("act");
		if (a != null && "phshow".equals(((Map<?, ?>) a).get("action"))) throw err("该商品已有售后申请");
		if (r.get("tkreason").isEmpty() || r.get("tkintro").isEmpty()) throw err("请填写原因和说明");
		double max = (Double) i.get("price") * (Integer) i.get("num"), price = 0;
		if (!r.get("price").isEmpty()) {
			try { price = Double.parseDouble(r.get("price")); } catch (NumberFormatException e) { throw err("退款金额不正确"); }
			if (price <= 0 || price > max) throw err("退款金额不能超过" + money(max));
		}
		Map<String, Object> d = new LinkedHashMap<>();
		long id = s.next();
		d.put("id", id);
		d.put("gid", i.get("id"));
		d.put("oid", o.get("id"));
		d.put("userid", u.id);
		d.put("type", type);
		d.put("typename", SH_TYPE[type]);
		d.put("status", 0);
		d.put("statusname", SH_STATUS[0]);
		d.put("tkreason", r.get("tkreason"));
		d.put("tkintro", r.get("tkintro"));
		d.put("tkprice", type == 5 || r.get("price").isEmpty() ? "" : money(price));
		d.put("tkpic", r.get("pic"));
		for (String k : new String[]{"tkaddress", "tkisdh", "tkjjpic", "tkjjreason", "tkmjdh", "tkmjkd", "tksjdh", "tksjkd", "tksjtime"}) d.put(k, "");
		d.put("addtime", ApiServer.now());
		afterSales.add(d);
		Map<String, Object> act = new LinkedHashMap<>();
		act.put("id", "" + id);
		act.put("action", "phshow");
		act.put("type", sh ? "sh" : "tk");
		act.put("title", "查看售后");
		i.put("act", act);
		return ok("申请成功");
	}

	private Map<String, Object> shData(ApiServer.User u, String id) {
		Map<String, Object> d = find(afterSales, "id", id);
		if (d == null || !d.get("userid").equals(u.id)) throw err("售后申请不存在");
		return d;
	}

	/** The three switches PhShow reads, from the request's state and type. */
	private static Map<String, Object> flags(Map<String, Object> d) {
		int st = (Integer) d.get("status"), type = (Integer) d.get("type");
		d.put("canreset", st == 0 ? "1" : "0");
		d.put("needwuliu", st == 1 && (type == 2 || type == 4 || type == 5) ? "1" : "0");
		d.put("canconfirm", st == 2 && type == 5 ? "1" : "0");
		return d;
	}

	boolean setAfterSale(long id, int status) {
		Map<String, Object> d = find(afterSales, "id", "" + id);
		if (d == null || status < 0 || status >= SH_STATUS.length) return false;
		int type = (Integer) d.get("type");
		if (status == 1 && (type == 1 || type == 3)) status = 3;
		if (status == 1) d.put("tkaddress", "重庆市渝中区解放碑1号 售后部");
		if (status == 2) {
			d.put("tksjkd", "顺丰快递");
			d.put("tksjdh", "SF" + id);
			d.put("tksjtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		if (status == 4) d.put("tkjjreason", "不符合售后条件");
		d.put("status", status);
		d.put("statusname", SH_STATUS[status]);
		ApiServer.User u = s.user(text(d.get("userid")));
		if (u != null) s.mail(u, "售后申请" + id + "：" + SH_STATUS[status]);
		return true;
	}

	// ---- payment ----

	private Map<String, Object> recharge(ApiServer.User u, String kind, Object ref, double total, String subject) {
		for (Map<String, Object> x : recharges.values())
			if (x.get("uid").equals(u.id) && x.get("kind").equals(kind) && x.get("ref").equals(ref) && !(Boolean) x.get("paid")) return x;
		Map<String, Object> x = new LinkedHashMap<>();
		long id = s.next();
		x.put("id", id);
		x.put("uid", u.id);
		x.put("kind", kind);
		x.put("ref", ref);
		x.put("totle", total);
		x.put("subject", subject);
		x.put("ordernum", "R" + id);
		x.put("paid", false);
		recharges.put(id, x);
		return x;
	}

	private static Map<String, Object> payType(Map<String, Object> x) {
		Map<String, Object> m = ok("");
		m.put("totle", x.get("totle"));
		m.put("rechargeid", x.get("id"));
		m.put("payment", "1");
		m.put("ordernum", x.get("ordernum"));
		return m;
	}

	private Object checkPayOrder(ApiServer.Req r) {
		ApiServer.User u = r.user();
		Map<String, Object> o = order(u, r.get("orderid"));
		if ((Integer) o.get("status") != 0) throw err("该订单不能支付");
		if (!r.get("payment").isEmpty() && !r.get("payment").equals("1")) throw err("不支持的支付方式");
		return payType(recharge(u, "order", o.get("id"), Double.parseDouble(text(o.get("totle"))), "订单" + o.get("orderid")));
	}

	private Object checkPayVip(ApiServer.Req r) {
		ApiServer.User u = r.user();
		JsonObject v = s.byId("vipinfo", "day", r.get("day"));
		if (v == null) throw err("会员期限不存在");
		if (!r.get("payment").isEmpty() && !r.get("payment").equals("1")) throw err("不支持的支付方式");
		return payType(recharge(u, "vip", v.get("day").getAsString(), v.get("price").getAsDouble(), v.get("name").getAsString()));
	}

	/** The order string the Alipay client takes; signed here only in form (the stand-in has no key). */
	private Object payOrder(ApiServer.Req r) throws Exception {
		ApiServer.User u = r.user();
		String id = r.get("id");
		Map<String, Object> x = null;
		try { x = recharges.get(Long.parseLong(id)); } catch (NumberFormatException ignored) { }
		if (x == null || !x.get("uid").equals(u.id)) throw err("支付单不存在");
		if ((Boolean) x.get("paid")) throw err("该订单已支付");
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@app.example\"&out_trade_no=\"" + x.get("ordernum")
				+ "\"&subject=\"" + x.get("subject") + "\"&body=\"" + x.get("subject") + "\"&total_fee=\""
				+ money((Double) x.get("totle")) + "\"&notify_url=\"" + r.base() + "/Orderapi/notify\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		StringBuilder sign = new StringBuilder();
		// The sign value here is the lowercase hex SHA-1 digest of the order string. With
		// sign_type "RSA", Alipay expects an RSA signature made with the merchant's private key,
		// so only the field's place and format in the string match what the client reads.
		for (byte b : MessageDigest.getInstance("SHA-1").digest(info.getBytes("UTF-8"))) sign.append(String.format("%02x", b));
		Map<String, Object> m = ok("");
		m.put("paramurl", info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
		return m;
	}

	/** Test hook behind ApiServer.pay: the payment arrived. */
	boolean paid(long rechargeid) {
		Map<String, Object> x = recharges.get(rechargeid);
		if (x == null || (Boolean) x.get("paid")) return false;
		x.put("paid", true);
		ApiServer.User u = s.user(text(x.get("uid")));
		if (x.get("kind").equals("vip")) {
			u.t = "2";
			u.viptime = Math.max(ApiServer.now(), u.viptime) + 86400 * Long.parseLong(text(x.get("ref")));
			s.mail(u, "您已成为VIP会员，有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.viptime * 1000)));
			return true;
		}
		for (Map<String, Object> o : orders) if (o.get("id").equals(x.get("ref"))) setStatus(o, 1);
		return true;
	}

	// ---- addresses ----

	private Object doAddress(ApiServer.Req r) {
		ApiServer.User u = r.user();
		List<Map<String, Object>> l = mine(addresses, u);
		Map<String, Object> a = r.get("id").isEmpty() || r.get("id").equals("0") ? null : address(u, r.get("id"));
		if (r.get("name").isEmpty()) throw err("请填写收货人");
		if (!r.get("phone").matches("1\\d{10}")) throw err("手机号码格式不正确");
		if (r.get("s_province").isEmpty() || r.get("address").isEmpty()) throw err("请填写完整的收货地址");
		if (a == null) {
			if (l.size() >= 10) throw err("收货地址不能超过10个!");
			a = new LinkedHashMap<>();
			a.put("id", s.next());
			l.add(a);
		}
		for (String k : new String[]{"name", "phone", "address", "s_province", "s_city", "s_country", "areaCode"}) a.put(k, r.get(k));
		String area = (r.get("s_province") + " " + r.get("s_city") + " " + r.get("s_country")).trim();
		a.put("areaString", area);
		a.put("fullAddress", area + " " + r.get("address"));
		boolean def = r.get("ischeck").equals("1") || l.size() == 1;
		if (def) for (Map<String, Object> x : l) x.put("ischeck", "0");
		a.put("ischeck", def ? "1" : "0");
		return data(a);
	}
}
