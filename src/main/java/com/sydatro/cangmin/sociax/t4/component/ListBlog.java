/*
 * Handles taps in a blog list. A tap on the footer shows a refresh animation and makes the wrapped
 * list adapter load more. A tap on a row opens the blog detail screen.
 */
package com.sydatro.cangmin.sociax.t4.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.model.ModelBlog;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.t4.android.blog.ActivityBlogDetail;
import com.sydatro.cangmin.sociax.unit.Anim;

public class ListBlog extends ListSociax{
	private final static String TAG = "BlogList";
	
	public ListBlog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListBlog(Context context) {
		super(context);
	}

	@Override
	protected void onClick(final View view, int position, long id) {
		if(view.getId() == R.id.footer_content){
			ImageView iv = (ImageView)view.findViewById(R.id.anim_view);
			iv.setVisibility(View.VISIBLE);
			Anim.refresh(getContext(), iv);
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) getAdapter();
			AdapterSociaxList adapter = (AdapterSociaxList) headerAdapter.getWrappedAdapter();
			adapter.animView = iv;
			adapter.doRefreshFooter();
		}else{
			// A row tagged with a ModelBlog passes the whole object as "blog". A row with no blog
			// tag falls back to its weibo tag, which is cast to ModelComment, and passes the
			// weibo's app row id as "blog_id".
			SociaxItem item = (SociaxItem) view.getTag(R.id.tag_blog);
			Bundle data = new Bundle();
			if (item != null) {
				if (item instanceof ModelBlog) {
					ModelBlog md = (ModelBlog) item;
					data.putSerializable("blog", md);
				}
			} else {
				SociaxItem weiboItem = (SociaxItem) view
						.getTag(R.id.tag_weibo);
				if (weiboItem != null) {
					data.putSerializable("blog_id", ((ModelComment) weiboItem)
							.getWeibo().getAppRowId());
				}
			}
			// The detail screen opens for every tap that is not on the footer, with an empty
			// bundle when neither tag yields data, for example when the blog tag holds something
			// other than a ModelBlog.
			Thinksns app = ((Thinksns) getContext().getApplicationContext());
			app.startActivity(getActivityObj(), ActivityBlogDetail.class, data);
		}
	}

}
