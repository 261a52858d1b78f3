// Stand-in for the ThinkSNS-style API server's request: the POST fields, uploaded files and the caller's login.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The parsed request: query and body fields, files of a multipart body, and the account its token pair names. */
public class Request {

	/** A file part of a multipart body. */
	public static class Part {
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Part(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** Thrown when a call needs a login and the token pair is missing or wrong: HTTP 401. */
	public static class Unauthorized extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Unauthorized() {
			super("认证失败，请重新登录");
		}
	}

	/** Thrown for a missing required field: {"status":0,"msg":...}. */
	public static class BadParam extends RuntimeException {
		private static final long serialVersionUID = 1L;

		BadParam(String msg) {
			super(msg);
		}
	}

	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Part> files = new LinkedHashMap<String, Part>();
	/** "http://host:port" the caller used, for links to uploaded files */
	public final String host;

	Request(String query, String contentType, InputStream body, String host) throws IOException {
		this.host = host;
		parseUrlencoded(query);
		byte[] data = readAll(body);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(data, boundaryOf(contentType));
		} else {
			parseUrlencoded(new String(data, StandardCharsets.UTF_8));
		}
	}

	public String mod() {
		return get("mod");
	}

	public String act() {
		return get("act");
	}

	/** A field, or null when it is absent. */
	public String get(String name) {
		return params.get(name);
	}

	/** A field, or def when it is absent or empty. */
	public String get(String name, String def) {
		String v = params.get(name);
		return v == null || v.length() == 0 ? def : v;
	}

	/** A required field: absent or empty answers {"status":0,"msg":"缺少参数 name"}. */
	public String need(String name) {
		String v = params.get(name);
		if (v == null || v.trim().length() == 0) {
			throw new BadParam("缺少参数 " + name);
		}
		return v;
	}

	public int getInt(String name, int def) {
		String v = params.get(name);
		if (v == null || v.trim().length() == 0) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int needInt(String name) {
		String v = need(name);
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new BadParam("参数错误 " + name);
		}
	}

	public double getDouble(String name, double def) {
		String v = params.get(name);
		try {
			return v == null ? def : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The logged-in account, or a 401 when the token pair is missing or wrong. */
	public Store.Account me() {
		Store.Account a = optMe();
		if (a == null) {
			throw new Unauthorized();
		}
		return a;
	}

	/** The account the token pair names, or null. */
	public Store.Account optMe() {
		return Store.get().byToken(get("oauth_token"), get("oauth_token_secret"));
	}

	/** The uid of the logged-in caller, 0 when there is none. */
	public int myUid() {
		Store.Account a = optMe();
		return a == null ? 0 : a.uid;
	}

	private void parseUrlencoded(String s) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String boundaryOf(String contentType) {
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				String b = p.substring(9);
				if (b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return "";
	}

	private void parseMultipart(byte[] data, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			int next = indexOf(data, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2; // CRLF before the boundary
			byte[] body = new byte[Math.max(0, end - (headEnd + 4))];
			System.arraycopy(data, headEnd + 4, body, 0, body.length);
			String name = null;
			String fileName = null;
			String type = null;
			for (String line : head.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = headerParam(line, "name");
					fileName = headerParam(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			if (name != null) {
				if (fileName != null) {
					files.put(name, new Part(fileName, type, body));
				} else {
					params.put(name, new String(body, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String line, String key) {
		for (String p : line.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) {
				String v = p.substring(key.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
