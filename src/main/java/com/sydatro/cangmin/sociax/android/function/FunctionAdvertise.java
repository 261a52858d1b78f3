/*
 * Builds a banner-ad header view: it inflates a layout holding a gallery and a row of indicator
 * dots, fills the gallery with `size` empty placeholder banners, and highlights the dot that
 * matches the selected item. initAds fetches real banners on a background task. When that fetch
 * returns a non-null list, the adapter, both listeners and the dots are rebuilt to match it.
 * startAdsTimer schedules a timer that posts a message to UIHandler, which scrolls the gallery
 * right; stopAdsTimer cancels that timer. The constructor's order matters, because listeners and
 * placeholder data use the views that initView inflates.
 */
package com.sydatro.cangmin.sociax.android.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterGalleryAds;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelBanner;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.GallerySociax;
import com.sydatro.cangmin.sociax.unit.CMLog;

import java.util.Timer;
import java.util.TimerTask;

public class FunctionAdvertise extends FunctionSoicax {
	private AdapterGalleryAds adapterGalleryAds;
	private View view;
	private GallerySociax gl_find_ads;
	private LinearLayout ll_find_ads_dots;
	TimerTask task;
	Timer timer;
	private ListData<SociaxItem> list_ads;
	/**
	 * One indicator per banner; the listeners index it by the gallery position taken modulo its
	 * length.
	 */
	private ImageView[] smalldots;
	private ImageView smalldot;
	private int currentAds = 0;
	/**
	 * Message code shared by AdsTimerTask, which sends it, and UIHandler, which reacts to it.
	 */
	private final int SELECT_ADS = 202;
	/**
	 * Number of placeholder banners and dots shown before any fetch; the constructor overwrites
	 * this default.
	 */
	private int size = 4;

	public FunctionAdvertise(Context context, int size) {
		super(context);
		this.size = size;
		initView();
		initListener();
		initPreViewData();
		initData();
	}

	private void initData() {
	}

