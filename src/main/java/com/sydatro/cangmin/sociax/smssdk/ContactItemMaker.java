/*
 * Declares one callback that returns a View for a contact given as a string-keyed map, along with
 * a convert view and the parent.
 */
package com.sydatro.cangmin.sociax.smssdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public interface ContactItemMaker {
	public View getView(HashMap<String, Object> contact, View convertView, ViewGroup parent);
}
