// Stand-in server, content part: family/video/vote/alarm (articles, videos, music, family members,
// votes, birthday alarms) and fans/me (guest book, comments, events, favourites, points, messages,
// VIP info), plus the /m/ web pages.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.List;
import java.util.Map;

import static server.ApiServer.data;
import static server.ApiServer.err;
import static server.ApiServer.ok;
import static server.ApiServer.pager;

final class ContentApi {
	private static final int SEED_PAGE = 3, PAGE = 10;
	private final ApiServer s;
	/** user id → (music pid → "yyyy-MM-dd"). */
	final Map<Long, Map<String, String>> birthdays = new HashMap<>();
	/** article id → comments. */
	final Map<String, List<JsonObject>> comments = new HashMap<>();
	/** guest book posts (newest last), replies, likes ("uid:postid"). */
	final List<Map<String, Object>> posts = new ArrayList<>(), replies = new ArrayList<>();
	final Set<String> zans = new HashSet<>();
	/** user id → joined events, favourites. */
	final Map<Long, List<Map<String, Object>>> joined = new HashMap<>(), favs = new HashMap<>();

	ContentApi(ApiServer s) {
		this.s = s;
		s.on("/Api/articlelist", r -> pager(r, articles(s.where("articles", "cid", r.get("cid"))), SEED_PAGE));
		s.on("/Api/articleshow", r -> data(articles(List.of(need(s.byId("articles", "id", r.get("id")), "文章"))).get(0)));
		s.on("/Api/videolist", r -> pager(r, videos(r.get("cid")), SEED_PAGE));
		s.on("/Api/videoshow", r -> data(need(s.byId("videos", "id", r.get("id")), "视频")));
		s.on("/Api/musiclist", r -> pager(r, s.where("music", "cid", r.get("cid")), SEED_PAGE));
		s.on("/Api/tfmem", r -> data(family().get("members")));
		s.on("/Api/tfmemshow", r -> data(family().get("memshow")));
		s.on("/Api/tfinfo", r -> {
			Map<String, Object> m = ok("");
			family().getAsJsonObject("tfinfo").entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
			return m;
		});
		s.on("/Api/vote", r -> data(vote(r.get("id"))));
		s.on("/Api/getremusic", r -> data(s.list("birthdayMusic")));
		s.on("/Api/gettext", r -> data(need(s.byId("texts", "cid", r.get("cid")), "内容")));
		s.on("/Lapi/getbirthdaybyid", this::birthday);
		s.on("/Lapi/addbirthday", this::addBirthday);

		for (JsonObject o : s.list("guestbook")) {
			Map<String, Object> p = new LinkedHashMap<>();
			o.entrySet().forEach(e -> p.put(e.getKey(), e.getValue().getAsJsonPrimitive().isNumber()
					? (Object) e.getValue().getAsLong() : e.getValue().getAsString()));
			posts.add(p);
		}
		s.on("/Lapi/chatroom", this::chatroom);
		s.on("/Lapi/chatroomshow", this::chatroomShow);
		s.on("/Lapi/zan", this::zan);
		s.on("/Lapi/addpl", this::addPost);
		s.on("/Lapi/doreply", this::reply);
		s.on("/Lapi/docomment", this::comment);
		s.on("/Lapi/isentry", r -> data(find(mine(joined, r.user()), "tid", r.get("tid")) != null ? "1" : "0"));
		s.on("/Lapi/jointopic", this::join);
		s.on("/Lapi/canceljointopic", r -> {
			Map<String, Object> j = find(mine(joined, r.user()), "tid", r.get("id"));
			if (j == null) throw err("您还没有报名该活动");
			mine(joined, r.user()).remove(j);
			return ok("已取消报名");
		});
		s.on("/Lapi/topic", r -> pager(r, mine(joined, r.user()), PAGE));
		s.on("/Lapi/sc", r -> pager(r, mine(favs, r.user()), PAGE));
		s.on("/Lapi/dosc", this::addFav);
		s.on("/Lapi/delsc", r -> {
			Map<String, Object> f = find(mine(favs, r.user()), "id", r.get("id"));
			if (f == null) throw err("收藏不存在");
			mine(favs, r.user()).remove(f);
			return ok("删除成功");
		});
		s.on("/Lapi/mypoint", r -> pager(r, mine(s.points, r.user()), PAGE));
		s.on("/Lapi/usermail", r -> pager(r, mine(s.mails, r.user()), PAGE));
		s.on("/Lapi/editusermail", r -> {
			Map<String, Object> m = find(mine(s.mails, r.user()), "id", r.get("id"));
			if (m == null) throw err("消息不存在");
			if (!r.get("status").equals("1") && !r.get("status").equals("2")) throw err("状态不正确");
			m.put("status", r.get("status"));
			m.put("statusstr", r.get("status").equals("1") ? "未读" : "已读");
			return ok("修改成功");
		});
		s.on("/Lapi/getvipinfo", r -> { r.user(); return data(s.list("vipinfo")); });
		s.on("/Lapi/myvipinfo", r -> data(r.user()));
	}

