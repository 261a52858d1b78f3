/*
 * Each adapter starts its own Worker thread in the constructor, named after the concrete class.
 * Every load is a ListTask posted to that thread's handler, so the loads of one adapter run one at
 * a time, in the order they were posted. A task calls the subclass's refresh method off the UI
 * thread, then posts back to the main looper. There finish runs first, then the matching list
 * method, which changes list, sets the footer and toasts. Because the changes to list made by
 * these tasks all happen on the UI thread, they never overlap with getView.
 */
package com.sydatro.cangmin.sociax.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.Worker;

/**
 * Base of the list adapters. A subclass says where its pages come from (refreshNew for the first
 * page, refreshHeader on pull-down, refreshFooter for the next page); the requests run on the
 * adapter's worker thread and their results are put into the list on the UI thread through
 * changeListData, addHeader and addFooter.
 */
public abstract class AdapterSociaxList extends BaseAdapter {
	private static final String TAG = "AdapterSociaxList";
	/**
	 * Items in a full page. A shorter page is the last one, so the "more" footer is hidden.
	 */
	protected static final int PAGE_COUNT = 20;

	/**
	 * The screen; the fragment's activity when the adapter belongs to a fragment.
	 */
	protected ThinksnsAbscractActivity context;
	/**
	 * Null when the adapter is built from an activity; getListView and setLoadingView choose the
	 * fragment or the screen by checking it.
	 */
	protected FragmentSociax fragment;
	/**
	 * The caller's own list, cleared and filled in place, so the caller's reference sees every
	 * change.
	 */
	protected ListData<SociaxItem> list;
	protected LayoutInflater inflater;
	protected CangminImageLoader imageLoader;
	protected HolderSociax holder;
	/**
	 * One worker for each adapter; it also gives access to the app, which the API getters use.
	 */
	protected Worker thread;
	protected LoadingView loadingView;
	/**
	 * True while the list flings; rows then load images from the cache only.
	 */
	protected boolean mBusy = false;
	/**
	 * Suppresses the refresh toasts.
	 */
	public boolean isHideFootToast = false;
	/**
	 * Set once a load has brought items.
	 */
	public boolean hasRefreshFootData = false;
	/**
	 * The item count after the last load that brought items.
	 */
	protected int lastNum = 0;
	/**
	 * The spinning image of the list's footer while a next page loads; the list sets it before
	 * doRefreshFooter.
	 */
	public View animView;
	/**
	 * True only after the last page that was delivered was full.
	 */
	private boolean showFooter = false;

	private Handler workHandler;
	private Handler uiHandler;

	public AdapterSociaxList(FragmentSociax fragment, ListData<SociaxItem> list) {
		// The fragment must already be attached to a ThinksnsAbscractActivity, because its
		// activity becomes context.
		this((ThinksnsAbscractActivity) fragment.getActivity(), list);
		this.fragment = fragment;
	}

