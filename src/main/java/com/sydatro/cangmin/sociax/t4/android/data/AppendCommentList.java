/*
 * Fills the views of a comment list row, held in a HolderSociax, from a ModelComment.
 * appendCommentData binds a simpler layout: it takes the comment from the adapter by position and
 * the holder from the row's tag. appendCangminCommentData takes the holder and comment directly.
 * It fills the shared fields through appendCommonCommentData, then picks a source-content method
 * by the showtype string ("post", "blog", "weibo" or "atme"), and finally attaches click listeners
 * that open the matching detail screen. Every image load passes the list's scrolling flag as
 * DisplayImage's last argument. The context, screen width and image loader are set once in the
 * constructor and reused for every row.
 */
package com.sydatro.cangmin.sociax.t4.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.gimgutil.ImageCache;
import com.sydatro.cangmin.sociax.gimgutil.ImageFetcher;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterCommentWeiboList;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.blog.ActivityBlogDetail;
import com.sydatro.cangmin.sociax.t4.android.imageloader.CangminImageLoader;
import com.sydatro.cangmin.sociax.t4.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.t4.android.weiba.ActivityPostDetail;
import com.sydatro.cangmin.sociax.t4.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelBlog;
import com.sydatro.cangmin.sociax.t4.model.ModelComment;
import com.sydatro.cangmin.sociax.t4.model.ModelPost;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.ModleUserGroup;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.t4.unit.TimeHelper;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;
import com.sydatro.cangmin.sociax.t4.unit.UtilsListViewData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填充到列表项
 */
public class AppendCommentList {
	/**
	 * Taken from the adapter; used to build intents, resolve resources and create UnitSociax
	 * helpers, and cast to Activity when a detail screen is opened from a click.
	 */
	Context context;
	/**
	 * Screen width in pixels, read once in the constructor; appendCommentData sizes the comment
	 * image to a quarter of it, so a 1080-pixel-wide screen gives a 270 by 270 image.
	 */
	int windowWith;
	CangminImageLoader imageLoader;
	AdapterCommentWeiboList adapter;
	private int[] bg_defaults = new int[] { R.drawable.bg_weibodefault_1 };
	/**
	 * Overwritten on every appendCommentData call, so it only ever holds the row bound most
	 * recently.
	 */
	ModelComment currentComment;
	/**
	 * Also replaced on each appendCommentData call; appendCangminCommentData works on its
	 * parameter of the same name instead of this field.
	 */
	HolderSociax holder;

	/**
	 * The adapter's context must belong to an application whose application context is Thinksns,
	 * or the cast that fetches the shared image loader throws ClassCastException.
	 */
	public AppendCommentList( AdapterCommentWeiboList adapterCommentList) {
		adapter = adapterCommentList;
		context = adapterCommentList.getContext();
		windowWith = SociaxUIUtils.getWindowWidth(context);
		imageLoader = ((Thinksns) context.getApplicationContext())
				.getImageLoader();

	}
	
	/**
	 * Binds one row of the simpler layout: name, avatar, time, source, content, an optional single
	 * image and optional quoted weibo text.
	 */
	public void appendCommentData(int position, View convertView, boolean mBusy) {
		/* 当前Item 需要添加的数据 */
		currentComment = (ModelComment) adapter.getItem(position);
		// The click listener captures this final local rather than the field, because the field is
		// replaced when the next row is bound and would otherwise open the wrong user.
		final ModelComment boundComment = currentComment;

		/* 获取当前的Holder */
		holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		// The holder must have been stored under R.id.tag_viewholder when the row view was
		// created; if it is missing, holder is null and this line throws.
		holder.user.name.setText(currentComment.getUname());
		// 用户头像
		holder.iv_comment_user_head
				.setImageResource(R.drawable.default_user_small);// 填入默认图片
		if (!mBusy)// 不忙滚动的时候加载图片
		{
			imageLoader.DisplayImage(currentComment.getUface(), holder.iv_comment_user_head,false);

		} else {
			imageLoader.DisplayImage(currentComment.getUface(), holder.iv_comment_user_head,true);
		}
		holder.iv_comment_user_head
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								ActivityUserInfo_2.class);
						intent.putExtra("uid", boundComment.getUid());
						// NEW_TASK is required because the context is not guaranteed to be an
						// Activity, and starting an activity from a non-Activity context needs
						// this flag.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});

