/*
 * Shows a list of users near the device and, on setup, reports the device's stored position to the
 * server. initView reads the latitude and longitude saved in the "location" preferences and passes
 * them to the list adapter. It then starts a background thread that calls saveLocation. The result
 * comes back through LocationHandler on the main thread, which shows a failure toast when the call
 * yields false or nothing. initData later asks the adapter for its first page.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterFindPeopleNearByList;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.ListUser;
import com.sydatro.cangmin.sociax.unit.CMToast;

/**
 * 
 *@Deacription:附近的电约
 */
public class FragmentFindPeopleNearBy extends FragmentSociax {
    
    Thinksns app;
    double lat;
    double lng;
    private Context context;
    protected LocationHandler locHandler;
    protected ModelUser selectUser;
    protected int selectpostion;
    protected ListHandler mHandler;

    
    @Override
    public void initView() {
        listView = (ListUser) findViewById(R.id.listView);
        
        list = new ListData<SociaxItem>();
        // Coordinates are stored as floats and widened to double. When no position has been saved,
        // both fall back to 0, and those zeros are what the adapter and the server call receive.
        SharedPreferences slat = getActivity().getSharedPreferences("location",Context.MODE_PRIVATE);
        lat = (double)slat.getFloat("Lat", 0);
        lng = (double)slat.getFloat("Lng", 0);
        
        // The adapter is told whose list this is: the "uid" extra of the hosting activity's
        // intent, or the current user's own uid when the intent carries none.
        adapter = new AdapterFindPeopleNearByList(this,list,
                getActivity().getIntent().getIntExtra("uid",Thinksns.getMy().getUid()),lat,lng);
        listView.setAdapter(adapter);
        mHandler=new ListHandler();
        locHandler = new LocationHandler();
        context = getActivity();
        app = (Thinksns) context.getApplicationContext();
        // Runs last because the background thread reads app, lat, lng and locHandler, which are
        // all set above.
        saveLocationInfoTask();
       
    }
    
    private void saveLocationInfoTask() {
        // With no network the save is skipped and only a toast is shown, so no message reaches
        // LocationHandler in that case.
        if(!((Thinksns) getActivity().getApplicationContext()).isNetWorkOn()){
            CMToast.showToast(getActivity()
                   .getApplicationContext(), 
                   getActivity().getResources().getString(R.string.net_fail));
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = locHandler.obtainMessage();
                    try {
                        // Runs off the main thread. If any of the caught exceptions is thrown, obj
                        // stays null, which LocationHandler treats the same as a false result.
                        message.obj = app.getWeiboApi().saveLocation(lat, lng); 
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
                    // arg1 is set to 1 whether or not the call succeeded, so the handler gets to
                    // report a failure too.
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

    @Override
    public ListenerOnTouchList getListView() {
        return (ListenerOnTouchList) listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_user_list;
    }
    
    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object[] digMsg = null;
            if (msg.obj instanceof Object[]) {
                digMsg = (Object[]) msg.obj;
            }
            int what = msg.what;
        }
      
    }
    
    /**
     *@Deacription:获取地理位置handler
     */
    @SuppressLint("HandlerLeak")
    public class LocationHandler extends Handler {
     
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages tagged 1 by saveLocationInfoTask are acted on. A null obj (after an
            // exception) or false both end in the failure toast, and a true result shows nothing.
            if (msg.arg1 == 1) {
                Boolean obj =(Boolean)msg.obj;
                if (obj == null || !obj) {
                    CMToast.showToast(
                            FragmentFindPeopleNearBy.this.getActivity(),
                            "获取地理位置失败,请稍后再试");                
                }
            }
        }
    }
}
