/*
 * Fills the views of one forum post from a ModelPost, for three screens: a list row, a post detail
 * header, and a long-weibo header whose body goes into a WebView. initHolder runs first on the
 * inflated layout and collects its views into a HolderSociax, which the three append methods then
 * fill. Each append method loads the avatar through the image loader inherited from AppendSociax
 * and makes a tap on the avatar open ActivityUserInfo_2 with the author's uid. Each also rebuilds
 * the group-icon row and the top/digest badge row, and writes the reply and read counts. The
 * context, the UnitSociax helper (uint) and imageLoader all come from the AppendSociax
 * constructor.
 */
package com.sydatro.cangmin.sociax.android.data;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelDiggInfo;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModleUserGroup;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.FragmentLongWeiboDetail;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * One instance can serve many recycled rows: the icon rows it rebuilds are cleared before they are
 * refilled, so a reused view does not keep the previous post's icons.
 */
public class AppendPost extends AppendSociax {
	CangminImageLoader imgloader;
	/**
	 * Only the two-argument constructor sets this; with the one-argument constructor it stays
	 * null.
	 */
	AdapterSociaxList adapter;
	
	/**
	 * getApplicationContext() must return the Thinksns application object, or the cast throws
	 * ClassCastException; the superclass constructor makes the same cast.
	 */
	public AppendPost(Context context) {
		super(context);
		this.context=context;
		imgloader=((Thinksns) context.getApplicationContext()).getImageLoader();
	}
	
	public AppendPost(Context context,AdapterSociaxList adapter) {
		super(context);
		this.context=context;
		this.adapter=adapter;
		imgloader=((Thinksns) context.getApplicationContext()).getImageLoader();
	}


	
	/**
	 * Each view is found by id in the given layout, and a view missing from that layout stays null
	 * in the holder. That is why the append methods test tv_post_comment, tv_post_read,
	 * tv_all_comment and ll_digg for null before using them.
	 */
	public HolderSociax initHolder(View convertView){
		HolderSociax holder=new HolderSociax();
		holder.tv_post_ctime=(TextView) convertView
				.findViewById(R.id.tv_post_time);
		holder.tv_post_info = (TextView) convertView
				.findViewById(R.id.tv_post_des);
		holder.tv_post_title=(TextView) convertView
				.findViewById(R.id.tv_post_title);
		holder.img_posts_user = (ImageView) convertView
				.findViewById(R.id.img_post_user_header);
		holder.tv_post_uname = (TextView) convertView
				.findViewById(R.id.tv_post_user_name);
		holder.tv_post_comment=(TextView) convertView
				.findViewById(R.id.tv_post_comment);
		
		
		holder.tv_post_read=(TextView) convertView
				.findViewById(R.id.tv_post_read);
		holder.ll_user_group=(LinearLayout) convertView.findViewById(R.id.ll_user_group);
		holder.wb_content=(WebView) convertView.findViewById(R.id.wv_content);
		holder.tl_imgs=(TableLayout) convertView.findViewById(R.id.tl_imgs);
		holder.ll_digg=(LinearLayout) convertView.findViewById(R.id.ll_digg);
		holder.llPostTopOrDig=(LinearLayout) convertView.findViewById(R.id.ll_post_top_or_dig);
		
		holder.circle_btn=(TextView) convertView.findViewById(R.id.circle_btn);
		holder.tv_all_comment=(TextView) convertView.findViewById(R.id.tv_all_comment);
		
		
		return holder;
	}
	
	
	/**
	 * Binds a list row. A null post gets a short toast and, when the context is a
	 * ThinksnsAbscractActivity, closes that activity through finishByErrReportBugly; it then
	 * returns without touching the holder. post.getUser() and post.getDigest() must be non-null,
	 * since both are dereferenced without checks.
	 */
	public void appendPostListData(HolderSociax holder,ModelPost post, boolean mBusy) {
		if (post == null)
			{

				Toast.makeText(context, "数据错误:231", Toast.LENGTH_SHORT).show();
				if(context instanceof ThinksnsAbscractActivity){
					
					((ThinksnsAbscractActivity) context).finishByErrReportBugly("拼接帖子列表错误");
				}
				return;
			}
		
		// The placeholder is set before the load starts, so a recycled row shows the default face
		// rather than the previous user's until the loader delivers the new image.
		holder.img_posts_user.setImageResource(R.drawable.default_user_small);

		// The two branches differ only in the third argument, which is simply mBusy passed to
		// DisplayImage.
		if (!mBusy) {
			imageLoader.DisplayImage(post.getUface(),
					holder.img_posts_user, false);
		} else {
			imageLoader.DisplayImage(post.getUface(),
					holder.img_posts_user, true);
		}

		// The user is stored on the view under R.id.tag_user, and the listener reads it back from
		// the clicked view. The click therefore always opens the user last bound to that view.
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
		holder.img_posts_user.setTag(R.id.tag_user, post.getUser());
		holder.img_posts_user.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ActivityUserInfo_2.class);
				intent.putExtra("uid",
						((ModelUser) v.getTag(R.id.tag_user)).getUid());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		
		
