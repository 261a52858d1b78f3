/*
 * Holds a row of ModelUserPhoto children: the constructor records the row size and starts an empty
 * ListData that callers fill via getChilds or replace with setChilds.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelUserPhotoRow extends SociaxItem {

    int size = 1;
    ListData<ModelUserPhoto> childs;

    public ModelUserPhotoRow(int childsize){
        size = childsize;
        childs = new ListData<ModelUserPhoto>();
    }
    public ListData<ModelUserPhoto> getChilds() {
        return childs;
    }

    public void setChilds(ListData<ModelUserPhoto> childs) {
        this.childs = childs;
    }

    /**
     * Returns null only when position is greater than size; every other position goes straight to
     * childs.get.
     */
    public ModelUserPhoto getChildAt(int position){
        if(position > size)
            return  null;
        else
            return childs.get(position);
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
