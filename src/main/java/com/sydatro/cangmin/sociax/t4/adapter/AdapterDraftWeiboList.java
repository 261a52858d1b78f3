/*
 * Pages weibo items for one user id through getApiWeibo().collectWeibo, 20 per request, on top of
 * AdapterWeiboList. It can be built from an activity or a fragment, and both constructors store
 * the given uid, which every request then uses. First loads and pulls from the top request a
 * cursor of 0, and bottom loads pass getMaxid(). An ExceptionIllegalParameter is printed and
 * becomes a null result.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sydatro.cangmin.sociax.t4.android.Thinksns;
import com.sydatro.cangmin.sociax.t4.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.t4.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.t4.exception.ApiException;
import com.sydatro.cangmin.sociax.t4.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.t4.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.t4.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.t4.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.t4.model.ListData;
import com.sydatro.cangmin.sociax.t4.model.SociaxItem;

public class AdapterDraftWeiboList extends AdapterWeiboList {

    public AdapterDraftWeiboList(ThinksnsAbscractActivity context,
            ListData<SociaxItem> list, int uid) {
        super(context, list);
        this.uid = uid;
    }

    public AdapterDraftWeiboList(FragmentSociax context,
                                 ListData<SociaxItem> list, int uid) {
        super(context, list);
        this.uid = uid;
    }

    /**
     * Java runs this initializer after super(...) and before the constructor body, so the uid
     * argument always replaces it, but the Thinksns.getMy() lookup still runs on every
     * construction.
     */
    int uid = Thinksns.getMy().getUid();

    @Override
    public ListData<SociaxItem> refreshNew(int count) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> data = null;
        try {
            // uid is the constructor's value; count is not used, so the page size stays 20.
            data = this.getApiWeibo().collectWeibo(uid, 20, 0);// 加0表示刷新操作
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // obj is ignored, so a pull from the top reloads the first page.
        return refreshNew(20);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        ListData<SociaxItem> data = null;
        try {
            // The same uid with the inherited cursor, so later pages stay on the same user.
            data = this.getApiWeibo().collectWeibo(uid, 20, this.getMaxid());
        } catch (ExceptionIllegalParameter e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
