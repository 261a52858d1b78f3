/*
 * Shows the posts of one topic in a list whose header view and bottom view are shared with the
 * hosting topic activity. The topic name is read from the launching intent in initIntentData and
 * handed to the adapter in initView, so initIntentData has to run first or the adapter gets the
 * empty default. initData then asks the adapter for its first page, and setNeedRefresh only raises
 * the inherited needRefresh flag.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.adapter.AdapterTopicWeiboList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.ListWeibo;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;

public class FragmentTopicWeibo extends FragmentWeiboList {
	private String topic_name = "";

	@Override
	public void initView() {
		listView = (ListWeibo) findViewById(R.id.listView);
		list = new ListData();
		View header = getActivity().getLayoutInflater().inflate(R.layout.header_topic_list, null);
		// The cast requires the host activity to be an ActivityTopicWeibo; its bottom view and the
		// freshly inflated header are both passed to the adapter along with the topic name.
		adapter = new AdapterTopicWeiboList(this, list, topic_name, header, (ThinksnsAbscractActivity)getActivity(),
				((ActivityTopicWeibo) getActivity()).getBottom());
		listView.setAdapter(adapter);

		listView.setDivider(null);
		listView.addHeaderView(header);

		// The handler and the comment bar views go into inherited fields and are not used anywhere
		// else in this class.
		mHandler = new ListHandler();
		rl_comment = (RelativeLayout) findViewById(R.id.ll_send_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send = (Button) findViewById(R.id.btn_send_comment);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initIntentData() {

		// A missing extra leaves topic_name at its empty default, which the next check treats the
		// same as an empty value.
		if(getActivity().getIntent().hasExtra("topic_name")){
			topic_name = getActivity().getIntent().getStringExtra("topic_name");
		}
		// An empty name shows a short load error toast and then calls onDestroy directly from
		// here.
		if(topic_name.equals("")){
			Toast.makeText(getActivity(), "加载错误",Toast.LENGTH_SHORT).show();
			onDestroy();
		}
	}

	@Override
	public void initListener() {

	}


	@Override
	public void initData() {
		adapter.loadInitData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_weibolist_has_loadingview;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setNeedRefresh() {

		this.needRefresh = true;
	}
}
