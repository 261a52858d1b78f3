/*
 * Inserts a topic prompt from a string resource into an EditText at the cursor and selects its
 * inner part for typing over. Only the two-argument constructor sets the EditText that
 * insertTopicTips reads.
 */
package com.sydatro.cangmin.sociax.unit;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;

import com.sydatro.cangmin.sociax.R;

public class TopicHelper {
    private Activity activity;
    private EditText editText;
    private String strDefaultTopic = ""; // 用#评论内容#

    public TopicHelper(Activity editorActivity) {
        activity = editorActivity;
        strDefaultTopic = activity.getString(R.string.input_text_topic);
    }

    public TopicHelper(Activity editorActivity,EditText editText) {
        activity = editorActivity;
        this.editText = editText;
        strDefaultTopic = activity.getString(R.string.input_text_topic);
    }
    /**
     * 在编辑框中插入#提示
     */
    public void insertTopicTips() {
        EditText editor = editText;
        int first = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        Editable edit = editor.getText();
        // The prompt replaces the current selection; the new selection leaves out its first and
        // last characters, e.g. start 0 and a 6-char prompt select 1 to 5.
        edit.replace(first, end, strDefaultTopic);
        editor.setSelection(first + 1, strDefaultTopic.length() + first - 1);
    }
}
