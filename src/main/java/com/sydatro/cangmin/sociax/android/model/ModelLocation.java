/*
 * Wraps a location description string fixed at construction, which getLocationDesc returns
 * unchanged; no setter exists.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelLocation extends SociaxItem {
	  private  String locationStr;
	  
	public ModelLocation(String str) {
		super();
		locationStr = str;
	}
	@Override
	public boolean checkValid() {
		return false;
	}
	@Override
	public String getUserface() {
		return null;
	}
	public String getLocationDesc() {
		return locationStr;
	}

}
