/*
 * Edits a single profile field. The "type" extra picks the field: 124 edits the intro, and any
 * other value, 122 by default, edits the nickname. The box is prefilled from the cached current
 * user. "确定" returns the trimmed text as "input" with RESULT_OK, and the calling screen saves it.
 */
package com.sydatro.cangmin.sociax.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.android.ThinksnsAbscractActivity;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.component.title.LeftAndRightTitle;

/**
 * 修改一项资料：type 122 昵称，124 简介。输入框里先放着现在的值，“确定”把新值作为 "input"
 * 交回资料修改页，由那里保存。
 */
public class ActivityEditInfo extends ThinksnsAbscractActivity {

	private static final int TYPE_NAME = 122;
	private static final int TYPE_INTRO = 124;

	private int type;
	private EditText ed_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// type is set before super.onCreate so that its value is already known if the base class
		// asks for the title during creation.
		type = getIntent().getIntExtra("type", TYPE_NAME);
		super.onCreate(savedInstanceState);
		ed_input = (EditText) findViewById(R.id.ed_input);
		// When no user is cached, the box starts empty.
		if (Thinksns.getMy() != null) {
			ed_input.setText(type == TYPE_INTRO ? Thinksns.getMy().getIntro()
					: Thinksns.getMy().getUserName());
			// This puts the cursor after the prefilled text, so typing continues it instead of
			// inserting at the start.
			ed_input.setSelection(ed_input.getText().length());
		}
	}

	@Override
	public String getTitleCenter() {
		return type == TYPE_INTRO ? "修改简介" : "修改昵称";
	}

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this, R.drawable.img_back, "确定");
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means blank input comes back as "" rather than spaces; no emptiness
				// check is made here.
				String input = ed_input.getText().toString().trim();
				Intent intent = new Intent();
				intent.putExtra("input", input);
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
