// Stand-in for the API server's Oauth module (mod=Oauth): SMS codes, registration, login, third-party binding, verification.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * send_code               phone -> {status,msg}: issues a 4-digit code and writes it to the log (the SMS stand-in calls it)
 * check_register_code     phone, code -> {status,msg}
 * register                uname, password, sex, avatar_url, avatar_width, avatar_height, phone, code, city_ids,
 *                         user_tags, location, invite_code -> {status,msg,uid}
 * authorize               uname (or phone), password -> {status,msg,uid,uname,oauth_token,oauth_token_secret}
 * bind_new_user           type, type_uid, access_token, uname, password, sex, avatar_url, ... -> {status,msg,uid,oauth_token,oauth_token_secret}
 * get_user_tags           -> [{id,title,cover}] the interest tags to pick from
 * get_area_list           -> [{id,title,child:[...]}] provinces with their cities and counties
 * get_institution_cate    -> [{id,title}]
 * get_auth_info           -> {verified_unm,usergroupname,category,usergroup_id,company,realname,phone,idcard,reason,authenticate}
 * apply_institution_auth  usergroup_id, category, company, realname, idcard, contact_name, phone, telephone, reason, attach
 * apply_person_auth       usergroup_id, category, realname, idcard, phone, reason, attach
 * </pre>
 */
