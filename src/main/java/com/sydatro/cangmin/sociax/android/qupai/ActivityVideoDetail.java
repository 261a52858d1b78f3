/*
 * Plays one video in a VideoView with the platform media controls, starting as soon as the
 * activity is created. Playback pauses in onPause and stops when the activity finishes.
 */
package com.sydatro.cangmin.sociax.android.qupai;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 播放视频：微博里的视频（"str_video_url"）或发微博前预览本地录的视频（"url"，文件路径）。
 */
public class ActivityVideoDetail extends ThinksnsAbscractActivity {

	private VideoView videoview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When both extras are present, "str_video_url" wins; either value goes through Uri.parse.
		String url = getIntent().hasExtra("str_video_url") ? getIntent()
				.getStringExtra("str_video_url") : getIntent().getStringExtra(
				"url");
		videoview = (VideoView) findViewById(R.id.videoview);
		videoview.setMediaController(new MediaController(this));
		videoview.setVideoURI(Uri.parse(url));
		videoview.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nothing restarts playback in onResume, so after returning the video stays paused until
		// the user presses play.
		videoview.pause();
	}

	@Override
	public void finish() {
		// Stopping here releases the player as soon as finish is called, before the activity goes
		// away.
		videoview.stopPlayback();
		super.finish();
	}

	@Override
	public String getTitleCenter() {
		return "";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_player;
	}
}
