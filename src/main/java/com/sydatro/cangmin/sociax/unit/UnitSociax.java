/*
 * A mix of helpers built around one Context: unit and screen conversion, network type, distance,
 * keyboard, EXIF rotation, text rendering and view layout. The static text path scans a
 * SpannableStringBuilder for faces, then URLs, then @names, then #topics#. Each pass adds spans
 * without changing the text, so match offsets stay valid, and setLink skips any range already
 * linked. The instance methods clear a given container and fill it with tags, avatars or image
 * grids. Their width is the container's own, or the screen width minus 20 dp before layout.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityWebView;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelDiggInfo;
import com.sydatro.cangmin.sociax.android.model.ModelInterest;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.tags.ActivityTagsGoods;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.FragmentLongWeiboDetail;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、键盘、网络、图片旋转，以及把表情、链接、@用户、#话题#渲染进文本，
 * 把图片、标签、点赞头像排进给定的容器。
 */
public class UnitSociax {

	/** 表情文字 "[name]"，对应的图片资源名为 "img_" + name */
	private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");
	/** 网址 */
	private static final Pattern URL = Pattern
			.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");
	/** @用户名（中文、字母、数字、下划线、减号） */
	private static final Pattern AT = Pattern.compile("@([\\u4e00-\\u9fa5\\w\\-]+)");
	/** #话题# */
	private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

	/** 网格每行的图片数 */
	private static final int GRID_COLUMNS = 3;

	/**
	 * Used for resources, inflation, image loading and starting activities; when it is not an
	 * Activity, started intents get FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context;

	public UnitSociax(Context context) {
		this.context = context;
	}

	/**
	 * 按名字和类型查找本应用的资源id，找不到时为0
	 */
	public int getResId(String name, String defType) {
		// Looks names up in this app's own package, so a face like "img_smile" resolves only if a
		// drawable of that name is bundled.
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}

