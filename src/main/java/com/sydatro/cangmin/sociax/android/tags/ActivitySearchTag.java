/*
 * Search screen for tags. It shows a FragmentSearchTagByKey below an input field. When the user
 * submits, it passes the trimmed text to that fragment's AdapterSearchTagByKey as the key and
 * reloads its data. Submission can come from the keyboard action or from the search text view, and
 * both paths hide the soft keyboard first. Header and footer refresh requests go to the same
 * adapter.
 */
package com.sydatro.cangmin.sociax.android.tags;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSearchTagByKey;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSearchTagByKey;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ActivitySearchTag extends ThinksnsAbscractActivity {
	private FragmentSociax fragmenttag;
	EditText ed_input;
	private TextView tv_search;
	String title = "搜索";
	String key_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	private void initView() {
		ed_input = (EditText) findViewById(R.id.ed_key);
		tv_search = (TextView) findViewById(R.id.tv_search);

		// The soft keyboard opens about one second after setup, from a Timer task rather than
		// immediately.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// 延时打开软键盘
				SociaxUIUtils.showSoftKeyborad(ActivitySearchTag.this,
						ed_input);
			}
		}, 998);
		if (fragmenttag == null) {
			fragmenttag = new FragmentSearchTagByKey();
		}
		// This uses the fragmentTransaction provided by the base class and commits it here,
		// placing the fragment in the ll_content container of activity_search_tag.
		fragmentTransaction.replace(R.id.ll_content, fragmenttag);
		fragmentTransaction.commit();
	}

	private void initListener() {
		ed_input
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean isCanLogin = false;
						// A submission is recognised when the editor action id is 4 or a key event
						// carries key code 66. For editor actions the event can be null, hence the
						// null check before reading its key code.
						if (actionId == 4
								|| (event != null && event.getKeyCode() == 66)) {
							isCanLogin = true;
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(ed_input
									.getWindowToken(), 0);
							// An empty or all-space input becomes an empty key, which is still set
							// on the adapter and still triggers a reload.
							key_search = ed_input.getText().toString().trim();
							((AdapterSearchTagByKey) fragmenttag.getAdapter())
									.setKey(key_search);
							((AdapterSearchTagByKey) fragmenttag.getAdapter())
							.loadInitData();
						}
						// Only a handled submission returns true and so marks the action as
						// consumed; all other actions fall through to default handling.
						return isCanLogin;
					}
				});
		tv_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed_input
						.getWindowToken(), 0);
				key_search = ed_input.getText().toString().trim();
				((AdapterSearchTagByKey) fragmenttag.getAdapter())
						.setKey(key_search);
				((AdapterSearchTagByKey) fragmenttag.getAdapter())
				.loadInitData();
			}
		});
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
		return R.layout.activity_search_tag;
	}
	@Override
	public void refreshHeader() {
		// Both refresh methods assume that onCreate has already created fragmenttag and that its
		// adapter exists.
		fragmenttag.getAdapter().doRefreshHeader();
	}
	@Override
	public void refreshFooter() {
		fragmenttag.getAdapter().doRefreshFooter();
	}
}
