/*
 * Lists posts matching a search key, showing the title, the content and the first image of each
 * post. setKey must be called first, and loadInitData only starts loading when the key is
 * non-empty. refreshNew and refreshHeader request page PAGE, and refreshFooter requests the page
 * after the last item's page. An ExceptionIllegalParameter is printed and turns into a null
 * result.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterSearchPostList extends AdapterPostList {

	String key;

	public void setKey(String key) {
		this.key = key;
	}

	public AdapterSearchPostList(FragmentSociax context, ListData<SociaxItem> list) {
		super(context, list);
		// Turns on the refresh toasts for search results.
		isHideFootToast = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_search_post, null);
			holder.tv_post_title = (TextView) convertView.findViewById(R.id.tv_post_title);
			holder.tv_post_info = (TextView) convertView.findViewById(R.id.tv_post_content);
			holder.img_posts_user = (ImageView) convertView.findViewById(R.id.img_post);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		try {
			// Only the first entry of the post's image array is displayed, and the mBusy flag is
			// passed through to the loader.
			if (getItem(position).getImg() != null) {
				JSONArray imagearr = getItem(position).getImg();
				if (imagearr.length() > 0 && imagearr != null) {
					if (!mBusy) {
						imageLoader.DisplayImage(getItem(position).getImg().get(0).toString(), holder.img_posts_user, false);
					} else {
						imageLoader.DisplayImage(getItem(position).getImg().get(0).toString(), holder.img_posts_user, true);
					}
				}
			}

			holder.tv_post_title.setText(getItem(position).getTitle());
			holder.tv_post_info.setText(getItem(position).getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stores the post on the row, so a click on the row can recover it.
		convertView.setTag(R.id.tag_post, getItem(position));
		return convertView;
	}

	/**
	 * This static field is shared by every instance. refreshHeader passes it as count, but
	 * refreshNew ignores count and uses this field directly.
	 */
	static int PAGE = 1;

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(PAGE);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {

		ListData<SociaxItem> l = null;
		try {
			l = getApi().searchPostList(key, getMaxid());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return l;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {

		ListData<SociaxItem> l = null;
		try {
			l = getApi().searchPostList(key, PAGE);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
		}
		return l;

	}

	@Override
	public int getMaxid() {

		// Page numbers come from the last item. An empty list gives 0, and a last item on page 2
		// gives 3.
		return (getLast() == null) ? 0 : getLast().getPage() + 1;
	}

	@Override
	public void loadInitData() {
		// A null or empty key shows a short toast and starts no request.
		if (key != null && !key.equals("")) {
			try {
				setLoadingView();
				if (loadingView != null) {
					loadingView.show((View) getListView());
				}
				if (context.getOtherView() != null) {
					loadingView.show(context.getOtherView());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshNewSociaxList();
		} else {
			Toast.makeText(context, "搜索关键词为空", Toast.LENGTH_SHORT).show();
		}
	}

}
