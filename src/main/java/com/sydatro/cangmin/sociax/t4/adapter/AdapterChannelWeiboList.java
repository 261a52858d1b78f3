/*
 * Supplies the weibo list shown on a channel's detail screen, always querying the app's channel
 * API for the stored channel_id. A header refresh asks for posts from position 0, while a
 * new-items refresh passes the weibo id of the last shown item (or 0 when the list is empty). A
 * footer refresh hands the last item itself to the API's footer call. When the API rejects the
 * parameters, the refresh methods that catch it print the trace and return null instead of
 * throwing.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.android.adapter.AdapterCangminWeiboList;
import com.sydatro.cangmin.sociax.android.api.ApiChannel;
import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

/**
 * 到频道详情时，显示微博列表
 */
public class AdapterChannelWeiboList extends AdapterCangminWeiboList {

	/**
	 * Channel whose posts are loaded; it stays 0 when the two-argument constructor is used.
	 */
	protected int channel_id = 0;

	public AdapterChannelWeiboList(ThinksnsAbscractActivity context,ListData<SociaxItem> list) {
		super(context,list);
		
	}
	public AdapterChannelWeiboList(ThinksnsAbscractActivity context,ListData<SociaxItem> list,int channel_id){
		super(context,list);
		this.channel_id = channel_id;
	}
	
	public AdapterChannelWeiboList(FragmentSociax fragment,ListData<SociaxItem> list,int channel_id){
		super(fragment,list);
		this.channel_id = channel_id;
	}

	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#refreshNew(int)
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {		
		ListData<SociaxItem> data = null;
	    try {
			// Cursor choice, e.g. an empty list sends 0 and a list ending in weibo 57 sends 57;
			// the channel id is sent as a string.
			data=getChannelApi().getChannelWeibo( channel_id+"",list.size()<=0?0:getLast().getWeiboId());
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}

	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#refreshFooter(com.sydatro.cangmin.sociax.modle.SociaxItem)
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		// The obj argument is ignored and the cursor is always the adapter's current last item.
		return getChannelApi().getChannelFooter(channel_id,getLast());
	}

	/* (non-Javadoc)
	 * @see com.sydatro.cangmin.sociax.t4.adapter.AdapterSociaxList#refreshHeader(com.sydatro.cangmin.sociax.modle.SociaxItem)
	 */
	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		ListData<SociaxItem> data = null;
		try {
			// Always restarts from 0, so a header refresh reloads the newest page regardless of
			// what is shown.
			data = getChannelApi().getChannelWeibo(channel_id+"",0);
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}
	
    ApiChannel getChannelApi(){
    	// Resolved on every call through the adapter's thread, so all three refreshes use whatever
    	// channel API the app currently holds.
    	return thread.getApp().getChannelApi();
    }
}
