/*
 * Hosts FragmentSpecialTopic in the shared content layout and gives it a title bar with a back
 * icon and a share icon. onCreate builds the fragment, swaps it into R.id.ll_content and commits.
 * The right-hand listener then casts the held FragmentSociax back to FragmentSpecialTopic to open
 * its share popup.
 */
package com.sydatro.cangmin.sociax.android.special;

import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

public class ActivitySpecialTopic extends ThinksnsAbscractActivity  {
    FragmentSociax fragmentSpecialTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(fragmentSpecialTopic == null){
            fragmentSpecialTopic = new FragmentSpecialTopic();
        }
        // fragmentTransaction is not declared in this class; it is the transaction this code uses
        // to place the fragment, and the commit applies the swap.
        fragmentTransaction.replace(R.id.ll_content, fragmentSpecialTopic);
        fragmentTransaction.commit();
    }

    @Override
    public String getTitleCenter() {
        return "到处是宝专题";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, R.drawable.special_topic_share);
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
                // The guard covers a tap before onCreate has run. The cast relies on the field
                // only ever being given a FragmentSpecialTopic.
                if(fragmentSpecialTopic != null){
                    ((FragmentSpecialTopic)fragmentSpecialTopic).shareToThird();
                }
            }
        };
    }
}
