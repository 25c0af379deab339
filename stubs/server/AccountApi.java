// Stand-in server, account and core part: codes, sign-up, login, password, bound phone/e-mail,
// profile, avatar and picture uploads, home banners/topics, version, push id, mail count,
// feedback, trainee sign-up, GPS.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.err;
import static server.ApiServer.ok;

final class AccountApi {
	private static final String PHONE = "1\\d{10}", EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
	private static final String[] PROFILE = {"sex", "address", "truename", "nickname", "intro", "code", "age", "weibo",
			"s_province", "s_city", "s_country", "areaCode"};
	private final ApiServer s;
	final List<Map<String, Object>> feedback = new ArrayList<>(), trainees = new ArrayList<>();

	AccountApi(ApiServer s) {
		this.s = s;
		for (JsonObject o : s.list("users")) {
			ApiServer.User u = ApiServer.GSON.fromJson(o, ApiServer.User.class);
			u.password = o.get("password").getAsString();
			u.sync();
			s.users.add(u);
		}
		s.on("/Api/sendcode", this::sendPhone);
		s.on("/Api/sendphonecode", this::sendPhone);
		s.on("/Api/sendemailcode", this::sendEmail);
		s.on("/Lapi/sendemailcode", r -> { r.user(); return sendEmail(r); });
		s.on("/Api/reg", this::reg);
		s.on("/Api/login", this::login);
		s.on("/Api/changepassw", this::changePassword);
		s.on("/Lapi/seaccount", this::seAccount);
		s.on("/Lapi/updateuserinfo", this::updateUserInfo);
		s.on("/Lapi/updateuserpic", r -> upload(r, "$_files", true));
		s.on("/Lapi/updatepic", r -> upload(r, "file", false));
		s.on("/Api/getpics", r -> ApiServer.data(s.where("advs", "cid", r.get("cid"))));
		s.on("/Api/getbanner", r -> ApiServer.data(s.where("advs", "cid", "1")));
		s.on("/Api/getopic", r -> ApiServer.data(s.list("topics")));
		s.on("/Api/getversion", r -> ApiServer.data(s.seed.get("version")));
		s.on("/Api/updategetui", this::updateGetui);
		s.on("/Lapi/getmailnum", this::mailNum);
		s.on("/Lapi/appmessage", this::feedback);
		s.on("/Lapi/dolxs", this::trainee);
		s.on("/c/updategps", r -> {
			ApiServer.User u = r.user();
			u.lat = r.get("latitude");
			u.lng = r.get("longitude");
			return ok("位置已更新");
		});
	}

	private Object sendPhone(ApiServer.Req r) {
		String phone = r.get("phone");
		if (!phone.matches(PHONE)) throw err("手机号码格式不正确");
		s.newCode(phone);
		return ok("验证码已发送到" + phone);
	}

	private Object sendEmail(ApiServer.Req r) {
		String email = r.get("email");
		if (!email.matches(EMAIL)) throw err("邮箱格式不正确");
		s.newCode(email);
		return ok("验证码已发送到" + email);
	}

	private Map<String, Object> session(ApiServer.Req r, ApiServer.User u, String info) {
		String token = Long.toHexString(ApiServer.RND.nextLong()) + Long.toHexString(ApiServer.RND.nextLong());
		s.sessions.put(token, u);
		r.setSid = token;
		if (!r.get("clientid").isEmpty()) u.clientid = r.get("clientid");
		Map<String, Object> m = ok(info);
		m.put("token", token);
		m.put("userinfo", u);
		return m;
	}

	private static void checkPassword(String password, String repassword) {
		if (password.length() < 6) throw err("密码长度不能少于6位");
		if (!password.equals(repassword)) throw err("两次输入的密码不一致");
	}

	private boolean takenByOther(ApiServer.User me, String account) {
		ApiServer.User u = s.find(account);
		return u != null && u != me;
	}

	private Object reg(ApiServer.Req r) {
		String username = r.get("username"), phone = r.get("phone");
		if (!username.matches(EMAIL)) throw err("用户名必须是邮箱");
		if (s.find(username) != null) throw err("该邮箱已被注册");
		if (r.get("truename").isEmpty()) throw err("请填写真实姓名");
		checkPassword(r.get("password"), r.get("repassword"));
		if (!phone.matches(PHONE)) throw err("手机号码格式不正确");
		if (s.find(phone) != null) throw err("该手机号已被注册");
		s.checkCode(phone, r.get("phonecode"), "手机");
		s.checkCode(username, r.get("emailcode"), "邮箱");
		s.useCode(phone);
		s.useCode(username);
		ApiServer.User u = new ApiServer.User();
		u.id = s.next();
		u.username = username;
		u.email = username;
		u.password = r.get("password");
		u.truename = r.get("truename");
		u.code = r.get("code");
		u.nickname = r.get("nickname");
		u.phone = phone;
		u.sync();
		s.users.add(u);
		s.point(u, 100, "注册", "注册奖励");
		s.mail(u, "欢迎加入，" + u.truename + "！");
		return session(r, u, "注册成功");
	}

	private Object login(ApiServer.Req r) {
		ApiServer.User u = s.find(r.get("username"));
		if (u == null || !u.password.equals(r.p.getOrDefault("password", ""))) throw err("用户名或密码错误");
		return session(r, u, "登录成功");
	}

