// Stand-in for SMSSDK's code service (cn.smssdk.SMSSDK): the API server stand-in issues the code (Oauth/send_code) and logs it; no SMS leaves here.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests a verification code for a phone from the API server (POST mod=Oauth, act=send_code, phone). The registered
 * event handlers are told the end on the main looper.
 */
public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	/** The API base address; the system property sociax.api overrides it. */
	private static final String DEFAULT_API = "http://localhost:8200/index.php?app=api";

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/**
	 * Asks the server for a code for phone, unless listener (when given) takes the request over by returning true.
	 * Ends in EVENT_GET_VERIFICATION_CODE with RESULT_COMPLETE, or RESULT_ERROR and a Throwable holding the server's
	 * message.
	 */
	public static void getVerificationCode(final String country, final String phone,
			final OnSendMessageHandler listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null && listener.onSendMessage(country, phone)) {
					return;
				}
				int result;
				Object data;
				try {
					JSONObject answer = new JSONObject(post("phone=" + URLEncoder.encode(phone, "UTF-8")));
					if (answer.optInt("status") == 1) {
						result = RESULT_COMPLETE;
						data = null;
					} else {
						result = RESULT_ERROR;
						data = new Throwable(answer.optString("msg", "获取验证码失败"));
					}
				} catch (Exception e) {
					result = RESULT_ERROR;
					data = new Throwable("网络错误", e);
				}
				deliver(EVENT_GET_VERIFICATION_CODE, result, data);
			}
		}).start();
	}

	private static void deliver(final int event, final int result, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<EventHandler> copy;
				synchronized (handlers) {
					copy = new ArrayList<EventHandler>(handlers);
				}
				for (EventHandler h : copy) {
					h.afterEvent(event, result, data);
				}
			}
		});
	}

	private static String post(String body) throws Exception {
		String api = System.getProperty("sociax.api", DEFAULT_API);
		HttpURLConnection conn = (HttpURLConnection) new URL(api + "&mod=Oauth&act=send_code").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while (in != null && (n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
