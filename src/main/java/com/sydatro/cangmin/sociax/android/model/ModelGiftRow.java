/*
 * Groups ModelGift children into one row whose size is fixed by the constructor; the child list
 * starts empty and is filled by callers.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelGiftRow extends SociaxItem {
	ListData<ModelGift> childs ;
	int size = 1;
	public ModelGiftRow(int childsize){
		this.size = childsize;
		childs = new ListData<ModelGift>();
	}
	

	
	public ListData<ModelGift> getChilds() {
		return childs;
	}

	public void setChilds(ListData<ModelGift> childs) {
		this.childs = childs;
	}
	
	/**
	 * Returns null only when position exceeds size. Otherwise ArrayList.get applies, and it throws
	 * IndexOutOfBoundsException for any position not below the number of children actually added.
	 */
	public ModelGift getChildAt(int position) {
		if(position>size){
			return null;
		}
		return (ModelGift) childs.get(position);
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
