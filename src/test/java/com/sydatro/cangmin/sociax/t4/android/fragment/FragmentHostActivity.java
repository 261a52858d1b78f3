/*
 * A bare activity the tests put one fragment into. It uses the activity_common layout, whose
 * ll_content holds the fragment, shows no custom title, and carries the extras on the intent it
 * opens with.
 */
package com.sydatro.cangmin.sociax.t4.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;

/**
 * A screen for the tests of the other version's fragments that no screen of the app hosts: an empty
 * ll_content that the test puts the fragment in, with the intent extras the fragment reads.
 */
public class FragmentHostActivity extends ThinksnsAbscractActivity {

	/** Opens the host from an intent with extras, shows fragment in it and lays it out. */
	public static FragmentHostActivity host(Fragment fragment, Bundle extras) {
		// The extras go on the intent the host opens with; a null Bundle means no extras.
		FragmentHostActivity activity = TestSupport.open(FragmentHostActivity.class, extras);
		// The fragment is added only after the host is open. The layout lets its views exist when
		// host() returns.
		activity.getSupportFragmentManager().beginTransaction().add(R.id.ll_content, fragment).commit();
		TestSupport.layout(activity);
		return activity;
	}

	@Override
	public String getTitleCenter() {
		return "";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// No custom title, so the layout's content is all that shows.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common;
	}
}
