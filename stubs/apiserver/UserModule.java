// Stand-in for the API server's User module (mod=User): profiles, avatar, follows, blacklist, topics and tag subscriptions, phone change.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * show                uid or uname -> user
 * can_send_message    uid -> {status,msg}
 * upload_face         files: file -> {status,msg,data:{big,middle,small}}
 * save_user_info      change_type (122 name, 123 region, 124 intro, 170 tag titles), value, extra -> {status,msg}
 * get_verify_category -> [{id,title}] the verified groups the find-people screen shows: seller, institution, master
 * create_topic_list   key, page -> [topic] (the key itself first, topic_id 0, when no topic has that name)
 * my_topics           type ("follow": followed, else created), page -> [topic]
 * search_topic        key, max_id -> [topic]
 * followed_topic_tag  -> [subscribe]
 * tag_subscribers     feed_category_id, page -> [user]
 * topic_followers     topic_id, page -> [user]
 * subscribe_tag / unsubscribe_tag  feed_category_id -> {status,msg}
 * change_topic_fav    topic_id, type (1/0) -> {status,msg}
 * follow / unfollow   uid -> {status,msg}
 * add_blacklist / remove_blacklist  uid -> {status,msg}
 * user_union          uid, max_id, count -> [union] (the users uid follows who follow uid back)
 * user_following      uid, max_id -> [search user]
 * user_followers      uid, max_id -> [search user] (the users who follow uid, with follow_id)
 * search_user         key, page -> [search user]
 * nearby_users        lat, lng, page -> [search user] nearest first (positions from Weibo save_location), with distance
 * top_users           page -> [search user] most followers first
 * tag_users           tag_id, page -> [search user] users with that interest tag
 * verify_users        verify_id (user group), type, page -> [search user] users verified in that group
 * user_topics         uid, page -> [topic] topics uid created or subscribed
 * user_photos         uid, page -> [{url,big_url}] images of uid's posts
 * search_by_phones    phones -> [search user]
 * contacts            key, count -> [user]
 * get_ads             -> [banner]
 * send_phone_code     -> {status,msg} (the code goes to the account's phone)
 * reset_phone         code, phone -> {status,msg}
 * </pre>
 */
public class UserModule implements Module {

	private static final int PAGE = 20;

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "show":
			return show(req);
		case "can_send_message":
			return canSendMessage(req, req.me());
		case "upload_face":
			return uploadFace(req, req.me());
		case "save_user_info":
			return saveUserInfo(req, req.me());
		case "get_verify_category":
			return verifyCategory();
		case "create_topic_list":
			return createTopicList(req);
		case "my_topics":
			return myTopics(req, req.me());
		case "search_topic":
			return searchTopic(req);
		case "followed_topic_tag":
			return followedTopicTag(req.me());
		case "tag_subscribers":
			return tagSubscribers(req);
		case "topic_followers":
			return topicFollowers(req);
		case "subscribe_tag":
		case "unsubscribe_tag":
			return subscribeTag(req, req.me(), "subscribe_tag".equals(act));
		case "change_topic_fav":
			return changeTopicFav(req, req.me());
		case "follow":
			return follow(req, req.me());
		case "unfollow":
			return unfollow(req, req.me());
		case "add_blacklist":
			return addBlacklist(req, req.me());
		case "remove_blacklist":
			return removeBlacklist(req, req.me());
		case "user_union":
			return userUnion(req);
		case "user_following":
			return userFollowing(req);
		case "user_followers":
			return userFollowers(req);
		case "search_user":
		case "nearby_users":
		case "top_users":
		case "tag_users":
		case "verify_users":
			return users(act, req, req.optMe());
		case "user_topics":
			return userTopics(req);
		case "user_photos":
			return userPhotos(req);
		case "search_by_phones":
			return searchByPhones(req);
		case "contacts":
			return contacts(req, req.me());
		case "get_ads":
			return new JSONArray();
		case "send_phone_code":
			return sendPhoneCode(req.me());
		case "reset_phone":
			return resetPhone(req, req.me());
		default:
			return null;
		}
	}

	private Object show(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		int uid = req.getInt("uid", 0);
		Store.Account a = uid > 0 ? store.account(uid) : store.byName(req.get("uname"));
		if (a == null) {
			return ApiServer.fail("用户不存在");
		}
		return store.user(a, viewer);
	}

	private Store.Account target(Request req) {
		Store.Account a = store.account(req.needInt("uid"));
		if (a == null) {
			throw new Request.BadParam("用户不存在");
		}
		return a;
	}

	private Object canSendMessage(Request req, Store.Account me) throws Exception {
		Store.Account a = target(req);
		if (a.blacklist.contains(me.uid)) {
			return ApiServer.fail("对方已把你加入黑名单");
		}
		if (me.blacklist.contains(a.uid)) {
			return ApiServer.fail("你已把对方加入黑名单");
		}
		return Store.ok("可以发私信");
	}

	private Object uploadFace(Request req, Store.Account me) throws Exception {
		Request.Part part = req.files.get("file");
		if (part == null) {
			return ApiServer.fail("缺少参数 file");
		}
		Store.Upload u = store.saveUpload(part, req.host);
		me.avatar = u.url;
		JSONObject data = new JSONObject();
		data.put("big", u.url);
		data.put("middle", u.url);
		data.put("small", u.url);
		return Store.ok("头像已更新").put("data", data);
	}

	private Object saveUserInfo(Request req, Store.Account me) throws Exception {
		int type = req.needInt("change_type");
		String value = req.get("value", "").trim();
		switch (type) {
		case 122:
			if (value.length() == 0) {
				return ApiServer.fail("昵称不能为空");
			}
			Store.Account other = store.byName(value);
			if (other != null && other != me) {
				return ApiServer.fail("该昵称已被使用");
			}
			me.uname = value;
			return Store.ok("昵称已修改");
		case 123:
			if (value.length() == 0) {
				return ApiServer.fail("请选择地区");
			}
			me.cityIds = value;
			me.location = store.areaName(value);
			return Store.ok("地区已修改");
		case 124:
			me.intro = value;
			return Store.ok("简介已修改");
		case 170:
			store.setTags(me, value);
			return Store.ok("兴趣已修改");
		default:
			return ApiServer.fail("不支持的修改类型");
		}
	}

	/** The find-people screen's three verified groups, in the order of its tabs: seller, institution, master. */
	private Object verifyCategory() throws Exception {
		JSONArray out = new JSONArray();
		for (String[] g : new String[][] {{"5", "商家"}, {"6", "专业机构"}, {"7", "认证达人"}}) {
			out.put(new JSONObject().put("id", g[0]).put("title", g[1]));
		}
		return out;
	}

	private static JSONArray paged(List<JSONObject> items, int page) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : Store.page(items, page, PAGE)) {
			out.put(o.put("page", Math.max(1, page)));
		}
		return out;
	}

	private List<Store.Topic> topicsNewestFirst() {
		List<Store.Topic> list = new ArrayList<Store.Topic>(store.topics.values());
		java.util.Collections.reverse(list);
		return list;
	}

	private Object createTopicList(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		String key = req.get("key", "").trim();
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (key.length() > 0 && store.topicByName(key) == null) {
			JSONObject o = new JSONObject();
			o.put("topic_id", 0);
			o.put("topic_name", key);
			o.put("des", "");
			o.put("pic", "");
			o.put("view_count", 0);
			o.put("is_user_create", 1);
			items.add(o);
		}
		for (Store.Topic t : topicsNewestFirst()) {
			if (t.name.contains(key)) {
				items.add(store.topic(t, viewer));
			}
		}
		return paged(items, req.getInt("page", 1));
	}

	private Object myTopics(Request req, Store.Account me) throws Exception {
		boolean followed = "follow".equals(req.get("type"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Topic t : topicsNewestFirst()) {
			if (followed ? me.topicFavs.contains(t.id) : t.uid == me.uid) {
				items.add(store.topic(t, me));
			}
		}
		return paged(items, req.getInt("page", 1));
	}

	private Object searchTopic(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		String key = req.get("key", "").trim();
		List<Store.Topic> match = new ArrayList<Store.Topic>();
		for (Store.Topic t : topicsNewestFirst()) {
			if (t.name.contains(key) || t.des.contains(key)) {
				match.add(t);
			}
		}
		JSONArray out = new JSONArray();
		for (Store.Topic t : Store.below(match, req.getInt("max_id", 0), PAGE, t -> t.id)) {
			out.put(store.topic(t, viewer));
		}
		return out;
	}

	private Object followedTopicTag(Store.Account me) throws Exception {
		JSONArray out = new JSONArray();
		for (int id : me.subscriptions) {
			Store.Category c = store.categories.get(id);
			if (c != null) {
				JSONObject o = new JSONObject();
				o.put("flag", 0);
				o.put("feed_category_id", String.valueOf(c.id));
				o.put("title", c.title);
				o.put("cover_img", c.cover);
				o.put("feed_counts", String.valueOf(store.postsOfCategory(c.id).size()));
				out.put(o);
			}
		}
		for (int id : me.topicFavs) {
			Store.Topic t = store.topics.get(id);
			if (t != null) {
				JSONObject o = new JSONObject();
				o.put("flag", 1);
				o.put("topic_id", t.id);
				o.put("topic_name", t.name);
				o.put("topic_img", t.pic);
				o.put("count", String.valueOf(store.postsOfTopic(t).size()));
				out.put(o);
			}
		}
		return out;
	}

	private Object tagSubscribers(Request req) throws Exception {
		int id = req.needInt("feed_category_id");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Account a : store.accounts.values()) {
			if (a.subscriptions.contains(id)) {
				items.add(store.userBrief(a));
			}
		}
		return paged(items, req.getInt("page", 1));
	}

	private Object topicFollowers(Request req) throws Exception {
		int id = req.needInt("topic_id");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Account a : store.accounts.values()) {
			if (a.topicFavs.contains(id)) {
				items.add(store.userBrief(a));
			}
		}
		return paged(items, req.getInt("page", 1));
	}

	private Object subscribeTag(Request req, Store.Account me, boolean on) throws Exception {
		Store.Category c = store.categories.get(req.needInt("feed_category_id"));
		if (c == null) {
			return ApiServer.fail("标签不存在");
		}
		if (on) {
			if (!me.subscriptions.add(c.id)) {
				return ApiServer.fail("已经订阅过了");
			}
			return Store.ok("订阅成功");
		}
		if (!me.subscriptions.remove(c.id)) {
			return ApiServer.fail("还没有订阅");
		}
		return Store.ok("已取消订阅");
	}

	private Object changeTopicFav(Request req, Store.Account me) throws Exception {
		Store.Topic t = store.topics.get(req.needInt("topic_id"));
		if (t == null) {
			return ApiServer.fail("话题不存在");
		}
		if (req.getInt("type", 1) == 1) {
			if (!me.topicFavs.add(t.id)) {
				return ApiServer.fail("已经订阅过了");
			}
			return Store.ok("订阅成功");
		}
		if (!me.topicFavs.remove(t.id)) {
			return ApiServer.fail("还没有订阅");
		}
		return Store.ok("已取消订阅");
	}

	/** me follows a: the rules of follow, a_key_follow and the like. */
	static JSONObject follow(Store store, Store.Account me, Store.Account a) throws Exception {
		if (a.uid == me.uid) {
			return ApiServer.fail("不能关注自己");
		}
		if (a.blacklist.contains(me.uid)) {
			return ApiServer.fail("对方已把你加入黑名单");
		}
		if (me.following.containsKey(a.uid)) {
			return ApiServer.fail("已经关注过了");
		}
		store.follow(me, a.uid);
		return Store.ok("关注成功");
	}

	private Object follow(Request req, Store.Account me) throws Exception {
		return follow(store, me, target(req));
	}

	private Object unfollow(Request req, Store.Account me) throws Exception {
		Store.Account a = target(req);
		if (me.following.remove(a.uid) == null) {
			return ApiServer.fail("还没有关注");
		}
		return Store.ok("已取消关注");
	}

	private Object addBlacklist(Request req, Store.Account me) throws Exception {
		Store.Account a = target(req);
		if (a.uid == me.uid) {
			return ApiServer.fail("不能把自己加入黑名单");
		}
		if (!me.blacklist.add(a.uid)) {
			return ApiServer.fail("已在黑名单中");
		}
		me.following.remove(a.uid);
		a.following.remove(me.uid);
		return Store.ok("已加入黑名单");
	}

	private Object removeBlacklist(Request req, Store.Account me) throws Exception {
		Store.Account a = target(req);
		if (!me.blacklist.remove(a.uid)) {
			return ApiServer.fail("不在黑名单中");
		}
		return Store.ok("已移出黑名单");
	}

	/** uid's follows, newest first, as {uid, follow_id} pairs. */
	private List<int[]> followsOf(Store.Account a) {
		List<int[]> list = new ArrayList<int[]>();
		for (Map.Entry<Integer, Integer> f : a.following.entrySet()) {
			list.add(0, new int[] {f.getKey(), f.getValue()});
		}
		return list;
	}

	private Object userUnion(Request req) throws Exception {
		Store.Account a = target(req);
		List<int[]> mutual = new ArrayList<int[]>();
		for (int[] f : followsOf(a)) {
			Store.Account b = store.account(f[0]);
			if (b != null && b.following.containsKey(a.uid)) {
				mutual.add(f);
			}
		}
		JSONArray out = new JSONArray();
		for (int[] f : Store.below(mutual, req.getInt("max_id", 0), req.getInt("count", PAGE), f -> f[1])) {
			Store.Account b = store.account(f[0]);
			JSONObject o = new JSONObject();
			o.put("union_id", f[1]);
			o.put("uid", b.uid);
			o.put("uname", b.uname);
			o.put("intro", b.intro);
			o.put("avatar_big", b.avatar);
			out.put(o);
		}
		return out;
	}

	private Object userFollowing(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		Store.Account a = target(req);
		JSONArray out = new JSONArray();
		for (int[] f : Store.below(followsOf(a), req.getInt("max_id", 0), PAGE, f -> f[1])) {
			Store.Account b = store.account(f[0]);
			if (b != null) {
				out.put(store.searchUser(b, viewer, f[1]));
			}
		}
		return out;
	}

	private Object userFollowers(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		Store.Account a = target(req);
		List<int[]> list = new ArrayList<int[]>();
		for (Store.Account b : store.accounts.values()) {
			Integer id = b.following.get(a.uid);
			if (id != null) {
				list.add(new int[] {b.uid, id});
			}
		}
		java.util.Collections.sort(list, (x, y) -> y[1] - x[1]);
		JSONArray out = new JSONArray();
		for (int[] f : Store.below(list, req.getInt("max_id", 0), PAGE, f -> f[1])) {
			out.put(store.searchUser(store.account(f[0]), viewer, f[1]));
		}
		return out;
	}

	/** The user lists found by a rule: search_user, nearby_users, top_users, tag_users, verify_users. */
	private Object users(String act, Request req, Store.Account viewer) throws Exception {
		String key = req.get("key", "").trim();
		double lat = req.getDouble("lat", 0);
		double lng = req.getDouble("lng", 0);
		int tag = req.getInt("tag_id", 0);
		String group = req.get("verify_id", "");
		List<Store.Account> list = new ArrayList<Store.Account>();
		for (Store.Account a : store.accounts.values()) {
			boolean in;
			switch (act) {
			case "search_user":
				in = key.length() > 0 && a.uname.contains(key);
				break;
			case "nearby_users":
				in = a.lat != null && (viewer == null || a.uid != viewer.uid);
				break;
			case "tag_users":
				in = a.tags.containsKey(tag) && (viewer == null || a.uid != viewer.uid);
				break;
			case "verify_users":
				in = a.verified == 3 && a.auth != null && group.equals(a.auth.optString("usergroup_id"));
				break;
			default:
				in = true;
			}
			if (in) {
				list.add(a);
			}
		}
		if ("nearby_users".equals(act)) {
			java.util.Collections.sort(list, (x, y) -> Double.compare(WeiboModule.distance(lat, lng, x.lat, x.lng),
					WeiboModule.distance(lat, lng, y.lat, y.lng)));
		} else if ("top_users".equals(act)) {
			java.util.Collections.sort(list, (x, y) -> store.followerCount(y.uid) - store.followerCount(x.uid));
		}
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (Store.Account a : Store.page(list, page, PAGE)) {
			JSONObject o = store.searchUser(a, viewer, 0).put("page", page);
			if ("nearby_users".equals(act)) {
				o.put("distance", WeiboModule.distanceText(WeiboModule.distance(lat, lng, a.lat, a.lng)));
			}
			out.put(o);
		}
		return out;
	}

	private Object userTopics(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		Store.Account a = target(req);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Topic t : topicsNewestFirst()) {
			if (t.uid == a.uid || a.topicFavs.contains(t.id)) {
				items.add(store.topic(t, viewer));
			}
		}
		return paged(items, req.getInt("page", 1));
	}

	private Object userPhotos(Request req) throws Exception {
		Store.Account a = target(req);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Post p : store.timeline()) {
			if (p.uid == a.uid) {
				for (Store.Upload u : p.attach) {
					items.add(new JSONObject().put("url", u.url).put("big_url", u.url).put("feed_id", p.id));
				}
			}
		}
		return paged(items, req.getInt("page", 1));
	}

	private Object searchByPhones(Request req) throws Exception {
		Store.Account viewer = req.optMe();
		JSONArray out = new JSONArray();
		for (String phone : req.get("phones", "").split(",")) {
			Store.Account a = store.byPhone(phone.replaceAll("[^0-9]", ""));
			if (a != null && (viewer == null || a.uid != viewer.uid)) {
				out.put(store.searchUser(a, viewer, 0));
			}
		}
		return out;
	}

	private Object contacts(Request req, Store.Account me) throws Exception {
		String key = req.get("key", "").trim();
		int count = req.getInt("count", -1);
		java.util.Set<Integer> uids = new java.util.LinkedHashSet<Integer>(me.following.keySet());
		uids.addAll(me.contacts);
		JSONArray out = new JSONArray();
		for (int uid : uids) {
			Store.Account a = store.account(uid);
			if (a != null && a.uname.contains(key) && (count < 0 || out.length() < count)) {
				out.put(store.user(a, me));
			}
		}
		return out;
	}

	private static String codeKey(Store.Account me) {
		return me.phone.length() > 0 ? me.phone : "uid:" + me.uid;
	}

	private Object sendPhoneCode(Store.Account me) throws Exception {
		store.issueCode(codeKey(me));
		if (me.phone.length() < 7) {
			return Store.ok("验证码已发送");
		}
		return Store.ok("验证码已发送到 " + me.phone.substring(0, 3) + "****" + me.phone.substring(me.phone.length() - 4));
	}

	private Object resetPhone(Request req, Store.Account me) throws Exception {
		String code = req.need("code").trim();
		String phone = req.need("phone").trim();
		if (!code.equals(store.lastCode(codeKey(me)))) {
			return ApiServer.fail("验证码错误");
		}
		Store.Account other = store.byPhone(phone);
		if (other != null && other != me) {
			return ApiServer.fail("该手机号已被使用");
		}
		me.phone = phone;
		return Store.ok("手机号已修改");
	}
}
