/*
 * A video cell that stacks three children in a FrameLayout: the VideoView at the bottom, the cover
 * image over it, and the play button centred on top. The visibility of the VideoView doubles as
 * the playback state. GONE means not started or finished, so play() loads the URI and starts from
 * the beginning. VISIBLE means paused, so play() resumes. The completion listener puts back the
 * GONE state and shows the cover again.
 */
package com.sydatro.cangmin.sociax.t4.android.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.VideoView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;

/**
 * 列表里的视频：先显示封面图和中间的播放按钮，点播放按钮后封面让给视频，在原地播放；
 * 播完或 pause() 后播放按钮重新出现。没有视频地址时播放按钮不响应。
 */
public class VideoWithPlayButtonView extends FrameLayout {

	/**
	 * May be null; play() then does nothing, although the button is still shown.
	 */
	private final Uri video;
	private final VideoView videoView;
	private final ImageView imageView;
	private final ImageView playButton;

	/**
	 * Children are added in z-order: the video first, then the cover above it, then the button on
	 * top.
	 */
	public VideoWithPlayButtonView(Context context, Uri video, Uri thumb) {
		super(context);
		this.video = video;

		videoView = new VideoView(context);
		// Starts GONE; play() reads this as "not yet started".
		videoView.setVisibility(View.GONE);
		addView(videoView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		imageView = new ImageView(context);
		addView(imageView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Without a thumbnail the cover stays blank until the video is shown.
		if (thumb != null) {
			((Thinksns) context.getApplicationContext()).getImageLoader()
					.DisplayImage(thumb.toString(), imageView, false);
		}

		playButton = new ImageView(context);
		playButton.setImageResource(R.drawable.play_big);
		addView(playButton, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				play();
			}
		});

		// Resets to the initial look, so the next tap reloads the URI and plays from the start.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 封面图的缩放方式
	 */
	public void setImageViewScaleType(ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	private void play() {
		if (video == null) {
			return;
		}
		playButton.setVisibility(View.GONE);
		// 暂停过的接着播，否则从头开始
		if (videoView.getVisibility() != View.VISIBLE) {
			// Only on the first play after creation or completion: hide the cover, show the video
			// and set the URI.
			imageView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoURI(video);
		}
		// Resumes a paused video at its current position, or begins a freshly set URI.
		videoView.start();
	}

	/**
	 * 暂停正在播的视频，显示播放按钮；没在播时什么也不做
	 */
	public void pause() {
		// pause() leaves the VideoView VISIBLE, so the next play() resumes rather than restarts.
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setVisibility(View.VISIBLE);
		}
	}
}
