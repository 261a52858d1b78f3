/*
 * Previews the chosen share images in a zoomable pager. It works on a copy of the shared
 * selection, so deletions take effect only on confirm or when the last image is removed. Each page
 * is a PhotoView filled by the shared local ImageLoader.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.localimage.ImageLoader;
import com.sydatro.cangmin.sociax.android.localimage.StaticSelectImages;
import com.sydatro.cangmin.sociax.android.photoview.PhotoView;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览发分享时选中的图片，从 "ID" 那一张开始，左右翻。"删除"去掉当前这张，"确定"把删除结果
 * 写回 StaticSelectImages，"返回"不改选择。
 */
public class PhotoActivity extends ThinksnsAbscractActivity {

	private HackyViewPager pager;
	private PhotoPagerAdapter adapter;
	/**
	 * 预览中的图片，删除只改它，确定时才写回
	 */
	private List<String> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// The copy is taken once at open, and the shared list stays unchanged until saveAndFinish.
		paths = new ArrayList<String>(StaticSelectImages.listSelectedImages);
		pager = (HackyViewPager) findViewById(R.id.view_pager);
		Button bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		Button bt_del = (Button) findViewById(R.id.photo_bt_del);
		Button bt_enter = (Button) findViewById(R.id.photo_bt_enter);

		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);
		// Without an "ID" extra the first image opens; ViewPager clamps an index past the last
		// page.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));

		bt_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit leaves the shared selection as it was, dropping this visit's deletions.
				finish();
			}
		});
		bt_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards a click when nothing is left, since remove would throw on an empty list.
				if (paths.size() == 0) {
					return;
				}
				// Pages map one to one onto paths, so the current page is an index into it.
				// Deleting page 2 of 5 moves pages 3 to 5 down by one.
				paths.remove(pager.getCurrentItem());
				adapter.notifyDataSetChanged();
				// Removing the last image saves the empty selection and closes, as an empty pager
				// has nothing to show.
				if (paths.size() == 0) {
					saveAndFinish();
				}
			}
		});
		bt_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
	}

	private void saveAndFinish() {
		// The shared list is cleared and refilled in place with the preview's images, in the
		// preview's order.
		StaticSelectImages.listSelectedImages.clear();
		StaticSelectImages.listSelectedImages.addAll(paths);
		finish();
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView for every page, since getItemPosition makes the pager rebuild its
			// pages after each change.
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					paths.get(position), photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view this adapter added for the page; ViewPager keeps only the pages
			// near the current one.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 删除后所有页都重建，页的位置才对得上
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	public String getTitleCenter() {
		return null;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo;
	}
}
