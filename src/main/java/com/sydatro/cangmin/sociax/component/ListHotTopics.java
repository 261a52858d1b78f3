package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;

/**
 * Hot topic list.
 */
public class ListHotTopics extends ListSociax {

	public ListHotTopics(Context context) {
		super(context);
	}

	public ListHotTopics(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A topic row (its topic is the row's R.id.tag_hot_topic) opens the topic's page.
	 */
	@Override
	protected void onClick(View view, int position, long id) {
		ModelTopic topic = (ModelTopic) view.getTag(R.id.tag_hot_topic);
		if (topic == null) {
			super.onClick(view, position, id);
			return;
		}
		Intent intent = new Intent(getContext(), ActivityTopicWeibo.class);
		intent.putExtra("topic_name", topic.getTopic_name());
		getContext().startActivity(intent);
	}
}
