/*
 * Declares an empty PopupWindow subclass that adds no fields or behaviour.
 */
package com.sydatro.cangmin.sociax.android.popupwindow;

import android.widget.PopupWindow;

public class PopupWindowSoicax extends PopupWindow {
}
