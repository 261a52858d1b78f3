/*
 * Shows the device's images from the first album in a grid, with a camera cell first, and lets the
 * user switch albums through a popup. onCreate reads the limit and copies the current
 * Bimp.addressList into oldDrr, finds the views, wires the back and done buttons, then starts
 * LoadImageInfoTask. That task reads the albums off the main thread, then builds ImageGridAdapter
 * and the album popup. The adapter and the album switcher receive oldDrr, and oldDrr replaces
 * Bimp.addressList only when done is pressed; back only finishes.
 */
package com.sydatro.cangmin.sociax.android.localimgselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.popupwindow.PathPopupWindowDialog;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.ImageUtil;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个是用于进行图片显示的Activity 实现多图片选择逻辑
 */
public class ImageGridActivity extends ThinksnsAbscractActivity {

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	ListData<SociaxItem> dataList;
	AlbumHelper helper;
	private ImageView back;
	Button bt;
	TextView tv_select_pic;
	List<ImageBucket> bucketList;
	String bucketName;
	GridView gridView;
	ImageGridAdapter adapter;
	PathPopupWindowDialog ppwDialog;
	boolean ppwDialogshow = false;
	LinearLayout ll_content;
	private List<String> oldDrr;

	Handler mHandler;
	private int maxImageCount;
	
