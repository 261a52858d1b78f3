/*
 * Shows a stack of feed cards that the user swipes to like or dislike, plus a like button that
 * plays an animation and opens the liked list. initGoodFeed loads items on a worker thread: first
 * from the shared GloableParams.listGoodFeed, then from the cache helper, then from the goodFeed
 * API. It hands the result to GoodFeedHandler on the main thread, which wraps each item in a
 * CardModel and gives the filled adapter to the card container. isLoadingFeed blocks overlapping
 * loads and both buttons while a load runs. CardModel.likeWeibolist collects liked items, and the
 * like button opens ActivityLove only when it has entries.
 */
package com.sydatro.cangmin.sociax.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ActivityHome;
import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.adapter.AdapterSimpleCardStack;
import com.sydatro.cangmin.sociax.android.goodfeed.ActivityLove;
import com.sydatro.cangmin.sociax.android.goodfeed.ModelCardContainer;
import com.sydatro.cangmin.sociax.android.huanxin.GloableParams;
import com.sydatro.cangmin.sociax.android.model.CardModel;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelAttachImage;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.CMToast;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentGoodFeed extends FragmentSociax {

    /** 喜欢、不喜欢按钮及动画、提示控件 */
    private TextView tv_like, tv_dislike, tv_like_anim, tv_remind_feed;
    /** 帖子适配器 */
    private AdapterSimpleCardStack adapter;

    Thinksns app;

    /** 是否正在加载宝缘数据 */
    private boolean isLoadingFeed = false;
    private LoadingView loadingView;
    /**卡片模型，用于装载卡片相关数据*/
    private CardModel cardModel;
    private ModelCardContainer mCardContainer;
    /**
     * Created in initView. The worker thread in initGoodFeed posts to it, so a load must not start
     * before initView has run.
     */
    private GoodFeedHandler handler;

    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_good_feed;
    }

    @Override
    public ListenerOnTouchList getListView() {
        return null;
    }

	@Override
	public void initView() {
        app = (Thinksns) getActivity().getApplicationContext();
		handler = new GoodFeedHandler();
		mCardContainer = (ModelCardContainer) findViewById(R.id.layoutview);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_dislike = (TextView) findViewById(R.id.tv_dislike);
        tv_like_anim = (TextView) findViewById(R.id.tv_like_anim);
        tv_remind_feed = (TextView)findViewById(R.id.tv_remind_feed);
        /* 每次进入feed页面时，先清空上次“喜欢”列表 */
        if(CardModel.likeWeibolist != null){
        	// likeWeibolist is static, so without this clear the likes from an earlier visit would
        	// still be in it.
        	CardModel.likeWeibolist.clear();
        }
        tv_like.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// Both buttons ignore taps while a load is in progress.
            	if(!isLoadingFeed){
            		tv_remind_feed.setVisibility(View.GONE);
            		// The animation plays on every accepted tap, including when the list is empty
            		// and only the toast follows.
            		animTask();//播放喜欢动画
            		// 跳到喜欢列表
            		if(CardModel.likeWeibolist != null && CardModel.likeWeibolist.size() > 0){
            			Intent intent = new Intent(getActivity(),
	                            ActivityLove.class);
	                    getActivity().startActivity(intent);
            		}else{
    		            CMToast.showToast(getActivity(), "您还没有选择喜欢的宝贝哦,右滑上方的宝贝试试看吧。");
            		}
            	}
            }
        });
        tv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(!isLoadingFeed){
            		// Triggers the container's swipe from code. The values are mirrored in sign
            		// against the like swipe in onActivityResult.
            		mCardContainer.swipeCard(-500f, 350f, -1500f, 500f);//点击不喜欢模拟滑动效果
            	}
            }
        });
	}
    /**
     * The background step does nothing. The task only serves to run startAnim from onPostExecute
     * on the main thread, after the click handler has returned.
     */
    public void animTask(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                startAnim(tv_like_anim);
            }
        }.execute();
    }
    /** 开始喜欢动画 */
    public void startAnim(final TextView v){
        // Clearing first restarts the effect cleanly when a tap or swipe-like arrives while an
        // earlier run is still playing.
        v.clearAnimation();
        v.setVisibility(View.VISIBLE);
  
        // Together the four parts move the label up by 100 dp, fade it from full to 10% opacity,
        // grow it from half to full size and turn it by 30 degrees. Scaling and turning happen
        // about its centre, and all parts run over the 250 ms set below.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, 
                TranslateAnimation.ABSOLUTE, 0f, 
                TranslateAnimation.ABSOLUTE, 0, 
                TranslateAnimation.ABSOLUTE, -UnitSociax.dip2px(getActivity(), 100));

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, .1f);

        ScaleAnimation maxAnimation = new ScaleAnimation(
                .5f, 1f, 
                .5f, 1f, 
                Animation.RELATIVE_TO_SELF, .5f, 
                Animation.RELATIVE_TO_SELF, .5f);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 30, 
                Animation.RELATIVE_TO_SELF, .5f, 
                Animation.RELATIVE_TO_SELF, .5f);

        // true makes every part share the set's interpolator. setDuration on the set applies the
        // same 250 ms to each part.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.addAnimation(maxAnimation);
        set.addAnimation(rotateAnimation);
        set.setDuration(250);
        v.startAnimation(set);

        // Hiding the label when the set ends keeps it invisible between plays.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
    }
	@Override
	public void initIntentData() {
		
	}

    @Override
    public void initData() {
        // A load runs only when no cards have been built yet or the last build produced none.
        // Otherwise, coming back to the fragment keeps the current stack.
        if (adapter == null || adapter.getCount() == 0) {
            initGoodFeed();
        }
    }

    @Override
    public void initListener() {
    }
    /**
     * 获取宝缘列表
     */
    private void initGoodFeed() {
    	// Returns quietly when the fragment is detached, for example when the delayed retry fires
    	// after the user has left.
    	if(getActivity() == null || getActivity().getApplication() == null){
    		return;
    	}
        // 如果正在加载中，不重复请求
        if (isLoadingFeed) {
            return;
        }
        // Without a network nothing is loaded and no retry is scheduled; only the toast appears.
        if (!((Thinksns) getActivity().getApplicationContext()).isNetWorkOn()) {
            CMToast.showToast(getActivity().getApplicationContext(), "网络连接失败，请检查网络");
            return;
        }
		CMLog.v("wztest FragmentGoodFeed initGoodFeed");
        loadingView.show(mCardContainer);
        // This flag is cleared in GoodFeedHandler when the result arrives.
        isLoadingFeed = true;
        CMLog.testTime(0);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                try {
                	if(null == app){
                		return;//防环境崩溃(有时切出退出就没有那么快处理完线程)
                	}
                    ListData<SociaxItem> returnList = new ListData<SociaxItem>();
                	// Source order: the shared in-memory list first. If it is empty, the cache
                	// helper's list is copied into it, and only when both are empty is the server
                	// asked. Items fetched from the server go into returnList only, not into the
                	// shared list.
                	if(GloableParams.listGoodFeed.size() == 0){
                		//首次开启时，先去缓存取数据,取到数据就不请求拉取数据了
                		GloableParams.listGoodFeed.addAll(app.getCacheHelper().getGoodFeedList());
	                	if(GloableParams.listGoodFeed.size() != 0){
	                		returnList.addAll(GloableParams.listGoodFeed);
	                	}else{
		                    Object obj = app.getWeiboApi().goodFeed();
		                    // The response must be a JSON array of feed objects, and each one
		                    // becomes a ModelWeibo. A parse error or a null response lands in the
		                    // catch below.
		                    JSONArray list = new JSONArray(obj.toString());
		                    int size = list.length();
		                    for (int i = 0; i < size; i++) {
		                        JSONObject weibo = list.getJSONObject(i);
		                        ModelWeibo md = new ModelWeibo(weibo);
		                        returnList.add(md);
		                    }
	                    }
                	}else{
                		CMLog.v("fgGoodFeed-->initGoodFeed-->cacheGoodFeed.size!=0,load cache");
                		returnList.addAll(GloableParams.listGoodFeed);
                	}
                    // obj is set only if every step above succeeded. After an exception it stays
                    // null, and the handler takes its retry path.
                    message.obj = returnList;
                    GloableParams.updateCacheGoodFeed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // arg1 is set to 1 on both success and failure, so the handler always runs its
                // branch and can clear isLoadingFeed.
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
            // For a RESULT_OK answer to request 187 that carries isLike true, the top card is
            // swiped away as a like. The returned item is added to the liked list unless contains
            // already finds it there.
            case 187:
                boolean isLike = data.getBooleanExtra("isLike",false);
                if(isLike){
                    mCardContainer.swipeCard(500f, 250f, 1500f, 500f);
                    ModelWeibo mdlweibo = (ModelWeibo) data.getSerializableExtra("mdlweibo");
                    if(!CardModel.likeWeibolist.contains(mdlweibo)){
                        CardModel.likeWeibolist.add(mdlweibo);
                    }
                }
                break;  
            }
        }
    }

    @Override
    public void onDestroy() {
    	// Passing null removes every queued message and posted runnable on this handler, whatever
    	// its what value.
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
    private class GoodFeedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	
	    	super.handleMessage(msg);
	    	try {
	    		// Messages without arg1 1, or that arrive while the fragment has no activity, are
	    		// ignored, which leaves isLoadingFeed unchanged.
	    		if(msg.arg1 == 1 && FragmentGoodFeed.this.getActivity() != null){
                    // A fresh adapter is built on every delivery, so each load replaces the whole
                    // card stack rather than adding to it.
                    adapter = new AdapterSimpleCardStack(getActivity());
		            ListData<SociaxItem> listdata = (ListData<SociaxItem>) msg.obj;
		            if(listdata != null){
		            	isLoadingFeed = false;
		            	int size = listdata.size();
		            	CMLog.v("wztest 一共有"+size+"条宝缘数据");
		            	for (int i = 0; i < size; i++) {
		                    ModelWeibo mdlweibo = (ModelWeibo) listdata.get(i);
		                    String content = mdlweibo.getContent();
		                    String imgUrl = "";
		                    int imgCount = 0;
		                    if (mdlweibo.getAttachs() != null) {
		                        // The first attachment's origin is used as the card image, and
		                        // imgCount counts all attachments. Items with no attachment list
		                        // keep an empty URL and a count of 0.
		                        imgUrl = ((ModelAttachImage) mdlweibo.getAttachs().get(0)).getOrigin();
		                        imgCount = mdlweibo.getAttachs().size();
		                       
		                    }
		                    // Only the card built from index 0 is flagged as last, and its
		                    // OnIsLast callback starts initGoodFeed again. For example, with 10
		                    // items, the card for item 0 is the one that triggers the next load.
		                    boolean isLast = false;
		                    if(i == 0){
		                        isLast = true;
		                    }

		                    cardModel = new CardModel(content,imgUrl,isLast,imgCount,mdlweibo,i);
                            cardModel.setIsLastListener(new CardModel.OnIsLastCardListener(){
                                @Override
                                public void OnIsLast(){
                                	// 拉取新数据
                                	initGoodFeed();
                                }
                            });
                            // The cast requires the fragment to be hosted by ActivityHome when
                            // this callback fires.
                            cardModel.setOnDisplaySomePageListener(new CardModel.OnDisplaySomePage(){
                                @Override
                                public void ondisplay(){
                                	// 显示页面
                                    ((ActivityHome)getActivity()).checkShowGuidePage(3);
                                }
                            });
                            cardModel.setOnCardDimissedListener(new CardModel.OnCardDimissedListener() {
								@Override
								public void onSelect() {
								}
								@Override
								public void onLike() {
						            // A like made by swiping shows the reminder label and plays
						            // the same animation as the like button.
						            tv_remind_feed.setVisibility(View.VISIBLE);
						            startAnim(tv_like_anim);
								}
								@Override
								public void onDislike() {

								}
							});
		                    adapter.add(cardModel);
		                }
				        // The adapter is filled before it is handed to the container, so the
				        // container receives all cards at once.
				        adapter.notifyDataSetChanged();
				        mCardContainer.setAdapter(adapter);
				        loadingView.hide(mCardContainer);
		            }else{
		            	//拉取失败，重试
		            	isLoadingFeed = false;
		            	// Clearing isLoadingFeed just above lets the delayed retry pass
		            	// initGoodFeed's in-progress check.
		            	loadingView.hide(mCardContainer);
		            	// A failed load is tried again after a pause. onDestroy drops a pending
		            	// try.
		            	handler.postDelayed(new Runnable() {
		            		@Override
		            		public void run() {
		            			initGoodFeed();
		            		}
		            	}, 5000);
		            }
	    		}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
    };
}
