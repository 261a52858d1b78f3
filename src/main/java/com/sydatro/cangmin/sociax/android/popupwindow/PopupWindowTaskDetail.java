/*
 * Shows one task in a centered dialog: its image, name, reward and step description. The
 * constructor does all the work. It sets the layout, fills the views from ModelTask, loads the
 * image through the application's image loader, sizes the window to wrap its content and calls
 * show. Constructing the object therefore puts it on screen. setImage can swap the image
 * afterwards.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.model.ModelTask;

public class PopupWindowTaskDetail extends Dialog {
		private Context context1;
		private TextView tv_task_name,tv_task_price,tv_describ,tv_cancle;
		private ImageView pic;
		private int uid;
		private static int default_width = WindowManager.LayoutParams.WRAP_CONTENT; // 默认宽度
		private static int default_height = WindowManager.LayoutParams.WRAP_CONTENT; // 默认高度

		/**
		 * The style argument is the theme resource handed to Dialog. The views can only be found
		 * after setContentView has run.
		 */
		public PopupWindowTaskDetail(Context context, ModelTask mdtask, int style) {
			super(context, style);
			context1 = context;
			setContentView(R.layout.dialog_task_detail);
			pic = (ImageView) findViewById(R.id.img_taskimg);
			tv_task_name = (TextView) findViewById(R.id.tv_task_name);
			// The reward goes into the view with id tv_task_desc, and on the next lines the step
			// description goes into tv_task_type.
			tv_task_price = (TextView) findViewById(R.id.tv_task_desc);
			tv_describ = (TextView) findViewById(R.id.tv_task_type);
			// The view with id tv_task_status serves as the close control; its click listener
			// below dismisses the dialog.
			tv_cancle = (TextView) findViewById(R.id.tv_task_status);
			((Thinksns) Thinksns.getContext()).getImageLoader().DisplayImage(mdtask.getImg(), pic, false);
			this.tv_task_name.setText(mdtask.getTask_name());
			this.tv_task_price.setText(mdtask.getReward());
			this.tv_describ.setText(mdtask.getStep_desc());
			// The window attributes are set before show(), so the dialog first appears
			// wrap-content sized and centered.
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			getDensity(context);
			params.width = default_width;
			params.height = default_height;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// The dialog is already showing when the constructor returns.
			show();
		}

		/**
		 * Returns the display density scale, e.g. 2.0 on a 320 dpi screen (320 / 160).
		 */
		private float getDensity(Context context) {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			return dm.density;
		}

		/**
		 * Loads a new image URL into the same ImageView through the shared image loader, with the
		 * same false flag as the constructor.
		 */
		public void setImage(String giftPicurl) {
			((Thinksns) Thinksns.getContext()).getImageLoader().DisplayImage(giftPicurl, pic, false);
		}
	}
