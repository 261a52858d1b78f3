/*
 * Models one swipeable card: its text, its images, a post (ModelWeibo), and listener slots that
 * callers store here and read back. likeAction ties the card to the server. It records the post in
 * a static list shared by every card and then sends a digg request for that post. The constructors
 * fill either the post-based fields (description, image URL, count, post) or the title and
 * drawable fields; whatever a constructor does not set stays null or zero.
 */
package com.sydatro.cangmin.sociax.android.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.function.FunctionChangeSociaxItemStatus;
import com.sydatro.cangmin.sociax.unit.CMLog;

import java.util.ArrayList;
import java.util.List;

public class CardModel {

	private String title;
	private String description;
	private Drawable cardImageDrawable;
	private Drawable cardLikeImageDrawable;
	private Drawable cardDislikeImageDrawable;
	private String imgUrl;
	private int imgCount;
	private boolean isLast;
	/**
	 * Position of the card, set only by the six-argument constructor, so cards built any other way
	 * keep 0; dislikeAction logs it.
	 */
	public int index = 0;
	private ModelWeibo mdlweibo;
	/**
	 * Static, so it is shared by all cards for the life of the process: a post added by one card
	 * makes likeAction a no-op for every other card holding an equal post.
	 */
	public static List<ModelWeibo> likeWeibolist = new ArrayList<ModelWeibo>();



	public ModelWeibo getMdlweibo() {
		return mdlweibo;
	}

	public void setMdlweibo(ModelWeibo mdlweibo) {
		this.mdlweibo = mdlweibo;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public CardModel(String description, String imgUrl, boolean isLast,
			int imgCount,ModelWeibo mdlweibo,int index) {
		this.description = description;
		this.imgUrl = imgUrl;
		this.isLast = isLast;
		this.imgCount = imgCount;
		this.mdlweibo = mdlweibo;
		this.index = index;
	}
	
	/**
	 * Same as the six-argument form except that index keeps its default of 0.
	 */
	public CardModel(String description, String imgUrl, boolean isLast,
			int imgCount,ModelWeibo mdlweibo) {
		this.description = description;
		this.imgUrl = imgUrl;
		this.isLast = isLast;
		this.imgCount = imgCount;
		this.mdlweibo = mdlweibo;
	}
	
	/**
	 * Wraps the bitmap in a BitmapDrawable with null Resources, so the card then holds it the same
	 * way as the Drawable constructor does.
	 */
	public CardModel(String title, String description, Bitmap cardImage) {
		this.title = title;
		this.description = description;
		this.cardImageDrawable = new BitmapDrawable(null, cardImage);
		
	}


	public CardModel(String title, String description, Drawable cardImage) {
		this.title = title;
		this.description = description;
		this.cardImageDrawable = cardImage;
	}

	public CardModel() {
		// The cast picks the Drawable overload, since a bare null would match both the Bitmap and
		// the Drawable constructors and not compile.
		this(null, null, (Drawable) null);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Drawable getCardImageDrawable() {
		return cardImageDrawable;
	}

	public void setCardImageDrawable(Drawable cardImageDrawable) {
		this.cardImageDrawable = cardImageDrawable;
	}

	public Drawable getCardLikeImageDrawable() {
		return cardLikeImageDrawable;
	}

	public void setCardLikeImageDrawable(Drawable cardLikeImageDrawable) {
		this.cardLikeImageDrawable = cardLikeImageDrawable;
	}

	public Drawable getCardDislikeImageDrawable() {
		return cardDislikeImageDrawable;
	}

	public void setCardDislikeImageDrawable(Drawable cardDislikeImageDrawable) {
		this.cardDislikeImageDrawable = cardDislikeImageDrawable;
	}

	public void setOnCardDimissedListener(OnCardDimissedListener listener) {
		this.mOnCardDimissedListener = listener;
	}
	
	public OnCardDimissedListener getOnCardDimissedListener() {
		return mOnCardDimissedListener;
	}

	public OnIsLastCardListener getIsLastListener() {
		return mOnEmptyListener;
	}

	public void setIsLastListener(OnIsLastCardListener listener) {
		this.mOnEmptyListener = listener;
	}
	
	/**
	 * Sends at most one digg per post: contains (which uses ModelWeibo equality) skips posts
	 * already in the shared list. The post is added before the request is made, so a later call
	 * for that post does nothing whatever the request's outcome. The request uses the application
	 * context, so it holds no reference to mContext itself.
	 */
	public void likeAction(Context mContext){

		if (!likeWeibolist.contains(mdlweibo)) {
			likeWeibolist.add(mdlweibo);
			
				FunctionChangeSociaxItemStatus fc = new FunctionChangeSociaxItemStatus(
						mContext.getApplicationContext());
				fc.setListenerSociax(new ListenerSociax() {
					
					@Override
					public void onTaskSuccess() {
					
						
					}
					
					@Override
					public void onTaskError() {
		
						
					}
					
					@Override
					public void onTaskCancle() {
						
						
					}
				});
				fc.addWeiboDigg(mdlweibo.getWeiboId());
			
		}
		
	}
    /**
     * Only writes the card's index to the error log; it does not touch the shared like list or the
     * server.
     */
    public void dislikeAction(){
    	
    	CMLog.e("XXXXXXXdisklike", "index:"+index);
    
    }
	
	/**
	 * These two listener fields are only stored and returned by their setters and getters; no
	 * method here invokes them.
	 */
	private OnCardDimissedListener mOnCardDimissedListener = null;
	private OnIsLastCardListener mOnEmptyListener = null;

	public interface OnCardDimissedListener {
		void onLike();

		void onDislike();

		void onSelect();
	}

	public interface OnIsLastCardListener {
		void OnIsLast();
		
		
	}
	
	public interface OnDisplaySomePage {
		
		void ondisplay();
		
		
	}
	public void setOnDisplaySomePageListener(OnDisplaySomePage onDisplaySomePage ){
		
		this.onDisplaySomePage = onDisplaySomePage;
		
	}
	
	public OnDisplaySomePage getOndisPlaySomePageListener(){
		
		
		return this.onDisplaySomePage;
	}
	
	private OnDisplaySomePage onDisplaySomePage;
	
}
