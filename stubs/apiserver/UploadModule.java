// Stand-in for the API server's Upload module (mod=Upload): files kept in a temp folder and served back under /data/upload/.
package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * register_face  files: file -> {status,msg,data:{picurl,picwidth,picheight}} (no login needed)
 * upload_file    upload_type ("image"|"voice"), files: file -> image [{attach_id,image_url,image_width,image_height}],
 *                voice {attach_id,voice_url}
 * upload         files: one part of any name -> {status,msg,attach_id,save_path,save_name,extension,hash,width,height,path,url}
 * </pre>
 */
public class UploadModule implements Module {

	private final Store store = Store.get();

	@Override
	public Object handle(String act, Request req) throws Exception {
		switch (act == null ? "" : act) {
		case "register_face":
			return registerFace(req);
		case "upload_file":
			req.me();
			return uploadFile(req);
		case "upload":
			req.me();
			return upload(req);
		default:
			return null;
		}
	}

	/** The part named name, else the first file part, else null. */
	static Request.Part part(Request req, String name) {
		Request.Part part = req.files.get(name);
		if (part == null && !req.files.isEmpty()) {
			part = req.files.values().iterator().next();
		}
		return part;
	}

	private Object registerFace(Request req) throws Exception {
		Request.Part part = part(req, "file");
		if (part == null) {
			return ApiServer.fail("请选择头像");
		}
		Store.Upload u = store.saveUpload(part, req.host);
		JSONObject data = new JSONObject();
		data.put("picurl", u.url);
		data.put("picwidth", String.valueOf(u.width));
		data.put("picheight", String.valueOf(u.height));
		return Store.ok("上传成功").put("data", data);
	}

	private Object uploadFile(Request req) throws Exception {
		Request.Part part = part(req, "file");
		if (part == null) {
			return ApiServer.fail("请选择文件");
		}
		Store.Upload u = store.saveUpload(part, req.host);
		if ("voice".equals(req.get("upload_type"))) {
			return new JSONObject().put("attach_id", u.id).put("voice_url", u.url);
		}
		return new JSONArray().put(new JSONObject().put("attach_id", u.id).put("image_url", u.url)
				.put("image_width", u.width).put("image_height", u.height));
	}

	private Object upload(Request req) throws Exception {
		Request.Part part = part(req, "pic");
		if (part == null) {
			return ApiServer.fail("请选择文件");
		}
		Store.Upload u = store.saveUpload(part, req.host);
		JSONObject o = Store.ok("上传成功");
		o.put("attach_id", u.id);
		o.put("save_path", u.savePath);
		o.put("save_name", u.saveName);
		o.put("extension", u.extension);
		o.put("orig_name", u.origName);
		o.put("hash", u.hash);
		o.put("width", u.width);
		o.put("height", u.height);
		o.put("path", "/" + u.savePath + u.saveName);
		o.put("url", u.url);
		return o;
	}
}
