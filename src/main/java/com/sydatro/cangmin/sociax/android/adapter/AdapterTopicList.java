/*
 * Shows a paged list of every topic, each row with a cover image, a name and a read count, and
 * opens ActivityTopicWeibo for the tapped topic. Pull-down and first load both fetch page 1
 * through getAllTopic. Scrolling to the end fetches the page after the last loaded topic's page,
 * as getMaxid works it out. The row views are built directly in getView, with no view holder, so
 * each bind looks its widgets up again.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;

/**
 * A list of topics (cover, name, readers); a topic opens ActivityTopicWeibo. The topics are all
 * topics, a page at a time; a subclass may take them from elsewhere by overriding refreshNew and
 * refreshFooter.
 */
public class AdapterTopicList extends AdapterSociaxList {

	public AdapterTopicList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its old views, so every field below is set again on each bind,
			// whether or not the view was reused.
			convertView = inflater.inflate(R.layout.listitem_recommend_topic, null);
		}
		ModelTopic topic = getItem(position);
		ImageView img_header = (ImageView) convertView.findViewById(R.id.img_header);
		imageLoader.DisplayImage(topic.getPic(), img_header, mBusy);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(topic.getTopic_name());
		((TextView) convertView.findViewById(R.id.tv_des)).setText("阅读    " + topic.getViewCount());
		// The listener reads the topic from the view's tag rather than from the local variable, so
		// a click always opens the topic that was bound to this view last.
		convertView.setTag(R.id.tag_object, topic);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityTopicWeibo.class);
				// ActivityTopicWeibo gets only the topic name under "topic_name", not an id.
				intent.putExtra("topic_name", ((ModelTopic) v.getTag(R.id.tag_object)).getTopic_name());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public ModelTopic getItem(int position) {
		return (ModelTopic) list.get(position);
	}

	@Override
	public ModelTopic getLast() {
		// Gives null on an empty list, which getMaxid treats as "nothing loaded yet".
		return list.size() > 0 ? (ModelTopic) list.get(list.size() - 1) : null;
	}

	/**
	 * The page after the last topic's page, 1 for an empty list.
	 */
	@Override
	public int getMaxid() {
		// For example, if the last loaded topic says page 2, the footer asks for page 3. getLast
		// is called twice, and both calls give the same item while the list is unchanged.
		return getLast() == null ? 1 : getLast().getPage() + 1;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		// The requested count is not used: the page size is always PAGE_COUNT, and this always
		// fetches page 1.
		return getAllTopic(1);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return refreshNew(PAGE_COUNT);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		return getAllTopic(getMaxid());
	}

	private ListData<SociaxItem> getAllTopic(int page) throws VerifyErrorException,
			ApiException, ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> topics = null;
		try {
			// If the API call throws ExceptionIllegalParameter, the trace is printed and this
			// method returns null instead of a list. The other exceptions pass through to the
			// caller.
			topics = thread.getApp().getWeiboApi().getAllTopic(page, PAGE_COUNT);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return topics;
	}
}
