/*
 * Feeds a list with forum posts from the getWeibaApi().getDiggMeList call and draws each one in
 * the same comment-style row layout the blog variant uses. refreshNew and refreshHeader fetch the
 * first 20 items with a cursor of 0. refreshFooter fetches 20 more after the inherited getMaxid().
 * An ExceptionIllegalParameter is printed and becomes a null result. getView reuses cached child
 * views through a HolderSociax tag, then passes the item to the inherited append helper with its
 * own caption and the type "post".
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCommentWeiboList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

public class AdapterDiggMePost extends AdapterCommentWeiboList {

	public AdapterDiggMePost(FragmentSociax context,
			ListData<SociaxItem> list) {
		super(context, list);
		isHideFootToast = true;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// The obj argument is ignored, and the 20 passed here has no effect because refreshNew
		// fixes the page size itself.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// getMaxid() supplies the cursor, so a bottom load depends on what the adapter already
			// holds rather than on a page counter.
			data = thread.getApp().getWeibaApi().getDiggMeList(20, this.getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		// Null when the parameter check fails, so the list code that calls this must accept a null
		// page.
		return data;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// Cursor 0 means the first page; the page size stays 20 whatever count is passed.
			data = thread.getApp().getWeibaApi().getDiggMeList(20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Overwrites the shared holder field, so it always refers to the row being built in
			// this call.
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_cangmin_comment_weibo, null);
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
					.findViewById(R.id.tv_is_dell); // 文件已经删除
			holder.ll_int_attach = (LinearLayout) convertView
					.findViewById(R.id.ll_inner_attach);
			//内部的TextView
			holder.tv_source_content = (TextView) convertView
					.findViewById(R.id.tv_post_des);
			holder.tl_int_imgs = (TableLayout) convertView
					.findViewById(R.id.tl_inner_imgs);
			holder.img_int_video = (ImageView) convertView
					.findViewById(R.id.img_inner_video);			
			
			holder.tv_source_title = (TextView) convertView
					.findViewById(R.id.tv_post_title); // 外部内容
			holder.tv_out_title = (TextView) convertView
					.findViewById(R.id.tv_out_title); // 外部内容
			holder.tv_out_is_delete = (TextView) convertView
					.findViewById(R.id.tv_out_is_delete); //外部已删除文件

			// Keeping the holder on the row lets a recycled row skip every findViewById lookup
			// above.
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Refreshed on each call, because a recycled row would otherwise carry the item from its
		// previous position.
		convertView.setTag(R.id.tag_weibo, getItem(position));
		try {
			// The row's content comes entirely from the append helper; this class supplies only
			// the caption, the type "post" and the inherited mBusy flag.
			append.appendCangminCommentData(holder, getItem(position),"赞了这个帖子","post",
					mBusy);			
		} catch (Exception e) {
			// Errors while filling are printed, and the row is returned anyway.
			e.printStackTrace();
		}
		return convertView;
	}

}
