/*
 * Runs the compose screen for new posts, comments, reposts, feedback and topic creation, with the
 * mode chosen by the integer "type" extra or by a draft read from the local cache. The selected
 * image paths live in the shared StaticSelectImages lists. On each resume the grid is rebuilt, and
 * in image mode a background task compresses every selected path on a thread pool into a shared
 * map, setting a static flag once all are done. Submitting routes by type: comments and reposts
 * call the statuses API on a new thread, while the other types go to a Worker-thread handler that
 * waits for compression, uploads images and creates the post. Results come back to
 * WeiboCreateHandler on the main thread, which deletes the draft on success, saves one silently on
 * failure, and finishes with a result intent.
 */
package com.sydatro.cangmin.sociax.android.weibo;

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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.SelectImageListener;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.api.ApiStatuses;
import com.sydatro.cangmin.sociax.android.db.SQLHelperCacheList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.UpdateException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;
import com.sydatro.cangmin.sociax.android.localimage.ActivitySelectLocalImage;
import com.sydatro.cangmin.sociax.android.localimage.ImageLoader;
import com.sydatro.cangmin.sociax.android.localimage.StaticSelectImages;
import com.sydatro.cangmin.sociax.android.localimgselect.Bimp;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageGridActivity;
import com.sydatro.cangmin.sociax.android.localimgselect.PhotoActivity;
import com.sydatro.cangmin.sociax.android.location.ActivityShowLocation;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelDraft;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.net.UpyunUploaderService;
import com.sydatro.cangmin.sociax.android.qupai.ActivityVideoDetail;
import com.sydatro.cangmin.sociax.android.service.UploadMediaService;
import com.sydatro.cangmin.sociax.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.component.ListFaceView;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Compress;
import com.sydatro.cangmin.sociax.unit.ConfirmDialog;
import com.sydatro.cangmin.sociax.unit.FormFile;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;
import com.sydatro.cangmin.sociax.unit.Worker;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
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
import org.json.JSONObject;

