/*
 * Binds a list of posts to recycled square card rows and handles liking and unliking them. For
 * each post, getView fills the author, time and content, and shows the first image (which opens a
 * full-screen pager). It also shows a video player, file attachment rows, the forwarded post drawn
 * by appendTranspond, the like state and up to four comments. Like and unlike calls run on worker
 * threads; on success they send a message to ListHandler, which updates three local SQL stores and
 * the in-memory post, then refreshes the list. Players created during binding are tracked in
 * videoMap and videoList so pauseVideo can reach them. The add-comment tap calls etClickListener
 * directly, so tvCommentClick must be called first.
 */
package com.sydatro.cangmin.sociax.v4.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.TimeIsOutFriendly;
import com.sydatro.cangmin.sociax.android.image.ActivityViewPager;
import com.sydatro.cangmin.sociax.android.image.CangminImageLoader;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelComment;
import com.sydatro.cangmin.sociax.android.model.ModelPhoto;
import com.sydatro.cangmin.sociax.android.model.ModelVideo;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.android.qupai.ActivityVideoDetail;
import com.sydatro.cangmin.sociax.t4.android.video.VideoWithPlayButtonView;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.TimeHelper;
import com.sydatro.cangmin.sociax.unit.TypeNameUtil;
import com.sydatro.cangmin.sociax.unit.UtilsListViewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are all the same layout; the content of each post decides which parts of a recycled row are
 * shown, hidden or rebuilt.
 */
public class RecommendWeiboAdapter extends BaseAdapter{
	
	protected static final String TAG = "RecommendWeiboAdapter";
	private static final String IMAGE_CACHE_DIR = "thumbs";
    /**
     * Holder of the row most recently bound; getView reassigns it on every call instead of keeping
     * one per row.
     */
    private NewsViewHolder holder;
    /**
     * Shared backing list; the update methods below change it in place and then call
     * notifyDataSetChanged.
     */
    protected ListData<SociaxItem> list;
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Screen width in pixels, used as both sides of the square content, image and video areas.
     */
    protected int windowWidth;
    protected List<VideoWithPlayButtonView> videoList;// 视频列表
    protected Map<String, VideoWithPlayButtonView> videoMap;// 按位置保存的视频
    // 文字 图片 视频 网页
    private boolean mhasText;
    private boolean mhasImage;
    private boolean mhasVideo;
    private boolean mhasWebpage;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the
     * adapter, which must have one.
     */
    private ListHandler mHandler;
    // 视频区域的正方形布局参数
    protected LayoutParams params;
    /**
     * Non-video rows pick a background by position modulo the array length; with one entry, every
     * such row gets the same drawable.
     */
    private int[] bg_defaults = {R.drawable.bg_weibodefault_1};

