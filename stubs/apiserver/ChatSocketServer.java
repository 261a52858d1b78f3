// Stand-in for the chat socket server that the app's ChatSocketClient talks to (WebSocket, one JSON text per message): logins, messages to a user or a group chat, and the group chats' title and members.
package apiserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The messages ChatSocketClient sends, and what the server does:
 * <pre>
 * {type:"login", from_uname, from_uid, oauth_token (the token secret)}  the connection is from_uid's when the secret is
 *                                                                       one of that account's; answers {type:"login", status}
 * {type:"say", room_id?, msgtype, to_uid, to_uname, content, ...}       to the group chat room_id, else to to_uid (their
 *                                                                       private conversation, kept with the private
 *                                                                       messages); every member's connections get the
 *                                                                       message with room_id, room_type, title, from_uid,
 *                                                                       from_uname and time (s)
 * {type:"group", act:"createList", room_id, members "uid,uid", from_uid} a group chat owned by the sender with those
 *                                                                       members (room_id 0: a new id), titled by their names
 * {type:"group", act:"changeTitle", list_id, title}                     renames it; every member's connections get the answer
 * {type:"group", act:"addUser", list_id, uid}                           a member adds uid
 * {type:"group", act:"moveUser", list_id, uid}                          the owner removes the member uid
 * {type:"ping"}                                                         the client's answer to a ping: nothing to do
 * </pre>
 * A group act is answered {type:"group", act, status (1 done, 0 refused), list_id, uid, title, msg}. Group chats live in
 * the API server's store (Store.rooms), where Message/get_list_info reads them.
 */
public class ChatSocketServer extends WebSocketServer {

	public static final int DEFAULT_PORT = 8282;

	private static ChatSocketServer running;

	private final Store store = Store.get();
	/** The logged-in account of each connection. */
	private final Map<WebSocket, Integer> users = new ConcurrentHashMap<WebSocket, Integer>();
	private final CountDownLatch started = new CountDownLatch(1);

	public ChatSocketServer(int port) {
		super(new InetSocketAddress(port));
		setReuseAddr(true);
	}

	/** Starts the server once on port (0: any free port, see getPort()) and returns it once it listens. */
	public static synchronized ChatSocketServer ensureStarted(int port) throws InterruptedException {
		if (running == null) {
			running = new ChatSocketServer(port);
			running.start();
			running.started.await();
		}
		return running;
	}

	public static void main(String[] args) {
		new ChatSocketServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
	}

	@Override
	public void onStart() {
		System.out.println("[chatserver] listening on port " + getPort());
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		users.remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		try {
			JSONObject m = new JSONObject(text);
			String type = m.optString("type");
			synchronized (store) {
				if ("login".equals(type)) {
					login(conn, m);
				} else if ("say".equals(type)) {
					say(conn, m);
				} else if ("group".equals(type)) {
					JSONObject answer = group(conn, m);
					if (answer != null) {
						conn.send(answer.toString());
					}
				}
			}
			System.out.println("[chatserver] " + type + " " + m.optString("act"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void login(WebSocket conn, JSONObject m) throws Exception {
		Store.Account a = store.bySecret(m.optString("oauth_token"));
		boolean ok = a != null && a.uid == m.optInt("from_uid");
		if (ok) {
			users.put(conn, a.uid);
		}
		conn.send(new JSONObject().put("type", "login").put("status", ok ? 1 : 0).toString());
	}

	private void say(WebSocket conn, JSONObject m) throws Exception {
		Integer uid = users.get(conn);
		if (uid == null) {
			return;
		}
		Store.Account me = store.account(uid);
		JSONObject out = new JSONObject(m.toString());
		out.put("from_uid", me.uid).put("from_uname", me.uname).put("time", System.currentTimeMillis() / 1000);
		Store.Room room = m.optInt("room_id") > 0 ? store.rooms.get(m.optInt("room_id")) : null;
		if (room != null) {
			if (!room.members.contains(me.uid)) {
				return;
			}
			out.put("room_type", "group").put("title", room.title);
			sendTo(room.members.toArray(new Integer[0]), out.toString());
			return;
		}
		Store.Account to = store.account(m.optInt("to_uid"));
		if (to == null || to.uid == me.uid || to.blacklist.contains(me.uid)) {
			return;
		}
		Store.Conversation c = store.conversation(me.uid, to.uid, true);
		store.newMessage(c, me.uid, m.optString("content"));
		out.put("room_id", c.listId).put("room_type", "chat").put("to_uname", to.uname);
		sendTo(new Integer[] { me.uid, to.uid }, out.toString());
	}

	/** The answer to the sender, or null when it went to every member (a rename). */
	private JSONObject group(WebSocket conn, JSONObject m) throws Exception {
		String act = m.optString("act");
		int listId = m.has("list_id") ? m.optInt("list_id") : m.optInt("room_id");
		JSONObject answer = new JSONObject().put("type", "group").put("act", act).put("status", 0)
				.put("list_id", listId);
		Integer me = users.get(conn);
		if (me == null) {
			return answer.put("msg", "未登录");
		}
		if ("createList".equals(act)) {
			Store.Room room = store.newRoom(listId, me);
			StringBuilder title = new StringBuilder(store.account(me).uname);
			for (String each : m.optString("members").split(",")) {
				Store.Account a = each.trim().length() == 0 ? null : store.account(Integer.parseInt(each.trim()));
				if (a != null && !room.members.contains(a.uid)) {
					room.members.add(a.uid);
					title.append("、").append(a.uname);
				}
			}
			room.title = title.toString();
			return answer.put("status", 1).put("list_id", room.listId).put("title", room.title);
		}
		Store.Room room = store.rooms.get(listId);
		if (room == null || !room.members.contains(me)) {
			return answer.put("msg", "群聊不存在");
		}
		int uid = m.optInt("uid");
		answer.put("uid", uid);
		if ("changeTitle".equals(act)) {
			String title = m.optString("title").trim();
			if (title.length() == 0) {
				return answer.put("msg", "群名称不能为空");
			}
			room.title = title;
			answer.put("status", 1).put("title", title);
			sendTo(room.members.toArray(new Integer[0]), answer.toString());
			return null;
		} else if ("addUser".equals(act)) {
			if (store.account(uid) == null || room.members.contains(uid)) {
				return answer.put("msg", "不能添加该用户");
			}
			room.members.add(uid);
			return answer.put("status", 1);
		} else if ("moveUser".equals(act)) {
			if (room.ownerUid != me || uid == me || !room.members.contains(uid)) {
				return answer.put("msg", "只有群主能移出群成员");
			}
			room.members.remove(Integer.valueOf(uid));
			return answer.put("status", 1);
		}
		return answer.put("msg", "未知的操作");
	}

	/** Sends text to every connection of those accounts. */
	private void sendTo(Integer[] uids, String text) {
		for (Map.Entry<WebSocket, Integer> e : users.entrySet()) {
			for (Integer uid : uids) {
				if (uid.equals(e.getValue()) && e.getKey().isOpen()) {
					e.getKey().send(text);
				}
			}
		}
	}
}
