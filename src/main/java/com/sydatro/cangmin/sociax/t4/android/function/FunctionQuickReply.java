/*
 * Builds a quick-reply bar inside a caller-supplied LinearLayout, pairing a text field with a face
 * (emoticon) panel and a button that switches between that panel and the soft keyboard. The
 * three-argument constructor inflates the bar, wires the face adapter and click listeners, then
 * adds the bar to the container. show and hide then swap the container's visibility with another
 * view. Picking a face rebuilds the field's text with a bracketed face tag spliced in at the
 * cursor.
 */
package com.sydatro.cangmin.sociax.t4.android.function;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.t4.component.ListFaceView;
import com.sydatro.cangmin.sociax.t4.unit.CMLog;
import com.sydatro.cangmin.sociax.t4.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.t4.unit.UnitSociax;

public class FunctionQuickReply extends FunctionSoicax {
	LinearLayout ll_reply;
	ImageView img_face;
	EditText et_content;
	private ListFaceView tFaceView;

	public FunctionQuickReply(Context context) {
		super(context);
	}

	public FunctionQuickReply(Context cont, LinearLayout parent,String replyUserName) {
		super(cont);
		this.ll_reply = parent;
		ll_reply.removeAllViews();
		View quickReply = inflater.inflate(R.layout.component_quick_reply, null);
		img_face = (ImageView) quickReply.findViewById(R.id.img_face);
		et_content = (EditText) quickReply.findViewById(R.id.et_content);
		tFaceView = (ListFaceView) quickReply.findViewById(R.id.face_view);
		if(replyUserName!=null){
			et_content.setText("@"+replyUserName+":");
		}
		tFaceView.setFaceAdapter(mFaceAdapter);
		initListener();
		ll_reply.addView(quickReply);
	}

	private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {
		public void doAction(int position, String faceName) {
			EditText editText = et_content;
			int start = editText.getSelectionStart();
			// end is read from the selection start as well, so the tag is inserted at the cursor
			// and any selected text is kept.
			int end = editText.getSelectionStart();
			String operator = "[" + faceName + "]";
			String sourceText = editText.getText().toString();
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(sourceText, 0, start);
			ssb.append(operator);
			ssb.append(sourceText, end, sourceText.length());
			UnitSociax.showContentFaceView(context, ssb);// 检测表情
			
			editText.setText(ssb,TextView.BufferType.SPANNABLE);
			// Example: text "@bob:" with the cursor at 5 and face "smile" becomes "@bob:[smile]",
			// and the cursor moves to 5 + 7 = 12.
			editText.setSelection(start + operator.length());// 情景描述：输入替换表情。重新定位光标。
			CMLog.v("Tag",editText.getText().toString());
		}
	};

	private void initListener() {
		img_face.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only GONE and VISIBLE are handled, so a click while the panel is INVISIBLE does
				// nothing.
				if (tFaceView.getVisibility() == View.GONE) {// 隐藏软键盘
					SociaxUIUtils.hideSoftKeyboard(context, et_content);
					tFaceView.setVisibility(View.VISIBLE);
					img_face.setImageResource(R.drawable.key_bar);
				} else if (tFaceView.getVisibility() == View.VISIBLE) {// 显示表情
					tFaceView.setVisibility(View.GONE);
					img_face.setImageResource(R.drawable.face_bar);
					SociaxUIUtils.showSoftKeyborad(context, et_content);
				}
			}
		});
		
		// Tapping the field while the panel is open closes it and brings the keyboard back, the
		// same steps as the face button's second branch.
		this.et_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (tFaceView.getVisibility() == View.VISIBLE) {// 显示表情
					tFaceView.setVisibility(View.GONE);
					img_face.setImageResource(R.drawable.face_bar);
					SociaxUIUtils.showSoftKeyborad(context, et_content);
				}
			}
		});
	}

	@Override
	protected void initUiHandler() {
		
	}

	@Override
	protected void initActivtyHandler() {
		
	}
	
	/**
	 * ll_reply is null when the one-argument constructor was used, and show then only hides the
	 * other view.
	 */
	public void show(LinearLayout otherViewNeedToHide) {
		CMLog.v("Function-show", "wztest fc showQuickReply");

		if(otherViewNeedToHide!=null){
			otherViewNeedToHide.setVisibility(View.GONE);
		}
		
		if (ll_reply != null)
			ll_reply.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reverses show: restores the other view and hides the reply container, skipping null
	 * references.
	 */
	public void hide(LinearLayout otherViewNeedToHide) {
		
		
		if(otherViewNeedToHide!=null){
			otherViewNeedToHide.setVisibility(View.VISIBLE);
		}
		if (ll_reply != null)
			ll_reply.setVisibility(View.GONE);
	}

}
