// Stand-in for EaseMob's chat server (mod=Easemob): chat logins, and one-to-one text and image messages queued for their receivers.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The chat calls the app's chat client (com.easemob.chat.EMChatManager) makes:
 * <pre>
 * Easemob login:  username, password -> {status:1, msg, token}; the first login of a name opens its chat account with
 *                 that password; a new login ends the one before (its token is refused with 401 from then on)
 * Easemob logout: username, token -> {status:1, msg}
 * Easemob send:   username, token, to, msg_id, type ("txt" with content, or "img" with the file part "file")
 *                 -> {status:1, msg, time (ms), url (img)}
 * Easemob fetch:  username, token -> [{msg_id, from, to, type, content | url+filename, time}], the messages waiting
 *                 for username, each handed out once
 * </pre>
 * A wrong token answers HTTP 401. Sent pictures are kept with the uploads and served under /data/upload/.
 */
public class EasemobModule implements Module {

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> waiting = new HashMap<String, List<JSONObject>>();

	@Override
	public Object handle(String act, Request req) throws Exception {
		if ("login".equals(act)) {
			return login(req);
		} else if ("logout".equals(act)) {
			return logout(req);
		} else if ("send".equals(act)) {
			return send(req);
		} else if ("fetch".equals(act)) {
			return fetch(req);
		}
		return null;
	}

	private Object login(Request req) throws Exception {
		String user = req.need("username");
		String password = req.need("password");
		String known = passwords.get(user);
		if (known == null) {
			passwords.put(user, password);
		} else if (!known.equals(password)) {
			return ApiServer.fail("聊天帐号或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(user, token);
		System.out.println("[apiserver] chat login " + user);
		return ok("登录成功").put("token", token);
	}

	private Object logout(Request req) throws Exception {
		String user = req.need("username");
		String token = req.get("token");
		if (token != null && token.equals(tokens.get(user))) {
			tokens.remove(user);
		}
		return ok("已退出");
	}

	private Object send(Request req) throws Exception {
		String user = chatUser(req);
		String to = req.need("to");
		String type = req.need("type");
		long time = System.currentTimeMillis();
		JSONObject msg = new JSONObject();
		msg.put("msg_id", req.get("msg_id", UUID.randomUUID().toString()));
		msg.put("from", user);
		msg.put("to", to);
		msg.put("time", time);
		JSONObject answer = ok("发送成功").put("time", time);
		if ("txt".equals(type)) {
			msg.put("type", "txt");
			msg.put("content", req.need("content"));
		} else if ("img".equals(type)) {
			Request.Part part = req.files.get("file");
			if (part == null) {
				return ApiServer.fail("缺少参数 file");
			}
			String name = "chat_" + UUID.randomUUID().toString().replace("-", "") + "_" + safeName(part.fileName);
			File file = new File(Store.get().uploadDir(), name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), part.data);
			String url = req.host + "/data/upload/" + name;
			msg.put("type", "img");
			msg.put("url", url);
			msg.put("filename", part.fileName);
			answer.put("url", url);
		} else {
			return ApiServer.fail("不支持的消息类型");
		}
		List<JSONObject> queue = waiting.get(to);
		if (queue == null) {
			queue = new ArrayList<JSONObject>();
			waiting.put(to, queue);
		}
		queue.add(msg);
		return answer;
	}

	private Object fetch(Request req) {
		String user = chatUser(req);
		JSONArray out = new JSONArray();
		List<JSONObject> queue = waiting.remove(user);
		if (queue != null) {
			for (JSONObject msg : queue) {
				out.put(msg);
			}
		}
		return out;
	}

	/** The user name whose token the call carries; a wrong token answers 401. */
	private String chatUser(Request req) {
		String user = req.get("username");
		String token = req.get("token");
		if (user == null || token == null || !token.equals(tokens.get(user))) {
			throw new Request.Unauthorized();
		}
		return user;
	}

	private static String safeName(String fileName) {
		String name = fileName == null ? "image" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		return name.length() == 0 ? "image" : name;
	}

	private static JSONObject ok(String msg) throws Exception {
		JSONObject o = new JSONObject();
		o.put("status", 1);
		o.put("msg", msg);
		return o;
	}
}
