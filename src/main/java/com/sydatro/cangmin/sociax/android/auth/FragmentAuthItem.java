/*
 * Shows a list of AdapterInstRecommend rows in the fg_list view, limited to one category whose id
 * comes from the "id" fragment argument. onCreate reads that id, and initView later builds the
 * list data and adapter, gives the adapter the id and starts the first load. Header and footer
 * refreshes go through to the adapter once it exists.
 */
package com.sydatro.cangmin.sociax.android.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.adapter.AdapterInstRecommend;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.component.ListCommon;

public class FragmentAuthItem extends FragmentSociax
{
	private static final String TAG = "FragmentAuthItem";
	private Activity activity;
	private String cateid;

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Bundle bundle = getArguments();
		// With no arguments, or no "id" key, cateid is read as an empty string.
		cateid = bundle != null ? bundle.getString("id") : "";
		initData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void initData()
	{

	}

	@Override
	public void initView()
	{
		// This runs after onCreate, so cateid is already set when the adapter is built here.
		listView = (ListCommon) findViewById(R.id.fg_list);
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(true);
		list = new ListData<>();
		// The category must be set on the adapter before loadInitData is called below, so that the
		// first load uses it.
		adapter = new AdapterInstRecommend(this, list);
		((AdapterInstRecommend)adapter).setCateid(cateid);

		listView.setAdapter(adapter);
		adapter.loadInitData();
	}

	@Override
	public void initIntentData()
	{

	}

	@Override
	public void initListener()
	{

	}

	@Override
	public void doRefreshHeader()
	{
		// The adapter only exists after initView, so refreshes before that are ignored.
		if (adapter != null)
			adapter.doRefreshHeader();

	}

	@Override
	public void doRefreshFooter()
	{
		if (adapter != null)
			adapter.doRefreshFooter();
	}

	public AdapterInstRecommend getFragmentAdapter()
	{
		// Returns null until initView has created the adapter; callers must handle that case.
		if (adapter != null)
			return (AdapterInstRecommend) adapter;
		return null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void initCityChannel()
	{
	}

	private void initNotify()
	{
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_auth_item;
	}

	@Override
	public ListenerOnTouchList getListView()
	{
		// Returns the same ListCommon that initView looked up, which is null before initView runs.
		return listView;
	}
}
