/*
 * Decodes a chat image message's thumbnail on a background thread, shows it in an ImageView and
 * makes the view open the full image when tapped. execute needs seven arguments in a fixed order:
 * thumbnail path, local full-size path, remote path, chat type, ImageView, Activity and EMMessage,
 * because doInBackground casts them by position. On success the bitmap is also put in the image
 * loader's memory cache under the thumbnail path. On failure, a message whose status is FAIL is
 * fetched again when the network is on.
 */
package com.sydatro.cangmin.sociax.android.huanxin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.unit.CMLog;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView iv = null;
	String localFullSizePath = null;
	String thumbnailPath = null;
	String remotePath = null;
	Activity activity;
	EMMessage message = null;
	EMMessage.ChatType chatType;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		chatType = (EMMessage.ChatType) args[3];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];

		File file = new File(thumbnailPath);
		Bitmap bitmap = null;
		if (file.exists()) {
			CMLog.v("wztest","file.exists()");
			// Both decodes are scaled to at most 160 by 160 pixels.
			bitmap = ImageUtils.decodeScaleImage(thumbnailPath, 160,160);
		} else {
			CMLog.d("###","file not exists()");
			// Only sent messages fall back to the local full-size file; a received message without
			// a thumbnail yields null.
			if (message.direct==EMMessage.Direct.SEND) {
				bitmap = ImageUtils.decodeScaleImage(localFullSizePath, 160,160);
			}
			
		}
		return bitmap;
	}

	protected void onPostExecute(Bitmap image) {
		if (image != null) {
			iv.setImageBitmap(image);
			ImageLoader.getInstance().getMemoryCache().put(thumbnailPath, image);
			iv.setClickable(true);
			iv.setTag(thumbnailPath);
			iv.setOnClickListener(new View.OnClickListener() {
				private Intent intent;

				@Override
				public void onClick(View v) {
					
					if (thumbnailPath != null) {
						intent = new Intent(activity, ShowBigImage.class);
						File file = new File(localFullSizePath);
						// Prefers a URI for the local full-size file; otherwise it passes the
						// remote path. In both cases it adds the secret from the image body, and
						// the cast requires an ImageMessageBody.
						if (file.exists()) {
							Uri uri = Uri.fromFile(file);
							intent.putExtra("uri", uri);
						} else {
							intent.putExtra("remotepath", remotePath);
						}
						ImageMessageBody imageBody = (ImageMessageBody) message
								.getBody();
						intent.putExtra(
								"secret",imageBody.getSecret());
						activity.startActivity(intent);
					}
				}
			});

		} else {
			
			// A null bitmap triggers a refetch on a new thread only when the message failed and
			// the network is on; otherwise the view is left unchanged.
			if (message.status==EMMessage.Status.FAIL && ((Thinksns)activity.getApplicationContext()).isNetWorkOn()) {	
				new Thread(new Runnable() {
					public void run() {	
							EMChatManager.getInstance().asyncFetchMessage(message);
					}
				}).start();
			}	
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
