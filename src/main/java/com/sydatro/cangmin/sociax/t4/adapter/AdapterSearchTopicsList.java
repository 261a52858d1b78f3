/*
 * Lists topics matching a search key, fetched page by page through the users API's createTopic
 * call. The page field records which page was last requested. addHeader and addFooter read it
 * together with the key to decide whether the "load more" footer should appear: on page 1 with a
 * non-empty key, one returned row is not counted toward the 20-row page. getView draws position 0
 * differently from the other rows, without a read count and with its description in blue. Every
 * row wires a follow button that stays hidden.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.function.FunctionChangeFavorite;
import com.sydatro.cangmin.sociax.t4.component.HolderSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelTopic;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class AdapterSearchTopicsList extends AdapterSociaxList {
	public String key;
	UnitSociax unit;
	/**
	 * Last requested page: 1 after refreshNew, getMaxid() after refreshFooter, 0 before any fetch.
	 */
	int page = 0;

	public AdapterSearchTopicsList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		unit = new UnitSociax(context);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void loadInitData() {
		try {
			setLoadingView();
			if (loadingView != null){
				loadingView.show(getListView());
			}
			if(context.getOtherView() != null){
				loadingView.show(context.getOtherView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the other search adapters, this starts the fetch even with a null or empty key.
		refreshNewSociaxList();
	}

	@Override
	public ListData<SociaxItem> refreshNew(int max)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		page=1;
		// The max argument is ignored; a fresh load always asks for page 1.
		return getApiUser().createTopic(key, 1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem object)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// getMaxid is read before the request, so page holds the page being requested rather than
		// a value computed after the rows are appended.
		page=getMaxid();
		return getApiUser().createTopic(key, getMaxid());
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_search_topics,
					null);
			viewHolder.tv_user_photo = (SmartImageView) convertView
					.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView
					.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView
					.findViewById(R.id.uncontent);
			viewHolder.tv_user_add = (ImageView) convertView
					.findViewById(R.id.image_add);
			viewHolder.read_num = (TextView) convertView
					.findViewById(R.id.read_num);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}

		// Stored on each bind so a recycled row carries its current topic.
		convertView.setTag(R.id.tag_create_topic, getItem(position));

		if (getItem(position).getPic() == null
				|| getItem(position).getPic().equals("")) {
			int resid = unit.getResId("bg_weibodefault_1", "drawable");
			String temp = "drawable://" + resid;
			imageLoader.DisplayImage(temp, viewHolder.tv_user_photo, false);
		} else {
			if (!mBusy) {
				imageLoader.DisplayImage(getItem(position).getPic(),
						viewHolder.tv_user_photo, false);
			} else {
				imageLoader.DisplayImage(getItem(position).getPic(),
						viewHolder.tv_user_photo, true);
			}
		}

		viewHolder.user.name.setText("#" + getItem(position).getTopic_name()
				+ "#");
		// The follow button is hidden on every row, yet it still gets its tags, drawable and click
		// listener below.
		viewHolder.tv_user_add.setVisibility(View.GONE);
		// The click handler only receives the clicked view, so it finds the position and topic
		// through these tags.
		viewHolder.tv_user_add.setTag(R.id.tag_position, position);
		viewHolder.tv_user_add.setTag(R.id.tag_favorite,getItem(position));
		if (position != 0) {
			// A favorite value of "0" selects the first drawable and any other value selects the
			// second.
			if (getItem(position).getFavorite().equals("0")) {
				viewHolder.tv_user_add
						.setBackgroundResource(R.drawable.findperson_jiaguanzhu2x);
			} else {

				viewHolder.tv_user_add
						.setBackgroundResource(R.drawable.findperson_xiaoguanzhu2x);
			}

			// Color is reset to black here because a recycled view may still carry the blue set
			// for position 0.
			viewHolder.tv_user_content.setTextColor(context.getResources()
					.getColor(R.color.black));
			if (!getItem(position).getDes().equals("")) {
				viewHolder.tv_user_content.setText(getItem(position).getDes());
			} else {
				// When the description is empty, this shows placeholder text meaning there is no
				// introduction yet.
				viewHolder.tv_user_content.setText("暂无简介");
			}
			// Shows the view count followed by a suffix meaning people have read it.
			viewHolder.read_num.setText(getItem(position).getViewCount() + "人阅读");
			viewHolder.read_num.setVisibility(View.VISIBLE);
		} else {
			// Position 0 has no read count and shows its description in blue, or blank text when
			// there is none.
			viewHolder.tv_user_add.setVisibility(View.GONE);

			if (!getItem(position).getDes().equals("")) {
				viewHolder.tv_user_content.setText(getItem(position).getDes());
				viewHolder.tv_user_content.setTextColor(context.getResources()
						.getColor(R.color.blue));
			} else {
				viewHolder.tv_user_content.setText("");
				viewHolder.tv_user_content.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			viewHolder.read_num.setVisibility(View.GONE);

		}
		// A new listener is attached on each bind, replacing the one left from the row's previous
		// item.
		viewHolder.tv_user_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FunctionChangeFavorite fcChangeFavorite = new FunctionChangeFavorite(
						context, AdapterSearchTopicsList.this, v);
				fcChangeFavorite.changeListFavorite();
			}
		});

		return convertView;
	}
	
	public void addFooter(ListData<SociaxItem> array) {
		// hasRefreshFootData and lastNum change only when the page brought at least one row.
		if (array != null) {
			CMLog.e("hzy-test","---(^o^)---- :111111111111");
			if (array.size() > 0) {
				hasRefreshFootData = true;
				list.addAll(array);
				lastNum = list.size();
			}
		}else{
			CMLog.e("hzy-test","---(^o^)---- :22222222222");
		}

		// key is dereferenced here, so setKey must have run with a non-null value before a page 1
		// result arrives.
		if (page == 1 && !key.equals("")) {

			// On a keyed first page one row is left out of the count, so 21 rows show the footer
			// and 20 rows hide it; on other pages exactly 20 rows show it.
			if (array == null || (array.size() - 1) != 20) {

				getListView().hideFooterView();
			} else {
				getListView().showFooterView();
			}
		} else {
			if (array == null || array.size() != 20) {

				getListView().hideFooterView();
			} else {
				getListView().showFooterView();
			}

		}

		// The error toast appears only when the whole list is still empty after appending.
		if (list.size() == 0 && !isHideFootToast) {
			Toast.makeText(context, R.string.refresh_error, Toast.LENGTH_SHORT)
					.show();
		}
		notifyDataSetChanged();
	}

	@Override
	public void addHeader(ListData<SociaxItem> array) {
		if (array != null) {
			// This uses the same counting as addFooter, but here the footer is only shown, never
			// hidden: at 21 or more rows on a keyed first page, or 20 or more otherwise.
			if (page == 1 && !key.equals("")) {
				if ((array.size() - 1) >= 20) {

					getListView().showFooterView();
				}
			} else {

				if (array.size() >= 20) {

					getListView().showFooterView();
				}
			}
			// The refreshed page replaces the current contents rather than adding to them.
			list.clear();
			list.addAll(array);
			notifyDataSetChanged();
			if (!isHideFootToast) {
				Toast.makeText(context, R.string.refresh_success,
						Toast.LENGTH_SHORT).show();
			}
		}
		// The header is hidden even when array is null, so a failed refresh still ends the
		// pull-down state.
		getListView().headerHiden();

	}


	@Override
	public int getMaxid() {
		// Returns the last topic's page plus one, or 0 for an empty list; a last topic on page 1
		// yields 2.
		return (getLast() == null) ? 0 : getLast().getPage()+1;
	}

	@Override
	public ModelTopic getLast() {
		return (list.size() > 0) ? (ModelTopic) list.get(list.size() - 1)
				: null;
	}

	public ModelTopic getItem(int position) {
		return (ModelTopic) list.get(position);
	}

	Api.Users getApiUser() {
		return thread.getApp().getUsers();
	}

}