		holder.tv_comment_ctime.setText(TimeHelper
				.friendlyTime(currentComment.getCtime()));
		// getFrom() must not return null, because toString() is called on its result directly.
		holder.tv_comment_from.setText(currentComment.getFrom().toString());
		// 用户评论的内容
		UtilsListViewData.setWeiboContent(context,holder.tv_comment_content,currentComment.getContent(),currentComment);
		// 评论的图片(单张)
		if (currentComment.getWeibo_bg() == null) {
			// A null image URL hides the image view entirely, so a recycled row with an image does
			// not leak it into a row without one.
			holder.img_weibo_bg.setVisibility(View.GONE);
		} else {

			holder.img_weibo_bg.setVisibility(View.VISIBLE);
			holder.img_weibo_bg
					.setImageResource(R.drawable.default_image_small);
			// 是否滚动
			if (!mBusy) {
				imageLoader.DisplayImage(currentComment.getWeibo_bg(),
						holder.img_weibo_bg,false);
			} else {
				imageLoader.DisplayImage(currentComment.getWeibo_bg(),
						holder.img_weibo_bg,true);
			}
		}
		// The square quarter-width size is applied even when the image is hidden. Because the
		// params are RelativeLayout ones, the image's parent must be a RelativeLayout.
		android.widget.RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(
				windowWith / 4, windowWith / 4);
		holder.img_weibo_bg.setLayoutParams(lP);

