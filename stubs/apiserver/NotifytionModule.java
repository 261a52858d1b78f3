// Stand-in for the API server's Notifytion module (mod=Notifytion): the caller's system notices.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * get_system_notify  count (0 = all) -> [{notify_id,uid,title,content,body,ctime}] newest first
 * </pre>
 * Notices are written by the server: a welcome at registration, the receipt of a verification application.
 */
public class NotifytionModule implements Module {

	@Override
	public Object handle(String act, Request req) throws Exception {
		if (!"get_system_notify".equals(act)) {
			return null;
		}
		Store.Account me = req.me();
		int count = req.getInt("count", 0);
		JSONArray out = new JSONArray();
		java.util.List<Store.Notice> notices = Store.get().notices;
		for (int i = notices.size() - 1; i >= 0; i--) {
			Store.Notice n = notices.get(i);
			if (n.uid == me.uid && (count <= 0 || out.length() < count)) {
				JSONObject o = new JSONObject();
				o.put("notify_id", n.id);
				o.put("uid", n.uid);
				o.put("title", n.title);
				o.put("content", n.content);
				o.put("body", n.content);
				o.put("ctime", n.ctime);
				out.put(o);
			}
		}
		return out;
	}
}
