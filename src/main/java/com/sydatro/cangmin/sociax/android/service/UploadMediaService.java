/*
 * Posts a video share in the background. On bind, the service reads the "weibo" extra and the
 * static video and cover paths of ActivityCreateWeibo, then starts itself so that it outlives the
 * unbinding page. The upload runs on its own thread, and the outcome is posted to the main thread.
 * There the service shows a toast, clears the paths on success and stops itself. Each onBind
 * starts one upload.
 */
package com.sydatro.cangmin.sociax.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.FormFile;

import java.io.File;
import java.io.FileInputStream;

/**
 * 在后台发布视频分享。发分享页绑定它时给出 "weibo"（文字、标签、位置都已填好），视频文件和封面
 * 取 ActivityCreateWeibo.str_videoPath / str_videoImgPath。发分享页随即关闭，所以服务先把自己
 * 启动起来，传完再停。结果用 Toast 提示。
 */
public class UploadMediaService extends Service {
	private static final String TAG = "UploadMediaService";

	/**
	 * The binder only gives the caller this instance; the upload does not depend on it.
	 */
	private final IBinder binder = new LocalBinder();
	/**
	 * The handler is bound to the main looper, so the toast and stopSelf run on the UI thread
	 * whichever thread posts to it.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public class LocalBinder extends Binder {
		public UploadMediaService getService() {
			return UploadMediaService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// 发分享页关闭时会解除绑定，自己启动才能传完
		startService(new Intent(this, UploadMediaService.class));
		ModelWeibo weibo = (ModelWeibo) intent.getSerializableExtra("weibo");
		// The static paths are read once, here. Changes made after binding do not affect this
		// upload.
		upload(weibo, ActivityCreateWeibo.str_videoPath,
				ActivityCreateWeibo.str_videoImgPath);
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With NOT_STICKY, a service killed with its process is not restarted, so an interrupted
		// upload is not resumed.
		return START_NOT_STICKY;
	}

	private void upload(final ModelWeibo weibo, final String videoPath,
			final String imagePath) {
		// The network call runs off the main thread; only its result is handed back through
		// uiHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					File video = new File(videoPath);
					File image = new File(imagePath);
					FormFile[] files = {
							new FormFile(new FileInputStream(video),
									video.getName(), "video",
									"application/octet-stream"),
							new FormFile(new FileInputStream(image),
									image.getName(), "pic",
									"application/octet-stream") };
					ModelBackMessage back = ((Thinksns) getApplication())
							.getStatuses().createVideoWeibo(weibo, files);
					// A null reply or a status below 1 counts as failure; a status of 0 therefore
					// shows "视频发布失败".
					success = back != null && back.getStatus() >= 1;
				} catch (Exception e) {
					CMLog.e(TAG, "upload video: " + e);
				}
				final boolean result = success;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result) {
							// The paths are cleared only after success, so after a failure they
							// still point at the files.
							ActivityCreateWeibo.str_videoPath = null;
							ActivityCreateWeibo.str_videoImgPath = null;
						}
						CMToast.showToast(getApplicationContext(),
								result ? "视频发布成功" : "视频发布失败");
						// This ends the started state taken in onBind, so the service can be
						// destroyed once nothing is bound.
						stopSelf();
					}
				});
			}
		}).start();
	}
}
