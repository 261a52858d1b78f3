/*
 * Public data holder for a custom share entry: its label, two logo bitmaps and a click listener.
 */
package com.sydatro.cangmin.sociax.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    public String label;
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public View.OnClickListener listener;
}
