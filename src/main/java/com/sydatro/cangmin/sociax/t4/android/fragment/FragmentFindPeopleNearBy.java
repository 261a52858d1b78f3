/*
 * Lists users near the last stored location and pushes that location to the server when the list
 * is set up. initView reads latitude and longitude from the "location" preferences, builds an
 * AdapterFindPeopleNearByList with them, and starts a background upload through the weibo API. The
 * upload result travels as a message to LocationHandler, which shows a toast when the upload
 * failed. initData then starts the adapter's first load.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.modle.User;
import com.sydatro.cangmin.sociax.t4.adapter.AdapterFindPeopleNearByList;
import com.sydatro.cangmin.sociax.t4.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.component.ListUser;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;

public class FragmentFindPeopleNearBy extends FragmentSociax
{
    protected ListHandler mHandler;
    protected LocationHandler locHandler;
	protected User selectUser;
    protected int selectpostion;
	private Context context;
	Thinksns app;

	double lat;
	double lng;

	@Override
	public void initView() {
		listView = (ListUser) findViewById(R.id.listView);
		list = new ListData<>();
		SharedPreferences settings = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
		// Both values are stored as floats and widened to double here. With nothing stored, both
		// default to 0, and that value still goes to the adapter and to the upload.
		lat = settings.getFloat("Lat",0);
		lng = settings.getFloat("Lng",0);
		
		adapter = new AdapterFindPeopleNearByList(this,list,getActivity().getIntent().getIntExtra("uid", Thinksns.getMy().getUid()),lat,lng);
		listView.setAdapter(adapter);
	    mHandler = new ListHandler();
	    // locHandler must exist before saveLocationInfoTask starts its thread, because that thread
	    // calls locHandler.obtainMessage.
	    locHandler = new LocationHandler();
	    context = getActivity();
		app = (Thinksns) context.getApplicationContext();
		saveLocationInfoTask();  //先更新下用户的地理位置信息
	}
	private void saveLocationInfoTask() {
		Thinksns app = ((Thinksns) getActivity().getApplicationContext());
		// With no network, only a toast is shown and no message is sent, so LocationHandler never
		// runs for this attempt.
		if (!app.isNetWorkOn()) {
			CMToast.showToast(
					getActivity().getApplicationContext(),
					getActivity().getResources().getString(
							R.string.net_fail));
			return;
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = locHandler.obtainMessage();
					try {
						// If one of the caught exceptions is thrown, message.obj stays null, and
						// LocationHandler treats that as a failure. arg1 is set to 1 either way,
						// so every finished attempt is reported.
						message.obj =  app.getWeiboApi().saveLocation(lat, lng);
						
					} catch (VerifyErrorException e) {
						e.printStackTrace();
					} catch (ApiException e) {
						e.printStackTrace();
					} catch (ListAreEmptyException e) {
						e.printStackTrace();
					} catch (DataInvalidException e) {
						e.printStackTrace();
					} catch (ExceptionIllegalParameter e) {
						e.printStackTrace();
					}
					message.arg1 = 1;
					locHandler.sendMessage(message);
				}
			}).start();
		}
		
	}
	@Override
	public void initIntentData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		adapter.loadInitData();
	}

    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            if (msg.obj instanceof Object[]) {
                Object[] obj = (Object[]) msg.obj;
            }
            int what = msg.what;
        }

    };
    
    @SuppressLint("HandlerLeak")
    public class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            // Only messages with arg1 equal to 1 are upload results, and their obj is read as the
            // Boolean the API returned.
            if (msg.arg1 == 1) {
                Boolean status = (Boolean) msg.obj ;
                // 请求出错时没有结果，也按失败处理
                if(status == null || !status){
                	CMToast.showToast(getActivity(), "获取地理位置失败,请稍后再试");
                }
               
            }
        }

    };

	@Override
	public ListenerOnTouchList getListView() {
		return listView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_user_list;
	}
}
