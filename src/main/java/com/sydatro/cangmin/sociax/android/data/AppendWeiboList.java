/*
 * Binds weibo post models to the views of a list row or a detail header, and picks which parts of
 * a recycled row to show or hide from the post's type string. appendCangminWeiboData is the list
 * entry point: it fills the author block, then the body, then tags, then the bottom action bar,
 * all on the HolderSociax that initHolder fills with view references. Bodies split three ways:
 * plain posts ("post", "postimage", "postvideo"), long posts, and reposts that show the forwarded
 * source inside ll_source_content. Most click listeners read their data back from view tags rather
 * than captured variables, so a recycled row acts on the post it now shows. appendWeiboData and
 * appendTranspond form a separate path that shares the currentWeibo field, so appendTranspond must
 * run only after appendWeiboData has set it.
 */
package com.sydatro.cangmin.sociax.android.data;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityWebView;
import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.TimeIsOutFriendly;
import com.sydatro.cangmin.sociax.android.fragment.FragmentWeiboList;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeSociaxItemStatus;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelVideo;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.ModleUserGroup;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowWeiboMore;
import com.sydatro.cangmin.sociax.android.qupai.ActivityVideoDetail;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMEvent;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.TypeNameUtil;
import com.sydatro.cangmin.sociax.unit.UnitSociax;
import com.sydatro.cangmin.sociax.unit.UtilsListViewData;

import java.util.ArrayList;
import java.util.List;

public class AppendWeiboList extends AppendSociax {
	/**
	 * Prefix passed to err when formatting the time or distance fails.
	 */
	private String TAG = "AppendWeiboList";
	Context context;
	/**
	 * Set only by the two-argument constructor. The like, share, appendWeiboData and comment/more
	 * paths read items and the fragment from it, so those paths need an instance built with an
	 * adapter.
	 */
	AdapterWeiboList adapter;
	/**
	 * Holder last read by appendWeiboData; the other binding methods use their own holder
	 * parameter instead.
	 */
	HolderSociax holder;
	/**
	 * Screen width in pixels from SociaxUIUtils, used as both width and height so the single image
	 * and media areas come out square.
	 */
	int windowWith;
	/**
	 * Post being bound by appendWeiboData; appendTranspond reads the forwarded post from here
	 * instead of taking it as a parameter.
	 */
	ModelWeibo currentWeibo;
	/**
	 * Most recent share popup, kept so the next share tap can dismiss it before a new one is
	 * shown.
	 */
	PopupWindowWeiboMore pop;

	public AppendWeiboList(Context context) {
		super(context);
		this.context = context;
		windowWith = SociaxUIUtils.getWindowWidth(context);
	}

	public AppendWeiboList(Context context, AdapterWeiboList adapter) {
		super(context);
		this.adapter = adapter;
		this.context = context;
		windowWith = SociaxUIUtils.getWindowWidth(context);
	}

	public void appendCangminWeiboData(HolderSociax holder,
			final ModelWeibo weibo, boolean mBusy) {
		// 用户信息
		dsUsIf(holder, weibo, mBusy);
		// 微博内容
		dsWbCont(holder, weibo, mBusy);
		// 微博标签
		dsWbTag(holder, weibo, mBusy);

		// dsWbManage takes no mBusy because it loads no images; it only sets counters, the like
		// icon and the action listeners.
		dsWbManage(holder, weibo);
	}

	/*
	 * 微博内容
	 */
	public void dsWbCont(HolderSociax holder, final ModelWeibo weibo,
			boolean mBusy) {
		// Any type other than the three plain ones is drawn in the source box. isLongWeibo is only
		// consulted on this branch, so a plain-typed post always takes the plain path below.
		if (!(weibo.getType().equals("post")
				|| weibo.getType().equals("postimage") || weibo
					.getType().equals("postvideo"))) {
			holder.ll_source_content.setVisibility(View.VISIBLE);
			holder.ll_out_attach.setVisibility(View.GONE);
			// Long posts hide the short body text and the repost box and render a title and
			// excerpt in ll_longweibo_content instead.
			if (weibo.isLongWeibo()) {
				holder.tv_weibo_content.setVisibility(View.GONE);
				holder.ll_post_content.setVisibility(View.GONE);

				dsWbContLongWeibo(holder, weibo, mBusy);
			} else {
				// Re-showing these three views matters for recycled rows that last displayed a
				// long post, which had hidden them.
				holder.tv_weibo_content.setVisibility(View.VISIBLE);
				holder.ll_longweibo_content.setVisibility(View.GONE);
				holder.ll_post_content.setVisibility(View.VISIBLE);
				// 处理转发微博
				dsWbContRepost(holder, weibo, mBusy);
			}
		} else {
			// Clearing the tag and listener keeps a recycled row from opening an earlier post's
			// source when the hidden box is tapped.
			holder.ll_source_content.setVisibility(View.GONE);
			holder.ll_source_content.setTag(R.id.tag_object, null);
			holder.ll_source_content.setOnClickListener(null);
			// 处理普通微博
			holder.ll_out_attach.setVisibility(View.VISIBLE);
			dsWbContPost(holder, weibo, mBusy);
		}
	}

