/*
 * Lists the comments the logged-in user has sent, and shows each comment's text, time and the
 * weibo it answers. All three refresh paths go through load, which calls commentByMeWeibo with a
 * page size and a max id. refreshNew and refreshHeader pass 0 to get the newest page.
 * refreshFooter passes the comment_id of the last row to get the next page. getMaxid and getView
 * cast every item to ModelComment, so the list must hold only comments.
 */
package com.sydatro.cangmin.sociax.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 我发出的评论，新的在上：评论内容、时间和被评论的微博。按最后一条的 comment_id 翻页。
 */
public class CommentSendByMeAdapter extends AdapterSociaxList {

	public CommentSendByMeAdapter(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
		super(context, list);
	}

	/**
	 * An ExceptionIllegalParameter from the API is rethrown as ApiException, keeping only its
	 * message, so callers see only the exceptions the refresh methods declare.
	 */
	private ListData<SociaxItem> load(int count, int maxId) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		try {
			return getApiWeibo().commentByMeWeibo(count, maxId);
		} catch (ExceptionIllegalParameter e) {
			throw new ApiException(e.getMessage());
		}
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return load(count, 0);
	}

	/**
	 * The first row is ignored, so a pull-down always reloads the newest page rather than asking
	 * for rows above the top one.
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return load(PAGE_COUNT, 0);
	}

	/**
	 * With a last row whose comment_id is 812, this asks for PAGE_COUNT comments with max id 812.
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return load(PAGE_COUNT, getMaxid());
	}

	@Override
	public int getMaxid() {
		SociaxItem last = getLast();
		// An empty list gives 0, the same max id that refreshNew uses for the first page.
		return last == null ? 0 : ((ModelComment) last).getComment_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_comment, parent, false);
		}
		ModelComment comment = (ModelComment) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(UnitSociax
				.showContentLintView(context, comment.getContent()));
		TextView tv_ctime = (TextView) convertView.findViewById(R.id.tv_comment_ctime);
		// friendlyTime can throw NumberFormatException for a ctime that is not a number. The raw
		// ctime string is shown instead, so one bad row does not break the list.
		try {
			tv_ctime.setText(TimeHelper.friendlyTime(comment.getCtime()));
		} catch (NumberFormatException e) {
			tv_ctime.setText(comment.getCtime());
		}
		// A comment with no weibo attached gets an empty weibo line instead of a null dereference.
		ModelWeibo weibo = comment.getWeibo();
		((TextView) convertView.findViewById(R.id.tv_weibocontent)).setText(weibo == null ? ""
				: UnitSociax.showContentLintView(context, weibo.getContent()));
		return convertView;
	}
}
