// Stand-in for the API server's Blog module (mod=Blog): blog lists, blog detail and the blog comments/diggs to the caller.
package apiserver;

import org.json.JSONArray;

/**
 * <pre>
 * blog_list    category_id (0 = all), count, max_id -> [blog]
 * my_blog      count, max_id -> [blog]
 * blog_detail  blog_id -> blog
 * search_blog  category_id, count, max_id, key -> [blog]
 * digg_me      count, max_id -> [comment]
 * comment_me   count, max_id -> [comment]
 * </pre>
 * The app has no call that writes a blog, so the store holds none: the lists are empty and no blog is found.
 */
public class BlogModule implements Module {

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "blog_list":
		case "search_blog":
			return new JSONArray();
		case "my_blog":
		case "digg_me":
		case "comment_me":
			req.me();
			return new JSONArray();
		case "blog_detail":
			req.need("blog_id");
			return ApiServer.fail("日志不存在");
		default:
			return null;
		}
	}
}
