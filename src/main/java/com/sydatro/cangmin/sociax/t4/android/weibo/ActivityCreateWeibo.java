/*
 * Composes and publishes a post, comment, repost, feedback post or new topic, with the mode taken
 * from the "type" extra. onCreate reads the extras, builds the views and lets checkIntentData
 * adapt the layout. onClick opens picker screens whose results return through onActivityResult.
 * Chosen image paths gather in Bimp.addressList, where the grid adapter decodes thumbnails on a
 * background thread and compresses files in a thread pool. submitWeibo sends comments and reposts
 * on plain threads that report to WeiboCreateHandler, and new posts through CreateHandler on a
 * Worker looper, which finishes through checkSendResult.
 */
package com.sydatro.cangmin.sociax.t4.android.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.api.Api;
import com.sydatro.cangmin.sociax.api.ApiStatuses;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.concurrent.Worker;
import com.sydatro.cangmin.sociax.modle.Comment;
import com.sydatro.cangmin.sociax.modle.ImageAttach;
import com.sydatro.cangmin.sociax.t4.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.t4.android.img.Bimp;
import com.sydatro.cangmin.sociax.t4.android.img.ImageGridActivity;
import com.sydatro.cangmin.sociax.t4.android.img.PhotoActivity;
import com.sydatro.cangmin.sociax.t4.android.location.ActivityShowLocation;
import com.sydatro.cangmin.sociax.t4.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.t4.android.video.MediaRecorderActivity;
import com.sydatro.cangmin.sociax.t4.android.video.ToastUtils;
import com.sydatro.cangmin.sociax.t4.component.ListFaceView;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.UpdateException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.service.UploadMediaService;
import com.sydatro.cangmin.sociax.t4.smartimage.SmartImageView;
import com.sydatro.cangmin.sociax.t4.unit.Anim;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.Compress;
import com.sydatro.cangmin.sociax.t4.unit.FormFile;
import com.sydatro.cangmin.sociax.t4.unit.ImageUtil;
import com.sydatro.cangmin.sociax.t4.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;
import com.sydatro.cangmin.sociax.upload.UpyunUploaderService;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Every clickable view here, toolbar icons and sync icons alike, shares the single onClick below,
 * which dispatches on the view id.
 */
