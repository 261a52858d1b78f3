// Stand-in for the API server's Channel module (mod=Channel): the channels, which are the feed categories, and following them.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * all_channel     -> [{channel_id,title,is_follow,image:[url]}] (image: the first pictures of the channel's latest posts)
 * follow_channel  -> [channel] the ones the caller follows
 * change_follow   channel_id, follow ("1" follow, "0" cancel) -> {status,msg,mag}
 * </pre>
 * Following a channel is subscribing to its feed category.
 */
public class ChannelModule implements Module {

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "all_channel":
			return channels(req.optMe(), false);
		case "follow_channel":
			return channels(req.me(), true);
		case "change_follow":
			return changeFollow(req, req.me());
		default:
			return null;
		}
	}

	private Object channels(Store.Account viewer, boolean followedOnly) throws Exception {
		JSONArray out = new JSONArray();
		for (Store.Category c : store.categories.values()) {
			boolean follows = viewer != null && viewer.subscriptions.contains(c.id);
			if (followedOnly && !follows) {
				continue;
			}
			JSONArray images = new JSONArray();
			for (Store.Post p : store.postsOfCategory(c.id)) {
				if (!p.attach.isEmpty() && images.length() < 4) {
					images.put(p.attach.get(0).url);
				}
			}
			JSONObject o = new JSONObject();
			o.put("channel_id", c.id);
			o.put("title", c.title);
			o.put("is_follow", follows ? "1" : "0");
			o.put("image", images);
			out.put(o);
		}
		return out;
	}

	private Object changeFollow(Request req, Store.Account me) throws Exception {
		Store.Category c = store.categories.get(req.needInt("channel_id"));
		if (c == null) {
			return ApiServer.fail("频道不存在").put("mag", "频道不存在");
		}
		String msg;
		boolean done;
		if ("1".equals(req.get("follow"))) {
			done = me.subscriptions.add(c.id);
			msg = done ? "关注成功" : "已经关注过了";
		} else {
			done = me.subscriptions.remove(c.id);
			msg = done ? "已取消关注" : "还没有关注";
		}
		return (done ? Store.ok(msg) : ApiServer.fail(msg)).put("mag", msg);
	}
}
