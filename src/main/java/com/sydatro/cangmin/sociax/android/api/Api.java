/*
 * Client for the server's JSON API. Each public method builds a Request from a module and an
 * action, adds form fields and sometimes files, and sends a single POST through HttpURLConnection;
 * the logged-in user's tokens are appended when the request is sent. The reply text then passes
 * through a chain of static helpers: parse turns it into a JSON value, toArray demands a list, and
 * toList uses an Item factory to build models. Each send variant decides how much of that chain
 * runs and which exceptions reach the caller. The nested classes group endpoints by server module
 * and share only Request and these helpers. The only state a call depends on is the current user,
 * which Request reads when it is built.
 */
package com.sydatro.cangmin.sociax.android.api;

import android.graphics.Bitmap;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.UpdateException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModeTopicFollowUser;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelBanner;
import com.sydatro.cangmin.sociax.android.model.ModelBlog;
import com.sydatro.cangmin.sociax.android.model.ModelChannel;
import com.sydatro.cangmin.sociax.android.model.ModelCateRecommend;
import com.sydatro.cangmin.sociax.android.model.ModelChatMessage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelGift;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelPhotoWalls;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelSubscribe;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.ModelUnion;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelUserPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelUserTagandVerify;
import com.sydatro.cangmin.sociax.android.model.ModelWeiba;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.recommend.ModelRecommend;
import com.sydatro.cangmin.sociax.component.ModelVersionInfo;
import com.sydatro.cangmin.sociax.modle.QuesCate;
import com.sydatro.cangmin.sociax.modle.Question;
import com.sydatro.cangmin.sociax.non_proguard_class.WeiboUploadImage;
import com.sydatro.cangmin.sociax.unit.FormFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端接口：每个方法向服务器（R.array.site_url）发一个请求
 * POST index.php?app=api&mod=模块&act=动作，带上当前登录用户的 oauth_token / oauth_token_secret，
 * 再把返回的 JSON 变成调用者要的模型、列表或原文。
 * <p>
 * 出错时：网络不通为 ApiException("网络错误")；HTTP 401（token 无效）为 VerifyErrorException；
 * 返回的不是 JSON 为 DataInvalidException；该是列表却返回 {"status":0,"msg":...} 时为 ApiException(msg)；
 * 空列表为 ListAreEmptyException。调用者只捕获 ApiException 的方法，以上都变成 ApiException。
 * <p>
 * 这个类的实例（Thinksns.getApi()）负责头像、聊天文件的上传：
 * <pre>
 * uploadRegisterFace  Upload/register_face  file                -> {status,msg,data:{picurl,picwidth,picheight}}
 * changeFace          User/upload_face      file                -> {status,msg,data:{big,middle,small}}
 * uploadFile          Upload/upload_file    upload_type, file   -> 图片 [{attach_id,image_url,image_width,image_height}]，语音 {attach_id,voice_url}
 * upload（静态）       Upload/upload         文件（表单名取 FormFile 的） -> {status,msg,save_path,save_name,extension,hash,width,height,path}
 * </pre>
 */
public class Api {

	/**
	 * Used for every IOException, and as the fallback message when a non-200 reply has no readable
	 * msg.
	 */
	private static final String NET_ERROR = "网络错误";
	/**
	 * Timeouts are in milliseconds: 10 s to connect and 30 s to read. Either one expiring surfaces
	 * as an IOException and so becomes ApiException(NET_ERROR).
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * "http://" + 服务器地址，如 http://localhost:8200，网页内容的基址。
	 */
	public static String getHost() {
		// The first entry of the site_url array is host and optional port, with no scheme and no
		// trailing slash. getApiUrl therefore adds the "/" itself.
		return "http://" + getSiteUrl()[0];
	}

	private static String[] getSiteUrl() {
		// The array is read from resources on every call, so the application context must already
		// be set before any request is built.
		return Thinksns.getContext().getResources()
				.getStringArray(R.array.site_url);
	}

	/**
	 * 接口入口，如 http://localhost:8200/index.php?app=api
	 */
	private static String getApiUrl() {
		// The second entry must already contain the '?' of a query string, because send appends
		// "&mod=...&act=..." straight onto this URL.
		return getHost() + "/" + getSiteUrl()[1];
	}

	/**
	 * 注册时上传头像（不需要登录），返回 JSON 原文。
	 */
	public Object uploadRegisterFace(Bitmap face, File file) throws ApiException {
		// Request only attaches tokens when a current user exists, so before login this goes out
		// without oauth fields. sendText turns a 401 into ApiException as well.
		return new Request("Upload", "register_face").file(faceFile(face, file))
				.sendText();
	}

	/**
	 * 修改当前用户的头像，返回 JSON 原文。
	 */
	public Object changeFace(Bitmap face, File file) throws ApiException {
		// Same action as Users.uploadFace, but the caller gets the raw reply text instead of a
		// boolean.
		return new Request("User", "upload_face").file(faceFile(face, file))
				.sendText();
	}

	/**
	 * 上传聊天用的图片或语音文件，type 为 "image" 或 "voice"，返回 JSON 原文。
	 */
	public Object uploadFile(String path, String type) throws ApiException {
		// A missing or unreadable path makes FileInputStream throw, and that error is passed on as
		// ApiException with the stream's message. When the upload succeeds, encodeMultipart closes
		// the stream after copying it.
		File file = new File(path);
		FormFile formFile;
		try {
			formFile = new FormFile(new FileInputStream(file), file.getName(),
					"file", "application/octet-stream");
		} catch (IOException e) {
			throw new ApiException(e.getMessage());
		}
		// Adding a file switches the body to multipart. upload_type travels as an ordinary field
		// part ahead of the file part.
		return new Request("Upload", "upload_file").add("upload_type", type)
				.file(formFile).sendText();
	}

	/**
	 * 上传一张图片（UpyunUploaderService 用），返回
	 * {status,msg,save_path,save_name,extension,hash,width,height,path}。
	 */
	public static JSONObject upload(FormFile image) throws ApiException,
			VerifyErrorException, DataInvalidException {
		// Static, so it can be called without an Api instance. The part name comes from the
		// FormFile. A reply that is an array or bare value is rejected with DataInvalidException.
		return new Request("Upload", "upload").file(image).sendObject();
	}

	/**
	 * 裁好的头像按 JPEG 上传，文件名取原图的。
	 */
	private static FormFile faceFile(Bitmap face, File file) {
		// The whole image is compressed into memory at quality 100 before upload, so the body size
		// grows with the bitmap.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		face.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// Only the name is taken from the original file. The bytes are always the recompressed
		// JPEG, whatever format the original was.
		return new FormFile(new ByteArrayInputStream(out.toByteArray()),
				file.getName(), "file", "image/jpeg");
	}

	/**
	 * 把列表里的一项 JSON 变成模型。
	 */
	interface Item {
		/**
		 * Factory for one array element; the callers pass model constructors as method references.
		 * toList turns anything this throws into DataInvalidException, so factories may throw
		 * JSONException or runtime exceptions freely.
		 */
		SociaxItem parse(JSONObject data) throws Exception;
	}

	/**
	 * 一次接口请求：模块、动作、参数和要上传的文件。
	 */
	static class Request {

		/**
		 * mod and act only go into the URL query, never into the body.
		 */
		private final String mod;
		private final String act;
		/**
		 * LinkedHashMap keeps fields in the order add was called, which is also the order of the
		 * form body. Adding a name twice replaces the value but keeps the first position.
		 */
		private final Map<String, String> params = new LinkedHashMap<String, String>();
		/**
		 * A non-empty list switches send from a URL-encoded form to multipart. Files follow all
		 * plain fields in the order they were added.
		 */
		private final List<FormFile> files = new ArrayList<FormFile>();
		private String token;
		private String secretToken;

		Request(String mod, String act) {
			this.mod = mod;
			this.act = act;
			// Tokens are captured once, here. A login after construction does not change this
			// request; only as() can replace them.
			ModelUser my = Thinksns.getMy();
			if (my != null) {
				token = my.getToken();
				secretToken = my.getSecretToken();
			}
		}

		Request add(String name, Object value) {
			// null becomes an empty string, so the field is still sent. Other values go through
			// String.valueOf: 1.5 becomes "1.5", and a StringBuilder becomes its text.
			params.put(name, value == null ? "" : String.valueOf(value));
			return this;
		}

		Request file(FormFile formFile) {
			files.add(formFile);
			return this;
		}

		/**
		 * 用这个用户自带的 token 发请求（刚登录、刚注册时它还不是 Thinksns.getMy()）。
		 */
		Request as(ModelUser user) {
			// A user without a token leaves whatever the constructor captured, possibly nothing,
			// in place.
			if (user.getToken() != null) {
				token = user.getToken();
				secretToken = user.getSecretToken();
			}
			return this;
		}

