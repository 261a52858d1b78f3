// Stand-in for the API server's Gift module (mod=Gift): the gift catalogue, sending gifts, the gifts a user received.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * gift_list   page -> [{id,name,image,price}] the gifts one can send
 * send_gift   uid, gift_id -> {status,msg}
 * user_gifts  uid, page -> [{id,name,image,price,from_uid,from_uname,ctime}] the gifts uid received, newest first
 * </pre>
 */
public class GiftModule implements Module {

	private static final int PAGE = 20;

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "gift_list":
			return giftList(req);
		case "send_gift":
			return sendGift(req, req.me());
		case "user_gifts":
			return userGifts(req);
		default:
			return null;
		}
	}

	private String[] gift(long id) {
		for (String[] g : store.gifts) {
			if (g[0].equals(String.valueOf(id))) {
				return g;
			}
		}
		return null;
	}

	private static JSONObject json(String[] g, String host) throws Exception {
		JSONObject o = new JSONObject();
		o.put("id", Integer.parseInt(g[0]));
		o.put("name", g[1]);
		o.put("image", host + "/" + g[2]);
		o.put("price", Integer.parseInt(g[3]));
		return o;
	}

	private Object giftList(Request req) throws Exception {
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (String[] g : Store.page(store.gifts, page, PAGE)) {
			out.put(json(g, req.host).put("page", page));
		}
		return out;
	}

	private Object sendGift(Request req, Store.Account me) throws Exception {
		Store.Account to = store.account(req.needInt("uid"));
		if (to == null) {
			return ApiServer.fail("用户不存在");
		}
		if (to.uid == me.uid) {
			return ApiServer.fail("不能给自己送礼物");
		}
		String[] g = gift(req.needInt("gift_id"));
		if (g == null) {
			return ApiServer.fail("礼物不存在");
		}
		store.sentGifts.add(new long[] {store.sentGifts.size() + 1, Long.parseLong(g[0]), me.uid, to.uid, Store.now()});
		return Store.ok("赠送成功");
	}

	private Object userGifts(Request req) throws Exception {
		int uid = req.needInt("uid");
		List<long[]> list = new ArrayList<long[]>();
		for (long[] s : store.sentGifts) {
			if (s[3] == uid) {
				list.add(0, s);
			}
		}
		int page = Math.max(1, req.getInt("page", 1));
		JSONArray out = new JSONArray();
		for (long[] s : Store.page(list, page, PAGE)) {
			JSONObject o = json(gift(s[1]), req.host);
			Store.Account from = store.account((int) s[2]);
			o.put("from_uid", s[2]);
			o.put("from_uname", from == null ? "" : from.uname);
			o.put("ctime", s[4]);
			o.put("page", page);
			out.put(o);
		}
		return out;
	}
}
