/*
 * Shared base for the circle (weiba) lists. Subclasses provide the fetching, while this class
 * draws the rows and gives the paging cursor. getView tags each row with its ModelWeiba under
 * R.id.tag_weiba, so click handling elsewhere can read it. A row may be a part placeholder with no
 * circle in it, and getView hides the circle content in that case.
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
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeiba;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;

/**
 * Base of the circle (weiba) lists. A list runs in parts (joined, recommended, all...); the first
 * circle of a part carries the part's name, shown above its row, and an empty part is a row with
 * the name only. Next pages start after the last circle's id.
 */
public abstract class AdapterWeibaList extends AdapterSociaxList {
	/**
	 * How many recommended circles the first page asks for.
	 */
	protected int count_limit = 20;
	/**
	 * How many of the user's own circles the first page holds.
	 */
	protected int count_my = 0;

	public AdapterWeibaList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		super(context, list);
	}

	public AdapterWeibaList(FragmentSociax fragment, ListData<SociaxItem> list) {
		super(fragment, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderSociax holder;
		if (convertView == null) {
			holder = new HolderSociax();
			convertView = inflater.inflate(R.layout.listitem_weiba, null);
			holder.img_weiba_icon = (ImageView) convertView.findViewById(R.id.img_weiba_icon);
			holder.tv_weiba_name = (TextView) convertView.findViewById(R.id.tv_weiba_name);
			holder.tv_weiba_des = (TextView) convertView.findViewById(R.id.tv_weiba_des);
			holder.tv_part_name = (TextView) convertView.findViewById(R.id.tv_part_name);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(R.id.tag_viewholder, holder);
		} else {
			// The holder saved on the first inflate is reused, so recycled rows skip the
			// findViewById calls.
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		}
		ModelWeiba weiba = getItem(position);
		convertView.setTag(R.id.tag_weiba, weiba);
		// A part's placeholder has no circle, only the part name.
		if (weiba.getWeiba_name() == null) {
			holder.ll_content.setVisibility(View.GONE);
		} else {
			holder.ll_content.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(weiba.getAvatar_middle(),
					holder.img_weiba_icon, mBusy);
			holder.tv_weiba_name.setText(weiba.getWeiba_name());
			holder.tv_weiba_des.setText(weiba.getIntro());
		}
		// The label is hidden on every other row, so a recycled view that was once first in a part
		// does not keep a stale heading.
		if (weiba.isFirstInPart()) {
			holder.tv_part_name.setVisibility(View.VISIBLE);
			holder.tv_part_name.setText(weiba.getStr_partName());
		} else {
			holder.tv_part_name.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public ModelWeiba getItem(int position) {
		return (ModelWeiba) list.get(position);
	}

	@Override
	public ModelWeiba getLast() {
		return list.size() > 0 ? (ModelWeiba) list.get(list.size() - 1) : null;
	}

	/**
	 * The last circle's id, 0 for an empty list.
	 */
	@Override
	public int getMaxid() {
		// The next page starts after this id. An empty list gives 0, and a placeholder at the end
		// gives whatever id it holds.
		return getLast() == null ? 0 : getLast().getWeiba_id();
	}

	/**
	 * Package-private, so only subclasses in this package call it to reach the circle API.
	 */
	Api.WeibaApi getApi() {
		return thread.getApp().getWeibaApi();
	}
}
