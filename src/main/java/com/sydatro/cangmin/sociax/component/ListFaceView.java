package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

/**
 * 表情面板：表情图片排成网格，最后一格是删除键。点一个表情，FaceAdapter 收到它的图片资源和
 * 名字（资源名去掉 "img_"，文字里写作 "[名字]"）；点删除键收到 R.drawable.img_face_del。
 */
public class ListFaceView extends GridView {

	private static final int COLUMNS = 7;
	/**
	 * 表情图片，资源名为 "img_" + 表情名；删除键放在最后
	 */
	private static final int[] FACES = { R.drawable.img_weixiao,
			R.drawable.img_haha, R.drawable.img_keai, R.drawable.img_deyi,
			R.drawable.img_se, R.drawable.img_qinqin, R.drawable.img_haixiu,
			R.drawable.img_ku, R.drawable.img_daku, R.drawable.img_liulei,
			R.drawable.img_jingya, R.drawable.img_kelian,
			R.drawable.img_shuijiao, R.drawable.img_zaijian,
			R.drawable.img_qiang, R.drawable.img_ruo, R.drawable.img_woshou,
			R.drawable.img_shengli, R.drawable.img_ok, R.drawable.img_hua,
			R.drawable.img_face_del };

	/**
	 * 点击表情时的处理，一般是把 "[名字]" 插入输入框
	 */
	public static abstract class FaceAdapter {
		/**
		 * @param resId
		 *            表情的图片资源，删除键为 R.drawable.img_face_del
		 * @param faceName
		 *            表情名（不带 "img_"）
		 */
		public abstract void doAction(int resId, String faceName);
	}

	/**
	 * 把表情写进一个输入框：插入 "[名字]"；删除键在光标前是"]"时删掉整个表情，否则删一个字
	 */
	public static class EditTextFaceAdapter extends FaceAdapter {
		private final EditText editText;

		public EditTextFaceAdapter(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void doAction(int resId, String faceName) {
			int start = editText.getSelectionStart();
			String content = editText.getText().toString();
			if (resId == R.drawable.img_face_del) {
				if (start > 0) {
					if (content.charAt(start - 1) == ']'
							&& content.lastIndexOf('[', start - 1) >= 0) {
						editText.getText().delete(
								content.lastIndexOf('[', start - 1), start);
					} else {
						editText.getText().delete(start - 1, start);
					}
				}
			} else {
				String faceTag = "[" + faceName + "]";
				SpannableStringBuilder span = new SpannableStringBuilder();
				span.append(content, 0, start);
				span.append(faceTag);
				span.append(content, start, content.length());
				UnitSociax.showContentFaceView(editText.getContext(), span);
				editText.setText(span, TextView.BufferType.SPANNABLE);
				editText.setSelection(start + faceTag.length());
			}
		}
	}

	private FaceAdapter faceAdapter;

	public ListFaceView(Context context) {
		super(context);
		init();
	}

	public ListFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setNumColumns(COLUMNS);
		setAdapter(new FaceGridAdapter());
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (faceAdapter != null) {
					int resId = FACES[position];
					faceAdapter.doAction(resId, getResources()
							.getResourceEntryName(resId).substring(4));
				}
			}
		});
	}

	public void setFaceAdapter(FaceAdapter faceAdapter) {
		this.faceAdapter = faceAdapter;
	}

	private class FaceGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return FACES.length;
		}

		@Override
		public Object getItem(int position) {
			return FACES[position];
		}

		@Override
		public long getItemId(int position) {
			return FACES[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(getContext());
				int size = UnitSociax.dip2px(getContext(), 40);
				iv.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, size));
				int padding = UnitSociax.dip2px(getContext(), 8);
				iv.setPadding(padding, padding, padding, padding);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			iv.setImageResource(FACES[position]);
			return iv;
		}
	}
}
