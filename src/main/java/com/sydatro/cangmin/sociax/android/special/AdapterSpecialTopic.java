/*
 * Adapts a list of ModelSpecialTopic items to list rows. It picks one of three layouts from each
 * item's type string and binds fields through a HolderSociax kept on the row view. getView creates
 * or reuses a row, stores the current item on it and hides all nine tag slots, then calls the
 * display method for the item's type. The init methods run only when a row is first inflated, and
 * they cache its child views. The width and height fields give the 16:9 cover area, which the init
 * methods and tagsPodition share; handTagShow fills the tag slots, tag taps open
 * ActivityTagsGoods, and follow taps go to FunctionChangeFollow.
 */
package com.sydatro.cangmin.sociax.android.special;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * Relies on the context, inflater, imageLoader and list fields of AdapterSociaxList. Every element
 * of list is expected to be a ModelSpecialTopic, because getItem and getItemViewType cast each
 * one.
 */
public class AdapterSpecialTopic extends AdapterSociaxList {
	/**
	 * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
	 * 1, which is 0 to 3 here, or the list cannot recycle rows.
	 */
	private static final int ITEM_TYPE_PEOPLE = 0;
	private static final int ITEM_TYPE_WEIBO = 1;
	private static final int ITEM_TYPE_HEADER = 2;
	private static final int ITEM_TYPE_SUBJECT = 3;
	/**
	 * Used only to look up drawable resource ids by name for the placeholder images.
	 */
	private UnitSociax unit=new UnitSociax(context);
	/**
	 * Screen width in pixels, read once when the adapter is built. The cover head size and every
	 * tag margin derive from it, so a later change of window width does not reach views that
	 * already exist.
	 */
	private int width = SociaxUIUtils.getWindowWidth(context);
	/**
	 * A 16:9 height from integer division: a width of 1080 gives 1080 * 9 / 16 = 9720 / 16 = 607,
	 * with the half dropped.
	 */
	private int height = width * 9 / 16;

