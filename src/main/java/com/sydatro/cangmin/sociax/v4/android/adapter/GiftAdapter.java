/*
 * Backs a list of gifts. setList swaps in the data and notifies the view. getView inflates
 * listitem_gift once per recycled row and fills in the image (through the app-wide
 * CangminImageLoader), the name and the price. The Context's application must be a Thinksns, or
 * the constructor's cast fails.
 */
package com.sydatro.cangmin.sociax.v4.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ModelGift;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表：每行一件礼物的图、名字和价格（积分）。列表由 setList 给出。
 */
public class GiftAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private CangminImageLoader imageLoader;
	/**
	 * Starts empty, so getCount is 0 before setList is called.
	 */
	private List<ModelGift> list = new ArrayList<ModelGift>();

	public GiftAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageLoader = ((Thinksns) context.getApplicationContext())
				.getImageLoader();
	}

	public void setList(List<ModelGift> list) {
		// Keeps the caller's list itself rather than a copy. Later changes the caller makes show
		// only after another notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ModelGift getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they are not stable across setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the layout_ attributes on the row's root are
			// ignored.
			convertView = inflater.inflate(R.layout.listitem_gift, null);
		}
		// Views are looked up again on every bind, with no holder. A reused row still works
		// because it has the same ids.
		ImageView img_gift = (ImageView) convertView.findViewById(R.id.img_gift);
		TextView tv_gift_name = (TextView) convertView
				.findViewById(R.id.tv_gift_name);
		TextView tv_gift_price = (TextView) convertView
				.findViewById(R.id.tv_gift_price);
		ModelGift gift = getItem(position);
		imageLoader.DisplayImage(gift.getImage(), img_gift, false);
		tv_gift_name.setText(gift.getName());
		// The price is followed by 积分 (points), so a price of 20 becomes "20积分".
		tv_gift_price.setText(gift.getPrice() + "积分");
		return convertView;
	}
}