		// 评论有关联微博
		if (currentComment.getWeibo() != null) {

			// The quoted weibo is shown through the transport-content formatter; when the comment
			// has no weibo the view is hidden, not cleared.
			holder.tv_weibocontent.setVisibility(View.VISIBLE);

			UtilsListViewData.setT4WeiboTransportContent(context,holder.tv_weibocontent,currentComment.getWeibo());
		} else {
			holder.tv_weibocontent.setVisibility(View.GONE);
		}

	}
	/**
	 * 获得下载内容图片的下载器
	 */
	public ImageFetcher getmContentImageFetcher() {
		// Each call builds a new fetcher with 100-pixel thumbnails and a cache named "cthumbs"
		// that may use 25% of app memory; nothing is stored in a field, so callers must keep the
		// returned instance.
		int contentImageSize = 100;
		ImageCache.ImageCacheParams contentCacheParams = new ImageCache.ImageCacheParams(
				context, "cthumbs");
		contentCacheParams.setMemCacheSizePercent(context, 0.25f); // 内存缓存占应用内存的25%
		ImageFetcher mContentImageFetcher = new ImageFetcher(context,
				contentImageSize);
		mContentImageFetcher.addImageCache(contentCacheParams);
		// Passing false lets the fetcher's pending tasks run.
		mContentImageFetcher.setExitTasksEarly(false);
		return mContentImageFetcher;
	}
	/**
	 * A null content falls back to the comment's own text. showtype must not be null, since equals
	 * is called on it. An unrecognised showtype leaves the source area as it was from the last
	 * binding, but listeners are still attached. Shared fields are filled before the type-specific
	 * area, and listeners are set last.
	 */
	public void appendCangminCommentData(HolderSociax holder,ModelComment currentComment,String content,String showtype,boolean mBusy) {
		// 添加评论内容
		if(content == null){
			UtilsListViewData.setWeiboContent(context,holder.tv_comment_content,currentComment.getContent(),currentComment);
		}else{
			UtilsListViewData.setWeiboContent(context,holder.tv_comment_content,content,currentComment);
		}
		appendCommonCommentData(holder,currentComment,mBusy);
		
		// 微吧的回复中
		if(showtype.equals("post")){
			appendCommentPostContent(holder,currentComment);
		}else if(showtype.equals("blog")){ // 日志的回复中
			appendCommentBlogContent(holder,currentComment);
		}else if(showtype.equals("weibo")){//普通微博的回复中
			appendCommentWeiboContent(holder,currentComment,mBusy);
		}else if(showtype.equals("atme")){ //@我
			appendCommentAtMeContent(holder,currentComment,mBusy);
		}
		// 添加评论回复的点击监听
		setCommentContentClickListener(holder,currentComment,showtype);
		
	}
	private void appendCommentAtMeContent(HolderSociax holder,final ModelComment currentComment, boolean mBusy) {
		// 第一步：判断是否源微博被删除
		UnitSociax unit = new UnitSociax(context);

		// Only a source weibo flagged with isDel equal to 1 counts as deleted. A null weibo goes
		// to the else branch, where the post, share and repost cases read it.
		if (currentComment.getWeibo() != null && currentComment.getWeibo().getIsDel() == 1) {// 源微博被删除
			holder.tv_weibocontent.setVisibility(View.GONE);
			holder.tv_out_is_delete.setVisibility(View.VISIBLE);
			holder.img_out_video.setVisibility(View.GONE);
			holder.tl_out_imgs.setVisibility(View.GONE);
		} else {
			// 第二步：设置可访问
			holder.tv_out_is_delete.setVisibility(View.GONE);
			// Both media views are made visible first; each type branch below then hides the ones
			// it does not use.
			holder.img_out_video.setVisibility(View.VISIBLE);
			holder.tl_out_imgs.setVisibility(View.VISIBLE);

			// 第三步：给控件赋值

			final ModelWeibo sourceInfo = currentComment.getWeibo();
			// For weiba_post, blog_post, weiba_repost and blog_repost the layout is identical: an
			// "@name:content" quote with both media views hidden.
			if (currentComment.getType().equals("weiba_post")
					|| currentComment.getType().equals("blog_post")) {// 分享帖子或者分享新鲜事
				holder.tv_weibocontent.setVisibility(View.VISIBLE);

				unit.showContentLinkViewAndLinkMovement("@"
						+ sourceInfo.getUsername() + ":"
						+ sourceInfo.getContent(), holder.tv_weibocontent);
				holder.tl_out_imgs.setVisibility(View.GONE);
				holder.img_out_video.setVisibility(View.GONE);
			} else if (currentComment.getType().equals("weiba_repost")
					|| currentComment.getType().equals("blog_repost")) { // 转发帖子或者转发分享
				holder.tv_weibocontent.setVisibility(View.VISIBLE);

				unit.showContentLinkViewAndLinkMovement("@"
						+ sourceInfo.getUsername() + ":"
						+ sourceInfo.getContent(), holder.tv_weibocontent);
				holder.tl_out_imgs.setVisibility(View.GONE);
				holder.img_out_video.setVisibility(View.GONE);
			} else if (currentComment.getType().equals("repost")) {// 转发了别人的一条新鲜事
				holder.tv_weibocontent.setVisibility(View.VISIBLE);

				unit.showContentLinkViewAndLinkMovement("@"
						+ sourceInfo.getUsername() + ":"
						+ sourceInfo.getContent(), holder.tv_weibocontent);

				// For a repost, the media shown is chosen from the source weibo's type, not from
				// the comment's type.
				if (currentComment.getWeibo().getType()
						.equals("postvideo")) {
					holder.img_out_video.setVisibility(View.VISIBLE);
					holder.tl_out_imgs.setVisibility(View.GONE);
					// A placeholder is set before the video thumbnail load so a recycled row does
					// not keep an old image.
					holder.img_out_video
							.setImageResource(R.drawable.default_image_small);

					if (!mBusy) {
						imageLoader.DisplayImage(currentComment.getWeibo()
								.getVideo().getVideoImgUrl(),
								holder.img_out_video,false);

					} else {
						imageLoader.DisplayImage(currentComment.getWeibo()
								.getVideo().getVideoImgUrl(),
								holder.img_out_video,true);
					}
					holder.img_out_video
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CMLog.v("AppendWeiboList--onclick",
											"这里需要添加一个webview链接到内容");
								}
							});
				} else if (currentComment.getWeibo().getType()
						.equals("postimage")) {
					holder.img_out_video.setVisibility(View.GONE);
					holder.tl_out_imgs.setVisibility(View.VISIBLE);
					// Images are appended only when the attachment list exists; the grid is made
					// visible either way.
					if (currentComment.getWeibo().getAttachs() != null) {
						unit.appendGridImages(holder.tl_out_imgs, currentComment.getWeibo().getAttachs(), imageLoader);
					}
				} else {
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video.setVisibility(View.GONE);
				}

			} else {
				holder.tv_weibocontent.setVisibility(View.GONE);
				// Non-repost comments draw media from the comment's own video and attachment
				// fields.
				if (currentComment.getType().equals("postvideo")) {
					holder.img_out_video.setVisibility(View.VISIBLE);
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video
							.setImageResource(R.drawable.default_image_small);

					if (!mBusy) {
						imageLoader.DisplayImage(currentComment.getVideo()
								.getVideoImgUrl(), holder.img_out_video,false);

					} else {
						imageLoader.DisplayImage(currentComment.getVideo()
								.getVideoImgUrl(), holder.img_out_video,true);
					}
					holder.img_out_video
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CMLog.v("AppendWeiboList--onclick",
											"这里需要添加一个webview链接到内容");
								}
							});
				} else if (currentComment.getType().equals("postimage")) {
					holder.img_out_video.setVisibility(View.GONE);
					holder.tl_out_imgs.setVisibility(View.VISIBLE);
					if (currentComment.getAttachs() != null) {
						unit.appendGridImages(holder.tl_out_imgs, currentComment.getAttachs(), imageLoader);
					}
				} else {
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Used for forum-post replies. A non-null weibo means the source post exists. It is converted
	 * to a ModelPost by serialising it to JSON and parsing it back, then shown as a bracketed
	 * title plus content.
	 */
	private void appendCommentPostContent(HolderSociax holder,ModelComment currentComment) {
		// 判断源帖子是否被删除
		if (currentComment.getWeibo() != null) {
			holder.tv_weibocontent.setVisibility(View.VISIBLE);
			holder.tv_out_is_delete.setVisibility(View.GONE);
			holder.tv_out_title.setVisibility(View.VISIBLE);
			ModelPost sourcePost;
			try {
				sourcePost = new ModelPost(new JSONObject(currentComment
						.getWeibo().toJSON()));
				holder.tv_out_title.setText("【" + sourcePost.getTitle() + "】");
				UnitSociax unit = new UnitSociax(context);
				// 当微博内容超过一定字数则隐藏部分内容
				unit.showContentLinkViewAndLinkMovement(
						sourcePost.getContent().length() > 140 ? sourcePost
								.getContent().substring(0, 140) : sourcePost
								.getContent(), holder.tv_weibocontent);

			} catch (JSONException e) {
				// If parsing fails, the visibility changes above have already been applied, but
				// the title and content keep whatever text the recycled views held.
				e.printStackTrace();
			}

		} else {
			holder.tv_weibocontent.setVisibility(View.GONE);
			holder.tv_out_is_delete.setVisibility(View.VISIBLE);
			holder.tv_out_title.setVisibility(View.GONE);

		}

	}
	/**
	 * Same flow as appendCommentPostContent, but the source is parsed as a ModelBlog, for replies
	 * to blog entries.
	 */
	private void appendCommentBlogContent(HolderSociax holder,ModelComment currentComment) {
		// 判断源日志是否被删除
		if (currentComment.getWeibo() != null) {
			holder.tv_weibocontent.setVisibility(View.VISIBLE);
			holder.tv_out_is_delete.setVisibility(View.GONE);
			holder.tv_out_title.setVisibility(View.VISIBLE);
			ModelBlog sourcePost;
			try {
				sourcePost = new ModelBlog(new JSONObject(currentComment
						.getWeibo().toJSON()));
				holder.tv_out_title.setText("【" + sourcePost.getTitle() + "】");
				UnitSociax unit = new UnitSociax(context);
				// 当微博内容超过一定字数则隐藏部分内容
				unit.showContentLinkViewAndLinkMovement(
						sourcePost.getContent().length() > 140 ? sourcePost
								.getContent().substring(0, 140) : sourcePost
								.getContent(), holder.tv_weibocontent);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			holder.tv_weibocontent.setVisibility(View.GONE);
			holder.tv_out_is_delete.setVisibility(View.VISIBLE);
			holder.tv_out_title.setVisibility(View.GONE);

		}
	}
	/**
	 * Used for ordinary weibo replies. Four forwarding types (repost, weiba_post, blog_post,
	 * weiba_repost) show an inner source block and hide the outer media. Any other type hides the
	 * inner block and shows the weibo's own video or images. With no weibo, only the content view
	 * is hidden.
	 */
	private void appendCommentWeiboContent(HolderSociax holder,ModelComment currentComment,boolean mBusy) {
		if (currentComment.getWeibo() != null) {
			holder.tv_weibocontent.setVisibility(View.VISIBLE);
			final ModelWeibo sourceWeibo = currentComment.getWeibo();
			UnitSociax unit = new UnitSociax(context);
			if (sourceWeibo.getType().equals("repost")
					|| sourceWeibo.getType().equals("weiba_post")
					|| sourceWeibo.getType().equals("blog_post")
					|| sourceWeibo.getType().equals("weiba_repost")) {// 说明有转发源
				holder.ll_source_content.setVisibility(View.VISIBLE);
				holder.tl_out_imgs.setVisibility(View.GONE);
				holder.img_out_video.setVisibility(View.GONE);

				if (sourceWeibo.getType().equals("weiba_post")
						|| sourceWeibo.getType().equals("blog_post")) { // 转发帖子或者分享
																		// 显示的样式是一样的
					holder.ll_int_attach.setVisibility(View.GONE);
					// Share types show a fixed label instead of the weibo's own text: "分享帖子" for
					// weiba_post, otherwise "分享知识".
					unit.showContentLinkViewAndLinkMovement(
							sourceWeibo.getType().equals("weiba_post") ? "分享帖子"
									: "分享知识", holder.tv_weibocontent);

					// 源微博（内部微博）
					if (sourceWeibo.getTitle() != null
							&& !sourceWeibo.getTitle().equals("null")
							&& !sourceWeibo.getTitle().equals(null)
							&& !sourceWeibo.getTitle().equals("")) {

						holder.tv_source_content.setVisibility(View.VISIBLE);
						holder.tv_is_dell.setVisibility(View.GONE);
						unit.showContentLinkViewAndLinkMovement(sourceWeibo
								.getContent(), holder.tv_source_content);

						holder.tv_source_title.setVisibility(View.VISIBLE);
						holder.tv_source_title.setText("【"
								+ sourceWeibo.getTitle() + "】");
					} else {
						holder.tv_source_content.setVisibility(View.GONE);
						holder.tv_is_dell.setVisibility(View.VISIBLE);
						holder.tv_source_title.setVisibility(View.GONE);
					}
				} else if (sourceWeibo.getType().equals("weiba_repost")) {
					holder.ll_int_attach.setVisibility(View.GONE);
					
					
					// For a forwarded forum post, the inner content and title come from the
					// transpond object, so the title must be present and transpond non-null before
					// they are shown.
					unit.showContentLinkViewAndLinkMovement(currentComment
							.getWeibo().getContent(), holder.tv_weibocontent);
					// 源微博（内部微博）
					if (sourceWeibo.getTitle() != null
							&& !sourceWeibo.getTitle().equals("null")
							&& !sourceWeibo.getTitle().equals(null)
							&& !sourceWeibo.getTitle().equals("")
							&& sourceWeibo.getTranspond() != null) {
						holder.tv_source_content.setVisibility(View.VISIBLE);
						holder.tv_is_dell.setVisibility(View.GONE);

						unit.showContentLinkViewAndLinkMovement(sourceWeibo
								.getTranspond().getContent(),
								holder.tv_source_content);

						holder.tv_source_title.setVisibility(View.VISIBLE);
						holder.tv_source_title.setText("【"
								+ sourceWeibo.getTranspond().getTitle() + "】");
					} else {
						holder.tv_source_content.setVisibility(View.GONE);
						holder.tv_is_dell.setVisibility(View.VISIBLE);
						holder.tv_source_title.setVisibility(View.GONE);
					}

				} else {
					// Plain repost: a null transpond means the original was removed, so the
					// deleted marker is shown and the inner attachment area is hidden.
					holder.tv_source_title.setVisibility(View.GONE);
					unit.showContentLinkViewAndLinkMovement(currentComment
							.getWeibo().getContent(), holder.tv_weibocontent);
					if (sourceWeibo.getTranspond() == null) {
						holder.ll_int_attach.setVisibility(View.GONE);
						holder.tv_source_content.setVisibility(View.GONE);
						holder.tv_is_dell.setVisibility(View.VISIBLE);

					} else {
						holder.tv_source_content.setVisibility(View.VISIBLE);
						holder.tv_is_dell.setVisibility(View.GONE);

						// The inner quote is built as "@username:content" from the forwarded
						// original.
						unit.showContentLinkViewAndLinkMovement("@"
								+ sourceWeibo.getTranspond().getUsername()
								+ ":"
								+ sourceWeibo.getTranspond().getContent(),
								holder.tv_source_content);
						// 显示源微博的内容
						holder.ll_int_attach.setVisibility(View.VISIBLE);
						final ModelWeibo sourceInsourceWeibo = sourceWeibo
								.getTranspond();
						// The inner media is chosen by the forwarded original's own type: a video
						// thumbnail, an image grid, or, for any other type, the whole inner
						// attachment area hidden.
						if (sourceInsourceWeibo.getType().equals("postvideo")) {
							holder.img_int_video.setVisibility(View.VISIBLE);
							holder.tl_int_imgs.setVisibility(View.GONE);
							if (!mBusy) {
								imageLoader.DisplayImage(sourceInsourceWeibo
										.getVideo().getVideoImgUrl(),
										holder.img_int_video,false);

							} else {
								imageLoader.DisplayImage(sourceInsourceWeibo
										.getVideo().getVideoImgUrl(),
										holder.img_int_video,true);
							}
							holder.img_int_video
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CMLog.v("AppendWeiboList--onclick",
													"这里需要添加一个webview链接到内容");
										}
									});
						} else if (sourceInsourceWeibo.getType().equals(
								"postimage")) {
							holder.img_int_video.setVisibility(View.GONE);
							holder.tl_int_imgs.setVisibility(View.VISIBLE);
							if (sourceInsourceWeibo.getAttachs() != null) {
								unit.appendGridImages(holder.tl_int_imgs, sourceInsourceWeibo.getAttachs(), imageLoader);
							}
						} else {
							holder.ll_int_attach.setVisibility(View.GONE);
						}
					}
				}
			} else {// 不是转发
				// Not a forward: the inner source block is hidden and the weibo's own media is
				// shown in the outer area.
				holder.ll_source_content.setVisibility(View.GONE);
				unit.showContentLinkViewAndLinkMovement(currentComment
						.getWeibo().getContent(), holder.tv_weibocontent);
				if (sourceWeibo.getType().equals("postvideo")) {
					holder.img_out_video.setVisibility(View.VISIBLE);
					holder.tl_out_imgs.setVisibility(View.GONE);
					if (!mBusy) {
						imageLoader.DisplayImage(sourceWeibo.getVideo()
								.getVideoImgUrl(), holder.img_out_video,false);

					} else {
						imageLoader.DisplayImage(sourceWeibo.getVideo()
								.getVideoImgUrl(), holder.img_out_video,true);
					}
					holder.img_out_video
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CMLog.v("AppendWeiboList--onclick",
											"这里需要添加一个webview链接到内容");
								}
							});
				} else if (sourceWeibo.getType().equals("postimage")) {
					holder.img_out_video.setVisibility(View.GONE);
					holder.tl_out_imgs.setVisibility(View.VISIBLE);
					if (sourceWeibo.getAttachs() != null) {
						unit.appendGridImages(holder.tl_out_imgs, sourceWeibo.getAttachs(), imageLoader);
					}
				} else {
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video.setVisibility(View.GONE);
				}
			}
		} else {// 引用的资源不存在
			// Only the content view is hidden here; the media and source views keep the visibility
			// left from the previous binding.
			holder.tv_weibocontent.setVisibility(View.GONE);
		}
	}
	// 填充评论共同的数据
	private void appendCommonCommentData(HolderSociax holder,final ModelComment currentComment, boolean mBusy) {
		holder.user.name.setText(currentComment.getUname());
		// 用户头像
		if (!mBusy)// 不忙滚动的时候加载图片
		{
			imageLoader.DisplayImage(currentComment.getUface(), holder.iv_comment_user_head,false);

		} else {
			imageLoader.DisplayImage(currentComment.getUface(), holder.iv_comment_user_head,true);
		}
		holder.iv_comment_user_head
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								ActivityUserInfo_2.class);
						intent.putExtra("uid", currentComment.getUid());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
		if (currentComment.getUser().getUserGroup() != null) {
			final ListData<ModleUserGroup> ugroup = currentComment.getUser()
					.getUserGroup();
			// Old badges are removed before adding new ones; without this a recycled row would
			// gather the badges of every user it had shown.
			holder.ll_user_group.removeAllViews();
			for (int i = 0; i < ugroup.size(); i++) {
				try {
					UnitSociax uint = new UnitSociax(context);
					SmartImageView smView = new SmartImageView(context);
					// The first four characters of the icon name are used as a drawable resource
					// name. An icon name shorter than four characters throws, and the catch below
					// skips just that badge.
					smView.setImageResource(uint.getResId(
							ugroup.get(i)
									.getUser_group_icon()
									.substring(0, 4), "drawable"));
					smView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// Each badge is 20dp square with 5dp top and bottom margins and a 10dp right
					// margin, converted to pixels for the current screen density.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UnitSociax.dip2px(
							context, 20), UnitSociax.dip2px(context, 20));

					lp.setMargins(0, UnitSociax.dip2px(context, 5),
							UnitSociax.dip2px(context, 10),
							UnitSociax.dip2px(context, 5));
					smView.setLayoutParams(lp);
					holder.ll_user_group.addView(smView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The badge row is shown whenever a group list exists, even if it is empty or every
			// badge failed to load.
			holder.ll_user_group.setVisibility(View.VISIBLE);
		} else {
			holder.ll_user_group.setVisibility(View.GONE);
		}

		holder.tv_comment_ctime.setText(TimeHelper
				.friendlyTime(currentComment.getCtime()));
		holder.tv_comment_from.setText(currentComment.getFrom().toString());
	}
	// 添加评论回复的点击监听
	private void setCommentContentClickListener(HolderSociax holder, final ModelComment currentComment2,final String showtype) {

		if (holder.tv_comment_content != null) {
			holder.tv_comment_content
					.setOnClickListener(new View.OnClickListener() {
						// 转到详细页面
						@Override
						public void onClick(View v) {
							// Post and blog navigation reads the source weibo's fields, so it is
							// abandoned when that weibo is null. Other showtypes continue past
							// this check.
							if (currentComment2.getWeibo() == null && (showtype.equals("post") || showtype.equals("blog"))) {
								return;
							}
							// 先判断是用来自那个微吧的微博，然后解析对应的实体类
							Thinksns app = (Thinksns) context
									.getApplicationContext();
							Bundle data = new Bundle();
							final ModelComment mc = currentComment2;

							if(showtype.equals("post")){
								// A non-zero app row id is used directly as the post id; otherwise
								// the weibo is reparsed as a ModelPost to read post_id. A parse
								// failure cancels the navigation.
								if(mc.getWeibo().getAppRowId() != 0){
									data.putInt("post_id", mc.getWeibo().getAppRowId());
								}else{
									ModelPost modelPost;
									try {
										modelPost = new ModelPost(new JSONObject(mc.getWeibo().toJSON()));
										data.putInt("post_id", modelPost.getPost_id());
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
								}

								data.putBoolean("isComment", true);
								app.startActivity((Activity) context,ActivityPostDetail.class, data);
								
							}else if(showtype.equals("blog")){
								if(mc.getWeibo().getAppRowId() != 0){
									// putSerializable of the int stores a boxed Integer under
									// "blog_id", the same kind of value the putInt fallback below
									// stores.
									data.putSerializable("blog_id",
											mc.getWeibo().getAppRowId());// 使用日志来源rowId
								}else{
									ModelBlog modelblog = null;
									try {
										modelblog = new ModelBlog(new JSONObject(mc.getWeibo().toJSON()));
										// The fallback reads the app row id of the reparsed
										// ModelBlog rather than any dedicated blog id field.
										data.putInt("blog_id", modelblog.getAppRowId());
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
								}

								app.startActivity((Activity) context,ActivityBlogDetail.class, data);
							}else if(showtype.equals("weibo")){
								// For weibo replies the whole ModelWeibo object is handed to the
								// detail screen.
								data.putSerializable("weibo",mc.getWeibo());
								app.startActivity((Activity) context,ActivityWeiboDetail.class, data);
							}else{
								// Every other showtype, including "atme", opens the weibo detail
								// screen by the comment's feed id, so it does not need the source
								// weibo.
								data.putInt("weibo_id", mc.getFeed_id());
								app.startActivity((Activity) context,ActivityWeiboDetail.class, data);
							}
						}
					});
		}
		
		// Same dispatch as the comment-text listener, but without the isComment flag.
		if (holder.tv_weibocontent != null) {
			holder.tv_weibocontent
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (currentComment2.getWeibo() == null && (showtype.equals("post") || showtype.equals("blog"))) {
								return;
							}
							// 先判断是用来自那个微吧的微博，然后解析对应的实体类
							Thinksns app = (Thinksns) context
									.getApplicationContext();
							Bundle data = new Bundle();
							
							final ModelComment mc = currentComment2;
							
							if(showtype.equals("post")){
								if(mc.getWeibo().getAppRowId() != 0){
									data.putInt("post_id", mc.getWeibo().getAppRowId());
								}else{
									ModelPost modelPost;
									try {
										modelPost = new ModelPost(new JSONObject(mc.getWeibo().toJSON()));
										data.putInt("post_id", modelPost.getPost_id());
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
								}

								app.startActivity((Activity) context,ActivityPostDetail.class, data);
							}else if(showtype.equals("blog")){
								if(mc.getWeibo().getAppRowId() != 0){
									data.putSerializable("blog_id",mc.getWeibo().getAppRowId());// 使用日志来源rowId
								}else{
									ModelBlog modelblog = null;
									try {
										modelblog = new ModelBlog(new JSONObject(mc.getWeibo().toJSON()));
										data.putInt("blog_id", modelblog.getAppRowId());
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
								}
								app.startActivity((Activity) context,ActivityBlogDetail.class, data);
							}else if(showtype.equals("weibo")){
								data.putSerializable("weibo",mc.getWeibo());
								app.startActivity((Activity) context,ActivityWeiboDetail.class, data);
							}else{
								data.putInt("weibo_id", mc.getFeed_id());
								app.startActivity((Activity) context,ActivityWeiboDetail.class, data);
							}
						}
					});

		}
		// Same dispatch again, for the inner source text shown by forwarded weibos.
		if (holder.tv_source_content != null) {
			holder.tv_source_content
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (currentComment2.getWeibo() == null && (showtype.equals("post") || showtype.equals("blog"))) {
								return;
							}
							Thinksns app = (Thinksns) context
									.getApplicationContext();
							Bundle data = new Bundle();
							
							final ModelComment mc = currentComment2;
							
							if(showtype.equals("post")){
								if(mc.getWeibo().getAppRowId() != 0){
									data.putInt("post_id", mc.getWeibo().getAppRowId());
								}else{
									ModelPost modelPost;
									try {
										modelPost = new ModelPost(new JSONObject(mc.getWeibo().toJSON()));
										data.putInt("post_id", modelPost.getPost_id());
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
								}

								app.startActivity((Activity) context,ActivityPostDetail.class, data);
							}else if(showtype.equals("blog")){
								if(mc.getWeibo().getAppRowId() != 0){
									data.putSerializable("blog_id",mc.getWeibo().getAppRowId());// 使用日志来源rowId
								}else{
									ModelBlog modelblog = null;
									try {
										modelblog = new ModelBlog(new JSONObject(mc.getWeibo().toJSON()));
										data.putInt("blog_id", modelblog.getAppRowId());
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}
								}
								app.startActivity((Activity) context,ActivityBlogDetail.class, data);
							}else if(showtype.equals("weibo")){
								data.putSerializable("weibo",mc.getWeibo());
								app.startActivity((Activity) context,ActivityWeiboDetail.class, data);
							}else{
								data.putInt("weibo_id", mc.getFeed_id());
								app.startActivity((Activity) context,ActivityWeiboDetail.class, data);
							}
						}
					});

		}
	
	}
}
