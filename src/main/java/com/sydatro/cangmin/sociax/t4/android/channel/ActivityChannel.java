/*
 * Shows two channel list pages in a ViewPager under a two-button title bar. onCreate wires up the
 * views and listeners, then asks for the first tab. Every tab request goes through setSelecte,
 * which stores the choice and has a background thread post a SELECT message to the handler made in
 * initView. On the first message the handler builds the pager's adapter and both fragments, then
 * it checks the matching radio button and moves the pager. Swiping fires the page-change listener,
 * which updates fragment_current and the buttons; refreshHeader and refreshFooter pass on to that
 * fragment's adapter.
 */
package com.sydatro.cangmin.sociax.t4.android.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterMainPager;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentChannelList;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentFollowChannelList;

import java.util.ArrayList;
import java.util.List;

public class ActivityChannel extends ThinksnsAbscractActivity{


	/**
	 * Assigned only in onPageSelected, and used by refreshHeader and refreshFooter to reach the
	 * current page's adapter.
	 */
	private FragmentSociax fragment_current;

	private RadioGroup rg_title;
	private RadioButton rb_guanzhu, rb_tuijian;
	private TextView tv_title_left;
	private RelativeLayout rl_tuijian, rl_guanzhu;
	private ViewPager viewPager_Home;
	private List<Fragment> fragList_home;
	private AdapterMainPager adapter_Home;
	/**
	 * Tab codes passed to setSelecte and setButtonBackGround; the handler also passes the stored
	 * code straight to setCurrentItem.
	 */
	private final int SELECTED_TUIJIAN = 0;
	private final int SELECTED_GUANZHU = 2;
	private Handler handler;
	/**
	 * Carried in Message.arg1 rather than what; the handler ignores any message whose arg1
	 * differs.
	 */
	private final int SELECT = 101;
	private final int INITDATA = 102;
	/**
	 * Set once the adapter and fragments exist, so later SELECT messages only switch tabs instead
	 * of rebuilding the pager.
	 */
	private boolean isInitData = false;
	private int selected = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		initIntentData();
		initView();
		initListener();
		initData();
		// The handler is created in initView, so this call must come after it or the worker thread
		// would find a null handler.
		setSelecte(SELECTED_TUIJIAN);
	}
	
	/**
	 * The field is written before the thread starts, and the handler reads the field rather than
	 * msg.what. If two taps arrive before either message is handled, both messages apply the
	 * latest value.
	 */
	private void setSelecte(final int selected){
		this.selected = selected;
		new Thread(new Runnable(){

			@Override
			public void run() {
				// obtainMessage binds the message to handler, so sendToTarget delivers it on the
				// thread that created the handler.
				Message msg = handler.obtainMessage();
				msg.what = getSelected();
				msg.arg1 =SELECT;
				msg.sendToTarget();
			}
			
		}).start();
	}
	
	private void initData() {


	}

	private void initListener() {
		tv_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rl_guanzhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_GUANZHU);
			}
		});
		
		rl_tuijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelecte(SELECTED_TUIJIAN);
			}
		});
		
	}

	private void initIntentData() {

	}

	private void initView() {
		rb_guanzhu = (RadioButton)findViewById(R.id.rb_guanzhu);
		rb_tuijian = (RadioButton)findViewById(R.id.rb_tuijian);
		rg_title = (RadioGroup)findViewById(R.id.rg_weiba_title);
		tv_title_left = (TextView)findViewById(R.id.tv_title_left);
		rl_tuijian = (RelativeLayout)findViewById(R.id.rl_tuijian);
		rl_guanzhu = (RelativeLayout)findViewById(R.id.rl_guanzhu);
		viewPager_Home = (ViewPager)findViewById(R.id.vp_home);
		// Built on the main thread inside onCreate, so handleMessage runs on the UI thread and may
		// touch views.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {		
				if(msg.arg1==SELECT){
					if(!isInitData){
						adapter_Home = new AdapterMainPager(getSupportFragmentManager());
						fragList_home = new ArrayList<Fragment>();	
						fragList_home.add(new FragmentChannelList());		
						fragList_home.add(new FragmentFollowChannelList());			
						adapter_Home.bindData(fragList_home);			
						// A limit equal to the page count keeps both fragments alive, so switching
						// tabs does not recreate them.
						viewPager_Home.setOffscreenPageLimit(fragList_home.size());		
						// Registers the page listener and attaches the adapter; this must happen
						// before setCurrentItem below.
						initHomeViewPagerListener();
						isInitData = true;
					}
					setButtonBackGround(selected);
					viewPager_Home.setCurrentItem(selected);
				}
			}
			
		};
		
		
	}
	
	protected void initHomeViewPagerListener(){
		viewPager_Home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
			@Override
			public void onPageSelected(int index) {
				// The cast needs every fragment in fragList_home to be a FragmentSociax.
				fragment_current = (FragmentSociax) fragList_home.get(index);
				// Page 0 checks the recommend button and page 1 the follow button, and the two
				// text colours swap to match.
				switch (index) {
				case 0:
					setButtonBackGround(SELECTED_TUIJIAN);
					rb_tuijian.setTextColor(getResources().getColor(R.color.title_background));
					rb_guanzhu.setTextColor(getResources().getColor(R.color.title_graybg));
					break;
				case 1:
					setButtonBackGround(SELECTED_GUANZHU);
					rb_tuijian.setTextColor(getResources().getColor(R.color.title_graybg));
					rb_guanzhu.setTextColor(getResources().getColor(R.color.title_background));
					break;
				}
			}
	
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
	
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
	
			}
		});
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
		return null;
	}
	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_channel;
		
	}
	
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	/**
	 * Any value other than the two tab codes leaves both buttons unchanged.
	 */
	private void setButtonBackGround(int selected){
		switch (selected) {
		case SELECTED_TUIJIAN:	
			rb_tuijian.setChecked(true);
			rb_guanzhu.setChecked(false);
			break;
		case SELECTED_GUANZHU:	
			rb_tuijian.setChecked(false);
			rb_guanzhu.setChecked(true);
			break;
		}
	}
	@Override
	public void refreshHeader() {
		fragment_current.getAdapter().doRefreshHeader();
	}
	
	@Override
	public void refreshFooter() {
		fragment_current.getAdapter().doRefreshFooter();
	}
}
