/*
 * Groups ModelPhotoWalls children into one row; size is set once by the constructor and the child
 * list starts empty.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelPhotoWallsRow extends SociaxItem {
	ListData<ModelPhotoWalls> childs ;
	int size = 1;
	public ModelPhotoWallsRow(int childsize){
		this.size = childsize;
		childs = new ListData<ModelPhotoWalls>();
	}
	public ListData<ModelPhotoWalls> getChilds() {
		return childs;
	}
	public void setChilds(ListData<ModelPhotoWalls> childs) {
		this.childs = childs;
	}
	
	/**
	 * Null is returned only for position greater than size; with size 2 and one child, position 1
	 * reaches ArrayList.get and throws.
	 */
	public ModelPhotoWalls getChildAt(int position) {
		if(position>size){
			return null;
		}
		return (ModelPhotoWalls) childs.get(position);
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
