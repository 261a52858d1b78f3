/*
 * Base class for the Append binders. It holds the context, a UnitSociax helper built on that
 * context, and the application's shared image loader, and gives subclasses small wrappers for
 * avatars, images and group icons. The constructor casts getApplicationContext() to Thinksns, so
 * the context must belong to that application.
 */
package com.sydatro.cangmin.sociax.android.data;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModleUserGroup;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class AppendSociax {
	protected Context context;  
	protected UnitSociax uint;
	protected CangminImageLoader imageLoader;

	
	
	public AppendSociax(Context context) {
		
		this.context=context;
		this.uint =new UnitSociax(context);
		this.imageLoader = ((Thinksns) context.getApplicationContext())
				.getImageLoader();
	}


	/**
	 * Logs the reason three times at error level under one fixed tag.
	 */
	protected void err(String info) {
		CMLog.e("append soicax err", "stop append by : "+info);
		CMLog.e("append soicax err", "stop append by : "+info);
		CMLog.e("append soicax err", "stop append by : "+info);
	}
	
	/**
	 * Passes mBusy straight through as DisplayUserHeader's third argument.
	 */
	protected void dsUFace(String url,ImageView iv,boolean mBusy){
		imageLoader.DisplayUserHeader(url, iv, mBusy);
	}
	
	protected void displayImage(String url,ImageView iv,boolean mBusy){
		imageLoader.DisplayImage(url, iv, mBusy);
	}
	
	
	/**
	 * Clears the layout before adding, so repeated calls on a reused view do not stack icons.
	 * ugroup must be non-null. Any exception while building one icon, such as a name shorter than
	 * four characters, skips only that icon.
	 */
	protected void disPlayUserGroup(ListData<ModleUserGroup> ugroup,LinearLayout  ll_user_group){
		ll_user_group.removeAllViews();
		for (int i = 0; i < ugroup.size(); i++) {
			try {
				ImageView smView = new ImageView(context);

				smView.setImageResource(uint.getResId(ugroup.get(i).getUser_group_icon()
						.substring(0, 4), "drawable"));
				smView.setScaleType(ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
				lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
				smView.setLayoutParams(lp);
				
				
				
				ll_user_group.addView(smView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
}
