/*
 * Groups ModelInterest children into one row; size comes from the constructor and the child list
 * starts empty.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelInterestRow extends SociaxItem {
	ListData<ModelInterest> childs ;
	int size = 1;
	public ModelInterestRow(int childsize){
		this.size = childsize;
		childs = new ListData<ModelInterest>();
	}
	public ListData<ModelInterest> getChilds() {
		return childs;
	}
	/**
	 * Replaces the list but leaves size unchanged, so getChildAt still checks against the
	 * constructor's value.
	 */
	public void setChilds(ListData<ModelInterest> childs) {
		this.childs = childs;
	}
	
	/**
	 * With size 3, position 4 returns null; positions up to 3 go to ArrayList.get, which throws
	 * unless that many children exist.
	 */
	public ModelInterest getChildAt(int position) {
		if(position>size){
			return null;
		}
		return (ModelInterest) childs.get(position);
	}
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}
	
}
