/*
 * Hosts a FragmentChatDetail in ll_content and titles the screen with a name taken from the
 * intent. The right button opens ActivityChatInfo for the same room and user. List access, header
 * and footer refreshes and activity results are all passed through to the fragment.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.fragment.FragmentChatDetail;
import com.sydatro.cangmin.sociax.unit.CMLog;

public class ActivityChatDetail extends ThinksnsAbscractActivity {

    FragmentChatDetail fragment;
    /**
     * Starts at the default title; getTitleCenter replaces it from the intent only while it still
     * equals that default.
     */
    private String mTitle = "聊天详情";
    public int room_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new FragmentChatDetail();
        fragmentTransaction.add(R.id.ll_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public String getTitleCenter() {
        // "to_name" wins over "title", and room_id is read only in the "title" branch, so an
        // intent carrying "to_name" leaves room_id at 0. Once mTitle differs from the default,
        // including after setmTitle, later calls return it without reading the intent again.
        if (mTitle.equals("聊天详情")) {
            if (getIntent().hasExtra("to_name")) {
                mTitle = getIntent().getStringExtra("to_name");
            } else if (getIntent().hasExtra("title")) {
                mTitle = getIntent().getStringExtra("title");
                room_id = getIntent().getIntExtra("room_id", 0);
            }
        }
        return mTitle;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back,
                R.drawable.tv_weibodetail_more);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityChatDetail.this, ActivityChatInfo.class);
                // Both extras come from this activity's own intent, not from the room_id field,
                // and are 0 when absent.
                intent.putExtra("room_id", getIntent().getIntExtra("room_id", 0));
                intent.putExtra("to_uid", getIntent().getIntExtra("to_uid", 0));
                startActivity(intent);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel_weibo;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return fragment.getListView();
    }

    @Override
    public void refreshHeader() {
        fragment.doRefreshHeader();
    }

    @Override
    public void refreshFooter() {
        fragment.doRefreshFooter();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // The instanceof test also works as a null check on fragment.
        if (fragment instanceof FragmentChatDetail) {
            fragment.onActivityResult(arg0, arg1, arg2);
        }
        super.onActivityResult(arg0, arg1, arg2);
    }


    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
        CMLog.v("wztest", "ActivityChatDetail--change title" + mTitle);
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

}
