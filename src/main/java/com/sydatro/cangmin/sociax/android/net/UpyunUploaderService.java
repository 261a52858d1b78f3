/*
 * Uploads the given files one by one on a background thread through Api.upload and builds one
 * WeiboUploadImage per file from each reply. Results become visible only after every file
 * succeeds, and the optional Message is sent after success and after failure alike.
 */
package com.sydatro.cangmin.sociax.android.net;

import android.content.Context;
import android.os.Message;

import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.non_proguard_class.WeiboUploadImage;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.FormFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台上传图片，每张一个请求（原先传到又拍云，现在传到接口服务器的 Upload/upload）。
 * 上传完后 getUploadStatus() 为 true，getUploadImageList() 是各图保存后的信息，发布、认证时交给接口。
 * 构造时给了 Message 的，结束时把它发出去：obj 是最后一张图在服务器上的路径，失败时为 null。
 */
public class UpyunUploaderService {

	private static final String TAG = "UpyunUploaderService";

	private final FormFile[] files;
	private final Message done;
	private WeiboUploadImage[] uploadImageList;
	/**
	 * Written by the upload thread and read from other threads, so volatile makes the final true
	 * visible to callers.
	 */
	private volatile boolean uploadStatus = false;

	public UpyunUploaderService(Context context, FormFile[] files) {
		this(context, files, null);
	}

	public UpyunUploaderService(Context context, FormFile[] files, Message done) {
		this.files = files;
		this.done = done;
	}

	/**
	 * 开一个线程上传，立即返回。
	 */
	public void runUploadTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload();
			}
		}).start();
	}

	private void upload() {
		// Filled locally and published only at the end, so a failure on any file leaves
		// getUploadImageList null rather than partly filled. With zero files the loop is skipped,
		// the status becomes true and the list is empty.
		WeiboUploadImage[] images = new WeiboUploadImage[files.length];
		String path = null;
		try {
			for (int i = 0; i < files.length; i++) {
				JSONObject result = Api.upload(files[i]);
				if (result.getInt("status") != 1) {
					throw new ApiException(result.optString("msg"));
				}
				WeiboUploadImage image = new WeiboUploadImage(
						result.getString("save_name"),
						result.getString("extension"),
						result.getString("save_path"),
						result.getString("height"), result.getString("width"));
				image.hash = result.getString("hash");
				image.imageOrigName = files[i].getFileName();
				images[i] = image;
				// Overwritten on every pass, so only the last file's path reaches the Message.
				path = result.getString("path");
			}
			uploadImageList = images;
			uploadStatus = true;
		} catch (ApiException e) {
			CMLog.e(TAG, "upload failed: " + e.getMessage());
			// Cleared even when earlier files went up, so the receiver sees null for any failure.
			path = null;
		} catch (VerifyErrorException e) {
			CMLog.e(TAG, "upload failed: " + e.getMessage());
			path = null;
		} catch (DataInvalidException e) {
			CMLog.e(TAG, "upload failed: " + e.getMessage());
			path = null;
		} catch (JSONException e) {
			CMLog.e(TAG, "upload failed: " + e.getMessage());
			path = null;
		}
		if (done != null) {
			done.obj = path;
			// Runs on the upload thread; sendToTarget hands the message to its Handler, which
			// processes it on that Handler's own thread.
			done.sendToTarget();
		}
	}

	/**
	 * 是否已全部上传成功
	 */
	public boolean getUploadStatus() {
		return uploadStatus;
	}

	/**
	 * 上传后的图片信息，上传完成前为 null
	 */
	public WeiboUploadImage[] getUploadImageList() {
		return uploadImageList;
	}
}
