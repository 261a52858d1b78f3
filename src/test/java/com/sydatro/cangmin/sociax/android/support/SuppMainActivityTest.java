/*
 * Walks the help screens from the hot-question list, through the categories and one category's
 * questions, to an answer, and checks the search box. waitRows re-lays the screen until the list's
 * data rows reach the expected count. clickRow finds a row by the model object behind it (a
 * Question by its title, a QuesCate by its category name), clicks it and returns the intent it
 * started. open builds each next screen from that intent, so its extras carry the selection.
 */
package com.sydatro.cangmin.sociax.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.cangmin.sociax.R;
import com.sydatro.cangmin.sociax.TestSupport;
import com.sydatro.cangmin.sociax.modle.QuesCate;
import com.sydatro.cangmin.sociax.modle.Question;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuppMainActivityTest {

	@After
	public void settle() {
		TestSupport.settle();
	}

	/** Waits for the list to show count rows of the adapter. */
	private static void waitRows(final Activity screen, final ListView list, final int count) {
		// Layout runs on every poll so the list picks up adapter changes made by background
		// loading before its count is read.
		TestSupport.waitFor(() -> {
			TestSupport.layout(screen);
			// Headers and footers are subtracted so count means data rows only; e.g. three
			// questions under one header give getCount 4, and 4 - 1 - 0 = 3.
			return list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount()
					- list.getFooterViewsCount() == count;
		});
	}

	/** Clicks the row that shows text and returns the screen it opened. */
	private static Intent clickRow(Activity screen, ListView list, String text) {
		TestSupport.layout(screen);
		for (int i = 0; i < list.getCount(); i++) {
			// Matching uses the item object rather than the row's widgets; items of any other type
			// give null and never match.
			Object item = list.getItemAtPosition(i);
			String shown = item instanceof Question ? ((Question) item).getqTitle()
					: item instanceof QuesCate ? ((QuesCate) item).getqCateName() : null;
			if (text.equals(shown)) {
				// getChildAt takes an index among the visible children, so the adapter position is
				// shifted by the first visible position.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, 0);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		// Fails the test when no row shows the text.
		throw new AssertionError("no row " + text);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity from creation to visible, and the extra layout pass lets its
		// views be found and clicked.
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.layout(screen);
		return screen;
	}

	/** Hot questions → categories → a category's questions → a question's answer, all from the stand-in. */
	@Test
	public void helpFromCategoriesToAnswer() throws Exception {
		TestSupport.newUser();
		SuppMainActivity main = TestSupport.open(SuppMainActivity.class);
		assertEquals("常见问题", ((TextView) main.findViewById(R.id.hot_ques_title_name)).getText().toString());
		// These row counts (three hot questions, two categories, two questions) are what the test
		// expects from ApiServer's help data.
		waitRows(main, (ListView) main.findViewById(R.id.hot_question_list), 3);
		main.findViewById(R.id.hot_ques_right_img).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SuppCateActivity.class.getName(), next.getComponent().getClassName());

		SuppCateActivity cates = open(SuppCateActivity.class, next);
		ListView cateList = (ListView) cates.findViewById(R.id.hot_ques_cate_list);
		waitRows(cates, cateList, 2);
		// The chosen category's name travels in the intent and becomes the questions screen's
		// title, as the next assertion checks.
		next = clickRow(cates, cateList, "帐号与认证");
		assertEquals(SuppQuseActivity.class.getName(), next.getComponent().getClassName());

		SuppQuseActivity questions = open(SuppQuseActivity.class, next);
		assertEquals("帐号与认证", ((TextView) questions.findViewById(R.id.hot_ques_title_name)).getText().toString());
		ListView quesList = (ListView) questions.findViewById(R.id.question_list);
		waitRows(questions, quesList, 2);
		next = clickRow(questions, quesList, "如何申请认证？");
		assertEquals(SuppQuseDetailActivity.class.getName(), next.getComponent().getClassName());

		final SuppQuseDetailActivity detail = open(SuppQuseDetailActivity.class, next);
		final TextView answer = (TextView) detail.findViewById(R.id.txt_answer);
		assertEquals("如何申请认证？", ((TextView) detail.findViewById(R.id.txt_question)).getText().toString());
		// The answer loads asynchronously; once the tip count has text, the answer is checked by
		// its prefix.
		TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_tip_num)).getText().length() > 0);
		assertTrue(answer.getText().toString().startsWith("在设置中打开认证管理"));
	}

	/** A search lists the matching questions; an empty key is refused. */
	@Test
	public void searchFindsQuestions() throws Exception {
		TestSupport.newUser();
		SuppMainActivity main = TestSupport.open(SuppMainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.hot_question_list);
		waitRows(main, list, 3);
		main.findViewById(R.id.go_for_search).performClick();
		// The empty-key refusal is asserted right after the click, so it happens without a
		// request.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.ques_search_iv)).setText("密码");
		main.findViewById(R.id.go_for_search).performClick();
		waitRows(main, list, 1);
		// The first data row sits right after the headers, so the result is read at position
		// getHeaderViewsCount.
		assertEquals("忘记密码怎么办？", ((Question) list.getItemAtPosition(list.getHeaderViewsCount())).getqTitle());
	}
}
