/*
 * Holds the state that every list fragment shares: the application, the kept root view, the list
 * with its items and adapter, and the uid the screen is about. onCreate reads the uid before any
 * view exists. onCreateView runs the subclass's init steps only on its first call and after that
 * returns the same view, so each step runs once per fragment instance. The hosting activity's
 * refresh calls reach the adapter through doRefreshHeader and doRefreshFooter.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.CMLog;

/**
 * Base of the list fragments. The view of getLayoutId() is made once and kept; when it is made,
 * initIntentData, initView, initListener and initData run in that order, so initView builds the
 * list and its adapter before initData loads it.
 */
public abstract class FragmentSociax extends Fragment {
	private static final String TAG = "FragmentSociax";

	protected Thinksns app;
	protected LayoutInflater inflater;
	/**
	 * The root view, kept over the fragment's detach and attach.
	 */
	protected View view;
	protected ListSociax listView;
	/**
	 * The items, shared with the adapter. Raw, as the lists hold several item types.
	 */
	@SuppressWarnings("rawtypes")
	protected ListData list;
	protected AdapterSociaxList adapter;
	protected LoadingView loadingView;
	/**
	 * The user the screen is about: the intent's "uid", else the logged-in user.
	 */
	protected int uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object is cast to Thinksns, so the app must run with that Application
		// class.
		app = (Thinksns) getActivity().getApplicationContext();
		ModelUser my = Thinksns.getMy();
		// Example: an intent with uid 42 gives 42; without the extra it is the logged-in user's
		// uid, and 0 when nobody is logged in.
		uid = getActivity().getIntent().getIntExtra("uid",
				my == null ? 0 : my.getUid());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		if (view == null) {
			// attachToRoot is false because the container adds the returned view itself.
			view = inflater.inflate(getLayoutId(), container, false);
			try {
				initIntentData();
			} catch (Exception e) {
				// The activity is finished, but initView, initListener and initData still run
				// during this call.
				finishByErr("init intentData excetion");
				e.printStackTrace();
			}
			initView();
			initListener();
			initData();
		} else {
			// A view still in its old parent cannot be added to the new one.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	public abstract int getLayoutId();

	/**
	 * @return the list that pulls down to refresh, null when there is none
	 */
	public abstract ListenerOnTouchList getListView();

	public abstract void initIntentData();

	public abstract void initView();

	public abstract void initListener();

	public abstract void initData();

	/**
	 * A hook for fragments that show a user; nothing by default.
	 */
	public void initFragmentUser() {
	}

	public AdapterSociaxList getAdapter() {
		return adapter;
	}

	/**
	 * Does nothing until initView has set the adapter; doRefreshFooter behaves the same way.
	 */
	public void doRefreshHeader() {
		if (adapter != null) {
			adapter.doRefreshHeader();
		}
	}

	public void doRefreshFooter() {
		if (adapter != null) {
			adapter.doRefreshFooter();
		}
	}

	public View findViewById(int id) {
		// Searches the kept root view, so it works only from the init steps in onCreateView
		// onward; before that, view is null.
		return view.findViewById(id);
	}

	public LoadingView findLoadingViewById(int id) {
		return (LoadingView) findViewById(id);
	}

	/**
	 * Closes the screen when the fragment cannot work, e.g. without the intent data it needs.
	 */
	public void finishByErr(String err) {
		CMLog.e(TAG, getClass().getSimpleName() + " " + err);
		getActivity().finish();
	}
}
