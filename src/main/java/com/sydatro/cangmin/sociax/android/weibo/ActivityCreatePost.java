/*
 * Shows a compose screen that either replies to a post or forwards the share a post belongs to,
 * chosen by the "type" extra. onCreate reads the post and optional share from the intent and fills
 * the title, hint and quoted-share box for the chosen mode. submit builds a ModelComment on a
 * worker thread and calls the matching API. It hands the result to ResultHandler, which runs on
 * the main thread and closes the screen with RESULT_OK on success. In forward mode
 * getTranspondSource may first fetch the full post when only its id is known.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.component.ListFaceView;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import org.json.JSONObject;

/**
 * 回复或转发一篇帖子。"type" 173 回复：文字作为帖子的回复发出；172 转发：把帖子所属的分享转发，
 * 文字是转发语。"post" 是帖子（Serializable 或 Parcelable 的 ModelPost，可能只带 post_id），
 * "weibo" 是帖子所属的分享（可以没有，那时先按 post_id 取帖子）。成功后以 RESULT_OK 关闭。
 */
public class ActivityCreatePost extends ThinksnsAbscractActivity implements
		View.OnClickListener {
	private static final String TAG = "ActivityCreatePost";

	/**
	 * Values of the "type" extra; any value other than TYPE_TRANSPOND is treated as a reply.
	 */
	public static final int TYPE_TRANSPOND = 172;
	public static final int TYPE_COMMENT = 173;

	private int type;
	private ModelPost post;
	private ModelWeibo weibo;

	private TextView tv_create_cancel, tv_create_submit, tv_center;
	private EditText et_send_content;
	private ImageView img_face;
	private ListFaceView face_view;
	private LoadingView loading_view;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// With no "type" extra the screen defaults to replying.
		type = getIntent().getIntExtra("type", TYPE_COMMENT);
		post = (ModelPost) getIntent().getSerializableExtra("post");
		weibo = (ModelWeibo) getIntent().getSerializableExtra("weibo");
		// Every later path reads post, so without it the screen closes at once and skips all view
		// setup.
		if (post == null) {
			finishByErrReportBugly("ActivityCreatePost needs intent: post");
			return;
		}
		// Created on the main thread so that handleMessage runs there and may touch the views.
		handler = new ResultHandler();

		tv_create_cancel = (TextView) findViewById(R.id.tv_create_cancel);
		tv_create_submit = (TextView) findViewById(R.id.tv_create_submit);
		tv_center = (TextView) findViewById(R.id.tv_center);
		et_send_content = (EditText) findViewById(R.id.et_send_content);
		img_face = (ImageView) findViewById(R.id.img_face);
		face_view = (ListFaceView) findViewById(R.id.face_view);
		loading_view = (LoadingView) findViewById(R.id.loading_view);
		LinearLayout ll_transpond_weibo = (LinearLayout) findViewById(R.id.ll_transpond_weibo);
		TextView tv_transpond_name = (TextView) findViewById(R.id.tv_transpond_name);
		TextView tv_transpond_des = (TextView) findViewById(R.id.tv_transpond_des);

		if (type == TYPE_TRANSPOND) {
			tv_center.setText("转发帖子");
			et_send_content.setHint("说说你的看法");
			// A given share wins; otherwise the post itself is shown as the quoted item, which
			// works because a ModelPost can be used as a ModelWeibo.
			ModelWeibo source = weibo != null ? weibo : post;
			if (source.getUsername() != null) {
				// Pre-fills a "//@name" forward chain; with no username the box starts empty and
				// the name line stays blank.
				et_send_content.setText("//@" + source.getUsername());
				tv_transpond_name.setText("@" + source.getUsername());
			}
			tv_transpond_des.setText(source.getTitle() != null ? source
					.getTitle() : source.getContent());
			ll_transpond_weibo.setVisibility(View.VISIBLE);
			// Puts the cursor before the pre-filled "//@name" so the user's own words go in front
			// of the chain.
			et_send_content.setSelection(0);
		} else {
			tv_center.setText("回复帖子");
			et_send_content.setHint("回复帖子");
			ll_transpond_weibo.setVisibility(View.GONE);
		}

		face_view.setFaceAdapter(new ListFaceView.EditTextFaceAdapter(et_send_content));
		tv_create_cancel.setOnClickListener(this);
		tv_create_submit.setOnClickListener(this);
		img_face.setOnClickListener(this);
		// Tapping the text box closes the face panel so it does not sit under the soft keyboard.
		et_send_content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_create_cancel:
			SociaxUIUtils.hideSoftKeyboard(this, et_send_content);
			finish();
			Anim.exit(this);
			break;
		case R.id.tv_create_submit:
			submit();
			break;
		case R.id.img_face:
			if (face_view.getVisibility() == View.VISIBLE) {
				face_view.setVisibility(View.GONE);
				img_face.setImageResource(R.drawable.face_bar);
				SociaxUIUtils.showSoftKeyborad(this, et_send_content);
			} else {
				SociaxUIUtils.hideSoftKeyboard(this, et_send_content);
				face_view.setVisibility(View.VISIBLE);
				img_face.setImageResource(R.drawable.key_bar);
			}
			break;
		case R.id.et_send_content:
			face_view.setVisibility(View.GONE);
			img_face.setImageResource(R.drawable.face_bar);
			break;
		}
	}

	private void submit() {
		final String content = et_send_content.getText().toString().trim();
		if (content.length() == 0) {
			CMToast.showToast(this, "内容不能为空");
			return;
		}
		SociaxUIUtils.hideSoftKeyboard(this, et_send_content);
		// Disabled so that repeated taps cannot send twice; ResultHandler enables it again
		// whatever the outcome.
		tv_create_submit.setEnabled(false);
		loading_view.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is taken before the try, so it is always sent; after an exception
				// its obj stays null and the handler shows the failure text.
				Message msg = handler.obtainMessage();
				try {
					ModelComment comment = new ModelComment();
					comment.setContent(content);
					comment.setUname(Thinksns.getMy().getUserName());
					if (type == TYPE_TRANSPOND) {
						comment.setStatus(getTranspondSource());
						msg.obj = new Api.StatusesApi().transpond(comment);
					} else {
						// In reply mode the post id travels in the comment_id field.
						comment.setComment_id(post.getPost_id());
						msg.obj = new Api.WeibaApi().replyPost(comment);
					}
				} catch (Exception e) {
					CMLog.e(TAG, "submit: " + e);
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 被转发的分享：给了就用；否则是帖子本身，只带 post_id 时先取帖子（帖子的 feed_id 才是要转发的）
	 */
	private ModelWeibo getTranspondSource() throws Exception {
		if (weibo != null) {
			return weibo;
		}
		// A feed_id of 0 or less means only post_id is known, so the full post is fetched and
		// replaces the post field before it is forwarded.
		if (post.getFeed_id() <= 0) {
			post = new ModelPost(new JSONObject(app.getWeibaApi()
					.getLongDetail(post.getPost_id()).toString()));
		}
		return post;
	}

	@SuppressLint("HandlerLeak")
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			loading_view.hide(et_send_content);
			tv_create_submit.setEnabled(true);
			ModelBackMessage back = (ModelBackMessage) msg.obj;
			// A status of 1 or more counts as success; otherwise the server's message is shown if
			// there is one, else a generic failure text.
			if (back != null && back.getStatus() >= 1) {
				CMToast.showToast(getApplicationContext(),
						type == TYPE_TRANSPOND ? "转发成功" : "回复成功");
				setResult(RESULT_OK);
				finish();
				Anim.exit(ActivityCreatePost.this);
			} else if (back != null && back.getMsg() != null) {
				CMToast.showToast(getApplicationContext(), back.getMsg());
			} else {
				CMToast.showToast(getApplicationContext(),
						type == TYPE_TRANSPOND ? "转发失败" : "回复失败");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press only closes the face panel; the next one leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && face_view != null
				&& face_view.getVisibility() == View.VISIBLE) {
			face_view.setVisibility(View.GONE);
			img_face.setImageResource(R.drawable.face_bar);
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		return R.layout.activity_create_post;
	}
}
