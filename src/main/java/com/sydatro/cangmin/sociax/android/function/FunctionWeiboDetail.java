/*
 * Constructing this object at once opens a Dialog laid out from activity_weibo_detail. The given
 * weibo is stored in a field, and both handler hooks are empty.
 */
package com.sydatro.cangmin.sociax.android.function;

import android.app.Dialog;
import android.content.Context;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.model.ModelWeibo;

public class FunctionWeiboDetail extends FunctionSoicax {

	private ModelWeibo weibo;
	private Dialog view;
	
	public FunctionWeiboDetail(Context context, ModelWeibo weibo) {
		super(context);
		
		this.weibo = weibo;
		
		// The dialog uses the caller's context and is shown inside the constructor, so no later
		// call is needed to display it.
		view = new Dialog(context);
		view.setContentView(R.layout.activity_weibo_detail);
		view.show();
	}

	@Override
	protected void initUiHandler() {
		
	}

	@Override
	protected void initActivtyHandler() {
		
	}

}