		// Relative time from TimeHelper, a space, then the post's source text.
		holder.tv_post_ctime.setText(TimeHelper.friendlyTime(post.getPost_time()) +  " " + post.getFrom());
		holder.tv_post_uname.setText(post.getUser().getUserName());
		
		// With no group list the row is hidden; otherwise it is cleared and refilled with one icon
		// per group.
		if (post.getUser().getUserGroup() != null) {

			ListData<ModleUserGroup> ugroup = post.getUser().getUserGroup();

			holder.ll_user_group.removeAllViews();
			for (int i = 0; i < ugroup.size(); i++) {
				try {
					ImageView smView = new ImageView(context);

					// The icon name is cut to its first four characters and resolved as a drawable
					// resource name. A name shorter than four characters throws
					// StringIndexOutOfBoundsException, which the catch below absorbs, so that
					// group gets no icon and the loop goes on.
					smView.setImageResource(uint.getResId(ugroup.get(i).getUser_group_icon()
							.substring(0, 4), "drawable"));
					smView.setScaleType(ScaleType.CENTER_INSIDE);
					// Each icon is a 20dp square with 5dp top and bottom margins and a 10dp right
					// margin, all converted to pixels for the device density.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
					lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
					smView.setLayoutParams(lp);
					
					
					
					holder.ll_user_group.addView(smView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			holder.ll_user_group.setVisibility(View.VISIBLE);
		}else{
			holder.ll_user_group.setVisibility(View.GONE);
		}
		
		
		// The badge row shows when top is 1 or digest is "1". When both hold, the top badge is
		// added before the digest badge, and the row is cleared first so badges never pile up on a
		// reused row.
		if(post.getTop()==1||(post.getDigest().equals("1"))){
			holder.llPostTopOrDig.removeAllViews();
			holder.llPostTopOrDig.setVisibility(View.VISIBLE);
			if(post.getTop()==1){
				ImageView smView = new ImageView(context);
				smView.setImageResource(R.drawable.tv_post_top);
				smView.setScaleType(ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
				lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
				smView.setLayoutParams(lp);
				holder.llPostTopOrDig.addView(smView);
			}
			
			if((post.getDigest().equals("1"))){
				ImageView smView = new ImageView(context);
				smView.setImageResource(R.drawable.tv_post_digest);
				smView.setScaleType(ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
				lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
				smView.setLayoutParams(lp);
				holder.llPostTopOrDig.addView(smView);
			}
			
			
		}else{
			holder.llPostTopOrDig.setVisibility(View.GONE);
		}
		
		
		// The list shows the title inside 【】 brackets, while the header methods show the bare
		// title.
		holder.tv_post_title.setText("【" + post.getTitle() + "】");

	
		// Null or empty content collapses the description view with GONE, so it takes no space in
		// the row.
		if(post.getContent()!=null&&!post.getContent().equals("")){
			holder.tv_post_info.setText(UnitSociax.showContentLintView(context,post.getContent()));
			holder.tv_post_info.setVisibility(View.VISIBLE);

		}else{
			holder.tv_post_info.setVisibility(View.GONE);
		}
		
		

		// Caps the image count at three: five images give 3, two give 2, and zero gives 0.
		int imgShowCount = 0;
		if (post.getImg().length() <= 3) {
			imgShowCount = post.getImg().length();
		} else {
			imgShowCount = 3;
		}

		// display image
		if (post.getImg() != null && post.getImg().length() > 0) {
			// Copies up to imgShowCount image entries as strings; if one get throws, the loop
			// stops and the remaining slots stay null. This method only changes the visibility of
			// tl_imgs and adds no views to it.
			String urls[] = new String[imgShowCount];

			for (int i = 0; i < imgShowCount; i++) {
				try {
					urls[i] = post.getImg().get(i).toString();
				} catch (Exception e) {
					break;
				}
			}

			 holder.tl_imgs.setVisibility(View.VISIBLE);

		} else {
			holder.tl_imgs.setVisibility(View.GONE);
		}

		// Digg users are appended only for a non-empty list; with an empty or null list, ll_digg
		// is left as it was.
		if (holder.ll_digg != null && post.getDiggInfoList() != null&&post.getDiggInfoList().size()>0) {
			ListData<ModelDiggInfo> diggList = post.getDiggInfoList();
			uint.appendDiggUser(holder.ll_digg, diggList);

		}
		if (holder.tv_post_comment != null) {
			// The "" + count turns the number into a String; setText(int) would instead treat the
			// int as a string resource id.
			holder.tv_post_comment.setText("" + post.getReply_count());
		}
		if (holder.tv_all_comment != null) {
			// Shows the reply count inside the label's parentheses, for example 12 gives 回复(12).
			holder.tv_all_comment.setText("回复("+post.getReply_count()+")");
		}
		
		if (holder.tv_post_read != null) {
			holder.tv_post_read.setText("" + post.getRead_count());
		}

	}

	/**
	 * Binds the post detail header. A null post or holder is logged and nothing is changed.
	 * tv_post_uname, ll_user_group, llPostTopOrDig, tv_post_title, wb_content and circle_btn are
	 * used without null checks, so the header layout must contain them. post.getUser() must be
	 * non-null for the name line even though the avatar block checks it.
	 */
	public void appendPostHeaderData(HolderSociax holder,
			ModelPost post, boolean mBusy) {
	
		if (post == null || holder == null) {
			CMLog.v("AppendPost appendPostHeaderData",
					"stop by post==null || holder==null");
			return;
		}
		
		
		
		
		// The avatar is bound only when both the image view and the user exist; otherwise an error
		// is logged and binding goes on with the next fields.
		if ( holder.img_posts_user != null && post.getUser() != null) {
			holder.img_posts_user.setImageResource(R.drawable.default_user_small);

			if (!mBusy) {
				imageLoader.DisplayImage(post.getUface(),
						holder.img_posts_user, false);
			} else {
				imageLoader.DisplayImage(post.getUface(),
						holder.img_posts_user, true);
			}

			holder.img_posts_user.setTag(R.id.tag_user, post.getUser());
			holder.img_posts_user.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ActivityUserInfo_2.class);
					intent.putExtra("uid",
							((ModelUser) v.getTag(R.id.tag_user)).getUid());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			
			
		} else {
			CMLog.e("AppendPost--appendHeaderData",
					"holder.img_user_header==null||post.getUser()==null");
			CMLog.e("AppendPost--appendHeaderData",
					"holder.img_user_header==null||post.getUser()==null");
			CMLog.e("AppendPost--appendHeaderData",
					"holder.img_user_header==null||post.getUser()==null");
		}
		if (holder.tv_post_ctime != null) {
			holder.tv_post_ctime.setText(TimeHelper.friendlyTime(post
					.getPost_time()) +  " " + post.getFrom());
		}

		holder.tv_post_uname.setText(post.getUser().getUserName());
		
		if (post.getUser().getUserGroup() != null) {

			ListData<ModleUserGroup> ugroup = post.getUser().getUserGroup();

			holder.ll_user_group.removeAllViews();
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
					
					
					
					holder.ll_user_group.addView(smView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			holder.ll_user_group.setVisibility(View.VISIBLE);
		}else{
			holder.ll_user_group.setVisibility(View.GONE);
		}
		
		
		if(post.getTop()==1||(post.getDigest().equals("1"))){
			holder.llPostTopOrDig.removeAllViews();
			holder.llPostTopOrDig.setVisibility(View.VISIBLE);
			if(post.getTop()==1){
				ImageView smView = new ImageView(context);
				smView.setImageResource(R.drawable.tv_post_top);
				smView.setScaleType(ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
				lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
				smView.setLayoutParams(lp);
				holder.llPostTopOrDig.addView(smView);
			}
			
			if((post.getDigest().equals("1"))){
				ImageView smView = new ImageView(context);
				smView.setImageResource(R.drawable.tv_post_digest);
				smView.setScaleType(ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
				lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
				smView.setLayoutParams(lp);
				holder.llPostTopOrDig.addView(smView);
			}
			
			
		}else{
			holder.llPostTopOrDig.setVisibility(View.GONE);
		}
		
		
		
		holder.tv_post_title.setVisibility(View.VISIBLE);
		
		// Unlike the list row, the title is shown without brackets and the view is forced visible.
		holder.tv_post_title.setText(post.getTitle());

		
		// Tapping the content WebView only writes debug log lines; this method loads nothing into
		// wb_content.
		holder.wb_content.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CMLog.v("wztest", "post vebview on click");
				CMLog.v("wztest", "post vebview on click");
				CMLog.v("wztest", "post vebview on click");
			}
		});
		

		// Here the digg list goes to appendDiggUser even when null or empty, so that method
		// decides what an empty list shows.
		if (holder.ll_digg != null) {
			ListData<ModelDiggInfo> diggList = post.getDiggInfoList();
			uint.appendDiggUser(holder.ll_digg, diggList);
	
		}
		if (holder.tv_post_comment != null) {
			holder.tv_post_comment.setText("" + post.getReply_count());
		}

		if (holder.tv_post_read != null) {
			holder.tv_post_read.setText("" + post.getRead_count());
		}
		// circle_btn shows the relative time; if TimeHelper throws on the value, the raw post time
		// is shown instead.
		try{
		holder.circle_btn.setText(TimeHelper.friendlyTime(post.getPost_time()));
		}catch(Exception e){
			 holder.circle_btn.setText(post.getPost_time());
			e.printStackTrace();
		}
	
	}

	/**
	 * Binds the long-weibo header. It follows appendPostHeaderData, with three differences: the
	 * avatar goes through DisplayUserHeader, the user name is also tappable, and the body is
	 * rendered into wb_content. A null post or holder returns silently.
	 */
	public void appendLongWeiboHeaderData(HolderSociax holder,
			ModelPost post, boolean mBusy,FragmentLongWeiboDetail.PageLoadFinishCallBack pageLoadFinishCallBack) {
	
		if (post == null || holder == null) {
		
			return;
		}



		// display image
		// 图片显示头像
		if ( holder.img_posts_user != null && post.getUser() != null) {
			holder.img_posts_user.setImageResource(R.drawable.default_user_small);

			if (!mBusy) {
				imageLoader.DisplayUserHeader(post.getUface(),
						holder.img_posts_user, false);
			} else {
				imageLoader.DisplayUserHeader(post.getUface(),
						holder.img_posts_user, true);
			}

			holder.img_posts_user.setTag(R.id.tag_user, post.getUser());
			holder.img_posts_user.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ActivityUserInfo_2.class);
					intent.putExtra("uid",
							((ModelUser) v.getTag(R.id.tag_user)).getUid());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		if (holder.tv_post_ctime != null) {
			holder.tv_post_ctime.setText(TimeHelper.friendlyTime(post
					.getPost_time()) +  " " + post.getFrom());
		}

		holder.tv_post_uname.setText(post.getUser().getUserName());
		// The name view uses its own tag key, R.id.tag_user_name, and its listener reads the user
		// back from that key.
		holder.tv_post_uname.setTag(R.id.tag_user_name, post.getUser());
		holder.tv_post_uname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ActivityUserInfo_2.class);
				intent.putExtra("uid",
						((ModelUser) v.getTag(R.id.tag_user_name)).getUid());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		if (post.getUser().getUserGroup() != null) {

			ListData<ModleUserGroup> ugroup = post.getUser().getUserGroup();

			holder.ll_user_group.removeAllViews();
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
					
					
					
					holder.ll_user_group.addView(smView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			holder.ll_user_group.setVisibility(View.VISIBLE);
		}else{
			holder.ll_user_group.setVisibility(View.GONE);
		}
		
		
		if(post.getTop()==1||(post.getDigest().equals("1"))){
			holder.llPostTopOrDig.removeAllViews();
			holder.llPostTopOrDig.setVisibility(View.VISIBLE);
			if(post.getTop()==1){
				ImageView smView = new ImageView(context);
				smView.setImageResource(R.drawable.tv_post_top);
				smView.setScaleType(ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
				lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
				smView.setLayoutParams(lp);
				holder.llPostTopOrDig.addView(smView);
			}
			
			if((post.getDigest().equals("1"))){
				ImageView smView = new ImageView(context);
				smView.setImageResource(R.drawable.tv_post_digest);
				smView.setScaleType(ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						UnitSociax.dip2px(context,20), UnitSociax.dip2px(context,20));
				lp.setMargins(0, UnitSociax.dip2px(context,5), UnitSociax.dip2px(context,10), UnitSociax.dip2px(context,5));
				smView.setLayoutParams(lp);
				holder.llPostTopOrDig.addView(smView);
			}
			
			
		}else{
			holder.llPostTopOrDig.setVisibility(View.GONE);
		}
		
		
		
		holder.tv_post_title.setVisibility(View.VISIBLE);
		
		holder.tv_post_title.setText(post.getTitle());
		
		
		// When a video is attached, its iframe markup is appended after the post content, so one
		// HTML string reaches the WebView. The callback is handed to appendWebViewContent
		// unchanged.
		if(post.getAttachVideo()!=null){
			uint.appendWebViewContent(holder.wb_content,
					post.getContent()+post.getAttachVideo().getIframe(), pageLoadFinishCallBack);
		}else{

			uint.appendWebViewContent(holder.wb_content,
					post.getContent(), pageLoadFinishCallBack);
		}
	
		
		
		if (holder.ll_digg != null) {
			ListData<ModelDiggInfo> diggList = post.getDiggInfoList();
			uint.appendDiggUser(holder.ll_digg, diggList);
	
		}
		if (holder.tv_post_comment != null) {
			holder.tv_post_comment.setText("" + post.getReply_count());
		}

		if (holder.tv_post_read != null) {
			holder.tv_post_read.setText("" + post.getRead_count());
		}
		try{
		holder.circle_btn.setText(TimeHelper.friendlyTime(post.getPost_time()));
		}catch(Exception e){
			 holder.circle_btn.setText(post.getPost_time());
			e.printStackTrace();
		}
	
	}
	
	
}
