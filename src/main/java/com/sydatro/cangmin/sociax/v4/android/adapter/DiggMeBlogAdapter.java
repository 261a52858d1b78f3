/*
 * Lists likes on the current user's blog entries in pages of 20, using the shared comment-list
 * adapter underneath. First load and pull-down fetch the newest page with cursor 0, while a footer
 * load uses getMaxid() from the base class to fetch the following page. The shared append helper
 * binds each row with the "blog" type. A fixed label is passed where the comment adapters pass
 * null.
 */
package com.sydatro.cangmin.sociax.v4.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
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

public class DiggMeBlogAdapter extends AdapterCommentWeiboList{

	public DiggMeBlogAdapter(FragmentSociax context, ListData<SociaxItem> list) {
		super(context, list);
		// Hides the base class's footer toast for this list; it is set in the constructor, so it
		// applies from the first load.
		this.isHideFootToast=true;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException
	{
		// The header item is unused; pull-down refresh reuses refreshNew and replaces the newest
		// page.
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem maxData)throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException
	{
		ListData<SociaxItem> list=null;
		// An ExceptionIllegalParameter only prints its stack trace and leaves null as the result;
		// the declared API exceptions go to the caller.
		try {
			list= Thinksns.getBlogApi().getDiggMeBlogList(20, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public ListData<SociaxItem> refreshNew(int max)throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException
	{
		ListData<SociaxItem> list=null;
		// The max parameter is unused: 20 rows from cursor 0 are always requested, giving the
		// latest page.
		try {
			list= Thinksns.getBlogApi().getDiggMeBlogList(20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row gets the shared comment layout and a fresh holder stored under
		// R.id.tag_viewholder; a recycled row reads that holder back under the same key.
		if (convertView == null) 
		{
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_cangmin_comment_weibo,
					null);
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

			
			holder.img_weibo_bg = (ImageView) convertView.findViewById(R.id.img_weibobg);
			holder.tv_weibocontent = (TextView) convertView.findViewById(R.id.tv_weibocontent);
			holder.ll_user_group = (LinearLayout) convertView.findViewById(R.id.ll_user_group);
			holder.tl_out_imgs = (TableLayout) convertView.findViewById(R.id.tl_out_imgs);
			holder.img_out_video = (ImageView) convertView.findViewById(R.id.img_out_video);
			holder.ll_source_content = (LinearLayout) convertView.findViewById(R.id.ll_source_content);
			
			holder.tv_is_dell=(TextView) convertView.findViewById(R.id.tv_is_dell);
			holder.ll_int_attach=(LinearLayout) convertView.findViewById(R.id.ll_inner_attach);
			holder.tv_source_content=(TextView) convertView.findViewById(R.id.tv_post_des);
			holder.tl_int_imgs=(TableLayout) convertView.findViewById(R.id.tl_inner_imgs);
			holder.img_int_video=(ImageView) convertView.findViewById(R.id.img_inner_video);
			holder.tv_source_title=(TextView) convertView.findViewById(R.id.tv_post_title);
			holder.tv_out_title=(TextView) convertView.findViewById(R.id.tv_out_title);
			holder.tv_out_is_delete=(TextView) convertView.findViewById(R.id.tv_out_is_delete);
			convertView.setTag(R.id.tag_viewholder, holder);
		} 
		else 
		{
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Updated on each bind, so a reused view's item tag always matches the row's current item.
		convertView.setTag(R.id.tag_weibo, getItem(position));
		
		try {
			// The fixed text is the third argument, and "blog" sets the row type. Any exception
			// from the helper is printed, and the view is still returned.
			append.appendCangminCommentData(holder, getItem(position), "赞了这篇知识", "blog", mBusy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}	
}