public class ActivityCreateWeibo extends Activity implements
		View.OnClickListener {

	private CheckBox cb_sync;
	private TextView tv_cancel;
	private TextView tv_submit;
	private TextView tv_content_len;// 显示内容长度
	private EditText et_content;// 内容输入
	private ImageView img_camera;// 拍照
	private ImageView img_video;// 视频
	private ImageView img_at;// @朋友
	private ImageView img_topic;// 话题
	private ImageView img_face;// 表情
	private ImageView preview;// 预览
	private TextView tv_tags;// 添加标签
	private TextView selectLocation;// 选择所在地

	private Comment mComment;

	/**
	 * Set true by the grid adapter's handler once any thumbnail exists. It lets submitWeibo accept
	 * empty text and sends CreateHandler into the compress-and-upload branch.
	 */
	private boolean hasImage = false;// 是否存在图片类型
	/**
	 * Set by initVideoPre when a recorded video path is present. Cancel clears the static video
	 * fields only while this is true.
	 */
	private boolean hasVideo = false;// 是否存在视频类型
	private WeiboCreateHandler mHandler;// 转发 评论

	private ImageView iv_sync_friends;// 同步到朋友圈
	private ImageView iv_sync_weibo;// 同步到新浪微博
	private ImageView iv_sync_qqzone;// 同步到QQ空间
	private RelativeLayout rl_sync_setting;// 设置同步平台Layout
	private ListFaceView tFaceView;// 表情框架
	private TextView tv_center;// 标题
	private LinearLayout ll_add_tags;// 添加标签
	UnitSociax unit;
	/**
	 * Read from the "type" extra, -1 when absent. The video button, initVideoPre and the 207 case
	 * all overwrite it with 206, so the branch submitWeibo takes depends on the latest of these.
	 */
	private int type; // 创建类型

	private static final String TAG = "WeiboCreate";
	private ModelWeibo weibo;
	/**
	 * Not used for layout; the comment and repost results return it unchanged in the "position"
	 * extra.
	 */
	private int position;// 转发 位置
	private static final int AT_REQUEST_CODE = 3;// 跳转到显示正在关注的个人信息的回调值
	private static final int TOPIC_REQUEST_CODE = 4;// 跳转到显示话题的回值
	private static final int LOCATION_REQUEST_CODE = 5;// 跳转到位置的回调值
	private static final int SHARE_FRIEND_CIRCLE = 1001;// 同步到朋友圈
	private static final int SHARE_SINA_WEIBO = 1002;// 同步到新浪微博
	private static final int SHARE_QZONE = 1003;// 同步到QQ空间
	private TextView tv_transpond_des;// 转发描述
	private TextView tv_transpond_name;// 转发名称
	private SmartImageView img_transpond_header;// 转发头像
	private LinearLayout ll_transpond_weibo;// 转发布局
	SharedPreferences preferences;// 分享平台选择
	private LinearLayout tb_tags;// 标签容器
	private ImageView img_tags;
	/**
	 * Static, so it outlives this instance. onResume shows a thumbnail whenever it is non-empty,
	 * and cancel or a successful send resets it to null.
	 */
	public static String staticVideoPath;// 视频的静态路径
	/**
	 * Stored in milliseconds; CreateHandler divides it by 1000, so 12500 becomes 12, and skips it
	 * when it is null or 0.
	 */
	public static Long staticTime;// 视频时间
	public static String staticFrom;
	/**
	 * Filled at submit for type 232 with the text between the first two '#' characters, and
	 * returned as "topic_name" on success.
	 */
	private String modifiedTopicName = "";// 修改后的话题名称
	/**
	 * -1 means no platform is chosen, otherwise it holds one SHARE_* constant. setSyncState clears
	 * the other flags first, so at most one platform is active.
	 */
	private int currentSyncType = -1;// 当前选中的分享类型
	private boolean is_sync_friends;
	private boolean is_sync_weibo;
	private boolean is_sync_qqzone;
	private LoadingView loadingView;
	/**
	 * The text watcher enforces this limit, and the submit branches check the literal 300 again.
	 */
	private int contentlimit = 300; // 内容输入框最大字数
	Intent intent;



	private String topicName;// 话题名称

	/**
	 * Only the values "pic" and "vedio" (spelled this way) trigger an automatic picker in
	 * onCreate.
	 */
	private String release_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weibo_create);

		intent = getIntent();
		type = intent.getIntExtra("type", -1);
		weibo = (ModelWeibo) intent.getSerializableExtra("weibo");
		mComment = (Comment) intent.getSerializableExtra("comment");
		topicName = intent.getStringExtra("topic_name");
		position = intent.getIntExtra("position", -1);

		// Both tag lists are seeded before checkIntentData runs, because the 206 case renders
		// tag_names as chips. Each list gets exactly one entry from its extra.
		if (intent.hasExtra("title")) {
			tag_names = new ArrayList<String>();
			tag_names.add(intent.getStringExtra("title"));
		}
		if (intent.hasExtra("feed_category_id")) {
			tag_ids = new ArrayList<String>();
			tag_ids.add(intent.getStringExtra("feed_category_id"));
		}

		// Must run before checkIntentData and the release_type branches, which toggle imageHs and
		// would otherwise dereference null.
		initPicviews();

		initView();
		// 分类初始化布局
		checkIntentData();

		release_type = intent.getStringExtra("release_type");

		// "pic" opens the gallery grid with request 156. "vedio" launches the camera with request
		// 155, and both results are handled in onActivityResult.
		if (release_type != null) {
			if (release_type.equals("pic")) {
				imageHs.setVisibility(View.VISIBLE);
				Intent intentcamear = new Intent(this, ImageGridActivity.class);
				startActivityForResult(intentcamear, 156);
			}
			if (release_type.equals("vedio")) {
				imageHs.setVisibility(View.VISIBLE);
				takePhoto(ActivityCreateWeibo.this);
			}

		}

	}

	/**
	 * The path of the new photo is kept in imageListener so that the 155 result can append it to
	 * Bimp.addressList, because the camera itself returns no path.
	 */
	public void takePhoto(Activity context) {

		if (!ImageUtil.isHasSdcard()) {
			Toast.makeText(context, "使用相机前先插入SD卡", Toast.LENGTH_LONG).show();
		} else {
			Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A millisecond timestamp gives each capture a distinct file name.
			String picName = System.currentTimeMillis() + ".jpg";
			// 指定调用相机拍照后照片的储存路径
			File file;
			// If the save path cannot be created, the camera is still launched, but with no
			// EXTRA_OUTPUT and no recorded path, so the 155 result adds nothing.
			try {
				String path = ImageUtil.saveFilePaht(picName);
				file = new File(path);
				Uri uri = Uri.fromFile(file);
				if (imageListener != null) {
					imageListener.setImagePath(path);
					CMLog.v("PopopWindow--takephoto", "path=" + path);
				}
				myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} catch (FileNotFoundException e) {
				CMLog.e("", "file saving...");
			}

			context.startActivityForResult(myIntent, 155);
		}
	}

	private SelectedImgGridAdapter adapter; // 新图片适配器
	private GridView noScrollgridview;
	/**
	 * Static array rebuilt by CreateHandler from Bimp.imageTreeMap just before upload, in the
	 * map's key order.
	 */
	public static FormFile[] imageList;// 压缩过后的图片数组
	private HorizontalScrollView imageHs;
	private HorizontalScrollView hsv;// 显示选择标签的列表
	private LinearLayout ll_add_location;// 添加位置

	// 压缩图片
	private static boolean isImagesCompressed = false;
	/**
	 * A fresh pool is created for each compression batch, sized to the number of selected paths.
	 */
	private ExecutorService mThreadPoolCompress;
	/**
	 * Holds the last camera path between takePhoto and onActivityResult. initView creates it once.
	 */
	private SelectImageListener imageListener;// 图片选择监听器

	/**
	 * Runs after returning from the recorder too, so a freshly recorded video shows its thumbnail
	 * and switches the screen into video mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initVideoPre();
	}

	/**
	 * Coming back from a picker, update() starts the loading thread, which decodes newly added
	 * paths. The static flag is then cleared so that the loading thread recompresses the whole
	 * list with message 2.
	 */
	@Override
	protected void onRestart() {
		adapter.update();
		isImagesCompressed = false;
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private LinearLayout ll_tags;
	/**
	 * tag_names and tag_ids are parallel lists: an id of "0" marks a user-typed tag name, and any
	 * other id is a system tag id, as getUserTagNames and getSystemTags read them.
	 */
	ArrayList<String> tag_names;
	ArrayList<String> tag_ids;

	/**
	 * Binds views, installs the text watcher, the face panel adapter and the click listeners, then
	 * restores the per-user sync choice. unit and mHandler are created here, and checkIntentData
	 * relies on both.
	 */
	private void initView() {
		unit = new UnitSociax(getApplicationContext());
		loadingView = (LoadingView) findViewById(R.id.loadView);
		mHandler = new WeiboCreateHandler();
		tv_cancel = (TextView) findViewById(R.id.tv_create_cancel);
		tv_submit = (TextView) findViewById(R.id.tv_create_submit);

		preview = (ImageView) findViewById(R.id.preview);
		et_content = (EditText) findViewById(R.id.et_send_content);
		UnitSociax.hideSoftKeyboard(ActivityCreateWeibo.this, et_content);
		img_camera = (ImageView) findViewById(R.id.img_camera);
		img_video = (ImageView) findViewById(R.id.img_video);
		img_at = (ImageView) findViewById(R.id.img_at);
		img_topic = (ImageView) findViewById(R.id.img_topic);
		img_face = (ImageView) findViewById(R.id.img_face);
		selectLocation = (TextView) findViewById(R.id.tv_select_location);

		tFaceView = (ListFaceView) findViewById(R.id.face_view);
		tv_content_len = (TextView) findViewById(R.id.tv_content_len);
		// 初始化显示字数
		tv_content_len.setText("" + contentlimit + "/" + contentlimit);
		ll_transpond_weibo = (LinearLayout) findViewById(R.id.ll_transpond_weibo);
		img_transpond_header = (SmartImageView) findViewById(R.id.img_transpond_header);
		tv_transpond_name = (TextView) findViewById(R.id.tv_transpond_name);
		tv_transpond_des = (TextView) findViewById(R.id.tv_transpond_des);
		tv_center = (TextView) findViewById(R.id.tv_center);

		tb_tags = (LinearLayout) findViewById(R.id.tb_tags);
		img_tags = (ImageView) findViewById(R.id.img_tags);
		// Keeps the remaining-character counter current and holds the text at or under
		// contentlimit.
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every line break becomes a space, so posts stay on one line. A one-for-one
				// replacement keeps the indexes of the remaining characters valid.
				for (int i = arg0.length(); i > 0; i--) {
					if (arg0.subSequence(i - 1, i).toString().equals("\n")) {
						arg0.replace(i - 1, i, " ");
					}
				}
				// Shows the remaining count over the limit: 280 characters give "20/300".
				if (arg0.length() <= contentlimit) {
					tv_content_len.setText("" + (contentlimit - arg0.length())
							+ "/" + contentlimit);
				} else {
					// Pasting 310 characters keeps the first 300 and moves the cursor to the end.
					// The setText call fires this watcher again, which then shows "0/300".
					tv_content_len.setText("0/" + contentlimit);
					et_content.setText(et_content.getText().toString()
							.substring(0, contentlimit));
					et_content.setSelection(contentlimit);
					CMToast.showToast(ActivityCreateWeibo.this, R.string.word_limit);
				}
			}
		});

		setInputLimit();// 输入限制

		if (imageListener == null) {
			imageListener = new SelectImageListener(this);
		}
		setBottomClick();// 设置按钮监听

		tFaceView.setFaceAdapter(mFaceAdapter);
		tv_tags = (TextView) findViewById(R.id.tv_tags);
		tv_tags.setText(Html
				.fromHtml("添加标签  <font color=\"#A0A0A0\">让更多的人关注你</font>"));

		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		ll_tags = (LinearLayout) findViewById(R.id.ll_tags);

		iv_sync_friends = (ImageView) findViewById(R.id.iv_sync_friends);
		iv_sync_weibo = (ImageView) findViewById(R.id.iv_sync_weibo);
		iv_sync_qqzone = (ImageView) findViewById(R.id.iv_sync_qqzone);
		cb_sync = (CheckBox) findViewById(R.id.cb_sync);
		ll_add_tags = (LinearLayout) findViewById(R.id.ll_add_tags);
		ll_add_location = (LinearLayout) findViewById(R.id.ll_add_location);
		rl_sync_setting = (RelativeLayout) findViewById(R.id.rl_sync_setting);

		iv_sync_friends.setOnClickListener(this);
		iv_sync_weibo.setOnClickListener(this);
		iv_sync_qqzone.setOnClickListener(this);
		rl_sync_setting.setOnClickListener(this);
		ll_add_tags.setOnClickListener(this);
		ll_add_location.setOnClickListener(this);

		// The "logintype" preferences are keyed by user id ("0" when no user is known) and hold
		// the last sync platform: 1 for moments, 2 for QQ zone, 3 for Sina Weibo, anything else
		// for none.
		preferences = getSharedPreferences("logintype", Context.MODE_PRIVATE);
		preferences.getInt("type", 0);
		String uid = "0";
		if (Thinksns.getMy() != null) {
			uid = String.valueOf(Thinksns.getMy().getUid());
		}

		int syncSetType = preferences.getInt(uid, 0);
		switch (syncSetType) {
		case 1:
			setSyncState(SHARE_FRIEND_CIRCLE);
			break;
		case 2:
			setSyncState(SHARE_QZONE);
			break;
		case 3:
			setSyncState(SHARE_SINA_WEIBO);
			break;
		default:
			resetType();
			break;
		}
	}

	/**
	 * 准备视频的预览内容(i.e., thumb_sail)
	 */
	private void initVideoPre() {
		// A recorded video takes priority: the type is forced to 206, hasImage is cleared and
		// submit is enabled. The thumbnail is scaled to 260 by 260.
		if (staticVideoPath != null && !staticVideoPath.equals("")) {
			preview.setImageBitmap(getVideoThumbnail(staticVideoPath, 260, 260,
					MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
			preview.setVisibility(View.VISIBLE);
			tv_submit.setEnabled(true);
			type = 206;
			hasVideo = true;
			hasImage = false;
		}
	}

	/**
	 * 初始化图片视图
	 */
	private void initPicviews() {
		// Lays the picked images out in one scrolling row. With density 2, the grid is 350*3*2 =
		// 2100 px wide and each of the 10 columns is 200 px.
		imageHs = (HorizontalScrollView) findViewById(R.id.imageHoriScroll);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int w = (int) (350 * 3 * density); // gridview可横向滚动的总宽度
		int h = (int) (100 * density); // 每张图片的宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
				LinearLayout.LayoutParams.MATCH_PARENT);
		noScrollgridview.setLayoutParams(params); // 重点设置水平滚动条的宽度
		noScrollgridview.setColumnWidth(h); // 重点设置列的宽度
		noScrollgridview.setHorizontalSpacing(5); // 这里的gridview可滚动,这里设置间隔
		noScrollgridview.setStretchMode(GridView.NO_STRETCH);
		noScrollgridview.setNumColumns(10);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new SelectedImgGridAdapter(ActivityCreateWeibo.this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SociaxUIUtils.hideSoftKeyboard(
								ActivityCreateWeibo.this, et_content);
						// The cell just past the last bitmap is the "add" tile, which opens the
						// gallery. Any other cell opens PhotoActivity at that index.
						if (position == Bimp.bitmapList.size()) {

							SociaxUIUtils.hideSoftKeyboard(
									getApplicationContext(), et_content);
							imageHs.setVisibility(View.VISIBLE);
							Intent intentcamear = new Intent(
									getApplicationContext(),
									ImageGridActivity.class);
							startActivity(intentcamear);
						} else {
							Intent intent = new Intent(
									ActivityCreateWeibo.this,
									PhotoActivity.class);
							intent.putExtra("ID", position);
							startActivity(intent);
						}
					}
				});

	}

	private void setBottomClick() {
		// All buttons share this activity's onClick.
		tv_cancel.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		img_camera.setOnClickListener(this);
		img_video.setOnClickListener(this);
		img_at.setOnClickListener(this);
		img_topic.setOnClickListener(this);
		img_face.setOnClickListener(this);
		et_content.setOnClickListener(this);
		img_tags.setOnClickListener(this);
		tb_tags.setOnClickListener(this);
	}

	private void checkIntentData() {
		// Adapts the hints, visible tools and prefilled text to the requested mode. unit,
		// mHandler, the tag lists and the transpond views must already be set up.
		switch (type) {
		case 206: // 视频
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.VISIBLE);
			et_content.setHint("分享好作品");
			// 话题 #话题# 的格式
			if (topicName != null && !topicName.equals("")) {
				et_content.setText("#" + topicName + "#");
				et_content.setSelection(et_content.length());
			}

			// Shows the tag chips when tags were passed in, and otherwise the "add tags" prompt.
			if (tag_names != null && tag_names.size() > 0) {
				tb_tags.setVisibility(View.VISIBLE);
				tv_tags.setVisibility(View.GONE);
				hsv.setVisibility(View.VISIBLE);
			} else {
				tb_tags.setVisibility(View.GONE);
				tv_tags.setVisibility(View.VISIBLE);
				tv_tags.setText(Html
						.fromHtml("添加标签  <font color=\"#A0A0A0\">让更多的人关注你</font>"));
				hsv.setVisibility(View.GONE);
			}
			unit.addWeiboTags(tb_tags, tag_names);

			break;
		case 207:
			img_camera.setVisibility(View.GONE);
			SociaxUIUtils.hideSoftKeyboard(
					getApplicationContext(), et_content);
			// After one second, message 0 makes WeiboCreateHandler call onClick(img_camera), which
			// opens the gallery. The type then becomes 206.
			mHandler.sendEmptyMessageDelayed(0, 1000);
			type = 206;
			et_content.setHint("分享好作品");

			break;
		case 199: // 评论
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);
			et_content.setHint("发表评论");
			// Quoting the comment as "//@name  content" with the cursor at 0 puts the user's reply
			// in front of the quote.
			if (mComment != null) {
				et_content.setText("//@" + mComment.getUname() + "  "
						+ mComment.getContent());
				et_content.setSelection(0);
			}
			break;
		case 208:
			et_content.setHint("分享好作品");
			// Opens the recorder at once, which also sets type to 206.
			onClick(img_video);
			break;
		case 200:
			imageHs.setVisibility(View.GONE);
			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);
			// 微博转发
			tv_center.setText("转发分享");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			rl_sync_setting.setVisibility(View.GONE);
			ll_transpond_weibo.setVisibility(View.VISIBLE);
			// 是否为转发微博
			if (weibo.getTranspondId() == 1) {
				et_content.setText("//@" + weibo.getUsername() + "  "
						+ weibo.getContent());
				if (weibo.getTranspond().getAttachs() != null) {
					String imgUrl = ((ImageAttach) weibo.getTranspond()
							.getAttachs().get(0)).getSmall();
					img_transpond_header.setImageUrl(imgUrl);
				} else {
					img_transpond_header.setVisibility(View.GONE);
				}

				tv_transpond_name.setText("@" + weibo.getTranspond()
						.getUsername());
				tv_transpond_des.setText(weibo.getTranspond().getContent());

			} else {
				et_content.setText("//@" + weibo.getUsername());

				if (weibo.getAttachs() != null) {
					String imgUrl = ((ImageAttach) weibo.getAttachs().get(0))
							.getSmall();
					img_transpond_header.setImageUrl(imgUrl);
				} else {
					img_transpond_header.setVisibility(View.GONE);
				}
				tv_transpond_name.setText("@" + weibo.getUsername());
				tv_transpond_des.setText(weibo.getContent());
			}

			// The keyboard is requested now and again after 998 ms by a Timer task.
			et_content.setSelection(0);
			Timer timer = new Timer();
			TimerTask tTask = new TimerTask() {
				@Override
				public void run() {
					SociaxUIUtils.showSoftKeyborad(ActivityCreateWeibo.this,
							et_content);
				}
			};
			timer.schedule(tTask, 998);
			UnitSociax.showSoftKeyborad(this, et_content);
			break;

		case 230: // 建议反馈
			tv_center.setText("建议反馈");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.VISIBLE);
			et_content.setHint("分享好作品");

			// Feedback posts start with a fixed hashtag and the cursor after it.
			et_content.setText("#Android建议反馈# ");

			et_content.setSelection(et_content.length());
			break;

		case 232: // 创建话题
			tv_center.setText("创建话题");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.VISIBLE);

			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);

			// The type stays 232, so submitWeibo takes the topic branch and checkSendResult
			// returns the edited topic name.
			type = 232;
			et_content.setHint("创建话题");
			if (topicName != null && !topicName.equals("")) {
				et_content.setText("#" + topicName + "#");
				et_content.setSelection(et_content.length());
			}

			break;

		default:
			break;
		}
	}

	private void setInputLimit() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.weibo_create, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The submit case disables the button before sending, so repeated taps do not send twice;
		// the failure paths turn it back on.
		switch (v.getId()) {

		case R.id.tb_tags:
			Intent intentTags1 = new Intent(this, ActivitySelectWeiboTags.class);
			Bundle data1 = new Bundle();
			data1.putSerializable("name", tag_names);
			intentTags1.putExtras(data1);
			startActivityForResult(intentTags1, 186);
			Anim.in(this);

			break;
		case R.id.tv_create_cancel:
			SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
			// The static video fields are reset only when a video is attached, so a later visit
			// does not show a stale thumbnail.
			if (hasVideo) {
				hasVideo = false;
				staticVideoPath = null;
				staticTime = null;
			}
			finish();
			Anim.exit(ActivityCreateWeibo.this);
			break;
		case R.id.tv_create_submit:
			CMLog.testTime(0);
			tv_submit.setEnabled(false);
			submitWeibo();
			if (tFaceView.getVisibility() == View.VISIBLE) {
				tFaceView.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
			}
			SociaxUIUtils.hideSoftKeyboard(this, et_content);
			break;
		case R.id.et_send_content:
			if (tFaceView.getVisibility() == View.VISIBLE) {
				tFaceView.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
				SociaxUIUtils.showSoftKeyborad(this, et_content);
			}
			break;
		case R.id.img_camera:
			SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
			imageHs.setVisibility(View.VISIBLE);
			Intent intent = new Intent(getApplicationContext(),
					ImageGridActivity.class);
			startActivity(intent);
			break;
		case R.id.img_video:
			imageHs.setVisibility(View.GONE);

			Intent intentVideo = new Intent(this, MediaRecorderActivity.class);
			intentVideo.putExtra("from", "weibo");
			startActivity(intentVideo);
			type = 206;
			Anim.in(this);
			break;
		case R.id.img_at:
			Intent intent2 = new Intent(this, ActivityAtUserSelect.class);
			startActivityForResult(intent2, AT_REQUEST_CODE);
			break;
		case R.id.img_topic:
			Intent topicIntent = new Intent(this, ActivitySearchTopics.class);
			topicIntent.putExtra("type", 242);
			startActivityForResult(topicIntent, TOPIC_REQUEST_CODE);
			break;
		case R.id.img_face:
			if (tFaceView.getVisibility() == View.GONE) {
				SociaxUIUtils.hideSoftKeyboard(this, et_content);
				tFaceView.setVisibility(View.VISIBLE);
				img_face.setImageResource(R.drawable.key_bar);
			} else if (tFaceView.getVisibility() == View.VISIBLE) {
				tFaceView.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
				SociaxUIUtils.showSoftKeyborad(this, et_content);
			}
			break;
		case R.id.iv_sync_friends:
			// Tapping a checked platform unchecks only that platform and clears currentSyncType
			// without touching preferences. Tapping an unchecked one goes through setSyncState,
			// which clears the others and saves the choice.
			if (is_sync_friends) {
				is_sync_friends = !is_sync_friends;
				iv_sync_friends.setImageResource(R.drawable.sync_friends);
				currentSyncType = -1;
			} else {
				setSyncState(SHARE_FRIEND_CIRCLE);
			}
			break;

		case R.id.iv_sync_weibo:
			if (is_sync_weibo) {
				is_sync_weibo = !is_sync_weibo;
				iv_sync_weibo.setImageResource(R.drawable.sync_weibo);
				currentSyncType = -1;
			} else {
				setSyncState(SHARE_SINA_WEIBO);
			}
			break;
		case R.id.iv_sync_qqzone:
			if (is_sync_qqzone) {
				is_sync_qqzone = !is_sync_qqzone;
				iv_sync_qqzone.setImageResource(R.drawable.sync_qqzone);
				currentSyncType = -1;
			} else {
				setSyncState(SHARE_QZONE);
			}
			break;
		case R.id.ll_add_tags:
			Intent intentTags = new Intent(this, ActivitySelectWeiboTags.class);
			Bundle data = new Bundle();
			data.putSerializable("name", tag_names);
			intentTags.putExtras(data);
			startActivityForResult(intentTags, 186);
			Anim.in(this);
			break;
		case R.id.ll_add_location:
			Intent locationIntent = new Intent(this, ActivityShowLocation.class);
			startActivityForResult(locationIntent, LOCATION_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing, because only RESULT_OK is handled.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case AT_REQUEST_CODE:
				if (data != null) {
					// For a repost, "@name" goes in front of the existing text with no trailing
					// space. Elsewhere "@name " is appended.
					if (type == 200) { // 微博转发时的@没有@:
						et_content.setText("@"
								+ data.getStringExtra("at_name").toString()
								+ et_content.getText());
						et_content.setSelection(0);
					} else {
						et_content.append("@"
								+ data.getStringExtra("at_name").toString()
								+ " ");
					}
				}
				break;
			case TOPIC_REQUEST_CODE:
				if (data != null) {
					// Rejects a topic that would push the text past 300: with 295 characters
					// already entered, an 8-character topic gives 303, which is refused.
					if (data.getStringExtra("recent_topic").toString().length()
							+ et_content.length() > 300) {
						Toast.makeText(getApplicationContext(),
								"已超过300，请重新加入话题", Toast.LENGTH_SHORT).show();
					} else {
						et_content.append("#"
								+ data.getStringExtra("recent_topic")
										.toString() + "# ");
						et_content.setSelection(et_content.length());
					}
				}
				break;
			case LOCATION_REQUEST_CODE:
				String location_desc = data.getStringExtra("location_desc")
						.toString();
				// The chosen description replaces the "选择位置" label, which submit compares against
				// to decide whether to send a place name.
				selectLocation.setText(location_desc);
				break;
			case 155: // 拍照
				if (imageListener.getImagePath() != null) {
					// The camera result contributes the path that takePhoto stored. The loading
					// thread then decodes it after onRestart.
					Bimp.addressList.add(imageListener.getImagePath());
					CMLog.e("ActivityCreateWeibo--addCameraImage",
							imageListener.getImagePath());
				}
				break;
			case 156: // 选择图片
				if (imageListener.getImagePath() != null) {
					Bimp.addressList.add(imageListener.getImagePath());
				}
				break;
			case 186: // 选择标签
				// The tag picker replaces both lists as a whole, and the chips are rebuilt from
				// the new names.
				if (data.hasExtra("names")) {
					tag_names = data.getStringArrayListExtra("names");
					tag_ids = data.getStringArrayListExtra("ids");
					if (tag_names.size() > 0) {
						tb_tags.setVisibility(View.VISIBLE);
						tv_tags.setVisibility(View.GONE);
						hsv.setVisibility(View.VISIBLE);
					} else {
						tb_tags.setVisibility(View.GONE);
						tv_tags.setVisibility(View.VISIBLE);
						tv_tags.setText(Html
								.fromHtml("添加标签  <font color=\"#A0A0A0\">让更多的人关注你</font>"));
						hsv.setVisibility(View.GONE);
					}
					unit.addWeiboTags(tb_tags, tag_names);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 提交微博
	 */
	private void submitWeibo() {

		// Checks for an empty post, then branches on type: 199 and 200 send at once on plain
		// threads, while 206, 207, 230 and 232 publish through CreateHandler.
		String content = et_content.getText().toString().trim();

		// Empty text is allowed only while an image or video is attached.
		if (content.length() == 0 && !hasImage && !hasVideo) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			tv_submit.setEnabled(true);
		} else {

			if (type == 199 || type == 200) { // 评论和转发

				loadingView.show();

				if (type == 199) {
					// The new comment is placed at the front of the post's comment list and the
					// count is raised before the request, so the post sent back in the result
					// already shows it.
					final Comment comment = new Comment();
					comment.setContent(content);
					comment.setStatus(weibo);

					comment.setUname(Thinksns.getMy().getUserName());
					// With no post, the failure is reported to Bugly as a caught exception and the
					// method returns.
					if (weibo == null) {
						Toast.makeText(getApplicationContext(), "获得微博失败，请重新评论",
								Toast.LENGTH_SHORT).show();

						// 上传异常
						Throwable thr = new Throwable("获得微博id失败");
						thr.fillInStackTrace();
						CrashReport.postCatchedException(thr);

						return;
					}

					weibo.getComments().add(0, comment);
					weibo.setCommentCount(weibo.getCommentCount() + 1);

					// Holds the post and position for WeiboCreateHandler, which puts them into the
					// 216 result.
					final Object[] obj = { weibo, position };

					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = mHandler.obtainMessage();
							try {
								msg.what = 199;
								msg.obj = obj;
								// msg.arg1 receives the API result, and 1 means success in
								// WeiboCreateHandler. On any of the caught exceptions, the message
								// is still sent with its fields unset.
								msg.arg1 = new Api.StatusesApi()
										.comment(comment);
							} catch (VerifyErrorException e) {
								e.printStackTrace();
							} catch (ApiException e) {
								e.printStackTrace();
							} catch (UpdateException e) {
								e.printStackTrace();
							} catch (DataInvalidException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mHandler.sendMessage(msg);
						}
					}).start();

				}

				if (type == 200) {

					final Comment comment = new Comment();
					comment.setContent(content);
					comment.setStatus(weibo);
					comment.setUname(Thinksns.getMy().getUserName());

					// The repost is also recorded as a comment on the original post, which creates
					// the list if it is missing.
					if (weibo.getComments() == null) {
						weibo.setComments(new ArrayList<Comment>());
					}
					weibo.getComments().add(0, comment);
					weibo.setCommentCount(weibo.getCommentCount() + 1);

					SharedPreferences preferences = getSharedPreferences(
							"location", 0);
					// The stored coordinates default to 0. The place label is sent only if the
					// user picked one, meaning the text differs from the default "选择位置".
					float lag = preferences.getFloat("Lat", 0);
					float lng = preferences.getFloat("Lng", 0);
					if (!selectLocation.getText().toString().equals("选择位置")) {
						weibo.setSubmitLatAndLng(lag, lng,
								(String) selectLocation.getText());
					} else {
						weibo.setSubmitLatAndLng(lag, lng);
					}

					new Thread(new Runnable() {
						@Override
						public void run() {
							ApiStatuses api = new Api.StatusesApi();
							Message msg = mHandler.obtainMessage();
							try {
								ModelBackMessage backMsg = api
										.transpond(comment);

								// Index 3 holds the whole reply, so that a failed repost can show
								// the server's message.
								final Object[] transObj = { weibo, position,
										backMsg.getWeiboId(), backMsg, };
								msg.what = 200;
								msg.obj = transObj;
								msg.arg1 = backMsg.getStatus();
							} catch (VerifyErrorException e) {
								e.printStackTrace();
							} catch (ApiException e) {
								e.printStackTrace();
							} catch (UpdateException e) {
								e.printStackTrace();
							} catch (DataInvalidException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mHandler.sendMessage(msg);
						}
					}).start();

				}
			}

			if (type == 206) {// 创建视频微博
				// The check uses the trimmed length.
				if (et_content.getText().toString().trim().length() > 300) {
					Toast.makeText(getApplicationContext(),
							R.string.word_limit, Toast.LENGTH_SHORT).show();
				} else {
					loadingView.show();
					Thinksns app = (Thinksns) getApplicationContext();
					// Each publish gets a new Worker thread, and its Looper backs a new
					// CreateHandler. The single empty message makes handleMessage run on that
					// thread.
					thread = new Worker(app, "Publish data");
					handler = new CreateHandler(thread.getLooper(),
							ActivityCreateWeibo.this);
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			}

			if (type == 207 || type == 230) {// 创建图片微博
				if (et_content.getText().toString().trim().length() > 300) {
					Toast.makeText(getApplicationContext(),
							R.string.word_limit, Toast.LENGTH_SHORT).show();
				} else {
					loadingView.show();
					Thinksns app = (Thinksns) getApplicationContext();
					thread = new Worker(app, "Publish data");
					handler = new CreateHandler(thread.getLooper(),
							ActivityCreateWeibo.this);
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			}

			if (type == 232) {// 创建话题
				SociaxUIUtils.hideSoftKeyboard(this, et_content);
				// The topic name is first reset to the original, in case parsing returns early.
				modifiedTopicName = topicName;
				String content_txt = et_content.getText().toString().trim();
				if (content_txt.trim().length() > 300) {
					Toast.makeText(getApplicationContext(),
							R.string.word_limit, Toast.LENGTH_SHORT).show();
					tv_submit.setEnabled(true);
					return;
				}

				// 修改的话题名称
				if (stringNumbers(content_txt, "#") < 2) {
					Toast.makeText(getApplicationContext(), "请输入您要创建的话题",
							Toast.LENGTH_SHORT).show();
					tv_submit.setEnabled(true);
					return;
				}

				// For "#trip# day one", firstIndex is 0 and secondIndex is 5, which gives "trip".
				int firstIndex = getCharacterPosition(content_txt, 1);
				int secondIndex = getCharacterPosition(content_txt, 2);
				modifiedTopicName = content_txt.substring(firstIndex + 1,
						secondIndex);

				// An unchanged topic name publishes directly. A changed one needs confirmation,
				// and cancelling turns submit back on.
				if (modifiedTopicName.equals(topicName)) {
					loadingView.show();
					Thinksns app = (Thinksns) getApplicationContext();
					thread = new Worker(app, "Publish data");
					handler = new CreateHandler(thread.getLooper(),
							ActivityCreateWeibo.this);
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);

				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							ActivityCreateWeibo.this);
					builder.setTitle("提示");
					builder.setMessage("确认发布话题?");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									loadingView.show();
									Thinksns app = (Thinksns) getApplicationContext();
									thread = new Worker(app, "Publish data");
									handler = new CreateHandler(thread
											.getLooper(),
											ActivityCreateWeibo.this);
									Message msg = handler.obtainMessage();
									handler.sendMessage(msg);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									tv_submit.setEnabled(true);
								}
							});
					builder.create().show();
				}
			}

			CMLog.testTime(1);// 测试结束位置
		}

	}

	/**
	 * Handler处理内容
	 */
	private static CreateHandler handler;
	/**
	 * Static so that CreateHandler can read the application from it and quit it when publishing
	 * ends.
	 */
	private static Worker thread;

	/**
	 * 在工作线程中发布微博
	 */
	private final class CreateHandler extends Handler {

		/**
		 * CreateHandler runs on the Worker thread, not the UI thread, so it can block while images
		 * are compressed and uploaded.
		 */
		private Context context;

		public CreateHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// When text is empty, a default caption is chosen: "分享作品" for images, "发布视频" for
			// video. Plain text is kept as typed.
			super.handleMessage(msg);
			Thinksns app = (Thinksns) thread.getApp();
			ApiStatuses statuses = app.getStatuses();
			String editContent;
			try {
				if (hasImage) {
					if (et_content.getText().toString().trim().length() == 0) {
						editContent = "分享作品";
					} else {
						editContent = et_content.getText().toString().trim();
					}

				} else if (hasVideo) {
					if (et_content.getText().toString().trim().length() == 0) {
						editContent = "发布视频";
					} else {
						editContent = et_content.getText().toString().trim();
					}
				} else {
					editContent = et_content.getText().toString().trim();
				}
				ModelWeibo weibo = new ModelWeibo();
				// Tags are sent only when tag_names exists. getSystemTags and getUserTagNames also
				// read tag_ids.
				if (tag_names != null) {
					weibo.setSystemTags(getSystemTags());
					weibo.setUserTags(getUserTagNames());
				}
				SharedPreferences preferences = getSharedPreferences("location",
						0);
				float lag = preferences.getFloat("Lat", 0);
				float lng = preferences.getFloat("Lng", 0);
				if (!selectLocation.getText().toString().equals("选择位置")) {
					weibo.setSubmitLatAndLng(lag, lng,
							(String) selectLocation.getText());
				} else {
					weibo.setSubmitLatAndLng(lag, lng);
				}
				if (staticTime != null && staticTime != 0) {
					weibo.setTimeLine(staticTime / 1000);
				}

				weibo.setContent(editContent);
				ModelBackMessage backMsg = null;

				// 检查图片是否压缩完毕
				if (hasImage) {
					// 等待图片压缩完毕. A compress task that fails never sets the flag, so after
					// more than 15 seconds an ApiException fails the post.
					int uptime = 0;
					// Checks once per second.
					while (!isImagesCompressed) {
						try {
							Thread.sleep(1000);
							if (++uptime > 15) {
								throw new ApiException();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					CMLog.e("activitycreateweibo", "compress finsihed");

					// The compress tasks have all added their files by now, so the list can be
					// refilled in selection order.
					Bimp.imageCompressList.clear();
					// 遍历图片字典，把图片有序存进数组中
					for (Iterator itr = Bimp.imageTreeMap.keySet().iterator(); itr
							.hasNext();) {
						Object key = itr.next();
						Bimp.imageCompressList.add((FormFile) Bimp.imageTreeMap.get(key));
					}

					// 转为FormFile数组
					imageList = new FormFile[Bimp.imageCompressList.size()];
					for (int i = 0; i < Bimp.imageCompressList.size(); i++) {
						imageList[i] = Bimp.imageCompressList.get(i);
					}

					UpyunUploaderService uploader = new UpyunUploaderService(
							ActivityCreateWeibo.this, imageList);
					uploader.runUploadTask();
					// Polls once per second until the uploader reports completion, and then
					// creates the post from the uploaded image URLs.
					while (!uploader.getUploadStatus()) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					CMLog.e("activitycreateweibo", "upload finsihed ");
					backMsg = statuses.createImageUrlsWeibo(weibo,
							uploader.getUploadImageList());
				} else if (hasVideo) {
					// Video is handed to UploadMediaService together with the post model, and the
					// activity finishes at once. backMsg stays null, so no result is checked here.
					Intent intent = new Intent(ActivityCreateWeibo.this,
							UploadMediaService.class);
					intent.putExtra("weibo", weibo);
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
					finish();
					Anim.exit(ActivityCreateWeibo.this);
				} else {
					// A text-only post with empty content shows a toast and sends nothing.
					if (editContent.length() == 0) {
						Toast.makeText(ActivityCreateWeibo.this, "内容不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						backMsg = statuses.createNewTextWeibo(weibo);
					}
				}

				// A status of 1 or higher counts as success.
				if (backMsg != null)
					checkSendResult(backMsg.getStatus() >= 1, backMsg
							.getWeiboId(), backMsg.getWeibo());
			} catch (VerifyErrorException e) {
				CMLog.v(TAG, e.getMessage());
				// Each caught error takes the failure path, which turns submit back on for another
				// try.
				checkSendResult(false, 0, null);
			} catch (ApiException e) {
				CMLog.v(TAG, e.getMessage());
				checkSendResult(false, 0, null);
			} catch (UpdateException e) {
				CMLog.v(TAG, e.getMessage());
				checkSendResult(false, 0, null);
			}
			// Quits the Worker's looper after each attempt. The next submit creates a new worker.
			thread.quit();
		}

	}

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
				IBinder binder) {
			// Bound from the worker thread after a video post. Connecting only fetches the service
			// and tells the user the upload continues in the background.
			UploadMediaService.LocalBinder localBinder = (UploadMediaService.LocalBinder) binder;
			localBinder.getService();
			Toast.makeText(ActivityCreateWeibo.this, "正在后台上传视频",
					Toast.LENGTH_SHORT).show();
		}

		public void onServiceDisconnected(ComponentName className) {
			Toast.makeText(ActivityCreateWeibo.this, "jiebang",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 检查发送后结果
	 * 
	 * @param result
	 *            [结果]
	 * 
	 */
	private void checkSendResult(boolean result, int id, ModelWeibo mdlWeibo) {
		// Called from the publish worker on both success and failure. On success it clears the
		// video path, returns "weiboId", plus "topic_name" for type 232, and finishes.
		System.err.println("result " + result);
		if (result) {
			ToastUtils.showToast("发布成功");
			staticVideoPath = null;
			Intent intent = new Intent();
			if (type == 232) {
				intent.putExtra("topic_name", modifiedTopicName);
			}
			intent.putExtra("weiboId", id);
			setResult(RESULT_OK, intent);

			SociaxUIUtils.hideSoftKeyboard(this, et_content);
			// 同步到第三方平台
			if (is_sync_friends || is_sync_weibo || is_sync_qqzone) {
				initSharePlatform();
				switch (currentSyncType) {
				case SHARE_FRIEND_CIRCLE:
					if (is_sync_friends) {
						FunctionThirdPlatForm friendsShare = new FunctionThirdPlatForm(
								this, ShareSDK.getPlatform(WechatMoments.NAME));
						friendsShare.doShareWeibo(mdlWeibo);
					}
					break;
				case SHARE_SINA_WEIBO:
					if (is_sync_weibo) {
						FunctionThirdPlatForm weiboShare = new FunctionThirdPlatForm(
								this, ShareSDK.getPlatform(SinaWeibo.NAME));
						weiboShare.doShareWeibo(mdlWeibo);
					}
					break;
				case SHARE_QZONE:
					if (is_sync_qqzone) {
						FunctionThirdPlatForm qqzoneShare = new FunctionThirdPlatForm(
								this, ShareSDK.getPlatform(QZone.NAME));
						qqzoneShare.doShareWeibo(mdlWeibo);
					}
					break;
				default:
					break;
				}
			}
			finish();
		} else {
			// 发布失败: runs on the publish worker, so the views are freed on the UI thread and the
			// user can send again.
			ToastUtils.showToast("发布失败");
			runOnUiThread(new Runnable() {
				public void run() {
					loadingView.hide(et_content);
					tv_submit.setEnabled(true);
				}
			});
		}
	}

	/**
	 * 获取自定义标签Name
	 */

	public String getUserTagNames() {
		// Joins the user-typed names, those whose id is "0". With names [a, b, c] and ids ["0",
		// "12", "0"], the result is "a,c". The loop stops at the shorter list.
		StringBuffer returnStr = new StringBuffer();
		for (int i = 0; i < tag_names.size() && i < tag_ids.size(); i++) {
			if (tag_ids.get(i).equals("0")) {
				returnStr.append(tag_names.get(i) + ",");
			}
		}
		// The trailing comma is dropped only if something was appended, and an empty selection
		// gives "".
		return returnStr.toString().contains(",") ? returnStr.substring(0,
				returnStr.length() - 1) : returnStr.toString();
	}

	public String getSystemTags() {
		StringBuffer returnStr = new StringBuffer();
		// Joins the non-"0" ids. In the same example the result is "12".
		for (int i = 0; i < tag_names.size() && i < tag_ids.size(); i++) {
			if (!tag_ids.get(i).equals("0")) {
				returnStr.append(tag_ids.get(i) + ",");
			}
		}
		return returnStr.toString().contains(",") ? returnStr.substring(0,
				returnStr.length() - 1) : returnStr.toString();
	}

	@Override
	public void finish() {
		// Clears the shared static image lists, so the next composer starts with no images. This
		// runs on every exit path, including the worker thread after a post.
		Bimp.clear();
		if (hasImage) {
			hasImage = false;
		}
		Thinksns app = (Thinksns) getApplicationContext();
		app.closeDb();

		super.finish();
	}

	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// Scales the full frame to the requested size and, with OPTIONS_RECYCLE_INPUT, recycles
		// the unscaled bitmap.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 统计字符串中某个字符出现的次数.
	 */
	public int stringNumbers(String str, String substr) {
		// Compares one character at a time, so only a one-character substr can ever match. "#a#b"
		// with "#" gives 2.
		int count = 0;
		char[] charArr = str.toCharArray();
		for (int i = 0; i < charArr.length; i++) {
			if (substr.equals(String.valueOf(charArr[i]))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * index counts from 1: for "x#y#z" with index 2 the result is 3. submitWeibo calls this only
	 * after finding at least two '#'.
	 */
	public int getCharacterPosition(String string, int index) {
		// 这里是获取"#"符号的位置
		Matcher slashMatcher = Pattern.compile("#").matcher(string);
		int mIdx = 0;
		while (slashMatcher.find()) {
			mIdx++;
			// 当"#"符号第index次出现的位置
			if (mIdx == index) {
				break;
			}
		}
		return slashMatcher.start();
	}

	private void setSyncState(int syncType) {
		// Clears all three flags and icons first, so a single platform ends up checked.
		resetType();
		SharedPreferences.Editor editor = preferences.edit();

		String uid = "0";
		if (Thinksns.getMy() != null) {
			uid = String.valueOf(Thinksns.getMy().getUid());
		}
		switch (syncType) {
		case SHARE_FRIEND_CIRCLE:
			is_sync_friends = true;
			iv_sync_friends.setImageResource(R.drawable.sync_friends_checked);
			currentSyncType = SHARE_FRIEND_CIRCLE;
			// The saved codes (1, 3, 2) match the switch in initView. commit writes synchronously.
			editor.putInt(uid, 1);
			break;
		case SHARE_SINA_WEIBO:
			is_sync_weibo = true;
			iv_sync_weibo.setImageResource(R.drawable.sync_weibo_checked);
			currentSyncType = SHARE_SINA_WEIBO;
			editor.putInt(uid, 3);
			break;
		case SHARE_QZONE:
			is_sync_qqzone = true;
			iv_sync_qqzone.setImageResource(R.drawable.sync_qqzone_checked);
			currentSyncType = SHARE_QZONE;
			editor.putInt(uid, 2);
			break;
		default:
			break;
		}
		editor.commit();
	}

	private void resetType() {
		// currentSyncType is left as it is. When nothing is restored at startup, it keeps its
		// initial -1.
		iv_sync_friends.setImageResource(R.drawable.sync_friends);
		iv_sync_weibo.setImageResource(R.drawable.sync_weibo);
		iv_sync_qqzone.setImageResource(R.drawable.sync_qqzone);

		is_sync_friends = false;
		is_sync_qqzone = false;
		is_sync_weibo = false;
	}

	/**
	 * 分享初始化
	 */
	private void initSharePlatform() {
		ShareSDK.initSDK(this);
	}

	/**
	 * Shows Bimp.bitmapList followed by one "add" tile. Its handler is created on the main thread
	 * and receives message codes from the loading thread: 1 refreshes, 2 refreshes and
	 * recompresses, 4 reports a read error, 5 rebuilds and recompresses in one pass.
	 */
	@SuppressLint("HandlerLeak")
	public class SelectedImgGridAdapter extends BaseAdapter {

		private int selectedPosition = -1;

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// 刷新GirdView状态
				if (Bimp.bitmapList.size() > 0) {
					// hasImage becomes true once any thumbnail exists.
					hasImage = true;
					img_tags.setImageResource(R.drawable.img_tag_red);

				} else {
					img_tags.setImageResource(R.drawable.img_tag);
				}

				switch (msg.what) {
				case 5:
					// 遍历图片列表，给图片标号，进行异步压缩,把压缩好后图片放入字典中
					// clear图片数组和字典
					Bimp.max = 0;
					Bimp.bitmapList.clear();
					Bimp.imageCompressList.clear();
					Bimp.imageTreeMap.clear();

					// 创建指定线程个数的线程池
					mThreadPoolCompress = Executors
							.newFixedThreadPool(Bimp.addressList.size());
					for (int i = 0; i < Bimp.addressList.size(); i++) {
						try {
							String path = Bimp.addressList.get(i);
							Bimp.max += 1;
							mThreadPoolCompress
									.submit(new CompressTask(
											Bimp.addressList.get(i), i));
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bitmapList.add(bm);
							CMLog.e("xxxxxx", "compress " + path);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 配置压缩状态为完成,并且刷新gridview
					isImagesCompressed = true;
					adapter.notifyDataSetChanged();
					noScrollgridview.setAdapter(adapter);
					break;
				case 1:
					adapter.notifyDataSetChanged();
					noScrollgridview.setAdapter(adapter);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					noScrollgridview.setAdapter(adapter);
					// 遍历图片列表，给图片标号，进行异步压缩,把压缩好后图片放入字典中
					if (Bimp.addressList.size() != 0) {
						// clear图片压缩图片数组和字典
						Bimp.imageCompressList.clear();
						Bimp.imageTreeMap.clear();

						// 创建指定线程个数的线程池
						mThreadPoolCompress = Executors
								.newFixedThreadPool(Bimp.addressList.size());
						for (int i = 0; i < Bimp.addressList.size(); i++) {
							mThreadPoolCompress.submit(new CompressTask(
									Bimp.addressList.get(i), i));
						}
						CMLog.e("activitycreateweibo", "compress completemax" + Bimp.max+ "size" + Bimp.addressList.size());
					}
					break;
				case 4:
					// 清空图片列表
					Bimp.addressList.clear();
					Bimp.max = 0;
					Bimp.bitmapList.clear();
					CMToast.showToast(getApplicationContext(), "读取图片出错");
					adapter.notifyDataSetChanged();
					noScrollgridview.setAdapter(adapter);
				}
			};
		};

		public void update() {
			loading();
		}

		public int getCount() {
			// The extra cell is the add tile: 3 images give 4 cells, and cell 3 is the tile.
			return (Bimp.bitmapList.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (getCount() > 0) {
				// The selected position always ends up equal to the cell count.
				setSelectedPosition(getCount());
			}
		}

		/**
		 * ListView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add tile is hidden at position 9, so once nine images are chosen no further add
			// cell shows.
			if (position == Bimp.bitmapList.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bitmapList.get(position));
			}

			return convertView;
		}

		private LayoutInflater inflater;

		public SelectedImgGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public class ViewHolder {
			public ImageView image;

			public void clearBtm() {
				// Clears the shared bitmaps and redraws through the activity's adapter field.
				Bimp.bitmapList.clear();
				adapter.notifyDataSetChanged();
			}

		}

		/**
		 * 异步加载图片
		 */
		public void loading() {
			// Bimp.max counts decoded paths. With 2 decoded and 3 chosen, it decodes index 2,
			// raises max to 3 and sends 1. On the next pass max equals the size and the flag is
			// false, so it sends 2 and stops. It also stops when max exceeds the size.
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						CMLog.e("activitycreateweibo", Bimp.max + "xxxxxxx"
								+ Bimp.addressList.size() + "bool"
								+ isImagesCompressed);
						if (Bimp.max == Bimp.addressList.size()
								&& !isImagesCompressed) {
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
							CMLog.e("activitycreateweibo", Bimp.max + "sss"
									+ Bimp.addressList.size());

							break;
						} else if (Bimp.max > Bimp.addressList.size()) {
							break;
						}
						try {
							String path = null;
							if (Bimp.addressList.size() != 0
									&& Bimp.max < Bimp.addressList.size()) {
								CMLog.e("activitycreateweibo", Bimp.max
										+ "tttt" + Bimp.addressList.size());
								// Decoding a new path marks the compressed set as stale, so the
								// list is compressed again.
								isImagesCompressed = false;
								path = Bimp.addressList.get(Bimp.max);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bitmapList.add(bm);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						} catch (IOException e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 4;
							handler.sendMessage(message);
							break;
						} catch (Exception e) {
							e.printStackTrace();
							Message message = new Message();
							message.what = 4;
							handler.sendMessage(message);
							break;
						}
					}
				}
			}).start();
		}

		class CompressTask implements Callable<String> {
			private String imagePath = null;
			private int imageIndex;

			/**
			 * This constructor leaves imageIndex at 0.
			 */
			public CompressTask(String path) {
				imagePath = path;
			}

			public CompressTask(String path, int index) {
				imagePath = path;
				imageIndex = index;
			}

			@Override
			public String call() throws Exception {
				// Runs on a pool thread. The compressed FormFile is stored under its index and
				// appended to the list, and the flag is set once the list has as many entries as
				// there are chosen paths.
				File imgFile = new File(imagePath);

				FormFile formFile = new FormFile(Compress.compressPic(imgFile),
						imgFile.getName(), "pic", "application/octet-stream");
				// 压缩后图片放入字典中，key为图片标号
				Bimp.imageTreeMap.put(imageIndex, formFile);
				// 整合好压缩后图片
				Bimp.imageCompressList.add(formFile);
				CMLog.e("xxxxxx", "compress " + imageIndex);
				// 检测压缩是否完成
				if (Bimp.addressList.size() == Bimp.imageCompressList.size()) {
					isImagesCompressed = true;
				}
				return "success";
			}

		}
	}

	/**
	 * Runs on the main thread, so the comment and repost threads report here. Every message ends
	 * by hiding the loading view.
	 */
	@SuppressLint("HandlerLeak")
	public class WeiboCreateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Message 0 comes from the delayed post in the 207 case and opens the gallery
				// picker.
				onClick(img_camera);
				break;
			case 199: // 评论
				int result = msg.arg1;
				if (result == 1) {
					Toast.makeText(getApplicationContext(), "评论成功",
							Toast.LENGTH_SHORT).show();
					final Object[] obj = (Object[]) msg.obj;
					Intent data = new Intent();
					data.putExtra("weibo", (ModelWeibo) obj[0]);
					data.putExtra("position", (Integer) obj[1]);
					// A successful comment returns result code 216 with the updated post and its
					// position.
					setResult(216, data);

					finish();
					Anim.exit(ActivityCreateWeibo.this);
				} else {
					tv_submit.setEnabled(true);
					Toast.makeText(getApplicationContext(), "评论失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 200:
				// 转发成功
				final int transResult = msg.arg1;
				if (transResult == 1) {
					Toast.makeText(getApplicationContext(), "转发成功",
							Toast.LENGTH_SHORT).show();
					final Object[] obj = (Object[]) msg.obj;
					Intent data = new Intent();
					data.putExtra("weibo", (ModelWeibo) obj[0]);
					data.putExtra("position", (Integer) obj[1]);
					// A successful repost also returns the new post id.
					data.putExtra("transWeiboId", (Integer) obj[2]);

					// 传回状态
					setResult(RESULT_OK, data);
					finish();
					Anim.exit(ActivityCreateWeibo.this);

				} else {
					tv_submit.setEnabled(true);
					try {
						// Shows the server's message from the reply. If the message object is
						// missing, the generic failure toast appears.
						final Object[] objts = (Object[]) msg.obj;
						ModelBackMessage mdback = (ModelBackMessage) objts[3];
						Toast.makeText(getApplicationContext(),
								mdback.getMsg(), Toast.LENGTH_SHORT).show();
					} catch (Exception eee) {
						Toast.makeText(getApplicationContext(), "转发失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
			loadingView.hide(et_content);
		}

	}// end weibotranspondhandler

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the face panel, which consumes the key. Otherwise it finishes with
			// the exit animation.
			if (tFaceView.getVisibility() == View.VISIBLE) {
				tFaceView.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
				flag = true;
			} else {
				finish();
				Anim.exit(ActivityCreateWeibo.this);
				flag = false;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 添加表情数据
	 */
	private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {
		@Override
		public void doAction(int resId, String faceTag) {
			EditText editText = et_content;
			// Delete removes a whole "[tag]" only when the last character before the cursor is "]"
			// and the cursor is at the end, because text2 is the rest of the text from that point.
			// "hi[smile]" with the cursor at 9 loses positions 2 to 9 and becomes "hi". Otherwise
			// one character is removed.
			if (resId == R.drawable.img_face_del) {
				int selection = editText.getSelectionStart();
				String text = editText.getText().toString();
				if (selection > 0) {
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2)) {
						int start = text.lastIndexOf("[");
						int end = selection;
						editText.getText().delete(start, end);
						return;
					}
					editText.getText().delete(selection - 1, selection);
				}
			} else {
				int beforeCursor = editText.getSelectionStart();
				int afterCursor = editText.getSelectionStart();
				// Inserts the tag in brackets at the cursor and puts the cursor after it: at
				// cursor 2, tag "ok" becomes "[ok]" and the cursor moves to 6.
				faceTag = "[" + faceTag + "]";

				String content = editText.getText().toString();
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				spannable.append(content, 0, beforeCursor);
				spannable.append(faceTag);
				spannable.append(content, afterCursor, content.length());
				// Passes the rebuilt text through UnitSociax.showContentFaceView before it is set
				// back into the field as spannable text.
				UnitSociax.showContentFaceView(ActivityCreateWeibo.this,
						spannable);
				editText.setText(spannable, TextView.BufferType.SPANNABLE);

				editText.setSelection(beforeCursor + faceTag.length());
				CMLog.v("Tag", editText.getText().toString());
			}
		}
	};
}
