/*
 * Displays a user's gifts: getLayoutId supplies the layout, initView looks up the views and builds
 * a GiftAdapter backed by list_gift, and initListener makes the send-gift text open ActivityGift.
 * newInstance is the factory that attaches the viewed user to the fragment.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.gift.ActivityGift;
import com.sydatro.cangmin.sociax.android.model.ModelGift;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.v4.android.adapter.GiftAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserInfoGift extends FragmentUserInfo {
	protected static final int GET_GIFT = 0;
	public static LinearLayout head;

	/**
	 * The adapter is given this same list instance, so entries added here are the ones it shows.
	 */
	private List<ModelGift> list_gift = new ArrayList<ModelGift>();
	private GiftAdapter adapter_gift;
	private TextView tv_send_gift,tv_no_gift;
	private Handler handler;

	@Override
	public void initView() {

		tv_send_gift = (TextView) findViewById(R.id.tv_send_gift);
		tv_no_gift = (TextView) findViewById(R.id.tv_no_gift);

		// Being static, head refers to the view of whichever instance ran initView most recently.
		head = (LinearLayout)findViewById(R.id.head);
		handler = new Handler();
		adapter_gift = new GiftAdapter(this.getActivity());
		adapter_gift.setList(list_gift);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

	}
	@Override
	public void initData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.obtainMessage().what=GET_GIFT;
			}
		}).start();
	}
	@Override
	public void initListener(){
		tv_send_gift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts ActivityGift with no extras, so the viewed user is not passed on.
				Intent itt = new Intent(getActivity(), ActivityGift.class);
				getActivity().startActivity(itt);
			}
		});
	};
	
	@Override
	public int getLayoutId(){
		return R.layout.fragment_userinfo_gift;
	}
	public static FragmentUserInfoGift newInstance(ModelUser user) {
		FragmentUserInfoGift f = new FragmentUserInfoGift();
		Bundle bundle = new Bundle();
		// The user is stored as a Serializable under the key "user" in the arguments, which
		// Android keeps when it recreates the fragment.
		bundle.putSerializable("user", user);
		f.setArguments(bundle);
		return f;
	}
}
