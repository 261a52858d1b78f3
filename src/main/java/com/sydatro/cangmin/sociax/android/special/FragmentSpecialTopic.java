/*
 * Shows one special topic as a list: a header with cover, name and intro, followed by rows of
 * mixed items, with share actions to WeChat, WeChat Moments, Sina Weibo and QQ. The fields
 * specialid and page choose what RequestSpecialTopicTask loads. initData starts the first load,
 * and tapping a subject row or a footer control reloads in place. Each successful load rewrites
 * title, imgUrl and intro, which every share path passes on together with specialTopicId. initView
 * must run before initListener and before any load, because both use the views and dialog it
 * assigns.
 */
package com.sydatro.cangmin.sociax.android.special;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.WeiboDataInvalidException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowSpecialShare;
import com.sydatro.cangmin.sociax.android.topic.ActivityTopicWeibo;
import com.sydatro.cangmin.sociax.android.user.ActivityUserInfo_2;
import com.sydatro.cangmin.sociax.android.weibo.ActivityLongWeiboDetail;
import com.sydatro.cangmin.sociax.android.weibo.ActivityWeiboDetail;
import com.sydatro.cangmin.sociax.component.SmallDialog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSpecialTopic extends FragmentSociax{
    public TextView tv_name;
    public TextView tv_special_intro;
    public RelativeLayout rl_weixin_share, rl_friends_share, rl_weibo_share,
            rl_qq_share;
    private RelativeLayout  rl_pre_topic;
    private RelativeLayout  rl_pre_special;
    public SmallDialog smallDialog;
    public ListView listview;
    public View footerView;
    public View headerView;
    public ListData<SociaxItem> list;
    /**
     * Id sent with each load. It starts as "4", is replaced by the intent's specialTopicID extra,
     * and is replaced again by the id of any tapped subject row.
     */
    public String specialid;
    /**
     * Page sent with each load. It stays "1" unless setPage changes it, and each response replaces
     * the list rather than adding to it.
     */
    public String page;
    /**
     * title, imgUrl and intro hold the last loaded topic's title, cover URL and intro for sharing.
     * They stay null until a response carries those keys.
     */
    public String title;
    public String imgUrl;
    public String intro;
    private ImageView iv_topic_bg, iv_topic_mask;
    private RelativeLayout rl_topic_info;
    /**
     * Id passed to every share call. It is assigned only in initIntentData, so it stays empty when
     * the intent lacks the extra, and it does not follow specialid when a subject row reloads the
     * fragment.
     */
    private String specialTopicId = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_special_topic;
    }

    @Override
    public ListenerOnTouchList getListView() {
        // The list is looked up and set up directly in initView, not through this hook.
        return null;
    }

    @Override
    public void initView() {
        headerView = inflater.inflate(R.layout.header_special_topic, null, true);
        footerView = inflater.inflate(R.layout.footer_special_topic, null, true);
        iv_topic_bg = (ImageView) headerView.findViewById(R.id.iv_topic_bg);
        iv_topic_mask = (ImageView) headerView.findViewById(R.id.iv_topic_mask);
        rl_topic_info = (RelativeLayout) headerView.findViewById(R.id.rl_topic_info);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_special_intro = (TextView) headerView.findViewById(R.id.tv_special_intro);
        rl_pre_topic = (RelativeLayout) footerView.findViewById(R.id.rl_pre_topic);
        rl_pre_special = (RelativeLayout) footerView.findViewById(R.id.rl_pre_special);
        rl_weixin_share = (RelativeLayout) footerView.findViewById(R.id.rl_weixin_share);
        rl_friends_share = (RelativeLayout) footerView.findViewById(R.id.rl_friends_share);
        rl_weibo_share = (RelativeLayout) footerView.findViewById(R.id.rl_weibo_share);
        rl_qq_share = (RelativeLayout) footerView.findViewById(R.id.rl_qq_share);
        listview = (ListView)findViewById(R.id.listView);
        // Removes dividers and the pressed-row highlight. A cache color hint of 0 lets rows scroll
        // without being drawn over a solid background.
        listview.setDivider(null);
        listview.setScrollbarFadingEnabled(true);
        listview.setCacheColorHint(0);
        listview.setSelector(R.color.transparent);
        // The header takes adapter position 0, which is why item clicks skip position 0.
        listview.addHeaderView(headerView);
        // The loading dialog is shown and dismissed by RequestSpecialTopicTask, so it must exist
        // before the first load.
        smallDialog = new SmallDialog(getActivity(),"加载中...");
        initInfoSize();
    }

    private void initInfoSize() {
        int width = SociaxUIUtils.getWindowWidth(getActivity());
        // Gives the cover block and the footer's rl_pre_topic a 16:9 box at full window width. For
        // a 1080-pixel window the height is 1080 * 9 / 16 = 607 after integer division.
        int height = width * 9 / 16;
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
        // Only the cover block gets this top margin; setMargins takes raw pixels, not dp.
        layoutParam.setMargins(0, 8, 0, 0);
        rl_topic_info.setLayoutParams(layoutParam);
        LinearLayout.LayoutParams prelayoutParam = new LinearLayout.LayoutParams(width, height);
        rl_pre_topic.setLayoutParams(prelayoutParam);
    }

    @Override
    public void initIntentData() {
        // Defaults used when the intent has no specialTopicID extra.
        specialid = "4";
        page = "1";
        if(getActivity().getIntent().hasExtra("specialTopicID")){
            specialTopicId = getActivity().getIntent().getStringExtra("specialTopicID");
            specialid = specialTopicId;
        }
    }

    @Override
    public void initListener() {
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the list's own handling, so scrolling and
                // item clicks still work.
                return false;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(position != 0){
                    // Relies on each row view carrying its ModelSpecialTopic under
                    // R.id.tag_object.
                    ModelSpecialTopic mst = (ModelSpecialTopic)view.getTag(R.id.tag_object);
                    if(mst.getType().equals("postimage") || mst.getType().equals("postvideo")){
                        if(mst.getSourceid() != null) {
                            Intent intent = new Intent(getActivity(), ActivityWeiboDetail.class);
                            // sourceid must parse as an int; a non-numeric value throws
                            // NumberFormatException here. The same holds for the post branch
                            // below.
                            intent.putExtra("weibo_id", Integer.parseInt(mst.getSourceid()));
                            getActivity().startActivity(intent);
                        }
                    } else if(mst.getType().equals("weiba_post")){
                        if(mst.getSourceid() != null){
                            Intent intent = new Intent(getActivity(), ActivityLongWeiboDetail.class);
                            intent.putExtra("post_id",Integer.parseInt(mst.getSourceid()));
                            getActivity().startActivity(intent);
                        }
                    } else if(mst.getType().equals("post") ){
                        // 帖子项点击不做处理
                    } else if(mst.getType().equals("subject")){
                        if(mst.getModelSubjectInfo() != null) {
                            // A subject row reloads this same fragment with the subject's id
                            // instead of opening a new screen, and page is kept as it is.
                            specialid = mst.getModelSubjectInfo().getId();
                            new RequestSpecialTopicTask().execute();
                        }
                    } else if(mst.getType().equals("people")){
                        // A uid of 0 is treated as no user.
                        if(mst.getModelUser() != null && mst.getModelUser().getUid() != 0){
                            Intent intent = new Intent(getActivity(), ActivityUserInfo_2.class);
                            intent.putExtra("uid", mst.getModelUser().getUid());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        }
                    } else if(mst.getType().equals("topic")){
                        if (mst.getModelTopic() != null){
                            Intent intent = new Intent(getActivity(), ActivityTopicWeibo.class);
                            intent.putExtra("topic_name", mst.getModelTopic().getTopic_name());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });
        // Both footer controls reload with the current specialid and page.
        rl_pre_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RequestSpecialTopicTask().execute();
            }
        });
        rl_weixin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The SDK is initialised on every share tap, before a platform is looked up.
                initSharePlatform();
                onweichatShare();
            }
        });
        rl_friends_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initSharePlatform();
                onWeichatMovementShare();
            }
        });
        rl_weibo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initSharePlatform();
                onSinaWeiboShare();
            }
        });
        rl_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initSharePlatform();
                onQQShare();
            }
        });
        rl_pre_special.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new RequestSpecialTopicTask().execute();
            }
        });
    }

    @Override
    public void initData() {
        // With no network no load starts, so the header and list stay empty.
        if (!((Thinksns) getActivity().getApplicationContext()).isNetWorkOn()) {
            CMToast.showToast(getActivity(), com.sydatro.cangmin.sociax.R.string.net_fail);
        } else {
                new RequestSpecialTopicTask().execute();
        }

    }

    /**
     * Takes effect on the next RequestSpecialTopicTask, which reads page and specialid when its
     * background step runs.
     */
    public void setPage(String page){
        this.page = page;
    }

    public void setSpecialid(String specialid) {
        this.specialid = specialid;
    }

    /**
     * 初始化分享平台
     */
    private void initSharePlatform() {
        ShareSDK.initSDK(getActivity());
    }
    /***
     * 微信好友分享
     */
    private void onweichatShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(),ShareSDK.getPlatform(Wechat.NAME));
        // Only the two WeChat paths check for an installed client; the Weibo and QQ paths share
        // without this check.
        if(fc_share.getPlatform().isClientValid()){
            fc_share.doShareSpecial(specialTopicId,imgUrl,title,intro);
        }else{
            CMToast.showToast(getActivity(),"您没有安装微信");
        }
    }
    /***
     * 微信朋友圈分享
     */
    private void onWeichatMovementShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(),ShareSDK.getPlatform(WechatMoments.NAME));
        if(fc_share.getPlatform().isClientValid()){
            fc_share.doShareSpecial(specialTopicId,imgUrl,title,intro);
        }else{
            CMToast.showToast(getActivity(),"您没有安装微信");
        }
    }

    /***
     * 新浪微博分享
     */
    private void onSinaWeiboShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(),ShareSDK.getPlatform(SinaWeibo.NAME));
        fc_share.doShareSpecial(specialTopicId,imgUrl,title,intro);
    }

    /***
     * QQ好友分享
     */
    private void onQQShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(),ShareSDK.getPlatform(QQ.NAME));
        fc_share.doShareSpecial(specialTopicId,imgUrl,title,intro);
    }

    /**
     * Loads the current specialid and page off the UI thread, then rebuilds the header and list
     * from the JSON reply. The loading dialog stays up for the whole run.
     */
    class RequestSpecialTopicTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            smallDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                Thinksns app = (Thinksns) getActivity().getApplicationContext();
                // Any API, data or JSON failure is printed and becomes a null result, which
                // onPostExecute reports with a toast.
                return app.getStatuses().getSpecialTopicInfo(specialid, page);
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (WeiboDataInvalidException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            ListData<SociaxItem> temp;
            if(smallDialog != null){
                smallDialog.dismiss();
            }
            if(result != null ) {
                try {
                    // result.toString() must be a JSON object. A parse failure here or later is
                    // only printed, and header values set before it stay applied.
                    JSONObject data = new JSONObject(result.toString());
                    if(data.has("title")){
                        // title, cover and intro each update both the header view and the field
                        // that the share calls later use.
                        tv_name.setText(data.getString("title"));
                        title = data.getString("title");
                    }
                    if(data.has("cover")){
                        ((Thinksns) getActivity().getApplicationContext()).getImageLoader().DisplayImage(data.getString("cover"), iv_topic_bg,false);
                        imgUrl = data.getString("cover");
                    }
                    if(data.has("intro")){
                        tv_special_intro.setText(data.getString("intro"));
                        intro = data.getString("intro");
                    }
                    // A reply without a data key leaves the previous list and adapter in place.
                    if(data.has("data")){
                        JSONArray arrData = data.getJSONArray("data");
                        if(arrData.length() >0){
                            // Every load builds a new list and adapter, so rows from earlier loads
                            // are replaced, not appended to.
                            list = new ListData<SociaxItem>();
                            temp = new ListData<SociaxItem>();
                            // 专题分类项排在其他项之后
                            for(int i = 0;i< arrData.length();i++){
                                JSONObject object = (JSONObject)arrData.get(i);
                                ModelSpecialTopic modelSpecialTopic = new ModelSpecialTopic(object);
                                // Non-subject items keep their reply order; subject items wait in
                                // temp and are appended after them.
                                if(!modelSpecialTopic.type.equals("subject")){
                                    list.add(modelSpecialTopic);
                                } else {
                                    temp.add(modelSpecialTopic);
                                }
                            }
                            if(temp.size() >0){
                                for(int j = 0;j < temp.size();j++){
                                    // Only the first subject item gets isshow = true. For reply
                                    // types [people, subject, topic, subject], the list becomes
                                    // [people, topic, subject (isshow), subject].
                                    if(j == 0){
                                        ModelSpecialTopic mst = (ModelSpecialTopic) temp.get(j);
                                        mst.isshow = true;
                                        list.add(mst);
                                    } else {
                                        list.add(temp.get(j));
                                    }
                                }
                            }
                            adapter = new AdapterSpecialTopic(FragmentSpecialTopic.this, list);
                            if(adapter!=null){
                                listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Posted so the scroll to the top runs after the list has taken
                                // the new adapter.
                                listview.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        listview.requestFocusFromTouch();
                                        listview.setSelection(0);
                                    }});
                            }
                        } else if(arrData.length() ==0){
                            list = new ListData<SociaxItem>();
                            adapter = new AdapterSpecialTopic(FragmentSpecialTopic.this, list);
                            if(adapter!=null){
                                listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listview.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        listview.requestFocusFromTouch();
                                        listview.setSelection(0);
                                    }});
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Shown for every null result, including the failures that doInBackground
                // swallowed.
                CMToast.showToast(getActivity().getApplicationContext(), "暂无更多信息");
            }
        }
    }

    public void shareToThird(){
        // Called from the host activity's title-bar share icon. The popup is anchored to the list
        // and gets the same id, title, cover and intro as the footer share buttons.
        new PopupWindowSpecialShare(getActivity(), listview, specialTopicId, title, imgUrl, intro);
    }
}
