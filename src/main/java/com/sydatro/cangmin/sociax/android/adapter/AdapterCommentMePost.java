/*
 * Adapter that lists results of the Weiba API's getCommentMeList, reached through thread.getApp()
 * rather than getApiWeibo, with rows from listitem_cangmin_comment_weibo. getView builds or
 * recycles a HolderSociax and hands it to append.appendCangminCommentData with the "post" type.
 * Header and new refreshes request 20 items from offset 0, and the footer passes getMaxid() in
 * place of 0.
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
 * @评论我的帖子
 * 
 */
public class AdapterCommentMePost extends AdapterCommentWeiboList {

	public AdapterCommentMePost(FragmentSociax fragmentSociax,
			ListData<SociaxItem> listData) {
		super(fragmentSociax, listData);
		// Set after super(...) returns, so the superclass constructor runs with the flag's earlier
		// value.
		isHideFootToast = true;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Delegates to refreshNew, whose arguments are fixed, so the last item is not used.
		return refreshNew(20);// 刷新头部
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// Stays null if getCommentMeList throws ExceptionIllegalParameter; the other declared
		// exceptions propagate.
		ListData<SociaxItem> commentPostMeList = null;
		try {
			commentPostMeList = thread.getApp().getWeibaApi()
					.getCommentMeList(20, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return commentPostMeList;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int sinceCount)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> commentPostMeList = null;
		try {
			// Count and offset are fixed at 20 and 0, so sinceCount has no effect here.
			commentPostMeList = thread.getApp().getWeibaApi()
					.getCommentMeList(20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return commentPostMeList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike the Atme adapter, this inflates without an attach flag, also binds tv_out_title
		// and tv_out_is_delete, and has no separate content rendering step, leaving all of it to
		// the append helper.
		if (convertView == null) {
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
			holder.tv_out_title = (TextView) convertView
					.findViewById(R.id.tv_out_title);
			holder.tv_out_is_delete = (TextView) convertView
					.findViewById(R.id.tv_out_is_delete);
			// The holder is cached under tag_viewholder so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView
					.getTag(R.id.tag_viewholder);
		}
		// Refreshed on every call so a recycled row's tag_weibo matches the item now at this
		// position.
		convertView.setTag(R.id.tag_weibo, getItem(position));

		// Failures while appending are printed and the row is still returned, possibly only partly
		// filled.
		try {
			append.appendCangminCommentData(holder, getItem(position), null,
					"post", super.mBusy);// 处理列表数据
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
