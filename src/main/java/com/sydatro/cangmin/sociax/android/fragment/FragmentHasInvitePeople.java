/*
 * Lists the phone numbers in the device's contacts and passes them to an invite adapter in its
 * "hasinvited" mode. initView registers ContactLoader with the activity's LoaderManager, and the
 * loader queries phone rows sorted by display name. onLoadFinished turns each row that has a
 * number into a ModelSearchUser, builds and attaches the adapter, then calls initData. Until that
 * first load finishes there is no adapter, so an earlier initData call does nothing.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterInvitePeople;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListUser;
import com.sydatro.cangmin.sociax.unit.CMLog;

public class FragmentHasInvitePeople extends FragmentSociax implements View.OnClickListener {
    
    private LinearLayout ll_invite_to;
    private ContactLoader mMyLoader;
    private TextView tv_select_contants;
    private Context context;
    protected ListHandler mHandler;

    protected ModelUser selectUser;
    protected int selectpostion;
    @Override
    public void initView() {
    	context = getActivity();
        listView = (ListUser) findViewById(R.id.listView);
        listView.setDivider(null);
        loadingView = findLoadingViewById(R.id.loadingview);
        mMyLoader= new ContactLoader();
        // Uses the activity's LoaderManager with id 111. If a loader with that id already exists,
        // it is reused with these callbacks, and data it already holds is delivered again to
        // onLoadFinished.
        getActivity().getLoaderManager().initLoader(111, null, mMyLoader);
        mHandler=new ListHandler();
    }

    @Override
    public void initIntentData() {
    }
    
    @Override
    public void onClick(View view) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Before onLoadFinished has created the adapter this is a no-op; onLoadFinished calls
        // initData itself once the adapter exists.
        if (adapter!=null) {
            adapter.loadInitData();            
        }
    }

    @Override
    public ListenerOnTouchList getListView() {
        return (ListenerOnTouchList) listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hasinvitepeople;
    }
    
	/**
	 * 通讯录数据加载
	 */
	class ContactLoader implements LoaderManager.LoaderCallbacks<Cursor> {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Rows come back in ascending order of display name, compared with the device locale's
			// collation.
			String order = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";
			// The loading view is shown when the query is created and hidden at the end of
			// onLoadFinished.
			loadingView.show(listView);
			CursorLoader cursor = new CursorLoader(getActivity(),
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null, order);
			return cursor;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor phoneCursor) {
			StringBuilder builder = new StringBuilder();
			list = new ListData<SociaxItem>();
			String phoneNumber, contactName;
			if (phoneCursor != null) {
				// A loader can deliver the same cursor more than once, so the position is reset
				// before walking it from the start.
				phoneCursor.moveToPosition(-1);
				while (phoneCursor.moveToNext()) {

					// Spaces are removed before the emptiness check, so a number made only of
					// spaces is skipped, as is a missing number.
					phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					if (phoneNumber != null) {
						phoneNumber = phoneNumber.replaceAll(" ", "");
					}
					contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					if (TextUtils.isEmpty(phoneNumber)) {
						continue;
					}
					// Each kept row becomes a user holding only the cleaned number and the display
					// name. Because the query returns one row per phone number, a contact with two
					// numbers appears twice.
					ModelSearchUser user = new ModelSearchUser();
					build: {
						builder.append("," + phoneNumber);
						user.setPhone(phoneNumber);
						user.setUname(contactName);

						CMLog.v("FragmentFindPeopleByContract--onLoadFinished",
								"list.add+" + user.getUname());
						list.add(user);
					}
				}
			}
			// Every finished load replaces both the list and the adapter. The uid comes from the
			// activity's intent extra and defaults to the current user's uid.
			adapter = new AdapterInvitePeople(FragmentHasInvitePeople.this,
					list, getActivity().getIntent().getIntExtra("uid",
							Thinksns.getMy().getUid()),"hasinvited");
			listView.setAdapter(adapter);
			loadingView.hide(listView);
			initData();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	}
	/**
	 * 联系人查看
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	/**
	 * The index constants follow the column order of PHONES_PROJECTION, so reordering the array
	 * means updating them. onLoadFinished reads only the name and number columns.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/** 号码 */
	private static final int PHONES_NUMBER_INDEX = 1;
	/** 头像ID */
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	/** 联系人的ID */
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	
    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] digMsg = null;
            if (msg.obj instanceof Object[]) {
                digMsg = (Object[]) msg.obj;
            }
            Thinksns app = (Thinksns) getActivity()
                    .getApplicationContext();
            int what = msg.what;
        }
      
    }
    
}
