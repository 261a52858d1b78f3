/*
 * Shows one long post in detail: a header whose body is drawn in a WebView, the users who liked
 * it, reply and like counts and share buttons, with the reply list, an input bar and a face panel
 * below. initIntentData takes either a full post or just a post id from the launching intent.
 * initView builds the header and a main-thread Handler, and initData starts a background fetch
 * whose result message that Handler turns into a fresh post, adapter and header. Likes and
 * favourites change through FunctionChangeSociaxItemStatus and are flipped locally only on
 * success. Replies are sent on another thread and come back to the same Handler under the COMMENT
 * code.
 */
package com.sydatro.cangmin.sociax.android.weibo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCommentList;
import com.sydatro.cangmin.sociax.android.api.Api;
import com.sydatro.cangmin.sociax.android.data.AppendPost;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.UpdateException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeSociaxItemStatus;
import com.sydatro.cangmin.sociax.android.function.FunctionThirdPlatForm;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelBackMessage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelDiggInfo;
import com.sydatro.cangmin.sociax.android.model.ModelPost;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.popupwindow.PopupWindowWeiboMore;
import com.sydatro.cangmin.sociax.component.ChromeWebViewClient;
import com.sydatro.cangmin.sociax.component.HolderSociax;
import com.sydatro.cangmin.sociax.component.ListCommon;
import com.sydatro.cangmin.sociax.component.ListFaceView;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import org.json.JSONObject;

public class FragmentLongWeiboDetail extends FragmentSociax {

    /**
     * Passed through setHeaderContent to appendLongWeiboHeaderData, which decides when loadFinish
     * runs; both callers use it to reveal the share row, and the one after a fetch also scrolls to
     * the replies.
     */
    public interface PageLoadFinishCallBack {
        void loadFinish();
    }

    protected static final String TAG = "TSTAG_FragmentLongWeiboDetail";
    /**
     * Message code for the reply result; the detail result uses the literal 159 instead, and the
     * Handler switches on both.
     */
    private final int COMMENT = 10002;

    private ImageView img_back, img_favourite, img_menu, img_transport, img_comment, img_digg;
    private TextView tv_all_comment;
    TextView tv_all_like;
    protected ListFaceView list_face;

    protected Button btn_send;
    ImageView img_comment_digg;
    protected ImageView img_face;// 表情按钮
    protected EditText et_comment;// 评论内容
    ListData<ModelDiggInfo> digglist;

