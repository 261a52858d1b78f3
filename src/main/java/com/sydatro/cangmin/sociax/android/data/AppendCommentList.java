/*
 * Fills the views of a recycled comment-list row from a ModelComment: author name, avatar, time,
 * source label, body text, and the post or feed item the comment belongs to. An instance is built
 * from the comment list adapter and takes its context, the screen width and the application's
 * shared image loader from it. appendCommentData finds the comment by adapter position and reads
 * the holder from the row's view tag. appendCangminCommentData is given the holder, writes the
 * body, runs the common header routine, branches on the showtype string to one of three content
 * routines, then sets click listeners that open a detail screen. Each branch sets views visible or
 * gone, because holders are reused between rows.
 */
package com.sydatro.cangmin.sociax.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCommentWeiboList;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.ModleUserGroup;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.ActivityLongWeiboDetail;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.UnitSociax;
import com.sydatro.cangmin.sociax.unit.UtilsListViewData;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Package com.sydatro.cangmin.sociax.android.data 
 * @Description: 评论列表数据追加器，根据不同的列表样式作评论内容的追加
 * 将所有的评论内容通过这个类追加到view中去
 */
public class AppendCommentList{
	
	  
	 private int[] bg_defaults = {
		        R.drawable.bg_weibodefault_1
		    };
	 
	 /**
	  * Set by appendCommentData on each call; the other routines take their own holder parameter,
	  * which hides this field.
	  */
	 HolderSociax holder;
	 Context context;
	 AdapterCommentWeiboList adapter;  //适配器的引用
	 /**
	  * Replaced on every appendCommentData call, so a listener must not read this field later; a
	  * final local copy is captured instead.
	  */
	 ModelComment currentComment;  //保留当前操作的评论对象的引用
	 /**
	  * Read once in the constructor and used to size the background image, so a rotation after
	  * construction does not change it.
	  */
	 int windowWith;  //保留屏幕的宽度
	 CangminImageLoader imageLoader; 
	 
	 /**
	  * The adapter's context must already be set, and its application object must be a Thinksns,
	  * or the cast below throws ClassCastException.
	  */
	 public AppendCommentList(AdapterCommentWeiboList gridComment){
		 this.adapter = gridComment;
		 context = adapter.getContext();
		 windowWith = SociaxUIUtils.getWindowWidth(context);
		 imageLoader = ((Thinksns)context.getApplicationContext()).getImageLoader();
	 }
	 
	 /**
	   * @Title: appendCommentData
	   * @Description: 追加评论数据到评论视图对象中
	   * @param position  数据在适配器中的位置
	   * @param convertView 对象的容器
	   * @param mBusy 列表是否正忙
	   * @return void 
	   */
	public void appendCommentData(int position, View convertView,boolean mBusy) {
		// The adapter must hold a ModelComment at this position; the holder is then read from the
		// tag stored under R.id.tag_viewholder, so the row must have been tagged when it was
		// inflated.
		currentComment = (ModelComment) adapter.getItem(position);
		/** 获取holder对象（避免重复的查找元素） */
		holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);

		/*** 第一步:appendHeadView 添加该条目的头像（还是称为添加在头部的内容把..） */
		holder.user.name.setText(currentComment.getUname());
		// The placeholder goes in first so that a reused row does not keep showing the previous
		// comment's avatar while the new one loads.
		holder.iv_comment_user_head
				.setImageResource(R.drawable.default_user_small);
		// The two calls differ only in the mBusy flag passed as the third argument.
		if (!mBusy) {
			imageLoader.DisplayImage(currentComment.getUface(),
					holder.iv_comment_user_head, false);
		} else {
			imageLoader.DisplayImage(currentComment.getUface(),
					holder.iv_comment_user_head, true);
		}
		// The field currentComment is overwritten when the next row binds, so the listener
		// captures this final copy; reading the field would open the wrong user's page.
		final ModelComment rowComment = currentComment;
		holder.iv_comment_user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// FLAG_ACTIVITY_NEW_TASK lets the page start even when the adapter's context is
				// not an Activity.
				Intent intent = new Intent(context, ActivityUserInfo_2.class);
				intent.putExtra("uid", rowComment.getUid());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		// getFrom() on the next line must not return null, or toString() throws.
		holder.tv_comment_ctime.setText(TimeHelper.friendlyTime(currentComment.getCtime()));
		
