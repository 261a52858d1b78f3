// Stand-in for the API server's Blog module (mod=Blog): blog lists, blog detail and the blog comments/diggs to the caller.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * blog_list    category_id (0 = all), count, max_id -> [blog]
 * my_blog      count, max_id -> [blog]
 * blog_detail  blog_id -> blog
 * search_blog  category_id, count, max_id, key -> [blog] (key in the title or the content)
 * digg_me      count, max_id -> [comment]
 * comment_me   count, max_id -> [comment]
 * </pre>
 * The app has no call that writes a blog: the lists hold the store's fixed catalogue (Store.blogs), written by an
 * editor with no account, so the caller's own blogs, and the comments and diggs on them, are always none.
 */
public class BlogModule implements Module {

	private static final String EDITOR = "藏民编辑部";

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "blog_list":
			return list(req, null);
		case "search_blog":
			return list(req, req.get("key", ""));
		case "my_blog":
		case "digg_me":
		case "comment_me":
			req.me();
			return new JSONArray();
		case "blog_detail":
			String id = req.need("blog_id");
			for (String[] b : store.blogs) {
				if (b[0].equals(id)) {
					return blog(b);
				}
			}
			return ApiServer.fail("日志不存在");
		default:
			return null;
		}
	}

	/** The blogs of category_id (0: all) below max_id, those with key in them when key is given. */
	private JSONArray list(Request req, String key) throws Exception {
		int category = req.getInt("category_id", 0);
		int maxId = req.getInt("max_id", 0);
		int count = req.getInt("count", 20);
		JSONArray out = new JSONArray();
		for (String[] b : store.blogs) {
			if (out.length() == count) {
				break;
			}
			if ((category == 0 || b[3].equals(String.valueOf(category)))
					&& (maxId <= 0 || Integer.parseInt(b[0]) < maxId)
					&& (key == null || b[1].contains(key) || b[2].contains(key))) {
				out.put(blog(b));
			}
		}
		return out;
	}

	private static JSONObject blog(String[] b) throws Exception {
		JSONObject user = new JSONObject();
		user.put("uid", 0);
		user.put("uname", EDITOR);
		JSONObject o = new JSONObject();
		o.put("blog_id", Integer.parseInt(b[0]));
		o.put("title", b[1]);
		o.put("content", b[2]);
		o.put("category_id", Integer.parseInt(b[3]));
		o.put("ctime", b[4]);
		o.put("userinfo", user);
		return o;
	}
}
