/*
 * Presents a menu of publishing and navigation shortcuts. Each button starts its target screen,
 * plays a transition and then finishes this menu; the cancel text only closes the menu. The text,
 * picture and video buttons all open ActivityCreateWeibo with type 206 and differ only by the
 * release_type extra: none for text, "pic" for pictures and "vedio" for the video button. initView
 * must run before initListener, which sets listeners on the buttons it finds.
 */
package com.sydatro.cangmin.sociax.t4.android.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.search.ActivitySearch;
import com.sydatro.cangmin.sociax.android.topic.ActivitySearchTopics;
import com.sydatro.cangmin.sociax.android.weibo.ActivityCreateWeibo;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

/**
 * 类功能描述：统一发布界面
 */
public class UnifReleaseActivity extends ThinksnsAbscractActivity {
	private ImageButton back;// 返回按钮
	private TextView cancelBtn;// 取消按钮
	private ImageButton release_text;
	private ImageButton release_pic;
	private ImageButton release_tack_photo;
	private ImageButton release_post;
	private ImageButton release_checkin;
	private ImageButton release_search;
	private ImageButton release_topic;
	private RelativeLayout  rlCheck;// 今天的签到按钮
	// 屏幕宽度
	private int windowWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		windowWidth = SociaxUIUtils.getWindowWidth(getApplicationContext());
		initView();
		// Must follow initView, since the listeners are set on the buttons it assigns.
		initListener();
		cancelBtn = (TextView)findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				Anim.startActivityInToOut(UnifReleaseActivity.this);
			}
		});
	}

	private void initView() {
		release_text = (ImageButton)findViewById(R.id.release_text);
		release_pic = (ImageButton)findViewById(R.id.release_pic);
		// The release_vedio button is held in the field named for taking photos and opens the
		// "vedio" posting mode below.
		release_tack_photo = (ImageButton)findViewById(R.id.release_vedio);
		release_post = (ImageButton)findViewById(R.id.release_post);
		release_checkin = (ImageButton)findViewById(R.id.release_checkin);
		release_search = (ImageButton)findViewById(R.id.release_search);
		release_topic = (ImageButton)findViewById(R.id.release_topic);
	}
	/**
	 * 初始化监听
	 */
	private void initListener(){
		release_checkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UnifReleaseActivity.this, CheckInMainActivity.class);
				UnifReleaseActivity.this.startActivity(intent);
				// 进入动画（从下向上）
				Anim.startActivityFromBottom(UnifReleaseActivity.this);
				// Finishing after starting the next screen removes the menu, so Back from the
				// target does not return to it.
				finish();
			}
		});
		release_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentText = new Intent(UnifReleaseActivity.this, ActivityCreateWeibo.class);
				// The extra carries the same value as the request code.
				intentText.putExtra("type", 206);
				UnifReleaseActivity.this.startActivityForResult(intentText, 206);
				Anim.in(UnifReleaseActivity.this);
				finish();
			}
		});
		release_tack_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentText = new Intent(UnifReleaseActivity.this, ActivityCreateWeibo.class);
				intentText.putExtra("type", 206);
				// The only difference from the text button is this release_type extra.
				intentText.putExtra("release_type", "vedio");
				UnifReleaseActivity.this.startActivityForResult(intentText, 206);
				Anim.in(UnifReleaseActivity.this);
				finish();
			}
		});
		release_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentText = new Intent(UnifReleaseActivity.this, ActivityCreateWeibo.class);
				intentText.putExtra("type", 206);
				intentText.putExtra("release_type", "pic");
				UnifReleaseActivity.this.startActivityForResult(intentText, 206);
				Anim.in(UnifReleaseActivity.this);
				finish();
			}
		});
		release_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UnifReleaseActivity.this, ActivitySearch.class);
				UnifReleaseActivity.this.startActivity(intent);
				Anim.in(UnifReleaseActivity.this);
				finish();
			}
		});
		release_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UnifReleaseActivity.this, ActivitySearchTopics.class);
				UnifReleaseActivity.this.startActivity(intent);
				Anim.in(UnifReleaseActivity.this);
				finish();

			}
		});
	}
	

	@Override
	public String getTitleCenter() {
		// Empty center title; the screen is set up through onCreateNoTitle.
		return "";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.unifrelease;
	}
}
