/*
 * Edits a group chat's name. The screen prefills the current name and returns the trimmed input as
 * a RESULT_OK result when the title's right text is tapped. The caller must start it for a result
 * and read the "input" extra.
 */
package com.sydatro.cangmin.sociax.t4.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 修改群聊名称：输入框里先放着 "title"，“确定”把新名称作为 "input" 交回聊天信息页。
 */
public class ActivityChatInfoEdit extends ThinksnsAbscractActivity {

	private EditText ed_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ed_input = (EditText) findViewById(R.id.ed_input);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			ed_input.setText(title);
			// Puts the cursor after the prefilled name so typing continues at its end.
			ed_input.setSelection(title.length());
		}
	}

	@Override
	public String getTitleCenter() {
		return "修改群名称";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// The text form of LeftAndRightTitle, whose constructor calls getRightListener below while
		// the bar is built.
		return new LeftAndRightTitle(this, R.drawable.img_back, "确定");
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Trimmed, and may be empty; the caller must handle an empty name.
				intent.putExtra("input", ed_input.getText().toString().trim());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_info_common;
	}
}
