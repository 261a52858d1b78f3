/*
 * Shows users by verification category on three ViewPager pages: seller, institution and master.
 * On create, a worker thread fetches the verification list through the application's users API and
 * posts it with what 191 to ListHandler. ListHandler keeps the ids of the first three entries by
 * position and then selects the seller tab. Selecting a tab stores the index in selected and posts
 * a SELECT message to handler, which builds the three FragmentFindVerify pages the first time,
 * once the ids exist, and moves the pager to that index. Swipes update the tab buttons and text
 * colors and, like tab selection, set fragmentCurrent for the header and footer refreshes.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterMainPager;
import com.sydatro.cangmin.sociax.android.fragment.FragmentFindVerify;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUserTagandVerify;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class 分类认证
 * 
 */
public class ActivityFindVerify extends ThinksnsAbscractActivity {

	private RelativeLayout rl_master;
	private RelativeLayout rl_institution;
	private RelativeLayout rl_seller;
	private RadioButton rb_master;
	private RadioButton rb_institution;
	private RadioButton rb_seller;
	private TextView tv_title_left;
	private ViewPager viewPager_Home;
	FragmentSociax fragmentCurrent;

	/**
	 * Application object, set in initIntentData and used by the loading thread.
	 */
	Thinksns app;

	private AdapterMainPager adapter_Home;
	private List<Fragment> fragList_home;
	private Handler handler;

	/**
	 * These values are ViewPager positions and indexes into fragList_home, and they match the
	 * position order of the verify list in ListHandler.
	 */
	private final int SELECTED_SELLER = 0;
	private final int SELECTED_INSTITUTION = 1;
	private final int SELECTED_MASTER = 2;
	private final int SELECT = 101;

	private boolean isInitData = false;
	/**
	 * Set by ListHandler after the ids are stored; the handler builds no pages before that.
	 */
	private boolean isVerifyLoaded = false;
	private int selected = SELECTED_SELLER;
	private String seller_verify_id;
	private String master_verify_id;
	private String institution_verify_id;

