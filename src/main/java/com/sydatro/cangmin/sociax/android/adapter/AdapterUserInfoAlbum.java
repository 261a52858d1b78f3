/*
 * Lays out a user's photos three to a row, fetching them from the user API one page at a time. The
 * flat list is what gets loaded and paged, while rows is a grouping of it that the list view
 * actually counts and draws. notifyDataSetChanged rebuilds rows from list before telling the view
 * to refresh, so rows only matches list after that call. Tapping a cell opens ActivityViewPager
 * over every loaded photo, starting at that cell's index in the flat list.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.ModelUserPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelUserPhotoRow;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

import java.util.ArrayList;

/**
 * 资料页的相册：用户作品里的图片，每行三张，按页翻。点一张图从它开始看大图。
 */
public class AdapterUserInfoAlbum extends AdapterSociaxList {

	/**
	 * Fixed at three because getView has exactly three cells to fill.
	 */
	private static final int COLUMN = 3;

	/**
	 * Its uid chooses whose photos are fetched; it is set once, in the constructor.
	 */
	private ModelUser user;
	/**
	 * 由 list 分好的行，list 每次变动后重分
	 */
	private ListData<ModelUserPhotoRow> rows = new ListData<ModelUserPhotoRow>();

	public AdapterUserInfoAlbum(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list, ModelUser user) {
		super(context, list);
		this.user = user;
	}

	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		// The requested count is not used; this always asks for page 1 of this user's photos.
		return thread.getApp().getUsers().getUserPhoto(user.getUid(), 1);
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(PAGE_COUNT);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return thread.getApp().getUsers().getUserPhoto(user.getUid(), getMaxid());
	}

	/**
	 * 下一页的页码
	 */
	@Override
	public int getMaxid() {
		// Counts whole pages already held. For example, 40 photos with a page size of 20 give
		// 40/20 + 1 = 3.
		return list.size() / PAGE_COUNT + 1;
	}

	@Override
	public int getCount() {
		// Counts rows, not photos: 7 photos make 3 rows.
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// The rows are rebuilt from scratch, so nothing from an earlier grouping is left over.
		rows.clear();
		// The list is cut into chunks of three. With 7 photos, i takes the values 0, 3 and 6,
		// which gives rows [0,1,2], [3,4,5] and [6].
		for (int i = 0; i < list.size(); i += COLUMN) {
			ModelUserPhotoRow row = new ModelUserPhotoRow(COLUMN);
			for (int j = i; j < i + COLUMN && j < list.size(); j++) {
				row.getChilds().add((ModelUserPhoto) list.get(j));
			}
			rows.add(row);
		}
		// The base notify must come after the rows are rebuilt, so that getCount sees the new
		// number of rows.
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_walls_item, null);
		}
		LinearLayout[] cells = {
				(LinearLayout) convertView.findViewById(R.id.ll_photo_wall_1),
				(LinearLayout) convertView.findViewById(R.id.ll_photo_wall_2),
				(LinearLayout) convertView.findViewById(R.id.ll_photo_wall_3) };
		ImageView[] images = {
				(ImageView) convertView.findViewById(R.id.img_photo_wall_1_pic),
				(ImageView) convertView.findViewById(R.id.img_photo_wall_2_pic),
				(ImageView) convertView.findViewById(R.id.img_photo_wall_3_pic) };
		ModelUserPhotoRow row = rows.get(position);
		for (int j = 0; j < COLUMN; j++) {
			// 最后一行不满时空位留着，保持和上面的行对齐
			if (j >= row.getChilds().size()) {
				// In the last row of the 7-photo example, cell 0 shows photo 6 and cells 1 and 2
				// are hidden but still take up space.
				cells[j].setVisibility(View.INVISIBLE);
				continue;
			}
			cells[j].setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(row.getChildAt(j).getUrl(), images[j], mBusy);
			// Turns a row and column back into a position in the flat list. For example, row 2,
			// column 0 gives 2*3 + 0 = 6.
			final int index = position * COLUMN + j;
			cells[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhotos(index);
				}
			});
		}
		return convertView;
	}

	/**
	 * 打开大图浏览，从第 index 张开始，可以翻看已载入的全部图片
	 */
	private void showPhotos(int index) {
		ArrayList<ModelPhoto> photos = new ArrayList<ModelPhoto>();
		for (int i = 0; i < list.size(); i++) {
			ModelPhoto photo = new ModelPhoto();
			// Each photo's id is its position in the loaded list, and its URL is the large-image
			// one, not the thumbnail shown in the grid.
			photo.setId(i);
			photo.setUrl(((ModelUserPhoto) list.get(i)).getBigUrl());
			photos.add(photo);
		}
		Intent intent = new Intent(context, ActivityViewPager.class);
		// The start index is sent as a string, not an int.
		intent.putExtra("index", index + "");
		intent.putParcelableArrayListExtra("photolist", photos);
		context.startActivity(intent);
	}

}
