/*
 * Shows the recommended weibo timeline, binding each row through the shared append helper and
 * passing along a busy flag set by the list's scroll handling. A first load and a header refresh
 * both request the first 20 recommended posts, and a footer refresh requests 20 more using the
 * inherited max id as cursor. If binding a row runs out of memory, the app cache is cleared and
 * binding is retried once. Parameter errors from the API are printed and turn into a null result.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterWeiboList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;

/**
 * Only the recommend query and row layout differ from the base weibo list.
 */
public class AdapterRecommendWeiboList extends AdapterWeiboList {
	
	/**
	 * Set only through setFlagBusy below and read in getView; it starts false so rows bind
	 * normally until scrolling reports busy.
	 */
	private boolean mBusy = false;

	public AdapterRecommendWeiboList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
		
	}
	public AdapterRecommendWeiboList(FragmentSociax fragment,ListData<SociaxItem> list){
		super(fragment,list);
	}

	@Override
	public void setFlagBusy(boolean busy){
		mBusy = busy;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder lookups run once per inflated row; recycled rows fetch the holder from
		// tag_viewholder.
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_recommen_weibo,null);
			holder.user.name = (TextView) convertView.findViewById(R.id.tv_weibo_user_name);
			holder.iv_weibo_user_head = (ImageView) convertView.findViewById(R.id.iv_weibo_user_head);
			holder.tv_weibo_ctime = (TextView) convertView.findViewById(R.id.tv_weibo_ctime);
			holder.tv_weibo_from = (TextView) convertView.findViewById(R.id.tv_weibo_from);
			holder.tv_weibo_content = (TextView) convertView.findViewById(R.id.tv_weibo_content);
			holder.iv_weibo_image = (ImageView) convertView.findViewById(R.id.iv_weibo_image);
			holder.rl_image = convertView.findViewById(R.id.rl_image);
			holder.tv_weibo_imgNum = (TextView) convertView.findViewById(R.id.tv_weibo_imgNum);
			holder.ll_other_files_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			holder.iv_dig = (ImageView) convertView.findViewById(R.id.iv_dig);
			holder.tv_manage_dig_num = (TextView) convertView.findViewById(R.id.tv_dig_num);
			holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tv_add_comment = (TextView) convertView.findViewById(R.id.tv_add_comment);
			holder.img_more=(ImageView) convertView.findViewById(R.id.img_more);
			holder.ll_media=(LinearLayout) convertView.findViewById(R.id.ll_media);
			holder.rl_content_layout=(RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
			convertView.setTag(R.id.tag_viewholder, holder);			
		}else {
			holder = (HolderSociax)convertView.getTag(R.id.tag_viewholder);
		}
		// The item is tagged before binding so the view carries its weibo even if binding later
		// fails.
		convertView.setTag(R.id.tag_weibo, getItem(position));
		// 填充微博数据，内存不足时清缓存后重试一次
		try{
			append.appendWeiboData(position, convertView,mBusy);
		}catch(OutOfMemoryError e){
			Log.v("AdapterRecommendWeiboList", "getview--appenddata--oom exception");
			((Thinksns)context.getApplicationContext()).clearCache();
			try{
				// A second OutOfMemoryError is only printed, and the row is returned as far as it
				// got bound.
				append.appendWeiboData(position, convertView,mBusy);
			}catch(OutOfMemoryError e1){
				e1.printStackTrace();
			}
		}
		return convertView;
	}
	
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> data = null;
	    try {
			// count is ignored; the request is always 20 posts starting from 0.
			data = getApiWeibo().recommendTimeline(20, 0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> data= null;
		try {
			// getMaxid comes from the superclass and serves as the paging cursor for the next 20
			// posts.
			data = getApiWeibo().recommendTimeline(20, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		 // A pull-down refresh therefore reloads the first page exactly as the initial load does,
		 // and obj is ignored.
		 return refreshNew(20);
	}
	
}
