/*
 * Shows a fragment with the user's liked posts and follows the authors of every post marked there
 * in a single request. onCreate puts FragmentLoveGoodFeed into ll_content. The follow button then
 * collects the uids of items whose islovefollowing is set and passes them to getAKeyFollowTask.
 * The request runs on a worker thread and reports to LoveGoodFeedHandler, which hides the loading
 * dialog and finishes the screen on every result.
 */
package com.sydatro.cangmin.sociax.android.goodfeed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentLoveGoodFeed;
import com.sydatro.cangmin.sociax.android.model.CardModel;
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
 * 对所选择的宝缘标记为有缘的人进行一键关注
 */

public class ActivityLove extends ThinksnsAbscractActivity {

    private ImageButton ib_follow;
    private FragmentLoveGoodFeed fg_lovegoodfeed;

    /**
     * Created in initView on the main thread, so replies from the worker thread are handled on the
     * main thread.
     */
    private LoveGoodFeedHandler lovegoodhandler;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_love;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (fg_lovegoodfeed == null) {
            fg_lovegoodfeed = new FragmentLoveGoodFeed();
        }
        // The replace is skipped when the fragment is already added, visible or being removed.
        if (!fg_lovegoodfeed.isAdded() && !fg_lovegoodfeed.isVisible() && !fg_lovegoodfeed.isRemoving()) {
            fragmentManager.beginTransaction().replace(R.id.ll_content, fg_lovegoodfeed).commitAllowingStateLoss();
        }
        initView();
        initListener();

    }

    private void initListener() {
        ib_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the fragment has no list, the screen finishes with RESULT_OK and sends no
                // request.
                ListData<SociaxItem> refreshlist = fg_lovegoodfeed.getRefreshList();

                final List<String> uidarr = new ArrayList<String>();
                if (refreshlist != null) {

                    for (int i = 0; i < refreshlist.size(); i++) {

                        ModelWeibo mdlweibo = (ModelWeibo) refreshlist.get(i);

                        // Only items whose islovefollowing is set are included. Uids are sent as
                        // strings in list order, and duplicates are kept.
                        if (mdlweibo.islovefollowing) {
                            uidarr.add(String.valueOf(mdlweibo.getUid()));
                        }
                    }

                    // When nothing is marked, a toast asks the user to choose someone, and the
                    // screen stays open.
                    if (uidarr.size() > 0) {
                        getAKeyFollowTask(uidarr);
                    } else {
                        CMToast.showToast(ActivityLove.this, "选择有缘的人才可以关注哦");
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }


            }
        });
    }

    private void initView() {

        ib_follow = (ImageButton) findViewById(R.id.ib_follow);
        lovegoodhandler = new LoveGoodFeedHandler();
        // The loading dialog is created once here and reused for every follow attempt.
        this.loadingDialog = new LoadingDialog(this, "关注中，请稍后....");
    }

    @Override
    public String getTitleCenter() {
        return "有缘";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    public void getAKeyFollowTask(final List<String> uidarr) {
        // When there is no network, a toast is shown and neither the dialog nor the request
        // starts.
        if (!((Thinksns) getApplicationContext()).isNetWorkOn()) {
            CMToast.showToast(this, R.string.net_fail);
            return;
        }

        loadingDialog.showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = lovegoodhandler.obtainMessage();
                Thinksns app = (Thinksns) getApplicationContext();
                // If any of the caught exceptions is thrown, message.obj stays null, and the
                // handler treats that as a failure.
                try {
                    message.obj = app.getWeiboApi().aKeyFollow(uidarr);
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
                // arg1 = 1 tells the handler that this message is a follow result; other messages
                // are ignored.
                message.arg1 = 1;
                lovegoodhandler.sendMessage(message);

            }
        }).start();
    }

    private class LoveGoodFeedHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                loadingDialog.hideLoading();
                if (msg.obj != null) {
                    // msg.obj holds the Boolean returned by aKeyFollow. On success, the shared
                    // CardModel.likeWeibolist is cleared so the followed posts are no longer kept
                    // there.
                    boolean status = (boolean) msg.obj;
                    if (status) {
                        if (CardModel.likeWeibolist != null) {
                            CardModel.likeWeibolist.clear();
                        }
                        CMToast.showToast(ActivityLove.this, "关注成功！");
                        finish();
                    } else {
                        CMToast.showToast(ActivityLove.this, R.string.weiba_follow_fail);
                        finish();
                    }

                } else {
                    CMToast.showToast(ActivityLove.this, R.string.weiba_follow_fail);
                    finish();
                }
            }

        }
    }
}
