/*
 * Keeps cards in a list in memory that grows only through add; nothing here removes or replaces
 * them. add does not call notifyDataSetChanged, so the cards on screen change only when the owner
 * notifies. Each bind fills one card view with the card's image, description and photo count. Item
 * ids are simply positions.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.CardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the good feed (ModelCardContainer): the first photo of each good, its text and
 * its number of photos.
 */
public class AdapterSimpleCardStack extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private CangminImageLoader imageLoader;
	private List<CardModel> cards = new ArrayList<CardModel>();

	public AdapterSimpleCardStack(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The image loader comes from the application, so the context's application must be a
		// Thinksns, or the cast throws.
		imageLoader = ((Thinksns) context.getApplicationContext())
				.getImageLoader();
	}

	public void add(CardModel card) {
		cards.add(card);
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public CardModel getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but false lets the parent supply the layout parameters
			// without adding the view to it.
			convertView = inflater.inflate(R.layout.std_card_inner, parent,
					false);
		}
		CardModel card = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView description = (TextView) convertView
				.findViewById(R.id.description);
		TextView tv_pic_num = (TextView) convertView
				.findViewById(R.id.tv_pic_num);
		// A null or empty URL shows the small default image; setting it in the else also replaces
		// an image that a reused view still holds.
		if (!TextUtils.isEmpty(card.getImgUrl())) {
			imageLoader.DisplayImage(card.getImgUrl(), image, false);
		} else {
			image.setImageResource(R.drawable.default_image_small);
		}
		description.setText(card.getDescription());
		// For example, 3 photos show as "3张". The label is hidden at 0, so a reused view does not
		// keep an older count.
		if (card.getImgCount() > 0) {
			tv_pic_num.setVisibility(View.VISIBLE);
			tv_pic_num.setText(card.getImgCount() + "张");
		} else {
			tv_pic_num.setVisibility(View.GONE);
		}
		return convertView;
	}
}
