/*
 * Wraps another SociaxItem together with a type string and a check flag that starts true, so that
 * mixed items can travel as one type.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelContener extends SociaxItem {

	String type;
	SociaxItem sociaxitem;
	boolean isCheck = true;
	

	/**
	 * Always false and null; the wrapped item's own values are not consulted.
	 */
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}
	
	
	
	

	public ModelContener(SociaxItem item,String type) {
		super();
		
		this.setType(type);
		this.setSociaxitem(item);
	}




	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public SociaxItem getSociaxitem() {
		return sociaxitem;
	}


	public void setSociaxitem(SociaxItem sociaxitem) {
		this.sociaxitem = sociaxitem;
	}

	

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