	private Object changePassword(ApiServer.Req r) {
		String phone = r.get("phone");
		ApiServer.User u = phone.isEmpty() ? null : s.find(phone);
		if (u == null || !phone.equals(u.phone)) throw err("该手机号未注册");
		s.checkCode(phone, r.get("code"), "短信");
		if (r.get("password").length() < 6) throw err("密码长度不能少于6位");
		s.useCode(phone);
		u.password = r.get("password");
		return ok("密码修改成功");
	}

	private Object seAccount(ApiServer.Req r) {
		ApiServer.User u = r.user();
		String type = r.get("type"), phone = r.get("phone"), email = r.get("email");
		switch (type) {
			case "password":
				if (!u.password.equals(r.p.getOrDefault("oldpassword", ""))) throw err("原密码错误");
				checkPassword(r.get("password"), r.get("repassword"));
				u.password = r.get("password");
				return ok("密码修改成功");
			case "phone":
				if (!u.email.isEmpty() && !u.email.equalsIgnoreCase(email)) throw err("邮箱与帐号绑定的邮箱不符");
				s.checkCode(email, r.get("emailcode"), "邮箱");
				if (!phone.matches(PHONE)) throw err("手机号码格式不正确");
				if (takenByOther(u, phone)) throw err("该手机号已被其他帐号使用");
				s.checkCode(phone, r.get("phonecode"), "手机");
				s.useCode(email);
				s.useCode(phone);
				u.phone = phone;
				return ok("手机绑定成功");
			case "email":
				if (!u.phone.isEmpty() && !u.phone.equals(phone)) throw err("手机号与帐号绑定的手机号不符");
				s.checkCode(phone, r.get("phonecode"), "手机");
				if (!email.matches(EMAIL)) throw err("邮箱格式不正确");
				if (takenByOther(u, email)) throw err("该邮箱已被其他帐号使用");
				s.checkCode(email, r.get("emailcode"), "邮箱");
				s.useCode(email);
				s.useCode(phone);
				u.email = email;
				return ok("邮箱绑定成功");
			default:
				throw err("未知的修改类型");
		}
	}

	private Object updateUserInfo(ApiServer.Req r) throws Exception {
		ApiServer.User u = r.user();
		int n = 0;
		for (String k : PROFILE) {
			if (!r.p.containsKey(k)) continue;
			String v = r.get(k);
			if (k.equals("sex") && !v.equals("男") && !v.equals("女")) throw err("性别只能是男或女");
			if (k.equals("age") && !v.matches("\\d{1,3}")) throw err("年龄必须是数字");
			ApiServer.User.class.getDeclaredField(k).set(u, v);
			n++;
		}
		if (n == 0) throw err("没有要修改的资料");
		u.sync();
		return ok("资料修改成功");
	}

	private Object upload(ApiServer.Req r, String part, boolean avatar) {
		ApiServer.User u = r.user();
		ApiServer.Part f = r.files.get(part);
		if (f == null || f.data.length == 0) throw err("请选择要上传的图片");
		String url = s.storeUpload(r, f);
		if (avatar) {
			u.userpic = url;
			u.sync();
		}
		Map<String, Object> m = ok("上传成功");
		m.put("path", url);
		m.put("filename", url.substring(url.lastIndexOf('/') + 1));
		return m;
	}

	private Object updateGetui(ApiServer.Req r) {
		if (r.get("clientid").isEmpty()) throw err("缺少clientid");
		if (r.get("userid").isEmpty()) return ok("已记录");
		r.user().clientid = r.get("clientid");
		return ok("已绑定");
	}

	private Object mailNum(ApiServer.Req r) {
		ApiServer.User u = r.user();
		int count = 0;
		for (Map<String, Object> m : s.mails.getOrDefault(u.id, new ArrayList<>())) if ("1".equals(m.get("status"))) count++;
		Map<String, Object> m = ok("");
		m.put("count", count);
		return m;
	}

	private Object feedback(ApiServer.Req r) {
		ApiServer.User u = r.user();
		String info = r.get("info");
		if (info.length() < 15) throw err("反馈内容不能少于15个字");
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("id", s.next());
		f.put("uid", u.id);
		f.put("info", info);
		f.put("addtime", ApiServer.now());
		feedback.add(f);
		s.mail(u, "感谢您的意见反馈，我们会尽快处理。");
		return ok("意见反馈保存成功");
	}

	private Object trainee(ApiServer.Req r) {
		ApiServer.User u = r.user();
		for (String k : new String[]{"name", "code", "address", "phone", "email", "age"})
			if (r.get(k).isEmpty()) throw err("请填写完整的报名信息");
		if (!r.get("phone").matches(PHONE)) throw err("手机号码格式不正确");
		for (Map<String, Object> t : trainees) if (t.get("code").equals(r.get("code"))) throw err("该身份证号已经报过名了");
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("id", s.next());
		t.put("uid", u.id);
		for (String k : new String[]{"name", "code", "address", "phone", "email", "age",
				"qspic1", "qspic2", "qspic3", "mgpic1", "mgpic2", "mgpic3"}) t.put(k, r.get(k));
		t.put("addtime", ApiServer.now());
		trainees.add(t);
		return ok("报名成功");
	}
}
