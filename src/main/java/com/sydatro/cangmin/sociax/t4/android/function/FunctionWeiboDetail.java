/*
 * Opens a dialog with the weibo detail layout as soon as the object is constructed. The weibo
 * model is kept in a field, and both handler hooks are empty.
 */
package com.sydatro.cangmin.sociax.t4.android.function;

import android.app.Dialog;
import android.content.Context;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.model.ModelWeibo;

public class FunctionWeiboDetail extends FunctionSoicax {
	private ModelWeibo weibo;
	private Dialog view;

	public FunctionWeiboDetail(Context context, ModelWeibo weibo) {
		super(context);
		this.weibo = weibo;
		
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
