/*
 * Builds a bottom popup that lists image buckets and wires it to a parent view, so that tapping
 * the parent opens it. create() inflates the layout, fills the ListView through an
 * ImageBucketAdapter and sizes the list from its measured rows. It then configures the PopupWindow
 * and installs the click and back-key listeners. create() must run before the parent is tapped or
 * dismiss() is called, because both use the popupWindow it builds. Item selection is handed to the
 * caller's listener.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageBucket;
import com.sydatro.cangmin.sociax.android.localimgselect.ImageBucketAdapter;

import java.util.List;

public class PathPopupWindowDialog {

    private View parentView;
    private PopupWindow popupWindow;
    private int screenHeight;
    private Context context;
    private ImageBucketAdapter adapter;
    private static boolean ispop = false;
    private List<ImageBucket> dataList;

    // 构造函数
    public PathPopupWindowDialog(
            Context context,
            int screenHeight,
            View parentView,
            List<ImageBucket> dataList) {
        this.context = context;
        this.screenHeight = screenHeight;
        this.parentView = parentView;
        this.dataList = dataList;
    }

    /**
     * Nothing here dismisses the popup when a row is clicked; that is left to the given listener
     * or to dismiss().
     */
    public void create(AdapterView.OnItemClickListener responseListener) {
        View layoutInflater = LayoutInflater.from(context).inflate(
                R.layout.p_trends_option_popup, null);
        ListView listView = (ListView) layoutInflater.findViewById(R.id.path_popupwindow_listview);
        adapter = new ImageBucketAdapter((Activity)context,dataList);
        // The adapter and a divider height of 0 must be set before the height pass below, because
        // that pass reads both from the ListView.
        setListViewParamters(listView,adapter,responseListener);
        setListViewHeightBasedOnChildren(listView,screenHeight);
        popupWindow = new PopupWindow(layoutInflater
                , ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);// 设置动画
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);// 在PopupWindow外部时可以取消PopupWindow
        // From here on, each tap on parentView shows the popup again at the bottom of the parent's
        // window.
        parentView.setOnClickListener(new ShowPopupWindowListener());
        setBackListener(listView);
    }

    private void setListViewParamters(ListView listView, ImageBucketAdapter adapter,
                                      AdapterView.OnItemClickListener responseListener){
        listView.setFocusable(true);
        listView.requestFocus();
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(responseListener);
    }

    private void setBackListener(View view) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view,int keyCode, KeyEvent keyevent) {
                if (KeyEvent.ACTION_DOWN == keyevent.getAction()) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false lets the back key still reach other handlers after the popup has
                // closed.
                return false;
            }
        });
    }

    private class ShowPopupWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupWindow.showAtLocation(parentView,
                    Gravity.BOTTOM, 100, 100);
            popupWindow.update();
        }
    }

    /**
     * Sums the natural heights of the rows plus their dividers. If the running total passes the
     * screenHeight field, the list is capped at screenHeight minus 375 and the loop stops.
     * Example: screenHeight 1920 and ten rows of 200 with dividers of 0 reach 2000 at the tenth
     * row, so the height becomes 1545.
     */
    private void setListViewHeightBasedOnChildren(ListView listView,int screenHeigh) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalheight = 0;
        int temp = 0;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED, so each row is measured at its own preferred
            // size.
            listItem.measure(0, 0);
            totalheight += listItem.getMeasuredHeight();
            temp = totalheight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            if(temp>screenHeight){
                params.height =screenHeight-375;
                listView.setLayoutParams(params);
                return;
            }
        }
        // With no rows, temp stays 0, so the list gets a height of 0.
        params.height = temp;
        listView.setLayoutParams(params);
    }

    /**
     * Requires create() to have run first.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

}
