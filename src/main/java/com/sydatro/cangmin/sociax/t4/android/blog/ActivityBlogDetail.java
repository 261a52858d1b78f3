/*
 * Shows one blog post on a screen with a back-only title. If the intent carries the whole
 * ModelBlog it is shown at once. With only an id, a worker thread fetches it and posts the result
 * to a Handler on the main thread, which shows it or toasts a failure. An intent with neither
 * closes the screen.
 */
package com.sydatro.cangmin.sociax.t4.android.blog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.TimeIsOutFriendly;
import com.sydatro.cangmin.sociax.android.model.ModelBlog;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.TimeHelper;

/**
 * 知识（日志）详情：标题、作者、时间和正文。日志由 intent 的 "blog"（ModelBlog）给出；
 * 只给了 "blog_id" 时先向服务器取这篇日志。
 */
public class ActivityBlogDetail extends ThinksnsAbscractActivity {
	private static final String TAG = "ActivityBlogDetail";
	/**
	 * The message code for a finished load; the handler ignores any other code.
	 */
	private static final int LOAD_BLOG = 1;

	private TextView tv_blog_title;
	private ImageView img_blog_user_head;
	private TextView tv_blog_uname;
	private TextView tv_blog_ctime;
	private TextView tv_blog_content;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the main looper,
	 * where views may be touched.
	 */
	private BlogHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must exist before loadBlog starts, because the worker thread calls
		// handler.obtainMessage().
		handler = new BlogHandler();
		// A full "blog" extra wins over "blog_id" when both are present, and no request is made.
		if (getIntent().hasExtra("blog")) {
			showBlog((ModelBlog) getIntent().getSerializableExtra("blog"));
		} else if (getIntent().hasExtra("blog_id")) {
			// A missing id reads as 0, which is still sent to the server.
			loadBlog(getIntent().getIntExtra("blog_id", 0));
		} else {
			CMLog.e(TAG, "need intent blog or blog_id");
			finish();
		}
	}

	private void initView() {
		tv_blog_title = (TextView) findViewById(R.id.tv_blog_title);
		img_blog_user_head = (ImageView) findViewById(R.id.img_blog_user_head);
		tv_blog_uname = (TextView) findViewById(R.id.tv_blog_uname);
		tv_blog_ctime = (TextView) findViewById(R.id.tv_blog_ctime);
		tv_blog_content = (TextView) findViewById(R.id.tv_blog_content);
	}

	private void loadBlog(final int blogId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message is obtained before the request, so it is sent even when the request
				// throws, with obj left null.
				Message msg = handler.obtainMessage();
				msg.what = LOAD_BLOG;
				try {
					msg.obj = Thinksns.getBlogApi().getBlogDetail(blogId);
				} catch (Exception e) {
					// 网络、登录或数据出错时都只记下，handler 提示加载失败
					CMLog.e(TAG, e.toString());
				}
				// Always sent, so the handler answers every load with either the post or a failure
				// toast.
				msg.sendToTarget();
			}
		}).start();
	}

	private void showBlog(ModelBlog blog) {
		tv_blog_title.setText(blog.getTitle());
		tv_blog_uname.setText(blog.getUsername());
		app.getImageLoader().DisplayUserHeader(blog.getUserface(),
				img_blog_user_head, false);
		try {
			tv_blog_ctime.setText(TimeHelper.friendlyTime(blog.getTimestamp()));
		} catch (TimeIsOutFriendly e) {
			tv_blog_ctime.setText(blog.getCtime());
		}
		// The body is HTML, rendered as styled text; a null body shows as empty.
		tv_blog_content.setText(blog.getContent() == null ? "" : Html
				.fromHtml(blog.getContent()));
	}

	@SuppressLint("HandlerLeak")
	private class BlogHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LOAD_BLOG) {
				// A null obj means the request threw or returned nothing; both get the same toast.
				if (msg.obj != null) {
					showBlog((ModelBlog) msg.obj);
				} else {
					Toast.makeText(ActivityBlogDetail.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public String getTitleCenter() {
		return "知识详情";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_blog_detail;
	}
}
