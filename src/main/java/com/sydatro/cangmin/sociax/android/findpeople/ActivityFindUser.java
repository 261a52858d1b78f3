/*
 * Lets the user search for people by a typed keyword. initView puts a FragmentSearchPeopleByKey
 * into ll_content and opens the soft keyboard after a delay. The keyboard's send or Enter action,
 * or a tap on tv_search, reads the text and hands it to that fragment's adapter, which loads the
 * first page of results. Header and footer refreshes are forwarded to the same adapter.
 */
package com.sydatro.cangmin.sociax.android.findpeople;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchPeopleByKey;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSearchPeopleByKey;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityFindUser extends ThinksnsAbscractActivity {
	EditText ed_input;
	String key_search;
	String title = "搜索";
	private TextView tv_search;
	private FragmentSociax fragmentpeople;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();	
	}

	private void initView() {
		ed_input = (EditText) findViewById(R.id.ed_key);
		tv_search = (TextView) findViewById(R.id.tv_search);
		Timer timer = new Timer();
		// The task runs once, 998 ms later, on the Timer's own thread rather than the UI thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				SociaxUIUtils.showSoftKeyborad(ActivityFindUser.this, ed_input);
			}
		}, 998);
		// The null check keeps an existing fragment if initView runs again.
		if (fragmentpeople == null) {
			fragmentpeople = new FragmentSearchPeopleByKey();
		}
		fragmentTransaction.replace(R.id.ll_content, fragmentpeople);
		fragmentTransaction.commit();
	}

	private void initListener() {
		ed_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Fires on the IME send action or an Enter key event; event can be null for IME
				// actions, hence the check. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ed_input.getWindowToken(), 0);
					searchPeople();
					ret = true;
				}
				return ret;
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchPeople();
			}
		});
	}

	/**
	 * The trimmed text is passed on even when empty. The casts require the fragment's adapter to
	 * be an AdapterSearchPeopleByKey. A tap on tv_search does not hide the keyboard, unlike the
	 * editor action.
	 */
	private void searchPeople() {
		key_search = ed_input.getText().toString().trim();
		((AdapterSearchPeopleByKey) fragmentpeople.getAdapter())
				.setKey(key_search);
		((AdapterSearchPeopleByKey) fragmentpeople.getAdapter()).loadInitData();
	}

	@Override
	public String getTitleCenter() {
		return title;
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_find_user;
	}

	@Override
	public void refreshHeader() {
		// No null check here: fragmentpeople is set in initView during onCreate.
		fragmentpeople.getAdapter().doRefreshHeader();
	}

	@Override
	public void refreshFooter() {
		fragmentpeople.getAdapter().doRefreshFooter();
	}
}
