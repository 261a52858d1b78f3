package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;

/**
 * Tag search result list.
 */
public class ListSearchTag extends ListSociax {

	public ListSearchTag(Context context) {
		super(context);
	}

	public ListSearchTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A tag row (its tag is the row's R.id.tag_search_tag) opens the tag's goods.
	 */
	@Override
	protected void onClick(View view, int position, long id) {
		ModelInterest tag = (ModelInterest) view.getTag(R.id.tag_search_tag);
		if (tag == null) {
			super.onClick(view, position, id);
			return;
		}
		Intent intent = new Intent(getContext(), ActivityTagsGoods.class);
		intent.putExtra("feed_category_id", tag.getFeedCategoryId());
		intent.putExtra("title", tag.getTitle());
		getContext().startActivity(intent);
	}
}
