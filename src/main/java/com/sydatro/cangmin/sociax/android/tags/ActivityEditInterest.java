/*
 * Hosts a FragmentInterest in the layout's fragment container and uses the "type" string extra of
 * the launching intent to choose between select mode and find mode. That mode sets the centered
 * title and is exposed through isFindPeopleActivity.
 */
package com.sydatro.cangmin.sociax.android.tags;

import android.os.Bundle;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentInterest;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMLog;

/**
 * 类名：ActivityEditInterest 编辑标签
 * 
 */
public class ActivityEditInterest extends ThinksnsAbscractActivity {
    FragmentInterest fg;
    private String type = "select";// 调用activity的标志
    // type == select 是选择关注的标签，其他为查找标签


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extra replaces the "select" default. An empty value is logged, and finish is
        // called.
        type = getIntent().getStringExtra("type");
        super.onCreate(savedInstanceState);
        if ("".equals(type)) {
            CMLog.v("ActivityEditInterest--err", "wztest request intent input：type");
            finish();
        }
        fg = new FragmentInterest();
        fragmentManager.beginTransaction().replace(R.id.linear_fragment, fg,"mAreaPerson").commit();
    }
    @Override
    public String getTitleCenter() {
        return type.equals("select")? "选择兴趣" : "兴趣";
    }
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_t4_find_person_details;
    }
    /**
     * @return 是否为查找标签模式
     */
    public boolean isFindPeopleActivity() {
        // Any value other than exactly "select" counts as find mode, so the title then reads "兴趣".
        return !type.equals("select");
    }
}