	public AdapterSpecialTopic(FragmentSociax fragment,
			ListData<SociaxItem> list) {
		super(fragment, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelSpecialTopic mst = getItem(position);
		HolderSociax holder;
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = createViewByType(mst, position);
			if (mst.getType().equals("postimage")) {
				initPostImageHolder(convertView, holder);
			} else if (mst.getType().equals("postvideo")) {
				initPostVideoHolder(convertView, holder);
			} else if (mst.getType().equals("post")) {
				initPostHolder(convertView, holder);
			} else if (mst.getType().equals("weiba_post")) {
				initLongWeiboHolder(convertView, holder);
			} else if (mst.getType().equals("people")) {
				initPeopleHolder(convertView, holder);

			} else if (mst.getType().equals("subject")) {
				initSubjectHolder(convertView, holder);
			} else if (mst.getType().equals("topic")) {
				initTopicHolder(convertView, holder);
			}
			// The holder goes under a keyed tag, so R.id.tag_object and other keys can hold other
			// data on the same view.
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);

		}
		// Set on every bind, not only at creation, so the row always points at the item it shows
		// now rather than one it showed before being recycled.
		convertView.setTag(R.id.tag_object, mst);
		// Clears tag slots left visible by the item this view showed before. People and subject
		// rows never look up their slot fields, so those fields are null and hideTags skips them.
		hideTags(holder);
		if (mst.getType().equals("postimage")) {
			displayPostImage(mst, holder);
		} else if (mst.getType().equals("postvideo")) {
			displayPostVideo(mst, holder);
		} else if (mst.getType().equals("weiba_post")) {
			displayLongWeibo(mst, holder);
		} else if (mst.getType().equals("subject")) {
			displaySubject(mst, holder);
		} else if (mst.getType().equals("post")) {
			// Only the holder is passed, because post rows show no item data.
			displayPost(holder);
		} else if (mst.getType().equals("topic")) {
			displayTopic(mst, holder);
		} else if (mst.getType().equals("people")) {
			displayPeople(position, mst, holder);
		}
		return convertView;
	}

	/**
	 * Fills a user row only when the item has a user model. Without one, nothing is set, so a
	 * recycled row keeps whatever it showed last.
	 */
	private void displayPeople(int position, ModelSpecialTopic mst,
			HolderSociax holder) {
		if (mst.getModelUser() != null) {
			// 头像
			if ((mst.getModelUser().getUserface() != null && !mst.getModelUser()
					.getUserface().equals(""))) {
				imageLoader.DisplayUserHeader(mst.getModelUser().getUserface(),
						holder.iv_header, false);
			} else {
				int resid=unit.getResId("header", "drawable");
				String temp="drawable://"+resid;
				imageLoader.DisplayUserHeader(temp,
						holder.iv_header, true);
			}
			// 用户名
			if (mst.getModelUser().getUserName() != null) {
				holder.tv_user_name.setText(mst.getModelUser().getUserName());
			}

			// 简介
			if (mst.getModelUser().getIntro() != null
					&& !mst.getModelUser().getIntro().equals("")) {
				holder.tv_description.setText(mst.getModelUser().getIntro());
			} else {
				// Fallback intro text used when the intro is null or empty.
				holder.tv_description.setText("暂无简介");
			}
			// The position and the item are stored on the button, so the click handler and
			// FunctionChangeFollow can tell which row the tap came from even after the view is
			// reused.
			holder.iv_add.setVisibility(View.VISIBLE);
			holder.iv_add.setTag(R.id.tag_position, position);
			holder.iv_add.setTag(R.id.tag_follow, mst);
			// The button stays visible only when following is the string "0". Any other value,
			// null included, makes it INVISIBLE, which keeps its space in the row instead of
			// collapsing it.
			if (mst.getModelUser().getFollowing() != null
					&& mst.getModelUser().getFollowing().equals("0")) {
				holder.iv_add.setVisibility(View.VISIBLE);
			} else {
				holder.iv_add.setVisibility(View.INVISIBLE);
			}

			// A fresh listener replaces the old one on each bind. It hands this adapter and the
			// tapped view to FunctionChangeFollow, which can read the position and item tags set
			// above.
			holder.iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FunctionChangeFollow fcChangeFollow = new FunctionChangeFollow(
							context, AdapterSpecialTopic.this, v);
					fcChangeFollow.changeSpecialFollow();
				}
			});
		}

	}

	/**
	 * Topic rows show the cover, the intro and the title wrapped in hash signs; for example a
	 * title Travel becomes #Travel#. A null or empty intro or title clears the text, so a reused
	 * row shows nothing stale.
	 */
	private void displayTopic(ModelSpecialTopic mst, HolderSociax holder) {
		holder.rl_special_topic_head.setVisibility(View.VISIBLE);
		holder.tv_pic_num.setVisibility(View.GONE);
		holder.iv_play_video.setVisibility(View.GONE);
		holder.tv_special_topic_name.setVisibility(View.VISIBLE);
		holder.tv_special_title.setVisibility(View.GONE);
		if (mst.getCover() != null && !mst.getCover().equals("")) {
			imageLoader.DisplayImage(mst.getCover(), holder.iv_cover, false);
		} else {
			int resid=unit.getResId("default_image", "drawable");
			String temp="drawable://"+resid;
			imageLoader.DisplayImage(temp,
					holder.iv_cover, true);
		}

		if (mst.getIntro() != null && !mst.getIntro().equals("")) {
			holder.tv_special_des.setText(mst.getIntro());
		} else {
			holder.tv_special_des.setText("");
		}

		if (mst.getTitle() != null && !mst.getTitle().equals("")) {
			holder.tv_special_topic_name.setText("#" + mst.getTitle() + "#");
		} else {
			holder.tv_special_topic_name.setText("");
		}
	}

	/**
	 * The head is made visible first and hidden again in the last step. The net result is a post
	 * row whose whole cover head area is GONE.
	 */
	private void displayPost(HolderSociax holder) {
		holder.rl_special_topic_head.setVisibility(View.VISIBLE);
		holder.tv_pic_num.setVisibility(View.GONE);
		holder.iv_play_video.setVisibility(View.GONE);
		holder.tv_special_topic_name.setVisibility(View.GONE);
		holder.tv_special_title.setVisibility(View.GONE);
		holder.rl_special_topic_head.setVisibility(View.GONE);
	}

	/**
	 * Binds only when subject info exists. Only null is tested here, so an empty cover string goes
	 * to the loader as it is, and an empty title is set as empty text.
	 */
	private void displaySubject(ModelSpecialTopic mst, HolderSociax holder) {
		if (mst.getModelSubjectInfo() != null) {
			if (mst.getModelSubjectInfo().getCover() != null) {
				imageLoader.DisplayImage(mst.getModelSubjectInfo().getCover(),
						holder.iv_pretopic_bg, false);
			} else {
				int resid=unit.getResId("default_image", "drawable");
				String temp="drawable://"+resid;
				imageLoader.DisplayImage(temp,
						holder.iv_pretopic_bg, true);
			}

			if (mst.getModelSubjectInfo().getTitle() != null) {
				holder.tv_pre_title
						.setText(mst.getModelSubjectInfo().getTitle());
			}

			// The item's isshow flag decides whether the rl_pre_special block appears. It is set
			// on every bind because the view may have shown another subject before.
			if (mst.isshow) {
				holder.rl_pre_special.setVisibility(View.VISIBLE);
			} else {
				holder.rl_pre_special.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Long posts show the cover, the plain title and the intro, with no topic name, play icon or
	 * picture count. No tags are filled for this type, so the slots stay as hideTags left them in
	 * getView.
	 */
	private void displayLongWeibo(ModelSpecialTopic mst, HolderSociax holder) {
		holder.rl_special_topic_head.setVisibility(View.VISIBLE);
		holder.tv_pic_num.setVisibility(View.GONE);
		holder.iv_play_video.setVisibility(View.GONE);
		holder.tv_special_topic_name.setVisibility(View.GONE);
		holder.tv_special_title.setVisibility(View.VISIBLE);
		if (mst.getCover() != null && !mst.getCover().equals("")) {
			imageLoader.DisplayImage(mst.getCover(), holder.iv_cover, false);
		} else {
			int resid=unit.getResId("default_image", "drawable");
			String temp="drawable://"+resid;
			imageLoader.DisplayImage(temp,
					holder.iv_cover, true);
		}

		if (mst.getIntro() != null && !mst.getIntro().equals("")) {
			holder.tv_special_des.setText(mst.getIntro());
		} else {
			holder.tv_special_des.setText("");
		}

		if (mst.getTitle() != null && !mst.getTitle().equals("")) {
			holder.tv_special_title.setText(mst.getTitle());
		} else {
			holder.tv_special_title.setText("");
		}
	}

	/**
	 * Same binding as a long post, plus the play icon over the cover and the item's tags.
	 */
	private void displayPostVideo(ModelSpecialTopic mst, HolderSociax holder) {
		holder.rl_special_topic_head.setVisibility(View.VISIBLE);
		holder.tv_pic_num.setVisibility(View.GONE);
		holder.iv_play_video.setVisibility(View.VISIBLE);
		holder.tv_special_topic_name.setVisibility(View.GONE);
		holder.tv_special_title.setVisibility(View.VISIBLE);
		if (mst.getCover() != null && !mst.getCover().equals("")) {
			imageLoader.DisplayImage(mst.getCover(), holder.iv_cover, false);
		} else {
			int resid=unit.getResId("default_image", "drawable");
			String temp="drawable://"+resid;
			imageLoader.DisplayImage(temp,
					holder.iv_cover, true);
		}

		if (mst.getIntro() != null && !mst.getIntro().equals("")) {
			holder.tv_special_des.setText(mst.getIntro());
		} else {
			holder.tv_special_des.setText("");
		}

		if (mst.getTitle() != null && !mst.getTitle().equals("")) {
			holder.tv_special_title.setText(mst.getTitle());
		} else {
			holder.tv_special_title.setText("");
		}

		// A null tag list leaves every slot hidden. hideTags already ran in getView, so this
		// branch repeats that reset.
		if (mst.getListTag() != null) {
			handTagShow(mst, holder);
		} else {
			hideTags(holder);
		}
	}

	/**
	 * Image posts hide the title and show the intro, plus a picture count taken from the weibo
	 * model's attachment list, and their tags.
	 */
	private void displayPostImage(ModelSpecialTopic mst, HolderSociax holder) {
		holder.rl_special_topic_head.setVisibility(View.VISIBLE);
		holder.tv_pic_num.setVisibility(View.GONE);
		holder.iv_play_video.setVisibility(View.GONE);
		holder.tv_special_topic_name.setVisibility(View.GONE);
		holder.tv_special_title.setVisibility(View.GONE);
		if (mst.getCover() != null && !mst.getCover().equals("")) {
			imageLoader.DisplayImage(mst.getCover(), holder.iv_cover, false);
		} else {
			int resid=unit.getResId("default_image", "drawable");
			String temp="drawable://"+resid;
			imageLoader.DisplayImage(temp,
					holder.iv_cover, true);
		}

		if (mst.getIntro() != null && !mst.getIntro().equals("")) {
			holder.tv_special_des.setText(mst.getIntro());
		} else {
			holder.tv_special_des.setText("");
		}
		// The count view was hidden above with the shared reset and is made visible here. With no
		// weibo model or no attachment list it reads 0, and a list of 3 attachments reads 3.
		holder.tv_pic_num.setVisibility(View.VISIBLE);
		if (mst.getModelWeibo() != null
				&& mst.getModelWeibo().getAttachs() != null) {
			holder.tv_pic_num
					.setText("" + mst.getModelWeibo().getAttachs().size());
		} else {
			holder.tv_pic_num.setText("" + 0);
		}
		if (mst.getListTag() != null) {
			handTagShow(mst, holder);
		} else {
			hideTags(holder);
		}
	}

	/**
	 * Caches the views of listitem_special for topic rows and sizes the cover head. It runs only
	 * once per inflated view, so the layout params and tag margins set here stay in place each
	 * time the row is reused.
	 */
	private void initTopicHolder(View convertView, HolderSociax holder) {

		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.iv_play_video = (ImageView) convertView
				.findViewById(R.id.iv_play_video);
		holder.tv_special_topic_name = (TextView) convertView
				.findViewById(R.id.tv_special_topic_name);
		holder.tv_special_title = (TextView) convertView
				.findViewById(R.id.tv_special_title);
		holder.tv_special_des = (TextView) convertView
				.findViewById(R.id.tv_special_des);
		// Fixes the head at the full screen width and the 16:9 height; for example 1080 by 607.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
		holder.rl_special_topic_head.setLayoutParams(layoutParam);

		// Tag slots are found and placed after the head size is set, from the same width and
		// height. hideTags and handTagShow use the fields this step fills.
		tagsPodition(convertView, holder);

		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		// tv_pic_num is cached for every listitem_special row, because each post display method
		// sets its visibility.
		holder.tv_pic_num = (TextView) convertView.findViewById(R.id.tv_pic_num);

	}

	/**
	 * Subject rows use listitem_subject and look up no tag slots, so their rl_tag fields stay
	 * null.
	 */
	private void initSubjectHolder(View convertView, HolderSociax holder) {
		holder.rl_pre_special = (RelativeLayout) convertView
				.findViewById(R.id.rl_pre_special);
		holder.rl_pre_topic = (RelativeLayout) convertView
				.findViewById(R.id.rl_pre_topic);
		holder.iv_pretopic_bg = (ImageView) convertView
				.findViewById(R.id.iv_pretopic_bg);
		holder.tv_pre_title = (TextView) convertView
				.findViewById(R.id.tv_pre_title);

	}

	/**
	 * Caches the avatar, follow button, name and description of listitem_special_topic_user. No
	 * tag slots are looked up for this layout.
	 */
	private void initPeopleHolder(View convertView, HolderSociax holder) {
		holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
		holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
		holder.tv_user_name = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		holder.tv_description = (TextView) convertView
				.findViewById(R.id.tv_description);

	}

	/**
	 * Makes the same lookups and sizing as the other listitem_special holders. The post types
	 * share one layout and differ only in what their display methods show or hide.
	 */
	private void initLongWeiboHolder(View convertView, HolderSociax holder) {
		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.iv_play_video = (ImageView) convertView
				.findViewById(R.id.iv_play_video);
		holder.tv_special_topic_name = (TextView) convertView
				.findViewById(R.id.tv_special_topic_name);
		holder.tv_special_title = (TextView) convertView
				.findViewById(R.id.tv_special_title);
		holder.tv_special_des = (TextView) convertView
				.findViewById(R.id.tv_special_des);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
		holder.rl_special_topic_head.setLayoutParams(layoutParam);
		tagsPodition(convertView, holder);

		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.tv_pic_num = (TextView) convertView.findViewById(R.id.tv_pic_num);

	}

	/**
	 * Same lookups and sizing as the other listitem_special holders, used for plain post rows.
	 */
	private void initPostHolder(View convertView, HolderSociax holder) {
		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.iv_play_video = (ImageView) convertView
				.findViewById(R.id.iv_play_video);
		holder.tv_special_topic_name = (TextView) convertView
				.findViewById(R.id.tv_special_topic_name);
		holder.tv_special_title = (TextView) convertView
				.findViewById(R.id.tv_special_title);
		holder.tv_special_des = (TextView) convertView
				.findViewById(R.id.tv_special_des);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
		holder.rl_special_topic_head.setLayoutParams(layoutParam);
		// 多标签
		tagsPodition(convertView, holder);

		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.tv_pic_num = (TextView) convertView.findViewById(R.id.tv_pic_num);

	}

	/**
	 * Same lookups and sizing as the other listitem_special holders, used for video post rows.
	 */
	private void initPostVideoHolder(View convertView, HolderSociax holder) {
		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.iv_play_video = (ImageView) convertView
				.findViewById(R.id.iv_play_video);
		holder.tv_special_topic_name = (TextView) convertView
				.findViewById(R.id.tv_special_topic_name);
		holder.tv_special_title = (TextView) convertView
				.findViewById(R.id.tv_special_title);
		holder.tv_special_des = (TextView) convertView
				.findViewById(R.id.tv_special_des);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
		holder.rl_special_topic_head.setLayoutParams(layoutParam);

		tagsPodition(convertView, holder);
		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.tv_pic_num = (TextView) convertView.findViewById(R.id.tv_pic_num);

	}

	/**
	 * Same lookups and sizing as the other listitem_special holders, used for image post rows.
	 */
	private void initPostImageHolder(View convertView, HolderSociax holder) {
		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		holder.iv_play_video = (ImageView) convertView
				.findViewById(R.id.iv_play_video);
		holder.tv_special_topic_name = (TextView) convertView
				.findViewById(R.id.tv_special_topic_name);
		holder.tv_special_title = (TextView) convertView
				.findViewById(R.id.tv_special_title);
		holder.tv_special_des = (TextView) convertView
				.findViewById(R.id.tv_special_des);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
		holder.rl_special_topic_head.setLayoutParams(layoutParam);
		tagsPodition(convertView, holder);
		holder.rl_special_topic_head = (RelativeLayout) convertView
				.findViewById(R.id.rl_special_topic_head);
		holder.tv_pic_num = (TextView) convertView.findViewById(R.id.tv_pic_num);

	}

	// 隐藏所有标签
	private void hideTags(HolderSociax holder) {
		// Each slot is checked for null, because rows from the people and subject layouts never
		// look up rl_tag fields.
		if (holder.rl_tag_0 != null) {
			holder.rl_tag_0.setVisibility(View.GONE);
		}
		if (holder.rl_tag_1 != null) {
			holder.rl_tag_1.setVisibility(View.GONE);
		}
		if (holder.rl_tag_2 != null) {
			holder.rl_tag_2.setVisibility(View.GONE);
		}
		if (holder.rl_tag_3 != null) {
			holder.rl_tag_3.setVisibility(View.GONE);
		}
		if (holder.rl_tag_4 != null) {
			holder.rl_tag_4.setVisibility(View.GONE);
		}
		if (holder.rl_tag_5 != null) {
			holder.rl_tag_5.setVisibility(View.GONE);
		}
		if (holder.rl_tag_6 != null) {
			holder.rl_tag_6.setVisibility(View.GONE);
		}
		if (holder.rl_tag_7 != null) {
			holder.rl_tag_7.setVisibility(View.GONE);
		}
		if (holder.rl_tag_8 != null) {
			holder.rl_tag_8.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the nine tag slots and sets their margins as percentages of the cover area, less the
	 * 16 dp amount from dip2px. Slots 0 to 4 form a left column at 11 or 22 percent across and at
	 * 11, 22, 44, 66 and 88 percent down. Slots 5 to 8 form a right column at 66 or 77 percent
	 * across and at 20, 40, 60 and 80 percent down.
	 */
	private void tagsPodition(View convertView, HolderSociax holder) {
		holder.rl_tag_0 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_0);
		holder.tv_tag_0 = (TextView) convertView.findViewById(R.id.tv_tag_0);
		holder.rl_tag_1 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_1);
		holder.tv_tag_1 = (TextView) convertView.findViewById(R.id.tv_tag_1);
		holder.rl_tag_2 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_2);
		holder.tv_tag_2 = (TextView) convertView.findViewById(R.id.tv_tag_2);
		holder.rl_tag_3 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_3);
		holder.tv_tag_3 = (TextView) convertView.findViewById(R.id.tv_tag_3);
		holder.rl_tag_4 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_4);
		holder.tv_tag_4 = (TextView) convertView.findViewById(R.id.tv_tag_4);
		holder.rl_tag_5 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_5);
		holder.tv_tag_5 = (TextView) convertView.findViewById(R.id.tv_tag_5);
		holder.rl_tag_6 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_6);
		holder.tv_tag_6 = (TextView) convertView.findViewById(R.id.tv_tag_6);
		holder.rl_tag_7 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_7);
		holder.tv_tag_7 = (TextView) convertView.findViewById(R.id.tv_tag_7);
		holder.rl_tag_8 = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag_8);
		holder.tv_tag_8 = (TextView) convertView.findViewById(R.id.tv_tag_8);

		// 标签的位置
		RelativeLayout.LayoutParams layoutParams_0 = (RelativeLayout.LayoutParams) holder.rl_tag_0
				.getLayoutParams();
		// Take a width of 1080, a height of 607 and dip2px(context, 16) returning 48. Slot 0 then
		// gets top (607 - 48) * 11 / 100 = 61 and left (1080 - 48) * 11 / 100 = 113. Multiplying
		// before dividing matters, because 11 / 100 alone is 0 in integer math.
		layoutParams_0.topMargin = (height - UnitSociax.dip2px(context, 16)) * 11 / 100;
		layoutParams_0.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 11 / 100;
		// The cast above assumes each slot sits directly inside a RelativeLayout, whose params
		// carry these margins.
		holder.rl_tag_0.setLayoutParams(layoutParams_0);

		RelativeLayout.LayoutParams layoutParams_1 = (RelativeLayout.LayoutParams) holder.rl_tag_1
				.getLayoutParams();
		layoutParams_1.topMargin = (height - UnitSociax.dip2px(context, 16)) * 22 / 100;
		layoutParams_1.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 22 / 100;
		holder.rl_tag_1.setLayoutParams(layoutParams_1);

		RelativeLayout.LayoutParams layoutParams_2 = (RelativeLayout.LayoutParams) holder.rl_tag_2
				.getLayoutParams();
		layoutParams_2.topMargin = (height - UnitSociax.dip2px(context, 16)) * 44 / 100;
		layoutParams_2.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 11 / 100;
		holder.rl_tag_2.setLayoutParams(layoutParams_2);

		RelativeLayout.LayoutParams layoutParams_3 = (RelativeLayout.LayoutParams) holder.rl_tag_3
				.getLayoutParams();
		layoutParams_3.topMargin = (height - UnitSociax.dip2px(context, 16)) * 66 / 100;
		layoutParams_3.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 22 / 100;
		holder.rl_tag_3.setLayoutParams(layoutParams_3);

		RelativeLayout.LayoutParams layoutParams_4 = (RelativeLayout.LayoutParams) holder.rl_tag_4
				.getLayoutParams();
		layoutParams_4.topMargin = (height - UnitSociax.dip2px(context, 16)) * 88 / 100;
		layoutParams_4.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 11 / 100;
		holder.rl_tag_4.setLayoutParams(layoutParams_4);

		RelativeLayout.LayoutParams layoutParams_5 = (RelativeLayout.LayoutParams) holder.rl_tag_5
				.getLayoutParams();
		layoutParams_5.topMargin = (height - UnitSociax.dip2px(context, 16)) * 20 / 100;
		layoutParams_5.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 66 / 100;
		holder.rl_tag_5.setLayoutParams(layoutParams_5);

		RelativeLayout.LayoutParams layoutParams_6 = (RelativeLayout.LayoutParams) holder.rl_tag_6
				.getLayoutParams();
		layoutParams_6.topMargin = (height - UnitSociax.dip2px(context, 16)) * 40 / 100;
		layoutParams_6.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 77 / 100;
		holder.rl_tag_6.setLayoutParams(layoutParams_6);

		RelativeLayout.LayoutParams layoutParams_7 = (RelativeLayout.LayoutParams) holder.rl_tag_7
				.getLayoutParams();
		layoutParams_7.topMargin = (height - UnitSociax.dip2px(context, 16)) * 60 / 100;
		layoutParams_7.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 66 / 100;
		holder.rl_tag_7.setLayoutParams(layoutParams_7);

		RelativeLayout.LayoutParams layoutParams_8 = (RelativeLayout.LayoutParams) holder.rl_tag_8
				.getLayoutParams();
		// Slot 8, at the bottom of the right column. The same example gives top 559 * 80 / 100 =
		// 447 and left 1032 * 77 / 100 = 794.
		layoutParams_8.topMargin = (height - UnitSociax.dip2px(context, 16)) * 80 / 100;
		layoutParams_8.leftMargin = (width - UnitSociax.dip2px(context, 16)) * 77 / 100;
		holder.rl_tag_8.setLayoutParams(layoutParams_8);

	}

	// 显示标签
	private void handTagShow(ModelSpecialTopic mst, HolderSociax holder) {
		// Each tag picks its slot by getShowPosition. Positions outside 0 to 8 fall through the
		// switch and are ignored, and an empty list changes nothing. Two tags with the same
		// position leave the later tag's title and id in that slot.
		List<ModelInterest> listtags = mst.getListTag();
		List<Integer> listPos = mst.getPosList();

		if (listtags.size() > 0) {
			for (int i = 0; i < listtags.size(); i++) {
				ModelInterest md = listtags.get(i);
				int showpos = md.getShowPosition();
				String feedCategoryId = md.getFeedCategoryId();
				String stitle = md.getTitle();
				switch (showpos) {
				case 0:
					// Visibility also needs the item's position list from getPosList. A tag whose
					// position is missing from that list hides its slot instead of showing it.
					if (listPos.contains(showpos)) {
						holder.rl_tag_0.setVisibility(View.VISIBLE);
						holder.tv_tag_0.setText(stitle);
						// The category id and title are stored on the slot view, and the listener
						// reads them back from the tapped view. A recycled slot therefore opens
						// the tag it shows now, not the one it showed when the listener was set.
						holder.rl_tag_0.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_0.setTag(R.id.tag_name, stitle);
						holder.rl_tag_0.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));
								// Opens ActivityTagsGoods with the slot's category id under
								// feed_category_id and its title under title.
								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_0.setVisibility(View.GONE);
					}
					break;
				// Cases 1 to 8 repeat case 0, each with its own slot layout and text view.
				case 1:
					if (listPos.contains(showpos)) {
						holder.rl_tag_1.setVisibility(View.VISIBLE);
						holder.tv_tag_1.setText(stitle);
						holder.rl_tag_1.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_1.setTag(R.id.tag_name, stitle);
						holder.rl_tag_1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));

								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_1.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (listPos.contains(showpos)) {
						holder.rl_tag_2.setVisibility(View.VISIBLE);
						holder.tv_tag_2.setText(stitle);
						holder.rl_tag_2.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_2.setTag(R.id.tag_name, stitle);
						holder.rl_tag_2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));
								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_2.setVisibility(View.GONE);
					}
					break;
				case 3:
					if (listPos.contains(showpos)) {
						holder.rl_tag_3.setVisibility(View.VISIBLE);
						holder.tv_tag_3.setText(stitle);
						holder.rl_tag_3.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_3.setTag(R.id.tag_name, stitle);
						holder.rl_tag_3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));

								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_3.setVisibility(View.GONE);
					}
					break;
				case 4:
					if (listPos.contains(showpos)) {
						holder.rl_tag_4.setVisibility(View.VISIBLE);
						holder.tv_tag_4.setText(stitle);
						holder.rl_tag_4.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_4.setTag(R.id.tag_name, stitle);
						holder.rl_tag_4.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));
								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_4.setVisibility(View.GONE);
					}
					break;
				case 5:
					if (listPos.contains(showpos)) {
						holder.rl_tag_5.setVisibility(View.VISIBLE);
						holder.tv_tag_5.setText(stitle);
						holder.rl_tag_5.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_5.setTag(R.id.tag_name, stitle);
						holder.rl_tag_5.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));
								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_5.setVisibility(View.GONE);
					}
					break;
				case 6:
					if (listPos.contains(showpos)) {
						holder.rl_tag_6.setVisibility(View.VISIBLE);
						holder.tv_tag_6.setText(stitle);
						holder.rl_tag_6.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_6.setTag(R.id.tag_name, stitle);
						holder.rl_tag_6.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));

								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_6.setVisibility(View.GONE);
					}
					break;
				case 7:
					if (listPos.contains(showpos)) {
						holder.rl_tag_7.setVisibility(View.VISIBLE);
						holder.tv_tag_7.setText(stitle);
						holder.rl_tag_7.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_7.setTag(R.id.tag_name, stitle);
						holder.rl_tag_7.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));

								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_7.setVisibility(View.GONE);
					}
					break;
				case 8:
					if (listPos.contains(showpos)) {
						holder.rl_tag_8.setVisibility(View.VISIBLE);
						holder.tv_tag_8.setText(stitle);
						holder.rl_tag_8.setTag(R.id.tag_id, feedCategoryId);
						holder.rl_tag_8.setTag(R.id.tag_name, stitle);
						holder.rl_tag_8.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CMLog.e("0", "key:" + v.getTag(R.id.tag_id)
										+ "---name:" + v.getTag(R.id.tag_name));
								Intent i = new Intent(context,
										ActivityTagsGoods.class);
								i.putExtra("feed_category_id",
										(String) v.getTag(R.id.tag_id));
								i.putExtra("title",
										(String) (String) v.getTag(R.id.tag_name));
								context.startActivity(i);
							}
						});
					} else {
						holder.rl_tag_8.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}

	public View createViewByType(ModelSpecialTopic mst, int position) {
		// people rows use listitem_special_topic_user, subject rows use listitem_subject, and
		// every other type uses listitem_special. Inflating with a null parent means the root's
		// layout_ attributes from the XML are not applied to the row.
		return mst.getType().equals("people") ? inflater.inflate(
				R.layout.listitem_special_topic_user, null) : mst.getType()
				.equals("subject") ? inflater.inflate(R.layout.listitem_subject,
				null) : inflater.inflate(R.layout.listitem_special, null);
	}

	@Override
	public ModelSpecialTopic getItem(int position) {
		// Narrows the base item type to ModelSpecialTopic. Any other SociaxItem at that position
		// makes the cast throw ClassCastException.
		return (ModelSpecialTopic) list.get(position);
	}

	@Override
	public int getMaxid() {
		// Always 0; no id is tracked for paging.
		return 0;
	}

	@Override
	public int getCount() {
		// Counts every item in list, including position 0, which getItemViewType treats as the
		// header.
		return list.size();
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// Returns null instead of a loaded page. This method and the two refresh methods below
		// load nothing and throw none of their declared exceptions.
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Four recycling pools, one for each ITEM_TYPE value 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header type, whatever its item type. After that, people and
		// subject items get their own types, and all other types share ITEM_TYPE_WEIBO, matching
		// their shared listitem_special layout. For example, a people item returns 2 at position 0
		// and 0 at position 3.
		ModelSpecialTopic mst = ((ModelSpecialTopic) list.get(position));
		return position == 0 ? ITEM_TYPE_HEADER : mst.getType().equals(
				"people") ? ITEM_TYPE_PEOPLE : mst.getType()
				.equals("subject") ? ITEM_TYPE_SUBJECT : ITEM_TYPE_WEIBO;
	}

	/**
	 * 生成 m个不同的位置
	 *
	 * @param m
	 *            位置个数
	 * @param n
	 *            位置的取值范围
	 * @return 位置集合
	 */
	public HashSet<Integer> getRandomTag(int m, int n) {
		// Values come from nextInt(n), so they lie in 0 to n - 1. The set grows only on a value it
		// does not yet hold, so it ends with exactly m distinct numbers. m must not be larger than
		// n, or the set can never reach size m and the loop does not finish. n must be positive,
		// or nextInt throws IllegalArgumentException, and an m of 0 or less returns an empty set
		// at once.
		HashSet<Integer> integerHashSet = new HashSet<Integer>();
		Random random = new Random();
		while (integerHashSet.size() < m) {
			int randomInt = random.nextInt(n);
			if (!integerHashSet.contains(randomInt)) {
				integerHashSet.add(randomInt);
				// Logs only values that were new to the set.
				CMLog.e("randomInt", "" + randomInt);
			}
		}
		return integerHashSet;
	}

}
