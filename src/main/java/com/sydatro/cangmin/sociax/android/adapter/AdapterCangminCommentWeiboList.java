/*
 * Fetches pages of the comments made on the current user's weibo through
 * getApiWeibo().commentMeWeibo and draws each row from the listitem_cangmin_comment_weibo layout.
 * getView finds the row's views once per new row view, keeps them in a HolderSociax stored under
 * tag_viewholder, and hands that holder with the row's comment to append.appendCangminCommentData,
 * which fills the views. The first page and the pull-down both ask with max id 0, and the next
 * page asks from getMaxid(), the comment_id of the last row. Page size is fixed at 20, and an
 * ExceptionIllegalParameter from the API leaves the page null.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

/**
 * @评论我的
 * Comments on my weibo, 20 a page. Each row shows the comment and, below it, the weibo it was
 * written on (its repost source, pictures or video as the weibo has them).
 */
public class AdapterCangminCommentWeiboList extends AdapterCommentWeiboList {

	public AdapterCangminCommentWeiboList(FragmentSociax fragmentSociax,
			ListData<SociaxItem> listData) {
		super(fragmentSociax, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view: each view is looked up once, including the views of the source weibo and
		// its attachments, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(
					R.layout.listitem_cangmin_comment_weibo, null);
			holder.user.name = (TextView) convertView
					.findViewById(R.id.tv_weibo_user_name);
			holder.iv_comment_user_head = (ImageView) convertView
					.findViewById(R.id.iv_weibo_user_head);
			holder.tv_comment_ctime = (TextView) convertView
					.findViewById(R.id.tv_weibo_ctime);
			holder.tv_comment_from = (TextView) convertView
					.findViewById(R.id.tv_weibo_from);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_weibo_content);
			holder.img_weibo_bg = (ImageView) convertView
					.findViewById(R.id.img_weibobg);
			holder.tv_weibocontent = (TextView) convertView
					.findViewById(R.id.tv_weibocontent);
			holder.ll_user_group = (LinearLayout) convertView
					.findViewById(R.id.ll_user_group);
			holder.tl_out_imgs = (TableLayout) convertView
					.findViewById(R.id.tl_out_imgs);
			holder.img_out_video = (ImageView) convertView
					.findViewById(R.id.img_out_video);
			holder.ll_source_content = (LinearLayout) convertView
					.findViewById(R.id.ll_source_content);
			holder.tv_is_dell = (TextView) convertView
					.findViewById(R.id.tv_is_dell);
			holder.ll_int_attach = (LinearLayout) convertView
					.findViewById(R.id.ll_inner_attach);
			holder.tv_source_content = (TextView) convertView
					.findViewById(R.id.tv_post_des);
			holder.tl_int_imgs = (TableLayout) convertView
					.findViewById(R.id.tl_inner_imgs);
			holder.img_int_video = (ImageView) convertView
					.findViewById(R.id.img_inner_video);
			holder.tv_source_title = (TextView) convertView
					.findViewById(R.id.tv_post_title);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			// A recycled row gets its holder back from the tag. The holder field is shared by all
			// rows, so it must be reassigned here before append reads it.
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Re-tagged on every call, since a recycled view still carries the comment of the row it
		// showed before.
		convertView.setTag(R.id.tag_weibo, getItem(position));
		// A failure while filling is printed, and the row is returned as it stands, possibly half
		// filled.
		try {
			append.appendCangminCommentData(holder, getItem(position), null,
					"weibo", mBusy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// Max id 0 asks for the newest page. The count passed in is not used, so every first
			// page asks for 20.
			data = getApiWeibo().commentMeWeibo(20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// A pull-down ignores first and makes the same request as refreshNew.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// Example: if the last row has comment_id 812, this calls commentMeWeibo(20, 812). On
			// an empty list getMaxid() is 0, and this repeats the request of refreshNew.
			data = getApiWeibo().commentMeWeibo(20, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}

}
