/*
 * Shows one of three list screens, picked by the int "type" intent extra: 164 adds
 * FragmentBlogAllList with a search icon on the right, 165 adds FragmentSearchBlog, and 167 adds
 * FragmentBlogMyList. type sets the fragment placed in ll_content, the centre title and the title
 * bar, so it is read before anything else. A missing type finishes the activity. The right button
 * reopens this activity with type 165.
 */
package com.sydatro.cangmin.sociax.t4.android.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentBlogAllList;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentBlogMyList;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSearchBlog;
import com.sydatro.cangmin.sociax.unit.CMLog;

public class ActivityBlogList extends ThinksnsAbscractActivity {
    /**
     * -1 means no type. It stays -1 when the extra is missing, and an extra that equals -1 is
     * treated the same way.
     */
    private int type = -1;

    FragmentSociax fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // type is read before super.onCreate, so it is already set if the base setup asks for the
        // title or title bar. initView uses the inherited fragmentTransaction, so it runs after
        // super.onCreate.
        initIntentData();
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {

    }

    private void initIntentData() {
        if (getIntent().hasExtra("type"))
            type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            CMLog.e("ActivityBlogList-->err", "need intent type_id");
            CMLog.e("ActivityBlogList-->err", "need intent type_id");
            CMLog.e("ActivityBlogList-->err", "need intent type_id");
            // finish() only marks the activity to close; onCreate keeps going, and initView then
            // matches no case.
            finish();
        }
    }

    private void initView() {
        switch (type) {
            case 164:
                fragment = new FragmentBlogAllList();
                break;
            case 165:
                fragment = new FragmentSearchBlog();
                break;
            case 167:
                fragment = new FragmentBlogMyList();
                break;
        }
        // unknown or missing type: the activity is finishing, nothing to show
        if (fragment != null) {
            fragmentTransaction.add(R.id.ll_content, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public String getTitleCenter() {
        // Any type other than 164, 165 or 167 keeps this default title.
        String title = "详情";
        switch (type) {
            case 164:
                title = "古玩知识";
                break;
            case 165:
                title = "搜索";
                break;
            case 167:
                title = "我的知识";
                break;
        }
        return title;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Only type 164 gets a right-hand search icon; any type outside the three cases returns
        // null here.
        CustomTitle returnTitle = null;
        switch (type) {
            case 164:
                returnTitle = new LeftAndRightTitle(this, R.drawable.img_back,
                        R.drawable.icon_search_01);
                break;
            case 165:
                returnTitle = new LeftAndRightTitle(R.drawable.img_back, this);
                break;
            case 167:
                returnTitle = new LeftAndRightTitle(R.drawable.img_back, this);
                break;
        }
        return returnTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public View.OnClickListener getLeftListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a new instance of this activity instead of swapping fragments, with type
                // 165 so it shows FragmentSearchBlog.
                Intent intent = new Intent(ActivityBlogList.this, ActivityBlogList.class);
                intent.putExtra("type", 165);
                startActivity(intent);
            }
        };
    }

    @Override
    public void refreshHeader() {
        // Calls the adapter of the fragment chosen in initView.
        fragment.getAdapter().doRefreshHeader();
    }

    @Override
    public void refreshFooter() {
        fragment.getAdapter().doRefreshFooter();
    }

}
