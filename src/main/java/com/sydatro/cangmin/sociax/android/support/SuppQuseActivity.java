/*
 * Lists the support questions of one category. onCreate reads the QuesCate passed as the
 * "ques_cate" Serializable extra and uses its name as the title. It then attaches a
 * QuestionAdapter over an empty ListData to the QuestionList and asks it for questions by that
 * category's id. Unlike the main support screen, no search listeners are attached here.
 */
package com.sydatro.cangmin.sociax.android.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.adapter.QuestionAdapter;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.EditCancel;
import com.sydatro.cangmin.sociax.component.QuestionList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.modle.QuesCate;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;

/**
 * 问题列表
 *
 */

public class SuppQuseActivity extends ThinksnsAbscractActivity {

	private QuestionList questionList;
	private ImageButton rightBtn;
	private QuestionAdapter qAdapter;
	private ListData dataList;
	private EditCancel searchView;
	private Button searchBtn;
	private QuesCate quesCate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		Intent intent = getIntent();
		// This must be read before initView, which puts the category name in the title, and an
		// intent without this extra leaves quesCate null so that the first getqCateName call
		// throws NullPointerException.
		quesCate = (QuesCate)intent.getSerializableExtra("ques_cate");
		
		initView();
		dataList = new ListData();
		qAdapter = new QuestionAdapter(this, dataList);
		// The adapter goes onto the list before any data is requested.
		questionList.setAdapter(qAdapter, System.currentTimeMillis(), this);
		
		// The initial contents are requested by this category's id rather than through
		// loadInitData.
		qAdapter.doSearchNewById(quesCate.getqCateId());
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.support_ques;
	}
	
	private void initView()
	{
		TextView topTitle = (TextView) findViewById(R.id.hot_ques_title_name);
		// The title bar shows the category name instead of a fixed string resource.
		topTitle.setText(quesCate.getqCateName());
		
		questionList = (QuestionList)findViewById(R.id.question_list);
		
		ImageButton lefBtn = (ImageButton)findViewById(R.id.hot_ques_left_img);
		rightBtn = (ImageButton)findViewById(R.id.ques_right_img);
		searchView = (EditCancel)findViewById(R.id.ques_search_iv); 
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
			}
		});
		
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
		return null;
	}

	@Override
	public ListenerOnTouchList getListView() {
		return questionList;
	}

	@Override
	public String getTitleCenter() {
		// The center title repeats the category name, read from the quesCate set in onCreate.
		return quesCate.getqCateName();
	}

	@Override
	public View getOtherView() {
		return searchView;
	}

}
