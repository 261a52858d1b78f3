package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.data.AppendCommentList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

/**
 * Base of the lists of comments (and of likes and mentions, which come as comments): each row is
 * a comment with its author and the weibo it belongs to. Pages follow the comment_id of the last
 * row. Subclasses say where the pages come from, and may draw their rows in their own way through
 * append.
 */
public abstract class AdapterCommentWeiboList extends AdapterSociaxList {

	protected AppendCommentList append;

	public AdapterCommentWeiboList(FragmentSociax fragment,
			ListData<SociaxItem> list) {
		super(fragment, list);
		append = new AppendCommentList(this);
	}

	@Override
	public ModelComment getItem(int position) {
		return (ModelComment) list.get(position);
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
			convertView.setTag(R.id.tag_viewholder, holder);
		}
		convertView.setTag(R.id.tag_weibo, getItem(position));
		try {
			append.appendCommentData(position, convertView, mBusy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
