package com.sydatro.cangmin.sociax.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.model.ModelTopic;
import com.sydatro.cangmin.sociax.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;

/**
 * Topic list of ActivitySearchTopics. A picked topic goes back to the weibo composer as
 * "recent_topic" when the screen was opened from it (type 242); otherwise the composer opens to
 * create a post in that topic (type 232), and ActivitySearchTopics gets its result 232.
 */
public class ListCreateTopics extends ListSociax {

	public ListCreateTopics(Context context) {
		super(context);
	}

	public ListCreateTopics(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick(View view, int position, long id) {
		if (view.getId() == R.id.footer_content) {
			super.onClick(view, position, id);
			return;
		}
		ModelTopic topic = (ModelTopic) view.getTag(R.id.tag_create_topic);
		if (topic == null)
			return;
		ActivitySearchTopics activity = (ActivitySearchTopics) getActivityObj();
		if (activity.getType() == 242) {
			Intent data = new Intent();
			data.putExtra("recent_topic", topic.getTopic_name());
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			Intent intent = new Intent(activity, ActivityCreateWeibo.class);
			intent.putExtra("type", 232);
			intent.putExtra("topic_name", topic.getTopic_name());
			activity.startActivityForResult(intent, 232);
		}
	}
}
