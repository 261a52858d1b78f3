/*
 * Shows users with an avatar, a name, an intro, a follow button and thumbnails of their recent
 * posts. By default it lists uid's followers, and fetches further pages with the last row's
 * follow_id as the cursor. Rows keep a HolderSociax under tag_viewholder, so a recycled view does
 * not look up its widgets again. getView also stores the user and the row number on views as tags,
 * for outside code such as FunctionChangeFollow to read. bindUser covers the shared avatar, name
 * and intro part.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeFollow;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 用户列表：头像、名字、简介、关注按钮和 ta 最近作品的缩略图。默认列出 uid 的粉丝，按关注记录的
 * follow_id 翻页；找人的各个列表继承它，只换数据来源。
 */
public class AdapterUserList extends AdapterSociaxList {

	protected int uid;
	/**
	 * The helper that lays out the feed thumbnails into tl_weibo.
	 */
	UnitSociax unit;

	public AdapterUserList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list, int uid) {
		super(context, list);
		this.uid = uid;
		unit = new UnitSociax(context);
	}

	public AdapterUserList(FragmentSociax fragment, ListData<SociaxItem> list,
			int uid) {
		super(fragment, list);
		this.uid = uid;
		// The field context is passed here, not a constructor parameter. This is safe to do
		// because the super constructor has already run by this point.
		unit = new UnitSociax(context);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// A cursor of 0 asks for the start of the follower list, and the requested count is not
		// used.
		return getApiUser().getUserFollowerList(uid, 0);
	}

	/**
	 * 下拉时重新取第一页
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(PAGE_COUNT);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The cursor is the follow_id of the last loaded row, and the call returns the followers
		// that come after it.
		return getApiUser().getUserFollowerList(uid, getMaxid());
	}

	/**
	 * 最后一行的 follow_id，列表为空时为 0
	 */
	@Override
	public int getMaxid() {
		// A follow_id, not a page number. getLast gives null on an empty list, which becomes 0,
		// the same cursor refreshNew uses.
		return getLast() == null ? 0 : getLast().getFollow_id();
	}

	/**
	 * 按页取数据的列表用：已满的页数加 1。
	 */
	protected int getNextPage() {
		// For example, 40 rows with a page size of 20 give 40/20 + 1 = 3.
		return list.size() / PAGE_COUNT + 1;
	}

	@Override
	public ModelSearchUser getItem(int position) {
		return (ModelSearchUser) list.get(position);
	}

	@Override
	public ModelSearchUser getLast() {
		return list.size() > 0 ? (ModelSearchUser) list.get(list.size() - 1)
				: null;
	}

	protected Api.Users getApiUser() {
		return thread.getApp().getUsers();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			// The holder is built once per inflated view. Later binds get it back from the view's
			// tag instead of calling findViewById again.
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_weibo_user, null);
			viewHolder.tv_user_photo = (ImageView) convertView
					.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView
					.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView
					.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView
					.findViewById(R.id.image_add);
			viewHolder.ll_weibo = (LinearLayout) convertView
					.findViewById(R.id.ll_weibo);
			viewHolder.tl_weibo = (TableLayout) convertView
					.findViewById(R.id.tl_weibo);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		final ModelSearchUser user = getItem(position);
		// 资料页的列表点击从这里取出用户
		convertView.setTag(R.id.tag_search_user, user);

		bindUser(viewHolder, user);

		// 按钮带着行号和用户，FunctionChangeFollow 从中取出要改的那一行
		viewHolder.tv_user_add.setTag(R.id.tag_position, position);
		viewHolder.tv_user_add.setTag(R.id.tag_follow, user);
		// The follow button shows only when following is exactly "0". Any other value, including
		// null, hides it, but it still takes up space.
		if ("0".equals(user.getFollowing())) {
			viewHolder.tv_user_add.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_user_add.setVisibility(View.INVISIBLE);
		}
		viewHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new FunctionChangeFollow is built on every tap, and it is given this adapter
				// and the tapped button with its tags.
				FunctionChangeFollow fcChangeFollow = new FunctionChangeFollow(
						context, AdapterUserList.this, v);
				fcChangeFollow.changeListFollow();
			}
		});

		// The block is GONE when there is no feed list or it is empty, so rows without posts take
		// no space for it.
		if (user.getFeedList() != null && user.getFeedList().size() > 0) {
			viewHolder.ll_weibo.setVisibility(View.VISIBLE);
			unit.appendImages(viewHolder.tl_weibo, user.getFeedList(),
					imageLoader);
		} else {
			viewHolder.ll_weibo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 头像（点开资料页）、名字和简介，排行榜的行也用
	 */
	protected void bindUser(HolderSociax viewHolder, final ModelSearchUser user) {
		// The default avatar is set first, so a recycled view does not show the previous user's
		// avatar while the new one loads.
		viewHolder.tv_user_photo.setImageResource(R.drawable.default_user_small);
		imageLoader.DisplayUserHeader(user.getUserface(),
				viewHolder.tv_user_photo, mBusy);
		viewHolder.tv_user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityUserInfo_2.class);
				// The user is final so the listener captures this row's user. The profile page
				// receives only the uid.
				intent.putExtra("uid", user.getUid());
				context.startActivity(intent);
				Anim.in(context);
			}
		});
		viewHolder.user.name.setText(user.getUname());
		// Both null and empty intros are shown as the "no intro" text.
		if (user.getIntro() != null && !user.getIntro().equals("")) {
			viewHolder.tv_user_content.setText(user.getIntro());
		} else {
			viewHolder.tv_user_content.setText("暂无简介");
		}
	}

}