	public AdapterSociaxList(ThinksnsAbscractActivity context,
			ListData<SociaxItem> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		Thinksns app = (Thinksns) context.getApplicationContext();
		imageLoader = app.getImageLoader();
		// The worker's looper backs workHandler, so every ListTask runs on this thread.
		thread = new Worker(app, getClass().getSimpleName());
		workHandler = new Handler(thread.getLooper());
		// Bound to the main looper whatever thread builds the adapter, so results always reach the
		// UI thread.
		uiHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * The first page, for a new or reloaded list.
	 */
	public abstract ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException;

	/**
	 * The items for a pull-down, given the first item shown.
	 */
	public abstract ListData<SociaxItem> refreshHeader(SociaxItem first)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException;

	/**
	 * The next page, given the last item shown.
	 */
	public abstract ListData<SociaxItem> refreshFooter(SociaxItem last)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException;

	/**
	 * @return where the next page starts, as the list's API counts it
	 */
	public abstract int getMaxid();

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public SociaxItem getFirst() {
		// Both return null on an empty list, and doRefreshHeader and doRefreshFooter then pass
		// that null on to the subclass.
		return list.size() > 0 ? list.get(0) : null;
	}

	public SociaxItem getLast() {
		return list.size() > 0 ? list.get(list.size() - 1) : null;
	}

	/**
	 * The weibo API, for the weibo and comment lists.
	 */
	protected Api.WeiboApi getApiWeibo() {
		return thread.getApp().getWeiboApi();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * @return the fragment's list, or the screen's when the adapter has no fragment
	 */
	public ListenerOnTouchList getListView() {
		if (fragment != null) {
			return fragment.getListView();
		}
		return context.getListView();
	}

	/**
	 * Finds the LoadingView of the fragment's layout, or of the screen's.
	 */
	public void setLoadingView() {
		if (fragment != null) {
			loadingView = (LoadingView) fragment.findViewById(LoadingView.ID);
		} else {
			loadingView = (LoadingView) context.findViewById(LoadingView.ID);
		}
	}

	/**
	 * First load: the loading view covers the list (and the screen's other view) until the first
	 * page is in.
	 */
	public void loadInitData() {
		setLoadingView();
		if (loadingView != null) {
			// The list view is passed as a View, so the listener type must be a View subclass.
			loadingView.show((View) getListView());
			if (context.getOtherView() != null) {
				loadingView.show(context.getOtherView());
			}
		}
		refreshNewSociaxList();
	}

	/**
	 * Loads the first page into the list through addHeader (where the subclasses build their rows
	 * and headers), then hides the loading view.
	 */
	public void refreshNewSociaxList() {
		workHandler.post(new ListTask() {
			@Override
			ListData<SociaxItem> load() throws VerifyErrorException,
					ApiException, ListAreEmptyException, DataInvalidException {
				// PAGE_COUNT is passed even though a subclass may ignore it and choose its own
				// page size.
				return refreshNew(PAGE_COUNT);
			}

			@Override
			void finish() {
				hideLoadingView();
			}

			@Override
			void onResult(ListData<SociaxItem> data) {
				// The first page goes through addHeader, which replaces list and toasts success or
				// error; a null result leaves the list as it is.
				addHeader(data);
			}
		});
	}

	/**
	 * Loads the first page again and puts it in place of the list.
	 */
	public void doUpdataList() {
		workHandler.post(new ListTask() {
			@Override
			ListData<SociaxItem> load() throws VerifyErrorException,
					ApiException, ListAreEmptyException, DataInvalidException {
				return refreshNew(PAGE_COUNT);
			}

			@Override
			void onResult(ListData<SociaxItem> data) {
				// Unlike addHeader, a non-null empty page clears the list, and the empty list then
				// brings the error toast.
				changeListData(data);
			}
		});
	}

	/**
	 * Pull-down: loads the newest items, then closes the list's header.
	 */
	public void doRefreshHeader() {
		// first is read on the calling thread before posting, so the worker never reads list.
		final SociaxItem first = getFirst();
		workHandler.post(new ListTask() {
			@Override
			ListData<SociaxItem> load() throws VerifyErrorException,
					ApiException, ListAreEmptyException, DataInvalidException {
				return refreshHeader(first);
			}

			@Override
			void finish() {
				if (getListView() != null) {
					getListView().headerHiden();
				}
			}

			@Override
			void onResult(ListData<SociaxItem> data) {
				addHeader(data);
			}
		});
	}

	/**
	 * "More": loads the next page after the last item, then stops the footer's spinner.
	 */
	public void doRefreshFooter() {
		// last is read before posting, for the same reason as first in doRefreshHeader.
		final SociaxItem last = getLast();
		workHandler.post(new ListTask() {
			@Override
			ListData<SociaxItem> load() throws VerifyErrorException,
					ApiException, ListAreEmptyException, DataInvalidException {
				return refreshFooter(last);
			}

			@Override
			void finish() {
				// The spinner is stopped in finish, so it also stops when the request fails.
				if (animView != null) {
					animView.clearAnimation();
					animView.setVisibility(View.GONE);
				}
				if (getListView() != null) {
					getListView().setFooterNotRefreshing();
				}
			}

			@Override
			void onResult(ListData<SociaxItem> data) {
				addFooter(data);
			}
		});
	}

	/**
	 * Puts a first page in place of the list. A null page (nothing came back) keeps the list.
	 */
	public void changeListData(ListData<SociaxItem> data) {
		// For example, null data keeps the list but still hides the footer; an empty page clears
		// it, and the now empty list brings the error toast.
		if (data != null) {
			list.clear();
			if (data.size() > 0) {
				list.addAll(data);
				hasRefreshFootData = true;
				// lastNum and hasRefreshFootData change only when items came, so an empty answer
				// keeps their earlier values.
				lastNum = list.size();
			}
		}
		setFooterByPage(data);
		if (list.size() == 0 && !isHideFootToast) {
			CMToast.showToast(context.getApplicationContext(),
					R.string.refresh_error);
		}
		notifyDataSetChanged();
	}

	/**
	 * The newest page from a pull-down takes the place of the list.
	 */
	public void addHeader(ListData<SociaxItem> data) {
		if (data == null) {
			return;
		}
		// A non-null empty page also clears the list, and it gets the error toast.
		list.clear();
		list.addAll(data);
		if (data.size() > 0) {
			hasRefreshFootData = true;
			lastNum = list.size();
		}
		setFooterByPage(data);
		if (!isHideFootToast) {
			CMToast.showToast(context.getApplicationContext(),
					data.size() > 0 ? R.string.refresh_success
							: R.string.refresh_error);
		}
		notifyDataSetChanged();
	}

	/**
	 * The next page goes after the list.
	 */
	public void addFooter(ListData<SociaxItem> data) {
		// A null or empty page appends nothing, but setFooterByPage still hides the footer because
		// the page is not full.
		if (data != null && data.size() > 0) {
			list.addAll(data);
			hasRefreshFootData = true;
			lastNum = list.size();
		}
		setFooterByPage(data);
		// The toast depends on the whole list, so an empty later page after earlier items shows no
		// toast.
		if (list.size() == 0 && !isHideFootToast) {
			CMToast.showToast(context.getApplicationContext(),
					R.string.refresh_error);
		}
		notifyDataSetChanged();
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public boolean isShowFooter() {
		return showFooter;
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public void deleteItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Only after a full page can there be a next one, so only then is the "more" footer shown.
	 */
	private void setFooterByPage(ListData<SociaxItem> data) {
		// For example, 20 items show the footer, while 19 items or null hide it.
		boolean full = data != null && data.size() >= PAGE_COUNT;
		ListenerOnTouchList listView = getListView();
		if (listView != null) {
			if (full) {
				listView.showFooterView();
			} else {
				listView.hideFooterView();
			}
		}
		setShowFooter(full);
	}

	private void hideLoadingView() {
		if (loadingView != null) {
			if (getListView() != null) {
				// The list view is passed as a View, as in loadInitData.
				loadingView.hide((View) getListView());
			}
			if (context.getOtherView() != null) {
				loadingView.hide(context.getOtherView());
			}
		}
	}

	/**
	 * One request on the worker thread. finish, then onResult with the loaded items (an empty
	 * answer is an empty list; a toast on a failed request), run on the UI thread.
	 */
	private abstract class ListTask implements Runnable {

		abstract ListData<SociaxItem> load() throws VerifyErrorException,
				ApiException, ListAreEmptyException, DataInvalidException;

		abstract void onResult(ListData<SociaxItem> data);

		void finish() {
		}

		@Override
		public void run() {
			// Defaults to a failed load; only a normal return or ListAreEmptyException sets
			// loaded.
			ListData<SociaxItem> data = null;
			boolean loaded = false;
			try {
				data = load();
				loaded = true;
			} catch (VerifyErrorException e) {
				CMLog.e(TAG, e.toString());
			} catch (ApiException e) {
				CMLog.e(TAG, e.toString());
			} catch (ListAreEmptyException e) {
				// An empty answer counts as success, so onResult still runs with an empty list;
				// the other exceptions are only logged and end in the error toast.
				data = new ListData<SociaxItem>();
				loaded = true;
			} catch (DataInvalidException e) {
				CMLog.e(TAG, e.toString());
			}
			final ListData<SociaxItem> result = data;
			final boolean success = loaded;
			// onResult and finish touch views, so they are posted to the main looper instead of
			// running here.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// finish runs before onResult and whatever the outcome, so the loading view
					// and spinners always stop.
					finish();
					if (success) {
						onResult(result);
					} else if (!isHideFootToast) {
						CMToast.showToast(context.getApplicationContext(),
								R.string.refresh_error);
					}
				}
			});
		}
	}
}
