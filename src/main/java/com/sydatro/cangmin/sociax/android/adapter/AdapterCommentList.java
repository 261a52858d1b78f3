/*
 * Loads a weibo's comments through the weibo API's weiboComments(feedId, PAGE, maxId) and draws
 * each ModelComment with a view holder. Either constructor ties the adapter to a fragment or to an
 * activity; both keep feedId and build the UnitSociax that finds the badge drawables. Calling
 * setComment(true) before a reload makes the next changeListData that brings rows jump to the
 * first comment, once. getView rebinds every changing part of a row on each call, because the list
 * recycles row views.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModleUserGroup;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.UnitSociax;
import com.sydatro.cangmin.sociax.unit.UtilsListViewData;

/**
 * The comments of one weibo (or of one long post, through the weibo it belongs to), newest first,
 * 20 a page; the next page follows the comment_id of the last row. Each row shows the commenter's
 * avatar, name and badges, the time and the text. The screen decides what a tap on a row does.
 */
public class AdapterCommentList extends AdapterSociaxList {

	/**
	 * Page size for every request; the count parameter of refreshNew is not used.
	 */
	private static final int PAGE = 20;

	private final int feedId;
	/**
	 * Set after the user sent a comment: the next load scrolls to the first comment, where the
	 * new one is.
	 */
	private boolean isComment = false;
	private final UnitSociax unit;

	public AdapterCommentList(FragmentSociax fragment, ListData<SociaxItem> list,
			int feedId) {
		super(fragment, list);
		this.feedId = feedId;
		this.unit = new UnitSociax(context);
		// A weibo without comments is usual, so an empty page gets no toast.
		isHideFootToast = true;
	}

	public AdapterCommentList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list, int feedId) {
		super(context, list);
		this.feedId = feedId;
		this.unit = new UnitSociax(context);
		isHideFootToast = true;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	/**
	 * Every item must be a ModelComment, or this cast throws.
	 */
	@Override
	public ModelComment getItem(int position) {
		return (ModelComment) list.get(position);
	}

	@Override
	public void changeListData(ListData<SociaxItem> data) {
		super.changeListData(data);
		// Runs only after super has put in the new rows, and only once: the flag is cleared so
		// later loads keep the scroll position. getListView() must return a ListView for the cast
		// below to hold.
		if (isComment && list.size() > 0 && getListView() != null) {
			isComment = false;
			ListView listView = (ListView) getListView();
			// Header rows come before the data, so selecting at the header count lands on the
			// first comment; with one header, that is position 1.
			listView.setSelection(listView.getHeaderViewsCount());
		}
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Max id 0 asks for the newest page.
		return thread.getApp().getWeiboApi().weiboComments(feedId, PAGE, 0);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// A pull-down ignores first and reloads the newest page.
		return refreshNew(PAGE);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Example: if the last row has comment_id 3051, this calls weiboComments(feedId, 20,
		// 3051). On an empty list getMaxid() is 0, and this repeats the first page.
		return thread.getApp().getWeiboApi().weiboComments(feedId, PAGE,
				getMaxid());
	}

	/**
	 * @return the comment_id of the last row, 0 for an empty list
	 */
	@Override
	public int getMaxid() {
		SociaxItem last = getLast();
		return last == null ? 0 : ((ModelComment) last).getComment_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_comment_list, null);
			holder = new HolderSociax();
			holder.iv_comment_user_head = (ImageView) convertView
					.findViewById(R.id.iv_comment_user_head);
			holder.user.name = (TextView) convertView
					.findViewById(R.id.tv_comment_user_name);
			holder.tv_comment_ctime = (TextView) convertView
					.findViewById(R.id.tv_comment_ctime);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.ll_user_group = (LinearLayout) convertView
					.findViewById(R.id.ll_user_group);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		ModelComment comment = getItem(position);
		holder.user.name.setText(comment.getUname());
		// A recycled avatar is set back to the default before the loader fills it, so the previous
		// row's face does not show in the meantime.
		holder.iv_comment_user_head.setImageResource(R.drawable.default_user_small);
		imageLoader.DisplayUserHeader(comment.getUface(),
				holder.iv_comment_user_head, mBusy);
		// The uid is kept on the view and the click reads it from there, so the listener always
		// uses the row now shown.
		holder.iv_comment_user_head.setTag(R.id.tag_user, comment.getUid());
		holder.iv_comment_user_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityUserInfo_2.class);
				intent.putExtra("uid", (Integer) v.getTag(R.id.tag_user));
				context.startActivity(intent);
			}
		});
		// If friendlyTime throws on this ctime, the raw string is shown instead.
		try {
			holder.tv_comment_ctime.setText(TimeHelper.friendlyTime(comment
					.getCtime()));
		} catch (Exception e) {
			holder.tv_comment_ctime.setText(comment.getCtime());
		}
		UtilsListViewData.setWeiboContent(context, holder.tv_comment_content,
				comment.getContent(), comment);

		// Badges from a recycled row are cleared first, or they would pile up.
		holder.ll_user_group.removeAllViews();
		if (comment.getUser() != null && comment.getUser().getUserGroup() != null) {
			ListData<ModleUserGroup> ugroup = comment.getUser().getUserGroup();
			for (int i = 0; i < ugroup.size(); i++) {
				try {
					ImageView smView = new ImageView(context);
					// The drawable name is the first four characters of the badge's icon name, so
					// "abcd_x.png" gives "abcd". A shorter name throws, and only that badge is
					// skipped.
					smView.setImageResource(unit.getResId(ugroup.get(i)
							.getUser_group_icon().substring(0, 4), "drawable"));
					smView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// Each badge is 20 dp square, with 5 dp of space on its right.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							UnitSociax.dip2px(context, 20),
							UnitSociax.dip2px(context, 20));
					lp.setMargins(0, 0, UnitSociax.dip2px(context, 5), 0);
					holder.ll_user_group.addView(smView, lp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Shown whenever a group list exists, even an empty one.
			holder.ll_user_group.setVisibility(View.VISIBLE);
		} else {
			holder.ll_user_group.setVisibility(View.GONE);
		}
		return convertView;
	}

}