	private void initListener() {
		gl_find_ads
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View itemView, int position, long id) {

						if (smalldots != null) {
							for (int i = 0; i < smalldots.length; i++) {
								if (list_ads.size() != 0) {
									// Wraps positions that run past the list so each still maps to
									// a dot, e.g. with 4 dots position 9 lights dot 1.
									position = position % smalldots.length;
									if (position == i) {
										smalldots[i]
												.setBackgroundResource(R.drawable.page_indicator_focused);
									} else {
										smalldots[i]
												.setBackgroundResource(R.drawable.page_indicator);
									}
								}
							}
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		gl_find_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {

				// The same modulo picks the banner; a view intent is sent only when the banner
				// carries a non-null URL.
				ModelBanner md = (ModelBanner) list_ads.get(arg2
						% list_ads.size());
				if (md.getBannerurl() != null){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(md.getBannerurl());
					intent.setData(content_url);
					context.startActivity(intent);
				}
			}
		});

	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.header_ads,
				null);
		gl_find_ads = (GallerySociax) view
				.findViewById(R.id.gl_find_ads);
		ll_find_ads_dots = (LinearLayout) view
				.findViewById(R.id.ll_find_ads_dot);

	}

	private void initPreViewData() {
		list_ads = new ListData<SociaxItem>();
		for (int i = 0; i < size; i++) {
			ModelBanner mdi = new ModelBanner();
			list_ads.add(mdi);
		}
		adapterGalleryAds = new AdapterGalleryAds(context, list_ads);
		gl_find_ads.setAdapter(adapterGalleryAds);

		// The array is sized from the list, which here holds exactly `size` placeholders, so the
		// loop below fills every slot.
		smalldots = new ImageView[list_ads.size()];
		for (int i = 0; i < size; i++) {
			smalldot = new ImageView(context.getApplicationContext());
			// Layout params are in pixels, giving each dot a 30 by 30 box.
			smalldot.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
			smalldot.setPadding(20, 0, 20, 0);
			smalldots[i] = smalldot;
			if (i == 0) {
				smalldots[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);

			} else {
				smalldots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			ll_find_ads_dots.addView(smalldots[i]);
		}
	}

	@Override
	protected void initUiHandler() {
		// AdsTimerTask posts to this handler, so it must exist before startAdsTimer runs.
		handlerUI = new UIHandler();
	}

	@Override
	protected void initActivtyHandler() {

	}

	public void initAds(){
		// The adapter is set by initPreViewData in the constructor, so this guard passes once
		// construction finishes.
		if (adapterGalleryAds != null)
			new readAdsTask().execute(new String[] {});
	}
	public void startAdsTimer() {
		// Cancels any earlier timer so repeated starts do not stack several timers advancing the
		// gallery.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new AdsTimerTask();
		// The first advance comes after 6000 ms, then one every 4000 ms.
		timer.schedule(task, 6000, 4000);
	}
	
	public void stopAdsTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	class readAdsTask extends AsyncTask<String, Void, Object> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Object doInBackground(String... params) {
			// Stays null when app is null or the API call throws, and onPostExecute then keeps the
			// placeholders.
			ListData<SociaxItem> adsList = null;
			try {
				if (app != null)
					adsList = app.getUsers()
							.readAds();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return adsList;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				// Clears the old list before swapping the field, so the listeners, which read the
				// field, index the fetched list.
				list_ads.clear();
				list_ads = (ListData<SociaxItem>) result;
				adapterGalleryAds = new AdapterGalleryAds(
						context, list_ads);

				gl_find_ads.setAdapter(adapterGalleryAds);
				// The listeners are registered again for the new list; the click handler here also
				// skips blank URLs and the literal text "null".
				gl_find_ads
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View itemView, int position, long id) {

								if (smalldots != null) {
									for (int i = 0; i < smalldots.length; i++) {
										if (list_ads.size() != 0) {
											position = position
													% smalldots.length;
											if (position == i) {
												smalldots[i]
														.setBackgroundResource(R.drawable.page_indicator_focused);
											} else {
												smalldots[i]
														.setBackgroundResource(R.drawable.page_indicator);
											}
										}
									}
								}

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}

						});

				gl_find_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int arg2, long arg3) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						ModelBanner banner = (ModelBanner) list_ads.get(arg2
								% list_ads.size());
						if (banner != null && banner.getBannerurl() != null
								&& !banner.getBannerurl().equals("null")
								&& banner.getBannerurl().length() != 0) {
							CMLog.v("wztest", banner.getBannerurl());
							Uri content_url = Uri.parse(banner.getBannerurl());
							if (content_url != null
									&& !content_url.equals("null")
									&& !content_url.equals("")
									&& !content_url.equals(null)) {
								intent.setData(content_url);
								context.startActivity(intent);
							}
						}
					}
				});

				// Drops the placeholder dots, then builds one dot per fetched banner, with the
				// first one focused to match the gallery's start.
				ll_find_ads_dots.removeAllViews();
				smalldots = new ImageView[list_ads.size()];
				for (int i = 0; i < list_ads.size(); i++) {
					smalldot = new ImageView(context);
					smalldot.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
					smalldot.setPadding(20, 0, 20, 0);
					smalldots[i] = smalldot;
					if (i == 0) {
						smalldots[i]
								.setBackgroundResource(R.drawable.page_indicator_focused);

					} else {
						smalldots[i]
								.setBackgroundResource(R.drawable.page_indicator);
					}
					ll_find_ads_dots.addView(smalldots[i]);
				}

			}
		}

	}

	class AdsTimerTask extends TimerTask {
		@Override
		public void run() {
			// This runs on the timer's thread, so it only posts a message and leaves the gallery
			// change to the handler.
			Message message = new Message();
			message.what = SELECT_ADS;
			currentAds++;
			handlerUI.sendMessage(message);
		}
	}

	/**
	 * Reacts to SELECT_ADS by feeding the gallery a right D-pad key press, so it scrolls exactly
	 * as it would for user input.
	 */
	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SELECT_ADS:
				// advance the gallery to the next banner
				gl_find_ads.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			default:
				break;
			}
		}
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

}
