// Stand-in for the API server's Weiba module (mod=Weiba): the circles (a fixed catalogue) and their long posts, replies, diggs, favourites.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * joined_weiba / created_weiba / recommend_weiba / all_weiba   count, max_id (weiba_id) -> [weiba]
 * search_weiba            key, count, max_id -> [weiba]
 * search_post             key, page -> [post]
 * comment_me / digg_me    count, max_id (comment_id) -> [comment] on the caller's posts
 * favorite_post / unfavorite_post / digg_post / undigg_post   post_id, weiba_id, post_uid -> {status,msg}
 * post_detail             post_id -> post
 * reply_post              post_id, content -> {status,msg}
 * </pre>
 * Posts of a circle are the store's posts with a weiba id.
 */
public class WeibaModule implements Module {

	private static final int PAGE = 20;

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "joined_weiba":
		case "created_weiba":
		case "recommend_weiba":
		case "all_weiba":
		case "search_weiba":
			return weibas(act, req, "joined_weiba".equals(act) || "created_weiba".equals(act) ? req.me() : req.optMe());
		case "search_post":
			return searchPost(req, req.optMe());
		case "comment_me":
			return Store.rows(store.commentsToMe(req.me(), true), req, PAGE);
		case "digg_me":
			return Store.rows(store.diggsToMe(req.me(), true), req, PAGE);
		case "favorite_post":
		case "unfavorite_post":
			return store.setFavorite(req.me(), post(req), "favorite_post".equals(act));
		case "digg_post":
		case "undigg_post":
			return store.setDigg(req.me(), post(req), "digg_post".equals(act));
		case "post_detail":
			return detail(req, req.optMe());
		case "reply_post":
			return reply(req, req.me());
		default:
			return null;
		}
	}

	private Object weibas(String act, Request req, Store.Account me) throws Exception {
		String key = req.get("key", "").trim();
		List<Store.Weiba> list = new ArrayList<Store.Weiba>();
		for (Store.Weiba w : store.weibas.values()) {
			boolean in;
			switch (act) {
			case "joined_weiba":
				in = w.members.contains(me.uid);
				break;
			case "created_weiba":
				in = w.uid == me.uid;
				break;
			case "recommend_weiba":
				in = w.recommend;
				break;
			case "search_weiba":
				in = key.length() > 0 && (w.name.contains(key) || w.intro.contains(key));
				break;
			default:
				in = true;
			}
			if (in) {
				list.add(0, w);
			}
		}
		JSONArray out = new JSONArray();
		for (Store.Weiba w : Store.below(list, req.getInt("max_id", 0), req.getInt("count", PAGE), w -> w.id)) {
			JSONObject o = new JSONObject();
			o.put("weiba_id", w.id);
			o.put("weiba_name", w.name);
			o.put("avatar_middle", w.avatar);
			o.put("intro", w.intro);
			o.put("status", me != null && w.members.contains(me.uid) ? "1" : "0");
			out.put(o);
		}
		return out;
	}

	/** A post of a circle, or a BadParam. */
	private Store.Post post(Request req) {
		Store.Post p = store.post(req.needInt("post_id"));
		if (p == null || p.weibaId == 0) {
			throw new Request.BadParam("帖子不存在");
		}
		return p;
	}

	private JSONObject postJson(Store.Post p, Store.Account viewer) throws Exception {
		JSONObject o = new JSONObject();
		o.put("post_id", p.id);
		o.put("feed_id", p.id);
		o.put("weiba_id", p.weibaId);
		o.put("title", p.title);
		o.put("content", p.content);
		o.put("post_time", String.valueOf(p.ctime));
		o.put("from", p.from);
		o.put("top", 0);
		o.put("digest", "0");
		o.put("reply_count", store.commentsOf(p.id).size());
		o.put("read_count", p.readCount);
		o.put("digg_count", store.diggCount(p.id));
		o.put("is_digg", viewer != null && store.digg(p.id, viewer.uid) != null ? 1 : 0);
		o.put("is_favorite", viewer != null && store.favorite(p.id, viewer.uid) != null ? 1 : 0);
		o.put("can_comment", viewer != null ? 1 : 0);
		JSONArray img = new JSONArray();
		for (Store.Upload u : p.attach) {
			img.put(u.url);
		}
		o.put("img", img);
		JSONArray diggInfo = new JSONArray();
		for (Store.Digg d : store.diggs) {
			if (d.feedId == p.id && store.account(d.uid) != null) {
				diggInfo.put(store.userBrief(store.account(d.uid)));
			}
		}
		o.put("digg_info", diggInfo);
		if (store.account(p.uid) != null) {
			o.put("userinfo", store.user(store.account(p.uid), viewer));
		}
		return o;
	}

	private Object searchPost(Request req, Store.Account viewer) throws Exception {
		String key = req.get("key", "").trim();
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : store.posts.values()) {
			if (!p.deleted && p.weibaId > 0 && key.length() > 0 && (p.title.contains(key) || p.content.contains(key))) {
				list.add(0, p);
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (Store.Post p : Store.page(list, page, PAGE)) {
			out.put(postJson(p, viewer));
		}
		return out;
	}

	private Object detail(Request req, Store.Account viewer) throws Exception {
		Store.Post p = post(req);
		p.readCount++;
		return postJson(p, viewer);
	}

	private Object reply(Request req, Store.Account me) throws Exception {
		Store.Post p = post(req);
		String content = req.get("content", "").trim();
		if (content.length() == 0) {
			return ApiServer.fail("回复内容不能为空");
		}
		Store.Comment c = store.newComment(p.id, me.uid, content);
		return Store.ok("回复成功").put("comment_id", c.id);
	}
}
