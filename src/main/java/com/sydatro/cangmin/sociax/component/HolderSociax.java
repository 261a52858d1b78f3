/*
 * Holds a row's views so they are looked up only once, one field per view id across all the
 * adapters' row layouts. The holder is kept as the row's tag. An adapter fills only the fields in
 * its own layout, so any field may be null, and code that shares a holder between layouts must
 * null-check them, as ActivityWeiboDetail does for the count fields.
 */
package com.sydatro.cangmin.sociax.component;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * View holder shared by the list adapters: a row's views are looked up once, stored here and the
 * holder kept as the row's R.id.tag_viewholder tag. Each adapter fills only the fields of its own
 * row layout; the others stay null.
 */
public class HolderSociax {
	/**
	 * Text views, named after their view ids.
	 */
	public TextView circle_btn, followed, read_num, tv_all_comment, tv_chat_content, tv_chat_ctime,
			tv_chat_noticecount, tv_chat_username, tv_comment_content, tv_comment_ctime,
			tv_comment_from, tv_comment_num, tv_des, tv_description, tv_has_more_create,
			tv_hot_tag_1_name, tv_hot_tag_1_view_count, tv_hot_tag_2_name, tv_hot_tag_2_view_count,
			tv_hot_tag_3_name, tv_hot_tag_3_view_count,
			tv_is_dell, tv_longweibo_des, tv_longweibo_title, tv_manage_dig_num,
			tv_nearby_good_feed_1, tv_nearby_good_feed_2, tv_out_is_delete, tv_out_title,
			tv_part_name, tv_pic_num, tv_post_comment, tv_post_ctime, tv_post_info, tv_post_read,
			tv_post_title, tv_post_uname, tv_pre_title, tv_share_num, tv_shehe, tv_source_content,
			tv_source_title, tv_special_des, tv_special_title, tv_special_topic_name,
			tv_subscribe_flag, tv_tag_0, tv_tag_1, tv_tag_2, tv_tag_3, tv_tag_4, tv_tag_5,
			tv_tag_6, tv_tag_7, tv_tag_8, tv_title, tv_user_content, tv_user_name, tv_weiba_des,
			tv_weiba_name, tv_weibo_content, tv_weibo_ctime, tv_weibo_from, tv_weibo_imgNum,
			tv_weibo_location, tv_weibocontent, txt_del, txt_state;
	/**
	 * Go by the declared type, not the prefix: tv_post_image, tv_user_add and tv_user_photo are
	 * ImageViews.
	 */
	public ImageView image_add, image_photo, image_user_photo, img_arrow, img_header, img_int_play,
			img_int_video, img_item_pic_1, img_item_pic_2, img_item_pic_3, img_out_play,
			img_out_video, img_play_1_pic, img_play_2_pic, img_posts_user, img_user_header,
			img_weiba_icon, img_weibo_bg, iv_add, iv_comment_user_head, iv_cover, iv_header,
			iv_play_video, iv_pretopic_bg, iv_topic_create, iv_weibo_image, iv_weibo_user_head,
			simgage_cover, tv_post_image, tv_user_add, tv_user_photo;
	/**
	 * Containers shown, hidden or filled per row; recomend_title is a LinearLayout although named
	 * like a text.
	 */
	public LinearLayout layout_back, llPostTopOrDig, ll_content, ll_content_2, ll_digg,
			ll_hot_tag_1, ll_hot_tag_2, ll_hot_tag_3, ll_int_attach, ll_longweibo_content, ll_manage_comment,
			ll_manage_digg, ll_manage_share, ll_manage_transpond, ll_media, ll_more,
			ll_nearby_good_feed_1, ll_nearby_good_feed_2, ll_other_files_image, ll_other_good_1,
			ll_other_good_2, ll_out_attach, ll_photo_wall_1, ll_photo_wall_2, ll_photo_wall_3,
			ll_post_content, ll_source_content, ll_tag_goods_1, ll_tag_goods_2, ll_user_group,
			ll_weibo, ll_weibo_tags, recomend_title;
	/**
	 * The rl_tag_n layouts pair with tv_tag_0 to tv_tag_8 by number.
	 */
	public RelativeLayout rl_content_layout, rl_pre_special, rl_pre_topic, rl_special_topic_head, rl_tag_0, rl_tag_1,
			rl_tag_2, rl_tag_3, rl_tag_4, rl_tag_5, rl_tag_6, rl_tag_7, rl_tag_8, rl_topic_top;
	public TableLayout tl_imgs, tl_int_imgs, tl_out_imgs, tl_weibo;
	/**
	 * Web views for video and rich content.
	 */
	public WebView out_webvideo, wb_content;
	public CheckBox cb_select;
	public HorizonalScrollViewSociax sv_tags;
	public SwipeLayout swipe;
	/**
	 * Held only as plain View, so only View methods can be used on them without a cast.
	 */
	public View add_view, img_more, iv_dig, rl_comment, rl_image, tv_add_comment;

	/** The author part of a row; created with the holder, so user.name can be assigned at once. */
	public HolderUser user = new HolderUser();

	/**
	 * Author views of a row; it now holds only the name view.
	 */
	public static class HolderUser {
		public TextView name;
	}
}
