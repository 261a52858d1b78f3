// Stand-in for the API server's Weibo module (mod=Weibo): timelines, @me/comments/diggs to me, favourites, topics, search, nearby, recommendations.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * friends_timeline / public_timeline   page, count -> [weibo]
 * recommend_timeline      count, max_id -> [weibo] (posts of people one doesn't follow)
 * channels_timeline       channel_id (a feed category), max_id -> [weibo]
 * user_timeline           uid, max_id, page -> [weibo]
 * user_mentions / user_comments_to_me / user_diggs_to_me   count, max_id (comment_id) -> [comment]
 * user_comments_by_me     count, max_id (comment_id) -> [comment] the comments the caller wrote
 * user_collections        uid, count, max_id (collection_id) -> [weibo]
 * all_topic               page, count -> [topic]
 * topic_timeline          topic_name, count, max_id -> {detail, data:[weibo]}
 * show                    feed_id -> weibo
 * weibo_comments          feed_id, count, max_id (comment_id) -> [comment] the weibo's comments, newest first
 * getBaobeiFeed           -> [weibo] (image posts of others not dugg yet)
 * search_feed             key, page -> [weibo]
 * company_recommand_userinfo cid, max_id (uid) -> [cate recommend] (verified institutions of that category)
 * a_key_follow            uids -> {status,msg}
 * save_location           lat, lng -> {status,msg}
 * user_photos_by_feed     feed_id -> [{feed_id,url,page}]
 * topic_photo_walls       topic_name, page -> [{feed_id,url,page}]
 * nearby_feed             lat, lng, page -> [weibo with distance (km, the app adds the unit)]
 * recommend_infos         max_ids (weibo,topic,user), user_category_id -> {weibo,topics,tags,users,max_ids}
 * interest_infos          -> [interest] (is_selected: the user's own tags)
 * </pre>
 */
public class WeiboModule implements Module {

	private static final int PAGE = 20;

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "friends_timeline":
			return friendsTimeline(req, req.me());
		case "public_timeline":
			return publicTimeline(req, req.optMe());
		case "recommend_timeline":
			return recommendTimeline(req, req.optMe());
		case "channels_timeline":
			return channelTimeline(req, req.optMe());
		case "user_timeline":
			return userTimeline(req, req.optMe());
		case "user_mentions":
			return mentions(req, req.me());
		case "user_comments_to_me":
			return Store.rows(store.commentsToMe(req.me(), false), req, PAGE);
		case "user_diggs_to_me":
			return Store.rows(store.diggsToMe(req.me(), false), req, PAGE);
		case "user_comments_by_me":
			return commentsByMe(req, req.me());
		case "user_collections":
			return collections(req, req.optMe());
		case "all_topic":
			return allTopic(req, req.optMe());
		case "topic_timeline":
			return topicTimeline(req, req.optMe());
		case "show":
			return show(req, req.optMe());
		case "weibo_comments":
			return weiboComments(req, req.optMe());
		case "getBaobeiFeed":
			return goodFeed(req.optMe());
		case "search_feed":
			return searchFeed(req, req.optMe());
		case "company_recommand_userinfo":
			return institutions(req, req.optMe());
		case "a_key_follow":
			return aKeyFollow(req, req.me());
		case "save_location":
			return saveLocation(req, req.me());
		case "user_photos_by_feed":
			return userPhotosByFeed(req);
		case "topic_photo_walls":
			return topicPhotoWalls(req);
		case "nearby_feed":
			return nearbyFeed(req, req.optMe());
		case "recommend_infos":
			return recommendInfos(req, req.optMe());
		case "interest_infos":
			return interestInfos(req.optMe());
		default:
			return null;
		}
	}

	/** The live weibo viewer may see (not from people viewer blacklisted), newest first. */
	private List<Store.Post> visible(Store.Account viewer) {
		List<Store.Post> out = new ArrayList<Store.Post>();
		for (Store.Post p : store.timeline()) {
			if (viewer == null || !viewer.blacklist.contains(p.uid)) {
				out.add(p);
			}
		}
		return out;
	}

	private JSONArray weibos(List<Store.Post> posts, Store.Account viewer) throws Exception {
		JSONArray out = new JSONArray();
		for (Store.Post p : posts) {
			out.put(store.weibo(p, viewer, true));
		}
		return out;
	}

	/** A page of weibo, each stamped with its page number. */
	private JSONArray pagedWeibos(List<Store.Post> posts, Request req, Store.Account viewer) throws Exception {
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = weibos(Store.page(posts, page, req.getInt("count", PAGE)), viewer);
		for (int i = 0; i < out.length(); i++) {
			out.getJSONObject(i).put("page", page);
		}
		return out;
	}

	private JSONArray belowWeibos(List<Store.Post> posts, Request req, Store.Account viewer) throws Exception {
		return weibos(Store.below(posts, req.getInt("max_id", 0), req.getInt("count", PAGE), p -> p.id), viewer);
	}

	private Object friendsTimeline(Request req, Store.Account me) throws Exception {
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : visible(me)) {
			if (p.uid == me.uid || me.following.containsKey(p.uid)) {
				list.add(p);
			}
		}
		return pagedWeibos(list, req, me);
	}

	private Object publicTimeline(Request req, Store.Account viewer) throws Exception {
		return pagedWeibos(visible(viewer), req, viewer);
	}

	private Object recommendTimeline(Request req, Store.Account viewer) throws Exception {
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : visible(viewer)) {
			if (viewer == null || p.uid != viewer.uid && !viewer.following.containsKey(p.uid)) {
				list.add(p);
			}
		}
		return belowWeibos(list, req, viewer);
	}

	private Object channelTimeline(Request req, Store.Account viewer) throws Exception {
		int id = req.needInt("channel_id");
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : visible(viewer)) {
			if (p.tagIds.contains(id)) {
				list.add(p);
			}
		}
		return belowWeibos(list, req, viewer);
	}

	private Object userTimeline(Request req, Store.Account viewer) throws Exception {
		int uid = req.getInt("uid", viewer == null ? 0 : viewer.uid);
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : store.timeline()) {
			if (p.uid == uid) {
				list.add(p);
			}
		}
		if (req.getInt("max_id", 0) > 0) {
			return belowWeibos(list, req, viewer);
		}
		return pagedWeibos(list, req, viewer);
	}

	private Object mentions(Request req, Store.Account me) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Post p : visible(me)) {
			if (p.uid != me.uid && Store.mentions(p.content, me.uname)) {
				JSONObject o = store.weibo(p, me, false);
				o.put("comment_id", p.id);
				o.put("feedinfo", store.weibo(p, me, false));
				rows.add(o);
			}
		}
		for (Store.Comment c : store.comments) {
			if (!c.deleted && c.uid != me.uid && store.post(c.feedId) != null && Store.mentions(c.content, me.uname)) {
				rows.add(store.comment(c, me, true));
			}
		}
		return Store.rows(rows, req, PAGE);
	}

	private Object commentsByMe(Request req, Store.Account me) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Comment c : store.comments) {
			Store.Post p = store.post(c.feedId);
			if (!c.deleted && p != null && c.uid == me.uid && p.weibaId == 0) {
				rows.add(store.comment(c, me, true));
			}
		}
		return Store.rows(rows, req, PAGE);
	}

	private Object collections(Request req, Store.Account viewer) throws Exception {
		int uid = req.getInt("uid", viewer == null ? 0 : viewer.uid);
		List<Store.Favorite> favs = new ArrayList<Store.Favorite>();
		for (Store.Favorite f : store.favorites) {
			if (f.uid == uid && store.post(f.feedId) != null) {
				favs.add(0, f);
			}
		}
		JSONArray out = new JSONArray();
		for (Store.Favorite f : Store.below(favs, req.getInt("max_id", 0), req.getInt("count", PAGE), f -> f.id)) {
			out.put(store.weibo(store.post(f.feedId), viewer, true).put("collection_id", f.id));
		}
		return out;
	}

	private Object allTopic(Request req, Store.Account viewer) throws Exception {
		List<Store.Topic> list = new ArrayList<Store.Topic>(store.topics.values());
		Collections.reverse(list);
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (Store.Topic t : Store.page(list, page, req.getInt("count", PAGE))) {
			out.put(store.topic(t, viewer).put("page", page));
		}
		return out;
	}

	private Object topicTimeline(Request req, Store.Account viewer) throws Exception {
		Store.Topic t = store.topicByName(req.need("topic_name").replace("#", "").trim());
		if (t == null) {
			return ApiServer.fail("话题不存在");
		}
		int maxId = req.getInt("max_id", 0);
		if (maxId == 0) {
			t.viewCount++;
		}
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : store.postsOfTopic(t)) {
			if (viewer == null || !viewer.blacklist.contains(p.uid)) {
				list.add(p);
			}
		}
		JSONObject out = new JSONObject();
		out.put("detail", store.topic(t, viewer));
		out.put("data", belowWeibos(list, req, viewer));
		return out;
	}

	private Object show(Request req, Store.Account viewer) throws Exception {
		Store.Post p = store.post(req.needInt("feed_id"));
		if (p == null) {
			return ApiServer.fail("微博不存在");
		}
		p.readCount++;
		return store.weibo(p, viewer, true);
	}

	private Object weiboComments(Request req, Store.Account viewer) throws Exception {
		Store.Post p = store.post(req.needInt("feed_id"));
		if (p == null) {
			return ApiServer.fail("微博不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Store.Comment c : store.commentsOf(p.id)) {
			rows.add(store.comment(c, viewer, true));
		}
		return Store.rows(rows, req, PAGE);
	}

	private Object goodFeed(Store.Account viewer) throws Exception {
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : visible(viewer)) {
			if (!p.attach.isEmpty() && list.size() < PAGE
					&& (viewer == null || p.uid != viewer.uid && store.digg(p.id, viewer.uid) == null)) {
				list.add(p);
			}
		}
		return weibos(list, viewer);
	}

	private Object searchFeed(Request req, Store.Account viewer) throws Exception {
		String key = req.get("key", "").trim();
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : visible(viewer)) {
			if (key.length() > 0 && p.content.contains(key)) {
				list.add(p);
			}
		}
		return pagedWeibos(list, req, viewer);
	}

	private Object institutions(Request req, Store.Account viewer) throws Exception {
		String cid = req.get("cid", "");
		List<Store.Account> list = new ArrayList<Store.Account>();
		for (Store.Account a : store.accounts.values()) {
			if (a.verified == 3 && a.auth != null && "6".equals(a.auth.optString("usergroup_id"))
					&& (cid.length() == 0 || "0".equals(cid) || cid.equals(a.auth.optString("category")))) {
				list.add(0, a);
			}
		}
		JSONArray out = new JSONArray();
		for (Store.Account a : Store.below(list, req.getInt("max_id", 0), PAGE, a -> a.uid)) {
			JSONObject o = new JSONObject();
			o.put("uid", String.valueOf(a.uid));
			o.put("uname", a.uname);
			o.put("avatar_small", a.avatar);
			o.put("follower_count", String.valueOf(store.followerCount(a.uid)));
			o.put("follow_status", viewer != null && viewer.following.containsKey(a.uid) ? 1 : 0);
			JSONArray feeds = new JSONArray();
			for (Store.Post p : store.timeline()) {
				if (p.uid == a.uid && feeds.length() < 3) {
					feeds.put(store.weibo(p, viewer, false));
				}
			}
			o.put("feed_info", feeds);
			out.put(o);
		}
		return out;
	}

	private Object aKeyFollow(Request req, Store.Account me) throws Exception {
		int n = 0;
		for (String id : req.need("uids").split(",")) {
			Store.Account a = id.trim().matches("\\d+") ? store.account(Integer.parseInt(id.trim())) : null;
			if (a != null && UserModule.follow(store, me, a).optInt("status") == 1) {
				n++;
			}
		}
		return Store.ok(n > 0 ? "关注成功" : "已经关注过了");
	}

	private Object saveLocation(Request req, Store.Account me) throws Exception {
		me.lat = req.getDouble("lat", 0);
		me.lng = req.getDouble("lng", 0);
		return Store.ok("位置已保存");
	}

	private static JSONArray photos(List<Store.Post> posts, int page) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Store.Post p : posts) {
			for (Store.Upload u : p.attach) {
				items.add(new JSONObject().put("feed_id", String.valueOf(p.id)).put("url", u.url));
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : Store.page(items, page, PAGE)) {
			out.put(o.put("page", page));
		}
		return out;
	}

	private Object userPhotosByFeed(Request req) throws Exception {
		Store.Post src = store.post(req.needInt("feed_id"));
		if (src == null) {
			return ApiServer.fail("微博不存在");
		}
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : store.timeline()) {
			if (p.uid == src.uid) {
				list.add(p);
			}
		}
		return photos(list, 1);
	}

	private Object topicPhotoWalls(Request req) throws Exception {
		Store.Topic t = store.topicByName(req.need("topic_name").replace("#", "").trim());
		if (t == null) {
			return ApiServer.fail("话题不存在");
		}
		return photos(store.postsOfTopic(t), Math.max(1, req.getInt("page", 1)));
	}

	/** Distance in metres between two points. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** "350m" or "1.2km". */
	static String distanceText(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
	}

	private Object nearbyFeed(Request req, Store.Account viewer) throws Exception {
		double lat = req.getDouble("lat", 0);
		double lng = req.getDouble("lng", 0);
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : visible(viewer)) {
			if (p.lat != null) {
				list.add(p);
			}
		}
		Collections.sort(list, (a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (Store.Post p : Store.page(list, page, PAGE)) {
			out.put(store.weibo(p, viewer, true).put("distance", String.format("%.1f", distance(lat, lng, p.lat, p.lng) / 1000))
					.put("page", page));
		}
		return out;
	}

	private Object recommendInfos(Request req, Store.Account viewer) throws Exception {
		String[] ids = req.get("max_ids", "0,0,0").split(",");
		int[] max = new int[3];
		for (int i = 0; i < 3 && i < ids.length; i++) {
			max[i] = ids[i].trim().matches("\\d+") ? Integer.parseInt(ids[i].trim()) : 0;
		}
		int category = req.getInt("user_category_id", 0);
		List<Store.Post> posts = new ArrayList<Store.Post>();
		for (Store.Post p : visible(viewer)) {
			if ((category == 0 || p.tagIds.contains(category)) && (viewer == null || p.uid != viewer.uid)) {
				posts.add(p);
			}
		}
		posts = Store.below(posts, max[0], 10, p -> p.id);
		List<Store.Topic> topics = new ArrayList<Store.Topic>(store.topics.values());
		Collections.reverse(topics);
		topics = Store.below(topics, max[1], 3, t -> t.id);
		List<Store.Account> users = new ArrayList<Store.Account>();
		for (Store.Account a : store.accounts.values()) {
			if (viewer == null || a.uid != viewer.uid && !viewer.following.containsKey(a.uid)
					&& !viewer.blacklist.contains(a.uid)) {
				users.add(0, a);
			}
		}
		users = Store.below(users, max[2], 3, a -> a.uid);
		JSONObject out = new JSONObject();
		out.put("weibo", weibos(posts, viewer));
		JSONArray topicArr = new JSONArray();
		for (Store.Topic t : topics) {
			topicArr.put(store.topic(t, viewer));
		}
		out.put("topics", topicArr);
		JSONArray tags = new JSONArray();
		if (max[0] == 0) {
			for (Store.Category c : store.categories.values()) {
				if (tags.length() < 4 && (viewer == null || !viewer.subscriptions.contains(c.id))) {
					tags.put(store.interest(c, viewer));
				}
			}
			// the app's link to all related tags (ActivityRelateTags) is a tag named 更多 at the end
			if (tags.length() > 0) {
				tags.put(new JSONObject().put("feed_category_id", "0").put("title", "更多"));
			}
		}
		out.put("tags", tags);
		JSONArray userArr = new JSONArray();
		for (Store.Account a : users) {
			userArr.put(store.user(a, viewer));
		}
		out.put("users", userArr);
		out.put("max_ids", new JSONArray()
				.put(String.valueOf(posts.isEmpty() ? max[0] : posts.get(posts.size() - 1).id))
				.put(String.valueOf(topics.isEmpty() ? max[1] : topics.get(topics.size() - 1).id))
				.put(String.valueOf(users.isEmpty() ? max[2] : users.get(users.size() - 1).uid)));
		return out;
	}

	private Object interestInfos(Store.Account viewer) throws Exception {
		JSONArray out = new JSONArray();
		for (Store.Category c : store.categories.values()) {
			out.put(store.interest(c, viewer).put("is_selected", viewer != null && viewer.tags.containsKey(c.id) ? 1 : 0));
		}
		return out;
	}
}
