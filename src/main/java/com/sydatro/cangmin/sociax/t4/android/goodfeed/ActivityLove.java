/*
 * Hosts FragmentLoveGoodFeed and a one-tap follow button for the people shown there. Clicking
 * collects the uid of every post in the fragment's refresh list that is marked islovefollowing,
 * then sends them to aKeyFollow on a background thread while a loading dialog is shown.
 * LoveGoodFeedHandler hides the dialog, shows success or failure, and finishes the activity either
 * way. On success it also clears CardModel.likeWeibolist.
 */
package com.sydatro.cangmin.sociax.t4.android.goodfeed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentLoveGoodFeed;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.CardModel;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;
import com.sydatro.cangmin.sociax.t4.unit.CMToast;
import com.sydatro.cangmin.sociax.t4.unit.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 有缘
 *
 */
public class ActivityLove extends ThinksnsAbscractActivity {
	private ImageButton ib_follow;//一键关注
	private FragmentLoveGoodFeed fg_lovegoodfeed;
	private LoveGoodFeedHandler lovegoodhandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fg_lovegoodfeed == null) {
			fg_lovegoodfeed = new FragmentLoveGoodFeed();
		}
		// Adds the fragment only when it is not already attached, visible or being removed, so a
		// second transaction does not replace it.
		if (!fg_lovegoodfeed.isAdded() && !fg_lovegoodfeed.isVisible()
				&& !fg_lovegoodfeed.isRemoving()) {
			fragmentManager.beginTransaction()
					.replace(R.id.ll_content, fg_lovegoodfeed)
					.commitAllowingStateLoss();
		}
		initView();
		initListener();
	}
	
	private void initListener() {
		ib_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ListData<SociaxItem> refreshlist = fg_lovegoodfeed.getRefreshList();
				final List<String>  uidarr = new ArrayList<String>(); 
				// With no refresh list, the activity finishes with RESULT_OK and sends no follow
				// request.
				if(refreshlist != null)
				{
					for (int i = 0; i < refreshlist.size(); i++) {
						ModelWeibo mdlweibo = (ModelWeibo) refreshlist.get(i);
						if(mdlweibo.islovefollowing)
						{
							uidarr.add(String.valueOf(mdlweibo.getUid()));
						}
					}
					
					// If no post is marked, the user is prompted to pick someone and nothing is
					// sent.
					if(uidarr.size() > 0)
						getAKeyFollowTask(uidarr);
					else
					 CMToast.showToast(ActivityLove.this, "选择有缘的人才可以关注哦");
					
				}
				else
				{
					ActivityLove.this.setResult(RESULT_OK);
					ActivityLove.this.finish();
				}
			}
		});
	}

	private void initView() {
			ib_follow = (ImageButton) findViewById(R.id.ib_follow);
			// Created on the main thread, so the background follow task's reply is handled on the
			// UI thread.
			lovegoodhandler = new LoveGoodFeedHandler();
			loadingDialog = new LoadingDialog(this, "关注中，请稍后....");
	}
	
	@Override
	public String getTitleCenter() {
		return "有缘";
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_love;
	}

	private class LoveGoodFeedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 1 marks the follow reply sent by getAKeyFollowTask.
			if (msg.arg1 == 1) {
				loadingDialog.hideLoading();
				// obj stays null when the API call threw, which is reported as a failed follow.
				if(msg.obj != null)
				{
					boolean status = (Boolean) msg.obj;
					if(status)
					{
						if(CardModel.likeWeibolist != null)
						CardModel.likeWeibolist.clear();
						CMToast.showToast(ActivityLove.this, "关注成功！");
						finish();
					}
					else
					{
						CMToast.showToast(ActivityLove.this, R.string.weiba_follow_fail);
						ActivityLove.this.finish();
					}
				}
				else
				{
					CMToast.showToast(ActivityLove.this, R.string.weiba_follow_fail);
					ActivityLove.this.finish();
				}
			}
		}
	};
	
	
	public void getAKeyFollowTask(final List<String>  uidarr) { // 一键关注的数据
		// Without a network the request is skipped and only a toast is shown.
		if (!(((Thinksns) getApplicationContext()).isNetWorkOn())) {
			CMToast.showToast(this, R.string.net_fail);
		} else {
			loadingDialog.showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = lovegoodhandler
							.obtainMessage();
					Thinksns app = (Thinksns) getApplicationContext();
					try {
						// Each listed exception is only printed, and the message is still sent
						// with a null obj.
						message.obj = app.getWeiboApi().aKeyFollow(uidarr);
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
					lovegoodhandler.sendMessage(message);
				}
			}).start();
		}
	}
}
