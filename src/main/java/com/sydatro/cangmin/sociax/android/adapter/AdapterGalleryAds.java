/*
 * Supplies banner images to a gallery-style view that cycles through a banner list without end.
 * getCount reports a huge size for any non-empty list, and getView wraps the position back into
 * the list with a modulo. Each banner's picture is loaded through the application's shared
 * CangminImageLoader. setList swaps in a new list and redraws.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelBanner;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

public class AdapterGalleryAds extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ListData<SociaxItem> list;
	protected CangminImageLoader imageLoader;

	public AdapterGalleryAds(Context context, ListData<SociaxItem> list) {

		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The application context must be a Thinksns instance, or this cast throws
		// ClassCastException.
		imageLoader = ((Thinksns) context.getApplicationContext())
				.getImageLoader();
	}

	@Override
	public int getCount() {
		// practically endless so the gallery keeps cycling through the banners
		return list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public ModelBanner getItem(int position) {
		return (ModelBanner) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderSociax holder = null;
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = mInflater.inflate(R.layout.listitem_banner, null);
			holder.img_user_header = (ImageView) convertView
					.findViewById(R.id.img);
			// The holder is stored under a keyed tag and read back when the view is recycled.
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		// Example: with 3 banners, position 7 maps to 7 % 3 = 1, the second banner.
		if (getItem(position % list.size()).getBannerpic() != null) {
			imageLoader.DisplayImage(getItem(position % list.size()).getBannerpic(),
					holder.img_user_header,false);
		}
		return convertView;
	}

	public void setList(ListData<SociaxItem> result) {
		// The new list must be non-null, because getCount reads its size.
		this.list = result;
		this.notifyDataSetChanged();
	}
}