    LinearLayout ll_digg;// 包裹点赞用户头像的容器
    private View header;
    private LinearLayout ll_share2, ll_share2weixin, ll_share2weibo, ll_share2QQ, ll_share2friends;
    private ModelPost post;
    private ModelWeibo weibo;
    /**
     * -1 means the intent carried a full post rather than an id; only then does initView draw the
     * header early and getPostDetailTask read the id from post.
     */
    private int post_id = -1;
    /**
     * Bound to the thread that runs initView; both background threads post their results here, so
     * initView has to run before any fetch or reply can be delivered.
     */
    private Handler handler;
    private HolderSociax holder;
    /**
     * isComment comes from the intent and makes the loaded page scroll to the first reply;
     * isInitData keeps the loading view from being shown again on later fetches.
     */
    boolean isComment = false, isInitData = false;
    PopupWindow popupWindow;
    /**
     * Null until setHeaderContent runs, which is why every lifecycle hook checks it before
     * forwarding.
     */
    ChromeWebViewClient m_chromeClient;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_postdetail;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return listView;
    }

    @Override
    public void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_favourite = (ImageView) findViewById(R.id.img_collect);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_transport = (ImageView) findViewById(R.id.img_share);
        img_comment = (ImageView) findViewById(R.id.img_comment);
        // The header is inflated without a parent and only added to the list once a fetch result
        // is parsed, so its child views are looked up on header rather than on the fragment.
        header = inflater.inflate(R.layout.header_post_comment_list, null);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        ll_digg = (LinearLayout) header.findViewById(R.id.ll_digglist);
        tv_all_comment = (TextView) header.findViewById(R.id.tv_all_comment);
        tv_all_like = (TextView) header.findViewById(R.id.tv_all_like);

        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send = (Button) findViewById(R.id.btn_send_comment);
        img_digg = (ImageView) header.findViewById(R.id.img_digg);
        img_comment_digg = (ImageView) findViewById(R.id.img_comment_digg);
        img_face = (ImageView) findViewById(R.id.img_face);
        list_face = (ListFaceView) findViewById(R.id.face_view);

        ll_share2 = (LinearLayout) header.findViewById(R.id.ll_share2);
        ll_share2weixin = (LinearLayout) header.findViewById(R.id.ll_share2weixin);
        ll_share2friends = (LinearLayout) header.findViewById(R.id.ll_share2friends);
        ll_share2weibo = (LinearLayout) header.findViewById(R.id.ll_share2weibo);
        ll_share2QQ = (LinearLayout) header.findViewById(R.id.ll_share2QQ);

        // The face adapter is wired only when the layout actually contains the face panel.
        if (list_face != null) list_face.setFaceAdapter(mFaceAdapter);

        // With a full post from the intent the header can be drawn before the network fetch; with
        // only an id it waits until the Handler has a post.
        if (post_id == -1) {
            digglist = post.getDiggInfoList();

            setHeaderContent(header, new PageLoadFinishCallBack() {
                @Override
                public void loadFinish() {
                    ll_share2.setVisibility(View.VISIBLE);
                    /**
                     * 等WebView加载完之后才显示分享到的平台UI
                     */
                }
            });
            setDiggStatus();
        }

        listView = (ListCommon) findViewById(R.id.listView);
        // This same list is given to the adapter built after the fetch, and the item click below
        // reads replies from it.
        list = new ListData<ModelComment>();
        // Neither a post nor an id arrived, so the screen is closed and no Handler is created.
        if (post_id == -1 && post == null) {
            finishByErr("FragmentPostDetail--initView post_id&post==null");
            return;

        } else {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Both cases fall through to hiding the loading view after the switch, whether
                    // they succeeded or failed.
                    switch (msg.what) {
                        case 159:
                            // If the fetch failed msg.obj is null, so toString throws here and the
                            // catch below shows the load-failure toast instead of rendering.
                            try {
                                // The fetched JSON replaces any post passed in the intent, so
                                // counts, like and favourite state all come from the server copy.
                                post = new ModelPost(
                                        new JSONObject(msg.obj.toString()));
                                digglist = post.getDiggInfoList();
                                UnitSociax unit = new UnitSociax(getActivity());
                                unit.appendDiggUser(ll_digg, digglist);
                                tv_all_comment.setText("回复(" + post.getReply_count() + ")");
                                setCollectStatus();
                                setDiggStatus();
                                // A new adapter is built on every fetch and bound to the feed id,
                                // not the post id.
                                adapter = new AdapterCommentList(
                                        FragmentLongWeiboDetail.this, list,
                                        post.getFeed_id()
                                );
                                listView.setAdapter(adapter);
                                // The header is added only while the list has at most one header
                                // view, so a repeated fetch does not attach it twice.
                                if (listView.getHeaderViewsCount() <= 1)
                                    listView.addHeaderView(header);
                                setHeaderContent(header, new PageLoadFinishCallBack() {
                                    @Override
                                    public void loadFinish() {
                                        ll_share2.setVisibility(View.VISIBLE);
                                        // With isComment set, list position 2, the first reply
                                        // after the header rows, is placed 40dp (converted by
                                        // dip2px) below the top of the list.
                                        if (isComment)
                                            ((ListView) getListView()).setSelectionFromTop(
                                                    2,
                                                    UnitSociax.dip2px(getActivity(), 40)
                                            );
                                    }
                                });
                                adapter.doUpdataList();

                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> arg0,
                                            View arg1,
                                            int position, long arg3) {
                                        // The first two list positions are treated as headers, so
                                        // position 2 maps to list index 0 and position 5 to index
                                        // 3; clicks on headers or past the last reply are ignored.
                                        if ((position - 2) < 0
                                                || ((position - 2) >= list
                                                .size()))
                                            return;
                                        ModelComment cm = (ModelComment) list.get(position - 2);
                                        replay(cm);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                CMToast.showToast(getActivity(), "加载失败");
                            }
                            break;
                        case COMMENT:
                            try {
                                ModelBackMessage backMsg = (ModelBackMessage) msg.obj;
                                if (backMsg != null) {
                                    // The server reports success as a status of 1 or more; its
                                    // message is shown as a toast either way.
                                    boolean isSuccess = backMsg.getStatus() >= 1;
                                    CMToast.showToast(getActivity().getApplicationContext(), backMsg.getMsg());
                                    if (isSuccess) {
                                        SociaxUIUtils.hideSoftKeyboard(getActivity(), et_comment);

                                        // The count is bumped locally rather than refetched, e.g.
                                        // 7 replies become "回复(8)", then the input is cleared and
                                        // the list is reloaded with setComment(true).
                                        post.setReply_count(post.getReply_count() + 1);
                                        tv_all_comment.setText("回复(" + post.getReply_count() + ")");
                                        et_comment.setText("");

                                        ((AdapterCommentList) adapter).setComment(true);
                                        adapter.doUpdataList();
                                    }
                                } else {
                                    // A null result means the reply thread caught an exception and
                                    // sent the message without an object.
                                    CMToast.showToast(getActivity(), "操作失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    loadingView.hide(listView);
                }
            };
        }
    }

    /**
     * 加载header头部数据
     */
    private void setHeaderContent(View convertView, final PageLoadFinishCallBack pageLoadFinishCallBack) {
        // holder is rebuilt from the header each call and the chrome client is replaced, so after
        // a fetch the lifecycle hooks act on the newest client.
        AppendPost append = new AppendPost(this.app);
        holder = append.initHolder(convertView);

        // The client gets the fragment's video frame, the content containers in the header and in
        // the page, and the header WebView; onKeyDown later reads its isFullPlaying flag and calls
        // onHideCustomView on it.
        m_chromeClient = new ChromeWebViewClient(getActivity(),
                (FrameLayout) findViewById(R.id.video),
                (LinearLayout) header.findViewById(R.id.ll_content),
                (LinearLayout) findViewById(R.id.ll_content),
                holder.wb_content
        );
        holder.wb_content.setWebChromeClient(m_chromeClient);
        append.appendLongWeiboHeaderData(holder, post, false, pageLoadFinishCallBack);

    }

    /**
     * 判断喜欢状态并添加喜欢点击事件
     */
    void setDiggStatus() {
        // Skipped while post is null, so nothing is drawn or wired until a post exists.
        if (post != null) {
            // Both like icons, the one in the input bar and the one in the header, show the same
            // state and get the same click behaviour below.
            tv_all_like.setText("喜欢(" + post.getDigCount() + ")");
            img_comment_digg
                    .setImageResource(post.isDigg() ? R.drawable.icon_is_digg_02 : R.drawable.icon_no_digg_02);
            img_digg.setImageResource(post.isDigg() ? R.drawable.icon_is_digg_02 : R.drawable.icon_no_digg_02);
            // Re-running setDiggStatus after each success replaces these listeners rather than
            // stacking them, since a view keeps only one click listener.
            img_comment_digg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(getActivity());
                    fc.setListenerSociax(new ListenerSociax() {

                        @Override
                        public void onTaskSuccess() {
                            // The server call succeeded, so local state flips: e.g. 5 likes and
                            // not liked become liked with 6, and the current user is appended to
                            // the avatar list; unliking removes entries whose uid matches the
                            // current user's.
                            post.setDigg(!post.isDigg());
                            post.setDigCount(post.isDigg() ? post
                                    .getDigCount() + 1 : post.getDigCount() - 1);
                            if (post.isDigg()) {
                                digglist.add(new ModelDiggInfo(Thinksns.getMy()));
                                CMToast.showToast(getActivity(), "赞成功，么么哒~");
                            } else {
                                for (int i = 0; i < digglist.size(); i++) {
                                    if (digglist.get(i).getUid().equals("" + Thinksns.getMy().getUid())) {
                                        digglist.remove(i);
                                    }
                                }
                                CMToast.showToast(getActivity(), "取消赞成功~");
                            }
                            setDiggStatus();
                            UnitSociax unit = new UnitSociax(getActivity());
                            unit.appendDiggUser(ll_digg, digglist);
                        }

                        @Override
                        public void onTaskError() {

                        }

                        @Override
                        public void onTaskCancle() {

                        }
                    });
                    // Sends 1 when the post is already liked and 0 when not; local state changes
                    // only in onTaskSuccess, so an error or cancel leaves the icons as they are.
                    fc.changeWeiboDigg(post.getFeed_id(), post.isDigg() ? 1 : 0);
                }
            });
            // Same flow as the input-bar icon above, attached to the header's like icon.
            img_digg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(getActivity());
                    fc.setListenerSociax(new ListenerSociax() {

                        @Override
                        public void onTaskSuccess() {
                            post.setDigg(!post.isDigg());
                            post.setDigCount(post.isDigg() ? post
                                    .getDigCount() + 1 : post.getDigCount() - 1);
                            if (post.isDigg()) {
                                digglist.add(new ModelDiggInfo(Thinksns.getMy()));
                                CMToast.showToast(getActivity(), "赞成功，么么哒~");
                            } else {
                                for (int i = 0; i < digglist.size(); i++) {
                                    if (digglist.get(i).getUid().equals("" + Thinksns.getMy().getUid())) {
                                        digglist.remove(i);
                                    }
                                }
                                CMToast.showToast(getActivity(), "取消赞成功~");
                            }
                            setDiggStatus();
                            UnitSociax unit = new UnitSociax(getActivity());
                            unit.appendDiggUser(ll_digg, digglist);
                        }

                        @Override
                        public void onTaskError() {

                        }

                        @Override
                        public void onTaskCancle() {

                        }
                    });
                    fc.changeWeiboDigg(post.getFeed_id(), post.isDigg() ? 1 : 0);
                }
            });
        }
    }

    /**
     * 判断收藏状态并添加收藏点击事件
     */
    void setCollectStatus() {
        if (post != null) {
            // The icon reflects favourite state and, as with likes, changes only after the server
            // confirms.
            img_favourite.setImageResource(post.isIs_favourite() ? R.drawable.icon_collected_01
                    : R.drawable.icon_collect_01);
            img_favourite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(getActivity());
                    fc.setListenerSociax(new ListenerSociax() {

                        @Override
                        public void onTaskSuccess() {
                            post.setIs_favourite(!post.isIs_favourite());
                            setCollectStatus();
                        }

                        @Override
                        public void onTaskError() {

                        }

                        @Override
                        public void onTaskCancle() {

                        }
                    });
                    // Sends 1 when already favourited and 0 otherwise; onTaskSuccess then flips
                    // the flag and redraws through setCollectStatus.
                    fc.changeWeiboFavourite(post.getFeed_id(), post.isIs_favourite() ? 1 : 0);
                }
            });
        }
    }

    @Override
    public void initIntentData() {
        // A full post takes priority over an id; if both extras are present post_id stays -1.
        if (getActivity().getIntent().hasExtra("post")) {
            post = (ModelPost) getActivity().getIntent().getParcelableExtra("post");
        } else if (getActivity().getIntent().hasExtra("post_id")) {
            post_id = getActivity().getIntent().getIntExtra("post_id", -1);
        } else {
            // Neither extra was present, so the screen is closed with an error.
            finishByErr("FragmentPostDetail needs intent ：ModelPost post");
        }
        // Makes the page scroll to the replies once loaded; see the loadFinish callback in the
        // Handler.
        if (getActivity().getIntent().hasExtra("isComment")) {
            isComment = getActivity().getIntent().getBooleanExtra("isComment", false);
        }

        // weibo is used only by the more menu, repost and share actions and stays null if the
        // intent lacks it.
        if (getActivity().getIntent().hasExtra("weibo")) {
            weibo = (ModelWeibo) getActivity().getIntent().getSerializableExtra("weibo");
        }
    }

    /**
     * Handles taps in the face panel: the delete face removes text before the cursor, and any
     * other face inserts its bracketed name at the cursor.
     */
    protected ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {

        @Override
        public void doAction(int id, String name) {
            EditText editText = et_comment;

            if (id == R.drawable.img_face_del) {
                int position = editText.getSelectionStart();// 光标位置
                String content = editText.getText().toString();// 内容字符串

                if (position > 0) {
                    // substring takes everything from the character before the cursor to the end.
                    // So it equals "]" only when the cursor is at the end and the text ends in
                    // "]". For example, "hi[smile]" with the cursor at 9 deletes from index 2 and
                    // removes the whole "[smile]". Anywhere else, or with no "[", one character is
                    // removed.
                    String subCh = content.substring(position - 1);
                    if ("]".equals(subCh) && content.lastIndexOf("[") >= 0) {
                        int index = content.lastIndexOf("[");
                        editText.getText().delete(index, position);
                    } else {
                        editText.getText().delete(position - 1, position);
                    }
                }
            } else {
                // 插入文字
                int index = editText.getSelectionStart();// 获取光标所在位置
                // start and end both equal the cursor, so any selected text is kept and the new
                // token is spliced in at the cursor.
                int start = editText.getSelectionStart();
                int end = editText.getSelectionStart();
                name = "[" + name + "]";
                String content = editText.getText().toString();// 内容字符串
                SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
                localSpannableStringBuilder.append(content, 0, start);
                localSpannableStringBuilder.append(name);
                localSpannableStringBuilder.append(content, end, content.length());
                // The rebuilt text is handed to showContentFaceView before being set, so the
                // editor shows it with whatever spans that call adds.
                UnitSociax.showContentFaceView(getActivity(), localSpannableStringBuilder);

                editText.setText(localSpannableStringBuilder, TextView.BufferType.SPANNABLE);
                // The cursor goes after the token: in "ab" with the cursor at 1, "smile" gives
                // "a[smile]b" and the selection moves to 1 + 7 = 8.
                editText.setSelection(name.length() + index);
            }
        }
    };

    @Override
    public void initListener() {

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        img_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup is built on the first tap and reused; later taps toggle it.
                if (popupWindow == null) {
                    PopupWindowWeiboMore pop = new PopupWindowWeiboMore(
                            getActivity(),
                            weibo,
                            -1,
                            null
                    );
                    popupWindow = pop.getPopupWindowInstance();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        img_transport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The repost screen receives a new ModelPost holding only post_id, plus weibo and
                // the transpond type.
                ModelPost mdlpost = new ModelPost();
                mdlpost.setPost_id(post_id);

                Bundle data = new Bundle();
                data.putSerializable("post", mdlpost);
                data.putSerializable("weibo", weibo);
                data.putInt("type", ActivityCreatePost.TYPE_TRANSPOND);
                ((Thinksns) getActivity().getApplicationContext()).startActivity(getActivity(), ActivityCreatePost.class, data);
            }
        });
        img_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到评论
                if (post != null) {
                    // Opened for a result with the full post and the comment type; the tap does
                    // nothing until a post exists.
                    Bundle data = new Bundle();
                    data.putSerializable("post", post);
                    data.putInt("type", ActivityCreatePost.TYPE_COMMENT);
                    ((Thinksns) getActivity().getApplicationContext()).startActivityForResult(getActivity(), ActivityCreatePost.class, data);
                }
            }
        });
        img_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The face panel and soft keyboard take turns: showing one hides the other, and
                // the icon switches to the mode the next tap will open.
                if (list_face.getVisibility() == View.VISIBLE) {
                    SociaxUIUtils.showSoftKeyborad(getActivity(), et_comment);
                    img_face.setImageResource(R.drawable.face_bar);
                    list_face.setVisibility(View.GONE);

                } else {
                    SociaxUIUtils.hideSoftKeyboard(getActivity(), et_comment);
                    img_face.setImageResource(R.drawable.key_bar);
                    list_face.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the input closes the face panel so the keyboard can take its place.
        et_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_face.setImageResource(R.drawable.face_bar);
                list_face.setVisibility(View.GONE);
            }
        });

        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button appears only when the trimmed text is non-empty; otherwise the
                // like icon sits in its place, so typing only spaces keeps the like icon.
                if (et_comment.getText().toString().trim().equals("")) {
                    img_comment_digg.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                } else {
                    img_comment_digg.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The permission check comes before the empty-text check. A post that cannot be
                // commented on never reaches the request, nor does a post that failed to load.
                if (post == null) {
                    return;
                }
                if (post.isCan_comment()) {
                    if (et_comment.getText().toString().trim().equals("")) {
                        CMToast.showToast(getActivity().getApplicationContext(), "输入内容为空");
                    } else {
                        SociaxUIUtils.hideSoftKeyboard(getActivity(), et_comment);
                        list_face.setVisibility(View.GONE);
                        img_face.setImageResource(R.drawable.face_bar);
                        // The reply carries the trimmed text and the current user's name, with the
                        // post id stored as its comment id.
                        final ModelComment comment = new ModelComment();
                        comment.setContent(et_comment.getText().toString().trim());
                        comment.setComment_id(post.getPost_id());
                        comment.setUname(Thinksns.getMy().getUserName());
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage();
                                try {
                                    // what is set before the request, so a caught exception still
                                    // routes to the COMMENT case with a null obj and its failure
                                    // toast; only the three listed exception types are caught.
                                    msg.what = COMMENT;
                                    /*
                                     * 点评的回复
                                     */
                                    Api.WeibaApi weibaApi = new Api.WeibaApi();
                                    msg.obj = weibaApi.replyPost(comment);
                                } catch (VerifyErrorException e) {
                                    e.printStackTrace();
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                } catch (UpdateException e) {
                                    e.printStackTrace();
                                }
                                // The result is handed to the Handler, whose thread then updates
                                // the toast, the count and the list.
                                handler.sendMessage(msg);
                            }
                        }).start();

                    }
                } else {
                    CMToast.showToast(getActivity(), "您没有权限评论TA的分享");
                }
            }
        });

        // Each share button first initialises ShareSDK, then shares weibo to one platform.
        ll_share2weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initSharePlatform();
                onweichatShare();
            }
        });

        ll_share2friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initSharePlatform();
                onWeichatMovementShare();
            }
        });

        ll_share2weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initSharePlatform();
                onSinaWeiboShare();
            }
        });

        ll_share2QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initSharePlatform();
                onQQShare();
            }
        });
    }

    @Override
    public void initData() {
        getPostDetailTask();
    }

    /**
     * 获取帖子详细内容
     */
    private void getPostDetailTask() {
        // The loading view is shown only for the first fetch; the flag stays set afterwards.
        if (!isInitData) {
            loadingView.show(listView);
            isInitData = true;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 159;
                    try {
                        // Uses the id of the intent's post when a full post was passed, otherwise
                        // the bare post_id.
                        msg.obj = app.getWeibaApi().getLongDetail(post_id == -1 ? post.getPost_id() : post_id);
                    } catch (ApiException e) {
                        // On an API error obj stays null but the message is still sent, so the
                        // Handler takes its failure path and hides the loading view.
                        e.printStackTrace();
                        loadingView.hide(listView);
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the replies each time the screen resumes, for example on return from the comment
        // screen.
        if (adapter != null) adapter.doUpdataList();

        // The chrome client hears of resume, pause, stop and destroy in turn; each call is skipped
        // before the header has been built.
        if (m_chromeClient != null) m_chromeClient.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_chromeClient != null) m_chromeClient.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (m_chromeClient != null) m_chromeClient.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state is saved only once the header, and with it holder, has been built.
        if (m_chromeClient != null) holder.wb_content.saveState(outState);
    }


    /**
     * The back key first leaves full-screen playback if the chrome client reports it; otherwise
     * the fragment tears down and closes the activity. Returns true only for back, so other keys
     * pass through.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        CMLog.v("wztest onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断是否在全屏模式下，如果在全屏则先退出全屏
            if (m_chromeClient != null && m_chromeClient.isFullPlaying) {
                m_chromeClient.onHideCustomView();
            } else {
                // onDestroy is called directly here before finish, so the chrome client's
                // onDestroy runs at this point.
                onDestroy();
                getActivity().finish();
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_chromeClient != null) m_chromeClient.onDestroy();
    }


    /**
     * Prefills the input with a reply prefix naming the comment's author and moves the cursor to
     * the end, e.g. "回复@abc:" leaves it at 7.
     */
    public void replay(ModelComment md) {

        et_comment.setText("回复@" + md.getUname() + ":");
        et_comment.setSelection(et_comment.length());
    }


    /**
     * Called before every share so ShareSDK is initialised before getPlatform runs.
     */
    private void initSharePlatform() {
        ShareSDK.initSDK(getActivity());
    }

    /**
     * 微信分享
     */
    private void onweichatShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(), ShareSDK.getPlatform(Wechat.NAME));
        // WeChat shares stop with a toast when the client is not installed; the Sina Weibo and QQ
        // paths below share without this check.
        if (!fc_share.getPlatform().isClientValid()) {
            CMToast.showToast(getActivity(), "您没有安装微信");
        } else {
            fc_share.doSharePost(weibo);
        }
    }

    /**
     * 微信朋友圈分享
     */
    private void onWeichatMovementShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(), ShareSDK.getPlatform(WechatMoments.NAME));
        if (!fc_share.getPlatform().isClientValid()) {
            CMToast.showToast(getActivity(), "您没有安装微信");
        } else {
            fc_share.doSharePost(weibo);
        }
    }

    /**
     * 新浪微博
     */
    private void onSinaWeiboShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(), ShareSDK.getPlatform(SinaWeibo.NAME));
        fc_share.doSharePost(weibo);
    }

    /**
     * QQ分享
     */
    private void onQQShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(getActivity(), ShareSDK.getPlatform(QQ.NAME));
        fc_share.doSharePost(weibo);
    }
}
