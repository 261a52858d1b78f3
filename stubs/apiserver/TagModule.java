// Stand-in for the API server's Tag module (mod=Tag): feed categories (interest tags), their posts and subscriptions.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * user_subscribe_tags  page -> [interest] the caller's subscribed tags
 * search_tag           key, page -> [interest]
 * tag_feeds            feed_category_id, page -> {tag_data:{feed_count,user_subscription,favorite_tag_counts,tag_read_counts,cover,tag_name}, data:[weibo]}
 * interest_feeds       tag_ids (ids or titles, comma), page -> [weibo]
 * recommend_tags       page -> [interest] tags the caller hasn't subscribed, most posts first
 * </pre>
 */
public class TagModule implements Module {

	private static final int PAGE = 20;

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "user_subscribe_tags":
			return userSubscribeTags(req, req.me());
		case "search_tag":
			return searchTag(req, req.optMe());
		case "tag_feeds":
			return tagFeeds(req, req.optMe());
		case "interest_feeds":
			return interestFeeds(req, req.optMe());
		case "recommend_tags":
			return recommendTags(req, req.optMe());
		default:
			return null;
		}
	}

	private JSONArray interests(List<Store.Category> list, Request req, Store.Account viewer) throws Exception {
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (Store.Category c : Store.page(list, page, PAGE)) {
			out.put(store.interest(c, viewer).put("page", page));
		}
		return out;
	}

	private JSONArray weibos(List<Store.Post> list, Request req, Store.Account viewer) throws Exception {
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (Store.Post p : Store.page(list, page, PAGE)) {
			out.put(store.weibo(p, viewer, true).put("page", page));
		}
		return out;
	}

	private Object userSubscribeTags(Request req, Store.Account me) throws Exception {
		List<Store.Category> list = new ArrayList<Store.Category>();
		for (int id : me.subscriptions) {
			if (store.categories.containsKey(id)) {
				list.add(store.categories.get(id));
			}
		}
		return interests(list, req, me);
	}

	private Object searchTag(Request req, Store.Account viewer) throws Exception {
		String key = req.get("key", "").trim();
		List<Store.Category> list = new ArrayList<Store.Category>();
		for (Store.Category c : store.categories.values()) {
			if (c.title.contains(key)) {
				list.add(c);
			}
		}
		return interests(list, req, viewer);
	}

	private List<Store.Post> visible(List<Store.Post> posts, Store.Account viewer) {
		List<Store.Post> out = new ArrayList<Store.Post>();
		for (Store.Post p : posts) {
			if (viewer == null || !viewer.blacklist.contains(p.uid)) {
				out.add(p);
			}
		}
		return out;
	}

	private Object tagFeeds(Request req, Store.Account viewer) throws Exception {
		Store.Category c = store.categories.get(req.needInt("feed_category_id"));
		if (c == null) {
			return ApiServer.fail("标签不存在");
		}
		if (req.getInt("page", 1) <= 1) {
			c.viewCount++;
		}
		List<Store.Post> posts = store.postsOfCategory(c.id);
		JSONObject tag = new JSONObject();
		tag.put("feed_count", posts.size());
		tag.put("user_subscription", viewer != null && viewer.subscriptions.contains(c.id) ? 1 : 0);
		tag.put("favorite_tag_counts", store.subscriberCount(c.id));
		tag.put("tag_read_counts", c.viewCount);
		tag.put("cover", c.cover);
		tag.put("tag_name", c.title);
		JSONObject out = new JSONObject();
		out.put("tag_data", tag);
		out.put("data", weibos(visible(posts, viewer), req, viewer));
		return out;
	}

	private Object interestFeeds(Request req, Store.Account viewer) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (String item : req.get("tag_ids", "").split("[,，]")) {
			String v = item.trim();
			Store.Category c = v.matches("\\d+") ? store.categories.get(Integer.parseInt(v)) : store.categoryByTitle(v);
			if (c != null) {
				ids.add(c.id);
			}
		}
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : store.timeline()) {
			for (int id : ids) {
				if (p.tagIds.contains(id)) {
					list.add(p);
					break;
				}
			}
		}
		return weibos(visible(list, viewer), req, viewer);
	}

	private Object recommendTags(Request req, Store.Account viewer) throws Exception {
		List<Store.Category> list = new ArrayList<Store.Category>();
		for (Store.Category c : store.categories.values()) {
			if (viewer == null || !viewer.subscriptions.contains(c.id)) {
				list.add(c);
			}
		}
		Collections.sort(list, (a, b) -> store.postsOfCategory(b.id).size() - store.postsOfCategory(a.id).size());
		return interests(list, req, viewer);
	}
}
