// Stand-in server, content part: family/video/vote/alarm (articles, videos, music, family members,
// votes, birthday alarms) and fans/me (guest book, comments, events, favourites, points, messages,
// VIP info), plus the /m/ web pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.data;
import static server.ApiServer.err;
import static server.ApiServer.ok;
import static server.ApiServer.pager;

final class ContentApi {
	private static final int SEED_PAGE = 3;
	private final ApiServer s;
	/** user id → (music pid → "yyyy-MM-dd"). */
	final Map<Long, Map<String, String>> birthdays = new HashMap<>();
	/** article id → comments. */
	final Map<String, List<JsonObject>> comments = new HashMap<>();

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
