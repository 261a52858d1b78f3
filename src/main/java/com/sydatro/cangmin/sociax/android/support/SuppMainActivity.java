/*
 * Shows a searchable list of support questions and links to the category screen. onCreate binds
 * views in initView, creates a QuestionAdapter over an empty ListData, attaches it to the
 * QuestionList and starts the first load. The search button and the Enter key in the search box
 * then send trimmed queries to that same adapter. The right title button opens SuppCateActivity
 * and the left one closes this screen. The activity also implements the key and checked-change
 * listener interfaces, but both of those methods do nothing.
 */
package com.sydatro.cangmin.sociax.android.support;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.QuestionAdapter;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.EditCancel;
import com.sydatro.cangmin.sociax.component.QuestionList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

public class SuppMainActivity extends ThinksnsAbscractActivity implements OnKeyListener,
		OnCheckedChangeListener{

	private QuestionList questionList;
	private Button rightBtn;
	private QuestionAdapter qAdapter;
	private ListData dataList;
	private EditCancel searchView;
	private Button searchBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		// initView must come first because it looks up questionList, which the adapter is attached
		// to right after.
		initView();
		dataList = new ListData();
		qAdapter = new QuestionAdapter(this, dataList);
		// The adapter is attached with the current time in milliseconds and this activity, and
		// loadInitData is called only once the list holds the adapter.
		questionList.setAdapter(qAdapter, System.currentTimeMillis(), this);
		qAdapter.loadInitData();
		
		searchBtn.setOnClickListener(new SearchBtnOnClick());
		
		// 触发enter搜索事件
		searchView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event) {
				// Enter or the envelope key starts a search, and every other key is ignored here.
				if (event != null && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ENVELOPE)) {
					// Acting only on ACTION_UP with zero repeats gives one search per press, not
					// one each for key-down, key-up and auto-repeat.
					if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
						String key = searchView.getText().toString().trim();
						if (key.length() <= 0) {
							Toast.makeText(getApplicationContext(), R.string.input_key, Toast.LENGTH_SHORT).show();
						} else {
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager)getSystemService(
								Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0); 
							qAdapter.doSearchNew(key);
						}
					}
				}
				
				// Returning false keeps the event unconsumed, so the edit box still handles the
				// key itself.
				return false;
			}
		});
		
		
	}
	
	private void initView()
	{
		TextView topTitle = (TextView) findViewById(R.id.hot_ques_title_name);
		topTitle.setText(R.string.hot_supp_tit);
		
		questionList = (QuestionList)findViewById(R.id.hot_question_list);
		
		ImageButton lefBtn = (ImageButton)findViewById(R.id.hot_ques_left_img);
		// The support_main layout must hold a Button under this id, or this cast throws
		// ClassCastException.
		rightBtn = (Button)findViewById(R.id.hot_ques_right_img);
		// The right button is given a background and the category label, which makes it the way
		// into the category list.
		rightBtn.setBackgroundResource(R.drawable.ques_right_bg);
		rightBtn.setText(R.string.hot_supp_cate);
		searchView = (EditCancel) findViewById(R.id.ques_search_iv); 
		searchBtn = (Button)findViewById(R.id.go_for_search); 
		
		lefBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();
			}
		});
		
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick( View v) {
				// The category screen is started without finishing this one, so going back returns
				// here.
				Intent intent = new Intent(SuppMainActivity.this, SuppCateActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.support_main;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
	}

	@Override
	public boolean onKey( View v,  int keyCode,  KeyEvent event) {
		// This activity-level key callback consumes no key, while the search box uses its own
		// anonymous listener set in onCreate.
		return false;
	}
	
	@Override
	public ListenerOnTouchList getListView() {
		return questionList;
	}
	
	@Override
	public View getOtherView() {
		return searchView;
	}
	
	@Override
	public Resources getResources() {
		// This only delegates to the base implementation.
		return super.getResources();
	}
	
	@Override
	public String getTitleCenter() {
		// The center title comes from the same string resource that initView puts in the title
		// bar.
		return getString(R.string.hot_supp_tit);
	}
	
	/**
	 * This is the button path of the search, with the same trim, empty check and keyboard hiding
	 * as the Enter-key listener, ending in qAdapter.doSearchNew.
	 */
	class SearchBtnOnClick implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			String key = searchView.getText().toString().trim();
			// Whitespace-only text such as "  " trims to length 0 and only shows the input_key
			// toast.
			if (key.length() <= 0) {
				Toast.makeText(getApplicationContext(), R.string.input_key, Toast.LENGTH_SHORT).show();
			} else {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0); 
				qAdapter.doSearchNew(key);
			}
		
		}
		
	}
	
}
