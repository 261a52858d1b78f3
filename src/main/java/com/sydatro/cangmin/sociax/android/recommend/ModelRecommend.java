/*
 * Holds one recommendation row: a type string plus one of two payloads, either a single weibo or a
 * list of items. Each constructor sets the type through setType, then fills the payload that
 * matches its arguments, so the other payload stays null. Readers must check the type before
 * choosing getWeibo or getList.
 */
package com.sydatro.cangmin.sociax.android.recommend;

import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class ModelRecommend extends SociaxItem {
    ModelWeibo weibo;
    ListData<SociaxItem> list;
    /**
     * Decides which payload is meaningful, because nothing here enforces that the type and the
     * payload agree.
     */
    String type;

    public ModelRecommend(String type) {
        this.setType(type);
    }

    public ModelRecommend(String type, ModelWeibo weibo) {
        this.setType(type);
        setWeibo(weibo);
    }

    public ModelRecommend(String type, ListData<SociaxItem> list) {
        this.setType(type);
        setList(list);
    }


    public ModelWeibo getWeibo() {
        return weibo;
    }

    public ListData<SociaxItem> getList() {
        return list;
    }

    public void setWeibo(ModelWeibo weibo) {
        this.weibo = weibo;
    }

    public void setList(ListData<SociaxItem> list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }
}