public class ActivityCreateWeibo extends Activity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult that onActivityResult matches. The tag picker uses
	 * the literal 186 in both places instead.
	 */
	private static final int LOCATION_REQUEST_CODE = 5;
	private static final int AT_REQUEST_CODE = 3;
	private static final int TOPIC_REQUEST_CODE = 4;
	private static final String TAG = "WeiboCreate";

	/**
	 * A new pool is made by each compressBitmapListTask run, sized to the number of selected
	 * images, so every image gets its own thread in that run.
	 */
	private ExecutorService mThreadPoolCompress;

	/**
	 * Public and static, so its value outlives this activity instance. Clicking the preview opens
	 * the video detail screen with this path when it is neither null nor empty.
	 */
	public static String str_videoPath;
	/**
	 * When non-empty, refreshMediaLayout shows this image as the video preview and switches the
	 * screen to video mode. Cancel and checkSendResult set it back to null.
	 */
	public static String str_videoImgPath;
	private HorizontalScrollView hsv;
	private ImageView preview;
	private RelativeLayout rl_videoPreView;
	Intent intent;
	private TextView tv_cancel, tv_submit, tv_center, tv_tags;
	/**
	 * When neither null nor zero, CreateHandler sends it divided by 1000 as the timeline, e.g.
	 * 1500000 becomes 1500. Cancel clears it in video mode.
	 */
	public static Long staticTime;

	private LinearLayout tb_tags;
	private TextView tv_transpond_name, tv_transpond_des;
	private ImageView img_camera, img_video, img_at, img_topic, img_face,
			img_transpond_header, img_tags;
	private EditText et_content;
	private TextView tv_content_len;
	private ListFaceView tFaceView;
	private LoadingView loadingView;
	/**
	 * Provides the background Looper for CreateHandler. submitWeibo replaces it on each send, and
	 * CreateHandler quits it after handling its one message.
	 */
	private static Worker thread;
	private CreateHandler handler;
	private LinearLayout ll_transpond_weibo;
	/**
	 * type picks the layout in checkIntentData or initDraft and the branch taken in submitWeibo
	 * and saveDraft. position comes from the intent and is returned unchanged with comment and
	 * repost results.
	 */
	private int type, position;
	private ModelComment mComment;
	/**
	 * refreshMediaLayout sets video mode and clears the image flag. compressBitmapListTask sets
	 * the image flag from the selection size. CreateHandler checks hasImage first, then hasVideo,
	 * to choose the upload path and default text.
	 */
	private boolean hasImage = false, hasVideo = false;
	private String topicName;
	/**
	 * Holds the text between the first two '#' of the content when a topic is created. It is
	 * returned as topic_name once the post succeeds.
	 */
	private String modifiedTopicName = "";
	/**
	 * Upper bound enforced by the text watcher and shown in the counter as remaining/limit.
	 */
	private int contentlimit = 300;
	private WeiboCreateHandler mHandler;
	private ModelWeibo weibo;

	/**
	 * Filled by CreateHandler from the per-run compressed map just before upload, with one slot
	 * per selected image.
	 */
	public FormFile[] imageList; // 本地图片地址列表

	// 图片处理相关
	private static boolean isImagesCompressed = false;

	private GridView gv_imageList; // 图片网格
	private SelectedImgGridAdapter adapterImageList; // 图片网格适配器

	// 相册，相机选取图片及回调
	private SelectImageListener imageListener;
	// 图片网格把选中的图片放在 Bimp.addressList，回来时取作本页的图片
	private boolean isFromImageGrid = false;

	private HorizontalScrollView sv_imagesList;

	/**
	 * Parallel lists where index i of each describes one tag. An id of "0" puts the name among the
	 * user tags; any other id goes among the system tags (see getUserTagNames and getSystemTags).
	 */
	ArrayList<String> tag_names;
	ArrayList<String> tag_ids;

	private LinearLayout ll_tags, ll_add_tags, ll_add_location;
	private TextView selectLocation;

	// 分享
	private ImageView iv_sync_qqzone, iv_sync_weibo, iv_sync_friends; // 同步朋友圈、微博、QQ空间图标
	private RelativeLayout rl_sync_setting;
	/**
	 * setSyncState clears all three before setting one, so at most one is true at a time.
	 */
	private boolean is_sync_qqzone, is_sync_weibo, is_sync_friends; // 同步数据标记位
	// 当前同步类型：1001=朋友圈，1002=微博，1003=QQ空间，-1=未选择
	private int currentSyncType = -1;
	/**
	 * Number of CompressTask calls finished in the current run. It is incremented from pool
	 * threads and compared with the selected-image count.
	 */
	private int compressSize = 0;
	// 草稿箱相关
	SharedPreferences preferences;
	/**
	 * Set to "draft" only by initDraft. The location logic in the submit paths and delDraftData
	 * act on draft values only when it holds that string.
	 */
	private String inittype = "";
	/**
	 * Values loaded from the restored draft, all empty on a fresh screen. saveDraft compares the
	 * current state against them to decide whether to ask about saving.
	 */
	private String inittempcontent = "";
	private String inittempselectimage = "";
	private String inittemptagnames = "";
	private String inittemptagids = "";
	private String inittemploaction = "";
	/**
	 * Read at start from the "status" flag in "savedraftstatus". That flag becomes true after a
	 * draft save and false after delDraftData.
	 */
	public boolean savestatus;
	/**
	 * Recomputed on each saveDraft(true). If any is true, the user is asked before the screen
	 * closes.
	 */
	private boolean hascontentchange = false,
			hasselectimagechange = false, hastagnameschange = false,
			hastagidschange = false, hasloactionchange = false;
	/**
	 * modelDraft is the draft read from the cache in onCreate and used for restoring and for draft
	 * coordinates. saveModelDraft is built by each saveDraft call for writing.
	 */
	public ModelDraft modelDraft, saveModelDraft;

	/**
	 * When true, a stored draft is not restored for type 206, so the topic or tag given in the
	 * intent decides the screen.
	 */
	private boolean topicortag = false; // 标记从话题和标签过来

	// 视频上传服务连接
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			((UploadMediaService.LocalBinder) service).getService();
			CMToast.showToast(getApplicationContext(), "正在后台上传视频");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			CMToast.showToast(getApplicationContext(), "jiebang");
		}
	};

	/** 表情点击处理事件 **/
	private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {
		@Override
		public void doAction(int resId, String faceName) {
			EditText editText = et_content;
			if (resId == R.drawable.img_face_del) {
				int selectionCursor = editText.getSelectionStart();
				String text = editText.getText().toString();
				// A whole face tag is removed only when the text from cursor-1 to the end is
				// exactly "]" and the text holds a '[', that is, the cursor sits at the end after
				// a ']'. Then everything from the last '[' up to the cursor goes. Otherwise the one
				// character before the cursor is deleted, and nothing happens at position 0.
				if (selectionCursor > 0) {
					String text2 = text.substring(selectionCursor - 1);
					if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
						int start = text.lastIndexOf("[");
						int end = selectionCursor;
						editText.getText().delete(start, end);
					} else {
						editText.getText().delete(selectionCursor - 1,
								selectionCursor);
					}
				}
			} else {

				// Start and end are the same cursor point, so the face tag is spliced in without
				// replacing text. For example, "ab" with the cursor at 1 and face "smile" gives
				// "a[smile]b", and the cursor moves to 1 + 7 = 8.
				int start = editText.getSelectionStart();
				int end = editText.getSelectionStart();
				String faceTag = "[" + faceName + "]";
				String contentText = editText.getText().toString();
				SpannableStringBuilder span = new SpannableStringBuilder();
				span.append(contentText, 0, start);
				span.append(faceTag);
				span.append(contentText, end, contentText.length());
				// The rebuilt text goes through the same UnitSociax.showContentFaceView step used
				// when restoring drafts, before it replaces the editor contents.
				UnitSociax.showContentFaceView(ActivityCreateWeibo.this, span);
				editText.setText(span, TextView.BufferType.SPANNABLE);
				editText.setSelection(start + faceTag.length());
				CMLog.v("Tag", editText.getText().toString());
			}
		}
	};

	DisplayMetrics dm;

	UnitSociax unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: extras are read and the grid and views are bound before the draft or
		// intent setup changes their visibility and text.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weibo_create);
		initIntentData();
		initPicviews();
		initView();
		savestatus = getSharedPreferences("savedraftstatus",
				Context.MODE_PRIVATE).getBoolean("status", false);
		// 有已保存的草稿时清空已选图片
		if (savestatus) {
			StaticSelectImages.clear();
		}
		// For type 256 the draft is always restored. For type 206 it is restored only when the
		// saved flag is set and the screen was not opened from a topic or tag. Every other case,
		// including a draft with no type, uses the intent setup.
		modelDraft = SQLHelperCacheList.getInstance(this).getDraft();
		if (modelDraft.type == null) {
			checkIntentData();
		} else {
			if (type == 256) {
				initDraft();
			} else if (type == 206 && savestatus && !topicortag) {
				initDraft();
			} else {
				checkIntentData();
			}
		}
	}

	private void initIntentData() {
		// Reads all launch extras once. "title" and "feed_category_id" each seed a one-element tag
		// list; without them the lists stay null, which later code tests for.
		intent = getIntent();
		type = intent.getIntExtra("type", -1);
		weibo = (ModelWeibo) intent.getSerializableExtra("weibo");
		mComment = (ModelComment) intent.getSerializableExtra("comment");
		topicName = intent.getStringExtra("topic_name");
		position = intent.getIntExtra("position", -1);
		if (intent.hasExtra("title")) {
			tag_names = new ArrayList<String>();
			tag_names.add(intent.getStringExtra("title"));
		}
		if (intent.hasExtra("feed_category_id")) {
			tag_ids = new ArrayList<String>();
			tag_ids.add(intent.getStringExtra("feed_category_id"));
		}
		topicortag = intent.getBooleanExtra("topicortag", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the image grid returns, its Bimp.addressList becomes the shared selection, and
		// Bimp is cleared so the next grid trip starts from a fresh copy.
		if (isFromImageGrid) {
			isFromImageGrid = false;
			StaticSelectImages.listSelectedImages.clear();
			StaticSelectImages.listSelectedImages.addAll(Bimp.addressList);
			Bimp.clear();
		}
		// Runs on every resume, so images added by camera or gallery results in onActivityResult
		// appear and get compressed here.
		refreshMediaLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		// Views and listeners must be bound here before checkIntentData or initDraft change them.
		unit = new UnitSociax(getApplicationContext());
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		mHandler = new WeiboCreateHandler();
		tv_cancel = (TextView) findViewById(R.id.tv_create_cancel);
		tv_submit = (TextView) findViewById(R.id.tv_create_submit);

		preview = (ImageView) findViewById(R.id.preview);
		rl_videoPreView = (RelativeLayout) findViewById(R.id.rl_videoPreView);

		et_content = (EditText) findViewById(R.id.et_send_content);
		UnitSociax.hideSoftKeyboard(this, et_content);
		img_camera = (ImageView) findViewById(R.id.img_camera);
		img_video = (ImageView) findViewById(R.id.img_video);

		img_at = (ImageView) findViewById(R.id.img_at);
		img_topic = (ImageView) findViewById(R.id.img_topic);
		img_face = (ImageView) findViewById(R.id.img_face);
		selectLocation = (TextView) findViewById(R.id.tv_select_location);
		tFaceView = (ListFaceView) findViewById(R.id.face_view);
		tv_content_len = (TextView) findViewById(R.id.tv_content_len);
		// Starts at the full count, e.g. "300/300", until the watcher updates it.
		tv_content_len.setText(contentlimit + "/" + contentlimit);

		// 转发微博
		ll_transpond_weibo = (LinearLayout) findViewById(R.id.ll_transpond_weibo);
		img_transpond_header = (ImageView) findViewById(R.id.img_transpond_header);
		tv_transpond_name = (TextView) findViewById(R.id.tv_transpond_name);
		tv_transpond_des = (TextView) findViewById(R.id.tv_transpond_des);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tb_tags = (LinearLayout) findViewById(R.id.tb_tags);
		img_tags = (ImageView) findViewById(R.id.img_tags);

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every newline becomes a space, one character for another, so the length and the
				// loop indexes stay valid while the text is edited in place.
				for (int i = s.length(); i > 0; i--)
					if (s.subSequence(i - 1, i).toString().equals("\n"))
						s.replace(i - 1, i, " ");

				// Shows the remaining count, e.g. 120 characters gives "180/300". Past the limit
				// the text is cut to the first 300 characters. That setText runs this watcher
				// again, now within the limit, and the cursor goes to the end.
				if (s.length() <= contentlimit) {
					tv_content_len.setText(contentlimit - s.length() + "/"
							+ contentlimit);
				} else {
					tv_content_len.setText("0/" + contentlimit);
					et_content.setText(et_content.getText().toString()
							.substring(0, contentlimit));
					et_content.setSelection(contentlimit);
					CMToast.showToast(ActivityCreateWeibo.this,
							R.string.word_limit);
				}

			}
		});

		setInputLimit();
		// 添加图片总监听
		if (imageListener == null) {
			imageListener = new SelectImageListener(this);
		}
		// 添加事件
		setBottomClick();
		// 初始化表情框
		tFaceView.setFaceAdapter(mFaceAdapter);

		/** 新的标签 **************************************************/
		tv_tags = (TextView) findViewById(R.id.tv_tags);
		// Default hint shown in the tag row until tags are chosen; the same markup is set again
		// wherever the tag list becomes empty.
		tv_tags.setText(Html
				.fromHtml("添加标签  <font color=\"#A0A0A0\">让你的艺术更多人看见</font>"));
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
		/*****************************************************************/

		// 分享相关
		// 同步朋友圈、微博、QQ空间的图标
		iv_sync_friends = (ImageView) findViewById(R.id.iv_sync_friends); // 微信朋友圈
		iv_sync_weibo = (ImageView) findViewById(R.id.iv_sync_weibo);
		iv_sync_qqzone = (ImageView) findViewById(R.id.iv_sync_qqzone);
		ll_add_tags = (LinearLayout) findViewById(R.id.ll_add_tags);
		ll_add_location = (LinearLayout) findViewById(R.id.ll_add_location);
		rl_sync_setting = (RelativeLayout) findViewById(R.id.rl_sync_setting);
		// setSyncState writes to this file.
		preferences = getSharedPreferences("logintype", Context.MODE_PRIVATE);
		preview.setOnClickListener(this);
		iv_sync_friends.setOnClickListener(this);
		iv_sync_weibo.setOnClickListener(this);
		iv_sync_qqzone.setOnClickListener(this);
		rl_sync_setting.setOnClickListener(this);
		ll_add_tags.setOnClickListener(this);
		ll_add_location.setOnClickListener(this);
	}

	private void refreshMediaLayout() {
		// A non-empty video thumbnail path selects video mode: the preview is shown, the image
		// grid hidden, and image mode cleared.
		if (str_videoImgPath != null && !str_videoImgPath.equals("")) { // 如果有视频图片
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(str_videoImgPath,
					preview);
			rl_videoPreView.setVisibility(View.VISIBLE);
			sv_imagesList.setVisibility(View.GONE);
			tv_submit.setEnabled(true);
			hasVideo = true;
			hasImage = false;
			
		} else {
			// Image mode: the grid is rebuilt and compression restarts from zero on every call.
			// Paths already in the compressed cache are only copied, not compressed again.
			rl_videoPreView.setVisibility(View.GONE);
			sv_imagesList.setVisibility(View.VISIBLE);
			hasVideo = false;
			initPicviews();
			// These are reset before the task starts because CompressTask compares compressSize
			// with the selected count to set the flag.
			compressSize = 0;
			isImagesCompressed = false;
			new compressBitmapListTask().execute();
		}
	}

	private void initPicviews() {
		// 初始化图片视图
		sv_imagesList = (HorizontalScrollView) findViewById(R.id.imageHoriScroll);
		gv_imageList = (GridView) findViewById(R.id.noScrollgridview);

		// Display metrics are read once and reused on every later rebuild.
		if (dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

		// 设置主要参数，宽度，间隔，列数
		int count = 0;
		// Sizes the grid for the images plus the add cell, capped at nine cells. For example, 3
		// images give 4 cells, 73 × 4 = 292 dp, scaled by density. 73 dp is the 68 dp cell plus
		// the 5 dp spacing.
		if (StaticSelectImages.listSelectedImages.size() != 9) {
			count = StaticSelectImages.listSelectedImages.size() + 1;
		} else
			count = 9;
		float density = dm.density;
		int width = (int) (73 * count * density);
		int itemWidth = (int) (68 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gv_imageList.setLayoutParams(params);
		gv_imageList.setColumnWidth(itemWidth);
		gv_imageList.setHorizontalSpacing((int) (5 * density)); // 水平间隔
		gv_imageList.setStretchMode(GridView.NO_STRETCH);
		// Ten columns hold nine images plus the add cell in a single row, so the grid grows
		// sideways inside its horizontal scroll view.
		gv_imageList.setNumColumns(10); // 列数
		gv_imageList.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置为全透明

		// The adapter and click listener are created once; later calls only resize the grid and
		// refresh it.
		if (adapterImageList == null) {
			adapterImageList = new SelectedImgGridAdapter(this);
			gv_imageList.setAdapter(adapterImageList);
			gv_imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					SociaxUIUtils.hideSoftKeyboard(ActivityCreateWeibo.this,
							et_content);
					// The cell just past the last image is the add button and opens the local
					// image picker. Any other cell opens PhotoActivity at that index.
					if (position == StaticSelectImages.listSelectedImages
							.size()) {
						// 打开本地图库

						SociaxUIUtils.hideSoftKeyboard(
								getApplicationContext(), et_content);
						sv_imagesList.setVisibility(View.VISIBLE);

						Intent intent = new Intent(getApplicationContext(),
								ActivitySelectLocalImage.class);
						startActivity(intent);

					} else {
						Intent intent = new Intent(ActivityCreateWeibo.this,
								PhotoActivity.class);
						intent.putExtra("ID", position);
						startActivity(intent);
					}

				}
			});
		}
		adapterImageList.notifyDataSetChanged();
	}

	private void setBottomClick() {
		// All of these route to onClick, which dispatches by view id.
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

	/**
	 * 分发切换任务
	 */
	private void checkIntentData() {
		// Sets up the screen for the launch type; an unknown type keeps the default layout. Type
		// 207 is changed to 206 so that submit and draft saving take the 206 path.
		switch (type) {
		case 199:
			// Comment mode hides the media and tag controls. A reply to a comment is prefilled
			// with the quoted author and text, with the cursor at the start.
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);

			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);
			et_content.setHint("发表评论");
			if (mComment != null) {
				et_content.setText("//@" + mComment.getUname() + "  "
						+ mComment.getContent());
				et_content.setSelection(0);
			}
			break;
		case 200: 
			// 转发扩展type=200
			sv_imagesList.setVisibility(View.GONE);
			// 隐藏添加标签
			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);
			tv_center.setText("转发分享");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			rl_sync_setting.setVisibility(View.GONE);
			ll_transpond_weibo.setVisibility(View.VISIBLE);
			// When getTranspondId() is 1, the card shows the inner item from getTranspond() and
			// the text quotes the outer author and content. Otherwise the card shows the item
			// itself and the text quotes only its author.
			if (weibo.getTranspondId() == 1) {
				et_content.setText("//@" + weibo.getUsername() + "  "
						+ weibo.getContent());
				// Only the small image of the first attachment is shown; with no attachments the
				// header image is hidden.
				if (weibo.getTranspond().getAttachs() != null) {
					String imgUrl = ((ModelAttachImage) weibo.getTranspond()
							.getAttachs().get(0)).getSmall();
					Thinksns app = (Thinksns) Thinksns.getContext();
					app.getImageLoader().DisplayImage(imgUrl,
							img_transpond_header, false);
				} else {
					img_transpond_header.setVisibility(View.GONE);
				}
				tv_transpond_name.setText("@"
						+ weibo.getTranspond().getUsername());
				tv_transpond_des.setText(weibo.getTranspond().getContent());
			} else {
				et_content.setText("//@" + weibo.getUsername());
				if (weibo.getAttachs() != null) {
					String imgUrl = ((ModelAttachImage) weibo.getAttachs()
							.get(0)).getSmall();
					Thinksns app = (Thinksns) Thinksns.getContext();

					app.getImageLoader().DisplayImage(imgUrl,
							img_transpond_header, false);
				} else {
					img_transpond_header.setVisibility(View.GONE);
				}
				tv_transpond_name.setText("@" + weibo.getUsername());
				tv_transpond_des.setText(weibo.getContent());
			}

			et_content.setSelection(0);
			// The keyboard is requested right away and again after 998 ms from a Timer thread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SociaxUIUtils.showSoftKeyborad(ActivityCreateWeibo.this,
							et_content);
				}
			}, 998);
			UnitSociax.showSoftKeyborad(this, et_content);

			break;
		case 206: 
			// 微博话题扩展Type=206
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			et_content.setHint("分享你的艺术");
			// A topic from the intent is prefilled as "#name#" with the cursor after it.
			if (topicName != null && !topicName.equals("")) {
				et_content.setText("#" + topicName + "#");
				et_content.setSelection(et_content.length());
			}
			// Tags from the intent show as chips in the tag bar; with none, the hint text is shown
			// instead.
			if (tag_names != null && tag_names.size() > 0) {
				tb_tags.setVisibility(View.VISIBLE);
				tv_tags.setVisibility(View.GONE);
				hsv.setVisibility(View.VISIBLE);
			} else {
				tb_tags.setVisibility(View.GONE);
				tv_tags.setVisibility(View.VISIBLE);
				tv_tags.setText(Html
						.fromHtml("添加标签  <font color=\"#A0A0A0\">让你的艺术更多人看见</font>"));
				hsv.setVisibility(View.GONE);
			}
			unit.addWeiboTags(tb_tags, tag_names);

			break;
		case 207: 
			// 微博标签扩展Type=207，标签点击进入，自动唤出图库选择图片
			img_camera.setVisibility(View.GONE);

			SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
			// Message 0 reaches WeiboCreateHandler after one second and opens the image grid, just
			// as tapping the camera button would.
			mHandler.sendEmptyMessageDelayed(0, 1000);

			type = 206;
			et_content.setHint("分享你的艺术’");

			break;
		case 208: // 图像选择Type=208
			et_content.setHint("分享你的艺术’");
			// Simulated tap on the video button, which only shows a warning when images are
			// already selected.
			onClick(img_video);
			break;
		case 230: // 我要反馈Type=230
			tv_center.setText("建议反馈");

			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			et_content.setHint("分享你的艺术’");
			et_content.setText("#Android建议反馈# ");
			et_content.setSelection(et_content.length());
			break;
		case 232:
			tv_center.setText("创建话题");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			// 添加标签按钮不显示
			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);

			type = 232;
			et_content.setHint("创建话题");

			// As in 206, a passed topic becomes "#name#"; submitWeibo later reads the topic back
			// from between the first two '#'.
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

	public void onClick(View v) {
		// One click handler for every view wired in initView and setBottomClick, dispatched by
		// view id.
		switch (v.getId()) {
		case R.id.tb_tags:
			// Tag chips and the add-tags row both open the tag picker with the current names; the
			// result comes back under request code 186.
			Intent intentTags1 = new Intent(this, ActivitySelectWeiboTags.class);
			Bundle data1 = new Bundle();
			data1.putSerializable("name", tag_names);
			intentTags1.putExtras(data1);
			startActivityForResult(intentTags1, 186);
			Anim.in(this);
			break;
		case R.id.tv_create_cancel:
			// 取消按钮事件
			SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
			// Cancel first drops any video selection. saveDraft(true) then either asks whether to
			// save changes or finishes at once.
			if (hasVideo) {
				// 取消发布清除视频地址
				hasVideo = false;
				str_videoImgPath = null;
				staticTime = null;
			}
			saveDraft(true);
			Anim.exit(this);
			break;
		case R.id.tv_create_submit:
			// 发送按钮事件
			if (et_content.getText().toString().trim().length() == 0
					&& !hasImage && !hasVideo) {
				CMToast.showToast(getApplicationContext(), "内容不能为空");
				tv_submit.setEnabled(true);
			} else {
				// The face panel is closed so it is not left open over the loading view.
				if (tFaceView.getVisibility() == View.VISIBLE) {
					tFaceView.setVisibility(View.GONE);
					img_face.setImageResource(R.drawable.face_bar);
				}
				SociaxUIUtils.hideSoftKeyboard(this, et_content);
				tv_submit.setEnabled(false);
				submitWeibo();
			}
			break;
		case R.id.et_send_content:
			// Tapping the text while the face panel is open swaps the panel for the keyboard.
			if (tFaceView.getVisibility() == View.VISIBLE) {
				tFaceView.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
				SociaxUIUtils.showSoftKeyborad(this, et_content);
			}
			break;
		case R.id.preview:
			CMLog.v("activityCreateWeibo " + str_videoPath);
			if (str_videoPath != null && !str_videoPath.equals("")) {
				Intent intentvideo = new Intent(this,
						ActivityVideoDetail.class);
				Bundle data = new Bundle();
				data.putString("url", str_videoPath);
				intentvideo.putExtras(data);
				startActivity(intentvideo);
				Anim.in(this);
			}
			break;
		case R.id.img_camera:
			// 打开图片选择
			SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
			// The grid picker works on a copy of the shared selection in Bimp.addressList.
			// isFromImageGrid makes onResume copy the result back.
			sv_imagesList.setVisibility(View.VISIBLE);
			Bimp.addressList = new ArrayList<String>(StaticSelectImages.listSelectedImages);
			isFromImageGrid = true;
			Intent intent = new Intent(getApplicationContext(),
					ImageGridActivity.class);
			startActivity(intent);
			break;
		case R.id.img_video:
			// Video selection is not started here; the only action is the warning when images are
			// already chosen.
			if (hasImage) {
				CMToast.showToast(this, "视频和图片不能同时分享");
			}
			break;
		case R.id.img_topic:
			// 添加主题
			Intent topicIntent = new Intent(this, ActivitySearchTopics.class);
			topicIntent.putExtra("type", 242);
			startActivityForResult(topicIntent, TOPIC_REQUEST_CODE);
			break;
		case R.id.img_at:
			// 选择@用户
			Intent atIntent = new Intent(this, ActivityAtUserSelect.class);
			startActivityForResult(atIntent, AT_REQUEST_CODE);
			break;
		case R.id.img_face:
			// 打开表情
			if (tFaceView.getVisibility() == View.GONE) { // 关闭状态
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
			// Each sync icon toggles. Tapping a selected one clears it and sets no sync type.
			// Tapping an unselected one selects it and deselects the other two through
			// setSyncState.
			if (is_sync_friends) { // 1001：微信朋友圈
				is_sync_friends = !is_sync_friends;
				iv_sync_friends.setImageResource(R.drawable.sync_friends);
				currentSyncType = -1;
			} else
				setSyncState(1001);
			break;
		case R.id.iv_sync_weibo:
			if (is_sync_weibo) { // 1002：微博
				is_sync_weibo = !is_sync_weibo;
				iv_sync_weibo.setImageResource(R.drawable.sync_weibo);
				currentSyncType = -1;
			} else
				setSyncState(1002);
			break;
		case R.id.iv_sync_qqzone:
			if (is_sync_qqzone) { // 1003：QQ空间
				is_sync_qqzone = !is_sync_qqzone;
				iv_sync_qqzone.setImageResource(R.drawable.sync_qqzone);
				currentSyncType = -1;
			} else
				setSyncState(1003);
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
			Intent locationIntent = new Intent(this,
					ActivityShowLocation.class);
			startActivityForResult(locationIntent, LOCATION_REQUEST_CODE);
			break;
		default:
			break;
		}

	}

	/**
	 * 界面回调，处理返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelled pickers leave the text and lists
		// as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case AT_REQUEST_CODE: // @用户界面回调
				if (data != null) {
					// In repost mode the mention goes before the prefilled quote and the cursor
					// returns to the start. Otherwise it is appended with a trailing space.
					if (type == 200) {
						et_content.setText("@"
								+ data.getStringExtra("at_name").toString()
								+ et_content.getText());
						et_content.setSelection(0);
					} else
						et_content.append("@"
								+ data.getStringExtra("at_name").toString()
								+ " ");
				}
				break;
			case TOPIC_REQUEST_CODE: // topic界面回调
				if (data != null) {
					// Compares the current length plus the bare topic name with 300 before
					// appending "#topic# " and moving the cursor to the end.
					if ((et_content.length() + data
							.getStringExtra("recent_topic").toString().length()) > 300) {
						CMToast.showToast(getApplicationContext(),
								"已超过300，请重新加入话题");
					} else {
						et_content
								.append("#"
										+ data.getStringExtra("recent_topic")
												.toString() + "# ");
						et_content.setSelection(et_content.length());
					}
				}
				break;
			case LOCATION_REQUEST_CODE: // 发布微博界面当前位置回调
				// The location label shown here is later compared with the placeholder "选择位置" and
				// with the draft's label when coordinates are chosen.
				selectLocation.setText(data.getStringExtra("location_desc")
						.toString());
				break;
			// Camera and album results: the path from imageListener is added to the
			// shared selection, and onResume then rebuilds the grid and compresses.
			case SelectImageListener.CAMERA:
				// Camera and album paths are added to the shared selection. The onResume that
				// follows rebuilds the grid and compresses them.
				if (imageListener.getImagePath() != null) {
					StaticSelectImages.listSelectedImages.add(imageListener
							.getImagePath());
					CMLog.e("ActivityCreateWeibo--addCameraImage",
							imageListener.getImagePath());
				}
				break;
			case SelectImageListener.GALLERY:
				if (imageListener.getImagePath() != null) {
					StaticSelectImages.listSelectedImages.add(imageListener
							.getImagePath());
				}
				break;
			case 186:

				// The names and ids from the picker replace the current lists and the tag bar is
				// redrawn. A result without "names" changes nothing.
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
								.fromHtml("添加标签  <font color=\"#A0A0A0\">让你的艺术更多人看见</font>"));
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
	 * 分享发布 同步发布 将本地图片等逐一上传
	 */
	private void submitWeibo() {
		// Dispatches by type. Comment and repost each build a ModelComment, add it to the local
		// item, and call the API on a new thread that posts what 199 or 200 to mHandler. Types
		// 206, 207, 230 and 232 are checked against the 300 limit and then sent through a new
		// Worker and CreateHandler.
		String content = et_content.getText().toString().trim();
		if ((type == 199) || (type == 200)) {
			loadingView.show();

			/* 发表评论 */
			if (type == 199) {
				final ModelComment comment = new ModelComment();
				comment.setContent(content);
				comment.setStatus(weibo);
				comment.setUname(Thinksns.getMy().getUserName());

				/* 该处防止ModelWeibo空指针 */
				if (weibo == null) {
					CMToast.showToast(getApplicationContext(), "获得微博失败，请重新评论");
					Throwable thr = new Throwable("获得微博id失败");
					thr.fillInStackTrace();
					CrashReport.postCatchedException(thr);
					return;
				}

				// The comment is added to the local item and its count increased before the
				// request. The item returned to the caller on success therefore already shows it.
				weibo.getComments().add(0, comment);
				weibo.setCommentCount(weibo.getCommentCount() + 1);
				// WeiboCreateHandler reads index 0 as the item and index 1 as the position.
				final Object[] obj = { weibo, position };
				new Thread(new Runnable() {
					public void run() {
						Message msg = mHandler.obtainMessage();
						try {
							msg.what = 199;
							msg.obj = obj;
							// If the API throws, what and obj are still set but arg1 keeps 0 from
							// the obtained message, which the handler treats as failure.
							msg.arg1 = new Api.StatusesApi().comment(comment);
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

			// 转发分享
			if (type == 200) {
				final ModelComment comment = new ModelComment();
				comment.setContent(content);
				comment.setStatus(weibo);
				comment.setUname(Thinksns.getMy().getUserName());
				if (weibo.getComments() == null)
					weibo.setComments(new ArrayList<ModelComment>());
				weibo.getComments().add(0, comment);
				weibo.setCommentCount(weibo.getCommentCount() + 1);
				// After a draft restore, if the label still equals the draft's label, the draft's
				// saved coordinates are used, with the label added only when it is neither empty
				// nor the placeholder. In every other case the last "Lat" and "Lng" from the
				// "location" preferences (0 when absent) are sent, with the label only when it is
				// not the placeholder.
				if (inittype != null && inittype.equals("draft")) {
					// 对比草稿箱中的location和地址选取控件中的Location对比

					if (inittemploaction.equals(selectLocation.getText()
							.toString())) {
						if (inittemploaction != null
								&& !inittemploaction.equals("")) {
							if (!inittemploaction.equals("选择位置"))
								weibo.setSubmitLatAndLng(modelDraft.draftLag,
										modelDraft.draftlng, inittemploaction);
							else
								weibo.setSubmitLatAndLng(modelDraft.draftLag,
										modelDraft.draftlng);
						} else {
							weibo.setSubmitLatAndLng(modelDraft.draftLag,
									modelDraft.draftlng);
						}
					} else {
						SharedPreferences preferences = getSharedPreferences(
								"location", Context.MODE_PRIVATE);
						float lag = preferences.getFloat("Lat", 0);
						float lng = preferences.getFloat("Lng", 0);

						if (!selectLocation.getText().toString()
								.equals("选择位置"))
							weibo.setSubmitLatAndLng(lag, lng,
									(String) selectLocation.getText());
						else
							weibo.setSubmitLatAndLng(lag, lng);
					}
				} else {
					SharedPreferences preferences = getSharedPreferences(
							"location", Context.MODE_PRIVATE);
					float lag = preferences.getFloat("Lat", 0);
					float lng = preferences.getFloat("Lng", 0);

					if (!selectLocation.getText().toString().equals("选择位置"))
						weibo.setSubmitLatAndLng(lag, lng,
								(String) selectLocation.getText());
					else
						weibo.setSubmitLatAndLng(lag, lng);
				}
				// The repost thread packs the item, position, new id and server reply. If the call
				// throws, obj stays null and arg1 stays 0, so the handler falls into its failure
				// branch.
				new Thread(new Runnable() {
					public void run() {
						ApiStatuses api = new Api.StatusesApi();
						Message msg = mHandler.obtainMessage();
						msg.what = 200;
						try {
							ModelBackMessage backMsg = api.transpond(comment);
							// 构造和源weibo的影射
							Object[] transObj = { weibo, position,
									backMsg.getWeiboId(), backMsg };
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

		// Each send makes a fresh Worker and a CreateHandler bound to its Looper. The single empty
		// message runs the whole publish off the main thread.
		if (type == 206) {
			if (et_content.getText().toString().trim().length() > 300) {
				CMToast.showToast(getApplicationContext(), R.string.word_limit);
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
		// Same send path. Type 207 reaches it only when initDraft restored a 207 draft, because
		// intent setup rewrites 207 to 206.
		if (type == 207 || type == 230) { // 分享发布
			if (et_content.getText().toString().trim().length() > 300) {
				CMToast.showToast(getApplicationContext(), R.string.word_limit);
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

		if (type == 232) { // 创建话题
			// Topic creation: the content must stay within 300 characters and contain at least two
			// '#'.
			SociaxUIUtils.hideSoftKeyboard(this, et_content);
			modifiedTopicName = topicName;
			String content_txt = et_content.getText().toString().trim();
			if (content_txt.trim().length() > 300) {
				CMToast.showToast(getApplicationContext(), R.string.word_limit);
				tv_submit.setEnabled(true);
			} else {

				// The topic is the text between the first and second '#'. For example, "#art#
				// hello" gives firstIndex 0 and secondIndex 4, so the topic is "art".
				if (stringNumbers(content_txt, "#") < 2) { // 判断提交的数据是否为话题
					CMToast.showToast(getApplicationContext(), "请输入您要创建的话题");
					tv_submit.setEnabled(true);
				} else {

					int firstIndex = getCharacterPosition(content_txt, 1);
					int secondIndex = getCharacterPosition(content_txt, 2);
					modifiedTopicName = content_txt.substring(firstIndex + 1,
							secondIndex);

					if (modifiedTopicName.equals(topicName)) { // 如果修改后的话题和传入的话题没有改变，则直接提交，否则弹出对话框是否提交
						loadingView.show();

						Thinksns app = (Thinksns) getApplicationContext();
						thread = new Worker(app, "Publish data");
						handler = new CreateHandler(thread.getLooper(),
								ActivityCreateWeibo.this);
						Message msg = handler.obtainMessage();
						handler.sendMessage(msg);

					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ActivityCreateWeibo.this);
						builder.setTitle("提示");
						builder.setMessage("确认发布话题?");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

										loadingView.show();

										Thinksns app = (Thinksns) getApplicationContext();
										thread = new Worker(app,
												"Publish data");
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
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										tv_submit.setEnabled(true);
									}
								});
						builder.create().show();
					}

				}
			}
		}
	}

	/**
	 * 处理发送结果，返回微博ID并关闭页面
	 * 
	 * @param id
	 * @param mdlWeibo
	 */
	private void checkSendResult(int id, ModelWeibo mdlWeibo) {
		// Runs on the Worker thread from CreateHandler. The video thumbnail path is cleared, and
		// the new id, plus the edited topic name in topic mode, is returned as RESULT_OK before
		// the screen finishes.
		str_videoImgPath = null;
		Intent intent = new Intent();
		if (type == 232) {
			intent.putExtra("topic_name", modifiedTopicName);
		}
		intent.putExtra("weiboId", id);
		setResult(RESULT_OK, intent);
		SociaxUIUtils.hideSoftKeyboard(this, et_content);
		finish();
	}

	/**
	 * 获取用户标签名 "," 分割串
	 * 
	 * @return
	 */
	public String getUserTagNames() {
		// Walks the paired lists up to the shorter length and joins the names whose id is "0",
		// dropping the trailing comma. For example, names [a,b,c] with ids [0,7,0] give "a,c"; no
		// match gives "".
		StringBuffer returnStr = new StringBuffer();
		for (int i = 0; i < tag_names.size() && i < tag_ids.size(); i++) {
			if (tag_ids.get(i).equals("0")) {
				returnStr.append(tag_names.get(i) + ",");
			}
		}
		if (returnStr.toString().contains(",")) {
			return returnStr.substring(0, returnStr.length() - 1);
		}
		return returnStr.toString();
	}

	/**
	 * 获取系统标签ID "," 分割串
	 * 
	 * @return
	 */
	public String getSystemTags() {
		// Same walk as getUserTagNames, joining the ids that are not "0". With names [a,b,c] and
		// ids [0,7,0] the result is "7".
		StringBuffer returnStr = new StringBuffer();
		for (int i = 0; i < tag_names.size() && i < tag_ids.size(); i++) {
			if (!tag_ids.get(i).equals("0")) {
				returnStr.append(tag_ids.get(i) + ",");
			}
		}
		if (returnStr.toString().contains(",")) {
			return returnStr.substring(0, returnStr.length() - 1);
		}
		return returnStr.toString();
	}

	/**
	 * Activity退出时，清理图片列表，和Handler释放
	 */
	@Override
	public void finish() {
		// Every exit goes through here. The shared selection is cleared so the next compose screen
		// starts empty, queued CreateHandler work is dropped, and the application database is
		// closed before the activity finishes.
		StaticSelectImages.clear();
		if (hasImage) {
			hasImage = false;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		Thinksns app = (Thinksns) getApplicationContext();
		app.closeDb();
		super.finish();

	}

	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * 判断一个字符串中出现一个字符串的次数
	 * 
	 * @param content
	 * @param target
	 * @return
	 */
	public int stringNumbers(String content, String target) {
		// Compares each single character with target, so only a one-character target can match.
		// For example, "#a#b#" with "#" gives 3.
		int count = 0;

		char[] arr = content.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			if (target.equals(String.valueOf(arr[i])))
				count++;
		}
		return count;
	}

	/**
	 * 获取指定的字符串位置
	 * 
	 * @param content_txt
	 */
	public int getCharacterPosition(String content_txt, int number) {

		// 这个方法用来找出某个字符串当中指定的字符出现的索引位置
		String slice = "#";
		// Returns the index of the number-th '#', counting from 1. For example, "x#y#" with number
		// 2 gives 3. submitWeibo calls it only after confirming at least two '#'.
		Matcher slashMatcher = Pattern.compile(slice).matcher(content_txt);
		int mIdx = 0;
		while (slashMatcher.find()) {
			mIdx++;
			// 当"#"符号第number次出现的位置
			if (mIdx == number) {
				break;
			}
		}
		return slashMatcher.start();
	}

	/**
	 * 设置分享同步状态
	 * 
	 * @param type
	 *            同步类型
	 */
	private void setSyncState(int type) {
		// Makes one sync target exclusive: all icons are reset, the chosen one is checked, and an
		// int is stored under the user's uid, or under "0" with no logged-in user. The stored
		// values differ from the type codes: 1001 stores 1, 1002 stores 3, 1003 stores 2.
		resetType();
		SharedPreferences.Editor editor = preferences.edit();
		String uid = "0";
		if (Thinksns.getMy() != null)
			uid = String.valueOf(Thinksns.getMy().getUid());
		switch (type) {
		case 1001:
			is_sync_friends = true;
			iv_sync_friends.setImageResource(R.drawable.sync_friends_checked);
			currentSyncType = 1001;
			editor.putInt(uid, 1);
			break;
		case 1002:
			is_sync_weibo = true;
			iv_sync_weibo.setImageResource(R.drawable.sync_weibo_checked);
			currentSyncType = 1002;
			editor.putInt(uid, 3);
			break;
		case 1003:
			is_sync_qqzone = true;
			iv_sync_qqzone.setImageResource(R.drawable.sync_qqzone_checked);
			currentSyncType = 1003;
			editor.putInt(uid, 2);
			break;
		}
		editor.commit();
	}

	/**
	 * 重置所有同步图标的状态
	 */
	private void resetType() {
		// Only the icons and flags are reset; currentSyncType is left for the caller to set.
		iv_sync_friends.setImageResource(R.drawable.sync_friends);
		iv_sync_weibo.setImageResource(R.drawable.sync_weibo);
		iv_sync_qqzone.setImageResource(R.drawable.sync_qqzone);
		is_sync_friends = false;
		is_sync_qqzone = false;
		is_sync_weibo = false;
	}

	/**
	 * 初始化Share平台
	 */
	private void initSharePlatform() {
		ShareSDK.initSDK(this);
	}

	/**
	 * 监听Back按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel and consumes the key. Otherwise saveDraft(true)
		// runs, and returning false lets the system handle back as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tFaceView.getVisibility() == View.VISIBLE) {
				tFaceView.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
				return true;
			} else {
				saveDraft(true);
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 保存草稿
	 */
	private void saveDraft(boolean hasdialog) {
		// Builds a draft from the current state for types 200, 206, 207 and 232; any other type
		// saves only its type with empty fields. Lists become comma-joined strings. With
		// hasdialog, a change from the loaded values triggers a save prompt, and no change
		// finishes at once. Without it, the draft and flag are written silently and the screen
		// stays open.
		saveModelDraft = new ModelDraft();
		String draftcontent = "";
		String draftselectimages = "";
		StringBuffer drafttagname = new StringBuffer();
		StringBuffer drafttagids = new StringBuffer();
		float draftlag = 0;
		float draftlng = 0;
		String draftselectlocation = "";
		String draftweiboinfo = "";
		// 话题信息
		String topicname = "";
		switch (type) {
		case 200: // 转发分享扩展
			// A repost draft keeps the text, the preference coordinates, a chosen location label,
			// and the target item as its toString() text for initDraft to parse.
			draftcontent = et_content.getText().toString();
			SharedPreferences preferences = getSharedPreferences("location",
					Context.MODE_PRIVATE);
			draftlag = preferences.getFloat("Lat", 0);
			draftlng = preferences.getFloat("Lng", 0);
			if (!selectLocation.getText().toString().equals("选择位置")) {
				CMLog.e("draft", "位置信息：" + selectLocation.getText().toString());
				draftselectlocation = selectLocation.getText().toString();
			}
			if (weibo != null) {
				draftweiboinfo = weibo.toString();
				CMLog.e("draft", "weibo信息：" + draftweiboinfo);
			}
			break;
		case 206: // 微博 话题 扩展
			draftcontent = et_content.getText().toString();
			// 如果有添加标签，则获取标签内容
			if (tag_names != null && tag_ids != null) {
				// Commas go between items but not after the last, e.g. tags [a,b] become "a,b",
				// matching the split(",") in getDraftWeibo.
				for (int i = 0; i < tag_names.size(); i++) {
					if (i != tag_names.size() - 1) {
						drafttagname.append(tag_names.get(i) + ",");
					} else {
						drafttagname.append(tag_names.get(i));
					}
				}
				for (int i = 0; i < tag_ids.size(); i++) {
					if (i != tag_ids.size() - 1) {
						drafttagids.append(tag_ids.get(i) + ",");
					} else {
						drafttagids.append(tag_ids.get(i));
					}
				}
				CMLog.e("draft", "标签内容：" + drafttagname);
				CMLog.e("draft", "标签id：" + drafttagids);
				CMLog.e("draft", "tag_names的长度：：" + tag_names.size());
				CMLog.e("draft", "tag_ids的长度：" + tag_ids.size());
			}
			SharedPreferences preferencesf = getSharedPreferences("location",
					Context.MODE_PRIVATE);
			draftlag = preferencesf.getFloat("Lat", 0);
			draftlng = preferencesf.getFloat("Lng", 0);
			if (!selectLocation.getText().toString().equals("选择位置")) {
				CMLog.e("draft", "位置信息：" + selectLocation.getText().toString());
				draftselectlocation = selectLocation.getText().toString();
			}
			// Image paths are joined the same way and split back into the shared selection when
			// the draft is restored.
			if (StaticSelectImages.listSelectedImages.size() > 0) {
				for (int i = 0; i < StaticSelectImages.listSelectedImages.size(); i++) {
					CMLog.e("draft", "图片地址："
							+ StaticSelectImages.listSelectedImages.get(i));
					if (i != StaticSelectImages.listSelectedImages.size() - 1) {
						draftselectimages += StaticSelectImages.listSelectedImages
								.get(i) + ",";
					} else {
						draftselectimages += StaticSelectImages.listSelectedImages
								.get(i);
					}
				}
			}
			break;
		case 207: // 微博标签扩展
			draftcontent = et_content.getText().toString();
			// 如果有添加标签，则获取标签内容
			if (tag_names != null && tag_ids != null) {
				for (int i = 0; i < tag_names.size(); i++) {
					if (i != tag_names.size() - 1) {
						drafttagname.append(tag_names.get(i) + ",");
					} else {
						drafttagname.append(tag_names.get(i));
					}
				}
				for (int i = 0; i < tag_ids.size(); i++) {
					if (i != tag_ids.size() - 1) {
						drafttagids.append(tag_ids.get(i) + ",");
					} else {
						drafttagids.append(tag_ids.get(i));
					}
				}
			}

			SharedPreferences preferencesg = getSharedPreferences("location",
					Context.MODE_PRIVATE);
			draftlag = preferencesg.getFloat("Lat", 0);
			draftlng = preferencesg.getFloat("Lng", 0);
			if (!selectLocation.getText().toString().equals("选择位置")) {
				CMLog.e("draft", "位置信息：" + selectLocation.getText().toString());
				draftselectlocation = selectLocation.getText().toString();
			}
			if (StaticSelectImages.listSelectedImages.size() > 0) {
				for (int i = 0; i < StaticSelectImages.listSelectedImages.size(); i++) {
					CMLog.e("draft", "图片地址："
							+ StaticSelectImages.listSelectedImages.get(i));
					if (i != StaticSelectImages.listSelectedImages.size() - 1) {
						draftselectimages += StaticSelectImages.listSelectedImages
								.get(i) + ",";
					} else {
						draftselectimages += StaticSelectImages.listSelectedImages
								.get(i);
					}
				}
			}
			break;
		case 232: // 创建话题
			// The topic name is saved separately so initDraft can rebuild the "#name#" prefill.
			topicname = topicName;
			draftcontent = et_content.getText().toString();
			// 如果有添加标签，则获取标签内容
			if (tag_names != null && tag_ids != null) {
				for (int i = 0; i < tag_names.size(); i++) {
					if (i != tag_names.size() - 1) {
						drafttagname.append(tag_names.get(i) + ",");
					} else {
						drafttagname.append(tag_names.get(i));
					}
				}
				for (int i = 0; i < tag_ids.size(); i++) {
					if (i != tag_ids.size() - 1) {
						drafttagids.append(tag_ids.get(i) + ",");
					} else {
						drafttagids.append(tag_ids.get(i));
					}
				}
				CMLog.e("draft", "标签内容：" + drafttagname);
				CMLog.e("draft", "标签id：" + drafttagids);
				CMLog.e("draft", "tag_names的长度：：" + tag_names.size());
				CMLog.e("draft", "tag_ids的长度：" + tag_ids.size());
			}
			SharedPreferences preferencesff = getSharedPreferences("location",
					Context.MODE_PRIVATE);
			draftlag = preferencesff.getFloat("Lat", 0);
			draftlng = preferencesff.getFloat("Lng", 0);
			if (!selectLocation.getText().toString().equals("选择位置")) {
				CMLog.e("draft", "位置信息：" + selectLocation.getText().toString());
				draftselectlocation = selectLocation.getText().toString();
			}
			if (StaticSelectImages.listSelectedImages.size() > 0) {
				for (int i = 0; i < StaticSelectImages.listSelectedImages.size(); i++) {
					CMLog.e("draft", "图片地址："
							+ StaticSelectImages.listSelectedImages.get(i));
					if (i != StaticSelectImages.listSelectedImages.size() - 1) {
						draftselectimages += StaticSelectImages.listSelectedImages
								.get(i) + ",";
					} else {
						draftselectimages += StaticSelectImages.listSelectedImages
								.get(i);
					}
				}
			}
			break;
		}

		// Every save uses draft id 1, and the current type is stored as text for initDraft to
		// parse.
		saveModelDraft.setDraft_id(1);
		saveModelDraft.setType("" + type);
		saveModelDraft.setContent(draftcontent);
		saveModelDraft.setSelectimages(draftselectimages);
		saveModelDraft.setTag_names(drafttagname.toString());
		saveModelDraft.setTag_ids(drafttagids.toString());
		saveModelDraft.setDraftLag(draftlag);
		saveModelDraft.setDraftlng(draftlng);
		saveModelDraft.setSelectLocation(draftselectlocation);
		saveModelDraft.setWeibo(draftweiboinfo);
		// 话题
		saveModelDraft.setTopicname(topicname);

		if (hasdialog) {
			// The loaded values start empty, so on a fresh screen any typed text, chosen image,
			// tag or location counts as a change and brings up the prompt.
			if (!inittempcontent.equals(draftcontent)) {
				hascontentchange = true;
			} else {
				hascontentchange = false;
			}
			if (!inittempselectimage.equals(draftselectimages)) {
				hasselectimagechange = true;
			} else {
				hasselectimagechange = false;
			}
			if (!inittemptagnames.equals(drafttagname.toString())) {
				hastagnameschange = true;
			} else {
				hastagnameschange = false;
			}
			if (!inittemptagids.equals(drafttagids.toString())) {
				hastagidschange = true;
			} else {
				hastagidschange = false;
			}
			if (!inittemploaction.equals(draftselectlocation)) {
				hasloactionchange = true;
			} else {
				hasloactionchange = false;
			}

			if (hascontentchange || hasselectimagechange || hastagnameschange
					|| hastagidschange || hasloactionchange) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(this,
						"保存", "是否要保存到草稿箱?", "保存", "放弃");
				confirmDialog.show();
				confirmDialog.setCanceledOnTouchOutside(false);
				// Save writes the draft and the saved flag, then finishes. Discard finishes
				// without touching the stored draft or flag.
				confirmDialog
						.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

							@Override
							public void doConfirm() {
								confirmDialog.dismiss();
								SQLHelperCacheList.getInstance(
										ActivityCreateWeibo.this)
										.updateDraft(saveModelDraft);
								SharedPreferences pre = getSharedPreferences(
										"savedraftstatus", MODE_PRIVATE);
								SharedPreferences.Editor editor = pre.edit();
								editor.putBoolean("status", true);
								editor.commit();
								finish();

							}

							@Override
							public void doCancel() {
								confirmDialog.dismiss();
								finish();
							}
						});

			} else {
				finish();
			}
		} else {
			// Silent save, used after a failed repost or post: the user's work is stored without a
			// prompt and without closing the screen.
			SQLHelperCacheList.getInstance(this).updateDraft(saveModelDraft);
			SharedPreferences pre = getSharedPreferences("savedraftstatus",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean("status", true);
			editor.commit();

		}

	}

	/**
	 * 加载草稿类型
	 * 
	 */
	private void initDraft() {
		// Restores the screen from modelDraft in the mode stored with it. A missing type leaves
		// -1, so no case runs. The final assignment sets type to the draft's type, overriding the
		// rewrites inside the cases.
		inittype = "draft";

		int draftType = -1;
		if (modelDraft != null) {
			if (modelDraft.getType() != null) {
				draftType = Integer.parseInt(modelDraft.getType());
			}
		}
		switch (draftType) {
		case 199:
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);

			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);
			et_content.setHint("发表评论");
			if (mComment != null) {
				et_content.setText("//@" + mComment.getUname() + "  "
						+ mComment.getContent());
				et_content.setSelection(0);
			}
			break;
		case 200: 
			// 转发扩展type=200
			sv_imagesList.setVisibility(View.GONE);
			// 隐藏添加标签
			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);
			tv_center.setText("转发分享");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			rl_sync_setting.setVisibility(View.GONE);
			ll_transpond_weibo.setVisibility(View.VISIBLE);
			// The repost target is rebuilt by parsing the stored weibo string as JSON, replacing
			// any item passed in the intent.
			if (modelDraft.weibo != null && !modelDraft.weibo.equals("")) {
				CMLog.e("type", "获取后的weibo:" + modelDraft.weibo);
				try {
					weibo = new ModelWeibo(new JSONObject(modelDraft.weibo));
				} catch (WeiboDataInvalidException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (weibo.getTranspondId() == 1) {
					et_content.setText("//@" + weibo.getUsername() + "  "
							+ modelDraft.getContent());
					if (weibo.getTranspond().getAttachs() != null) {
						String imgUrl = ((ModelAttachImage) weibo.getTranspond()
								.getAttachs().get(0)).getSmall();
						Thinksns app = (Thinksns) Thinksns.getContext();
						app.getImageLoader().DisplayImage(imgUrl,
								img_transpond_header, false);
					} else {
						img_transpond_header.setVisibility(View.GONE);
					}
					tv_transpond_name.setText("@"
							+ weibo.getTranspond().getUsername());
					tv_transpond_des.setText(weibo.getTranspond().getContent());

					// The prefill is recorded for change detection. The editor text is then
					// replaced below by the draft text itself, with faces rendered, and the cursor
					// is finally moved to the start.
					inittempcontent = "//@" + weibo.getUsername() + "  "
							+ modelDraft.getContent();
				} else {
					et_content.setText("//@" + weibo.getUsername());
					if (weibo.getAttachs() != null) {

						String imgUrl = ((ModelAttachImage) weibo.getAttachs()
								.get(0)).getSmall();
						Thinksns app = (Thinksns) Thinksns.getContext();

						app.getImageLoader().DisplayImage(imgUrl,
								img_transpond_header, false);
					} else {
						img_transpond_header.setVisibility(View.GONE);
					}
					tv_transpond_name.setText("@" + weibo.getUsername());
					tv_transpond_des.setText(weibo.getContent());
					inittempcontent = "//@" + weibo.getUsername();

				}

				SpannableStringBuilder span = new SpannableStringBuilder();
				span.append(modelDraft.getContent());
				UnitSociax.showContentFaceView(this, span);
				et_content.setText(span, TextView.BufferType.SPANNABLE);
				et_content.setSelection(modelDraft.getContent().length());
			}
			et_content.setSelection(0);
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SociaxUIUtils.showSoftKeyborad(ActivityCreateWeibo.this,
							et_content);
				}
			}, 998);
			UnitSociax.showSoftKeyborad(this, et_content);

			// A stored location label replaces the placeholder and becomes the reference for the
			// draft-coordinate check when sending.
			if (modelDraft.selectLocation != null
					&& !modelDraft.selectLocation.equals("")) {
				selectLocation.setText(modelDraft.selectLocation);
				inittemploaction = modelDraft.selectLocation;
			}

			break;
		case 206: 
			// 微博话题扩展Type=206
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			et_content.setHint("分享你的艺术");
			if (topicName != null && !topicName.equals("")) {
				et_content.setText("#" + topicName + "#");
				et_content.setSelection(et_content.length());
			}
			if (tag_names != null && tag_names.size() > 0) {
				tb_tags.setVisibility(View.VISIBLE);
				tv_tags.setVisibility(View.GONE);
				hsv.setVisibility(View.VISIBLE);
			} else {
				tb_tags.setVisibility(View.GONE);
				tv_tags.setVisibility(View.VISIBLE);
				tv_tags.setText(Html
						.fromHtml("添加标签  <font color=\"#A0A0A0\">让你的艺术更多人看见</font>"));
				hsv.setVisibility(View.GONE);
			}
			unit.addWeiboTags(tb_tags, tag_names);

			// Shared restore of text, tags and location, which overrides the "#topic#" prefill set
			// just above.
			getDraftWeibo();

			// Stored image paths are appended to the shared selection, then the grid is rebuilt
			// and compression started, the same steps refreshMediaLayout takes.
			if (modelDraft.getSelectimages() != null
					&& !modelDraft.getSelectimages().equals("")) {
				String[] images = modelDraft.getSelectimages().split(",");
				for (int i = 0; i < images.length; i++) {
					StaticSelectImages.listSelectedImages.add(images[i]);
				}
				inittempselectimage = modelDraft.getSelectimages();
				initPicviews();
				compressSize = 0;
				isImagesCompressed = false;
				new compressBitmapListTask().execute();
			}

			break;
		case 207: 
			// 微博标签扩展Type=207，标签点击进入，自动唤出图库选择图片
			img_camera.setVisibility(View.GONE);
			SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), et_content);
			// As in intent setup, message 0 opens the image grid after one second.
			mHandler.sendEmptyMessageDelayed(0, 1000);
			type = 206;
			et_content.setHint("分享你的艺术’");

			getDraftWeibo();

			if (modelDraft.getSelectimages() != null
					&& !modelDraft.getSelectimages().equals("")) {
				String[] images = modelDraft.getSelectimages().split(",");
				for (int i = 0; i < images.length; i++) {
					StaticSelectImages.listSelectedImages.add(images[i]);
				}
				inittempselectimage = modelDraft.getSelectimages();
				initPicviews();
				compressSize = 0;
				isImagesCompressed = false;
				new compressBitmapListTask().execute();
			}
			break;
		case 208: // 图像选择Type=208
			et_content.setHint("分享你的艺术’");
			onClick(img_video);
			break;
		case 230: // 我要反馈Type=230
			tv_center.setText("建议反馈");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			et_content.setHint("分享你的艺术’");
			et_content.setText("#Android建议反馈# ");
			et_content.setSelection(et_content.length());
			getDraftWeibo();

			if (modelDraft.getSelectimages() != null
					&& !modelDraft.getSelectimages().equals("")) {
				String[] images = modelDraft.getSelectimages().split(",");
				for (int i = 0; i < images.length; i++) {
					StaticSelectImages.listSelectedImages.add(images[i]);
				}
				initPicviews();
				compressSize = 0;
				isImagesCompressed = false;
				new compressBitmapListTask().execute();
			}
			break;
		case 232:
			tv_center.setText("创建话题");
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			// 添加标签按钮不显示
			img_tags.setVisibility(View.GONE);
			ll_add_tags.setVisibility(View.GONE);

			type = 232;
			et_content.setHint("创建话题");
			// The topic is taken from the draft, not the intent, before the "#name#" prefill is
			// built.
			topicName = modelDraft.getTopicname();

			if (topicName != null && !topicName.equals("")) {
				et_content.setText("#" + topicName + "#");
				et_content.setSelection(et_content.length());
			}
			getDraftWeibo();

			if (modelDraft.getSelectimages() != null
					&& !modelDraft.getSelectimages().equals("")) {
				String[] images = modelDraft.getSelectimages().split(",");
				for (int i = 0; i < images.length; i++) {
					StaticSelectImages.listSelectedImages.add(images[i]);
				}
				inittempselectimage = modelDraft.getSelectimages();
				initPicviews();
				compressSize = 0;
				isImagesCompressed = false;
				new compressBitmapListTask().execute();
			}

			break;
		}

		// After this, a restored 207 draft submits through the 207 branch and saves under 207.
		type = draftType;

	}

	/**
	 * 草稿中公共数据的提取
	 */
	private void getDraftWeibo() {
		// Text is set with faces rendered and recorded for change detection. The stored comma
		// lists are split and appended to the tag lists, which are created if null, and the tag
		// bar is redrawn. A stored location replaces the location label.
		if (modelDraft.getContent() != null) {
			et_content.setText(modelDraft.getContent());
			SpannableStringBuilder span = new SpannableStringBuilder();
			span.append(modelDraft.getContent());
			UnitSociax.showContentFaceView(this, span);
			et_content.setText(span, TextView.BufferType.SPANNABLE);
			et_content.setSelection(modelDraft.getContent().length());
			inittempcontent = modelDraft.getContent();

		}

		if (modelDraft.tag_names != null && modelDraft.tag_ids != null) {
			inittemptagnames = modelDraft.tag_names;
			inittemptagids = modelDraft.tag_ids;
			if (tag_names == null) {
				tag_names = new ArrayList<String>();
			}
			if (tag_ids == null) {
				tag_ids = new ArrayList<String>();
			}
			if (modelDraft.tag_names != null && !modelDraft.tag_names.equals("")) {
				String[] tagnames = modelDraft.tag_names.split(",");

				for (int i = 0; i < tagnames.length; i++) {
					tag_names.add(tagnames[i]);
				}
			}
			if (modelDraft.tag_ids != null && !modelDraft.tag_ids.equals("")) {
				String[] tagids = modelDraft.tag_ids.split(",");

				for (int i = 0; i < tagids.length; i++) {
					tag_ids.add(tagids[i]);
				}
			}
			img_camera.setVisibility(View.GONE);
			img_video.setVisibility(View.GONE);
			et_content.setHint("分享你的艺术");
			if (tag_names != null && tag_names.size() > 0) {
				tb_tags.setVisibility(View.VISIBLE);
				tv_tags.setVisibility(View.GONE);
				hsv.setVisibility(View.VISIBLE);
			} else {
				tb_tags.setVisibility(View.GONE);
				tv_tags.setVisibility(View.VISIBLE);
				tv_tags.setText(Html
						.fromHtml("添加标签  <font color=\"#A0A0A0\">让你的艺术更多人看见</font>"));
				hsv.setVisibility(View.GONE);
			}
			unit.addWeiboTags(tb_tags, tag_names);
		}

		if (modelDraft.selectLocation != null
				&& !modelDraft.selectLocation.equals("")) {
			selectLocation.setText(modelDraft.selectLocation);
			inittemploaction = modelDraft.selectLocation;
		}
	}

	/**
	 * 删除草稿
	 */
	public void delDraftData() {
		// Only a screen that restored a draft deletes it and clears the saved flag.
		// WeiboCreateHandler calls this after a successful comment, repost or post.
		if (inittype != null && inittype.equals("draft")) {
			SQLHelperCacheList.getInstance(this).delDraft();
			SharedPreferences pre = getSharedPreferences("savedraftstatus",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean("status", false);
			editor.commit();
		}
	}

	/**
	 * 压缩单张图片
	 */
	class CompressTask implements Callable<String> {
		private String imagePath;
		private int imageIndex;

		public CompressTask(String imagePath) {
			this.imagePath = imagePath;
		}

		public CompressTask(String imagePath, int imageIndex) {
			this.imagePath = imagePath;
			this.imageIndex = imageIndex;
		}

		@Override
		public String call() throws Exception {
			// Cache hit: the stored FormFile is copied into this run's map, so reselecting an
			// image costs no work.
			if (StaticSelectImages.listCompressImgs.containsKey(imagePath)) {
				CMLog.v("wztest activityCreateWeibo compressTask : pic "
						+ imageIndex + " has already compress ");
				StaticSelectImages.listSelectCompressImgs.put(imagePath,
						StaticSelectImages.listCompressImgs.get(imagePath));
				compressSize++;
				if (compressSize == StaticSelectImages.listSelectedImages
						.size()) {
					isImagesCompressed = true;
				}
			} else {
				File imgFile = new File(imagePath);
				// The compressed data is wrapped as a form part with field name "pic", the
				// original file name, and a generic binary content type. It is cached by path for
				// later runs.
				FormFile compressImage = new FormFile(
						Compress.compressPicHasBtmWH(imgFile),
						imgFile.getName(), "pic", "application/octet-stream");
				StaticSelectImages.listCompressImgs.put(imagePath,
						compressImage);
				StaticSelectImages.listSelectCompressImgs.put(imagePath,
						compressImage);
				CMLog.v("wztest activityCreateWeibo compressTask : pic "
						+ imageIndex + " finish");
				compressSize++;
				if (compressSize >= StaticSelectImages.listSelectedImages.size()) {
					isImagesCompressed = true;
				}
			}
			return "success";
		}

	}

	/**
	 * Starts compression of the shared selection. onPreExecute runs on the main thread, clearing
	 * the per-run map and setting image mode and the tag icon. doInBackground submits one
	 * CompressTask per path and returns without waiting for them.
	 */
	class compressBitmapListTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			// The per-run map is cleared so only the current selection is uploaded, even when
			// cached files remain from earlier selections.
			StaticSelectImages.listSelectCompressImgs.clear();
			if (StaticSelectImages.listSelectedImages.size() > 0) {
				hasImage = true;
				img_tags.setImageResource(R.drawable.img_tag_red);
			} else {
				hasImage = false;
				img_tags.setImageResource(R.drawable.img_tag);
			}
		}

		@Override
		protected Object doInBackground(String... arg0) {
			isImagesCompressed = false;
			if (StaticSelectImages.listSelectedImages.size() != 0) {
				mThreadPoolCompress = Executors
						.newFixedThreadPool(StaticSelectImages.listSelectedImages
								.size());
				for (int i = 0; i < StaticSelectImages.listSelectedImages
						.size(); i++) {
					String imagePath = StaticSelectImages.listSelectedImages
							.get(i);
					mThreadPoolCompress.submit(new CompressTask(imagePath, i));
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}

	@SuppressLint("HandlerLeak")
	public class SelectedImgGridAdapter extends BaseAdapter {

		private LayoutInflater inflater; // 视图容器

		public SelectedImgGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return StaticSelectImages.listSelectedImages.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 避免图片错位
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CMLog.v("wztest  activityCreateWeibo adapterImageList picsize："
					+ StaticSelectImages.listSelectedImages.size()
					+ "  position：" + position);
			// A recycled cell is reset to the placeholder first, so its old image does not show
			// while the new path loads.
			holder.image.setImageBitmap(null);
			holder.image.setImageResource(R.drawable.default_image_small);
			try {
				// 最后一个为添加图片按钮
				if (position == StaticSelectImages.listSelectedImages.size()) {
					holder.image.setTag("");
					holder.image
							.setImageResource(R.drawable.icon_addpic_unfocused);
					// Hides the add cell once nine images are selected, matching the nine-cell
					// width set in initPicviews.
					if (position == 9) {
						holder.image.setVisibility(View.GONE);
					}
				} else {
					String path = "";
					// 本地图片加载
					path = StaticSelectImages.listSelectedImages.get(position);
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path,
							holder.image);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * Runs on the Worker's Looper, so its waits and network calls stay off the main thread. Each
	 * send creates one CreateHandler and sends it one message.
	 */
	private final class CreateHandler extends Handler {
		private Context context;

		public CreateHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		/**
		 * 发布内容
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Thinksns app = (Thinksns) thread.getApp();
			ApiStatuses statuses = app.getStatuses();
			Message msgResult = mHandler.obtainMessage();
			// The result starts as success (arg1 1). Only a failed status or a caught exception
			// sets it to 0.
			msgResult.what = 206;
			msgResult.arg1 = 1;
			try {
				String editContent;
				// With images or video and no text, a fixed default text is posted. A text-only
				// post keeps the trimmed text and is refused below if empty.
				if (hasImage) {
					if (et_content.getText().toString().trim().length() == 0)
						editContent = "分享作品";// 默认内容
					else
						editContent = et_content.getText().toString().trim();

				} else if (hasVideo) {
					if (et_content.getText().toString().trim().length() == 0)
						editContent = "发布视频";// 默认内容
					else
						editContent = et_content.getText().toString().trim();
				} else {
					editContent = et_content.getText().toString().trim();
				}
				ModelWeibo weibo = new ModelWeibo();
				/*添加标签*/
				if (tag_names != null) {
					weibo.setSystemTags(getSystemTags());
					weibo.setUserTags(getUserTagNames());
				}
				// 添加地址
				// 用户选取位置名称 先获取自己的位置坐标，再获取site的自定义位置名称

				if (inittype != null && inittype.equals("draft")) {
					// 对比草稿箱中的location和地址选取控件中的Location对比

					if (inittemploaction.equals(selectLocation.getText()
							.toString())) {
						if (inittemploaction != null
								&& !inittemploaction.equals("")) {
							if (!inittemploaction.equals("选择位置"))
								weibo.setSubmitLatAndLng(modelDraft.draftLag,
										modelDraft.draftlng, inittemploaction);
							else
								weibo.setSubmitLatAndLng(modelDraft.draftLag,
										modelDraft.draftlng);
						} else {
							weibo.setSubmitLatAndLng(modelDraft.draftLag,
									modelDraft.draftlng);
						}
					} else {
						SharedPreferences preferences = getSharedPreferences(
								"location", Context.MODE_PRIVATE);
						float lag = preferences.getFloat("Lat", 0);
						float lng = preferences.getFloat("Lng", 0);

						if (!selectLocation.getText().toString()
								.equals("选择位置"))
							weibo.setSubmitLatAndLng(lag, lng,
									(String) selectLocation.getText());
						else
							weibo.setSubmitLatAndLng(lag, lng);
					}
				} else {
					// 否则使用当前定位信息
					SharedPreferences preferences = getSharedPreferences(
							"location", Context.MODE_PRIVATE);
					float lag = preferences.getFloat("Lat", 0);
					float lng = preferences.getFloat("Lng", 0);

					if (!selectLocation.getText().toString().equals("选择位置"))
						weibo.setSubmitLatAndLng(lag, lng,
								(String) selectLocation.getText());
					else
						weibo.setSubmitLatAndLng(lag, lng);
				}

				if (staticTime != null && staticTime != 0) {
					weibo.setTimeLine(staticTime / 1000);
				}
				weibo.setContent(editContent);
				ModelBackMessage backMsg = null;
				int uptime = 0;
				// Polls the compression flag once a second and gives up with ApiException after
				// the sixteenth wait, which reports a network error.
				if (hasImage) {
					while (!isImagesCompressed) {
						CMLog.v("wztest create handler waiting for compressFinish");
						try {
							Thread.sleep(1000);
							uptime++;
							if (uptime > 15) {
								throw new ApiException();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 转换
					imageList = new FormFile[StaticSelectImages.listSelectedImages
							.size()];
					int i = 0;
					Iterator<String> itr = StaticSelectImages.listSelectCompressImgs
							.keySet().iterator();
					while (itr.hasNext()) {
						Object key = itr.next();
						imageList[i] = StaticSelectImages.listSelectCompressImgs
								.get(key);
						i++;
					}
					// Starts the upload of the compressed files, then polls once a second for
					// completion before creating the post with the uploaded image list.
					UpyunUploaderService uploader = new UpyunUploaderService(
							ActivityCreateWeibo.this, imageList);
					uploader.runUploadTask();
					uptime = 0;
					int maxTime;
					// The upload wait limit depends on getCurrentNetType: 30 one-second polls when
					// it returns 1 or 4, and 70 otherwise. Past the limit an ApiException is
					// thrown.
					int status = UnitSociax
							.getCurrentNetType(getApplicationContext());
					if (status == 1 || status == 4) {
						maxTime = 30;
					} else
						maxTime = 70;
					while (!uploader.getUploadStatus()) {
						CMLog.v("wztest ActivityCreateWeibo uploading to upyun...");
						try {
							Thread.sleep(1000);
							uptime++;
							if (uptime > maxTime) {
								throw new ApiException();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					CMLog.v("wztest ActivityCreateWeibo upload finsihed");
					backMsg = statuses.createImageUrlsWeibo(weibo,
							uploader.getUploadImageList());
				} else if (hasVideo) {
					// Video mode: the item is handed to UploadMediaService through bindService and
					// the screen closes at once. backMsg stays null, so the result keeps arg1 1.
					Intent intent = new Intent(ActivityCreateWeibo.this,
							UploadMediaService.class);
					intent.putExtra("weibo", weibo);
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
					finish();
					Anim.exit(ActivityCreateWeibo.this);
				} else {
					// Empty text without media shows a toast and leaves backMsg null, so arg1
					// stays at its initial 1.
					if (editContent.length() == 0) {
						CMToast.showToast(getApplicationContext(), "内容不能为空");
					} else {
						backMsg = statuses.createNewTextWeibo(weibo);
					}
				}
				if (backMsg != null) {
					// A status of 1 or more counts as success, and only then does checkSendResult
					// set the result and finish.
					msgResult.arg1 = backMsg.getStatus() >= 1 ? 1 : 0;
					if (msgResult.arg1 == 1)
						checkSendResult(backMsg.getWeiboId(), backMsg.getWeibo());
				}
			} catch (VerifyErrorException e) {
				// Each failure sets arg1 to 0. Only verification and network errors add a text,
				// which the main handler shows instead of the default failure message.
				msgResult.arg1 = 0;
				msgResult.obj = "验证失败";
				CMLog.v(TAG, e.getMessage());
				e.printStackTrace();
			} catch (ApiException e) {
				msgResult.arg1 = 0;
				msgResult.obj = "网络错误";
				CMLog.v(TAG, e.getMessage());
				e.printStackTrace();
			} catch (UpdateException e) {
				msgResult.arg1 = 0;
				CMLog.v(TAG, e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				msgResult.arg1 = 0;
				e.printStackTrace();
			}
			// The outcome always returns to the main thread, and then thread.quit() is called on
			// the Worker.
			mHandler.sendMessage(msgResult);
			thread.quit();
		}
	}

	/**
	 * WeiboCreate的Handler
	 */
	@SuppressLint("HandlerLeak")
	public class WeiboCreateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ActivityCreateWeibo.this.onClick(img_camera);
				break;
			case 199: // 评论返回
				int result = msg.arg1;
				// A successful comment deletes any restored draft and returns result code 216 with
				// the updated item and its position.
				if (result == 1) {
					// 删除草稿
					delDraftData();
					CMToast.showToast(getApplicationContext(), "评论成功");
					// 打包参数，传回更新后的微博
					Object[] obj = (Object[]) msg.obj;
					Intent data = new Intent();
					data.putExtra("weibo", (ModelWeibo) obj[0]);
					data.putExtra("position", (Integer) obj[1]);
					setResult(216, data);
					finish();
					Anim.exit(ActivityCreateWeibo.this);
				} else {

					tv_submit.setEnabled(true);
					CMToast.showToast(getApplicationContext(), "评论失败");
				}
				break;
			case 200: // 微博转发事件返回
				int transResult = msg.arg1;
				// A successful repost returns RESULT_OK with the item, its position and the new id
				// from obj[2].
				if (transResult == 1) {
					delDraftData();
					CMToast.showToast(getApplicationContext(), "转发成功");
					Object[] obj = (Object[]) msg.obj;
					Intent data = new Intent();
					data.putExtra("weibo", (ModelWeibo) obj[0]);
					data.putExtra("position", (Integer) obj[1]);
					data.putExtra("transWeiboId", (Integer) obj[2]);
					setResult(RESULT_OK, data);
					finish();
					Anim.exit(ActivityCreateWeibo.this);

				} else {
					tv_submit.setEnabled(true);
					// On failure the server's message from obj[3] is shown. If obj is missing, as
					// after an exception in the repost thread, the draft is saved silently and a
					// generic failure toast is shown.
					try {
						Object[] obj = (Object[]) msg.obj;
						ModelBackMessage mdback = (ModelBackMessage) obj[3];
						CMToast.showToast(getApplicationContext(),
								mdback.getMsg());
					} catch (Exception e) {
						saveDraft(false);
						CMToast.showToast(getApplicationContext(), "转发失败");
					}

				}
				break;
			case 206:
				// The button is re-enabled for either outcome. Success deletes any restored draft;
				// failure saves a draft silently so the text is kept.
				tv_submit.setEnabled(true);
				if (msg.arg1 == 1) {
					delDraftData();
					CMToast.showToast(getApplicationContext(), msg.obj == null ? "发布成功"
							: (String) msg.obj);

				} else {
					saveDraft(false);
					CMToast.showToast(getApplicationContext(), msg.obj == null ? "发布失败"
							: (String) msg.obj);
				}
				break;
			default:
				break;
			}
			loadingView.hide(et_content);
		}

	}

}
