/*
 * Routes taps on weibo items to detail and forward pages. showWeiboDetailsBySort chooses the
 * long-weibo detail page, the plain detail page, or, for comment models, the detail page of the
 * comment's parent weibo. The two forward methods open either ActivityCreateWeibo for a result or
 * ActivityCreatePost through the application object. Each method passes the model as a
 * serializable extra and returns early on a null model; all but showLongWeiboTransportPage also
 * return when isStopClick is set.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreatePost;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityLongWeiboDetail;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;

public class CMEvent {
	/**
	 * Starts false; when true, every method except showLongWeiboTransportPage returns without
	 * navigating.
	 */
	private boolean isStopClick = false;
	
	/**
	 * 根据微博类型跳转到不同的页面,只适用与普通微博及长微博页面
	 * @param context							当前页面
	 * @param md								微博model
	 * @param isToComment						是否跳转至评论栏
	 */
	public void showWeiboDetailsBySort(Context context,ModelWeibo md,boolean isToComment){
		if(md == null || isStopClick){
			CMLog.v("wztest CMEvent show showWeiboDetailsBySort md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showWeiboDetailsBySort weiboid="+md.getWeiboId());
		// The long-weibo check comes first, so a comment model whose isLongWeibo is true opens the
		// long page with the comment itself rather than its parent weibo.
		if(md.isLongWeibo()){
			showLongWeiboDetail(context,md,isToComment);
		}else if(md instanceof ModelComment){
			// 评论数据特殊处理
			showWeiboDetailOnly(context, ((ModelComment)md).getWeibo(), isToComment);
		} else {
			showWeiboDetailOnly(context,md,isToComment);
		}
	}
	
	/**
	 * 只针对普通微博,而不是长微博
	 * @param context
	 * @param md
	 * @param isToComment
	 */
	private void showWeiboDetailOnly(Context context,ModelWeibo md,boolean isToComment){
		// A ModelComment whose getWeibo returns null ends here.
		if(md == null || isStopClick){
			CMLog.v("wztest CMEvent show showWeiboDetailOnly md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showWeiboDetailOnly weiboid="+md.getWeiboId());
		// A deleted flag of 1 only shows a toast; the detail page still opens.
		if(md.getIsDel() == 1) {
		    CMToast.showToast(context, "原微博已删除");
		}
		// The detail activity receives the model under "weibo" and the jump-to-comments flag under
		// "isComment".
		Bundle bd = new Bundle();
		bd.putBoolean("isComment", isToComment);
		bd.putSerializable("weibo", md);
		Intent intent = new Intent(context, ActivityWeiboDetail.class);
		intent.putExtras(bd);
		context.startActivity(intent);
	}
	
	/**
	 * 普通微博转发跳转
	 * @param context				当前页面
	 * @param md					微博model
	 */
	public void showWeiboTransportPage(Context context,ModelWeibo md){
		if(md == null || isStopClick){
			CMLog.v("wztest CMEvent show showWeiboTransportPage md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showWeiboTransportPage longweiboid="+md.getWeiboId());
		// The context is cast to Activity, so it must be one; 200 serves both as the "type" extra
		// and as the request code that comes back to onActivityResult.
		Intent transIntent = new Intent(context, ActivityCreateWeibo.class);
	    transIntent.putExtra("weibo", md);
	    transIntent.putExtra("type", 200);
        ((Activity) context).startActivityForResult(transIntent, 200);
	}
	
	/**
	 * 长微博详情
	 * @param context				当前页面
	 * @param md					微博model
	 * @param isToComment			是否直接跳转至评论栏
	 */
	public void showLongWeiboDetail(Context context,ModelWeibo md,boolean isToComment){
		if(md == null || isStopClick){
			CMLog.v("wztest CMEvent show showLongWeiboDetail md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showLongWeiboDetail longweiboid="+md.getWeiboId());
		Bundle bd = new Bundle();
		 // A null, empty or literal "null" title counts as a deleted post: only a toast is shown
		 // and nothing opens.
		 if(md.getTitle() == null || md.getTitle().equals("null")
		            || md.getTitle().equals("") || md.getTitle().equals(null)) {
		       CMToast.showToast(context, "原帖已删除");
		  } else {
	       // The long page gets the model's app row id as post_id, together with the model and the
	       // comment flag.
	       bd.putInt("post_id", md.getAppRowId());
	       bd.putSerializable("weibo", md);
	       bd.putBoolean("isComment", isToComment);
	        Intent intent = new Intent(context, ActivityLongWeiboDetail.class);
	        intent.putExtras(bd);
	        context.startActivity(intent);
	    }
		
	}
	
	/**
	 * 长微博转发跳转
	 * @param context				当前页面
	 * @param md					微博model
	 */
	public void showLongWeiboTransportPage(Context context,ModelWeibo md){
		// Unlike the other entry points, this one does not check isStopClick.
		if(md == null ){
			CMLog.v("wztest CMEvent show showLongWeiboTransportPage md==null||isStopClick");
			return;
		}
		CMLog.v("wztest CMEvent show showLongWeiboTransportPage longweiboid="+md.getWeiboId());
        // Same deleted-post rule as in showLongWeiboDetail.
        if(md.getTitle() == null || md.getTitle().equals("null")
            || md.getTitle().equals("") || md.getTitle().equals(null)) {
        	CMToast.showToast(context, "原帖已删除");
        } else {
            // Only the post id is set on the ModelPost; the application context must be Thinksns
            // and context must be an Activity for the casts below.
            ModelPost p = new ModelPost();
            p.setPost_id(md.getAppRowId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("post", p);
            bundle.putSerializable("weibo", md);
            bundle.putInt("type", ActivityCreatePost.TYPE_TRANSPOND);
            Thinksns app = (Thinksns) context.getApplicationContext();
            app.startActivity((Activity) context, ActivityCreatePost.class, bundle);
        }
	}
}
