/*
 * Shows the list supplied by FragmentLoveGoodFeed and, when the submit button is pressed, follows
 * in one request each listed user whose islovefollowing flag is set. The click handler collects
 * the uids, getAKeyFollowTask runs the aKeyFollow API call on a new thread, and
 * LoveGoodFeedHandler receives the outcome on the thread that created it. The button is disabled
 * and the loading dialog shown for the whole round trip. Every exit path (no selection, no
 * network, failure, success) hides the dialog and re-enables the button. Success opens
 * ActivityHome, and an empty selection returns RESULT_OK; both close this screen.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentLoveGoodFeed;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我相关的
 */
@SuppressLint("HandlerLeak")
public class ActivityLoveGoodFeed extends ThinksnsAbscractActivity {
    /**
     * Created once in initView and read by the submit handler, which casts every item of its
     * refresh list to ModelWeibo.
     */
    FragmentLoveGoodFeed fragment;
    private Button btn_submit;
    private LoveGoodFeedHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Created in onCreate on the main thread, so LoveGoodFeedHandler applies its UI changes
        // there even though the reply is sent from a worker thread.
        handler = new LoveGoodFeedHandler();
        loadingDialog = new LoadingDialog(this, "请稍后...");

        if (fragment == null) {
            fragment = new FragmentLoveGoodFeed();
        }
        fragmentTransaction.replace(R.id.ll_content, fragment);
        fragmentTransaction.commit();
    }

    public void initListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setClickable(false); // 点击后按钮不可再次点击
                loadingDialog.showLoading();

                ListData<SociaxItem> refreshlist = fragment.getRefreshList();
                List<String> uidarr = new ArrayList<String>(); // 获取需要关注的uid集合
                // A null refresh list and a selection with no flagged users end the same way: the
                // dialog is hidden, the button re-enabled, RESULT_OK returned and the screen
                // closed without any request.
                if (refreshlist != null) {
                    // For three items where only the first and third are flagged, with uids 12 and
                    // 40, uidarr ends as ["12", "40"] and one aKeyFollow call is made.
                    for (int i = 0; i < refreshlist.size(); i++) {
                        ModelWeibo mdlweibo = (ModelWeibo) refreshlist.get(i);

                        if (mdlweibo.islovefollowing) {
                            uidarr.add(String.valueOf(mdlweibo.getUid()));
                        }
                    }

                    if (uidarr.size() > 0) {
                        getAKeyFollowTask(uidarr);
                    } else {
                        loadingDialog.hideLoading();
                        v.setClickable(true); // 恢复按钮可点击
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    loadingDialog.hideLoading();
                    v.setClickable(true); // 恢复按钮可点击
                    setResult(RESULT_OK);
                    finish();
                }


            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "与我有缘的人";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(
                R.drawable.img_back,
                this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_love_good_feed;
    }

    /**
     * 一键关注
     */
    public void getAKeyFollowTask(final List<String> uidarr) {
        // Without a network the request is not started; the dialog is hidden, the button
        // re-enabled and a toast shown.
        if (!(((Thinksns) getApplicationContext()).isNetWorkOn())) {
            loadingDialog.hideLoading();
            btn_submit.setClickable(true);
            CMToast.showToast(this, R.string.net_fail);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                Thinksns app = (Thinksns) getApplicationContext();
                try {
                    boolean flag = app.getWeiboApi().aKeyFollow(uidarr);
                    message.obj = flag;
                } catch (VerifyErrorException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (ListAreEmptyException e) {
                    e.printStackTrace();
                } catch (DataInvalidException e) {
                    e.printStackTrace();
                } catch (ExceptionIllegalParameter e) {
                    e.printStackTrace();
                }
                // arg1 is set to 1 on every path, so the handler treats each reply as a result;
                // obj stays null when one of the caught exceptions is thrown.
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 187 coming back with RESULT_OK sends the user to ActivityHome and closes
        // this screen; other results only reach the base class.
        if (requestCode == 187 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ActivityHome.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class LoveGoodFeedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose arg1 is not 1 does nothing except hide the dialog at the end.
            if (msg.arg1 != 1) {

            } else {
                btn_submit.setClickable(true); // 按钮设置为可点击
                // A null obj (an exception in the worker) and a false result both show the
                // network-failure toast and keep this screen open, with the button already
                // re-enabled for another try.
                if (msg.obj == null) {
                    loadingDialog.hideLoading(); //隐藏加载框
                    CMToast.showToast(ActivityLoveGoodFeed.this, R.string.net_fail);
                    return;
                }

                boolean status = (Boolean) msg.obj;
                if (!status) {
                    loadingDialog.hideLoading(); //隐藏加载框
                    CMToast.showToast(ActivityLoveGoodFeed.this, R.string.net_fail);
                    return;
                }
                // Only a true result reaches here; ActivityHome is opened and this activity
                // finished, and the dialog is then hidden by the line after the branch.
                Intent intent = new Intent(ActivityLoveGoodFeed.this, ActivityHome.class);
                ActivityLoveGoodFeed.this.startActivity(intent);
                finish();
            }
            loadingDialog.hideLoading(); //隐藏加载框
        }
    }
}