		/**
		 * 发送请求，返回服务器的 JSON 原文。
		 */
		String send() throws ApiException, VerifyErrorException {
			// Tokens are put in at send time, so they come after every field the caller added. A
			// null secret is sent as an empty value rather than being left out.
			if (token != null) {
				params.put("oauth_token", token);
				params.put("oauth_token_secret", secretToken == null ? ""
						: secretToken);
			}
			HttpURLConnection conn = null;
			try {
				// mod and act are concatenated without URL encoding; every caller passes fixed
				// ASCII action names.
				URL url = new URL(getApiUrl() + "&mod=" + mod + "&act=" + act);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				byte[] body;
				if (files.isEmpty()) {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					body = encodeForm();
				} else {
					// The boundary only has to be absent from the body. A timestamp makes it
					// differ from call to call, but it is not checked against the content.
					String boundary = "----sociax" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + boundary);
					body = encodeMultipart(boundary);
				}
				// The body is built in memory first, so its exact length is known and the request
				// is not chunked. The number of bytes written must equal body.length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				// The output stream is closed before getResponseCode, so the request is fully sent
				// before the reply is read.
				out.close();
				int code = conn.getResponseCode();
				// 401 is checked before the general non-200 case so callers can tell an invalid
				// token apart from other failures. The server's msg is used when the error body
				// carries one.
				if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
					throw new VerifyErrorException(messageOf(
							readAll(conn.getErrorStream()), "认证失败，请重新登录"));
				}
				// Any other status, for example 500, becomes ApiException with the msg from the
				// error body, or NET_ERROR when there is none.
				if (code != HttpURLConnection.HTTP_OK) {
					throw new ApiException(messageOf(
							readAll(conn.getErrorStream()), NET_ERROR));
				}
				return readAll(conn.getInputStream());
			} catch (IOException e) {
				throw new ApiException(NET_ERROR);
			} finally {
				if (conn != null) {
					// Runs on every path, including the thrown verification and API errors, so the
					// connection is always released.
					conn.disconnect();
				}
			}
		}

		/**
		 * 同 send，token 无效时也是 ApiException（给只捕获 ApiException 的调用者）。
		 */
		String sendText() throws ApiException {
			try {
				// Only VerifyErrorException is rewrapped; the message is kept and the type is
				// lost. Callers cannot then tell an expired login from any other failure.
				return send();
			} catch (VerifyErrorException e) {
				throw new ApiException(e.getMessage());
			}
		}

		/**
		 * 返回的 JSON 对象。
		 */
		JSONObject sendObject() throws ApiException, VerifyErrorException,
				DataInvalidException {
			// JSONTokener accepts any JSON value, so an array or bare string reply parses
			// successfully and is only rejected by the check below.
			Object json = parse(send());
			if (!(json instanceof JSONObject)) {
				throw new DataInvalidException("返回的数据不是对象");
			}
			return (JSONObject) json;
		}

		/**
		 * 返回的 status（1 成功）。
		 */
		int sendStatus() throws ApiException, VerifyErrorException,
				DataInvalidException {
			JSONObject result = sendObject();
			try {
				// org.json's getInt also accepts numeric strings, so "1" counts as 1. A missing or
				// non-numeric status becomes DataInvalidException instead of a false result.
				return result.getInt("status");
			} catch (JSONException e) {
				throw new DataInvalidException(e.getMessage());
			}
		}

		/**
		 * 返回的 status、msg、feed_id、feedinfo。
		 */
		ModelBackMessage sendBack() throws ApiException, VerifyErrorException,
				JSONException {
			// ModelBackMessage parses the raw text itself. Its JSONException is passed up
			// unchanged, and a 401 stays VerifyErrorException.
			return new ModelBackMessage(send());
		}

		/**
		 * 返回的 JSON 数组；空数组为 ListAreEmptyException，返回对象（出错）为 ApiException(msg)。
		 */
		JSONArray sendArray() throws ApiException, VerifyErrorException,
				DataInvalidException, ListAreEmptyException {
			// toArray turns an object reply into ApiException carrying the server's msg. A
			// zero-length array becomes ListAreEmptyException, which lets paged callers tell "no
			// more items" apart from errors.
			JSONArray array = toArray(parse(send()));
			if (array.length() == 0) {
				throw new ListAreEmptyException();
			}
			return array;
		}

		ListData<SociaxItem> sendList(Item item) throws ApiException,
				VerifyErrorException, DataInvalidException,
				ListAreEmptyException {
			// Empty arrays throw through sendArray before any factory runs, so a returned list
			// always has at least one item.
			return toList(sendArray(), item);
		}

		/**
		 * 同 sendList，空数组返回空列表（调用者自己处理没有数据的情况）。
		 */
		ListData<SociaxItem> sendListMaybeEmpty(Item item) throws ApiException,
				VerifyErrorException, DataInvalidException {
			// Skips the length check, so an empty array gives an empty ListData. An object reply
			// still becomes ApiException.
			return toList(toArray(parse(send())), item);
		}

		/**
		 * 同 sendList，空数组返回空列表，其他错误都是 ApiException（给只捕获 ApiException 的调用者）。
		 */
		ListData<SociaxItem> sendListOrEmpty(Item item) throws ApiException {
			// After this, every failure reaches the caller as ApiException; only the message of
			// the original exception survives.
			try {
				return sendListMaybeEmpty(item);
			} catch (VerifyErrorException e) {
				throw new ApiException(e.getMessage());
			} catch (DataInvalidException e) {
				throw new ApiException(e.getMessage());
			}
		}

		/**
		 * URLEncoder turns spaces into '+' and percent-encodes non-ASCII as UTF-8. Fields page=1
		 * and key="a b" give "page=1&key=a+b".
		 */
		private byte[] encodeForm() throws UnsupportedEncodingException {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// After encoding the text is pure ASCII, so the charset here only matters in
			// principle.
			return form.toString().getBytes("UTF-8");
		}

		/**
		 * Field parts come first, then file parts, then the closing delimiter. Each part is
		 * "--boundary", CRLF, headers, a blank line, the content and CRLF. Field values and file
		 * names are written as raw UTF-8 without escaping.
		 */
		private byte[] encodeMultipart(String boundary) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> param : params.entrySet()) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\""
						+ param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
			for (FormFile formFile : files) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\""
						+ formFile.getParameterName() + "\"; filename=\""
						+ formFile.getFileName() + "\"\r\n" + "Content-Type: "
						+ formFile.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
				// The stream is copied in 8 KB chunks and closed afterwards. A FormFile can
				// therefore be sent only once, and retrying a request needs new FormFile objects.
				InputStream in = formFile.getInStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing "--" after the boundary marks the end of the multipart body; without it
			// the server may not accept the last part.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			return out.toByteArray();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		// getErrorStream can return null when there is no error body. Returning "" lets messageOf
		// fall back to its default.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Replies are always decoded as UTF-8, whatever charset the server declares.
		return out.toString("UTF-8");
	}

	/**
	 * 出错应答 {"status":0,"msg":...} 里的 msg，没有时为 def。
	 */
	private static String messageOf(String text, String def) {
		// For {"status":0,"msg":"x"} this returns "x". For empty text, HTML, or an object without
		// msg it returns def.
		try {
			JSONObject result = new JSONObject(text);
			if (result.has("msg")) {
				return result.getString("msg");
			}
		} catch (JSONException e) {
			// 不是 JSON：用 def
		}
		return def;
	}

	private static Object parse(String text) throws DataInvalidException {
		try {
			// nextValue yields a JSONObject, JSONArray, string, number, boolean or NULL, which the
			// callers check by type. Empty or malformed text throws and becomes
			// DataInvalidException.
			return new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			throw new DataInvalidException(e.getMessage());
		}
	}

	/**
	 * 该是数组的地方返回了对象：那是出错应答，取其 msg。
	 */
	private static JSONArray toArray(Object json) throws ApiException,
			DataInvalidException {
		// An array passes through unchanged. An object reply means the server refused the call,
		// for example {"status":0,"msg":"m"}, which becomes ApiException("m").
		if (json instanceof JSONArray) {
			return (JSONArray) json;
		}
		if (json instanceof JSONObject) {
			JSONObject result = (JSONObject) json;
			// optString keeps a present but non-string msg from throwing. Without msg a fixed
			// failure text is used.
			throw new ApiException(result.has("msg") ? result.optString("msg")
					: "操作失败");
		}
		// Bare strings, numbers and null replies are neither list nor error object, so they count
		// as malformed data.
		throw new DataInvalidException("返回的数据不是列表");
	}

	private static ListData<SociaxItem> toList(JSONArray array, Item item)
			throws DataInvalidException {
		// All or nothing: one element that fails to parse, or is not an object (getJSONObject
		// throws), fails the whole page.
		ListData<SociaxItem> list = new ListData<SociaxItem>();
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(item.parse(array.getJSONObject(i)));
			} catch (DataInvalidException e) {
				// Rethrown as it is so a factory's own DataInvalidException keeps its message
				// instead of being wrapped a second time.
				throw e;
			} catch (Exception e) {
				throw new DataInvalidException(e.getMessage());
			}
		}
		return list;
	}

	/**
	 * 上传后的图片信息，发布、认证时传给服务器：
	 * [{save_path,save_name,extension,orig_name,hash,width,height}]
	 */
	private static String imagesJson(WeiboUploadImage[] images) {
		// A null array gives "[]", so callers always send a valid attach or upload_images value.
		// Order follows the array.
		JSONArray array = new JSONArray();
		if (images != null) {
			for (WeiboUploadImage image : images) {
				JSONObject item = new JSONObject();
				try {
					item.put("save_path", image.imageSavePath);
					item.put("save_name", image.imageSaveName);
					item.put("extension", image.imageExtension);
					item.put("orig_name", image.imageOrigName);
					item.put("hash", image.hash);
					item.put("width", image.imgaeWidth);
					item.put("height", image.imageHeight);
				} catch (JSONException e) {
					// put 只对非有限的数字抛出，这里都是字符串
				}
				array.put(item);
			}
		}
		return array.toString();
	}

	private static String joinIds(List<String> ids) {
		// ["3","5","8"] gives "3,5,8"; an empty list gives "". A null list would throw.
		StringBuilder joined = new StringBuilder();
		for (String id : ids) {
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(id);
		}
		return joined.toString();
	}

	/**
	 * 登录、注册、认证。
	 * <pre>
	 * authorize                    Oauth/authorize               uname, password -> {status,uid,oauth_token,oauth_token_secret}
	 * register                     Oauth/register                uname, password, sex, avatar_url, avatar_width, avatar_height,
	 *                                                            phone, code, city_ids, user_tags, location, invite_code -> {status,msg}
	 * oauthCheckMobPhoneVerifyCode Oauth/check_register_code     phone, code -> {status,msg}
	 * setNewThirdRegInfo           Oauth/bind_new_user           type, type_uid, access_token, uname, password, sex, avatar_url,
	 *                                                            avatar_width, avatar_height, city_ids, user_tags, location,
	 *                                                            invite_code -> {status,msg,uid,oauth_token,oauth_token_secret}
	 * getUserTag                   Oauth/get_user_tags           -> [兴趣标签]
	 * getAreaList                  Oauth/get_area_list           -> [地区（省，下级在 child）]
 * getInstitutionCate           Oauth/get_institution_cate    -> [机构分类]
	 * getAuthInfo                  Oauth/get_auth_info           -> {verified_unm,usergroupname,...,authenticate:{...}}
	 * applyInstitutionAuth         Oauth/apply_institution_auth  usergroup_id, category, company, realname, idcard, contact_name,
	 *                                                            phone, telephone, reason, attach -> {status,msg}
	 * applyMasterOrCraftAuth       Oauth/apply_person_auth       usergroup_id, category, realname, idcard, phone, reason, attach
	 *                                                            -> {status,msg}
	 * </pre>
	 */
	public static class Oauth {

		/**
		 * 用户名密码换 token；返回的用户只有 uid、用户名、密码和 token。
		 */
		public ModelUser authorize(String uname, String password)
				throws ApiException, VerifyErrorException, DataInvalidException {
			// Credentials are sent as ordinary form fields. If a user is already stored, that
			// user's tokens are attached as well.
			JSONObject result = new Request("Oauth", "authorize")
					.add("uname", uname).add("password", password).sendObject();
			try {
				// An object without oauth_token means a failed login. The server's msg is shown,
				// or a fixed text when there is none.
				if (!result.has("oauth_token")) {
					throw new ApiException(result.has("msg") ? result
							.getString("msg") : "登录失败");
				}
				// getInt throws on a missing or non-numeric uid, and that becomes
				// DataInvalidException. The password is kept on the returned user exactly as
				// passed in.
				return new ModelUser(result.getInt("uid"), uname, password,
						result.getString("oauth_token"),
						result.getString("oauth_token_secret"));
			} catch (JSONException e) {
				throw new DataInvalidException(e.getMessage());
			}
		}

		/**
		 * data：用户名、密码、性别、头像地址、头像宽、头像高、手机号、验证码、城市 id、兴趣标签、城市名、邀请码。
		 */
		public Object register(String[] data) throws ApiException {
			// data needs at least 12 entries, indices 0 to 11, in the order given above; a shorter
			// array throws ArrayIndexOutOfBoundsException before anything is sent. null entries
			// are sent as empty strings.
			return new Request("Oauth", "register").add("uname", data[0])
					.add("password", data[1]).add("sex", data[2])
					.add("avatar_url", data[3]).add("avatar_width", data[4])
					.add("avatar_height", data[5]).add("phone", data[6])
					.add("code", data[7]).add("city_ids", data[8])
					.add("user_tags", data[9]).add("location", data[10])
					.add("invite_code", data[11]).sendText();
		}

		public Object oauthCheckMobPhoneVerifyCode(String phone, String code)
				throws ApiException {
			// The raw reply text comes back; reading status and msg is left to the caller.
			return new Request("Oauth", "check_register_code")
					.add("phone", phone).add("code", code).sendText();
		}

		/**
		 * 第三方登录后注册新用户并绑定。
		 */
		public Object setNewThirdRegInfo(String type, String typeUid,
				String accessToken, String uname, String password, String sex,
				String avatarUrl, String avatarWidth, String avatarHeight,
				String cityIds, String userTags, String location,
				String inviteCode) throws ApiException {
			// All values are strings and null ones become empty fields. The third-party type, id
			// and access token identify the account to bind.
			return new Request("Oauth", "bind_new_user").add("type", type)
					.add("type_uid", typeUid).add("access_token", accessToken)
					.add("uname", uname).add("password", password)
					.add("sex", sex).add("avatar_url", avatarUrl)
					.add("avatar_width", avatarWidth)
					.add("avatar_height", avatarHeight)
					.add("city_ids", cityIds).add("user_tags", userTags)
					.add("location", location).add("invite_code", inviteCode)
					.sendText();
		}

		public Object getUserTag() throws ApiException {
			// No parameters. Tokens are only attached when someone is logged in.
			return new Request("Oauth", "get_user_tags").sendText();
		}

		/**
		 * 全部地区：省，下级地区在 child 里。返回 JSON 原文（数组）。
		 */
		public Object getAreaList() throws ApiException {
			return new Request("Oauth", "get_area_list").sendText();
		}

		public Object getInstitutionCate() throws ApiException {
			return new Request("Oauth", "get_institution_cate").sendText();
		}

		public Object getAuthInfo() throws ApiException {
			return new Request("Oauth", "get_auth_info").sendText();
		}

		/**
		 * 机构认证，images 是已上传的营业执照。
		 */
		public Object applyInstitutionAuth(String usergroupId,
				String category, String company, String realname,
				String idcard, String contactName, String phone,
				String telephone, String reason, WeiboUploadImage[] images)
				throws ApiException {
			// attach carries the JSON text from imagesJson and not the files themselves, so the
			// images must already be uploaded.
			return new Request("Oauth", "apply_institution_auth")
					.add("usergroup_id", usergroupId).add("category", category)
					.add("company", company).add("realname", realname)
					.add("idcard", idcard).add("contact_name", contactName)
					.add("phone", phone).add("telephone", telephone)
					.add("reason", reason).add("attach", imagesJson(images))
					.sendText();
		}

		/**
		 * 达人、手工匠人认证，images 是已上传的证明。
		 */
		public Object applyMasterOrCraftAuth(String usergroupId,
				String category, String realname, String idcard, String phone,
				String reason, WeiboUploadImage[] images) throws ApiException {
			// Same shape as applyInstitutionAuth with fewer fields; a null images array is sent as
			// "[]".
			return new Request("Oauth", "apply_person_auth")
					.add("usergroup_id", usergroupId).add("category", category)
					.add("realname", realname).add("idcard", idcard)
					.add("phone", phone).add("reason", reason)
					.add("attach", imagesJson(images)).sendText();
		}
	}

	/**
	 * 用户资料、话题、标签订阅、关注。
	 * <pre>
	 * show / showByUname /    User/show                 uid 或 uname -> 用户
	 *   getUserFollowByUname
	 * canSendMessage          User/can_send_message     uid -> {status}
	 * uploadFace              User/upload_face          file -> {status,msg,data:{big,middle,small}}
	 * saveUserInfo            User/save_user_info       change_type, value, extra -> {status,msg}
	 * getVerifyList           User/get_verify_category  -> [认证分类]
	 * createTopic             User/create_topic_list    key, page -> [话题]
	 * myTopics                User/my_topics            type, page -> [话题]
	 * searchHotTopic          User/search_topic         key, max_id -> [话题]
	 * followedTopicTag        User/followed_topic_tag   -> [订阅的标签和话题]
	 * getSubscribeUserFollowList User/tag_subscribers   feed_category_id, page -> [订阅者]
	 * getTopicUserFollowList  User/topic_followers      topic_id, page -> [订阅者]
	 * addSubscribeFav         User/subscribe_tag        feed_category_id -> {status,msg}
	 * cancelSubscribeFav      User/unsubscribe_tag      feed_category_id -> {status,msg}
	 * changeTopicFav          User/change_topic_fav     topic_id, type -> {status,msg}
	 * changeFollowing         User/follow 或 unfollow   uid -> {status,msg}
	 * getUserUnion            User/user_union           uid, max_id, count -> [联盟]
	 * getUserFollowList       User/user_following       uid, max_id -> [用户（带 follow_id）]
 * getUserFollowerList     User/user_followers       uid, max_id -> [用户（带 follow_id）]
 * searchUser              User/search_user          key, page -> [用户]
 * getNearbyUser           User/nearby_users         lat, lng, page -> [用户]
 * getTopUserList          User/top_users            page -> [用户]
 * getTagUser              User/tag_users            tag_id, page -> [用户]
 * getVerifyUser           User/verify_users         verify_id, type, page -> [用户]
 * getUserTopics           User/user_topics          uid, page -> [话题]
 * getUserPhoto            User/user_photos          uid, page -> [照片]
 * getUserGift             Gift/user_gifts           uid, page -> [礼物]
 * getGiftList             Gift/gift_list            page -> [礼物]
 * sendGift                Gift/send_gift            uid, gift_id -> {status,msg}
	 * searchUserByContract    User/search_by_phones     phones -> [用户（带 phone）]
	 * getContacts             User/contacts             key, count -> [用户]
	 * readAds                 User/get_ads              -> [广告]
	 * resetPhone              User/reset_phone          code, phone -> {status,msg}
	 * getPhoneVerifyCode      User/send_phone_code      -> {status,msg}
	 * </pre>
	 */
	public static class Users {

		/**
		 * 用户资料。user 带 token 时（刚登录）用它的 token 请求。
		 */
		public ModelUser show(ModelUser user) throws VerifyErrorException,
				ApiException, DataInvalidException {
			// as(user) lets a user that has just logged in, and is not yet the stored current
			// user, authenticate with its own token.
			Request request = new Request("User", "show").as(user);
			// uid 0 means "look up by name", so a user known only by name still works.
			if (user.getUid() != 0) {
				request.add("uid", user.getUid());
			} else {
				request.add("uname", user.getUserName());
			}
			// If the reply does not fill in tokens, the ones the request was made with are copied
			// over, so the returned user can still authenticate.
			ModelUser result = new ModelUser(request.sendObject());
			if (result.getToken() == null) {
				result.setToken(user.getToken());
				result.setSecretToken(user.getSecretToken());
			}
			return result;
		}

		public ModelUser showByUname(ModelUser user)
				throws VerifyErrorException, ApiException, DataInvalidException {
			// Unlike show, this always authenticates as the stored current user and never uses the
			// argument's tokens.
			return new ModelUser(new Request("User", "show")
					.add("uname", user.getUserName()).sendObject());
		}

		/**
		 * 按用户名取资料，看当前用户是否关注了 ta（following）。
		 */
		public ModelUser getUserFollowByUname(ModelUser user)
				throws VerifyErrorException, ApiException, DataInvalidException {
			return showByUname(user);
		}

		/**
		 * 能否给 ta 发私信。
		 */
		public boolean canSendMessage(int uid) throws VerifyErrorException,
				ApiException, DataInvalidException {
			// Any status other than 1 means not allowed. A missing status throws
			// DataInvalidException instead.
			return new Request("User", "can_send_message").add("uid", uid)
					.sendStatus() == 1;
		}

		public boolean uploadFace(Bitmap face, File file)
				throws VerifyErrorException, ApiException, DataInvalidException {
			// Same action as changeFace. Here a 401 stays VerifyErrorException and the reply is
			// reduced to whether status is 1.
			return new Request("User", "upload_face").file(faceFile(face, file))
					.sendStatus() == 1;
		}

		/**
		 * 修改资料：changeType 122 用户名、123 地区 id、124 简介、170 兴趣标签（逗号分隔）。
		 * 返回 JSON 原文 {status,msg}；请求失败时也是这样的 JSON（status 0）。
		 */
		public Object saveUserInfo(int changeType, String value, String extra) {
			// Never throws. Network and login failures are turned into the same {status,msg} shape
			// that success has, so the caller parses a single format.
			try {
				return new Request("User", "save_user_info")
						.add("change_type", changeType).add("value", value)
						.add("extra", extra).send();
			} catch (ApiException e) {
				return failure(e.getMessage());
			} catch (VerifyErrorException e) {
				return failure(e.getMessage());
			}
		}

		private String failure(String msg) {
			// Builds {"status":0,"msg":msg}. org.json leaves the key out when msg is null.
			JSONObject result = new JSONObject();
			try {
				result.put("status", 0);
				result.put("msg", msg);
			} catch (JSONException e) {
				// 不会发生：值都是有限的
			}
			return result.toString();
		}

		/**
		 * 认证分类（商家、机构、达人）。
		 */
		public ListData<SociaxItem> getVerifyList() throws VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// An empty array throws ListAreEmptyException through sendList.
			return new Request("User", "get_verify_category")
					.sendList(ModelUserTagandVerify::new);
		}

		/**
		 * 发布时选择或新建话题：与 key 匹配的话题，第一个是以 key 为名的话题。
		 */
		public ListData<SociaxItem> createTopic(String key, int page)
				throws ApiException {
			// sendListOrEmpty: no matching topics gives an empty list, and every other failure is
			// ApiException.
			return new Request("User", "create_topic_list").add("key", key)
					.add("page", page).sendListOrEmpty(ModelTopic::new);
		}

		public ListData<SociaxItem> myTopics(String type, int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// type is passed through unchanged and its values are decided by the caller.
			return new Request("User", "my_topics").add("type", type)
					.add("page", page).sendList(ModelTopic::new);
		}

		/**
		 * 搜话题，maxId 是上一页最后一个话题的 id。
		 */
		public ListData<SociaxItem> searchHotTopic(String key, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// maxId is a cursor, not a page number: 0 gives the first page.
			return new Request("User", "search_topic").add("key", key)
					.add("max_id", maxId).sendList(ModelTopic::new);
		}

		/**
		 * 我订阅的标签（flag 0）和话题；一个都没有时是空列表（调用者提示去订阅）。
		 */
		public ListData<SociaxItem> followedTopicTag()
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// sendListMaybeEmpty, so a user who follows nothing gets an empty list that the caller
			// can show as a prompt.
			return new Request("User", "followed_topic_tag")
					.sendListMaybeEmpty(ModelSubscribe::new);
		}

		/**
		 * 订阅了标签的人。
		 */
		public ListData<SociaxItem> getSubscribeUserFollowList(
				String feedCategoryId, int page) throws VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// sendList, so a tag without subscribers ends in ListAreEmptyException.
			return new Request("User", "tag_subscribers")
					.add("feed_category_id", feedCategoryId).add("page", page)
					.sendList(ModeTopicFollowUser::new);
		}

		/**
		 * 订阅了话题的人。
		 */
		public ListData<SociaxItem> getTopicUserFollowList(String topicId,
				int page) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("User", "topic_followers").add("topic_id", topicId)
					.add("page", page).sendList(ModeTopicFollowUser::new);
		}

		public JSONObject addSubscribeFav(String feedCategoryId)
				throws VerifyErrorException, ApiException, DataInvalidException {
			// The whole reply object is returned, and the caller reads status and msg from it.
			return new Request("User", "subscribe_tag")
					.add("feed_category_id", feedCategoryId).sendObject();
		}

		public JSONObject cancelSubscribeFav(String feedCategoryId)
				throws VerifyErrorException, ApiException, DataInvalidException {
			return new Request("User", "unsubscribe_tag")
					.add("feed_category_id", feedCategoryId).sendObject();
		}

		/**
		 * 订阅（type 1）或取消订阅（type 0）话题。
		 */
		public JSONObject changeTopicFav(int topicId, int type)
				throws VerifyErrorException, ApiException, DataInvalidException {
			// type travels as a number; 1 subscribes and 0 unsubscribes.
			return new Request("User", "change_topic_fav")
					.add("topic_id", topicId).add("type", type).sendObject();
		}

		/**
		 * 关注（type 1）或取消关注（type 0）。
		 */
		public JSONObject changeFollowing(int uid, int type)
				throws VerifyErrorException, ApiException, DataInvalidException {
			// Any type other than 1, not only 0, takes the unfollow action.
			return new Request("User", type == 1 ? "follow" : "unfollow")
					.add("uid", uid).sendObject();
		}

		public ListData<SociaxItem> getUserUnion(int uid, int maxId, int count)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Both max_id and count are sent; count limits the page size.
			return new Request("User", "user_union").add("uid", uid)
					.add("max_id", maxId).add("count", count)
					.sendList(ModelUnion::new);
		}

		/**
		 * uid 关注的人，maxId 是上一页最后一行的 follow_id。
		 */
		public ListData<SociaxItem> getUserFollowList(int uid, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// The cursor is the follow_id of the last row and not a uid, so it must be taken from
			// the previous page's items.
			return new Request("User", "user_following").add("uid", uid)
					.add("max_id", maxId).sendList(ModelSearchUser::new);
		}

		/**
		 * 关注 uid 的人（粉丝），maxId 是上一页最后一行的 follow_id。
		 */
		public ListData<SociaxItem> getUserFollowerList(int uid, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("User", "user_followers").add("uid", uid)
					.add("max_id", maxId).sendList(ModelSearchUser::new);
		}

		/**
		 * 按名字搜用户。
		 */
		public ListData<SociaxItem> searchUser(String key, int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("User", "search_user").add("key", key)
					.add("page", page).sendList(ModelSearchUser::new);
		}

		/**
		 * 附近的人（由近到远）。
		 */
		public ListData<SociaxItem> getNearbyUser(double lat, double lng,
				int page) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Doubles are sent through String.valueOf, so 31.2 becomes "31.2".
			return new Request("User", "nearby_users").add("lat", lat)
					.add("lng", lng).add("page", page)
					.sendList(ModelSearchUser::new);
		}

		/**
		 * 排行榜上的用户。
		 */
		public ListData<SociaxItem> getTopUserList(int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Paged by page number; a page past the end gives ListAreEmptyException.
			return new Request("User", "top_users").add("page", page)
					.sendList(ModelSearchUser::new);
		}

		/**
		 * 某个标签下推荐的达人。
		 */
		public ListData<SociaxItem> getTagUser(String tagId, int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("User", "tag_users").add("tag_id", tagId)
					.add("page", page).sendList(ModelSearchUser::new);
		}

		/**
		 * 某个认证分类下的用户。
		 */
		public ListData<SociaxItem> getVerifyUser(String verifyId, int type,
				int page) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// type is passed through unchanged together with the verification category id.
			return new Request("User", "verify_users").add("verify_id", verifyId)
					.add("type", type).add("page", page)
					.sendList(ModelSearchUser::new);
		}

		/**
		 * uid 创建和订阅的话题。
		 */
		public ListData<SociaxItem> getUserTopics(int uid, int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("User", "user_topics").add("uid", uid)
					.add("page", page).sendList(ModelTopic::new);
		}

		/**
		 * uid 发过的图片。
		 */
		public ListData<SociaxItem> getUserPhoto(int uid, int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("User", "user_photos").add("uid", uid)
					.add("page", page).sendList(ModelUserPhoto::new);
		}

		/**
		 * uid 收到的礼物。
		 */
		public ListData<SociaxItem> getUserGift(int uid, int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Uses the Gift module although it sits in Users.
			return new Request("Gift", "user_gifts").add("uid", uid)
					.add("page", page).sendList(ModelGift::new);
		}

		/**
		 * 可以送的礼物。
		 */
		public ListData<SociaxItem> getGiftList(int page)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("Gift", "gift_list").add("page", page)
					.sendList(ModelGift::new);
		}

		/**
		 * 给 uid 送一件礼物，返回 JSON 原文 {status,msg}。
		 */
		public Object sendGift(int uid, int giftId) throws ApiException {
			// sendText, so an expired login comes back as plain ApiException.
			return new Request("Gift", "send_gift").add("uid", uid)
					.add("gift_id", giftId).sendText();
		}

		/**
		 * 通讯录里的手机号（逗号分隔）对应的用户。
		 */
		public ListData<SociaxItem> searchUserByContract(String phones)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// phones must already be joined with commas by the caller; nothing is split or checked
			// here.
			return new Request("User", "search_by_phones").add("phones", phones)
					.sendList(ModelSearchUser::new);
		}

		/**
		 * 联系人（名字含 key 的），count 为 -1 时取全部。
		 */
		public ListData<SociaxItem> getContacts(String key, int count)
				throws ApiException {
			// An empty result gives an empty list, so a search that matches nobody is not an
			// error.
			return new Request("User", "contacts").add("key", key)
					.add("count", count).sendListOrEmpty(ModelUser::new);
		}

		/**
		 * 发现页的广告。
		 */
		public ListData<SociaxItem> readAds() throws ApiException {
			// No ads gives an empty list; every failure is ApiException.
			return new Request("User", "get_ads").sendListOrEmpty(ModelBanner::new);
		}

		public Object resetPhone(String code, String phone) throws ApiException {
			return new Request("User", "reset_phone").add("code", code)
					.add("phone", phone).sendText();
		}

		public Object getPhoneVerifyCode() throws ApiException {
			// No parameters; the server works out the phone from the current user's tokens.
			return new Request("User", "send_phone_code").sendText();
		}
	}

	/**
	 * 关注、黑名单。
	 * <pre>
	 * create        User/follow            uid -> {status,msg}
	 * destroy       User/unfollow          uid -> {status,msg}
	 * addBlackList  User/add_blacklist     uid -> {status,msg}
	 * delBlackList  User/remove_blacklist  uid -> {status,msg}
	 * </pre>
	 * 都返回 status 是否为 1。
	 */
	public static class Friendships {

		public boolean create(ModelUser user) throws VerifyErrorException,
				ApiException, DataInvalidException {
			// Same follow action as Users.changeFollowing with type 1, reduced to whether status
			// is 1.
			return new Request("User", "follow").add("uid", user.getUid())
					.sendStatus() == 1;
		}

		public boolean destroy(ModelUser user) throws VerifyErrorException,
				ApiException, DataInvalidException {
			return new Request("User", "unfollow").add("uid", user.getUid())
					.sendStatus() == 1;
		}

		public boolean addBlackList(ModelUser user) throws VerifyErrorException,
				ApiException, DataInvalidException {
			// Each of these methods sends only uid; status 1 is success and a missing status
			// throws DataInvalidException.
			return new Request("User", "add_blacklist").add("uid", user.getUid())
					.sendStatus() == 1;
		}

		public boolean delBlackList(ModelUser user) throws VerifyErrorException,
				ApiException, DataInvalidException {
			return new Request("User", "remove_blacklist")
					.add("uid", user.getUid()).sendStatus() == 1;
		}
	}

	/**
	 * 联系人。
	 * <pre>
	 * contacterCreate   Contact/contacter_create   uid -> {status,msg}
	 * contacterDestroy  Contact/contacter_destroy  uid -> {status,msg}
	 * </pre>
	 */
	public static class STContacts {

		public boolean contacterCreate(ModelUser user)
				throws VerifyErrorException, ApiException, DataInvalidException {
			// Only the user's uid is sent; the rest of the ModelUser is ignored.
			return new Request("Contact", "contacter_create")
					.add("uid", user.getUid()).sendStatus() == 1;
		}

		public boolean contacterDestroy(ModelUser user)
				throws VerifyErrorException, ApiException, DataInvalidException {
			return new Request("Contact", "contacter_destroy")
					.add("uid", user.getUid()).sendStatus() == 1;
		}
	}

	/**
	 * 发布、评论、转发、收藏、赞。
	 * <pre>
	 * comment              WeiboStatuses/comment          feed_id, content -> {status,msg}
	 * transpond            WeiboStatuses/repost           feed_id, content, lat, lng, address -> {status,msg,feed_id}
	 * denounceWeibo        WeiboStatuses/denounce         feed_id, reason -> {status,msg}
	 * favWeibo             WeiboStatuses/favorite         feed_id -> {status,msg}
	 * unFavWeibo           WeiboStatuses/unfavorite       feed_id -> {status,msg}
	 * deleteWeibo          WeiboStatuses/destroy          feed_id -> {status,msg}
	 * addDig               WeiboStatuses/digg             feed_id -> {status,msg}
	 * delDigg              WeiboStatuses/undigg           feed_id -> {status,msg}
	 * createNewTextWeibo   WeiboStatuses/post             type "post", content, lat, lng, address, tags, user_tags,
	 *                                                     publish_time, from -> {status,msg,feed_id,feedinfo:[微博]}
	 * createImageUrlsWeibo WeiboStatuses/post_image       同上，type "postimage"，加 upload_images -> 同上
 * createVideoWeibo     WeiboStatuses/post_video       同上，type "postvideo"，加文件 video、pic -> 同上
	 * saveUserTheme        WeiboStatuses/save_user_cover  pic -> {status,msg}
	 * saveTopicSet         WeiboStatuses/save_topic       topic_id, des [, pic] -> {status,msg}
	 * getSpecialTopicInfo  WeiboStatuses/special_topic    special_id, page -> {title,cover,intro,data:[...]}
	 * </pre>
	 */
	public static class StatusesApi implements ApiStatuses {

		/**
		 * Module name shared by every action in this class.
		 */
		private static final String MOD = "WeiboStatuses";

		/**
		 * @return status，1 为成功
		 */
		@Override
		public int comment(ModelComment comment) throws VerifyErrorException,
				ApiException, UpdateException, DataInvalidException,
				JSONException {
			// Returns the raw status; 1 is success. A missing status throws DataInvalidException.
			return new Request(MOD, "comment")
					.add("feed_id", comment.getFeed_id())
					.add("content", comment.getContent()).sendStatus();
		}

		/**
		 * 转发 comment 所评的微博，内容是 comment 的内容，位置取那条微博上设的发布位置。
		 */
		@Override
		public ModelBackMessage transpond(ModelComment comment)
				throws VerifyErrorException, ApiException, UpdateException,
				DataInvalidException, JSONException {
			// comment.getWeibo() must not be null, because the location comes from the weibo being
			// reposted and not from the comment.
			ModelWeibo weibo = comment.getWeibo();
			return new Request(MOD, "repost")
					.add("feed_id", comment.getFeed_id())
					.add("content", comment.getContent())
					.add("lat", weibo.getSubmitLat())
					.add("lng", weibo.getSubmitLng())
					.add("address", weibo.getSubmitAddress()).sendBack();
		}

		@Override
		public ModelBackMessage denounceWeibo(int weiboId, String reason)
				throws ApiException, JSONException {
			// backOf uses sendText, so here a 401 arrives as ApiException and not as
			// VerifyErrorException.
			return backOf(new Request(MOD, "denounce").add("feed_id", weiboId)
					.add("reason", reason));
		}

		@Override
		public ModelBackMessage favWeibo(ModelWeibo weibo) throws ApiException,
				JSONException {
			return backOf(new Request(MOD, "favorite").add("feed_id",
					weibo.getWeiboId()));
		}

		@Override
		public ModelBackMessage unFavWeibo(ModelWeibo weibo)
				throws ApiException, JSONException {
			return backOf(new Request(MOD, "unfavorite").add("feed_id",
					weibo.getWeiboId()));
		}

		@Override
		public ModelBackMessage deleteWeibo(ModelWeibo weibo)
				throws ApiException, JSONException {
			return backOf(new Request(MOD, "destroy").add("feed_id",
					weibo.getWeiboId()));
		}

		/**
		 * @return status，1 为成功
		 */
		@Override
		public int addDig(int weiboId) throws ApiException, JSONException {
			// The status is read through ModelBackMessage instead of sendStatus, so a malformed
			// reply surfaces as JSONException.
			return backOf(new Request(MOD, "digg").add("feed_id", weiboId))
					.getStatus();
		}

		@Override
		public int delDigg(int weiboId) throws ApiException, JSONException {
			return backOf(new Request(MOD, "undigg").add("feed_id", weiboId))
					.getStatus();
		}

		private ModelBackMessage backOf(Request request) throws ApiException,
				JSONException {
			// Passing through sendText means only ApiException and ModelBackMessage's
			// JSONException can come out of here.
			return new ModelBackMessage(request.sendText());
		}

		@Override
		public ModelBackMessage createNewTextWeibo(ModelWeibo weibo)
				throws VerifyErrorException, ApiException, UpdateException {
			return post(postRequest("post", weibo));
		}

		/**
		 * 发图片微博：图片已由 UpyunUploaderService 上传，这里只传它们的信息。
		 */
		@Override
		public ModelBackMessage createImageUrlsWeibo(ModelWeibo weibo,
				WeiboUploadImage[] images) throws VerifyErrorException,
				ApiException, UpdateException {
			// upload_images is the JSON text from imagesJson, added after the common post fields.
			return post(postRequest("post_image", weibo).add("upload_images",
					imagesJson(images)));
		}

		/**
		 * 发视频微博：视频和封面图随请求上传。
		 */
		@Override
		public ModelBackMessage createVideoWeibo(ModelWeibo weibo,
				FormFile[] files) throws VerifyErrorException, ApiException,
				UpdateException {
			Request request = postRequest("post_video", weibo);
			// Each FormFile keeps its own part name, and files go out in array order after the
			// plain fields.
			for (FormFile file : files) {
				request.file(file);
			}
			return post(request);
		}

		/**
		 * act 为 post、post_image、post_video，type 对应为 post、postimage、postvideo。
		 */
		private Request postRequest(String act, ModelWeibo weibo) {
			// act.replace drops the underscore: "post_image" becomes "postimage" and "post" stays
			// "post". "from" is always "android".
			return new Request(MOD, act)
					.add("type", act.replace("_", ""))
					.add("content", weibo.getContent())
					.add("lat", weibo.getSubmitLat())
					.add("lng", weibo.getSubmitLng())
					.add("address", weibo.getSubmitAddress())
					.add("tags", weibo.getSystemTags())
					.add("user_tags", weibo.getUserTags())
					.add("publish_time", weibo.getTimeLine())
					.add("from", "android");
		}

		/**
		 * 个人主页的封面图。
		 */
		@Override
		public ModelBackMessage saveUserTheme(FormFile[] images)
				throws VerifyErrorException, ApiException, UpdateException {
			Request request = new Request(MOD, "save_user_cover");
			// With an empty array no file is added, and the request goes out as a URL-encoded form
			// instead of multipart.
			for (FormFile image : images) {
				request.file(image);
			}
			return post(request);
		}

		/**
		 * 修改话题的简介和封面图。
		 */
		@Override
		public ModelBackMessage saveTopicSet(String content, String topicId,
				FormFile[] images) throws VerifyErrorException, ApiException,
				UpdateException {
			Request request = new Request(MOD, "save_topic")
					.add("topic_id", topicId).add("des", content);
			// Same rule as saveUserTheme: images are optional, and an empty array sends only
			// topic_id and des.
			for (FormFile image : images) {
				request.file(image);
			}
			return post(request);
		}

		@Override
		public ModelBackMessage saveTopicSet(String content, String topicId)
				throws VerifyErrorException, ApiException, UpdateException {
			// Sends no files at all, so this is always a URL-encoded form.
			return post(new Request(MOD, "save_topic").add("topic_id", topicId)
					.add("des", content));
		}

		private ModelBackMessage post(Request request)
				throws VerifyErrorException, ApiException {
			try {
				// A reply that ModelBackMessage cannot parse becomes ApiException, while a 401
				// stays VerifyErrorException.
				return request.sendBack();
			} catch (JSONException e) {
				throw new ApiException(e.getMessage());
			}
		}

		/**
		 * 专题，返回 JSON 原文 {title,cover,intro,data:[...]}。
		 */
		@Override
		public Object getSpecialTopicInfo(String specialId, String page)
				throws ApiException, WeiboDataInvalidException, JSONException {
			// page is passed as a string exactly as the caller gives it.
			return new Request(MOD, "special_topic").add("special_id", specialId)
					.add("page", page).sendText();
		}
	}

	/**
	 * 微博列表和与微博相关的查询，动作名即 ApiWeibo 的常量。
	 * <pre>
	 * friendsTimeline         Weibo/friends_timeline            page, count -> [微博]
	 * publicTimeline          Weibo/public_timeline             page, count -> [微博]
	 * recommendTimeline       Weibo/recommend_timeline          count, max_id -> [微博]
	 * getAllTopic             Weibo/all_topic                   page, count -> [话题]
	 * myWeibo                 Weibo/user_timeline               uid, max_id, page -> [微博]
	 * atMeWeibo               Weibo/user_mentions               count, max_id -> [评论]
	 * commentMeWeibo          Weibo/user_comments_to_me         count, max_id -> [评论]
	 * commentByMeWeibo        Weibo/user_comments_by_me         count, max_id -> [评论]
	 * diggMeWeibo             Weibo/user_diggs_to_me            count, max_id -> [评论]
	 * collectWeibo            Weibo/user_collections            uid, count, max_id -> [微博（带 collection_id）]
	 * getTopicWeibo           Weibo/topic_timeline              topic_name, count, max_id -> {detail:{...},data:[微博]}
	 * show                    Weibo/show                        feed_id -> 微博
	 * goodFeed                Weibo/getBaobeiFeed               -> [微博]
	 * searchFeed              Weibo/search_feed                 key, page -> [微博]
	 * institutionRecommendList Weibo/company_recommand_userinfo cid, max_id -> [机构推荐用户]
	 * aKeyFollow              Weibo/a_key_follow                uids -> {status,msg}
	 * saveLocation            Weibo/save_location               lat, lng -> {status,msg}
	 * getUserInfoBuyFeedid    Weibo/user_photos_by_feed         feed_id -> [照片墙]
	 * getTopicNewPhotoWalls   Weibo/topic_photo_walls           topic_name, page -> [照片墙]
	 * getFeedBuyGps           Weibo/nearby_feed                 lat, lng, page -> [微博]
	 * weiboComments           Weibo/weibo_comments              feed_id, count, max_id -> [评论]
 * getRecommendInfos       Weibo/recommend_infos             max_ids, user_category_id
	 *                                                           -> {weibo:[],topics:[],tags:[],users:[],max_ids:[]}
	 * getInterestInfos        Weibo/interest_infos              -> [兴趣]
	 * </pre>
	 * 有调用者的方法按调用者传的值命名参数（如 atMeWeibo(20, maxId) 传的是条数和游标）。
	 */
	public static class WeiboApi implements ApiWeibo {

		@Override
		public boolean aKeyFollow(List<String> uids) throws ApiException,
				ListAreEmptyException, DataInvalidException,
				VerifyErrorException, ExceptionIllegalParameter {
			// uids are joined with commas, so ["3","5"] becomes "3,5"; an empty list sends an
			// empty field.
			return new Request(MOD_NAME, "a_key_follow").add("uids",
					joinIds(uids)).sendStatus() == 1;
		}

		@Override
		public ListData<SociaxItem> searchFeed(String key, int page)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Paged by page number; an empty page is ListAreEmptyException.
			return new Request(MOD_NAME, SEARCH_FEED).add("key", key)
					.add("page", page).sendList(ModelWeibo::new);
		}

		@Override
		public boolean saveLocation(double lat, double lng)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Only status 1 counts as saved.
			return new Request(MOD_NAME, "save_location").add("lat", lat)
					.add("lng", lng).sendStatus() == 1;
		}

		/**
		 * 宝缘（好物）卡片，返回 JSON 原文（微博数组）。
		 */
		@Override
		public Object goodFeed() throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Raw text from send, so a 401 stays VerifyErrorException and nothing is parsed here.
			return new Request(MOD_NAME, GET_BAOBEI_FEED).send();
		}

		/**
		 * 这条微博的作者发过的图片。
		 */
		@Override
		public ListData<SociaxItem> getUserInfoBuyFeedid(String feedId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Each element goes through photoWall instead of a plain constructor.
			return new Request(MOD_NAME, "user_photos_by_feed")
					.add("feed_id", feedId).sendList(WeiboApi::photoWall);
		}

		/**
		 * 照片墙的一张图；看大图时用的就是 url 这张原图。
		 */
		private static SociaxItem photoWall(JSONObject data) {
			// The item's url is also set as the large-image url, so the viewer opens the same
			// image.
			ModelPhotoWalls photo = new ModelPhotoWalls(data);
			photo.setBigImageUrl(photo.getUrl());
			return photo;
		}

		@Override
		public ListData<SociaxItem> getTopicNewPhotoWalls(String topicName,
				int page) throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			return new Request(MOD_NAME, "topic_photo_walls")
					.add("topic_name", topicName).add("page", page)
					.sendList(WeiboApi::photoWall);
		}

		@Override
		public ListData<SociaxItem> getAllTopic(int page, int count)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			return new Request(MOD_NAME, ALL_TOPIC).add("page", page)
					.add("count", count).sendList(ModelTopic::new);
		}

		/**
		 * 附近的微博。调用者先传经度、后传纬度。
		 */
		@Override
		public ListData<SociaxItem> getFeedBuyGps(String lng, String lat,
				int page) throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Whatever order the arguments come in, lat is sent first and lng second, each under
			// its own field name.
			return new Request(MOD_NAME, "nearby_feed").add("lat", lat)
					.add("lng", lng).add("page", page).sendList(ModelWeibo::new);
		}

		@Override
		public ListData<SociaxItem> institutionRecommendList(String cid,
				int maxId) throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// cid is passed through as text; max_id is the cursor.
			return new Request(MOD_NAME, INSTITUTION_RECOMMEND_LIST)
					.add("cid", cid).add("max_id", maxId)
					.sendList(ModelCateRecommend::new);
		}

		/**
		 * 话题的微博，返回 JSON 原文 {detail:{话题},data:[微博]}。调用者传的是条数。
		 */
		@Override
		public Object getTopicWeibo(String topicName, int count, int maxId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Raw text: the caller has to split detail from data itself.
			return new Request(MOD_NAME, TOPIC_WEIBO)
					.add("topic_name", topicName).add("count", count)
					.add("max_id", maxId).send();
		}

		@Override
		public ModelWeibo show(int feedId) throws ApiException,
				WeiboDataInvalidException, VerifyErrorException {
			// A reply that is not an object is rethrown as WeiboDataInvalidException, the type
			// this interface method declares.
			JSONObject result;
			try {
				result = new Request(MOD_NAME, SHOW).add("feed_id", feedId)
						.sendObject();
			} catch (DataInvalidException e) {
				throw new WeiboDataInvalidException(e.getMessage());
			}
			return new ModelWeibo(result);
		}

		@Override
		public ListData<SociaxItem> friendsTimeline(int page, int count)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Pages are 1-based; AdapterWeiboList asks for page 1 as the newest.
			return new Request(MOD_NAME, FRIENDS_TIMELINE).add("page", page)
					.add("count", count).sendList(ModelWeibo::new);
		}

		@Override
		public ListData<SociaxItem> myWeibo(int uid, int maxId, int page)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Both a cursor and a page number are sent; the server decides which one applies.
			return new Request(MOD_NAME, WEIBO_MY).add("uid", uid)
					.add("max_id", maxId).add("page", page)
					.sendList(ModelWeibo::new);
		}

		@Override
		public ListData<SociaxItem> recommendTimeline(int count, int maxId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			return new Request(MOD_NAME, RECOMMEND_TIMELINE)
					.add("count", count).add("max_id", maxId)
					.sendList(ModelWeibo::new);
		}

		@Override
		public ListData<SociaxItem> publicTimeline(int page, int count)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			return new Request(MOD_NAME, PUBLIC_TIMELINE).add("page", page)
					.add("count", count).sendList(ModelWeibo::new);
		}

		@Override
		public ListData<SociaxItem> atMeWeibo(int count, int maxId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Mentions come back as ModelComment items and not ModelWeibo.
			return new Request(MOD_NAME, WEIBO_AT_ME).add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}

		@Override
		public ListData<SociaxItem> diggMeWeibo(int count, int maxId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// Likes are parsed into the same comment model as mentions.
			return new Request(MOD_NAME, WEIBO_DIGG_ME).add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}

		@Override
		public ListData<SociaxItem> commentMeWeibo(int count, int maxId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			return new Request(MOD_NAME, WEIBO_COMMENTT_ME).add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}
		public ListData<SociaxItem> commentByMeWeibo(int count, int maxId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// The action name is written out here instead of coming from an ApiWeibo constant.
			return new Request(MOD_NAME, "user_comments_by_me").add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}

		/**
		 * uid 收藏的微博，maxId 是上一页最后一条的 collection_id。
		 */
		@Override
		public ListData<SociaxItem> collectWeibo(int uid, int count, int maxId)
				throws ApiException, ListAreEmptyException,
				DataInvalidException, VerifyErrorException,
				ExceptionIllegalParameter {
			// The cursor is a collection_id and not a weibo id.
			return new Request(MOD_NAME, WEIBO_COLLECT).add("uid", uid)
					.add("count", count).add("max_id", maxId)
					.sendList(ModelWeibo::new);
		}

		/**
		 * 一条微博的评论，maxId 是上一页最后一条的 comment_id。
		 */
		public ListData<SociaxItem> weiboComments(int feedId, int count,
				int maxId) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// The cursor is the last comment's comment_id; 0 gives the newest.
			return new Request(MOD_NAME, "weibo_comments").add("feed_id", feedId)
					.add("count", count).add("max_id", maxId)
					.sendList(ModelComment::new);
		}

		/**
		 * 兴趣推荐：推荐的话题、标签、用户各一行，后面是推荐的微博。maxIds 是微博、话题、用户三个列表的
		 * 游标，服务器返回的新游标写回 maxIds，下次接着取。
		 */
		public ListData<SociaxItem> getRecommendInfos(String[] maxIds,
				String userCategoryId) throws VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Three cursors "0","0","0" are sent as "0,0,0"; their order must match the order of
			// the server's max_ids.
			StringBuilder ids = new StringBuilder();
			for (String id : maxIds) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(id);
			}
			// ids goes to add as a StringBuilder, and String.valueOf turns it into its text.
			JSONObject result = new Request(MOD_NAME, "recommend_infos")
					.add("max_ids", ids).add("user_category_id", userCategoryId)
					.sendObject();
			ListData<SociaxItem> list = new ListData<SociaxItem>();
			try {
				// The row order is fixed: topics, tags, users, then each weibo as its own row.
				// Missing or empty sections are skipped.
				addRow(list, "topics", result, ModelTopic::new);
				addRow(list, "tags", result, ModelInterest::new);
				addRow(list, "users", result, ModelUser::new);
				if (result.has("weibo")) {
					ListData<SociaxItem> weibos = toList(
							result.getJSONArray("weibo"), ModelWeibo::new);
					for (SociaxItem weibo : weibos) {
						// Each weibo gets its own wrapper row, while the other sections are one
						// row holding the whole list.
						list.add(new ModelRecommend("weibo", (ModelWeibo) weibo));
					}
				}
				if (result.has("max_ids")) {
					JSONArray newIds = result.getJSONArray("max_ids");
					// Cursors are written back into the caller's array, up to the shorter of the
					// two lengths. A 3-entry array and a 2-entry reply update only the first two,
					// and the caller must pass the same array again to continue.
					for (int i = 0; i < maxIds.length && i < newIds.length(); i++) {
						maxIds[i] = newIds.getString(i);
					}
				}
			} catch (JSONException e) {
				throw new DataInvalidException(e.getMessage());
			}
			// Only thrown when every section was missing or empty.
			if (list.isEmpty()) {
				throw new ListAreEmptyException();
			}
			return list;
		}

		private void addRow(ListData<SociaxItem> list, String type,
				JSONObject result, Item item) throws JSONException,
				DataInvalidException {
			// A missing key or empty array adds no row. A key whose value is not an array throws
			// JSONException, which the caller turns into DataInvalidException.
			if (result.has(type)) {
				ListData<SociaxItem> row = toList(result.getJSONArray(type), item);
				if (!row.isEmpty()) {
					list.add(new ModelRecommend(type, row));
				}
			}
		}

		/**
		 * 全部兴趣，当前用户选了的 is_selected 为 1；返回 JSON 原文（数组）。
		 */
		public Object getInterestInfos() throws ApiException {
			// Raw text; sendText makes a 401 ApiException.
			return new Request(MOD_NAME, "interest_infos").sendText();
		}
	}

	/**
	 * 标签（微博分类）。
	 * <pre>
	 * getUserSubcribeTags         Tag/user_subscribe_tags  page -> [兴趣]
	 * searchFeedCategory          Tag/search_tag           key, page -> [兴趣]
	 * getAllFeedsByCategoryId     Tag/tag_feeds            feed_category_id, page -> {tag_data:{...},data:[微博]}（原文）
	 * getAllFeedsBuyCategoryId    Tag/tag_feeds            feed_category_id, page -> 其中的 data
	 * getFeedsByInterestIds       Tag/interest_feeds       tag_ids, page -> [微博]
	 * getRecommendFeedCategoryNew Tag/recommend_tags       page -> [兴趣]
	 * </pre>
	 */
	public static class TagApi {

		/**
		 * Module name shared by every tag action.
		 */
		private static final String MOD = "Tag";

		public ListData<SociaxItem> getUserSubcribeTags(int page)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Paged by page number; ends with ListAreEmptyException.
			return new Request(MOD, "user_subscribe_tags").add("page", page)
					.sendList(ModelInterest::new);
		}

		public ListData<SociaxItem> searchFeedCategory(String key, int page)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "search_tag").add("key", key)
					.add("page", page).sendList(ModelInterest::new);
		}

		/**
		 * 标签页的第一页：JSON 原文，含标签信息 tag_data 和微博 data。
		 */
		public Object getAllFeedsByCategoryId(String feedCategoryId, int page)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Raw text of the whole object, tag_data included, for the first page.
			return new Request(MOD, "tag_feeds")
					.add("feed_category_id", feedCategoryId).add("page", page)
					.send();
		}

		/**
		 * 标签页的后续页：只要其中的微博。
		 */
		public ListData<SociaxItem> getAllFeedsBuyCategoryId(
				String feedCategoryId, int page)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Same action as getAllFeedsByCategoryId; only the data array is kept.
			JSONObject result = new Request(MOD, "tag_feeds")
					.add("feed_category_id", feedCategoryId).add("page", page)
					.sendObject();
			JSONArray data;
			try {
				// A reply without a data array is treated as malformed.
				data = result.getJSONArray("data");
			} catch (JSONException e) {
				throw new DataInvalidException(e.getMessage());
			}
			// Checked here because this path skips sendArray and its empty check.
			if (data.length() == 0) {
				throw new ListAreEmptyException();
			}
			return toList(data, ModelWeibo::new);
		}

		public ListData<SociaxItem> getFeedsByInterestIds(String tagIds,
				int page) throws ExceptionIllegalParameter,
				VerifyErrorException, ApiException, ListAreEmptyException,
				DataInvalidException {
			// tagIds is sent exactly as passed in.
			return new Request(MOD, "interest_feeds").add("tag_ids", tagIds)
					.add("page", page).sendList(ModelWeibo::new);
		}

		public ListData<SociaxItem> getRecommendFeedCategoryNew(int page)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "recommend_tags").add("page", page)
					.sendList(ModelInterest::new);
		}
	}

	/**
	 * 圈子（微吧）和帖子。
	 * <pre>
	 * getHomeWeibaList / getMyJoinWeiba     Weiba/joined_weiba     count, max_id -> [圈子]
	 * getMyCreateWeiba                      Weiba/created_weiba    count, max_id -> [圈子]
	 * getRecommendWeibaList                 Weiba/recommend_weiba  count, max_id -> [圈子]
	 * getAllWeibaList / getAllWeibaListFooter Weiba/all_weiba      count, max_id -> [圈子]
	 * searchWeibaList                       Weiba/search_weiba     key, count, max_id -> [圈子]
	 * searchPostList                        Weiba/search_post      key, page -> [帖子]
	 * getCommentMeList                      Weiba/comment_me       count, max_id -> [评论]
	 * getDiggMeList                         Weiba/digg_me          count, max_id -> [评论]
	 * getChangePostFavourite                Weiba/favorite_post 或 unfavorite_post  post_id, weiba_id, post_uid -> {status,msg}
	 * getChangePostDigg                     Weiba/digg_post 或 undigg_post          post_id, weiba_id, post_uid -> {status,msg}
	 * getLongDetail                         Weiba/post_detail      post_id -> 帖子
	 * replyPost                             Weiba/reply_post       post_id, content -> {status,msg}
	 * </pre>
	 * 分组显示的圈子列表（我加入的、我创建的、推荐、全部）为空时返回空列表，调用者自己显示空分组；
	 * partName 不为 null 时写在第一项上作分组标题。
	 */
	public static class WeibaApi {

		private static final String MOD = "Weiba";

		public ListData<SociaxItem> getHomeWeibaList(int count, int maxId,
				String partName) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Same action as getMyJoinWeiba; both go through part.
			return part(new Request(MOD, "joined_weiba").add("count", count)
					.add("max_id", maxId), partName);
		}

		public ListData<SociaxItem> getMyJoinWeiba(int count, int maxId,
				String partName) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return part(new Request(MOD, "joined_weiba").add("count", count)
					.add("max_id", maxId), partName);
		}

		public ListData<SociaxItem> getMyCreateWeiba(int count, int maxId,
				String partName) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return part(new Request(MOD, "created_weiba").add("count", count)
					.add("max_id", maxId), partName);
		}

		public ListData<SociaxItem> getRecommendWeibaList(int count, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// No section title, so part only fetches.
			return part(new Request(MOD, "recommend_weiba").add("count", count)
					.add("max_id", maxId), null);
		}

		public ListData<SociaxItem> getAllWeibaList(int count, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return part(new Request(MOD, "all_weiba").add("count", count)
					.add("max_id", maxId), null);
		}

		/**
		 * 全部圈子的下一页；没有了为 ListAreEmptyException。
		 */
		public ListData<SociaxItem> getAllWeibaListFooter(int count, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// sendList, unlike part, so running out of pages is ListAreEmptyException and not an
			// empty list.
			return new Request(MOD, "all_weiba").add("count", count)
					.add("max_id", maxId).sendList(ModelWeiba::new);
		}

		private ListData<SociaxItem> part(Request request, String partName)
				throws VerifyErrorException, ApiException, DataInvalidException {
			// An empty list is passed back as it is, with no title, so the caller can show an
			// empty section.
			ListData<SociaxItem> list = request.sendListMaybeEmpty(ModelWeiba::new);
			if (partName != null && !list.isEmpty()) {
				((ModelWeiba) list.get(0)).setStr_partName(partName);
			}
			return list;
		}

		public ListData<SociaxItem> searchWeibaList(int count, int maxId,
				String key) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Cursor-paged by max_id, like the other circle lists.
			return new Request(MOD, "search_weiba").add("key", key)
					.add("count", count).add("max_id", maxId)
					.sendList(ModelWeiba::new);
		}

		public ListData<SociaxItem> searchPostList(String key, int page)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Posts are paged by page number instead of a cursor.
			return new Request(MOD, "search_post").add("key", key)
					.add("page", page).sendList(ModelPost::new);
		}

		/**
		 * 评论我的帖子的。
		 */
		public ListData<SociaxItem> getCommentMeList(int count, int maxId)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Comments on the user's posts come back as ModelComment.
			return new Request(MOD, "comment_me").add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}

		/**
		 * 赞我的帖子的。
		 */
		public ListData<SociaxItem> getDiggMeList(int count, int maxId)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "digg_me").add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}

		/**
		 * 收藏或取消收藏帖子：preStatus 为 "1"（已收藏）时取消。返回 JSON 原文 {status,msg}。
		 */
		public Object getChangePostFavourite(int postId, int weibaId,
				int postUid, String preStatus) throws ApiException {
			// "1".equals is null-safe: a null or any other preStatus means favorite.
			return new Request(MOD, "1".equals(preStatus) ? "unfavorite_post"
					: "favorite_post").add("post_id", postId)
					.add("weiba_id", weibaId).add("post_uid", postUid)
					.sendText();
		}

		/**
		 * 赞或取消赞帖子：preStatus 为 "1"（已赞）时取消。返回 JSON 原文 {status,msg}。
		 */
		public Object getChangePostDigg(int postId, int weibaId, int postUid,
				String preStatus) throws ApiException {
			// Same rule as favorites: only "1" takes the undo action.
			return new Request(MOD, "1".equals(preStatus) ? "undigg_post"
					: "digg_post").add("post_id", postId)
					.add("weiba_id", weibaId).add("post_uid", postUid)
					.sendText();
		}

		/**
		 * 帖子详情，返回 JSON 原文。
		 */
		public Object getLongDetail(int postId) throws ApiException {
			// Raw text; parsing the post is left to the caller.
			return new Request(MOD, "post_detail").add("post_id", postId)
					.sendText();
		}

		/**
		 * 回复帖子：帖子 id 在 comment 的 comment_id 里。
		 */
		public ModelBackMessage replyPost(ModelComment comment)
				throws VerifyErrorException, ApiException, UpdateException {
			try {
				// The post id is read from the comment's comment_id field, not from feed_id.
				return new Request(MOD, "reply_post")
						.add("post_id", comment.getComment_id())
						.add("content", comment.getContent()).sendBack();
			} catch (JSONException e) {
				throw new ApiException(e.getMessage());
			}
		}
	}

	/**
	 * 日志。
	 * <pre>
	 * searchBlog            Blog/search_blog  category_id, count, max_id, key -> [日志]
	 * getDiggMeBlogList     Blog/digg_me      count, max_id -> [评论]
	 * getCommentMeBlogList  Blog/comment_me   count, max_id -> [评论]
	 * </pre>
	 */
	public static class BlogApi {

		private static final String MOD = "Blog";

		public ListData<SociaxItem> searchBlog(int categoryId, int count,
				int maxId, String key) throws ExceptionIllegalParameter,
				VerifyErrorException, ApiException, ListAreEmptyException,
				DataInvalidException {
			// All four filters are always sent, including the empty ones.
			return new Request(MOD, "search_blog").add("category_id", categoryId)
					.add("count", count).add("max_id", maxId).add("key", key)
					.sendList(ModelBlog::new);
		}

		public ListData<SociaxItem> getDiggMeBlogList(int count, int maxId)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Likes on the user's blog posts, as comment items.
			return new Request(MOD, "digg_me").add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}

		public ListData<SociaxItem> getCommentMeBlogList(int count, int maxId)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "comment_me").add("count", count)
					.add("max_id", maxId).sendList(ModelComment::new);
		}

		public ListData<SociaxItem> getBlogList(int categoryId, int count,
				int maxId) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Cursor-paged within a category.
			return new Request(MOD, "blog_list").add("category_id", categoryId)
					.add("count", count).add("max_id", maxId)
					.sendList(ModelBlog::new);
		}

		public ListData<SociaxItem> getMyBlogList(int count, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "my_blog").add("count", count)
					.add("max_id", maxId).sendList(ModelBlog::new);
		}

		public ModelBlog getBlogDetail(int blogId) throws VerifyErrorException,
				ApiException, DataInvalidException {
			try {
				// The constructor can throw JSONException, which becomes DataInvalidException.
				return new ModelBlog(new Request(MOD, "blog_detail")
						.add("blog_id", blogId).sendObject());
			} catch (JSONException e) {
				throw new DataInvalidException(e.getMessage());
			}
		}
	}

	/**
	 * 频道。
	 * <pre>
	 * getChannelWeibo / getChannelFooter  Weibo/channels_timeline  channel_id, max_id -> [微博]
	 * changeFollow                        Channel/change_follow    channel_id, follow -> {status,msg,mag}
	 * </pre>
	 */
	public static class ChannelApi implements ApiChannel {

		@Override
		public ListData<SociaxItem> getChannelWeibo(String channelId, int maxId)
				throws ExceptionIllegalParameter, VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Channel timelines are served by the Weibo module, whose names come from ApiWeibo.
			return new Request(ApiWeibo.MOD_NAME, ApiWeibo.CHANNEL_TIMELINE)
					.add("channel_id", channelId).add("max_id", maxId)
					.sendList(ModelWeibo::new);
		}

		/**
		 * 频道的下一页，从 last（已显示的最后一条微博）往后。
		 */
		@Override
		public ListData<SociaxItem> getChannelFooter(int channelId,
				SociaxItem last) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// last must be a ModelWeibo; its weibo id is the cursor, so a null or non-weibo item
			// fails before any request is sent.
			return new Request(ApiWeibo.MOD_NAME, ApiWeibo.CHANNEL_TIMELINE)
					.add("channel_id", channelId)
					.add("max_id", ((ModelWeibo) last).getWeiboId())
					.sendList(ModelWeibo::new);
		}

		/**
		 * 关注（follow "1"）或取消关注（"0"）频道，返回 JSON 原文。
		 */
		@Override
		public ListData<SociaxItem> getAllChannel() throws VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Every channel; none at all is ListAreEmptyException.
			return new Request("Channel", "all_channel").sendList(ModelChannel::new);
		}

		@Override
		public ListData<SociaxItem> getFollowChannel()
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request("Channel", "follow_channel")
					.sendList(ModelChannel::new);
		}

		@Override
		public Object changeFollow(String channelId, String follow)
				throws ApiException {
			// follow is sent as text; the reply is returned raw.
			return new Request("Channel", "change_follow")
					.add("channel_id", channelId).add("follow", follow)
					.sendText();
		}
	}

	/**
	 * 签到。
	 * <pre>
	 * getCheckInfo  Checkin/get_check_info  -> {day,total_num,ischeck,userinfo:{experience,posent,levename,levenextName}}
	 * checkIn       Checkin/checkin         -> 同上（签到之后）；没签上时 ApiException(msg)
	 * </pre>
	 */
	public static class CheckinApi implements ApiCheckin {

		@Override
		public Object getCheckInfo() throws ApiException {
			// Raw text; the caller parses day, total and user info.
			return new Request("Checkin", "get_check_info").sendText();
		}

		@Override
		public Object checkIn() throws ApiException {
			String result = new Request("Checkin", "checkin").sendText();
			// 没签上（今天已签过等）时服务器答 {"status":0,"msg":...}
			try {
				// optInt defaults to 1, so only an explicit status 0 counts as failure. A reply
				// that is not an object throws JSONException, which becomes ApiException.
				if (new JSONObject(result).optInt("status", 1) == 0) {
					// The server's msg is used, or a fixed text when there is none.
					throw new ApiException(messageOf(result, "签到失败"));
				}
			} catch (JSONException e) {
				throw new ApiException(e.getMessage());
			}
			return result;
		}
	}

	/**
	 * 私信。
	 * <pre>
	 * getListId  Message/get_list_id  uid -> {list_id}
	 * reply      Message/reply        uid, list_id, content -> {status,msg}
	 * create     Message/create       uid, content -> {status,msg,list_id}
	 * inbox      Message/inbox        count -> [聊天]
	 * getListInfo Message/get_list_info list_id -> {status,title,room_type,memebrs,from_uid}
	 * </pre>
	 */
	public static class Message {

		private static final String MOD = "Message";

		/**
		 * 与 ta 的对话 id，没有对话时为 0。
		 */
		public int getListId(int uid) throws ApiException {
			// A missing list_id gives 0, which callers take as "no conversation yet".
			return intOf(new Request(MOD, "get_list_id").add("uid", uid),
					"list_id");
		}

		public boolean reply(int uid,
				com.sydatro.cangmin.sociax.modle.Message message)
				throws ApiException {
			// True only for status 1; the conversation id comes from the message.
			return intOf(new Request(MOD, "reply").add("uid", uid)
					.add("list_id", message.getListId())
					.add("content", message.getContent()), "status") == 1;
		}

		/**
		 * 对话中的私信，旧的在前：since_id 之后的，或 max_id 之前的 count 条，或最新的 count 条。
		 */
		public ListData<SociaxItem> show(int listId, int sinceId, int maxId,
				int count) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// All three cursors are always sent, and the server picks which one applies.
			return new Request(MOD, "show").add("list_id", listId)
					.add("since_id", sinceId).add("max_id", maxId)
					.add("count", count)
					.sendList(com.sydatro.cangmin.sociax.modle.Message::new);
		}

		/**
		 * 给 ta 发第一条私信，返回新对话的 id（失败为 0）。
		 */
		public int create(int uid, String content) throws ApiException {
			// Returns 0 when the reply has no list_id, which callers take as failure.
			return intOf(new Request(MOD, "create").add("uid", uid)
					.add("content", content), "list_id");
		}

		private int intOf(Request request, String key) throws ApiException {
			try {
				// A reply that is not an object throws JSONException, which becomes ApiException.
				// getInt also throws on a non-numeric value.
				JSONObject result = new JSONObject(request.sendText());
				return result.has(key) ? result.getInt(key) : 0;
			} catch (JSONException e) {
				throw new ApiException(e.getMessage());
			}
		}

		public ListData<SociaxItem> inbox(int count) throws VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Only a count is sent; there is no cursor.
			return new Request(MOD, "inbox").add("count", count)
					.sendList(ModelChatMessage::new);
		}

		/**
		 * 聊天（群聊或私聊）的名称、类型、成员和群主，返回 JSON 原文。
		 */
		public Object getListInfo(int listId) throws ApiException {
			// Raw text with the room's title, type and members.
			return new Request(MOD, "get_list_info").add("list_id", listId)
					.sendText();
		}
	}

	/**
	 * 系统通知。
	 * <pre>
	 * getSystemNotify  Notifytion/get_system_notify  count -> [通知]
	 * </pre>
	 */
	public static class NotifytionApi {

		/**
		 * count 为 0 时取全部，返回 JSON 原文。
		 */
		public Object getSystemNotify(int count) throws ApiException {
			// count is always sent, 0 included.
			return new Request("Notifytion", "get_system_notify")
					.add("count", count).sendText();
		}
	}

	/**
	 * 帮助里的问题。
	 * <pre>
	 * questionShow   Question/show            question_id -> 问题
	 * cateList       Question/cate_list       -> [分类]
	 * searchCate     Question/search_cate     key -> [分类]
	 * hotList        Question/hot_list        count, max_id -> [问题]
	 * search         Question/search          key, count, max_id -> [问题]
	 * cateQuestions  Question/cate_questions  cate_id, count, max_id -> [问题]
	 * </pre>
	 */
	public static class Questions {

		private static final String MOD = "Question";

		public ListData<SociaxItem> cateList() throws VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException {
			// Categories with no key; an empty list is ListAreEmptyException.
			return new Request(MOD, "cate_list").sendList(QuesCate::new);
		}

		public ListData<SociaxItem> searchCate(String key)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "search_cate").add("key", key)
					.sendList(QuesCate::new);
		}

		/**
		 * 热门问题，maxId 是上一页最后一个问题的 id。
		 */
		public ListData<SociaxItem> hotList(int count, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			// Cursor-paged by the last question's id.
			return new Request(MOD, "hot_list").add("count", count)
					.add("max_id", maxId).sendList(Question::new);
		}

		public ListData<SociaxItem> search(String key, int count, int maxId)
				throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "search").add("key", key)
					.add("count", count).add("max_id", maxId)
					.sendList(Question::new);
		}

		public ListData<SociaxItem> cateQuestions(int cateId, int count,
				int maxId) throws VerifyErrorException, ApiException,
				ListAreEmptyException, DataInvalidException {
			return new Request(MOD, "cate_questions").add("cate_id", cateId)
					.add("count", count).add("max_id", maxId)
					.sendList(Question::new);
		}

		public Question questionShow(int questionId) throws ApiException {
			// The reply must be an object. The constructor's JSONException becomes ApiException.
			String text = new Request(MOD, "show")
					.add("question_id", questionId).sendText();
			try {
				return new Question(new JSONObject(text));
			} catch (JSONException e) {
				throw new ApiException(e.getMessage());
			}
		}
	}

	/**
	 * 版本检查。
	 * <pre>
	 * getVersion  Upgrade/get_version  -> {version_code,version,download_url,content}
	 * </pre>
	 */
	public static class UpgradeApi {

		public ModelVersionInfo getVersion() throws ApiException {
			// The reply must be an object; anything else becomes ApiException, and a 401 does too.
			String text = new Request("Upgrade", "get_version").sendText();
			try {
				return new ModelVersionInfo(new JSONObject(text));
			} catch (JSONException e) {
				throw new ApiException(e.getMessage());
			}
		}
	}
}
