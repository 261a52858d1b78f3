package com.sydatro.cangmin.sociax.unit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;

/**
 * 动画透明度
 */
@SuppressLint("ResourceAsColor")
public class FadingViewHelper {

    private static final String TAG = "FadingViewHelper";

    /**
     * mAlpha starts at 0xFF, which setViewBackgroundDrawable treats as "not yet set".
     */
    private final View mView;
    private Drawable mDrawable;
    private int mAlpha = 0xFF;
    private boolean isAlphaLocked;
    private Context context;   // 上下文
    
    /**
     * This constructor leaves context null, but setViewAlpha needs context whenever mView is set.
     */
    public FadingViewHelper(View view) {
        this.mView = view;
    }

    public FadingViewHelper(View v, Drawable mDrawable, Context context) {
    	this.mView = v;
        // Runs before context is assigned. This only works because mAlpha is still 0xFF here, so
        // setViewAlpha is not reached.
        setViewBackgroundDrawable(mDrawable);
        this.context = context;
	}

	/**
     * Set the background for the fading view.
     * 
     * @param drawable
     *            the background drawable
     */
    public void setViewBackgroundDrawable(Drawable drawable) {
        setViewBackgroundDrawable(drawable, true);
    }

	/**
     * Set the background for the fading view.
     * 
     * @param drawable
     *            the background drawable
     */
    @TargetApi(19)
    public void setViewBackgroundDrawable(Drawable drawable, boolean isUseMutate) {
    	if (isUseMutate) {
			// mutate keeps alpha changes from reaching other users of the same drawable state.
			this.mDrawable = drawable.mutate();
		} else {
			this.mDrawable = drawable;
		}
        mView.setBackgroundDrawable(mDrawable);

        // At the default, the drawable's own alpha is adopted (getAlpha exists from API 19).
        // Otherwise the stored alpha is reapplied to the new drawable.
        if (this.mAlpha == 0xFF){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlpha = mDrawable.getAlpha();
            }
        }
        else{
            setViewAlpha(this.mAlpha);
        }
    }

    /**
     * Retrieve the background drawable for the fading view.
     * 
     * @return the background drawable
     */
    public Drawable getViewBackgroundDrawable() {
        return mDrawable;
    }
    
    /**
     * set alpha of view. This method will take no effect if the alpha is locked
     * (see {@link FadingViewHelper#setViewAlphaLocked(boolean)}).
     *
     * @param alpha
     *            the alpha level to set
     */
    public void setViewAlpha(int alpha) {
        // Without a drawable the call only warns, and mAlpha is not recorded.
        if(mDrawable == null) {
            Log.w(TAG, "Set action bar background before setting the alpha level!");
        }
        else {
            // While locked, the drawable is left alone but mAlpha is still recorded below, so
            // unlocking applies the latest value.
            if(!isAlphaLocked) {
                this.mDrawable.setAlpha(alpha);
                /**
                 * 当alpha透明度达到一定程度后，修改图标与标题颜色
                 */
                if (mView != null) {
					// The threshold is 55 on the 0–255 scale. mView must contain img_back and
					// tv_title_center.
					if (alpha >= 55) {
						((ImageView)mView.findViewById(R.id.img_back))
								.setImageResource(R.drawable.img_topic_transparent);
						((TextView)mView.findViewById(R.id.tv_title_center))
								.setTextColor(context.getResources().getColor(R.color.black));
					} else {
						((ImageView)mView.findViewById(R.id.img_back))
								.setImageResource(R.drawable.img_user_back);
						((TextView)mView.findViewById(R.id.tv_title_center))
								.setTextColor(context.getResources().getColor(R.color.white));
					}
					Log.e(TAG, "alpha=>" + alpha);
				}
            }
            this.mAlpha = alpha; // 记录透明度值
        }
    }

    /**
     * the alpha level of the fading view (if
     * {@link FadingViewHelper#setViewBackgroundDrawable(Drawable, boolean)}
     * hasn't been called, this method will return a default alpha level: 0xFF).
     *
     * @return the alpha level
     */
    public int getViewAlpha() {
        return mAlpha;
    }
    
    /**
     * Set whether to ignore the call of
     * {@link FadingViewHelper#setViewAlpha(int)}.
     *
     * @param locked
     *            {@code true} to ignore the call to
     *            {@link FadingViewHelper#setViewAlpha(int)}, {@code false} to
     *            resume the ability to use
     *            {@link FadingViewHelper#setViewAlpha(int)}.
     */
    public void setViewAlphaLocked(boolean locked) {
        boolean oldLocked = isAlphaLocked;
        this.isAlphaLocked = locked;
        // Reapplies only on a change from locked to unlocked.
        if (oldLocked != locked && !isAlphaLocked) {
            setViewAlpha(this.mAlpha);
        }
    }
    
    /**
     * whether you can use {@link FadingViewHelper#setViewAlpha(int)} to change
     * the alpha level of the view.
     *
     * @return {@code true} if you are able to change the alpha relative view,
     *         {@code false} otherwise.
     */
    public boolean isViewAlphaLocked() {
        return isAlphaLocked;
    }
}
