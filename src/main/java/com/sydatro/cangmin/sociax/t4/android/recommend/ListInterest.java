/*
 * Handles item clicks for a ListSociax in one of two ways: loading more data, or opening a post. A
 * click on the footer shows and animates its spinner, unwraps the HeaderViewListAdapter to reach
 * the AdapterSociaxList, hands it the spinner and calls doRefreshFooter. A click on any other row
 * reads the ModelWeibo stored under tag_weibo. Weiba posts and reposts with a transpond id of 0
 * open the long-post or normal detail screen. Every other post opens the normal detail screen, and
 * for a comment its parent weibo is passed instead.
 */
package com.sydatro.cangmin.sociax.t4.android.recommend;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSociaxList;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.weibo.ActivityLongWeiboDetail;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.component.ListSociax;
import com.sydatro.cangmin.sociax.unit.Anim;

public class ListInterest extends ListSociax {



    public ListInterest(Context context) {
        super(context);
    }

    public ListInterest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick(View view, int position, long id) {
        //获取微博加载框
        if (view.getId() == R.id.footer_content) {
            ImageView iv = (ImageView) view.findViewById(R.id.anim_view);
            iv.setVisibility(View.VISIBLE);
            Anim.refresh(getContext(), iv);
            // The cast assumes the list wraps its adapter in a HeaderViewListAdapter, which
            // ListView does once headers or footers are added. Otherwise it throws
            // ClassCastException.
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) this
                    .getAdapter();
            AdapterSociaxList adapter = (AdapterSociaxList) headerAdapter
                    .getWrappedAdapter();
            // The spinner is handed over before doRefreshFooter, so the refresh has the view it
            // animates.
            adapter.animView = iv;
            adapter.doRefreshFooter();
        } else {
            Bundle data = new Bundle();
            ModelWeibo md = (ModelWeibo) view.getTag(R.id.tag_weibo);
            Thinksns app = (Thinksns) this.getContext().getApplicationContext();
            // Rows with no weibo tag do nothing when clicked.
            if (md != null) {
                // 如果是动态微吧帖子,就启动另外一个Activity
                if (md.getType() != null
                        && ("weiba_post"
                        .equalsIgnoreCase(md.getType()) || "weiba_repost"
                        .equalsIgnoreCase(md.getType()))
                        && md.getTranspondId() == 0) {
                    // A long weiba post passes its app row id as post_id, together with the whole
                    // weibo.
                    if (md.isLongWeibo()) {
                        data.putInt("post_id", md.getAppRowId());
                        data.putSerializable("weibo", md);
                        app.startActivity(getActivityObj(),
                                ActivityLongWeiboDetail.class, data);
                    } else {
                        // A short weiba post opens the detail screen only when it has no forwarded
                        // source, or when that source has isDel equal to 1. Otherwise the click
                        // does nothing.
                        if (md.getTranspond() == null
                                || md.getTranspond().getIsDel() == 1) {
                            data.putSerializable("weibo", md);
                            app.startActivity(getActivityObj(),
                                    ActivityWeiboDetail.class, data);
                        }
                    }
                } else {
                    // A ModelComment is a ModelWeibo subtype, so the detail screen gets the weibo
                    // the comment belongs to.
                    if (md instanceof ModelComment) {
                        data.putSerializable(
                                "weibo",
                                ((ModelComment) md).getWeibo());
                    } else {
                        data.putSerializable("weibo", md);
                    }
                    app.startActivity(getActivityObj(),
                            ActivityWeiboDetail.class, data);
                }
            }
        }
    }
}