	private static JsonObject need(JsonObject o, String what) {
		if (o == null) throw err(what + "不存在");
		return o;
	}

	private JsonObject family() { return s.seed.getAsJsonObject("family"); }

	/** Seed articles with their comments (pllist) from the state. */
	private List<JsonObject> articles(List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : l) {
			JsonObject c = a.deepCopy();
			c.add("pllist", ApiServer.arr(comments.getOrDefault(a.get("id").getAsString(), new ArrayList<>())));
			out.add(c);
		}
		return out;
	}

	/** A category's videos; an "all" category (seed videoAll) is the union of its sub-categories. */
	private List<JsonObject> videos(String cid) {
		JsonElement all = s.seed.getAsJsonObject("videoAll").get(cid);
		List<String> cids = new ArrayList<>();
		if (all != null) for (JsonElement e : all.getAsJsonArray()) cids.add(e.getAsString());
		else cids.add(cid);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : s.list("videos")) if (cids.contains(v.get("cid").getAsString())) out.add(v);
		return out;
	}

	/** A vote; info.num is the sum of its items' totals. */
	private JsonObject vote(String id) {
		JsonObject v = need(s.byId("votes", "id", id), "投票").deepCopy();
		int num = 0;
		for (JsonElement i : v.getAsJsonArray("votelist")) num += i.getAsJsonObject().get("totle").getAsInt();
		v.getAsJsonObject("info").addProperty("num", "" + num);
		return v;
	}

	private Object birthday(ApiServer.Req r) {
		ApiServer.User u = r.user();
		JsonObject m = need(s.byId("birthdayMusic", "pid", r.get("pid")), "歌曲").deepCopy();
		String date = birthdays.getOrDefault(u.id, new HashMap<>()).get(r.get("pid"));
		String[] ymd = date == null ? new String[]{"", "", ""} : date.split("-");
		m.addProperty("year", ymd[0]);
		m.addProperty("month", ymd[1]);
		m.addProperty("day", ymd[2]);
		m.addProperty("date", date == null ? "" : date);
		return data(m);
	}

	private Object addBirthday(ApiServer.Req r) {
		ApiServer.User u = r.user();
		need(s.byId("birthdayMusic", "pid", r.get("pid")), "歌曲");
		LocalDate d;
		try {
			String[] p = r.get("date").split("-");
			d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			throw err("日期格式不正确");
		}
		if (d.isAfter(LocalDate.now())) throw err("生日不能晚于今天");
		birthdays.computeIfAbsent(u.id, k -> new HashMap<>()).put(r.get("pid"), d.toString());
		return ok("保存成功");
	}

	static List<Map<String, Object>> mine(Map<Long, List<Map<String, Object>>> m, ApiServer.User u) {
		return m.computeIfAbsent(u.id, k -> new ArrayList<>());
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String field, String value) {
		for (Map<String, Object> m : l) if (value.equals(text(m.get(field)))) return m;
		return null;
	}

	/** Numbers as the app sends them back: 12.0 → "12". */
	static String text(Object o) {
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			return d == Math.rint(d) ? "" + (long) d : "" + d;
		}
		return o == null ? "" : o.toString();
	}

	private void author(Map<String, Object> out, Object uid) {
		ApiServer.User u = s.user(text(uid));
		out.put("uid", text(uid));
		out.put("userpic", u == null ? "" : u.userpic);
		out.put("truename", u == null ? "" : u.truename);
		out.put("nickname", u == null ? "" : u.nickname);
	}

	private Map<String, Object> post(Map<String, Object> p) {
		Map<String, Object> out = new LinkedHashMap<>(p);
		out.put("id", Long.parseLong(text(p.get("id"))));
		author(out, p.get("uid"));
		int n = 0;
		for (Map<String, Object> r : replies) if (text(r.get("aid")).equals(text(p.get("id")))) n++;
		out.put("plnum", "" + n);
		return out;
	}

	/** A reply with its answers (childlist), nested. */
	private Map<String, Object> replyTree(Map<String, Object> r) {
		Map<String, Object> out = new LinkedHashMap<>(r);
		author(out, r.get("uid"));
		List<Map<String, Object>> kids = new ArrayList<>();
		for (Map<String, Object> c : replies) if (text(c.get("fid")).equals(text(r.get("id")))) kids.add(replyTree(c));
		out.put("childlist", kids);
		out.put("plnum", "" + kids.size());
		return out;
	}

	private Map<String, Object> postById(String id) {
		Map<String, Object> p = find(posts, "id", id);
		if (p == null) throw err("留言不存在");
		return p;
	}

	/** Pinned posts go to toplist (page 1 only); the others newest first. */
	private Object chatroom(ApiServer.Req r) {
		r.user();
		List<Object> top = new ArrayList<>(), rest = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) ("1".equals(text(posts.get(i).get("ontop"))) ? top : rest).add(post(posts.get(i)));
		Map<String, Object> m = pager(r, rest, PAGE);
		if (r.num("page", 1) <= 1) m.put("toplist", top);
		return m;
	}

	private Object chatroomShow(ApiServer.Req r) {
		r.user();
		String aid = text(postById(r.get("id")).get("id"));
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> x : replies) if (text(x.get("aid")).equals(aid) && text(x.get("fid")).equals("0")) l.add(replyTree(x));
		return pager(r, l, PAGE);
	}

	private Object zan(ApiServer.Req r) {
		ApiServer.User u = r.user();
		Map<String, Object> p = postById(r.get("id"));
		if (!zans.add(u.id + ":" + text(p.get("id")))) throw err("您已经赞过了");
		p.put("zan", "" + (Integer.parseInt("0" + text(p.get("zan"))) + 1));
		return ok("谢谢点赞");
	}

	private Object addPost(ApiServer.Req r) {
		ApiServer.User u = r.user();
		if (r.get("title").isEmpty()) throw err("请输入留言标题");
		if (r.get("content").isEmpty()) throw err("请输入留言内容");
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", s.next());
		p.put("uid", "" + u.id);
		p.put("title", r.get("title"));
		p.put("content", r.get("content"));
		p.put("addtime", ApiServer.now());
		p.put("ontop", "0");
		p.put("zan", "0");
		posts.add(p);
		s.point(u, 5, "留言", "发布留言");
		return ok("留言发布成功");
	}

	private Object reply(ApiServer.Req r) {
		ApiServer.User u = r.user();
		String aid = text(postById(r.get("aid")).get("id")), fid = r.get("fid").isEmpty() ? "0" : r.get("fid");
		if (!fid.equals("0")) {
			Map<String, Object> f = find(replies, "id", fid);
			if (f == null || !text(f.get("aid")).equals(aid)) throw err("回复的留言不存在");
		}
		if (r.get("content").isEmpty()) throw err("请输入内容");
		Map<String, Object> x = new LinkedHashMap<>();
		x.put("id", s.next());
		x.put("aid", aid);
		x.put("fid", fid);
		x.put("uid", "" + u.id);
		x.put("content", r.get("content"));
		x.put("addtime", ApiServer.now());
		x.put("zan", "0");
		replies.add(x);
		s.point(u, 2, "回复", "回复留言");
		return ok("留言发布成功");
	}

	private Object comment(ApiServer.Req r) {
		ApiServer.User u = r.user();
		JsonObject a = need(s.byId("articles", "id", r.get("aid")), "文章");
		if (r.get("content").isEmpty()) throw err("请输入内容");
		JsonObject c = new JsonObject();
		c.addProperty("id", s.next());
		c.addProperty("aid", a.get("id").getAsLong());
		c.addProperty("content", r.get("content"));
		c.addProperty("uid", "" + u.id);
		c.addProperty("userpic", u.userpic);
		c.addProperty("truename", u.truename);
		c.addProperty("nickname", u.nickname);
		c.addProperty("addtime", ApiServer.now());
		comments.computeIfAbsent(a.get("id").getAsString(), k -> new ArrayList<>()).add(c);
		s.point(u, 2, "评论", "评论文章");
		return ok("留言发布成功");
	}

	/** Sign-up to a members' event (articles of cid 21). */
	private Object join(ApiServer.Req r) {
		ApiServer.User u = r.user();
		JsonObject a = s.byId("articles", "id", r.get("id"));
		if (a == null || !a.get("cid").getAsString().equals("21")) throw err("活动不存在");
		if (a.get("isend").getAsInt() == 1) throw err("活动已经结束！");
		if (find(mine(joined, u), "tid", r.get("id")) != null) throw err("您已经报过名了");
		Map<String, Object> j = new LinkedHashMap<>();
		j.put("id", s.next());
		j.put("status", "1");
		j.put("statusstr", "已报名");
		j.put("tid", a.get("id").getAsString());
		j.put("topictitle", a.get("title").getAsString());
		j.put("uid", "" + u.id);
		j.put("vipday", "" + u.viptime);
		j.put("addtime", ApiServer.now());
		mine(joined, u).add(0, j);
		return ok("报名成功");
	}

	/** Favourite: type 1 = video, 2 = product. */
	private Object addFav(ApiServer.Req r) {
		ApiServer.User u = r.user();
		String type = r.get("type"), id = r.get("id");
		JsonObject o = type.equals("1") ? s.byId("videos", "id", id) : type.equals("2") ? s.byId("products", "id", id) : null;
		if (o == null) throw err("收藏的内容不存在");
		for (Map<String, Object> f : mine(favs, u))
			if (f.get("type").equals(type) && f.get("aid").equals(id)) throw err("您已经收藏过了");
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("id", o.get("id").getAsLong());
		info.put("title", o.get("title").getAsString());
		info.put("thumb", o.get("thumb").getAsString());
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("id", "" + s.next());
		f.put("aid", o.get("id").getAsString());
		f.put("type", type);
		f.put("info", info);
		mine(favs, u).add(0, f);
		return ok("收藏成功");
	}

	/** /m/ pages the browser screens open: an article, a video, a vote, or a page named by its path. */
	Object page(ApiServer.Req r) {
		String name = r.path.substring(3), title, body;
		JsonObject o = name.startsWith("article") ? s.byId("articles", "id", r.get("id"))
				: name.startsWith("video") ? s.byId("videos", "id", r.get("id"))
				: name.startsWith("vote") ? s.byId("votes", "id", r.get("id")) : null;
		if (o != null) {
			title = o.get("title").getAsString();
			body = o.has("content") ? o.get("content").getAsString() : o.has("intro") ? o.get("intro").getAsString() : "";
		} else {
			title = name;
			body = "<p>" + name + "</p>";
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
