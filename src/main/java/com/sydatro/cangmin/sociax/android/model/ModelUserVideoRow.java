/*
 * Holds a row of ModelVideo children: the constructor records the row size and starts an empty
 * ListData that callers fill via getChilds or replace with setChilds.
 */
package com.sydatro.cangmin.sociax.android.model;

public class ModelUserVideoRow extends SociaxItem {

    int size = 1;
    ListData<ModelVideo> childs;

    public ModelUserVideoRow(int childsize){
        size = childsize;
        childs = new ListData<ModelVideo>();
    }
    public ListData<ModelVideo> getChilds() {
        return childs;
    }

    public void setChilds(ListData<ModelVideo> childs) {
        this.childs = childs;
    }

    /**
     * Returns null only when position is greater than size; every other position goes straight to
     * childs.get.
     */
    public ModelVideo getChildAt(int position){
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
