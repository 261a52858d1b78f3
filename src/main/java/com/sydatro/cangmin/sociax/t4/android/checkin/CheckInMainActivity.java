/*
 * Shows the user's daily check-in status and lets them check in from the today button. onCreate
 * fetches the current status on a worker thread, and a tap on the today button runs the check-in
 * request the same way; both post to MyHandler with what 1 for the fetch and 2 for the check-in,
 * and arg1 1 for success or 2 for failure. On success the handler passes the JSON reply to
 * setCheckData, which fills the date, weekday, total days, level names and experience bar.
 * windowWidth must be read before initView and is reused to size the experience bars.
 */
package com.sydatro.cangmin.sociax.t4.android.checkin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.api.ApiCheckin;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：签到
 */
public class CheckInMainActivity extends ThinksnsAbscractActivity {
    private ImageButton back;// 返回按钮
    private TextView tvDate;// 日期
    private TextView tvWeek;// 星期
    private TextView tvCheckInfo;// 签到的简单介绍
    private RelativeLayout rlCheck;// 今天的签到按钮
    private TextView tvPer;// 签到的百分比数
    private TextView tvCurLevel;// 当前等级
    private TextView tvNextLevel;// 下一等级
    private TextView tvCurrentExpLine;// 当前经验值
    private TextView tvTotalExpLine;// 总的经验值
    private MyHandler myHandler;
    // 屏幕宽度
    private int windowWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Must come before initView, which computes the today button's size from windowWidth.
        windowWidth = SociaxUIUtils.getWindowWidth(getApplicationContext());
        initView();
        back = (ImageButton) findViewById(R.id.check_left_img);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        rlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doCheckin();
            }
        });
        // Created on the UI thread, so handleMessage and the view updates it makes run there.
        myHandler = new MyHandler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                ApiCheckin apiCheckin = new Api.CheckinApi();
                Message msg = myHandler.obtainMessage();
                // what 1 marks the initial status fetch; doCheckin uses 2.
                msg.what = 1;
                try {
                    Object object = apiCheckin.getCheckInfo();
                    // A null reply and an ApiException are both reported as arg1 2.
                    if (object != null) {
                        msg.arg1 = 1;
                        msg.obj = object;
                    } else {
                        msg.arg1 = 2;
                    }
                    System.err.println("check info " + object);
                } catch (ApiException e) {
                    msg.arg1 = 2;
                    e.printStackTrace();
                }
                msg.sendToTarget();
            }
        }).start();
    }

    private void initView() {
        tvDate = (TextView) findViewById(R.id.check_date);
        tvWeek = (TextView) findViewById(R.id.tv_check_week);
        tvCheckInfo = (TextView) findViewById(R.id.tv_check_info);
        rlCheck = (RelativeLayout) findViewById(R.id.rl_check);
        tvPer = (TextView) findViewById(R.id.tv_per);
        tvCurLevel = (TextView) findViewById(R.id.tv_current_level);
        tvNextLevel = (TextView) findViewById(R.id.tv_next_level);
        tvCurrentExpLine = (TextView) findViewById(R.id.tv_current_exp_line);
        tvTotalExpLine = (TextView) findViewById(R.id.tv_total_exp_line);
        // 重新设置今天布局的大小
        int width = windowWidth / 2 + 20;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(0, SociaxUIUtils.dip2px(getApplicationContext(), 30), 0, 0);
        rlCheck.setLayoutParams(params);
    }

    /**
     * 设置签到信息
     *
     * @param o
     */
    @SuppressLint("SimpleDateFormat")
    private void setCheckData(Object o) {
        try {
            // Expects a JSON object with ischeck, day, total_num and a userinfo object; a missing
            // key throws JSONException, which stops the update partway with earlier views already
            // changed.
            JSONObject jsonData = new JSONObject(o.toString());
            // 设置当前打卡背景
            if (jsonData.getBoolean("ischeck") == true) {
                rlCheck.setBackgroundResource(R.drawable.qiandao_i);
                tvCheckInfo.setVisibility(View.VISIBLE);
                // Once checked in, the button stops taking clicks, so a second check-in cannot be
                // sent from it.
                rlCheck.setClickable(false);
            } else {
                rlCheck.setBackgroundResource(R.drawable.qiandao_n);
                tvCheckInfo.setVisibility(View.GONE);
                rlCheck.setClickable(true);
            }
            String mad = jsonData.getString("day");
            // day is cut by position: characters 0-1 are the month and 3-4 the day, so "07-15"
            // gives 07 and 15 and the label 07月15日.
            String month = mad.substring(0, 2);
            String day = mad.substring(3, 5);
            tvDate.setText(month + "月" + day + "日");
            Calendar cal = Calendar.getInstance();
            // The deprecated Date constructor takes years since 1900 and a zero-based month, hence
            // the -1900 and -1; the current year is used with the reply's month and day.
            Date date = new Date(cal.get(Calendar.YEAR) - 1900, Integer.valueOf(month) - 1, Integer.valueOf(day));
            // EEEE formats the full weekday name in the default locale.
            SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
            tvWeek.setText(dateFm.format(date));
            tvCheckInfo.setText("累计签到" + jsonData.getString("total_num") + "天");
            JSONObject expJo = jsonData.getJSONObject("userinfo");
            int currentExp = expJo.getInt("experience");
            int totalExp = expJo.getInt("posent");
            // Integer percent: experience 45 of posent 200 gives 4500 / 200 = 22%; a posent of 0
            // throws ArithmeticException, which the JSONException handler does not catch.
            tvPer.setText(currentExp * 100 / totalExp + "%");
            tvCurLevel.setText(expJo.getString("levename"));
            tvNextLevel.setText(expJo.getString("levenextName"));
            // 设置经验值长度
            int totalLineWidth = windowWidth * 3 / 4;
            tvTotalExpLine.setWidth(totalLineWidth);
            // The filled part scales by the same ratio, 45 * 810 / 200 = 182 px; multiplying first
            // keeps integer division from truncating the ratio to 0.
            int lineWidth = currentExp * totalLineWidth / totalExp;
            tvCurrentExpLine.setWidth(lineWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 签到请求
     */
    private void doCheckin() {
        // Same pattern as the status fetch in onCreate, but with what 2 so the handler also shows
        // a result toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiCheckin apiCheckin = new Api.CheckinApi();
                Message msg = myHandler.obtainMessage();
                msg.what = 2;
                try {
                    Object object = apiCheckin.checkIn();
                    if (object != null) {
                        msg.arg1 = 1;
                        msg.obj = object;
                    } else {
                        msg.arg1 = 2;
                    }
                    System.err.println("check info " + object);
                } catch (ApiException e) {
                    msg.arg1 = 2;
                    e.printStackTrace();
                }
                msg.sendToTarget();
            }
        }).start();
    }
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Context context) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        // A failed status fetch changes nothing on screen.
                        setCheckData(msg.obj);
                    } else {
                        int arg1 = msg.arg1;
                    }
                    break;
                case 2:
                    if (msg.arg1 == 1) {
                        // The check-in reply goes through setCheckData like the status reply, so
                        // the screen is redrawn from it, including the button's clickable state.
                        setCheckData(msg.obj);
                        Toast.makeText(CheckInMainActivity.this, R.string.check_success, Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 2) {
                        Toast.makeText(CheckInMainActivity.this, R.string.check_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public String getTitleCenter() {
        return getString(R.string.checkin);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.checkin;
    }
}
