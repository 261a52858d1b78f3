/*
 * Builds a quick-reply bar inside a caller-supplied LinearLayout: a text box, a face button and a
 * ListFaceView panel of faces. The main constructor clears the container, inflates the bar,
 * pre-fills an @mention, wires the face adapter and click listeners, then adds the bar. The face
 * button swaps between the face panel and the soft keyboard, and picking a face inserts its
 * bracketed name into the text. show and hide swap the bar's visibility with another view.
 */
package com.sydatro.cangmin.sociax.android.function;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.component.ListFaceView;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.SociaxUIUtils;
import com.sydatro.cangmin.sociax.unit.UnitSociax;

public class FunctionQuickReply extends FunctionSoicax {
	
	LinearLayout ll_reply;
	ImageView img_face;
	EditText   et_content;
	
	private ListFaceView tFaceView;
	
	/**
	 * Called by the face panel when a face is picked; it rebuilds the text with "[faceName]" at
	 * the cursor and moves the cursor just past it.
	 */
	private ListFaceView.FaceAdapter mFaceAdapter = new ListFaceView.FaceAdapter() {
		@Override
		public void doAction(int id, String faceName) {
			
			int selection_startIndex = et_content.getSelectionStart();
            int selection_endIndex = et_content.getSelectionStart();
            String oldContent = et_content.getText().toString();

            // the content that will be insert into
             String faceSubString = '[' + faceName + ']';
            
            SpannableStringBuilder builder = new SpannableStringBuilder();
            
            // Both cut points come from getSelectionStart, so the text is split at one index, e.g.
            // "@bob:" with cursor 5 and face "smile" becomes "@bob:[smile]".
            String subContent1 = oldContent.substring(0, selection_startIndex);
             builder.append(subContent1);
           
             builder.append(faceSubString);
           
             String subContent2 = oldContent.substring(selection_endIndex, oldContent.length());
             builder.append(subContent2);
           
             // The built text is passed to UnitSociax.showContentFaceView before it is set into
             // the field as a spannable buffer.
             UnitSociax.showContentFaceView(context,builder);
             et_content.setText(builder, TextView.BufferType.SPANNABLE);  
                
             // Continuing the example, the cursor moves to 5 + 7 = 12, right after the inserted
             // "[smile]".
             et_content.setSelection(selection_startIndex + faceSubString.length());
             
             CMLog.v("Tag", et_content.getText().toString());
			
		}
	};
	
	public FunctionQuickReply(Context cont, LinearLayout parent, String replyUserName)
	{
		super(cont);
		
		ll_reply = parent;
		ll_reply.removeAllViews();
		View v = inflater.inflate(R.layout.component_quick_reply, null);
		
		img_face = (ImageView)v.findViewById(R.id.img_face);
		et_content = (EditText)v.findViewById(R.id.et_content);
		tFaceView =  (ListFaceView)v.findViewById(R.id.face_view);
		
		if (replyUserName!=null)
		{
			et_content.setText("@" + replyUserName + ":");
		}
		tFaceView.setFaceAdapter(mFaceAdapter);
		
		initListener();
		
		ll_reply.addView(v);
		
	}
	
	/**
	 * Leaves ll_reply and the views unset, which is why show and hide check ll_reply for null.
	 */
	public FunctionQuickReply(Context context) {
		super(context);
	}
	
	
	private void initListener() {
		
		img_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The keyboard is hidden before the panel opens so the two never show together; a
				// visibility of INVISIBLE matches neither branch and the click does nothing.
				if(tFaceView.getVisibility()==View.GONE){
					// 如果键盘是打开的，则先隐藏键盘 
					SociaxUIUtils.hideSoftKeyboard(context, et_content);
					tFaceView.setVisibility(View.VISIBLE);
					img_face.setImageResource(R.drawable.key_bar);
				}else if(tFaceView.getVisibility()==View.VISIBLE){
					// 如果表情栏是打开的，则隐藏表情栏 
					tFaceView.setVisibility(View.GONE);
					img_face.setImageResource(R.drawable.face_bar);
					SociaxUIUtils.showSoftKeyborad(context,et_content);
				}
					
			}
			
		});
		
		et_content.setOnClickListener(new View.OnClickListener(){

			
			@Override
			public void onClick(View v) {
				// Tapping the text while the face panel is open hands input back to the keyboard,
				// mirroring the face button's second branch.
				if(tFaceView.getVisibility()==View.VISIBLE){
					// 如果表情栏是打开的，则隐藏表情栏 
					tFaceView.setVisibility(View.GONE);
					img_face.setImageResource(R.drawable.face_bar);
					SociaxUIUtils.showSoftKeyborad(context,et_content);
				}
			}});
		
	}

	@Override
	protected void initUiHandler() {
		
		
	}

	@Override
	protected void initActivtyHandler() {
		
	}
	
	/**
	 * The other view is hidden before the bar is shown, so the two swap places.
	 */
	public void show(LinearLayout otherViewNeedToHide) {
		
		CMLog.v("Function-show","wztest fc showQuickReply");
		
		if(otherViewNeedToHide!=null)
			otherViewNeedToHide.setVisibility(View.GONE);
		
		if(ll_reply!=null)
			ll_reply.setVisibility(View.VISIBLE);
	}
	
	public void hide(LinearLayout otherViewNeedToShow) {
		
		if(otherViewNeedToShow!=null)
			otherViewNeedToShow.setVisibility(View.VISIBLE);
		
		if(ll_reply!=null)
			ll_reply.setVisibility(View.GONE);
	}

}