	/**
	 * Fills a repost body: the reposter's own text first, then the forwarded source. A deleted
	 * source collapses the box and turns its tap into a toast. A live source is rendered by the
	 * outer type: "repost" shows source text and attachments and opens the source detail, while
	 * "weiba_repost" shows title, text and first image and opens the long-post detail. This path
	 * requires getTranspond() to return a model.
	 */
	private void dsWbContRepost(HolderSociax holder,
			final ModelWeibo weibo, boolean mBusy) {
		UtilsListViewData.setWeiboContent(context, holder.tv_weibo_content,
				weibo.getContent(), weibo);
		// The deleted flag is read from the forwarded post, not from the repost itself.
		if (weibo.getTranspond().isDelete()) {
			holder.tv_is_dell.setVisibility(View.VISIBLE);
			holder.ll_post_content.setVisibility(View.GONE);
			holder.ll_int_attach.setVisibility(View.GONE);
			holder.ll_source_content.setTag(R.id.tag_object, null);
			holder.ll_source_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CMToast.showToast(context.getApplicationContext(), "原微博已删除");
				}
			});
		} else {
			holder.ll_post_content.setVisibility(View.VISIBLE);
			holder.tv_is_dell.setVisibility(View.GONE);
			// The first-image view starts hidden; only the weiba_repost branch may show it again
			// through dsWbFirstImage.
			holder.tv_post_image.setVisibility(View.GONE);
			final ModelWeibo sourceInfo = weibo.getTranspond();
			if (weibo.getType().equals("repost")) {
				holder.tv_source_content.setVisibility(View.VISIBLE);
				holder.tv_source_title.setVisibility(View.GONE);
				// The source goes on the view tag so the listener reads whichever post the row
				// holds at tap time.
				holder.ll_source_content.setTag(R.id.tag_object, sourceInfo);
				holder.ll_source_content
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								CMEvent evt = new CMEvent();
								evt.showWeiboDetailsBySort(
										context,
										(ModelWeibo) view
												.getTag(R.id.tag_object), false);
							}
						});
				// The source's own type picks its attachment area: text only for "repost" and
				// "post", an image grid for "postimage", and a video thumbnail with play icon for
				// any other type.
				if (sourceInfo.getType().equals("repost")
						|| sourceInfo.getType().equals("post")) {
					holder.ll_int_attach.setVisibility(View.GONE);
					holder.tv_source_content.setText(UnitSociax
							.showContentLintView(context,
									sourceInfo.getContent()));
				} else if (sourceInfo.getType().equals("postimage")) {
					holder.ll_int_attach.setVisibility(View.VISIBLE);
					holder.tl_int_imgs.setVisibility(View.VISIBLE);
					holder.img_int_video.setVisibility(View.GONE);
					holder.img_int_play.setVisibility(View.GONE);
					holder.tv_source_content.setText(UnitSociax
							.showContentLintView(context,
									sourceInfo.getContent()));
					dsWbImages(sourceInfo, holder.tl_int_imgs, mBusy);
				} else {
					holder.ll_int_attach.setVisibility(View.VISIBLE);
					holder.img_int_video.setVisibility(View.VISIBLE);
					holder.img_int_play.setVisibility(View.VISIBLE);
					holder.tl_int_imgs.setVisibility(View.GONE);
					holder.tv_source_content.setText(UnitSociax
							.showContentLintView(context,
									sourceInfo.getContent()));
					displayImage(sourceInfo.getVideo().getVideoImgUrl(),
							holder.img_int_video, mBusy);
					// Three tags carry the video's detail URL, its iframe markup and the source
					// post, so the listener below needs nothing from the enclosing call.
					holder.img_int_video.setTag(R.id.tag_object, weibo
							.getTranspond().getVideo().getVideoDetail());
					holder.img_int_video.setTag(R.id.tag_video_iframe, weibo
							.getTranspond().getVideo().getIframe());
					holder.img_int_video.setTag(R.id.tag_weibo,
							weibo.getTranspond());
					holder.img_int_video.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String iframe = (String) v
									.getTag(R.id.tag_video_iframe);
							// With no iframe (null or empty) the detail URL opens in
							// ActivityWebView; otherwise the source post opens in
							// ActivityWeiboDetail through the Thinksns application, whose call
							// casts context to Activity.
							if (iframe == null || iframe.equals("")) {
								Intent intent = new Intent(context,
										ActivityWebView.class);
								intent.putExtra("url",
										(String) v.getTag(R.id.tag_object));
								context.startActivity(intent);
							} else {
								Bundle data = new Bundle();
								ModelWeibo md = (ModelWeibo) v
										.getTag(R.id.tag_weibo);
								Thinksns app = (Thinksns) context
										.getApplicationContext();
								data.putSerializable("weibo", md);
								app.startActivity((Activity) context,
										ActivityWeiboDetail.class, data);
							}
						}
					});
				}
			} else if (weibo.getType().equals("weiba_repost")) {
				// Weiba reposts show the reposter's text plus a title, excerpt and optional first
				// image of the source, never the inner attachment grid.
				holder.tv_weibo_content.setVisibility(View.VISIBLE);
				holder.tv_source_title.setVisibility(View.VISIBLE);
				holder.tv_source_content.setVisibility(View.VISIBLE);
				holder.ll_int_attach.setVisibility(View.GONE);
				holder.tv_source_title.setText(sourceInfo.getTitle());
				holder.tv_source_content.setText(UnitSociax.showContentLintView(
						context, sourceInfo.getContent()));

				dsWbFirstImage(sourceInfo, holder.tv_post_image, mBusy);
				ModelWeibo weiboRepost = weibo.getTranspond();
				// setType changes the forwarded model in place, so from here on its type reads
				// "weiba_post" for every holder of that object, including the long-post detail
				// opened on tap.
				weiboRepost.setType("weiba_post");
				holder.ll_source_content.setTag(R.id.tag_object, weiboRepost);
				holder.ll_source_content
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								CMEvent evt = new CMEvent();
								evt.showLongWeiboDetail(
										context,
										(ModelWeibo) view
												.getTag(R.id.tag_object), false);
							}
						});
			}
		}
	}

	/**
	 * Long posts show an excerpt: the title wrapped in 《》, the description text, and a grid when
	 * attachments exist. For example a title "ABC" renders as "《ABC》". A deleted post hides every
	 * inner attachment view and the long body, and a tap shows a toast instead of opening detail.
	 * Video views are always hidden here.
	 */
	private void dsWbContLongWeibo(HolderSociax holder,
			final ModelWeibo weibo, boolean mBusy) {
		if (weibo.isDelete()) {
			holder.tv_is_dell.setVisibility(View.VISIBLE);
			holder.ll_int_attach.setVisibility(View.GONE);
			holder.tl_int_imgs.setVisibility(View.GONE);
			holder.ll_longweibo_content.setVisibility(View.GONE);
			holder.img_int_video.setVisibility(View.GONE);
			holder.img_int_play.setVisibility(View.GONE);
			holder.ll_source_content.setTag(R.id.tag_object, null);
			holder.ll_source_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CMToast.showToast(context.getApplicationContext(), "原帖已删除");
				}
			});
		} else {
			holder.tv_is_dell.setVisibility(View.GONE);
			holder.ll_longweibo_content.setVisibility(View.VISIBLE);
			holder.img_int_video.setVisibility(View.GONE);
			holder.img_int_play.setVisibility(View.GONE);

			holder.tv_longweibo_des.setText(weibo.getContent());
			holder.tv_longweibo_title.setText("《" + weibo.getTitle() + "》");
			// The post itself, not a source, goes on the tag, so tapping the box opens this long
			// post's detail.
			holder.ll_source_content.setTag(R.id.tag_object, weibo);
			holder.ll_source_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					CMEvent evt = new CMEvent();
					evt.showWeiboDetailsBySort(context,
							(ModelWeibo) view.getTag(R.id.tag_object), false);
				}
			});
			// An empty attachment list is handled like null: the inner attachment area and grid
			// are hidden.
			if (weibo.getAttachs() != null && weibo.getAttachs().size() > 0) {
				holder.ll_int_attach.setVisibility(View.VISIBLE);
				holder.tl_int_imgs.setVisibility(View.VISIBLE);
				// Long posts use appendLongWeiboListGridImages rather than the appendGridImages
				// used for ordinary posts.
				uint.appendLongWeiboListGridImages(holder.tl_int_imgs,
						weibo.getAttachs(), imageLoader);
			} else {
				holder.ll_int_attach.setVisibility(View.GONE);
				holder.tl_int_imgs.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the first image only when its URL is non-null and non-empty; otherwise the view is
	 * hidden so a recycled row does not keep an old picture.
	 */
	private void dsWbFirstImage(ModelWeibo weibo,
			ImageView tv_post_image, boolean mBusy) {
		if (weibo.getPostFirstImage() != null
				&& !(weibo.getPostFirstImage().equals(""))) {
			displayImage(weibo.getPostFirstImage(), tv_post_image, mBusy);
			tv_post_image.setVisibility(View.VISIBLE);
		} else {
			tv_post_image.setVisibility(View.GONE);
		}
	}

	/*
	 * 微帖，微吧帖，普通微博
	 */
	private void dsWbContPost(HolderSociax holder, ModelWeibo weibo,
			boolean mBusy) {
		// Plain posts always show their text; only the attachment area differs by type.
		holder.tv_weibo_content.setVisibility(View.VISIBLE);
		UtilsListViewData.setWeiboContent(context, holder.tv_weibo_content,
				weibo.getContent(), weibo);

		// Three cases: "postvideo" shows thumbnail plus play icon, "postimage" shows the grid, and
		// plain "post" hides the whole outer attachment area.
		if (weibo.getType().equals("postvideo")) {
			holder.ll_out_attach.setVisibility(View.VISIBLE);
			holder.img_out_video.setVisibility(View.VISIBLE);
			holder.img_out_play.setVisibility(View.VISIBLE);
			holder.tl_out_imgs.setVisibility(View.GONE);
			// The default picture replaces any thumbnail left over from the recycled row before
			// the new thumbnail is requested.
			holder.img_out_video.setImageResource(R.drawable.default_image_small);
			displayImage(weibo.getVideo().getVideoImgUrl(),
					holder.img_out_video, mBusy);

			holder.img_out_video.setTag(R.id.tag_object, weibo.getVideo()
					.getVideoDetail());
			holder.img_out_video.setTag(R.id.tag_video_iframe, weibo.getVideo()
					.getIframe());
			holder.img_out_video.setTag(R.id.tag_weibo, weibo);
			holder.img_out_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String iframe = (String) v.getTag(R.id.tag_video_iframe);
					// Unlike the repost path, an empty iframe here hands the detail URL to
					// whatever app handles ACTION_VIEW rather than the in-app web view; the tag
					// string is passed to Uri.parse as it is.
					if (iframe == null || iframe.equals("")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri uri_url = Uri.parse((String) v
								.getTag(R.id.tag_object));
						intent.setData(uri_url);
						context.startActivity(intent);

					} else {
						Bundle data = new Bundle();
						ModelWeibo md = (ModelWeibo) v
								.getTag(R.id.tag_weibo);
						Thinksns app = (Thinksns) context
								.getApplicationContext();
						data.putSerializable("weibo", md);
						app.startActivity((Activity) context,
								ActivityWeiboDetail.class, data);
					}
				}
			});
		} else if (weibo.getType().equals("postimage")) {
			holder.ll_out_attach.setVisibility(View.VISIBLE);
			holder.img_out_video.setVisibility(View.GONE);
			holder.img_out_play.setVisibility(View.GONE);
			holder.tl_out_imgs.setVisibility(View.VISIBLE);
			dsWbImages(weibo, holder.tl_out_imgs, mBusy);
		} else {
			holder.ll_out_attach.setVisibility(View.GONE);
			holder.img_out_video.setVisibility(View.GONE);
			holder.img_out_play.setVisibility(View.GONE);
			holder.tl_out_imgs.setVisibility(View.GONE);
		}
	}

	/*
	 * 处理微博图片
	 */
	private void dsWbImages(ModelWeibo weibo, TableLayout tl_imgs,
			boolean mBusy) {
		// Only null hides the grid; an empty list leaves it visible with whatever appendGridImages
		// builds from no items.
		if (weibo.getAttachs() != null) {
			uint.appendGridImages(tl_imgs, weibo.getAttachs(), imageLoader);
			tl_imgs.setVisibility(View.VISIBLE);
		} else {
			tl_imgs.setVisibility(View.GONE);
		}
	}

	/*
	 * 时间
	 */
	public void dsCtime(TextView tv, ModelWeibo weibo) {
		// Shows friendly time and source joined by one space. If TimeHelper.friendlyTime throws,
		// the raw timestamp is shown instead, still followed by the source, and err is called with
		// the tag.
		try {
			tv.setText(TimeHelper.friendlyTime(weibo.getTimestamp()) + " "
					+ weibo.getFrom());
		} catch (Exception e) {
			tv.setText(weibo.getTimestamp() + " " + weibo.getFrom());
			err(TAG + "");
		}
	}

	/*
	 * 位置
	 */
	public void dsLocat(TextView tv, ModelWeibo weibo) {
		try {
			// The viewer's coordinates come from the "location" shared preferences, stored as
			// floats under "Lat" and "Lng".
			SharedPreferences preferences = context
					.getApplicationContext()
					.getSharedPreferences(
							"location",
							Context.MODE_PRIVATE);
			// A zero in any of the four coordinates hides the label, so a viewer with no stored
			// fix or a post without a location shows no distance; a real coordinate of exactly 0
			// is treated the same way.
			if (weibo.getLat() == 0 || weibo.getLng() == 0
					|| preferences.getFloat("Lat", 0) == 0
					|| preferences.getFloat("Lng", 0) == 0) {
				tv.setVisibility(View.GONE);
			} else {
				// The getDistance result is divided by 1000 and printed unrounded, so 1234.5678
				// becomes "1.2345678km"; the float preference values widen to double for the call.
				double distance = UnitSociax.getDistance(
						preferences.getFloat("Lat", 0),
						preferences.getFloat("Lng", 0), weibo.getLat(),
						weibo.getLng()) / 1000.0;
				tv.setVisibility(View.VISIBLE);
				tv.setText(String.valueOf(distance) + "km");
			}
		} catch (Exception e) {
			// Any exception only logs, and the label keeps whatever visibility and text it already
			// had.
			err(TAG + "display distance err");
		}
	}

	/*
	 * user info
	 */
	public void dsUsIf(HolderSociax holder, ModelWeibo weibo, boolean mBusy) {
		// 头像  
		dsUFace(weibo.getUserface(), holder.iv_weibo_user_head, mBusy);
		// Time and distance are set through the same public helpers other callers can use on their
		// own.
		dsCtime(holder.tv_weibo_ctime, weibo);
		// 位置
		dsLocat(holder.tv_weibo_location, weibo);
		// userName
		holder.user.name.setText(weibo.getUsername());
		// The uid is stored under tag_user_name on the name and under tag_user on the avatar; each
		// listener reads back only its own key.
		holder.user.name.setTag(R.id.tag_user_name, weibo.getUid());
		holder.user.name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ActivityUserInfo_2.class);
				// The cast needs the tag to hold an Integer. FLAG_ACTIVITY_NEW_TASK allows the
				// start even when context is not an Activity.
				intent.putExtra("uid",
						(Integer) v.getTag(R.id.tag_user_name));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		holder.iv_weibo_user_head.setTag(R.id.tag_user, weibo.getUid());
		holder.iv_weibo_user_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ActivityUserInfo_2.class);
				intent.putExtra("uid",
						(Integer) v.getTag(R.id.tag_user));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// Group badges show only when both the user and its group list exist; otherwise the
		// container is hidden so a recycled row drops old badges.
		if (weibo.getUser() != null
				&& weibo.getUser().getUserGroup() != null) {
			ListData<ModleUserGroup> ugroup = weibo.getUser()
					.getUserGroup();
			disPlayUserGroup(ugroup, holder.ll_user_group);
			holder.ll_user_group.setVisibility(View.VISIBLE);
		} else {
			holder.ll_user_group.setVisibility(View.GONE);
		}
	}

	/*
	 * 底部按钮
	 */
	public void dsWbManage(HolderSociax holder, final ModelWeibo weibo) {
		// 更新评论数目
		if (holder.tv_comment_num != null) {
			// These counters are null-checked, so layouts without them can still use this method.
			holder.tv_comment_num.setText("" + weibo.getCommentCount());
		}
		// 更新点赞数目
		if (holder.tv_manage_dig_num != null) {
			holder.tv_manage_dig_num.setText("" + weibo.getDigCount());
		}
		// Exactly 1 means liked; any other value shows the unliked icon.
		if (weibo.getIsDigg() == 1) {
			((ImageView) holder.ll_manage_digg
					.findViewById(R.id.iv_post_read))
					.setImageResource(R.drawable.img_weibo_digged);
		} else {
			((ImageView) holder.ll_manage_digg
					.findViewById(R.id.iv_post_read))
					.setImageResource(R.drawable.img_weibo_nodigg);
		}

		//点赞，取消赞
		holder.ll_manage_digg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Position and post are read from tag_position and tag_weibo on the clicked
				// container, which this method does not set, so the caller must set both before a
				// tap; the Integer unboxing needs tag_position present.
				final int position = (Integer) v.getTag(R.id.tag_position);
				final ModelWeibo weibo = (ModelWeibo) v
						.getTag(R.id.tag_weibo);
				// A negative position or missing post only logs and sends no request.
				if (position < 0 || weibo == null) {
					CMLog.v("debug", "onclick postion==0||weibo==null");
				} else {
					if (weibo.isLongWeibo()) {// 原帖被删除，不让赞
						if (weibo.getTitle() == null
								|| weibo.getTitle()
										.equals("null")
								|| weibo.getTitle().equals("")
								|| weibo.getTitle().equals(null)) {
							CMToast.showToast(context, "原帖已删除");
							return;
						}
					}
					// Captures the state before the request; it decides both the immediate UI
					// change and how onTaskSuccess updates the model.
					final boolean isDigg = weibo.getIsDigg() == 1;
					// Unliking updates icon and count at once, before the server answers: a count
					// of 5 shows 4 immediately. Liking changes nothing here and waits for success
					// and the animation.
					if (isDigg) {
						((ImageView) v
								.findViewById(R.id.iv_post_read))
								.setImageResource(R.drawable.img_weibo_nodigg);
						int transNum = weibo.getDigCount() - 1;
						((TextView) (TextView) v
								.findViewById(R.id.tv_post_read))
								.setText("" + transNum);
					} else {
						int commentNum = weibo.getDigCount() + 1;
					}
					// Looked up inside the clicked container, as is tv_post_read above, so both
					// views must be children of ll_manage_digg.
					final ImageView iv_post_read = (ImageView) v
							.findViewById(R.id.iv_post_read);
					FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(
							context);
					fc.setListenerSociax(new ListenerSociax() {
						@Override
						public void onTaskSuccess() {
							// The item is fetched again by position rather than reusing the
							// clicked post, so the model updated is whatever the adapter holds at
							// that position when the request finishes.
							ModelWeibo weibo = adapter.getItem(position);
							if (weibo != null) {
								// After an unlike succeeds the model drops to not liked with count
								// minus one and the list rebinds, which makes the earlier 5 to 4
								// display permanent.
								if (isDigg) {
									weibo.setIsDigg(0);
									weibo.setDigCount(weibo.getDigCount() - 1);
									adapter.notifyDataSetChanged();
								} else {
									// A successful like plays a 300 ms rotation, then scaleX and
									// scaleY together from 0.2 to 1 for 300 ms with an overshoot
									// of tension 7, about 600 ms in all.
									AnimatorSet animatorSet = new AnimatorSet();
									AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
									OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(
											7);
									ObjectAnimator rotationAnim = ObjectAnimator
											.ofFloat(iv_post_read, "rotation",
													0f, 360f);
									rotationAnim.setDuration(300);
									rotationAnim
											.setInterpolator(ACCELERATE_INTERPOLATOR);
									ObjectAnimator bounceAnimX = ObjectAnimator
											.ofFloat(iv_post_read, "scaleX",
													0.2f, 1f);
									bounceAnimX.setDuration(300);
									bounceAnimX
											.setInterpolator(OVERSHOOT_INTERPOLATOR);
									ObjectAnimator bounceAnimY = ObjectAnimator
											.ofFloat(iv_post_read, "scaleY",
													0.2f, 1f);
									bounceAnimY.setDuration(300);
									bounceAnimY
											.setInterpolator(OVERSHOOT_INTERPOLATOR);
									bounceAnimY
											.addListener(new AnimatorListenerAdapter() {
												@Override
												public void onAnimationStart(
														Animator animation) {
													// Model and icon change when the scale phase starts,
													// after the rotation: a count of 5 becomes 6 here.
													weibo.setIsDigg(1);
													weibo.setDigCount(weibo
															.getDigCount() + 1);
													iv_post_read
															.setImageResource(R.drawable.img_weibo_digged);
												}

												@Override
												public void onAnimationEnd(
														Animator animation) {
													// Rebinding waits until the bounce ends, by which
													// time the model already holds the new state.
													adapter.notifyDataSetChanged();
												}
											});
									animatorSet.play(rotationAnim);
									animatorSet.play(bounceAnimX)
											.with(bounceAnimY)
											.after(rotationAnim);
									animatorSet.start();
								}
							}
						}

						@Override
						public void onTaskError() {
							// On failure the list rebinds from the unchanged model, which undoes
							// the optimistic unlike shown on click.
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onTaskCancle() {
						}
					});
					// The request carries the value of getIsDigg from before the click.
					fc.changeWeiboDigg(weibo.getWeiboId(),
							weibo.getIsDigg());
				}
			}
		});

		// Share reads the post from tag_weibo; a long post whose title is null, "null" or empty
		// gets the deleted toast, otherwise a popup opens anchored at the bottom of the screen.
		holder.ll_manage_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelWeibo weibo = (ModelWeibo) v
						.getTag(R.id.tag_weibo);
				if (weibo == null) {
					CMLog.v("AppendWeiboList--holder.tv_weibo_share ",
							"onclick postion==0||weibo==null");
				} else if (weibo.isLongWeibo()
						&& (weibo.getTitle() == null
								|| weibo.getTitle().equals("null")
								|| weibo.getTitle().equals("")
								|| weibo.getTitle().equals(null))) {// 原帖被删除
					CMToast.showToast(context, "原帖已删除");
				} else {
					// The previous popup is dismissed first so share sheets never stack.
					if (pop != null && pop.getPopupWindowInstance() != null) {
						pop.getPopupWindowInstance().dismiss();
					}
					// tag_position is unboxed here, so it must be set on the share view as well.
					pop = new PopupWindowWeiboMore(
							context,
							weibo,
							(Integer) v.getTag(R.id.tag_position),
							adapter);
					pop.getPopupWindowInstance().showAtLocation(v,
							Gravity.BOTTOM, 0, 0);
				}
			}
		});

		// Forward and comment store the bound post on their own tags here, unlike like and share,
		// whose tags this method only reads.
		holder.ll_manage_transpond.setTag(R.id.tag_weibo, weibo);
		holder.ll_manage_transpond
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ModelWeibo weibo = (ModelWeibo) v
								.getTag(R.id.tag_weibo);
						// Long posts use their own forward page; every other post uses the regular
						// one.
						if (weibo.isLongWeibo()) {
							CMEvent evt = new CMEvent();
							evt.showLongWeiboTransportPage(context,
									weibo);
						} else {
							CMEvent evt = new CMEvent();
							evt.showWeiboTransportPage(context, weibo);
						}
					}
				});

		holder.ll_manage_comment.setTag(R.id.tag_weibo, weibo);
		holder.ll_manage_comment
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ModelWeibo weibo = (ModelWeibo) v
								.getTag(R.id.tag_weibo);
						// Both branches pass true, where taps on the source box elsewhere in this
						// class pass false.
						if (weibo.isLongWeibo()) {
							CMEvent evt = new CMEvent();
							evt.showLongWeiboDetail(context, weibo,
									true);
						} else {
							CMEvent evt = new CMEvent();
							evt.showWeiboDetailsBySort(context,
									weibo, true);
						}
					}
				});
	}

	private void dsWbTag(HolderSociax holder, ModelWeibo weibo,
			boolean mBusy) {
		// Tags are removed first so a recycled row never piles them up. The post's own tags win,
		// and only when it has none are the forwarded post's tags shown.
		if (holder != null && holder.ll_weibo_tags != null) {
			holder.ll_weibo_tags.removeAllViews();
			if (weibo.getWeiboTags() != null
					&& weibo.getWeiboTags().size() > 0) {
				uint.appendWeiboTags(holder.ll_weibo_tags,
						weibo.getWeiboTags());
			} else {
				if (weibo.getTranspond() != null
						&& weibo.getTranspond().getWeiboTags() != null
						&& weibo.getTranspond().getWeiboTags()
								.size() > 0) {
					uint.appendWeiboTags(holder.ll_weibo_tags,
							weibo.getTranspond().getWeiboTags());
				}
			}
		}
	}

	/**
	 * Looks up every view HolderSociax needs in convertView by id. The like container maps to
	 * R.id.ll_manage_read and its count to R.id.tv_post_read, the same id the like listener finds
	 * inside the container. The source title and body map to tv_post_title and tv_post_des.
	 */
	public void initHolder(HolderSociax holder, View convertView) {
		if (holder == null) {
			holder = new HolderSociax();
		}
		holder.user.name = (TextView) convertView
				.findViewById(R.id.tv_post_user_name);
		holder.iv_weibo_user_head = (ImageView) convertView
				.findViewById(R.id.img_post_user_header);
		holder.tv_weibo_ctime = (TextView) convertView
				.findViewById(R.id.tv_post_time);
		holder.tv_weibo_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		holder.tv_manage_dig_num = (TextView) convertView
				.findViewById(R.id.tv_post_read);

		holder.tv_comment_num = (TextView) convertView
				.findViewById(R.id.tv_post_comment);
		holder.ll_out_attach = (LinearLayout) convertView
				.findViewById(R.id.ll_out_attach);
		holder.tl_out_imgs = (TableLayout) convertView
				.findViewById(R.id.tl_out_imgs);
		holder.img_out_video = (ImageView) convertView
				.findViewById(R.id.img_out_video);
		holder.tv_is_dell = (TextView) convertView
				.findViewById(R.id.tv_is_dell);
		holder.ll_int_attach = (LinearLayout) convertView
				.findViewById(R.id.ll_inner_attach);
		holder.tl_int_imgs = (TableLayout) convertView
				.findViewById(R.id.tl_inner_imgs);
		holder.img_int_video = (ImageView) convertView
				.findViewById(R.id.img_inner_video);
		holder.img_int_play = (ImageView) convertView
				.findViewById(R.id.img_int_play);
		holder.img_out_play = (ImageView) convertView
				.findViewById(R.id.img_out_play);

		holder.ll_source_content = (LinearLayout) convertView
				.findViewById(R.id.ll_source_content);
		holder.ll_user_group = (LinearLayout) convertView
				.findViewById(R.id.ll_user_group);
		holder.ll_weibo_tags = (LinearLayout) convertView
				.findViewById(R.id.ll_weibo_tags);

		holder.out_webvideo = (WebView) convertView
				.findViewById(R.id.out_webvideo);

		holder.tv_weibo_location = (TextView) convertView
				.findViewById(R.id.tv_weibo_location);

		holder.ll_manage_comment = (LinearLayout) convertView
				.findViewById(R.id.ll_manage_comment);
		holder.ll_manage_share = (LinearLayout) convertView
				.findViewById(R.id.ll_manage_share);
		holder.ll_manage_transpond = (LinearLayout) convertView
				.findViewById(R.id.ll_manage_transpond);
		holder.ll_manage_digg = (LinearLayout) convertView
				.findViewById(R.id.ll_manage_read);
		holder.ll_post_content = (LinearLayout) convertView
				.findViewById(R.id.ll_post_content);
		holder.tv_post_image = (ImageView) convertView
				.findViewById(R.id.tv_post_image);
		holder.tv_source_title = (TextView) convertView
				.findViewById(R.id.tv_post_title);
		holder.tv_source_content = (TextView) convertView
				.findViewById(R.id.tv_post_des);
		holder.ll_longweibo_content = (LinearLayout) convertView
				.findViewById(R.id.ll_longweibo_content);
		holder.tv_longweibo_title = (TextView) convertView
				.findViewById(R.id.tv_longweibo_title);
		holder.tv_longweibo_des = (TextView) convertView
				.findViewById(R.id.tv_longweibo_des);
	}

	/**
	 * Detail-header variant of appendCangminWeiboData: same author and body split with mBusy
	 * always false, up to 100 content lines, tags, no action bar, and its own video handling. It
	 * ends by removing any click listener on the content text.
	 */
	public void appendCangminWeiboDetailHeader(HolderSociax holder,
			ModelWeibo weibo) {
		dsUsIf(holder, weibo, false);
		holder.tv_weibo_content.setMaxLines(100);
		// Same split as dsWbCont; the non-plain branch reuses the list helpers unchanged.
		if (!(weibo.getType().equals("post")
				|| weibo.getType().equals("postimage") || weibo
					.getType().equals("postvideo"))) {
			holder.ll_source_content.setVisibility(View.VISIBLE);
			holder.ll_out_attach.setVisibility(View.GONE);
			if (weibo.isLongWeibo()) {
				holder.tv_weibo_content.setVisibility(View.GONE);
				holder.ll_post_content.setVisibility(View.GONE);

				dsWbContLongWeibo(holder, weibo, false);
			} else {
				holder.tv_weibo_content.setVisibility(View.VISIBLE);
				holder.ll_longweibo_content.setVisibility(View.GONE);
				holder.ll_post_content.setVisibility(View.VISIBLE);
				// 处理转发微博
				dsWbContRepost(holder, weibo, false);
			}
		} else {
			holder.ll_source_content.setVisibility(View.GONE);
			holder.ll_source_content.setTag(R.id.tag_object, null);
			holder.ll_source_content.setOnClickListener(null);
			// 处理普通微博
			if (weibo.getType().equals("postvideo")) {
				holder.ll_out_attach.setVisibility(View.VISIBLE);
				holder.tl_out_imgs.setVisibility(View.GONE);
				UtilsListViewData.setWeiboContent(context,
						holder.tv_weibo_content, weibo.getContent(), weibo);
				CMLog.v("wztest postvideo " + weibo.getVideo().getId());
				// A video with id 0 shows a thumbnail that opens its detail URL in
				// ActivityWebView. Any other id embeds the iframe markup in out_webvideo with
				// Api.getHost() as base URL, so relative links in it resolve against the API host.
				if (weibo.getVideo() != null
						&& weibo.getVideo().getId() == 0) {
					holder.img_out_video.setVisibility(View.VISIBLE);
					displayImage(weibo.getVideo().getVideoImgUrl(),
							holder.img_out_video, false);
					holder.img_out_play.setVisibility(View.VISIBLE);
					holder.out_webvideo.setVisibility(View.GONE);
					holder.img_out_video.setTag(R.id.tag_object, weibo
							.getVideo().getVideoDetail());
					holder.img_out_video
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent(context,
											ActivityWebView.class);
									intent.putExtra(
											"url",
											(String) view
													.getTag(R.id.tag_object));
									context.startActivity(intent);
								}
							});
				} else {
					holder.img_out_video.setVisibility(View.GONE);
					holder.img_out_play.setVisibility(View.GONE);
					holder.out_webvideo.setVisibility(View.VISIBLE);
					holder.out_webvideo.loadDataWithBaseURL(Api.getHost(),
							weibo.getVideo().getIframe(), "text/html",
							"utf-8", null);
				}
			} else if (weibo.getType().equals("postimage")) {
				holder.ll_out_attach.setVisibility(View.VISIBLE);
				holder.img_out_video.setVisibility(View.GONE);
				holder.img_out_play.setVisibility(View.GONE);
				holder.tl_out_imgs.setVisibility(View.VISIBLE);
				holder.out_webvideo.setVisibility(View.GONE);
				UtilsListViewData.setWeiboContent(context,
						holder.tv_weibo_content, weibo.getContent(), weibo);
				// Uses appendHeaderGridImages instead of the list grid builder; null attachments
				// leave the grid visible but unfilled.
				if (weibo.getAttachs() != null) {
					uint.appendHeaderGridImages(holder.tl_out_imgs,
							weibo.getAttachs(), imageLoader);
				}
			} else {
				holder.ll_out_attach.setVisibility(View.GONE);
				UtilsListViewData.setWeiboContent(context,
						holder.tv_weibo_content, weibo.getContent(), weibo);
			}
		}
		dsWbTag(holder, weibo, false);
		holder.tv_weibo_content.setOnClickListener(null);
	}

	/**
	 * Row-binding path keyed by adapter position. It reads the holder from tag_viewholder, so the
	 * row must already carry one. It fills name, avatar, time, source, body, a single lead image,
	 * the video area, a file list, the forwarded post, counts, up to four comments, and comment
	 * and more buttons that pass the position to FragmentWeiboList.
	 */
	public void appendWeiboData(final int position, View convertView,
			boolean mBusy) {
		currentWeibo = adapter.getItem(position);
		if (currentWeibo != null) {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
			holder.user.name.setText(currentWeibo.getUsername());
			// 处理缓存头像资源
			dsUFace(currentWeibo.getUserface(), holder.iv_weibo_user_head,
					mBusy);
			// When TimeIsOutFriendly is thrown the raw ctime string is shown instead.
			try {
				holder.tv_weibo_ctime.setText(TimeHelper
						.friendlyTime(currentWeibo.getTimestamp()));

			} catch (TimeIsOutFriendly friendly) {
				holder.tv_weibo_ctime.setText(currentWeibo.getCtime());
			}

			// A null source shows an empty string.
			holder.tv_weibo_from.setText(currentWeibo.getFrom() == null ? ""
					: currentWeibo.getFrom().toString());

			// 处理数据
			UtilsListViewData.setWeiboContent(context,
					holder.tv_weibo_content, currentWeibo.getContent(),
					currentWeibo);

			// Only the first attachment is shown, square at screen width, while the "N张" label
			// counts them all. Tapping opens ActivityViewPager at index "0" with every
			// attachment's origin URL; three attachments give photo ids 0, 1, 2 and the label
			// "3张".
			if (currentWeibo.hasImage() && currentWeibo.getAttachs() != null) {
				holder.rl_image.setVisibility(View.VISIBLE);
				if (!mBusy)
					imageLoader
							.DisplayImage(((ModelAttachImage) currentWeibo.getAttachs().get(0))
									.getOrigin(), holder.iv_weibo_image, false);
				else
					imageLoader
							.DisplayImage(((ModelAttachImage) currentWeibo.getAttachs().get(0))
									.getOrigin(), holder.iv_weibo_image, true);

				holder.iv_weibo_image
						.setLayoutParams(new RelativeLayout.LayoutParams(
								windowWith, windowWith));
				holder.tv_weibo_imgNum.setText(currentWeibo.getAttachs()
						.size() + "张");

				final List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
				for (int i = 0; i < currentWeibo.getAttachs().size(); i++) {
					ModelPhoto p = new ModelPhoto();
					p.setId(i);
					p.setUrl(((ModelAttachImage) currentWeibo.getAttachs().get(i)).getOrigin());
					photoList.add(p);
				}
				holder.iv_weibo_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,
								ActivityViewPager.class);
						i.putExtra("index", "0");
						i.putParcelableArrayListExtra("photolist",
								(ArrayList<? extends Parcelable>) photoList);
						context.startActivity(i);
					}
				});
			} else {
				holder.rl_image.setVisibility(View.GONE);
			}

			if (currentWeibo.hasVideo()) { // 附件视频处理
				final ModelVideo myVideo = currentWeibo.getVideo();
				holder.ll_media.setVisibility(View.VISIBLE);
				if (myVideo.getVideoPart() != null) {
					Uri.parse(myVideo.getVideoPart());
				} else if (myVideo.getVideoDetail() != null) {
					Uri.parse(myVideo.getVideoDetail());
				}

				holder.ll_media
						.setLayoutParams(new LinearLayout.LayoutParams(
								windowWith, windowWith));
				// The media area is sized square and emptied; this method adds nothing back into
				// it.
				holder.ll_media.removeAllViews();
			} else {
				holder.ll_media.setVisibility(View.GONE);
			}

			// 显示附件为文件时
			if (currentWeibo.hasFile()) {
				// One text row per attachment with an icon picked from its file name by
				// TypeNameUtil; the container is cleared first so rebinding does not duplicate
				// rows.
				holder.ll_other_files_image.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lpImage.gravity = Gravity.CENTER_VERTICAL;
				if (currentWeibo.getAttachs() != null) {
					holder.ll_other_files_image.removeAllViews();
					for (int i = 0; i < currentWeibo.getAttachs().size(); i++) {
						TextView tx = new TextView(context);

						tx.setPadding(8, 8, 0, 8);
						tx.setGravity(Gravity.CENTER_VERTICAL);
						tx.setTextColor(context.getResources().getColor(
								R.color.main_link_color));
						tx.setCompoundDrawablesWithIntrinsicBounds(TypeNameUtil
								.getDomLoadImg(((ModelAttachImage) currentWeibo.getAttachs()
										.get(i)).getName()), 0, 0, 0);
						tx.setCompoundDrawablePadding(10);
						tx.setBackgroundResource(R.drawable.reviewboxbg);
						tx.setText(((ModelAttachImage) currentWeibo.getAttachs().get(i)).getName());
						holder.ll_other_files_image.addView(tx, lpImage);
						holder.ll_other_files_image.setTag(position);
					}
				}
			} else {
				holder.ll_other_files_image.setVisibility(View.GONE);
			}

			// 添加转发微博
			if (!currentWeibo.isNullForTranspond()
					&& currentWeibo.getTranspondId() > 0) {
				appendTranspond(convertView, mBusy);
			} else {
				convertView.findViewById(R.id.ll_transport).setVisibility(
						View.GONE);
			}

			final boolean isDig = currentWeibo.getIsDigg() == 1;
			holder.iv_dig.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isDig) {

					} else {

					}
				}
			});
			holder.tv_manage_dig_num.setText("" + currentWeibo.getDigCount());
			holder.tv_comment_num
					.setText("" + currentWeibo.getCommentCount());

			final LinearLayout ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			LinearLayout ll_comment_list = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_list);
			TextView tv_comment_list = (TextView) convertView
					.findViewById(R.id.tv_comment_list);

			// 清空评论列表
			ll_comment_list.removeAllViews();
			tv_comment_list.setVisibility(View.GONE);
			holder.rl_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (ll_comment.getVisibility() == View.VISIBLE) {
						ll_comment.setVisibility(View.GONE);
					} else {
						ll_comment.setVisibility(View.VISIBLE);
					}
				}
			});

			// At most four comments are drawn, each as "name:  content". The footer uses the total
			// count, so ten comments draw four lines and read "全部10条评论". With a count of zero the
			// list stays cleared and the footer hidden from above.
			if (currentWeibo.getCommentCount() > 0) {
				if (currentWeibo.getComments() != null
						&& currentWeibo.getComments().size() > 0) {
					final List<ModelComment> comList = currentWeibo
							.getComments();
					for (int j = 0; j < comList.size() && j < 4; j++) {
						ModelComment com = comList.get(j);
						String comStr = com.getUname() + ":  "
								+ com.getContent();
						TextView textView = new TextView(context);
						textView.setTextColor(context.getResources().getColor(
								R.color.black));
						textView.setTextSize(14);
						textView.setPadding(0, 3, 0, 3);
						UtilsListViewData.setCommentContent(context, textView,
								comStr);
						ll_comment_list.addView(textView);
					}
					tv_comment_list.setText("全部" + currentWeibo.getCommentCount()
							+ "条评论");
					tv_comment_list.setVisibility(View.VISIBLE);
				} else {
					tv_comment_list.setVisibility(View.GONE);
				}
			}

			// The position travels in the tag and is parsed from its string form on click before
			// going to the fragment.
			holder.tv_add_comment.setTag(R.id.tag_position, position);
			holder.tv_add_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					((FragmentWeiboList) adapter.getFragment()).clickComment(Integer
							.parseInt(view.getTag(R.id.tag_position)
									.toString()));
				}
			});

			holder.img_more.setTag(R.id.tag_position, position);
			holder.img_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					((FragmentWeiboList) adapter.getFragment()).clickMore(Integer
							.parseInt(view.getTag(R.id.tag_position)
									.toString()));

				}
			});
		}
	}

	/**
	 * Rebuilds the ll_transport area for currentWeibo's forwarded post: its text or a deleted
	 * notice, a three-column grid of small images, a file list, and a video card. It needs
	 * currentWeibo and its transpond set. It returns a separate LinearLayout with id 225.
	 */
	public View appendTranspond(View view, boolean mBusy) {// 生成分享的view

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout layout = new LinearLayout(view.getContext());
		layout.setLayoutParams(lp);
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setLayoutParams(lp);

		layout.setBackgroundResource(R.drawable.reviewboxbg);

		LinearLayout tranLayout = (LinearLayout) view
				.findViewById(R.id.ll_transport);
		tranLayout.setVisibility(View.VISIBLE);

		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		lpText.gravity = Gravity.CENTER;

		TextView content;
		// getIsDel equal to 1 means deleted; images and files are then skipped, while the video
		// block below checks only hasVideo.
		if (currentWeibo.getTranspond().getIsDel() == 1) {
			content = new TextView(context);
			content.setText("该分享已删除");
		} else {
			content = UtilsListViewData.setWeiboTransportContent(
					context,
					currentWeibo.getTranspond());
		}

		// 去除 中间父布局
		removeViews(layout);

		// Cleared then refilled so repeated binding does not stack content.
		tranLayout.removeAllViews();
		tranLayout.addView(content, lpText);
		tranLayout.addView(tableLayout);

		if (currentWeibo.getTranspond().getIsDel() != 1) {// 未删除

			// Each image cell is 80 dp square converted to pixels, with 8 px left and bottom
			// margins.
			TableRow.LayoutParams imlp = new TableRow.LayoutParams(
					SociaxUIUtils.dip2px(context, 80),
					SociaxUIUtils.dip2px(context, 80));
			imlp.setMargins(8, 0, 0, 8);
			if (currentWeibo.getTranspond().hasImage()
					&& currentWeibo.getTranspond().getAttachs() != null) { // 附件图片处理
				tableLayout.setStretchAllColumns(false);
				final List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
				// Rows advance by 3 and the inner loop fills up to three columns: 7 attachments
				// give rows starting at 0, 3 and 6 holding 3, 3 and 1 images.
				for (int row = 0; row < currentWeibo.getTranspond()
						.getAttachs().size(); row = row + 3) {
					TableRow tableRow = new TableRow(context);
					for (int col = row; col < row + 3
							&& col < currentWeibo.getTranspond().getAttachs()
									.size(); col++) {
						final ImageView image = new ImageView(view.getContext());
						image.setScaleType(ScaleType.FIT_XY);
						ModelPhoto p = new ModelPhoto();
						p.setId(col);
						p.setUrl(((ModelAttachImage) currentWeibo.getTranspond().getAttachs()
								.get(col)).getOrigin());
						photoList.add(p);
						// The tag holds the attachment index, sent as the "index" string so the
						// pager opens on the tapped photo; photoList is shared by every image and
						// is complete before any tap can happen.
						image.setTag(col); // 用于点击放大
						// 226 is one of the ids removeViews looks for.
						image.setId(226);
						image.setImageResource(R.drawable.default_image_small);
						if (!mBusy)
							imageLoader
									.DisplayImage(
											((ModelAttachImage) currentWeibo.getTranspond()
													.getAttachs().get(col))
													.getSmall(), image, false);
						else
							imageLoader
									.DisplayImage(
											((ModelAttachImage) currentWeibo.getTranspond()
													.getAttachs().get(col))
													.getSmall(), image, true);
						image.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent i = new Intent(context,
										ActivityViewPager.class);
								i.putExtra("index", image.getTag().toString());
								i.putParcelableArrayListExtra("photolist",
										(ArrayList<? extends Parcelable>) photoList);
								context.startActivity(i);

							}
						});
						TextView tv = new TextView(context);
						tv.setText("" + col);
						tableRow.addView(image, imlp);
					}
					tableLayout.addView(tableRow, new TableLayout.LayoutParams(
							TableLayout.LayoutParams.WRAP_CONTENT,
							TableLayout.LayoutParams.WRAP_CONTENT));
				}
			}

			// 显示附件为文件时
			if (currentWeibo.getTranspond().hasFile()) {
				LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lpImage.gravity = Gravity.CENTER_VERTICAL;
				if (currentWeibo.getTranspond().getAttachs() != null) {
					for (int i = 0; i < currentWeibo.getTranspond().getAttachs()
							.size(); i++) {
						TextView tx = new TextView(view.getContext());
						tx.setPadding(0, 0, 0, 0);
						tx.setGravity(Gravity.CENTER_VERTICAL);
						tx.setTextColor(view.getResources().getColor(
								R.color.main_link_color));
						tx.setCompoundDrawablesWithIntrinsicBounds(
								TypeNameUtil.getDomLoadImg(((ModelAttachImage) currentWeibo.getTranspond().getAttachs().get(i)).getName()),
										  0, 0, 0);
						tx.setCompoundDrawablePadding(10);
						tx.setBackgroundResource(R.drawable.reviewboxbg);
						tx.setText(((ModelAttachImage) currentWeibo.getTranspond().getAttachs().get(i)).getName());
						tranLayout.addView(tx, lpImage);
					}
				}
			}
		}

		// 转发微博加视频处理
		if (currentWeibo.getTranspond().hasVideo()) {
			final ModelVideo myVideo; // 附件视频处理
			LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpImage.setMargins(12, 0, 0, 12);
			FrameLayout videoLayout = (FrameLayout) View.inflate(context,
					R.layout.weibo_video_item, null);
			ImageView videoImage = (ImageView) videoLayout
					.findViewById(R.id.iv_video);

			ImageView videoPlay = (ImageView) videoLayout
					.findViewById(R.id.iv_play);

			// 设置视频样式
			try {
				// Inside the try so missing video data only logs; the card is still added below
				// with whatever its layout shows by default.
				myVideo = currentWeibo.getTranspond().getVideo();
				if (myVideo.getVideoImgUrl() != null) {
					if (!mBusy)
						imageLoader.DisplayImage(myVideo.getVideoImgUrl(),
								videoImage, false);
					else
						imageLoader.DisplayImage(myVideo.getVideoImgUrl(),
								videoImage, true);
				}

				videoPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The bundle carries the forwarded post's id, a video_from of 1, the
						// detail URL and its like state for ActivityVideoDetail.
						Bundle bundle = new Bundle();
						bundle.putInt("weibo_id", currentWeibo.getTranspond()
								.getWeiboId());
						bundle.putInt("video_from", 1);
						bundle.putString("str_video_url",
								myVideo.getVideoDetail());
						bundle.putInt("is_digg", currentWeibo.getTranspond()
								.getIsDigg());
						Thinksns app = (Thinksns) context
								.getApplicationContext();
						app.startActivity((Activity) context,
								ActivityVideoDetail.class, bundle);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("add voide image errro " + e.toString());
			}
			tranLayout.addView(videoLayout, lpImage);
		}

		// 225 is the id removeViews treats as a forwarded layout.
		layout.setId(225); // remove viewById
		return layout;
	}

	/**
	 * Looks up ids 226 (image), 225 (forwarded layout) and 228 under layout and removes each one
	 * found; removeViewInLayout skips requesting a new layout pass.
	 */
	protected final void removeViews(LinearLayout layout) {
		ImageView image;
		LinearLayout transpond;
		LinearLayout weibapost;
		image = (ImageView) layout.findViewById(226);
		transpond = (LinearLayout) layout.findViewById(225);
		weibapost = (LinearLayout) layout.findViewById(228);
		if (image != null) {
			layout.removeViewInLayout(image);
		}
		if (transpond != null) {
			layout.removeViewInLayout(transpond);
		}
		if (weibapost != null) {
			layout.removeViewInLayout(weibapost);
		}
	}
}
