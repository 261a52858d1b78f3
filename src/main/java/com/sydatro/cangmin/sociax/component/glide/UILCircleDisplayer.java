/*
 * Shows each Universal Image Loader bitmap as a CircleDrawable on the target view, passing along
 * the margin it inherits.
 */
package com.sydatro.cangmin.sociax.component.glide;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class UILCircleDisplayer extends RoundedBitmapDisplayer {
    public UILCircleDisplayer() {
        // Passes a zero corner radius, since display() below never uses the parent's rounded
        // drawing.
        super(0);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
    }
}
