/*
 * Hosts one FragmentAuth in the ll_content container of the activity_institution layout, under a
 * title with a back icon and the centre text "机构". onCreate creates the fragment and adds it only
 * if it is not already added, visible or being removed. Header and footer refresh requests from
 * the base activity are passed on to that fragment.
 */
package com.sydatro.cangmin.sociax.android.auth;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

public class ActivityInstitution extends ThinksnsAbscractActivity
{
	private FragmentAuth fgAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initData();
		if (fgAuth == null)
			fgAuth = new FragmentAuth();
		// Checking the fragment's state first means a replace transaction is only committed for a
		// fragment that is not yet attached or on its way out.
		if (!fgAuth.isAdded() && !fgAuth.isVisible() && !fgAuth.isRemoving())
			fragmentManager.beginTransaction()
					.replace(R.id.ll_content, fgAuth)
					.commit();
	}

	private void initData()
	{

	}

	private void initView()
	{

	}

	@Override
	public String getTitleCenter()
	{
		return "机构";
	}

	@Override
	protected CustomTitle setCustomTitle()
	{
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_institution;
	}

	@Override
	public void refreshHeader()
	{
		// fgAuth is only set in onCreate, so a refresh arriving before then is ignored.
		if (fgAuth != null)
		{
			fgAuth.doRefreshHeader();
		}
	}

	@Override
	public void refreshFooter()
	{
		if (fgAuth != null)
		{
			fgAuth.doRefreshFooter();
		}

	}
}
