/*
 * Shows a searchable list of support question categories. onCreate binds the layout views, creates
 * a QuesCateAdapter over an empty ListData, attaches it to the QuesCateList and starts the first
 * load. After that, the search button, the Enter key in the search box and the refresh button all
 * act through that one adapter. The adapter therefore has to exist before any listener can fire.
 */
package com.sydatro.cangmin.sociax.android.support;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.QuesCateAdapter;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.EditCancel;
import com.sydatro.cangmin.sociax.component.QuesCateList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

public class SuppCateActivity extends ThinksnsAbscractActivity  {

	private QuesCateList quesCateList;
	private ImageButton rightBtn;
	private QuesCateAdapter qCateAdapter;
	private ListData dataList;
	private EditCancel searchView;
	private Button searchBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class's no-title variant is used, and the visible title text is set by hand in
		// initView instead.
		super.onCreateNoTitle(savedInstanceState);
		// initView has to run first because it looks up quesCateList, which receives the adapter a
		// few lines below.
		initView();
		dataList = new ListData();
		qCateAdapter = new QuesCateAdapter(this, dataList);
		// The adapter is attached together with the current time in milliseconds and this
		// activity.
		quesCateList.setAdapter(qCateAdapter, System.currentTimeMillis(), this);
		// Loading starts only after the adapter is attached to the list.
		qCateAdapter.loadInitData();
		
		searchBtn.setOnClickListener(new SearchBtnOnClick());
		
		// 触发enter搜索事件
		searchView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event) {
				// Both Enter and the envelope key start a search, and every other key falls
				// through untouched.
				if (event != null && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ENVELOPE)) {
					// Only the release of a first, non-repeated press counts, so one press gives
					// one search rather than one on key-down and another on key-up.
					if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
						String key = searchView.getText().toString().trim();
						// Input that trims to nothing, such as "   ", only shows the input_key
						// toast and sends nothing to the adapter.
						if (key.length() <= 0) {
							Toast.makeText(getApplicationContext(), R.string.input_key, Toast.LENGTH_SHORT).show();
						} else {
							//隐藏软键盘
							InputMethodManager imm = (InputMethodManager)getSystemService(
								Context.INPUT_METHOD_SERVICE);
							// hideSoftInputFromWindow needs the token of the window the keyboard
							// serves, so the search box's token is passed.
							imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0); 
							qCateAdapter.doSearchNew(key);
						}
					}
				}
				
				// Returning false leaves the event unconsumed, so the edit box still applies its
				// own handling of the key.
				return false;
			}
		});

		// 返回
		findViewById(R.id.hot_ques_left_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();
			}
		});
		
		//刷新
		findViewById(R.id.hot_ques_right_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
				// The refresh button reloads through doUpdataList and leaves the search text as it
				// is.
				qCateAdapter.doUpdataList();
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.support_cate;
	}
	
	private void initView()
	{
		TextView topTitle = (TextView) findViewById(R.id.hot_ques_title_name);
		topTitle.setText(R.string.hot_supp_cate);
		
		quesCateList = (QuesCateList)findViewById(R.id.hot_ques_cate_list);
		
		rightBtn = (ImageButton)findViewById(R.id.hot_ques_right_img);
		
		searchView = (EditCancel)findViewById(R.id.ques_search_iv); 
		searchBtn = (Button)findViewById(R.id.go_for_search); 
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return quesCateList;
	}

	@Override
	public View getOtherView() {
		return searchView;
	}
	
	@Override
	public String getTitleCenter() {
		return null;
	}
	
	/**
	 * This is the button version of the Enter-key search, with the same trim, the same empty check
	 * and the same keyboard hiding before doSearchNew.
	 */
	class SearchBtnOnClick implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			String key = searchView.getText().toString().trim();
			if (key.length() <= 0) {
				Toast.makeText(getApplicationContext(), R.string.input_key, Toast.LENGTH_SHORT).show();
			} else {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0); 
				qCateAdapter.doSearchNew(key);
			}
		
		}
		
	}
}
