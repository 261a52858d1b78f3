/*
 * Hosts an auth fragment in the ll_content container under a back-button title bar, and passes the
 * base activity's header and footer refresh calls on to that fragment once it exists.
 */
package com.sydatro.cangmin.sociax.t4.android.auth;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.CustomTitle;
import com.sydatro.cangmin.sociax.component.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;

public class ActivityInstitution extends ThinksnsAbscractActivity {

    private FragmentAuth fgAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // fgAuth starts null, so each new activity instance builds one fragment here; the later
        // checks stop a fragment that is already attached, visible or being removed from being
        // placed again.
        if (fgAuth == null) {
            fgAuth = new FragmentAuth();
        }
        if (!fgAuth.isAdded() && !fgAuth.isVisible() && !fgAuth.isRemoving()) {
            fragmentManager.beginTransaction().replace(R.id.ll_content, fgAuth).commit();
        }
    }

    private void initData() {

    }

    private void initView() {

    }

    @Override
    public String getTitleCenter() {
        return "机构";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_institution;
    }

    @Override
    public void refreshHeader() {
        // Does nothing until onCreate has created the fragment.
        if (fgAuth != null) {
            fgAuth.doRefreshHeader();
        }
    }

    @Override
    public void refreshFooter() {
        if (fgAuth != null) {
            fgAuth.doRefreshFooter();
        }
    }
}
