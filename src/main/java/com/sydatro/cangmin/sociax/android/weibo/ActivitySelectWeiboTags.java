/*
 * Hosts the tag-selection fragment inside the shared common layout, titled with a back icon and a
 * red "完成" text button. Tapping that button asks the fragment to submit its selection.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSelectWeiboTags;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

public class ActivitySelectWeiboTags extends ThinksnsAbscractActivity {

	ModelUser user = Thinksns.getMy();
	FragmentSelectWeiboTags fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		fragment = new FragmentSelectWeiboTags();
		// fragmentTransaction comes from the base activity; the fragment fills ll_content.
		fragmentTransaction.replace(R.id.ll_content, fragment);
		fragmentTransaction.commit();		
	
	}
	
	@Override
	public String getTitleCenter() {
		return "选择标签";
	}
	
	@Override
	protected CustomTitle setCustomTitle() {
		LeftAndRightTitle titleAndBtn = new LeftAndRightTitle(this, R.drawable.img_back, "完成");
		titleAndBtn.getRightText().setTextColor(
				getResources().getColor(R.color.cl_tx_red_01));
		return titleAndBtn;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}
	
	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doSubmit is called only once the fragment has been created in onCreate.
				if(fragment != null){
					fragment.doSubmit();
				}
			}
		};
	}
}