	protected ListHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// Must run before initData, because the loading thread uses app and mHandler, which are
		// set here. No tab is selected in onCreate; the first SELECT message is sent by
		// ListHandler once the list arrives.
		initIntentData();
		initView();
		initListener();
		initData();
	}

	/**
	 * The handler reads the field selected, not msg.what, when the message is handled.
	 */
	private void setSelecte(int selected) {
		this.selected = selected;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = getSelected();
				msg.arg1 = SELECT;
				msg.sendToTarget();
			}
		}).start();
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// This value must match the case in ListHandler.handleMessage.
				msg.what = 191;
				try {
					// If the call throws, obj stays null, and ListHandler shows the error toast
					// without building the pages.
					msg.obj = app.getUsers().getVerifyList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void initListener() {
		tv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFindVerify.this.finish();
			}
		});
		rl_institution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_INSTITUTION);
			}
		});
		rl_master.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_MASTER);
			}
		});
		rl_seller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_SELLER);
			}
		});
	}

	/*
	 * 初始化intent数据
	 */
	private void initIntentData() {
		app = (Thinksns) getApplicationContext();
		// Created in onCreate on the UI thread, so the loaded list is handled there.
		mHandler = new ListHandler();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		rb_institution = (RadioButton) findViewById(R.id.rb_institution);
		rb_master = (RadioButton) findViewById(R.id.rb_master);
		rb_seller = (RadioButton) findViewById(R.id.rb_seller);
		tv_title_left = (TextView) findViewById(R.id.tv_title_left);
		rl_seller = (RelativeLayout) findViewById(R.id.rl_seller);
		rl_institution = (RelativeLayout) findViewById(R.id.rl_institution);
		rl_master = (RelativeLayout) findViewById(R.id.rl_master);
		viewPager_Home = (ViewPager) findViewById(R.id.vp_home);

		// Runs on the UI thread because it is created there, even for messages sent from
		// setSelecte's thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == SELECT) {
					setButtonBackGround(selected);
					// The pages are built once, from whatever ids are set at that moment. A tab
					// tap before the list arrives only updates the buttons, and the pages are
					// built once the ids are stored.
					if (!isInitData) {
						if (!isVerifyLoaded) {
							return;
						}
						adapter_Home = new AdapterMainPager(
								getSupportFragmentManager());
						fragList_home = new ArrayList<Fragment>();
						// Page order must match the SELECTED constants: seller 0, institution 1,
						// master 2. Each id is the one ListHandler stored for that position, and
						// it is null when the list had fewer entries.
						fragList_home.add(new FragmentFindVerify(0,
								seller_verify_id));
						fragList_home.add(new FragmentFindVerify(1,
								institution_verify_id));
						fragList_home.add(new FragmentFindVerify(1,
								master_verify_id));
						adapter_Home.bindData(fragList_home);
						// A limit of 3 keeps all the pages alive once they are built.
						viewPager_Home.setOffscreenPageLimit(fragList_home
								.size());
						initHomeViewPagerListener();
						isInitData = true;
					}
					viewPager_Home.setCurrentItem(selected);
					fragmentCurrent = (FragmentSociax) fragList_home
							.get(selected);
				}
			}
		};
	}

	private void setButtonBackGround(int selected) {
		// Checks exactly one radio button for each known index; any other value leaves the buttons
		// untouched. Text colors change only in onPageSelected.
		switch (selected) {
		case SELECTED_INSTITUTION:
			rb_institution.setChecked(true);
			rb_seller.setChecked(false);
			rb_master.setChecked(false);
			break;
		case SELECTED_MASTER:
			rb_institution.setChecked(false);
			rb_seller.setChecked(false);
			rb_master.setChecked(true);
			break;
		case SELECTED_SELLER:
			rb_institution.setChecked(false);
			rb_seller.setChecked(true);
			rb_master.setChecked(false);
			break;
		}
	}

	/**
	 * 
	 * ViewPager
	 * 
	 * ***************************************** 滚动条滚动，状态发生改变时候调用
	 * */
	protected void initHomeViewPagerListener() {
		viewPager_Home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// Swipes reach here without going through setSelecte, so the field selected is not
				// updated. The chosen tab gets the red text color and the other two get grey.
				fragmentCurrent = (FragmentSociax) fragList_home.get(index);
				switch (index) {
				case 0:
					setButtonBackGround(SELECTED_SELLER);
					rb_seller.setTextColor(getResources().getColor(
							R.color.cl_tx_red_01));
					rb_institution.setTextColor(getResources().getColor(
							R.color.cl_tx_grey_01));
					rb_master.setTextColor(getResources().getColor(
							R.color.cl_tx_grey_01));
					break;
				case 1:
					setButtonBackGround(SELECTED_INSTITUTION);
					rb_seller.setTextColor(getResources().getColor(
							R.color.cl_tx_grey_01));
					rb_institution.setTextColor(getResources().getColor(
							R.color.cl_tx_red_01));
					rb_master.setTextColor(getResources().getColor(
							R.color.cl_tx_grey_01));
					break;
				case 2:
					setButtonBackGround(SELECTED_MASTER);
					rb_seller.setTextColor(getResources().getColor(
							R.color.cl_tx_grey_01));
					rb_institution.setTextColor(getResources().getColor(
							R.color.cl_tx_grey_01));
					rb_master.setTextColor(getResources().getColor(
							R.color.cl_tx_red_01));
					break;
				}
			}
		});
		// The adapter is attached only after the listener is set, during the first SELECT message
		// after loading.
		viewPager_Home.setAdapter(adapter_Home);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public String getTitleCenter() {
		return "";

	}

	@Override
	protected CustomTitle setCustomTitle() {
		return null;

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_verify;

	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public void refreshFooter() {
		// Does nothing until the pages are built, since only the handler or a page change sets
		// fragmentCurrent.
		if (fragmentCurrent != null) {
			fragmentCurrent.doRefreshFooter();
		}
	}

	@Override
	public void refreshHeader() {
		if (fragmentCurrent != null) {
			fragmentCurrent.doRefreshHeader();
		}
	}

	/**
	 * Receives the verify list on the UI thread and turns it into the three page ids before any
	 * page exists.
	 */
	@SuppressLint("HandlerLeak")
	public class ListHandler extends Handler {
		public ListHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 191:
				ListData<SociaxItem> list = (ListData<SociaxItem>) msg.obj;
				// A null list, as after a failed fetch, or an empty one shows the error toast.
				// isVerifyLoaded then stays false, so tab taps only update the buttons and no
				// pages are built.
				if (list == null || list.size() == 0) {
					Toast.makeText(ActivityFindVerify.this, "读取错误", Toast.LENGTH_SHORT).show();
					break;
				}
				for (int i = 0; i < list.size(); i++) {
					// Each item must be a ModelUserTagandVerify, or the cast throws.
					ModelUserTagandVerify taglist = (ModelUserTagandVerify) list
							.get(i);
					String ver_id = taglist.getId();
					// Position decides the category: entry 0 is seller, 1 is institution and 2 is
					// master, and entries after the third are ignored. With a two-entry list,
					// master_verify_id stays null and the master page gets a null id.
					switch (i) {
					case 0:
						seller_verify_id = ver_id;
						break;
					case 1:
						institution_verify_id = ver_id;
						break;
					case 2:
						master_verify_id = ver_id;
						break;
					}
				}
				isVerifyLoaded = true;
				// Selects the seller page. Because isInitData is still false, this is the message
				// that builds the pager.
				setSelecte(SELECTED_SELLER);
				break;
			}
		}
	}
}
