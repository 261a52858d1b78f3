/*
 * Pages the ranking from page 1 on, and numbers each row by its position in the loaded list. The
 * header is kept in step by overriding notifyDataSetChanged, which the base class calls after
 * every load and delete. The constructor also fills the header once, before any page arrives, so
 * it starts as not ranked.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

/**
 * 用户排行榜，按页翻。header 是列表上方同样样式的一行，显示当前用户自己和 ta 在已载入榜单里的名次。
 */
public class AdapterTopUserList extends AdapterUserList {

	private View header;

	public AdapterTopUserList(FragmentSociax fragment,
			ListData<SociaxItem> list, View header) {
		// The current user must already be set, because its uid is read here and again in
		// showMyRank.
		super(fragment, list, Thinksns.getMy().getUid());
		this.header = header;
		showMyRank();
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return getApiUser().getTopUserList(1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return getApiUser().getTopUserList(getMaxid());
	}

	/**
	 * 下一页的页码
	 */
	@Override
	public int getMaxid() {
		return getNextPage();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after every notify, so the header's rank always reflects the rows loaded so far.
		showMyRank();
	}

	/**
	 * 当前用户在已载入的榜单里时显示名次，不在时显示“未上榜”
	 */
	private void showMyRank() {
		ModelUser my = Thinksns.getMy();
		String rank = "未上榜";
		// A linear scan on each notify; for example, the current user at index 4 shows "5", and a
		// user ranked below the loaded pages shows "未上榜" until those pages load.
		for (int i = 0; i < list.size(); i++) {
			if (getItem(i).getUid() == my.getUid()) {
				rank = String.valueOf(i + 1);
				break;
			}
		}
		((TextView) header.findViewById(R.id.tv_rank)).setText(rank);
		((TextView) header.findViewById(R.id.unnames)).setText(my
				.getUserName());
		((TextView) header.findViewById(R.id.uncontent)).setText("我的排名");
		imageLoader.DisplayUserHeader(my.getUserface(),
				(ImageView) header.findViewById(R.id.image_photo), false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_user_rankitem,
					null);
			viewHolder.read_num = (TextView) convertView
					.findViewById(R.id.tv_rank);
			viewHolder.tv_user_photo = (ImageView) convertView
					.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView
					.findViewById(R.id.unnames);
			viewHolder.tv_user_content = (TextView) convertView
					.findViewById(R.id.uncontent);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		final ModelSearchUser user = getItem(position);
		// The user is also kept on the row view under tag_search_user, besides the holder.
		convertView.setTag(R.id.tag_search_user, user);

		// The rank shown is only position + 1, so it depends on the order of the list the API
		// returns, not on any field of the user.
		viewHolder.read_num.setText(String.valueOf(position + 1));
		bindUser(viewHolder, user);
		return convertView;
	}

}