	// 实现拍照
	private SelectImageListener imageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initClickListener, which uses back and bt. initIntentData must
		// run before initData, because the task uses helper, oldDrr and mHandler.
		super.onCreateNoTitle(savedInstanceState);
		initIntentData();
		initView();
		initClickListener();
		initData();
		
	}

	private void initData() {
		/* 这里用了一个异步类来进行加载 */
		new LoadImageInfoTask().execute();
	}

	/** 初始化intent传过来的 值 */
	private void initIntentData() {
		imageListener = new SelectImageListener(this);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// 注意oldDrr.add(Bimp.addressList.get(i));
		// 不能写成oldDrr = Bimp.addressList因为这样是同时操作一个集合
		// 除非oldDrr = new ArrayList<String>();
		oldDrr = new ArrayList<String>();
		for (int i = 0; i < Bimp.addressList.size(); i++) {
			oldDrr.add(Bimp.addressList.get(i));
			CMLog.v("wztest 之前添加的图片 " + i + " :" + Bimp.addressList.get(i));
		}
		// Defaults to 9 when the caller passes no "maxImageCount" extra; the same value appears in
		// the done button text.
		maxImageCount = getIntent().getIntExtra("maxImageCount", 9);
		// Messages with what 0 show the selection limit toast, and other values are ignored. The
		// handler is handed to ImageGridAdapter in onPostExecute.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					CMToast.showToast(getApplicationContext(), "最多选择"
							+ maxImageCount + "张图片");
					break;
				}
			}
		};
	}

	private void initClickListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishes this screen's working list as the shared selection and drops cached
				// bitmaps and the counter before returning RESULT_OK to the caller.
				Bimp.addressList = oldDrr;
				Bimp.bitmapList.clear();
				Bimp.max = 0;
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void initView() {
		bt = (Button) findViewById(R.id.bt);
		back = (ImageView) findViewById(R.id.imgBack);
		tv_select_pic = (TextView) findViewById(R.id.tv_select_pic);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}

	/** 调用系统相机拍照 */
	public void takePhoto(Activity context) {
		// The photo path is stored in imageListener before the camera starts, so onActivityResult
		// can read it back. If the file cannot be created, the intent is still started, but
		// without EXTRA_OUTPUT.
		if (ImageUtil.isHasSdcard()) {
			Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 创建图片名称
			String picName = System.currentTimeMillis() + ".jpg";
			try {
				String path = ImageUtil.saveFilePaht(picName);
				File file = new File(path);
				Uri uri = Uri.fromFile(file);
				if (null != imageListener) {
					imageListener.setImagePath(path);
					CMLog.v("PopopWindow--takephoto", "path=" + path);
				}
				myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} catch (FileNotFoundException e) {
				CMLog.e("", "file saving...");
			}
			// The request code must match the case in onActivityResult.
			context.startActivityForResult(myIntent, SelectImageListener.CAMERA);
		} else {
			Toast.makeText(context, "使用相机前先插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful camera result is handled. The path goes straight into Bimp.addressList
		// rather than oldDrr, and the screen closes without setting a result, so the caller
		// receives RESULT_CANCELED.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SelectImageListener.CAMERA:
				if(imageListener.getImagePath() != null){
					Bimp.addressList.add(imageListener.getImagePath());
					CMLog.e("ImageGridActivity--addCameraImage", imageListener.getImagePath());
				}
				finish();
				break;
			}
		}
	}

	/** 内部类 进行多线程加载图片显示 */
	class LoadImageInfoTask extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			// loadingView comes from the parent class and may be null, so both show and hide are
			// guarded.
			if (loadingView != null) {
				loadingView.show(ll_content);
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				// Position 0 gets an ImageItem with an empty path for the camera cell, and the
				// first album's images follow. Any exception is printed and leaves whatever was
				// added so far.
				dataList = new ListData<SociaxItem>();
				dataList.add(new ImageItem(""));
				bucketList = helper.getImagesBucketList(true);
				dataList.addAll(bucketList.get(0).imageList);
				bucketName = bucketList.get(0).bucketName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onPostExecute ignores this return value.
			return false;
		}

		@Override
		protected void onPostExecute(Object result) {
			tv_select_pic.setText(bucketName);
			adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
					mHandler, oldDrr, maxImageCount);
			gridView.setAdapter(adapter);
			// The button counts Bimp.addressList plus the count the adapter reports. With 2 paths
			// stored, a count of 3 and a limit of 9, it reads "(5/9)完成".
			adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
				public void onListen(int count) {
					bt.setText("(" + (Bimp.addressList.size() + count) + "/"
							+ maxImageCount + ")完成");
				}
			});
			// Item clicks here only redraw the grid.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// 刷新gridview的图片显示
					adapter.notifyDataSetChanged();
				}
			});
			// The second entry of the device size array is passed to the popup along with the
			// title view and the album list.
			int[] screenWH = UnitSociax.getDevicePix(getApplicationContext());
			ppwDialog = new PathPopupWindowDialog(ImageGridActivity.this,
					screenWH[1], tv_select_pic, bucketList);
			// ResponseListener handles album picks from the popup.
			ppwDialog.create(new ResponseListener());
			if (loadingView != null) {
				loadingView.hide(ll_content);
			}
		}
	}

	// 这里跟下拉选择弹窗中的点击事件进行关联，为了数据和适配器关联
	private class ResponseListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The popup's list uses ImageBucketAdapter, so the item at the clicked position is an
			// ImageBucket.
			ImageBucketAdapter imageBucketAdapter = (ImageBucketAdapter) parent.getAdapter();
			ImageBucket imagebucket = (ImageBucket) imageBucketAdapter.getItem(position);
			tv_select_pic.setText(imagebucket.bucketName);
			List<ImageItem> list = imagebucket.imageList;
			// 默认第一个位置为拍照
			int size = list.size();
			// Each isSelected flag is rebuilt from oldDrr whenever a bucket opens,
			// overwriting earlier flags.
			for (int i = 0; i < size; i++) {
				if (oldDrr.contains(list.get(i).imagePath)) {
					// 图片显示已经选择的图片
					list.get(i).isSelected = true;
					CMLog.v("wztest selected ((ImageItem)dataList.get(i)).imagePath) "
									+ list.get(i).imagePath);
				} else {
					list.get(i).isSelected = false;
				}
			}
			// The adapter's list is refilled in place, keeping the empty-path camera item at index
			// 0, so the same adapter stays on the grid.
			adapter.dataList.clear();
			adapter.dataList.add(new ImageItem(""));
			adapter.dataList.addAll(list);
			adapter.notifyDataSetChanged();
			ppwDialog.dismiss();
		}
	}

	/**
	 * No title text or custom title is supplied, matching onCreateNoTitle in onCreate.
	 */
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
		return R.layout.activity_image_grid;
	}
}
