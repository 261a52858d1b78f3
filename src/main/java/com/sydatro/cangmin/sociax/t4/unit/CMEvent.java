/*
 * Opens weibo-related screens from a Context: the detail page, the long-weibo detail page, the
 * forward page and the long-weibo forward page. showWeiboDetailsBySort chooses between them. Long
 * weibos go to LongWeiboDetail, comments are swapped for their weibo, and the rest open
 * ActivityWeiboDetail. Each method returns early on a null model, and all but
 * showLongWeiboTransportPage also return when isStopClick is true. Models travel as Serializable
 * extras under "weibo".
 */
package com.sydatro.cangmin.sociax.t4.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.t4.LongWeiboDetail;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.weiba.ActivityCreatePost;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.t4.model.ModelComment;
import com.sydatro.cangmin.sociax.t4.model.ModelPost;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;

public class CMEvent {

	/**
	 * When true, most navigation methods below return without opening anything.
	 */
	private boolean isStopClick = false;

	/**
	 * 根据类型跳转到微博详情或长微博详情
	 * 
	 * @param context
	 * @param md
	 *            ModelWeibo || ModelComment
	 * @param isToComment
	 *            是否跳转到评论
	 */
	public void showWeiboDetailsBySort(Context context, ModelWeibo md,
			boolean isToComment) {
		if (md == null || isStopClick) {
			CMLog.v("wztest CMEvent show showWeiboDetailsBySort md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showWeiboDetailsBySort weiboid="
				+ md.getWeiboId());
		// The long check runs first, so a long ModelComment goes to the long detail page as the
		// comment itself, not its weibo.
		if (md.isLongWeibo()) {
			showLongWeiboDetail(context, md, isToComment);
		} else if (md instanceof ModelComment) {
			// A comment is replaced by the weibo from getWeibo, so the detail page shows that
			// weibo.
			showWeiboDetailOnly(context, ((ModelComment) md).getWeibo(),
					isToComment);
		} else {
			showWeiboDetailOnly(context, md, isToComment);
		}
	}

	/**
	 * 跳转到微博详情页
	 * 
	 * @param context
	 * @param md
	 *            maybe ModelWeibo or ModelComment
	 * @param isToComment
	 *            是否跳转到评论
	 */
	private void showWeiboDetailOnly(Context context, ModelWeibo md,
			boolean isToComment) {
		if (md == null || isStopClick) {
			CMLog.v("wztest CMEvent show showWeiboDetailOnly md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showWeiboDetailOnly weiboid="
				+ md.getWeiboId());
		// A deleted weibo (isDel equal to 1) shows a toast, and the detail page is still opened
		// afterwards.
		if (md.getIsDel() == 1) {
			CMToast.showToast(context, "原微博已删除");
		}
		Bundle bd = new Bundle();
		bd.putBoolean("isComment", isToComment);
		bd.putSerializable("weibo", md);
		Intent intent = new Intent(context, ActivityWeiboDetail.class);
		intent.putExtras(bd);
		context.startActivity(intent);
	}

	/**
	 * 显示微博的转发
	 * 
	 * @param context
	 * @param md
	 */
	public void showWeiboTransportPage(Context context, ModelWeibo md) {
		if (md == null || isStopClick) {
			CMLog.v("wztest CMEvent show showWeiboTransportPage md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showWeiboTransportPage longweiboid="
				+ md.getWeiboId());
		Intent transIntent = new Intent(context, ActivityCreateWeibo.class);
		transIntent.putExtra("weibo", md);
		// The "type" extra and the request code are both 200, so the calling Activity's
		// onActivityResult sees code 200. The cast below throws if the context is not an Activity.
		transIntent.putExtra("type", 200);
		((Activity) context).startActivityForResult(transIntent,
				200);
	}

	/**
	 * 显示长微博详情
	 * 
	 * @param context
	 * @param md
	 *            长微博
	 */
	public void showLongWeiboDetail(Context context, ModelWeibo md,
			boolean isToComment) {
		if (md == null || isStopClick) {
			CMLog.v("wztest CMEvent show showLongWeiboDetail md==null||isStopClick");
			return;

		}
		CMLog.v("wztest CMEvent show showLongWeiboDetail longweiboid="
				+ md.getWeiboId());
		Bundle bd = new Bundle();
		// A null title, the literal text "null" or an empty title counts as a deleted post, which
		// only shows a toast.
		if (md.getTitle() == null || md.getTitle().equals("null")
				|| md.getTitle().equals("") || md.getTitle().equals(null)) {
			CMToast.showToast(context, "原帖已删除");
		} else {
			// getAppRowId supplies the post id that the long-weibo page reads as "post_id".
			bd.putInt("post_id", md.getAppRowId());
			bd.putSerializable("weibo", md);
			bd.putBoolean("isComment", isToComment);
			Intent intent = new Intent(context, LongWeiboDetail.class);
			intent.putExtras(bd);
			context.startActivity(intent);
		}
	}

	/**
	 * 长微博转发
	 * 
	 * @param context
	 * @param md
	 */
	public void showLongWeiboTransportPage(Context context, ModelWeibo md) {
		// Unlike the other methods, this one does not check isStopClick.
		if (md == null) {
			CMLog.v("wztest CMEvent show showLongWeiboTransportPage md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showLongWeiboTransportPage longweiboid="
				+ md.getWeiboId());
		if (md.getTitle() == null || md.getTitle().equals("null")
				|| md.getTitle().equals("") || md.getTitle().equals(null))
			CMToast.showToast(context, "原帖已删除");
		else {
			// Only the post id is set on the new ModelPost; it is passed along with the weibo and
			// type 172.
			ModelPost mPost = new ModelPost();
			mPost.setPost_id(md.getAppRowId());
			Bundle bdBundle = new Bundle();
			bdBundle.putSerializable("post", mPost);
			bdBundle.putSerializable("weibo", md);
			bdBundle.putInt("type", 172);
			// The launch goes through the application's startActivity, which needs the context to
			// be an Activity whose application is Thinksns.
			Thinksns app = (Thinksns) context.getApplicationContext();
			app.startActivity((Activity) context, ActivityCreatePost.class,
					bdBundle);
		}
	}
}