	/**
	 * Rounds to the nearest pixel, for example 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px;
	 * negative inputs are not rounded symmetrically.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @return {屏幕宽, 屏幕高}，单位像素
	 */
	public static int[] getDevicePix(Context context) {
		// Resource display metrics; index 0 is the width used by the layout fallbacks below.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 当前网络类型：0 无网络，1 WIFI，2 2G，3 3G，4 4G
	 */
	public static int getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, both give 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// WiFi is checked before the subtype, which applies only to mobile networks.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Listed 2G subtypes give 2 and LTE gives 4; every other subtype, including unknown ones,
		// falls to 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		default:
			return 3;
		}
	}

	/**
	 * 两个经纬度之间的球面距离，单位米
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		// WGS-84 equatorial radius in metres, so the result is in metres.
		final double earthRadius = 6378137.0;
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula on the angular differences a and b.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Example: points one degree of latitude apart give about 0.01745 × 6378137 ≈ 111,319 m.
		return s * earthRadius;
	}

	/**
	 * Accepts any View, since only its window token is needed.
	 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeyborad(Context context, EditText editText) {
		// Focus comes first so the keyboard has a target; SHOW_IMPLICIT is a request that the
		// system may ignore.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 读取照片EXIF中的旋转角度：0、90、180或270
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal, flipped or transposed orientations and when the file cannot be read.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file is logged and treated as unrotated.
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把图片顺时针旋转degree度，返回新图
	 */
	public static Bitmap rotateBitMap(Bitmap bitmap, int degree) {
		// Positive degrees rotate clockwise in screen coordinates, as returned by
		// readPictureDegree.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The last argument turns on filtering for a smoother result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把builder中的表情文字 "[name]" 就地换成表情图片，找不到图片的保持原文字
	 */
	public static void showContentFaceView(Context context,
			SpannableStringBuilder builder) {
		// The instance exists only to call getResId with this context.
		UnitSociax unit = new UnitSociax(context);
		// Each face is drawn 20 dp square, close to one line of text.
		int size = dip2px(context, 20);
		// FACE matches "[name]" with no brackets inside, so "[[smile]]" matches the inner
		// "[smile]".
		Matcher m = FACE.matcher(builder);
		while (m.find()) {
			int resId = unit.getResId("img_" + m.group(1), "drawable");
			// Unknown names are left as plain text.
			if (resId == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			// setSpan keeps the text length, so the matcher's later offsets remain correct.
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
					m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 把内容渲染成带表情、网址、@用户、#话题#链接的文字，用于setText。
	 * 链接要可点，TextView还需LinkMovementMethod（见showContentLinkViewAndLinkMovement）。
	 */
	public static CharSequence showContentLintView(Context context,
			String content) {
		// A null content gives an empty builder, so callers never receive null.
		SpannableStringBuilder builder = new SpannableStringBuilder(
				content == null ? "" : content);
		// Faces are applied first; the link passes below cover only text ranges.
		showContentFaceView(context, builder);
		int color = context.getResources().getColor(R.color.main_link_color);

		// URLs are linked first so their ranges block @ and # matches inside them; a trailing
		// period or comma is left out of the link because the last character class excludes them.
		Matcher url = URL.matcher(builder);
		while (url.find()) {
			setLink(builder, new LinkSpan(color, ActivityWebView.class, "url",
					url.group()), url.start(), url.end());
		}
		// AT stops at spaces and most punctuation, for example "@name:hi" links "@name" and passes
		// "name" without the @.
		Matcher at = AT.matcher(builder);
		while (at.find()) {
			setLink(builder, new LinkSpan(color, ActivityUserInfo_2.class,
					"uname", at.group(1)), at.start(), at.end());
		}
		// "#a#b#" links only "#a#", because the final # has no partner left.
		Matcher topic = TOPIC.matcher(builder);
		while (topic.find()) {
			setLink(builder, new LinkSpan(color, ActivityTopicWeibo.class,
					"topic_name", topic.group(1)), topic.start(), topic.end());
		}
		return builder;
	}

	/** 已在网址里的@和#不再另设链接 */
	private static void setLink(SpannableStringBuilder builder, LinkSpan span,
			int start, int end) {
		if (builder.getSpans(start, end, LinkSpan.class).length > 0) {
			return;
		}
		builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 点击后打开target页面，把value作为extra key传入
	 */
	private static class LinkSpan extends ClickableSpan {
		/**
		 * Applied on every draw through updateDrawState.
		 */
		private final int color;
		private final Class<?> target;
		private final String key;
		private final String value;

		/**
		 * value is the matched text: the full URL, or the name without @ or #.
		 */
		LinkSpan(int color, Class<?> target, String key,
				String value) {
			this.color = color;
			this.target = target;
			this.key = key;
			this.value = value;
		}

		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			Intent intent = new Intent(context, target);
			intent.putExtra(key, value);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			// Links are shown only by colour, with no underline.
			ds.setUnderlineText(false);
		}
	}

	/**
	 * 设置渲染后的内容，并让其中的链接可以点击
	 */
	public void showContentLinkViewAndLinkMovement(String content,
			TextView textView) {
		// Uses the instance context for resources rather than the TextView's.
		textView.setText(showContentLintView(context, content));
		// Without a movement method the ClickableSpans do not receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 在WebView中显示HTML正文（相对地址以站点为准），页面加载完后回调loadFinish()
	 */
	public void appendWebViewContent(WebView webView, String html,
			final FragmentLongWeiboDetail.PageLoadFinishCallBack callBack) {
		// JavaScript is turned on for the loaded HTML.
		webView.getSettings().setJavaScriptEnabled(true);
		// Replaces any WebViewClient already set on this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs on each page finish, so navigating inside the WebView calls it again.
				callBack.loadFinish();
			}
		});
		// Relative links and image paths in the HTML resolve against Api.getHost().
		webView.loadDataWithBaseURL(Api.getHost(), html, "text/html", "utf-8",
				null);
	}

	/**
	 * 发布页已选标签：每个名字一个标签块，列表为null时只清空
	 */
	public void addWeiboTags(LinearLayout layout, ArrayList<String> tagNames) {
		// Clearing first lets the method be called again without duplicate tags.
		layout.removeAllViews();
		// Null clears the row; an empty list gives the same result.
		if (tagNames == null) {
			return;
		}
		for (String name : tagNames) {
			layout.addView(createTagView(name), createTagParams());
		}
	}

	/**
	 * 动态的标签：每个标签一个标签块，点击打开该标签下的内容
	 */
	public void appendWeiboTags(LinearLayout layout,
			List<ModelInterest> weiboTags) {
		// Old tags are removed before the new ones are added.
		layout.removeAllViews();
		// The final variable lets each click handler capture its own tag.
		for (final ModelInterest tag : weiboTags) {
			TextView tv = createTagView(tag.getTitle());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens ActivityTagsGoods with the tag's feed_category_id and title.
					Intent intent = new Intent(context, ActivityTagsGoods.class);
					intent.putExtra("feed_category_id", tag.getFeedCategoryId());
					intent.putExtra("title", tag.getTitle());
					// Same non-Activity rule as in LinkSpan.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			});
			layout.addView(tv, createTagParams());
		}
	}

	/**
	 * 用户的兴趣标签，tags为 {id: 名字}，每行排GRID_COLUMNS个
	 */
	public void addUserTags(TableLayout table, JSONObject tags) {
		// Rows are rebuilt from scratch on each call.
		table.removeAllViews();
		TableRow row = null;
		int count = 0;
		// Follows the JSON object's key order.
		Iterator<String> keys = tags.keys();
		while (keys.hasNext()) {
			String name;
			try {
				// Only the value is shown; the id key is not used.
				name = tags.getString(keys.next());
			} catch (JSONException e) {
				// Skipped entries do not advance count, so the grid has no gaps.
				continue;
			}
			// A new row starts at counts 0, 3, 6 and so on, for example seven tags make rows of 3,
			// 3 and 1.
			if (count % GRID_COLUMNS == 0) {
				row = new TableRow(context);
				table.addView(row);
			}
			// row is set before this line, because count 0 always creates the first row.
			row.addView(createTagView(name), createTagParams());
			count++;
		}
	}

	/**
	 * Shared by all three tag methods so their tags look the same.
	 */
	private TextView createTagView(String name) {
		TextView tv = new TextView(context);
		tv.setText(name);
		// 12 here is in sp, the default unit of setTextSize.
		tv.setTextSize(12);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setBackgroundResource(R.drawable.bt_tags_item);
		// 8 dp on the sides and 3 dp above and below.
		tv.setPadding(dip2px(context, 8), dip2px(context, 3),
				dip2px(context, 8), dip2px(context, 3));
		return tv;
	}

	private LinearLayout.LayoutParams createTagParams() {
		// TableRow.LayoutParams is also a LinearLayout.LayoutParams, so it fits both containers.
		LinearLayout.LayoutParams lp = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		// The 6 dp right margin spaces neighbouring tags, and 3 dp above and below spaces rows.
		lp.setMargins(0, dip2px(context, 3), dip2px(context, 6),
				dip2px(context, 3));
		return lp;
	}

	/**
	 * 点赞用户的头像排成一行，只排放得下的个数
	 */
	public void appendDiggUser(LinearLayout layout,
			ListData<ModelDiggInfo> diggList) {
		// Old avatars are always removed, even when the new list is null.
		layout.removeAllViews();
		if (diggList == null) {
			return;
		}
		// Uses the application-wide loader, so caching is shared with the rest of the app.
		CangminImageLoader loader = getAppImageLoader();
		int size = dip2px(context, 30);
		int margin = dip2px(context, 5);
		// Before layout the width is 0, so the screen width minus 20 dp is used instead.
		int width = layout.getWidth() > 0 ? layout.getWidth()
				: getDevicePix(context)[0] - dip2px(context, 20);
		// Example: 1020 px available at density 3 gives 30 dp = 90 px plus a 15 px margin per
		// avatar, so 1020 / 105 = 9 avatars.
		int max = width / (size + margin);
		// Stops at whichever comes first, the end of the list or the number that fits.
		for (int i = 0; i < diggList.size() && i < max; i++) {
			SociaxItem digg = diggList.get(i);
			ImageView iv = new ImageView(context);
			iv.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,
					size);
			lp.setMargins(0, 0, margin, 0);
			layout.addView(iv, lp);
			// Loads the avatar from the SociaxItem's userface URL.
			loader.DisplayUserHeader(digg.getUserface(), iv, false);
		}
	}

	/**
	 * Needs the application object to be Thinksns.
	 */
	private CangminImageLoader getAppImageLoader() {
		return ((Thinksns) context.getApplicationContext()).getImageLoader();
	}

	/**
	 * 动态列表中的图片：每行GRID_COLUMNS张方形小图，点击后从该张开始大图浏览
	 */
	public void appendGridImages(TableLayout table, List<?> attachs,
			CangminImageLoader loader) {
		// Each cell has 2 dp of margin on both sides, 4 dp per cell, so three cells subtract 12
		// dp, for example (1020 − 36) / 3 = 328 px at density 3.
		int cell = (tableWidth(table) - dip2px(context, 4) * GRID_COLUMNS)
				/ GRID_COLUMNS;
		// Every attachment is shown, in as many rows of three as needed.
		layoutImages(table, attachs, loader, attachs.size(), GRID_COLUMNS,
				cell, cell, false);
	}

	/**
	 * 详情页头部的图片：每张一行，按屏宽显示原图，点击后从该张开始大图浏览
	 */
	public void appendHeaderGridImages(TableLayout table, List<?> attachs,
			CangminImageLoader loader) {
		// One column at full width with the height wrapping; origin=true loads the full-size URL
		// and keeps the aspect ratio.
		layoutImages(table, attachs, loader, attachs.size(), 1,
				tableWidth(table), TableRow.LayoutParams.WRAP_CONTENT, true);
	}

	/**
	 * 长微博在列表中：最多一行GRID_COLUMNS张小图
	 */
	public void appendLongWeiboListGridImages(TableLayout table,
			List<?> attachs, CangminImageLoader loader) {
		// Same cell size as appendGridImages, so list cells line up.
		int cell = (tableWidth(table) - dip2px(context, 4) * GRID_COLUMNS)
				/ GRID_COLUMNS;
		// Shows at most three images, while the viewer still receives every attachment.
		layoutImages(table, attachs, loader,
				Math.min(attachs.size(), GRID_COLUMNS), GRID_COLUMNS, cell,
				cell, false);
	}

	/**
	 * The fallback matters when a table is filled before its first layout pass, for example in a
	 * freshly bound list row.
	 */
	private int tableWidth(TableLayout table) {
		// Fallback is the screen width minus 20 dp.
		return table.getWidth() > 0 ? table.getWidth()
				: getDevicePix(context)[0] - dip2px(context, 20);
	}

	/**
	 * 把attachs的前count张图按columns列排进table，点击打开大图浏览
	 */
	private void layoutImages(TableLayout table, List<?> attachs,
			CangminImageLoader loader, int count, int columns, int width,
			int height, boolean origin) {
		// Clears old cells so a reused table does not keep images from earlier content.
		table.removeAllViews();
		// Holds every attachment, not just the count shown, so the viewer can swipe past the
		// visible cells.
		final ArrayList<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
		for (int i = 0; i < attachs.size(); i++) {
			ModelPhoto photo = new ModelPhoto();
			photo.setId(i);
			// Each element must be a ModelAttachImage; the viewer always gets the origin URL, even
			// for cells that show the small image.
			photo.setUrl(((ModelAttachImage) attachs.get(i)).getOrigin());
			photoList.add(photo);
		}
		// 2 dp on every side, which the callers' cell-width formula takes into account.
		int margin = dip2px(context, 2);
		TableRow row = null;
		for (int i = 0; i < count; i++) {
			// With columns = 3, images 0, 3, 6 start new rows; with columns = 1, every image
			// starts one.
			if (i % columns == 0) {
				row = new TableRow(context);
				table.addView(row);
			}
			ModelAttachImage attach = (ModelAttachImage) attachs.get(i);
			ImageView iv = new ImageView(context);
			// Full-size images adjust their bounds so the wrap_content height follows the
			// picture's aspect ratio.
			if (origin) {
				iv.setAdjustViewBounds(true);
				iv.setScaleType(ScaleType.FIT_CENTER);
			} else {
				iv.setScaleType(ScaleType.CENTER_CROP);
			}
			TableRow.LayoutParams lp = new TableRow.LayoutParams(width, height);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(iv, lp);
			// Grid cells load the small image; header rows load the origin.
			loader.DisplayImage(origin ? attach.getOrigin() : attach.getSmall(),
					iv, false);
			// Copied into a final variable so each click handler opens the viewer at its own
			// image.
			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityViewPager.class);
					// The index is passed as a String and the photo list as a Parcelable list
					// extra.
					intent.putExtra("index", String.valueOf(index));
					intent.putParcelableArrayListExtra("photolist",
							(ArrayList<? extends Parcelable>) photoList);
					// Same non-Activity rule as for the links.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 用户最近的动态缩略：一行，每条动态一格（有图显示图，否则显示文字），点击打开动态详情
	 */
	public void appendImages(TableLayout table, List<?> feedList,
			CangminImageLoader loader) {
		// The single row is rebuilt on every call.
		table.removeAllViews();
		// Same cell size as the image grids.
		int cell = (tableWidth(table) - dip2px(context, 4) * GRID_COLUMNS)
				/ GRID_COLUMNS;
		int margin = dip2px(context, 2);
		TableRow row = new TableRow(context);
		table.addView(row);
		// At most three feeds are shown, in one row.
		for (int i = 0; i < feedList.size() && i < GRID_COLUMNS; i++) {
			final ModelWeibo weibo = (ModelWeibo) feedList.get(i);
			// Null means the cell falls back to the feed's text.
			String url = getWeiboImage(weibo);
			View cellView;
			// Both kinds of cell get the same square size, margins and click handling.
			if (url != null) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ScaleType.CENTER_CROP);
				loader.DisplayImage(url, iv, false);
				cellView = iv;
			} else {
				TextView tv = new TextView(context);
				tv.setText(showContentLintView(context, weibo.getContent()));
				// The text is rendered with faces and links and cut to four lines to fit the
				// square.
				tv.setMaxLines(4);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(margin, margin, margin, margin);
				cellView = tv;
			}
			TableRow.LayoutParams lp = new TableRow.LayoutParams(cell, cell);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(cellView, lp);
			cellView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping any cell opens that feed's detail page through CMEvent.
					new CMEvent().showWeiboDetailsBySort(context, weibo, false);
				}
			});
		}
	}

	/**
	 * 动态的代表图：图片动态的第一张、视频封面或长微博首图，没有时为null
	 */
	private String getWeiboImage(ModelWeibo weibo) {
		// Long posts are checked first, whatever their type, and use the post's first image.
		if (weibo.isLongWeibo()) {
			String first = weibo.getPostFirstImage();
			// An empty string counts as no image.
			return first == null || first.equals("") ? null : first;
		}
		// For image posts the first attachment's small version is used; with no attachments the
		// check moves on.
		if (weibo.getType().equals("postimage") && weibo.getAttachs() != null
				&& weibo.getAttachs().size() > 0) {
			return ((ModelAttachImage) weibo.getAttachs().get(0)).getSmall();
		}
		// For video posts the cover image URL is used.
		if (weibo.getType().equals("postvideo") && weibo.getVideo() != null) {
			return weibo.getVideo().getVideoImgUrl();
		}
		// Any other type yields null, so the caller shows the post's text instead.
		return null;
	}
}
