/*
 * Shows a paged list of uid's topics, each with a cover image sized to the screen width, a name
 * wrapped in # marks and a read count. The first load and a pull-down fetch page 1. The footer
 * asks for the page after the one the last loaded topic came from. Each row stores its topic under
 * R.id.tag_hot_topic, where outside click handling can read it.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

/**
 * 资料页里 uid 的话题（专辑），按页翻。每行带着它的话题（R.id.tag_hot_topic），资料页点行时打开
 * 那个话题。
 */
public class AdapterUserTopicsList extends AdapterSociaxList {

	private int uid;

	public AdapterUserTopicsList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list, int uid) {
		super(context, list);
		this.uid = uid;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The requested count is not used, and this always fetches page 1.
		return getApiUser().getUserTopics(uid, 1);
	}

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
		return getApiUser().getUserTopics(uid, getMaxid());
	}

	/**
	 * 下一页：最后一个话题的页码加 1，列表为空时为 0
	 */
	@Override
	public int getMaxid() {
		// For example, if the last topic came from page 2, the next request is for page 3. An
		// empty list gives 0.
		return getLast() == null ? 0 : getLast().getPage() + 1;
	}

	@Override
	public ModelTopic getItem(int position) {
		return (ModelTopic) list.get(position);
	}

	@Override
	public ModelTopic getLast() {
		// Gives null on an empty list, which getMaxid relies on.
		return list.size() > 0 ? (ModelTopic) list.get(list.size() - 1) : null;
	}

	Api.Users getApiUser() {
		return thread.getApp().getUsers();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax viewHolder;
		if (convertView == null) {
			viewHolder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_user_topics, null);
			viewHolder.tv_user_photo = (ImageView) convertView
					.findViewById(R.id.image_photo);
			viewHolder.user.name = (TextView) convertView
					.findViewById(R.id.unnames);
			viewHolder.read_num = (TextView) convertView
					.findViewById(R.id.read_num);
			viewHolder.rl_topic_top = (RelativeLayout) convertView
					.findViewById(R.id.rl_topic_top);
			convertView.setTag(R.id.tag_viewholder, viewHolder);
		} else {
			viewHolder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		ModelTopic topic = getItem(position);
		// This tag is set on every bind, so a recycled view always carries the topic it currently
		// shows.
		convertView.setTag(R.id.tag_hot_topic, topic);

		// 封面宽高比 9:5
		int headerWidth = SociaxUIUtils.getWindowWidth(context) - 10;
		int headerHeight = headerWidth * 5 / 9;
		viewHolder.tv_user_photo.setLayoutParams(new RelativeLayout.LayoutParams(
				headerWidth, headerHeight));
		// The image and the container around it get the same size, so the cover fills the header
		// block exactly.
		viewHolder.rl_topic_top.setLayoutParams(new LinearLayout.LayoutParams(
				headerWidth, headerHeight));
		// The placeholder is set first, so a recycled row shows no stale cover. It stays in place
		// when the topic has no picture URL.
		viewHolder.tv_user_photo.setImageResource(R.drawable.default_image_small);
		if (topic.getPic() != null && !topic.getPic().equals("")) {
			imageLoader.DisplayImage(topic.getPic(), viewHolder.tv_user_photo,
					mBusy);
		}
		viewHolder.user.name.setText("#" + topic.getTopic_name() + "#");
		viewHolder.read_num.setText(topic.getViewCount() + "人阅读");
		return convertView;
	}

}