		// 显示评论的来自
		holder.tv_comment_from.setText(currentComment.getFrom().toString());

		// The comment object is passed along with its text so the utility can use both when it
		// formats the content.
		UtilsListViewData.setWeiboContent(context,
				holder.tv_comment_content, currentComment.getContent(),
				currentComment);


		/** 评论背景,首先判断该评论是否有背景，如果有就直接显示出来 */
		if (currentComment.getWeibo_bg() == null) {
			// Hiding the view is needed, not optional: a recycled row may still show another
			// comment's background.
			holder.img_weibo_bg.setVisibility(View.GONE);
		} else {
			holder.img_weibo_bg.setVisibility(View.VISIBLE);
			holder.img_weibo_bg.setImageResource(R.drawable.default_image_small);
			if (!mBusy) {
				imageLoader.DisplayImage(currentComment.getWeibo_bg(),
						holder.img_weibo_bg, false);
			} else {
				imageLoader.DisplayImage(currentComment.getWeibo_bg(),
						holder.img_weibo_bg, true);
			}

		}
		// Size is set on every call, whether or not the image is visible: a square of a quarter of
		// the screen width, e.g. 1080 px wide gives 270 by 270. The view's parent must be a
		// RelativeLayout for these params to apply.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(windowWith / 4, windowWith / 4);
		holder.img_weibo_bg.setLayoutParams(lp);
		// 显示本人的一条微博
		if (currentComment.getWeibo() != null) {
			// The comment's own feed item, when present, is shown in forwarded-content format;
			// otherwise the text view is hidden.
			holder.tv_weibocontent.setVisibility(View.VISIBLE);
			
			UtilsListViewData.setT4WeiboTransportContent(context,
					holder.tv_weibocontent, currentComment.getWeibo());
            
		} else {
			holder.tv_weibocontent.setVisibility(View.GONE);
		}

	}
	  
	/**
   * @Title: appendCangminCommentData
   * @Description: 创建鲲的评论页内容
   * @param holder 页面holder对象
   * @param currentComment 评论的内容
   * @param content 替代的正文内容，为null时使用评论自身的内容
   * @param showtype 列表样式
   * @param mBusy 列表是否正忙
   * @return void    返回类型
   */
	public void appendCangminCommentData(HolderSociax holder,
			final ModelComment currentComment, String content,
			final String showtype, final boolean mBusy) {
		// 评论的正文内容，有些页面需要处理
		if (content == null) {
			// A null content argument means the comment's own text is used; any other string, even
			// an empty one, replaces it.
			UtilsListViewData.setWeiboContent(context,
					holder.tv_comment_content, currentComment.getContent(),
					currentComment);
		} else {
			UtilsListViewData.setWeiboContent(context,
					holder.tv_comment_content, content, currentComment);
		}
		// The header runs for every showtype; only the section after it depends on the type.
		appendCommonCommentData(holder, currentComment, mBusy);
		// showtype must not be null. A value other than the three listed gets no content section,
		// but its click listeners still fall through to the at-me route.
		if (showtype.equals("post")) {
			appendCommentPostContent(holder, currentComment);
		} else if (showtype.equals("weibo")) {
			appendCommentWeiboContent(holder, currentComment, mBusy);
		} else if (showtype.equals("atme")) {
			appendCommentAtMeContent(holder, currentComment, mBusy);
		}
		/** 设定内容的点击事件，按列表样式打开对应的详情页 */
		setCommentContentClickListener(holder, currentComment, showtype);
	}
	/**
   * @Title: appendCommentAtMeContent
   * @Description: 追加at我的评论所属的动态
   * @param holder
   * @param currentComment
   * @param mBusy
   * @return void    返回类型
   */
	private void appendCommentAtMeContent(HolderSociax holder,
			ModelComment currentComment, boolean mBusy) {
		// A new helper is made on every call; it renders linked text and fills image grids.
		UnitSociax unit = new UnitSociax(context);
		// isDel equal to 1 marks the feed item as deleted: the deleted notice replaces its text
		// and media.
		if (currentComment.getWeibo() != null
				&& currentComment.getWeibo().getIsDel() == 1) {// 如果评论的内容存在并且被删除
			holder.tv_weibocontent.setVisibility(View.GONE);
			holder.tv_out_is_delete.setVisibility(View.VISIBLE);// 显示评论中评论微博被删除的提示
			holder.img_out_video.setVisibility(View.GONE);// 隐藏图片显示
			holder.tl_out_imgs.setVisibility(View.GONE);// 隐藏多张图片显示
		} else {
			// Visibility is reset to shown first; each type branch below then hides what it does
			// not use.
			holder.tv_out_is_delete.setVisibility(View.GONE);// 隐藏被删除提示
			holder.img_out_video.setVisibility(View.VISIBLE);// 显示图片显示
			holder.tl_out_imgs.setVisibility(View.VISIBLE);// 显示多张图片显示
			ModelWeibo sourceInfo = currentComment.getWeibo();
			// The comment's own type chooses the branch here, not the feed item's type; sourceInfo
			// is the feed item read for its author and text.
			if (currentComment.getType().equals("weiba_post")
					|| currentComment.getType().equals("weiba_repost")) {
				// 微吧
				holder.tv_weibocontent.setVisibility(View.VISIBLE);
				// The text has the form "@name:content", from the feed item's author name and
				// content.
				unit.showContentLinkViewAndLinkMovement("@"
						+ sourceInfo.getUsername() + ":"
						+ sourceInfo.getContent(), holder.tv_weibocontent);
				// Forum posts show text only, so both media views are hidden again after being
				// shown above.
				holder.tl_out_imgs.setVisibility(View.GONE);
				holder.img_out_video.setVisibility(View.GONE);

			} else if (currentComment.getType().equals("repost")) {// repost
				holder.tv_weibocontent.setVisibility(View.VISIBLE);
				unit.showContentLinkViewAndLinkMovement("@"
						+ sourceInfo.getUsername() + ":"
						+ sourceInfo.getContent(), holder.tv_weibocontent);
				
				// For a repost, the feed item's own type decides between a video thumbnail, an
				// image grid and no media.
				if (currentComment.getWeibo().getType().equals("postvideo")) {// 视频
					holder.img_out_video.setVisibility(View.VISIBLE);
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video
							.setImageResource(R.drawable.default_image_small);
					// 下载图片
					if (!mBusy) {
						imageLoader.DisplayImage(currentComment.getWeibo()
								.getVideo().getVideoImgUrl(),
								holder.img_out_video, false);
					} else {
						imageLoader.DisplayImage(currentComment.getWeibo()
								.getVideo().getVideoImgUrl(),
								holder.img_out_video, true);
					}
					holder.img_out_video.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CMLog.v("AppendWeiboList--onclick", "这里需要添加一个webview链接到内容");
						}
					});

				} else if (currentComment.getWeibo().getType()
						.equals("postimage")) {// 图片
					holder.img_out_video.setVisibility(View.GONE);
					holder.tl_out_imgs.setVisibility(View.VISIBLE);
					// The grid is filled only when the feed item has attachments; with none, the
					// view stays visible with whatever it held before.
					if (currentComment.getWeibo().getAttachs() != null) {
						unit.appendGridImages(holder.tl_out_imgs,
								currentComment.getWeibo().getAttachs(),imageLoader);
					}

				} else {
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video.setVisibility(View.GONE);
				}
			}

			else {// not repost
				// Not a repost: the comment's own video and attachments are used, and the feed
				// text is hidden.
				holder.tv_weibocontent.setVisibility(View.GONE);
				if (currentComment.getType().equals("postvideo")) {// 视频
					holder.img_out_video.setVisibility(View.VISIBLE);
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video
							.setImageResource(R.drawable.default_image_small);
					// 下载图片
					if (!mBusy) {
						// The thumbnail URL comes from the comment's own video object, not from a
						// feed item.
						imageLoader.DisplayImage(currentComment.getVideo().getVideoImgUrl(),
								holder.img_out_video, false);
					} else {
						imageLoader.DisplayImage(currentComment.getVideo().getVideoImgUrl(),
								holder.img_out_video, true);
					}
					holder.img_out_video.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CMLog.v("AppendWeiboList--onclick", "这里需要添加一个webview链接到内容");
						}
					});

				} else if (currentComment.getType().equals("postimage")) {// 图片
					holder.img_out_video.setVisibility(View.GONE);
					holder.tl_out_imgs.setVisibility(View.VISIBLE);
					if (currentComment.getAttachs() != null) {
						unit.appendGridImages(holder.tl_out_imgs,
								currentComment.getAttachs(), imageLoader);
					}

				} else {
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video.setVisibility(View.GONE);
				}
			}
		}
	}
	  
	/**
	 * @Title: appendCommentPostContent
	 * @Description: 追加鲲的内容
	 * @param holder 持有对象
	 * @param currentComment 评论的内容
	 * @return void 返回类型
	 */
	private void appendCommentPostContent(HolderSociax holder,
			ModelComment currentComment) {
		// A missing feed item is shown as deleted: the notice replaces the title and text.
		if (currentComment.getWeibo() != null) {
			holder.tv_weibocontent.setVisibility(View.VISIBLE);
			holder.tv_out_is_delete.setVisibility(View.GONE);
			holder.tv_out_title.setVisibility(View.VISIBLE);
			ModelPost sourcePost;
			try {
				// The feed item is turned to JSON and parsed back as a ModelPost to read post
				// fields; on JSONException the trace is printed and the title and text keep their
				// old values.
				sourcePost = new ModelPost(new JSONObject(currentComment
						.getWeibo().toJSON()));

				// The title is shown inside 《 》 brackets.
				holder.tv_out_title.setText("《" + sourcePost.getTitle() + "》");
				UnitSociax unit = new UnitSociax(context);
				// Content longer than 140 characters is cut to its first 140, e.g. a 200-character
				// post shows characters 0 to 139; 140 or fewer are shown whole.
				unit.showContentLinkViewAndLinkMovement(// 形成超链接的内容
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
	 * @Title: appendCommentWeiboContent
	 * @Description: 追加评论所属的微博内容
	 * @param holder 页面holder对象
	 * @param currentComment 数据对象
	 * @param mBusy 列表是否正忙
	 * @return void 返回类型
	 */
	private void appendCommentWeiboContent(HolderSociax holder,
			ModelComment currentComment, boolean mBusy) {
		// Without a feed item only the feed text view is hidden; the source block and media views
		// keep their previous state.
		if (currentComment.getWeibo() != null) {
			holder.tv_weibocontent.setVisibility(View.VISIBLE);
			/**
			 * 微博内容，有一种是微博的转发，有一种是博客的推送，还有一种就是普通的内容
			 */
			ModelWeibo sourceWeibo = currentComment.getWeibo();
			UnitSociax unit = new UnitSociax(context);
			// These three types carry source content, shown in the inner block; other types show
			// their own media in the outer views.
			if (sourceWeibo.getType().equals("repost")
					|| sourceWeibo.getType().equals("weiba_post")
					|| sourceWeibo.getType().equals("weiba_repost")) {// 有源内容
																		// 显示属性
				holder.ll_source_content.setVisibility(View.VISIBLE);
				holder.tl_out_imgs.setVisibility(View.GONE);
				holder.img_out_video.setVisibility(View.GONE);
				// A forum post shows a fixed label as the outer text, and the post's own title and
				// content as the source.
				if (sourceWeibo.getType().equals("weiba_post")) {// 微吧
					holder.ll_int_attach.setVisibility(View.GONE);
					unit.showContentLinkViewAndLinkMovement(sourceWeibo
							.getType().equals("weiba_post") ? "分享帖子" : "分享知识",
							holder.tv_weibocontent);
					// When the source is deleted, the deleted notice replaces the source text and
					// title.
					if (sourceWeibo.isDelete()) {
						holder.tv_source_content.setVisibility(View.GONE);
						holder.tv_is_dell.setVisibility(View.VISIBLE);
						holder.tv_source_title.setVisibility(View.GONE);
					} else {
						holder.tv_source_content.setVisibility(View.VISIBLE);
						holder.tv_is_dell.setVisibility(View.GONE);
						unit.showContentLinkViewAndLinkMovement(
								sourceWeibo.getContent(),
								holder.tv_source_content);
						holder.tv_source_title.setVisibility(View.VISIBLE);
						holder.tv_source_title.setText("《"
								+ sourceWeibo.getTitle() + "》");
					}

				}

				else if (sourceWeibo.getType().equals("weiba_repost")) {// 转发微吧
					holder.ll_int_attach.setVisibility(View.GONE);
					CMLog.v("wztest appendCommentList-->sourceWeibo.getType==weiba_repost");
					unit.showContentLinkViewAndLinkMovement(
							currentComment.getWeibo().getContent(),
							holder.tv_weibocontent);

					if (sourceWeibo.isDelete()) {
						holder.tv_source_content.setVisibility(View.GONE);
						holder.tv_is_dell.setVisibility(View.VISIBLE);
						holder.tv_source_title.setVisibility(View.GONE);
						CMLog.v("wztest appendCommentList-->sourceWeibo.getType==原帖子或者知识已经删除");
					} else {
						CMLog.v("wztest appendCommentList-->sourceWeibo.getType==原帖子或者知识还存在");
						holder.tv_source_content.setVisibility(View.VISIBLE);
						holder.tv_is_dell.setVisibility(View.GONE);
						unit.showContentLinkViewAndLinkMovement(
								sourceWeibo.getTranspond().getContent(),
								holder.tv_source_content);
						holder.tv_source_title.setVisibility(View.VISIBLE);
						holder.tv_source_title.setText("《"
								+ sourceWeibo.getTranspond().getTitle() + "》");
					}
				} else {// 转发微博
					// A plain repost: its own text goes outside, the forwarded item inside.
					holder.tv_source_title.setVisibility(View.GONE);
					unit.showContentLinkViewAndLinkMovement(currentComment
							.getWeibo().getContent(), holder.tv_weibocontent);
					// 如果转发的附件都被删除了，走这里
					if (null == sourceWeibo.getTranspond()) {
						holder.ll_int_attach.setVisibility(View.GONE);
						holder.tv_source_content.setVisibility(View.GONE);
						holder.tv_is_dell.setVisibility(View.VISIBLE);
					}else {
						holder.tv_source_content.setVisibility(View.VISIBLE);
						holder.tv_is_dell.setVisibility(View.GONE);
						unit.showContentLinkViewAndLinkMovement("@"
								+ sourceWeibo.getTranspond().getUsername() + ":"
								+ sourceWeibo.getTranspond().getContent(),
								holder.tv_source_content);
						
						// The inner attachment area is shown here and hidden again further down if
						// the forwarded item has text only.
						holder.ll_int_attach.setVisibility(View.VISIBLE);
						ModelWeibo sourceInsourceWeibo = sourceWeibo
								.getTranspond();
						
						// The video test ignores case, while the image test below needs an exact
						// match, so "POSTIMAGE" falls through to the text-only branch.
						if (sourceInsourceWeibo.getType()
								.equalsIgnoreCase("postvideo")) {// 带视频
							holder.img_int_video.setVisibility(View.VISIBLE);
							holder.tl_int_imgs.setVisibility(View.GONE);
							// 下载视频图片
							if (!mBusy) {
								imageLoader
										.DisplayImage(sourceInsourceWeibo
												.getVideo().getVideoImgUrl(),
												holder.img_int_video, false);
							} else {
								imageLoader
										.DisplayImage(sourceInsourceWeibo
												.getVideo().getVideoImgUrl(),
												holder.img_int_video, true);
							}
							// 视频点击
							holder.img_int_video
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											CMLog.v("AppendWeiboList--onclick",
													"这里需要添加一个webview链接到内容");
										}
									});
						} else if (sourceInsourceWeibo.getType().equals(
								"postimage")) {// 带图片
							holder.img_int_video.setVisibility(View.GONE);
							holder.tl_int_imgs.setVisibility(View.VISIBLE);
							if (sourceInsourceWeibo.getAttachs() != null) {
								unit.appendGridImages(holder.tl_int_imgs,
										sourceInsourceWeibo.getAttachs(), imageLoader);
							}
						} else {// 纯文字
							holder.ll_int_attach.setVisibility(View.GONE);
						}
					}
					

				}
			} else {// 没有参照的内容
				// No source: the inner block is hidden and the item's own media goes in the outer
				// views.
				holder.ll_source_content.setVisibility(View.GONE);
				unit.showContentLinkViewAndLinkMovement(currentComment
						.getWeibo().getContent(), holder.tv_weibocontent);
				// Same split as the inner case: video thumbnail, image grid, or neither.
				if (sourceWeibo.getType().equalsIgnoreCase("postvideo")) {// 带视频
					holder.img_out_video.setVisibility(View.VISIBLE);
					holder.tl_out_imgs.setVisibility(View.GONE);
					// 下载视频图片
					if (!mBusy) {
						imageLoader.DisplayImage(sourceWeibo.getVideo()
								.getVideoImgUrl(), holder.img_out_video, false);
					} else {
						imageLoader.DisplayImage(sourceWeibo.getVideo()
								.getVideoImgUrl(), holder.img_out_video, true);
					}
					// 视频点击
					holder.img_out_video.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CMLog.v("AppendWeiboList--onclick", "这里需要添加一个webview链接到内容");
						}
					});
				} else if (sourceWeibo.getType().equals("postimage")) {// 带图片
					holder.img_out_video.setVisibility(View.GONE);
					holder.tl_out_imgs.setVisibility(View.VISIBLE);
					if (sourceWeibo.getAttachs() != null) {
						unit.appendGridImages(holder.tl_out_imgs,
								sourceWeibo.getAttachs(), imageLoader);
					}
				} else {// 纯文字
					holder.tl_out_imgs.setVisibility(View.GONE);
					holder.img_out_video.setVisibility(View.GONE);
				}
			}

		} else
			holder.tv_weibocontent.setVisibility(View.GONE);
	}
	/**
	 * @Title: appendCommonCommentData
	 * @Description: 追加评论的公共内容
	 * @param holder 页面holder对象
	 * @param currentComment 评论的内容
	 * @param mBusy 列表是否正忙
	 * @return void    返回类型
	 */
	private void appendCommonCommentData(HolderSociax holder,
			final ModelComment currentComment, boolean mBusy) {
		/** 第一步:appendHeadView 添加该条目的头像（还是称为添加在头部的内容把..） */
		holder.user.name.setText(currentComment.getUname());
		// Unlike appendCommentData, which uses DisplayImage with its own placeholder, the avatar
		// here is loaded through DisplayUserHeader.
		String userHead = currentComment.getUface();
		if (!mBusy) {
			imageLoader.DisplayUserHeader(userHead, holder.iv_comment_user_head,
					false);
		} else {
			imageLoader.DisplayUserHeader(userHead, holder.iv_comment_user_head,
					true);
		}
		// currentComment here is the final parameter, so each row's listener keeps its own
		// comment.
		holder.iv_comment_user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ActivityUserInfo_2.class);
				intent.putExtra("uid", currentComment.getUid());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// getUser() must not return null. A null group list hides the badge row; an empty list
		// leaves it visible but empty.
		if (currentComment.getUser().getUserGroup() != null) {
			ListData<ModleUserGroup> ugroup = currentComment.getUser()
					.getUserGroup();
			// Old icons are cleared first; otherwise a recycled row would pile up icons from every
			// comment it has shown.
			holder.ll_user_group.removeAllViews();
			for (int i = 0; i < ugroup.size(); i++) {
				try {
					UnitSociax uint = new UnitSociax(context);
					ImageView smView = new ImageView(context);
					// The first four characters of the icon string are looked up as a drawable
					// resource name; a string shorter than four throws, and the catch below skips
					// that icon.
					smView.setImageResource(uint.getResId(ugroup.get(i).getUser_group_icon().substring(0, 4), "drawable"));
					smView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// Each icon is a 20 dp square with margins of 5 dp top and bottom and 10 dp on
					// the right, converted to pixels for the screen.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							UnitSociax.dip2px(context, 20),
							UnitSociax.dip2px(context, 20));
					lp.setMargins(0, UnitSociax.dip2px(context, 5),
							UnitSociax.dip2px(context, 10),
							UnitSociax.dip2px(context, 5));
					smView.setLayoutParams(lp);
					holder.ll_user_group.addView(smView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			holder.ll_user_group.setVisibility(View.VISIBLE);
		} else {
			holder.ll_user_group.setVisibility(View.GONE);
		}

		holder.tv_comment_ctime.setText(TimeHelper.friendlyTime(currentComment
				.getCtime()));
		// 显示评论的来自
		holder.tv_comment_from.setText(currentComment.getFrom().toString());

	}
	/**
	 * @Title: setCommentContentClickListener
	 * @Description: 设定评论内容的点击事件
	 * @param holder
	 * @param currentComment
	 * @param showtype
	 * @return void    返回类型
	 */
	private void setCommentContentClickListener(HolderSociax holder,
			final ModelComment currentComment, final String showtype) {
		// Each view is checked for null because a layout may lack it; a missing view simply gets
		// no listener.
		if (holder.tv_comment_content != null) {
			holder.tv_comment_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context must be an Activity, since it is cast for startActivity;
					// otherwise the click throws ClassCastException.
					Thinksns app = (Thinksns) context.getApplicationContext();
					Bundle data = new Bundle();
					ModelComment mc = currentComment;

					if (showtype.equals("post")) {
						// A non-zero app row id is used as the post id; zero means the id is read
						// from the feed item parsed as a ModelPost.
						if (mc.getWeibo().getAppRowId() != 0) {// 有的是使用id字段来组建
							data.putInt("post_id", mc.getWeibo().getAppRowId());
						} else {
							try {
								ModelPost sourcePost = new ModelPost(
										new JSONObject(mc.getWeibo().toJSON()));
								data.putInt("post_id",
										sourcePost.getPost_id());
							} catch (JSONException e) {
								e.printStackTrace();
								// If parsing fails, the click does nothing rather than open the
								// detail screen without an id.
								return;
							}
						}
						// Only a tap on the comment body adds isComment; taps on the feed text or
						// source text open the same screen without it.
						data.putBoolean("isComment", true);
						app.startActivity((Activity) context,
								ActivityLongWeiboDetail.class, data);
					} else if (showtype.equals("weibo")) {// 微博
						// The whole feed item is passed in the bundle; for the at-me route below
						// only the feed id is passed, so that screen must load the item itself.
						data.putSerializable("weibo", mc.getWeibo());
						app.startActivity((Activity) context,
								ActivityWeiboDetail.class, data);
					} else { // at我的
						data.putInt("weibo_id", mc.getFeed_id());
						app.startActivity((Activity) context,
								ActivityWeiboDetail.class, data);
					}
				}
			});

		}
		if (holder.tv_weibocontent != null) {
			// Same routing as the body listener, but without the isComment flag.
			holder.tv_weibocontent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Thinksns app = (Thinksns) context.getApplicationContext();
					Bundle data = new Bundle();
					ModelComment mc = currentComment;
					if (showtype.equals("post")) {
						if (mc.getWeibo().getAppRowId() != 0) {// 有的是使用id字段来组建
							data.putInt("post_id", mc.getWeibo().getAppRowId());
						} else {
							try {
								ModelPost sourcePost = new ModelPost(
										new JSONObject(mc.getWeibo().toJSON()));
								data.putInt("post_id",
										sourcePost.getPost_id());
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
						}
						app.startActivity((Activity) context,
								ActivityLongWeiboDetail.class, data);
					} else if (showtype.equals("weibo")) {// 微博
						data.putSerializable("weibo", mc.getWeibo());
						app.startActivity((Activity) context,
								ActivityWeiboDetail.class, data);
					} else {
						data.putInt("weibo_id", mc.getFeed_id());
						app.startActivity((Activity) context,
								ActivityWeiboDetail.class, data);
					}
				}
			});

		}
		if (holder.tv_source_content != null) {
			// Taps on the source text use the same routing, so they open the comment's feed item,
			// not the forwarded source item.
			holder.tv_source_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Thinksns app = (Thinksns) context.getApplicationContext();
					Bundle data = new Bundle();
					ModelComment mc = currentComment;
					if (showtype.equals("post")) {
						if (mc.getWeibo().getAppRowId() != 0) {// 有的是使用id字段来组建
							data.putInt("post_id", mc.getWeibo().getAppRowId());
						} else {
							try {
								ModelPost sourcePost = new ModelPost(
										new JSONObject(mc.getWeibo().toJSON()));
								data.putInt("post_id",
										sourcePost.getPost_id());
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
						}
						app.startActivity((Activity) context,
								ActivityLongWeiboDetail.class, data);

					} else if (showtype.equals("weibo")) {// 微博
						data.putSerializable("weibo", mc.getWeibo());
						app.startActivity((Activity) context,
								ActivityWeiboDetail.class, data);
					} else {
						data.putInt("weibo_id", mc.getFeed_id());
						app.startActivity((Activity) context,
								ActivityWeiboDetail.class, data);
					}
				}
			});

		}
	}

}
