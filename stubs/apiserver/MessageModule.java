// Stand-in for the API server's Message module (mod=Message): private messages between two users.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * get_list_id  uid -> {list_id} (0 when the two have no conversation)
 * create       uid, content -> {status,msg,list_id}
 * reply        uid, list_id, content -> {status,msg}
 * inbox        count -> [chat message] the latest message of each of the caller's conversations, newest first
 * show         list_id, since_id, max_id, count -> [message] oldest first: those after since_id, else the count
 *              before max_id, else the latest count
 * get_list_info  list_id -> {status, title, room_type ("group", or "chat" for a private conversation), memebrs [user]
 *              (sic), from_uid (the owner)} for a chat the caller is in
 * </pre>
 */
public class MessageModule implements Module {

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "get_list_id":
			return listId(req, req.me());
		case "create":
			return create(req, req.me());
		case "reply":
			return reply(req, req.me());
		case "inbox":
			return inbox(req, req.me());
		case "show":
			return show(req, req.me());
		case "get_list_info":
			return listInfo(req, req.me());
		default:
			return null;
		}
	}

	private Store.Account other(Request req, Store.Account me) {
		Store.Account a = store.account(req.needInt("uid"));
		if (a == null || a.uid == me.uid) {
			throw new Request.BadParam("用户不存在");
		}
		return a;
	}

	private Object listId(Request req, Store.Account me) throws Exception {
		Store.Conversation c = store.conversation(me.uid, other(req, me).uid, false);
		return new JSONObject().put("list_id", c == null ? 0 : c.listId);
	}

	private JSONObject send(Store.Account me, Store.Account to, Store.Conversation c, String content) throws Exception {
		if (to.blacklist.contains(me.uid)) {
			return ApiServer.fail("对方已把你加入黑名单");
		}
		if (content == null || content.trim().length() == 0) {
			return ApiServer.fail("内容不能为空");
		}
		store.newMessage(c, me.uid, content);
		return Store.ok("发送成功").put("list_id", c.listId);
	}

	private Object create(Request req, Store.Account me) throws Exception {
		Store.Account to = other(req, me);
		if (to.blacklist.contains(me.uid)) {
			return ApiServer.fail("对方已把你加入黑名单");
		}
		return send(me, to, store.conversation(me.uid, to.uid, true), req.get("content"));
	}

	private Object reply(Request req, Store.Account me) throws Exception {
		Store.Account to = other(req, me);
		Store.Conversation c = store.conversation(me.uid, to.uid, false);
		int listId = req.getInt("list_id", 0);
		if (c == null || listId != 0 && listId != c.listId) {
			return ApiServer.fail("对话不存在");
		}
		return send(me, to, c, req.get("content"));
	}

	private Object show(Request req, Store.Account me) throws Exception {
		int listId = req.needInt("list_id");
		Store.Conversation c = null;
		for (Store.Conversation each : store.conversations) {
			if (each.listId == listId && (each.uidA == me.uid || each.uidB == me.uid)) {
				c = each;
			}
		}
		if (c == null) {
			return ApiServer.fail("对话不存在");
		}
		int sinceId = req.getInt("since_id", 0);
		int maxId = req.getInt("max_id", 0);
		int count = req.getInt("count", 20);
		List<Store.ChatMessage> list = new ArrayList<Store.ChatMessage>();
		for (Store.ChatMessage m : store.messages) {
			if (m.listId == listId && (sinceId > 0 ? m.id > sinceId : maxId <= 0 || m.id < maxId)) {
				list.add(m);
			}
		}
		if (sinceId <= 0 && count > 0 && list.size() > count) {
			list = list.subList(list.size() - count, list.size());
		}
		JSONArray out = new JSONArray();
		for (Store.ChatMessage m : list) {
			out.put(message(m).put("avatar", Store.avatar(store.account(m.fromUid))));
		}
		return out;
	}

	private Object listInfo(Request req, Store.Account me) throws Exception {
		int listId = req.needInt("list_id");
		Store.Room room = store.rooms.get(listId);
		JSONArray members = new JSONArray();
		if (room != null && room.members.contains(me.uid)) {
			for (int uid : room.members) {
				members.put(store.userBrief(store.account(uid)));
			}
			return Store.ok("").put("title", room.title).put("room_type", "group").put("memebrs", members)
					.put("from_uid", room.ownerUid);
		}
		for (Store.Conversation c : store.conversations) {
			if (c.listId == listId && (c.uidA == me.uid || c.uidB == me.uid)) {
				Store.Account other = store.account(c.uidA == me.uid ? c.uidB : c.uidA);
				members.put(store.userBrief(store.account(c.uidA))).put(store.userBrief(store.account(c.uidB)));
				return Store.ok("").put("title", other.uname).put("room_type", "chat").put("memebrs", members)
						.put("from_uid", c.uidA);
			}
		}
		return ApiServer.fail("对话不存在");
	}

	/** A private message (no room_id: one to one). */
	private JSONObject message(Store.ChatMessage m) throws Exception {
		JSONObject o = new JSONObject();
		o.put("message_id", m.id);
		o.put("list_id", m.listId);
		o.put("from_uid", m.fromUid);
		o.put("from_uname", store.account(m.fromUid).uname);
		o.put("to_uid", m.toUid);
		o.put("to_uname", store.account(m.toUid).uname);
		o.put("type", "say");
		o.put("msgtype", "text");
		o.put("content", m.content);
		o.put("mtime", m.ctime);
		o.put("time", m.ctime);
		return o;
	}

	private Object inbox(Request req, Store.Account me) throws Exception {
		int count = req.getInt("count", 20);
		List<Store.ChatMessage> latest = new ArrayList<Store.ChatMessage>();
		for (int i = store.messages.size() - 1; i >= 0; i--) {
			Store.ChatMessage m = store.messages.get(i);
			if (m.fromUid != me.uid && m.toUid != me.uid) {
				continue;
			}
			boolean seen = false;
			for (Store.ChatMessage l : latest) {
				seen |= l.listId == m.listId;
			}
			if (!seen && (count <= 0 || latest.size() < count)) {
				latest.add(m);
			}
		}
		JSONArray out = new JSONArray();
		for (Store.ChatMessage m : latest) {
			Store.Account other = store.account(m.fromUid == me.uid ? m.toUid : m.fromUid);
			out.put(message(m).put("uid", other.uid).put("uname", other.uname).put("avatar", Store.avatar(other)));
		}
		return out;
	}
}
