/*
 * Lays out gifts in rows of column cells, each showing an image, a name and a price in points, and
 * fetches them a page at a time through loadGifts. By default the gifts come from those uid
 * received, and a tap does nothing. Subclasses replace loadGifts and onGiftClick to serve other
 * sources. As with the album, notifyDataSetChanged regroups the flat list into rows, and getCount
 * and getView only ever read those rows.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelGift;
import com.sydatro.cangmin.sociax.android.model.ModelGiftRow;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 礼物格子，每行 column 件（最多 4 件）：图片、名称和价格，按页翻。默认是 uid 收到的礼物；礼物
 * 商店换掉 loadGifts 和 onGiftClick。
 */
public class AdapterUserInfoGift extends AdapterSociaxList {

	/**
	 * Whose gifts the default loadGifts fetches. It is protected so that subclasses can read it.
	 */
	protected int uid;
	/**
	 * How many cells per row are used. The layout holds four cells, and any cells from position
	 * column onward are hidden with GONE.
	 */
	private int column;
	/**
	 * 由 list 分好的行，list 每次变动后重分
	 */
	private ListData<ModelGiftRow> rows = new ListData<ModelGiftRow>();

	public AdapterUserInfoGift(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list, int column, int uid) {
		super(context, list);
		this.column = column;
		this.uid = uid;
	}

	public AdapterUserInfoGift(FragmentSociax fragment,
			ListData<SociaxItem> list, int column, int uid) {
		super(fragment, list);
		this.column = column;
		this.uid = uid;
	}

	/**
	 * 第 page 页礼物
	 */
	protected ListData<SociaxItem> loadGifts(int page)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// getApiUser is protected, so a subclass can swap the API object while keeping this call.
		return getApiUser().getUserGift(uid, page);
	}

	/**
	 * 点了一件礼物；收到的礼物只是看看
	 */
	protected void onGiftClick(ModelGift gift) {
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The requested count is not used; a first load and a pull-down both fetch page 1.
		return loadGifts(1);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return loadGifts(1);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return loadGifts(getMaxid());
	}

	/**
	 * 下一页的页码
	 */
	@Override
	public int getMaxid() {
		// For example, with 40 gifts and a page size of 20, this gives 40/20 + 1 = 3.
		return list.size() / PAGE_COUNT + 1;
	}

	protected Api.Users getApiUser() {
		return thread.getApp().getUsers();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds the rows from nothing each time the data changes. With column 3 and 5 gifts
		// this gives two rows: [0,1,2] and [3,4].
		rows.clear();
		for (int i = 0; i < list.size(); i += column) {
			ModelGiftRow row = new ModelGiftRow(column);
			for (int j = i; j < i + column && j < list.size(); j++) {
				row.getChilds().add((ModelGift) list.get(j));
			}
			rows.add(row);
		}
		// This runs after rows has been refilled, so the list view's fresh call to getCount sees
		// the new rows.
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gift_item, null);
		}
		LinearLayout[] cells = {
				(LinearLayout) convertView.findViewById(R.id.ll_gift_1),
				(LinearLayout) convertView.findViewById(R.id.ll_gift_2),
				(LinearLayout) convertView.findViewById(R.id.ll_gift_3),
				(LinearLayout) convertView.findViewById(R.id.ll_gift_4) };
		ImageView[] images = {
				(ImageView) convertView.findViewById(R.id.img_gift_1),
				(ImageView) convertView.findViewById(R.id.img_gift_2),
				(ImageView) convertView.findViewById(R.id.img_gift_3),
				(ImageView) convertView.findViewById(R.id.img_gift_4) };
		TextView[] names = {
				(TextView) convertView.findViewById(R.id.tv_gift_1_name),
				(TextView) convertView.findViewById(R.id.tv_gift_2_name),
				(TextView) convertView.findViewById(R.id.tv_gift_3_name),
				(TextView) convertView.findViewById(R.id.tv_gift_4_name) };
		TextView[] prices = {
				(TextView) convertView.findViewById(R.id.tv_gift_1_price),
				(TextView) convertView.findViewById(R.id.tv_gift_2_price),
				(TextView) convertView.findViewById(R.id.tv_gift_3_price),
				(TextView) convertView.findViewById(R.id.tv_gift_4_price) };
		ModelGiftRow row = rows.get(position);
		for (int j = 0; j < cells.length; j++) {
			// A cell beyond the configured column count is GONE, so it takes no width. For
			// example, with column 3, cell 3 is always gone.
			if (j >= column) {
				cells[j].setVisibility(View.GONE);
				continue;
			}
			// 最后一行不满时空位留着，保持和上面的行对齐
			if (j >= row.getChilds().size()) {
				// With column 3, the second row of the 5-gift example shows cells 0 and 1. Cell 2
				// is invisible but keeps its space, and cell 3 is gone.
				cells[j].setVisibility(View.INVISIBLE);
				continue;
			}
			cells[j].setVisibility(View.VISIBLE);
			// The gift is final so the click listener built below can capture it.
			final ModelGift gift = row.getChildAt(j);
			imageLoader.DisplayImage(gift.getImage(), images[j], mBusy);
			names[j].setText(gift.getName());
			prices[j].setText(gift.getPrice() + "积分");
			cells[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onGiftClick(gift);
				}
			});
		}
		return convertView;
	}

}
