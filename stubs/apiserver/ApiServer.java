// Stand-in for the ThinkSNS-style HTTP API server the app's Api classes call (POST index.php?app=api&mod=..&act=..).
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The API server on the JDK's HTTP server: parses the POST body, checks the token pair, dispatches on mod/act to the
 * registered modules, answers JSON; serves uploaded files under GET /data/upload/ and the shop page (app=shop).
 */
public class ApiServer {

	public static final int DEFAULT_PORT = 8200;

	private static final Map<String, Module> MODULES = new HashMap<String, Module>();
	private static ApiServer running;

	static {
		register("Oauth", new OauthModule());
		register("User", new UserModule());
		register("Weibo", new WeiboModule());
		register("WeiboStatuses", new StatusesModule());
		register("Tag", new TagModule());
		register("Weiba", new WeibaModule());
		register("Blog", new BlogModule());
		register("Channel", new ChannelModule());
		register("Contact", new ContactModule());
		register("Message", new MessageModule());
		register("Notifytion", new NotifytionModule());
		register("Question", new QuestionModule());
		register("Gift", new GiftModule());
		register("Checkin", new CheckinModule());
		register("Upgrade", new UpgradeModule());
		register("Upload", new UploadModule());
		register("Easemob", new EasemobModule());
	}

	private final HttpServer server;

	private ApiServer(HttpServer server) {
		this.server = server;
	}

	/** Adds a module: calls with mod=name go to handler. */
	public static synchronized void register(String name, Module handler) {
		MODULES.put(name, handler);
	}

	/** Starts the server on port and returns it. */
	public static ApiServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", ApiServer::serve);
		http.start();
		System.out.println("[apiserver] listening on port " + port);
		return new ApiServer(http);
	}

	/** Starts the server once on port and returns it; later calls return the same server. */
	public static synchronized ApiServer ensureStarted(int port) throws IOException {
		if (running == null) {
			running = start(port);
		}
		return running;
	}

	public void stop() {
		server.stop(0);
		synchronized (ApiServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** The last SMS code issued for phone (registration or phone change), or null. */
	public static String lastCode(String phone) {
		return Store.get().lastCode(phone);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/data/upload/")) {
				serveFile(ex, path.substring("/data/upload/".length()));
				return;
			}
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			Request req = new Request(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					ex.getRequestBody(), host);
			if ("shop".equals(req.get("app"))) {
				send(ex, 200, "text/html; charset=utf-8", shopPage().getBytes(StandardCharsets.UTF_8));
				return;
			}
			int code = 200;
			Object answer;
			Module module;
			synchronized (ApiServer.class) {
				module = MODULES.get(req.mod());
			}
			try {
				synchronized (Store.get()) {
					answer = module == null ? null : module.handle(req.act(), req);
				}
				if (answer == null) {
					answer = fail("接口不存在：" + req.mod() + "/" + req.act());
				}
			} catch (Request.Unauthorized e) {
				code = 401;
				answer = fail(e.getMessage());
			} catch (Request.BadParam e) {
				answer = fail(e.getMessage());
			}
			System.out.println("[apiserver] " + req.mod() + "/" + req.act() + " -> " + code);
			send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					fail("服务器错误").toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The site's shop page (app=shop): the goods, posts with photos, newest first, each with its picture, text and owner. */
	private static String shopPage() {
		Store store = Store.get();
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>示例移动商城</title>"
				+ "</head><body><ul>");
		synchronized (store) {
			for (Store.Post p : store.timeline()) {
				Store.Account owner = store.account(p.uid);
				if (!p.attach.isEmpty() && owner != null) {
					html.append("<li><img src=\"").append(escape(p.attach.get(0).url)).append("\"><p>")
							.append(escape(p.content)).append("</p><p>").append(escape(owner.uname)).append("</p></li>");
				}
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void serveFile(HttpExchange ex, String name) throws IOException {
		File f = new File(Store.get().uploadDir(), name);
		if (name.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(f.toPath());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** {"status":0,"msg":msg} */
	public static JSONObject fail(String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("status", 0);
			o.put("msg", msg);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}
}