    /**
     * Must be called on a thread with a Looper, because it creates the ListHandler.
     */
    public RecommendWeiboAdapter(Context context, ListData<SociaxItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        windowWidth = SociaxUIUtils.getWindowWidth(context);
		mhasText = false;
		mhasImage = false;
		mhasVideo = false;
		mhasWebpage = false;
		mHandler = new ListHandler();
        // 视频区域的正方形布局参数
        params = new LayoutParams(windowWidth, windowWidth);
        videoList = new ArrayList<VideoWithPlayButtonView>();
        videoMap = new HashMap<String, VideoWithPlayButtonView>();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is the position, so ids shift when updateTranspondWeibo inserts at the front or
     * deleteWeibo removes an item.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views looked up on first inflation, so a recycled row skips findViewById
     * for these fields.
     */
    static class NewsViewHolder {
        TextView tv_name;
        TextView tv_time;
        ImageView iv_head;
        TextView tv_from;
        TextView tv_content;
        ImageView iv_image;
        ImageView iv_dig;
        TextView tv_dig_num;
        TextView tv_add_comment;
        TextView tv_comment_num;
        RelativeLayout rl_comment;
        TextView tv_imgNum;
        LinearLayout ll_image;
        LinearLayout ll_media;
        ImageView img_more;
        RelativeLayout rl_content;
    }
    
    /**
     * Receives the post and its position when the add-comment text is tapped; set through
     * tvCommentClick.
     */
    OnEtCommentClick etClickListener;
    OnImgMoreClick moreClickListener;
    
    private void sendMultiMessage(){
    	
    }
    
    /**
     * Implemented by the host to open comment input for the given post and list position.
     */
    public interface OnEtCommentClick {
    	public void etClick(ModelWeibo weibo,int position);
    }
    
    public interface OnImgMoreClick {
    	public void moreClick(ModelWeibo weibo,int position);
    }


    /**
     * Rebinds every part of the row on each call, because convertView may still hold another
     * post's images, players, file rows and comments. Each branch either fills a part or hides or
     * clears it.
     */
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The row is inflated with a null parent, so the layout's own root parameters are not
        // applied from a parent.
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = inflater.inflate(R.layout.listitem_recommen_weibo, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_weibo_user_name);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_weibo_user_head);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_weibo_ctime);
            holder.tv_from = (TextView) convertView.findViewById(R.id.tv_weibo_from);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_weibo_content);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_weibo_image);

            holder.tv_imgNum = (TextView) convertView.findViewById(R.id.tv_weibo_imgNum);
            holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
            holder.iv_dig = (ImageView) convertView.findViewById(R.id.iv_dig);
            holder.tv_dig_num = (TextView) convertView.findViewById(R.id.tv_dig_num);
            holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.tv_add_comment = (TextView) convertView.findViewById(R.id.tv_add_comment);
            holder.img_more = (ImageView) convertView.findViewById(R.id.img_more);
            holder.ll_media = (LinearLayout) convertView.findViewById(R.id.ll_media);
            holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        // Assumes every item in list is a ModelWeibo; any other SociaxItem type throws
        // ClassCastException here.
        final ModelWeibo weibo = (ModelWeibo) getItem(position);
        holder.tv_name.setText(weibo.getUsername());
        ((Thinksns) context.getApplicationContext()).getImageLoader().DisplayUserHeader(weibo.getUserface(), holder.iv_head, false);
        // friendlyTime throws TimeIsOutFriendly when it cannot format the timestamp, and the raw
        // ctime string from the server is shown instead.
        try {
            holder.tv_time.setText(TimeHelper.friendlyTime(weibo.getTimestamp()));
        } catch (TimeIsOutFriendly e) {//如果时间转换错误，显示为服务器时间
            holder.tv_time.setText(weibo.getCtime());
        }
        holder.tv_from.setText(weibo.getFrom().toString());
        UtilsListViewData.setWeiboContent(context, holder.tv_content, weibo.getContent(),weibo);
        // Forces the content area to a square the width of the screen, for every row type.
        holder.rl_content.setLayoutParams(new LayoutParams(windowWidth, windowWidth));
        // Only the first attachment is shown as a square preview; the counter appears when there
        // are more, so three attachments show "3张".
        if (weibo.hasImage() && weibo.getAttachs() != null) {
            holder.iv_image.setVisibility(View.VISIBLE);
            if (weibo.getAttachs().size() > 1) {
                holder.tv_imgNum.setText(weibo.getAttachs().size() + "张");
                holder.tv_imgNum.setVisibility(View.VISIBLE);
            } else {
                holder.tv_imgNum.setVisibility(View.GONE);
            }
            ((Thinksns) context.getApplicationContext()).getImageLoader().DisplayImage(weibo.getAttachs().get(0).getOrigin(), holder.iv_image, false);
            android.widget.RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(windowWidth, windowWidth);
            holder.iv_image.setLayoutParams(sp);
            // Builds the list for the full-screen pager with ids 0 to n-1, in attachment order,
            // each holding the original-size URL.
            final List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
            for (int i = 0; i < weibo.getAttachs().size(); i++) {
                ModelPhoto p = new ModelPhoto();
                p.setId(i);
                p.setUrl(weibo.getAttachs().get(i).getOrigin());
                photoList.add(p);
            }
            holder.iv_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityViewPager.class);
                    // The preview is always attachment 0, so the pager always opens at index "0",
                    // passed as a string.
                    i.putExtra("index", "0");
                    i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
                    context.startActivity(i);
                }
            });
        } else {
            // Hides both preview and counter so a recycled row does not keep the previous post's
            // image.
            holder.iv_image.setVisibility(View.GONE);
            holder.tv_imgNum.setVisibility(View.GONE);
        }

        // Video rows drop the default background and use black text; non-video rows get the
        // background drawable and white text.
        if (weibo.hasVideo()) {
        	//背景颜色
        	holder.rl_content.setBackgroundResource(0);
            final ModelVideo myVideo = weibo.getVideo();

            // 如果是视频，直接清空画面，加载视频
            holder.ll_media.setVisibility(View.VISIBLE);
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
            context.getSharedPreferences("logintype", Context.MODE_PRIVATE).getBoolean("auto_play", false);
            Uri videoUri = null;

            // Prefers the part URL, then the detail URL; if both are null, the player gets a null
            // video Uri.
            if (myVideo.getVideoPart() != null) {
                videoUri = Uri.parse(myVideo.getVideoPart());
            } else if (myVideo.getVideoDetail() != null) {
                videoUri = Uri.parse(myVideo.getVideoDetail());
            }

            Uri videoImg = Uri.parse(myVideo.getVideoImgUrl());
            // A new player is created on every bind of a video row, including rebinds caused by
            // notifyDataSetChanged.
            VideoWithPlayButtonView player = new VideoWithPlayButtonView(context, videoUri, videoImg);
            player.setImageViewScaleType(ScaleType.FIT_CENTER);//完整图像缩放填充
            // videoMap keeps one player per position, and a later bind of that position replaces
            // it. videoList keeps the current player of each position, and pauseVideo walks all of them.
            VideoWithPlayButtonView oldPlayer = videoMap.put(position + "", player);
            if (oldPlayer != null) {
                videoList.remove(oldPlayer);
            }
            videoList.add(player);
            player.setLayoutParams(params);
            holder.ll_media.setLayoutParams(params);
            // Clears the container first so a recycled row shows only the new player.
            holder.ll_media.removeAllViews();
            holder.ll_media.addView(player);
        } else {
            holder.ll_media.setVisibility(View.GONE);
            holder.rl_content.setBackgroundResource(bg_defaults[position % bg_defaults.length]);
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Each attachment becomes a text row with an icon that TypeNameUtil picks from the file
        // name. The old rows are cleared only when the attachment list is present.
        if (weibo.hasFile() == true) {
            holder.ll_image.setVisibility(View.VISIBLE);
            LayoutParams lpImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lpImage.gravity = Gravity.CENTER_VERTICAL;
            if (weibo.getAttachs() != null) {
                holder.ll_image.removeAllViews();
                for (int i = 0; i < weibo.getAttachs().size(); i++) {
                    TextView tx = new TextView(context);
                    tx.setPadding(8, 8, 0, 8);
                    tx.setGravity(Gravity.CENTER_VERTICAL);
                    tx.setTextColor(context.getResources().getColor(R.color.main_link_color));
                    tx.setCompoundDrawablesWithIntrinsicBounds(
                            TypeNameUtil.getDomLoadImg(weibo.getAttachs().get(i).getName()), 0, 0, 0);
                    tx.setCompoundDrawablePadding(10);
                    tx.setBackgroundResource(R.drawable.reviewboxbg);
                    tx.setText(weibo.getAttachs().get(i).getName());
                    holder.ll_image.addView(tx, lpImage);
                    holder.ll_image.setTag(position);
                }
            }
        } else {
            holder.ll_image.setVisibility(View.GONE);
        }
        // 转发内容check
        if (!weibo.isNullForTranspond() && weibo.getTranspondId() > 0) {
            appendTranspond(weibo.getTranspond(), convertView);
        } else {
            convertView.findViewById(R.id.ll_transport).setVisibility(View.GONE);
        }

        // 赞check
        final boolean isDig = weibo.getIsDigg() == 1;
        if (isDig) {
            holder.iv_dig.setImageResource(R.drawable.has_zan);
        } else {
            holder.iv_dig.setImageResource(R.drawable.dig);
        }
        holder.iv_dig.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ListHandler reads index 2 of this array as the list position for the like
                // update.
                Object[] obj = new Object[]{holder.iv_dig, holder.tv_dig_num, position};
                if (isDig) {
                    delDig(weibo, obj);
                } else {
                    addDigg(weibo, obj);
                }
            }
        });

        holder.tv_dig_num.setText(weibo.getDigCount() + "");

        holder.tv_comment_num.setText(weibo.getCommentCount() + "");

        // These comment views are looked up on each bind rather than cached in the holder.
        final LinearLayout ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
        final LinearLayout ll_comment_list = (LinearLayout) convertView.findViewById(R.id.ll_comment_list);
        final TextView tv_comment_list = (TextView) convertView.findViewById(R.id.tv_comment_list);
        // Recycled rows may still hold earlier comment views, so the list is emptied and its
        // footer hidden before refilling.
        ll_comment_list.removeAllViews();
        tv_comment_list.setVisibility(View.GONE);

        // Toggles the comment area between visible and gone; only the visibility changes, not the
        // content.
        holder.rl_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_comment.getVisibility() == View.VISIBLE) {
                    ll_comment.setVisibility(View.GONE);
                } else {
                    ll_comment.setVisibility(View.VISIBLE);
                }
            }
        });
        // Shows at most four loaded comments. For example, with a count of 10 and six comments
        // loaded, four rows appear with the footer "全部10条评论".
        if (weibo.getCommentCount() > 0 && weibo.getComments() != null && weibo.getComments().size() > 0) {
            List<ModelComment> comList = weibo.getComments();
            for (int j = 0; j < comList.size() && j < 4; j++) {
                ModelComment com = comList.get(j);
                String comStr = com.getUname() + ":  " + com.getContent();
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.black));
                textView.setTextSize(14);
                textView.setPadding(0, 3, 0, 3);
                UtilsListViewData.setCommentContent(context, textView, comStr);
                ll_comment_list.addView(textView);
            }
            tv_comment_list.setText("全部" + weibo.getCommentCount() + "条评论");
            tv_comment_list.setVisibility(View.VISIBLE);
        } else {
            tv_comment_list.setVisibility(View.GONE);
        }

        // Calls etClickListener with no null check.
        holder.tv_add_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                etClickListener.etClick(weibo, position);
            }
        });
        
        // The more button logs and calls sendMultiMessage.
        holder.img_more.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "holder.img_more.");
				sendMultiMessage();
			}
        	
        });
        return convertView;
    }

    /**
     * Registers the listener that the add-comment tap in every row calls.
     */
    public void tvCommentClick(OnEtCommentClick clickListener) {
    	etClickListener=clickListener;
    }
    
    /**
     * Stores the listener in moreClickListener.
     */
    public void imgMoreClick(OnImgMoreClick clickListener) {
    	moreClickListener=clickListener;
    }
    /**
     * 添加赞
     *
     * @param weibo
     */
    public void addDigg(final ModelWeibo weibo, final Object obj) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Thinksns app = (Thinksns) context.getApplicationContext();
                try {
                    int result = app.getStatuses().addDig(weibo.getWeiboId());
                    Log.d("weibo digg", result + "");
                    if (result == 1) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 26;
                        msg.obj = obj;
                        // The count is read before any change; updateList4Dig later adds the same
                        // one to the in-memory post.
                        msg.arg1 = weibo.getDigCount() + 1;
                        msg.arg2 = weibo.getWeiboId();
                        // Marked liked on the worker thread before the message is sent.
                        weibo.setIsDigg(1);
                        msg.sendToTarget();
                    } else
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
                            }
                        });

                } catch (ApiException e) {
                    System.err.println(e.toString());
                    System.err.println("digg " + e.toString());
                } catch (Exception e) {
                    System.err.println(e.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * 取消赞
     *
     * @param weibo
     */
    public void delDig(final ModelWeibo weibo, final Object o) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Thinksns app = (Thinksns) context.getApplicationContext();
                try {
                    int result = app.getStatuses().delDigg(weibo.getWeiboId());
                    Log.d("weibo del digg", result + "");
                    if (result == 1) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 27;
                        msg.obj = o;
                        msg.arg1 = weibo.getDigCount() - 1;
                        msg.arg2 = weibo.getWeiboId();
                        weibo.setIsDigg(0);
                        msg.sendToTarget();
                    } else
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
                            }
                        });

                } catch (ApiException e) {
                    System.err.println(e.toString());
                    System.err.println("digg " + e.toString());
                } catch (Exception e) {
                    System.err.println(e.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * 追加转发内容
     *
     * @param weibo
     * @param view
     * @return
     */
    public View appendTranspond(final ModelWeibo weibo, View view) {

        android.widget.LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setLayoutParams(lp);
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(lp);
        layout.setBackgroundResource(R.drawable.reviewboxbg);
        LinearLayout tranLayout = (LinearLayout) view.findViewById(R.id.ll_transport);
        tranLayout.setVisibility(View.VISIBLE);
        layout.setOrientation(LinearLayout.VERTICAL);

        android.widget.LinearLayout.LayoutParams lpText = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lpText.gravity = Gravity.CENTER;

        TextView content;
        // A deleted forwarded post shows a fixed notice, and its images and files are skipped. Its
        // video block below is still added when hasVideo is true.
        if (weibo.getIsDel() == 1) {
            content = new TextView(context);
            content.setText("该分享已删除");
        } else {
            content = UtilsListViewData.setWeiboTransportContent(context, weibo);
        }
        removeViews(layout);
        // Clears the forwarded container so rebinding a recycled row does not stack content from
        // earlier binds.
        tranLayout.removeAllViews();
        tranLayout.addView(content, lpText);
        tranLayout.addView(tableLayout);

        if (weibo.getIsDel() != 1) {
            // Thumbnails are 80dp squares; the margins are raw pixels.
            TableRow.LayoutParams imlp = new TableRow.LayoutParams(SociaxUIUtils.dip2px(context, 80),
                    SociaxUIUtils.dip2px(context, 80));
            imlp.setMargins(8, 0, 0, 8);

            if (weibo.hasImage() && weibo.getAttachs() != null) {
                LayoutParams lpImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpImage.setMargins(0, 0, 0, 5);
                tableLayout.setStretchAllColumns(false);
                // add image
                final List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
                // Two thumbnails per table row. For example, five attachments start rows at 0, 2
                // and 4, giving rows of 2, 2 and 1.
                int imagecount = 2;
                for (int row = 0; row < weibo.getAttachs().size(); row = row + imagecount) {
                    TableRow tableRow = new TableRow(context);
                    for (int i = row; i < (row + imagecount) && i < weibo.getAttachs().size(); i++) {
                        final int col = i;
                        final ImageView image = new ImageView(view.getContext());
                        image.setScaleType(ScaleType.FIT_XY);
                        ModelPhoto p = new ModelPhoto();
                        // The attachment index is both the photo id and the view tag, and the tag
                        // becomes the pager's start index on tap.
                        p.setId(col);
                        p.setUrl(weibo.getAttachs().get(col).getOrigin());
                        photoList.add(p);
                        image.setTag(col);
                        // Every thumbnail gets id 101, which removeViews looks up.
                        image.setId(101);
                        if (getmContentImageFetcher() != null)
                            getmContentImageFetcher().displayImage(weibo.getAttachs().get(col).getOrigin(), image, null);
                        image.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, ActivityViewPager.class);
                                i.putExtra("index", image.getTag().toString());
                                i.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
                                context.startActivity(i);
                            }
                        });
                        TextView tv = new TextView(context);
                        tv.setText(col + "");
                        tableRow.addView(image, imlp);
                    }
                    tableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
                }
            }
            // File rows come from the same attachment list as the images and are added straight
            // into ll_transport below the table.
            if (weibo.hasFile() == true) {
                LayoutParams lpImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lpImage.gravity = Gravity.CENTER_VERTICAL;
                if (weibo.getAttachs() != null) {
                    for (int i = 0; i < weibo.getAttachs().size(); i++) {
                        TextView tx = new TextView(view.getContext());
                        tx.setPadding(0, 0, 0, 0);
                        tx.setGravity(Gravity.CENTER_VERTICAL);
                        tx.setTextColor(view.getResources().getColor(R.color.main_link_color));
                        tx.setCompoundDrawablesWithIntrinsicBounds(TypeNameUtil.getDomLoadImg(weibo.getAttachs().get(i)
                                .getName()), 0, 0, 0);
                        tx.setCompoundDrawablePadding(10);
                        tx.setBackgroundResource(R.drawable.reviewboxbg);
                        tx.setText(weibo.getAttachs().get(i).getName());
                        tranLayout.addView(tx, lpImage);

                    }
                }
            }
        }
        // The play button opens ActivityVideoDetail with the post id, source flag 1, detail URL
        // and like state. It casts context to Activity, so the adapter must be built with an
        // Activity.
        if (weibo.hasVideo()) {
            LayoutParams lpImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpImage.setMargins(12, 0, 0, 12);

            FrameLayout videoLayout = (FrameLayout) View.inflate(context, R.layout.weibo_video_item, null);

            ImageView videoImage = (ImageView) videoLayout.findViewById(R.id.iv_video);
            ImageView videoPlay = (ImageView) videoLayout.findViewById(R.id.iv_play);
            final ModelVideo myVideo = weibo.getVideo();
            try {
                if (getmContentImageFetcher() != null && myVideo.getVideoImgUrl() != null)
                    getmContentImageFetcher().displayImage(myVideo.getVideoImgUrl(), videoImage, null);
                videoPlay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("weibo_id", weibo.getWeiboId());
                        bundle.putInt("video_from", 1);
                        bundle.putString("str_video_url", myVideo.getVideoDetail());
                        bundle.putInt("is_digg", weibo.getIsDigg());
                        Thinksns app = (Thinksns) context.getApplicationContext();
                        app.startActivity((Activity) context, ActivityVideoDetail.class, bundle);
                    }
                });
            } catch (Exception e) {
                System.err.println("add voide image errro " + e.toString());
            }
            tranLayout.addView(videoLayout, lpImage);
        }
        // Id 100 is one of the ids removeViews searches for.
        layout.setId(100);
        return layout;
    }

    /**
     * Looks up views with ids 101, 100 and 103 through findViewById and removes each one it finds
     * with removeViewInLayout, which does not request a new layout pass.
     */
    protected final void removeViews(LinearLayout layout) {
        ImageView image = (ImageView) layout.findViewById(101);
        LinearLayout transpond = (LinearLayout) layout.findViewById(100);
        LinearLayout weibapost = (LinearLayout) layout.findViewById(103);
        if (image != null) {
            layout.removeViewInLayout(image);
        }
        if (transpond != null) {
            layout.removeViewInLayout(transpond);
        }

        if (weibapost != null) {
            layout.removeViewInLayout(weibapost);
        }
    }

    /**
     * The app's image loader (UIL), which caches the images it loads; the result is never null.
     */
    public CangminImageLoader getmContentImageFetcher() {
        // Goes through the application context, which must be the Thinksns application class, or
        // the cast fails.
        return ((Thinksns) context.getApplicationContext()).getImageLoader();
    }


    /**
     * 暂停播放视频
     */
    public void pauseVideo() {
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                VideoWithPlayButtonView play = videoList.get(i);
                play.pause();
            }
        }
    }

    /**
     * Replaces the post at the given position and refreshes; handler case 16 uses this after a
     * comment succeeds.
     */
    public void updateComment4Weibo(ModelWeibo nWeibo, int postion) {
        list.set(postion, nWeibo);
        this.notifyDataSetChanged();
    }

    /**
     * Inserts the post at the front, which moves every existing item one position down.
     */
    public void updateTranspondWeibo(ModelWeibo nWeibo) {
        list.add(0, nWeibo);
        this.notifyDataSetChanged();
    }

    /**
     * Raises the stored count by one and marks the post liked. The same object is written back, so
     * the set call only keeps the list consistent before the refresh.
     */
    public void updateList4Dig(int index) {
        ModelWeibo wb = (ModelWeibo) list.get(index);
        int count = wb.getDigCount();
        wb.setDigCount(count + 1);
        wb.setIsDigg(1);
        list.set(index, wb);
        this.notifyDataSetChanged();
    }

    /**
     * 更改取消赞
     *
     * @param index
     */
    public void delList4Dig(int index) {
        ModelWeibo wb = (ModelWeibo) list.get(index);
        int count = wb.getDigCount();
        wb.setDigCount(count - 1);
        wb.setIsDigg(0);
        list.set(index, wb);
        this.notifyDataSetChanged();
    }

    /**
     * 收藏删除、取消收藏更新Listview
     *
     * @param index
     */
    public void changeFav(int index) {
        ModelWeibo wb = (ModelWeibo) list.get(index);
        if (wb.isFavorited()) {
            wb.setFavorited(false);
        } else {
            wb.setFavorited(true);
        }
        list.set(index, wb);
        this.notifyDataSetChanged();
    }

    /**
     * 删除对象
     *
     * @param index
     */
    public void deleteWeibo(int index) {
        list.remove(index);
        this.notifyDataSetChanged();
    }

    /**
     * Runs on the Looper of the thread that built the adapter, so its list and view updates happen
     * there. digMsg is set only when msg.obj is an Object array.
     */
    @SuppressLint("HandlerLeak")
    public class ListHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // weibo digg object
            Object[] digMsg = null;
            if (msg.obj instanceof Object[])
                digMsg = (Object[]) msg.obj;
            Thinksns app = (Thinksns) context.getApplicationContext();
            switch (msg.what) {
                // Expects arg1 1 for success and obj as [post, comment layout, comment EditText,
                // position]. On success it replaces the post, hides the layout and closes the
                // keyboard.
                case 16:
                    int result = msg.arg1;
                    if (result == 1) {
                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        Object[] obj = (Object[]) msg.obj;
                        ModelWeibo weibo = (ModelWeibo) obj[0];
                        RelativeLayout rl_comment = (RelativeLayout) obj[1];
                        EditText et_comment = (EditText) obj[2];
                        int position = (Integer) obj[3];
                        updateComment4Weibo(weibo, position);
                        rl_comment.setVisibility(View.GONE);
                        SociaxUIUtils.hideSoftKeyboard(context, et_comment);
                    } else {
                        Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Expects obj to be the forwarded post and prepends it when arg1 is 1.
                case 21:
                    if (msg.arg1 == 1) {
                        ModelWeibo transWeibo = (ModelWeibo) (ModelWeibo) msg.obj;
                        updateTranspondWeibo(transWeibo);
                    }
                    break;
                // arg2 is the post id and arg1 the new count. Each store is updated first, then
                // the in-memory post at digMsg[2] is incremented.
                case 26:
                    app.getWeiboSql().updateDigg(msg.arg2, msg.arg1);
                    app.getAtMeSql().updateDigg(msg.arg2, msg.arg1);
                    app.getFavoritWeiboSql().updateDigg(msg.arg2, msg.arg1);
                    updateList4Dig((Integer) digMsg[2]);
                    break;
                // The same as case 26 for unliking, ending with a decrement of the in-memory post.
                case 27:
                    app.getWeiboSql().updateDigg(msg.arg2, msg.arg1);
                    app.getAtMeSql().updateDigg(msg.arg2, msg.arg1);
                    app.getFavoritWeiboSql().updateDigg(msg.arg2, msg.arg1);
                    delList4Dig((Integer) digMsg[2]);
                    break;
            }
        }
    }


}
