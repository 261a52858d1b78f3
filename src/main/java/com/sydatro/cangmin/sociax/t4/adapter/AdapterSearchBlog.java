/*
 * Runs blog searches by keyword within category 0, 20 results per request. A header refresh
 * reloads from offset 0, and a footer refresh continues from the parent's getMaxid(). An empty or
 * null key yields an empty list without calling the API. ExceptionIllegalParameter is printed and
 * leads to a null result.
 */
package com.sydatro.cangmin.sociax.t4.adapter;

import com.sydatro.cangmin.sociax.android.exception.ApiException;
import com.sydatro.cangmin.sociax.android.exception.DataInvalidException;
import com.sydatro.cangmin.sociax.android.exception.ExceptionIllegalParameter;
import com.sydatro.cangmin.sociax.android.exception.ListAreEmptyException;
import com.sydatro.cangmin.sociax.android.exception.VerifyErrorException;
import com.sydatro.cangmin.sociax.android.fragment.FragmentSociax;
import com.sydatro.cangmin.sociax.android.model.ListData;
import com.sydatro.cangmin.sociax.android.model.SociaxItem;

public class AdapterSearchBlog extends AdapterBlogList {
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	String key;
	public AdapterSearchBlog(FragmentSociax context, ListData<SociaxItem> list) {
		super(context, list);
		// Searches always use category 0, overriding whatever the parent constructor set.
		this.category_id=0;
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		return refreshNew(20);
	}

	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> l=null;
		try {
			// The page size is fixed at 20 whatever the caller asks for, and the key must already
			// be set through setKey.
			l = getApi().searchBlog(category_id, 20, getMaxid(),key);
		} catch (ExceptionIllegalParameter e) {

			e.printStackTrace();
		}
		return l;
	}
	
	
	@Override
	public ListData<SociaxItem> refreshNew(int count)
			throws VerifyErrorException, ApiException, ListAreEmptyException,
			DataInvalidException {
		ListData<SociaxItem> l=null;
		try {
			// With no key, an empty list is returned so the adapter simply clears instead of
			// sending a request.
			if(key!=null&&key.length()>0){
				l = getApi().searchBlog(category_id, 20, 0,key);
			}else{
				l=new ListData<SociaxItem>();
			}
		} catch (ExceptionIllegalParameter e) {

			e.printStackTrace();
		}
		return l;
	}



}
