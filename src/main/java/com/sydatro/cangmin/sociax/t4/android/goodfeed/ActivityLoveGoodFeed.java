/*
 * Shows a fragment of feed entries and, on submit, follows the users of every entry whose
 * islovefollowing flag is set in a single batch request. The request runs on a plain background
 * thread and posts its result to LoveGoodFeedHandler, which runs on the main thread. That handler
 * opens the home screen on success and shows a network-failure toast otherwise. When the list is
 * null or no entry is flagged, the activity finishes at once with RESULT_OK and sends no request.
 */
package com.sydatro.cangmin.sociax.t4.android.goodfeed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.t4.android.ActivityHome;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentLoveGoodFeed;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ActivityLoveGoodFeed extends ThinksnsAbscractActivity {

	private Button btn_submit;
	/**
	 * Created in initView on the main thread, so handleMessage runs there and may touch views even
	 * though the worker thread sends the message.
	 */
	private LoveGoodFeedHandler handler;
	FragmentLoveGoodFeed fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}
	
	private void initView(){
		btn_submit = (Button) findViewById(R.id.btn_submit);
		handler = new LoveGoodFeedHandler();
		loadingDialog = new LoadingDialog(this,"请稍后...");
		
		// On first creation the field is null; the fragment is added to ll_content through the
		// inherited transaction and committed.
		if(fragment ==null){
			fragment = new FragmentLoveGoodFeed();
		}
		fragmentTransaction.add(R.id.ll_content, fragment);
		fragmentTransaction.commit();
	}
	
	public void initListener(){
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the button and showing the loading dialog blocks repeat submits; each
				// outcome below turns the button back on.
				btn_submit.setClickable(false);
				loadingDialog.showLoading();//显示加载框
				
				ListData<SociaxItem> refreshlist =  fragment.getRefreshList();
				List<String> uidarr = new ArrayList<String>();
				
				if(refreshlist!=null){
					for(int i=0;i<refreshlist.size();i++){
						// The cast requires every item in the refresh list to be a ModelWeibo.
						ModelWeibo mdlweibo = (ModelWeibo) refreshlist.get(i);
						if(mdlweibo.islovefollowing){
							uidarr.add(String.valueOf(mdlweibo.getUid()));
						}
					}
					
					// Example: with three entries of which only the second is flagged, uidarr
					// holds that one uid and one request is sent; with none flagged the screen
					// closes without a request.
					if(uidarr.size()>0){
						getAKeyFollowTask(uidarr);
					}else{
						loadingDialog.hideLoading();
						btn_submit.setClickable(true);
						setResult(RESULT_OK);
						finish();
						return;
					}
				}else{
					loadingDialog.hideLoading();
					btn_submit.setClickable(true);
					setResult(RESULT_OK);
					finish();
					return;
				}
				
			}
		});
	}
	
	
	@Override
	public String getTitleCenter() {
	    return "与我有缘的人";
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
	    return new LeftAndRightTitle(R.drawable.img_back, this);
	}
	@Override
	protected int getLayoutId() {
	    return R.layout.activity_love_good_feed;
	}
	
	
	//联系人批量关注
	public void getAKeyFollowTask( final List<String> uidarr) {
		// The network check runs before a thread is started, so when offline no thread is created
		// and the UI is restored at once.
		if (!((Thinksns) getApplicationContext()).isNetWorkOn()) {
			CMToast.showToast(ActivityLoveGoodFeed.this, R.string.net_fail);
			loadingDialog.hideLoading();
			btn_submit.setClickable(true);
		} else {
			new Thread(){
				@Override
				public void run() {
					
					Message message = handler.obtainMessage();
					Thinksns app = (Thinksns) getApplicationContext();
					try{
						// If any listed exception is caught, message.obj stays null, and the
						// handler reports that as a network failure.
						message.obj = app.getWeiboApi().aKeyFollow(uidarr);
					}catch(VerifyErrorException e){
						e.printStackTrace();
					}catch(ApiException e){
						e.printStackTrace();
					}catch(ListAreEmptyException e){
						e.printStackTrace();
					}catch(DataInvalidException e){
						e.printStackTrace();
					}catch(ExceptionIllegalParameter e){
						e.printStackTrace();
					}
					
					// arg1 = 1 marks a follow result; the message is sent whether the call
					// succeeded or failed.
					message.arg1 = 1;
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	
	private class LoveGoodFeedHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.arg1 == 1){
				btn_submit.setClickable(true);
				if(msg.obj==null){
					CMToast.showToast(ActivityLoveGoodFeed.this, R.string.net_fail);
				}else{
					
					// A non-null obj is the Boolean returned by aKeyFollow.
					boolean status  = (Boolean) msg.obj;
					if(!status){
						CMToast.showToast(ActivityLoveGoodFeed.this, R.string.net_fail);
					}else{
						//跳转到Home首页
						Intent intent = new Intent(ActivityLoveGoodFeed.this,ActivityHome.class);
						ActivityLoveGoodFeed.this.startActivity(intent);
						ActivityLoveGoodFeed.this.finish();
					}
				}
			}
			// Runs for every message, so the dialog is hidden on success and on failure alike.
			loadingDialog.hideLoading();
		}
		
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 187 with RESULT_OK leads to the home screen; any other result just
		// falls through to the superclass.
		if(requestCode == 187 && resultCode == RESULT_OK){
			Intent intent = new Intent(this,ActivityHome.class);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
}