public class OauthModule implements Module {

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "send_code":
			return sendCode(req);
		case "check_register_code":
			return checkCode(req);
		case "register":
			return register(req);
		case "authorize":
			return authorize(req);
		case "bind_new_user":
			return bindNewUser(req);
		case "get_user_tags":
			return userTags();
		case "get_area_list":
			return areas("0");
		case "get_institution_cate":
			return institutionCate();
		case "get_auth_info":
			return authInfo(req.me());
		case "apply_institution_auth":
		case "apply_person_auth":
			return applyAuth(req, req.me());
		default:
			return null;
		}
	}

	private Object sendCode(Request req) throws Exception {
		String phone = req.need("phone").trim();
		if (!phone.matches("\\d{11}")) {
			return ApiServer.fail("手机号格式不正确");
		}
		store.issueCode(phone);
		return Store.ok("验证码已发送");
	}

	private Object checkCode(Request req) throws Exception {
		String phone = req.need("phone").trim();
		String code = req.need("code").trim();
		if (!code.equals(store.lastCode(phone))) {
			return ApiServer.fail("验证码错误");
		}
		if (store.byPhone(phone) != null) {
			return ApiServer.fail("该手机号已注册");
		}
		store.checkedPhones.add(phone);
		return Store.ok("验证成功");
	}

	private Object register(Request req) throws Exception {
		String uname = req.need("uname").trim();
		String password = req.need("password");
		String phone = req.get("phone", "").trim();
		String code = req.get("code", "").trim();
		if (store.byName(uname) != null) {
			return ApiServer.fail("该昵称已被使用");
		}
		if (phone.length() > 0 && store.byPhone(phone) != null) {
			return ApiServer.fail("该手机号已注册");
		}
		if (code.length() > 0 && !code.equals(store.lastCode(phone))) {
			return ApiServer.fail("验证码错误");
		}
		Store.Account a = newAccount(req, uname, password);
		a.phone = phone;
		return Store.ok("注册成功").put("uid", a.uid);
	}

	/** An account from the registration fields both register and bind_new_user send. */
	private Store.Account newAccount(Request req, String uname, String password) {
		Store.Account a = store.newAccount(uname, password);
		a.sex = req.get("sex", "1");
		a.avatar = req.get("avatar_url", req.host + "/data/upload/default/avatar.png");
		a.cityIds = req.get("city_ids", "");
		a.location = req.get("location", "");
		if (a.location.length() == 0 && a.cityIds.length() > 0) {
			a.location = store.areaName(a.cityIds);
		}
		store.setTags(a, req.get("user_tags"));
		store.notify(a.uid, "欢迎加入", "欢迎你，" + uname + "！");
		return a;
	}

	private Object authorize(Request req) throws Exception {
		String uname = req.need("uname").trim();
		String password = req.get("password", "");
		Store.Account a = store.byName(uname);
		if (a == null) {
			a = store.byPhone(uname);
		}
		if (a == null || !a.password.equals(password)) {
			return ApiServer.fail("用户名或密码错误");
		}
		return login(a, "登录成功");
	}

	private JSONObject login(Store.Account a, String msg) throws Exception {
		String[] token = store.issueToken(a);
		JSONObject o = Store.ok(msg);
		o.put("uid", a.uid);
		o.put("uname", a.uname);
		o.put("oauth_token", token[0]);
		o.put("oauth_token_secret", token[1]);
		return o;
	}

	private Object bindNewUser(Request req) throws Exception {
		String third = req.need("type") + ":" + req.need("type_uid");
		String uname = req.need("uname").trim();
		String password = req.need("password");
		for (Store.Account a : store.accounts.values()) {
			if (third.equals(a.thirdId)) {
				return ApiServer.fail("该帐号已绑定过用户");
			}
		}
		if (store.byName(uname) != null) {
			return ApiServer.fail("该昵称已被使用");
		}
		Store.Account a = newAccount(req, uname, password);
		a.thirdId = third;
		return login(a, "注册成功");
	}

	private Object userTags() throws Exception {
		JSONArray out = new JSONArray();
		for (Store.Category c : store.categories.values()) {
			JSONObject o = new JSONObject();
			o.put("id", c.id);
			o.put("title", c.title);
			o.put("cover", c.cover);
			out.put(o);
		}
		return out;
	}

	private JSONArray areas(String parent) throws Exception {
		JSONArray out = new JSONArray();
		for (String[] r : store.regions) {
			if (r[2].equals(parent)) {
				JSONObject o = new JSONObject();
				o.put("id", Integer.parseInt(r[0]));
				o.put("title", r[1]);
				JSONArray child = areas(r[0]);
				if (child.length() > 0) {
					o.put("child", child);
				}
				out.put(o);
			}
		}
		return out;
	}

	private Object institutionCate() throws Exception {
		JSONArray out = new JSONArray();
		for (String[] c : store.authCategories) {
			if ("category".equals(c[2])) {
				out.put(new JSONObject().put("id", c[0]).put("title", c[1]));
			}
		}
		return out;
	}

	private Object authInfo(Store.Account me) throws Exception {
		JSONObject o = new JSONObject();
		o.put("verified_unm", me.verified);
		if (me.auth != null) {
			String group = me.auth.optString("usergroup_id");
			for (String[] g : store.userGroupCatalogue) {
				if (g[0].equals(group)) {
					o.put("usergroupname", g[1]);
				}
			}
			String category = me.auth.optString("category");
			for (String[] c : store.authCategories) {
				if (c[0].equals(category)) {
					category = c[1];
				}
			}
			o.put("category", category);
			o.put("usergroup_id", group);
			for (String key : new String[] {"company", "realname", "phone", "idcard", "reason"}) {
				o.put(key, me.auth.optString(key));
			}
		}
		JSONObject cats = new JSONObject();
		for (String kind : new String[] {"category", "category_master", "category_craft_talent"}) {
			JSONArray arr = new JSONArray();
			for (String[] c : store.authCategories) {
				if (kind.equals(c[2])) {
					arr.put(new JSONObject().put("id", c[0]).put("user_verified_category_id", c[0]).put("title", c[1]));
				}
			}
			cats.put(kind, arr);
		}
		JSONArray groups = new JSONArray();
		for (String[] g : store.userGroupCatalogue) {
			groups.put(new JSONObject().put("user_group_id", g[0]).put("user_group_name", g[1]));
		}
		cats.put("usergroup", groups);
		o.put("authenticate", cats);
		return o;
	}

	private Object applyAuth(Request req, Store.Account me) throws Exception {
		if (me.verified != 0) {
			return ApiServer.fail(me.verified == 3 ? "你已通过认证" : "你已提交过认证申请，请等待审核");
		}
		JSONObject auth = new JSONObject();
		auth.put("usergroup_id", req.need("usergroup_id"));
		auth.put("category", req.get("category", ""));
		auth.put("company", req.get("company", ""));
		auth.put("realname", req.need("realname"));
		auth.put("idcard", req.need("idcard"));
		auth.put("contact_name", req.get("contact_name", ""));
		auth.put("phone", req.need("phone"));
		auth.put("telephone", req.get("telephone", ""));
		auth.put("reason", req.get("reason", ""));
		auth.put("attach", new JSONArray(req.get("attach", "[]")));
		me.auth = auth;
		me.verified = 2;
		store.notify(me.uid, "认证申请", "你的认证申请已提交，请等待审核。");
		return Store.ok("申请已提交，请等待审核");
	}
}
