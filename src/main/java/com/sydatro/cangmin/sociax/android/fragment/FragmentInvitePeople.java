/*
 * Lets the user invite others, either by sharing through QQ, WeChat, WeChat Moments or Sina Weibo
 * via ShareSDK, or from a list built from the phone's contacts. initView initialises ShareSDK and
 * starts a LoaderManager loader whose ContactLoader queries phone numbers sorted by display name.
 * When the cursor arrives, each contact number with content becomes a ModelSearchUser row in an
 * AdapterInvitePeople, which then loads its own data. initListener routes the four share buttons
 * to onClick, which picks the platform by view id.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterInvitePeople;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelSearchUser;
import com.sydatro.cangmin.sociax.android.model.ModelUser;
import com.sydatro.cangmin.sociax.component.ListUser;

public class FragmentInvitePeople extends FragmentSociax implements
        View.OnClickListener {
    /**
     * Holds the host activity, set in initView; ShareSDK initialisation and every share helper
     * rely on it being set first.
     */
    private Context context;
    private LinearLayout ll_invite_to;
    private TextView tv_share_to_sina;
    private TextView tv_share_to_weichat;
    private TextView tv_share_to_weichatfriends;
    private TextView tv_share_to_qq;

    protected ListHandler mHandler;
    protected int selectpostion;
    protected ModelUser selectUser;
    private String inviteType;
    private ContactLoader mMyLoader;
    /**
     * The column order fixes the index constants below: display_name is 0 and data1, the phone
     * number column, is 1, so reordering the array breaks the cursor reads.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            "display_name", "data1", "photo_id", "contact_id"};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;


    @Override
    public void initView() {
        // Assigned before initSharePlatform, which passes it to ShareSDK.initSDK.
        context = getActivity();
        ll_invite_to = (LinearLayout) findViewById(R.id.ll_invite_to);
        tv_share_to_sina = (TextView) findViewById(R.id.tv_share_to_sinaweibo);
        tv_share_to_weichat = (TextView) findViewById(R.id.tv_share_to_weichat);
        tv_share_to_weichatfriends = (TextView) findViewById(R.id.tv_share_to_weichatfav);
        tv_share_to_qq = (TextView) findViewById(R.id.tv_share_to_qq);

        initSharePlatform();

        listView = (ListUser) findViewById(R.id.listView);
        listView.setDivider(null);
        // The loading view must exist before initLoader, because onCreateLoader shows it at once.
        loadingView = findLoadingViewById(3306);

        mMyLoader = new ContactLoader();
        // initLoader reuses an existing loader with id 10 on the activity's LoaderManager instead
        // of creating a new one, and it delivers results to this callback.
        getActivity().getLoaderManager().initLoader(10, null, mMyLoader);
        mHandler = new ListHandler();
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {
        tv_share_to_weichat.setOnClickListener(this);
        tv_share_to_weichatfriends.setOnClickListener(this);
        tv_share_to_sina.setOnClickListener(this);
        tv_share_to_qq.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invitepeople;
    }

    class ContactLoader implements
            LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            CursorLoader cursor = null;
            try {

                // Sorts by display name with locale-aware collation, so names follow the device
                // language's ordering.
                String order = "display_name COLLATE LOCALIZED ASC";
                loadingView.show(listView);
                // Queries phone-number data rows, so a contact with several numbers appears once
                // per number.
                cursor = new CursorLoader(FragmentInvitePeople.this
                        .getActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                        null, null, order);
            } catch (Exception e) {
                // On failure null is returned, and the loading view already shown is not hidden
                // here.
                e.printStackTrace();
            }
            return cursor;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor phoneCursor) {

            try {
                StringBuilder builder = new StringBuilder();
                list = new ListData<>();
                if (phoneCursor != null) {
                    // A loader may hand over a cursor that has already been iterated; moving to -1
                    // makes the first moveToNext land on the first row.
                    phoneCursor.moveToPosition(-1);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor
                                .getString(PHONES_NUMBER_INDEX);
                        // Spaces are stripped; for example, "1 23 456" becomes "123456". A null
                        // number is left as null and skipped below.
                        if (phoneNumber != null) {
                            phoneNumber = phoneNumber.replaceAll(" ", "");
                        }
                        String contactName = phoneCursor
                                .getString(PHONES_DISPLAY_NAME_INDEX);

                        // Empty strings are skipped too, so a number made only of spaces becomes
                        // "" and is dropped. Only spaces are stripped: "12-34 56" stays as
                        // "12-3456".
                        if (!TextUtils.isEmpty(phoneNumber)) {

                            ModelSearchUser user = new ModelSearchUser();
                            builder.append(",").append(phoneNumber);
                            user.setPhone(phoneNumber);
                            user.setUname(contactName);
                            list.add(user);
                        }

                    }
                }

                // Tells the adapter who is inviting: the intent's "uid" extra, or the signed-in
                // user's uid when the extra is absent, with mode "invite".
                adapter = new AdapterInvitePeople(FragmentInvitePeople.this,
                        list, getActivity().getIntent().getIntExtra("uid",
                        Thinksns.getMy().getUid()), "invite");
                listView.setAdapter(adapter);
                // Hidden only after the adapter is attached; if anything above throws, the
                // exception is printed and the loading view stays visible.
                loadingView.hide(listView);
                ((AdapterInvitePeople) adapter).loadInitData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof Object[]) {
                Object[] digMsg = (Object[]) msg.obj;
            }
            Thinksns applicationContext = (Thinksns) getActivity()
                    .getApplicationContext();
            switch (msg.what) {
                case 114:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each share button maps to one platform helper; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.tv_share_to_weichatfav:
                onWeichatMovementShare();
                break;
            case R.id.tv_share_to_weichat:
                onweichatShare();
                break;
            case R.id.tv_share_to_sinaweibo:
                onSinaWeiboShare();
                break;
            case R.id.tv_share_to_qq:
                onQQShare();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化分享SDK
     */
    private void initSharePlatform() {
        ShareSDK.initSDK(context);
    }

    /**
     * The four helpers differ only in the ShareSDK platform name; each builds a
     * FunctionThirdPlatForm with the activity context and calls doShareInvite.
     */
    private void onQQShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
                ShareSDK.getPlatform(QQ.NAME));
        fc_share.doShareInvite();
    }

    private void onWeichatMovementShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
                ShareSDK.getPlatform(WechatMoments.NAME));
        fc_share.doShareInvite();
    }

    private void onweichatShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
                ShareSDK.getPlatform(Wechat.NAME));
        fc_share.doShareInvite();
    }

    private void onSinaWeiboShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context,
                ShareSDK.getPlatform(SinaWeibo.NAME));
        fc_share.doShareInvite();
    }

}
