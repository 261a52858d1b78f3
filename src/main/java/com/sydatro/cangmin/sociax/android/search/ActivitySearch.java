/*
 * Hosts a four-tab search screen: a tab row chooses what is searched and a text field supplies the
 * key. onCreate reads an optional starting type and key from the intent, wires views and
 * listeners, then calls select. select swaps in the cached fragment for that type and starts a
 * thread that waits for its adapter before posting REFRESH. The handler then runs doSearch, which
 * passes the key to that adapter and loads its first page. The type, fragment and sameType fields
 * are the state shared by tabs, keyboard action and delayed search.
 */
package com.sydatro.cangmin.sociax.android.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchHotTopicsList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchPeopleByKey;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchTagByKey;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchWeiboList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSearchHotTopics;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSearchPeopleByKey;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSearchTagByKey;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSearchWeiboList;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowSearchType;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySearch extends ThinksnsAbscractActivity {
	/**
	 * Fragment currently shown in ll_content; list scrolling and header and footer refresh calls
	 * are forwarded to it, and the polling thread in select waits on its adapter.
	 */
	private FragmentSociax fragment;
	private FragmentSociax fragmentweibo;//搜微博
	private FragmentSociax fragmenttopic;//专辑
	private FragmentSociax fragmenttag;//标签
	private FragmentSociax fragmentpeople;//人
	private FragmentSociax fragmentpost;//帖子
	private FragmentSociax fragmentweiba;//微吧
	private EditText et_key;
	private TextView tv_search;

	private PopupWindowSearchType popup;
	private ArrayList<TextView> list_tv;
	private TextView tv_search_share;
	private TextView tv_search_topic;
	private TextView tv_search_tags;
	private TextView tv_search_friends;

	// 3 藏友 2 标签 1 专辑 0 分享
	private int REFRESH=1;
	/**
	 * Active tab code, matching both the table above and the tab's position in list_tv; the
	 * intent's "type" extra replaces it when present.
	 */
	private int type =0;
	/**
	 * Last key searched; doSearch compares the field text against it to spot a repeated search.
	 */
	private String search_key="";
	private Handler handler;
	boolean flag=false;
	/*
	 * 是否与上次搜索的类型相同
	 */
	private boolean sameType = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent data is read before initView so a passed key can fill the field, and select runs
		// last because it needs the tab views, the handler and et_key.
		initIntentData();
		initView();
		initListener();
		select(type);
	}

	/**
	 * 获得传进来的值
	 */
	public void initIntentData() {
		if(this.getIntent().hasExtra("type")){
			type =  this.getIntent().getIntExtra("type", -1);
		}
		if(this.getIntent().hasExtra("key")){
			search_key = this.getIntent().getStringExtra("key");
			CMLog.v("wztest receive key "+search_key);
		}
	}

	@SuppressLint("HandlerLeak")
	public void initView() {
		et_key = (EditText) findViewById(R.id.et_key);
		tv_search = (TextView) findViewById(R.id.tv_search);
		if (search_key.length() > 0)
			et_key.setText(search_key);
		tv_search_share = (TextView) findViewById(R.id.tv_search_weibo);
		tv_search_topic = (TextView) findViewById(R.id.tv_search_topic);
		tv_search_tags = (TextView) findViewById(R.id.tv_search_tags);
		tv_search_friends = (TextView) findViewById(R.id.tv_search_friends);
		// The order must match the type codes, because changeTextColor treats the list index as
		// the type: share 0, topic 1, tags 2, friends 3.
		list_tv = new ArrayList<TextView>();
		list_tv.add(tv_search_share);
		list_tv.add(tv_search_topic);
		list_tv.add(tv_search_tags);
		list_tv.add(tv_search_friends);
		// Created on the UI thread, so REFRESH messages sent from the polling thread in select run
		// doSearch back on that thread, where views and adapters can be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == REFRESH) {
					doSearch();
				}
			}
		};

		// 延时弹出键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				SociaxUIUtils.showSoftKeyborad(ActivitySearch.this, et_key);
			}
		}, 998);

	}

	public void initListener() {
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SociaxUIUtils.hideSoftKeyboard(ActivitySearch.this, et_key);
				// The popup is built on the first tap, reused afterwards, and shown at the bottom
				// with the tapped view as anchor.
				if (popup == null) {
					popup = new PopupWindowSearchType(ActivitySearch.this, v);
					popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				} else {
					popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}
		});

		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// A search runs on the IME send action or on an Enter key event; returning true
				// consumes it, while any other action falls through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch();
					flag = true;
				}
				return flag;
			}
		});

		tv_search_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// sameType is computed before select changes type, so it is true only when the
					// already active tab is tapped again; doSearch then skips reloading if the key
					// is also unchanged.
					sameType = type==3?true:false;
					select(3);
			}
		});

		tv_search_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sameType = type==0?true:false;
				select(0);
			}
		});
		tv_search_tags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sameType = type==2?true:false;
				select(2);
			}
		});
		tv_search_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sameType = type==1?true:false;
				select(1);
			}
		});

	}

	protected void doSearch() {

		boolean sameKey =  false;
		// The comparison happens before search_key is overwritten: with "tea" stored and "tea"
		// typed, sameKey is true, and if sameType is also true nothing reloads. An empty field
		// does no search at all.
		sameKey =  search_key.equals((et_key.getText().toString()));
			search_key = et_key.getText().toString();
		if (search_key != null && !search_key.equals("")) {
			if(sameKey && sameType){
				//就不加载数据了
			}else{
				UnitSociax.hideSoftKeyboard(this, et_key);
				// Each type code maps to its own fragment's adapter class; the key is set first so
				// loadInitData fetches results for it, and a code outside 0 to 3 does nothing.
				switch (this.type){
					case 0: ((AdapterSearchWeiboList)fragmentweibo.getAdapter()).setKey(search_key);fragmentweibo.getAdapter().loadInitData();
						break;
						case 1:((AdapterSearchHotTopicsList)fragmenttopic.getAdapter()).setKey(search_key);fragmenttopic.getAdapter().loadInitData();break;
						case 2: ((AdapterSearchTagByKey)fragmenttag.getAdapter()).setKey(search_key);((AdapterSearchTagByKey)fragmenttag.getAdapter()).loadInitData();break;
						case 3: ((AdapterSearchPeopleByKey)fragmentpeople.getAdapter()).setKey(search_key);((AdapterSearchPeopleByKey)fragmentpeople.getAdapter()).loadInitData();break;
				}
			}
		}
	}

	@Override
	public String getTitleCenter() {
		
		return "搜索";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_common_search;
	}

	@Override
	public ListenerOnTouchList getListView(){
		return fragment.getListView();
	}

	@Override
	public void refreshHeader() {
		fragment.doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		fragment.doRefreshFooter();
	}





	/**
	 * Switches the visible tab: recolors the tabs, records the type, sets the button label, reuses
	 * or lazily creates that type's fragment, replaces ll_content with it, then schedules a
	 * search.
	 */
	public void select(int type) {
		SociaxUIUtils.hideSoftKeyboard(this, et_key);
		changeTextColor(type);
		this.type = type;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (type) {
			case 0:
				tv_search.setText("搜分享");
				if(fragmentweibo==null)
					fragmentweibo=new FragmentSearchWeiboList();
				fragment =fragmentweibo;
				ft.replace(R.id.ll_content, fragmentweibo);
				break;
			case 1:
				tv_search.setText("搜专辑");
				if(fragmenttopic==null)
					fragmenttopic=new FragmentSearchHotTopics(false);
				fragment =fragmenttopic;
				ft.replace(R.id.ll_content, fragmenttopic);
				break;
			case 2:
				tv_search.setText("搜标签");
				if(fragmenttag==null)
					fragmenttag=new FragmentSearchTagByKey();
				fragment =fragmenttag;
				ft.replace(R.id.ll_content, fragmenttag);
				break;
			case 3:
				tv_search.setText("搜藏友");
				if(fragmentpeople==null)
					fragmentpeople=new FragmentSearchPeopleByKey();
				fragment =fragmentpeople;
				ft.replace(R.id.ll_content, fragmentpeople);
				break;
		}
		ft.commit();
		// 等待适配器就绪后再触发搜索
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (fragment.getAdapter() == null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = REFRESH;
				handler.sendMessage(msg);

			}
		}).start();

	}

	/**
	 * Gives the tab whose list index equals type the title colour and greys the rest; a type
	 * outside 0 to 3 greys all four.
	 */
	private void changeTextColor(int type) {
		for (int i = 0; i < list_tv.size(); i++) {
			if (i != type) {
				list_tv.get(i)
						.setTextColor(
								getResources().getColor(
										R.color.bg_cangmin_texthint));
			} else
				list_tv.get(i)
						.setTextColor(
								getResources().getColor(R.color.title_background));
		}
	}


	@Override
	public void finish() {
		// 提前隐藏键盘
		Timer timer = new Timer();
		// The hide is scheduled 500 ms ahead while the calling thread sleeps the same 500 ms, so
		// super.finish runs only after that pause.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SociaxUIUtils.hideSoftKeyboard(ActivitySearch.this, et_key);
			}
		}, 500);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.finish();
	}
}
