package com.sydatro.cangmin.sociax.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.sydatro.cangmin.sociax.android.Listener.ListenerOnTouchList;
import com.sydatro.cangmin.sociax.component.LoadingView;
import com.sydatro.cangmin.sociax.component.title.CustomTitle;
import com.sydatro.cangmin.sociax.unit.Anim;
import com.sydatro.cangmin.sociax.unit.CMLog;
import com.sydatro.cangmin.sociax.unit.ConfirmDialog;
import com.sydatro.cangmin.sociax.unit.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the screens. onCreate shows the custom title above the layout of getLayoutId();
 * onCreateNoTitle shows the layout alone, for screens that draw their own title bar. The title
 * and list hooks are overridden as a screen needs them.
 */
public abstract class ThinksnsAbscractActivity extends FragmentActivity {
	private static final String TAG = "ThinksnsAbscractActivity";

	protected Thinksns app;
	protected FragmentManager fragmentManager;
	/**
	 * A transaction begun when the screen is created, for the screen's first fragments.
	 */
	protected FragmentTransaction fragmentTransaction;
	protected LoadingDialog loadingDialog;
	protected LoadingView loadingView;
	private Bundle intentData;

	/**
	 * Back pressed twice within two seconds exits the app: the first press starts the timer, and
	 * ExitTask counts duringSecond down from 2 while the second press is awaited.
	 */
	protected Timer timer;
	protected TimerTask task;
	protected volatile int duringSecond = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBase();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		CustomTitle title = setCustomTitle();
		if (title != null) {
			root.addView(title.getTitle(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		View content = getLayoutInflater().inflate(getLayoutId(), root, false);
		root.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/**
	 * Called from a subclass's onCreate in place of super.onCreate: the layout of getLayoutId()
	 * without the custom title.
	 */
	protected void onCreateNoTitle(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBase();
		setContentView(getLayoutId());
	}

	private void initBase() {
		app = (Thinksns) getApplicationContext();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	}

	/**
	 * @return the text in the middle of the title
	 */
	public abstract String getTitleCenter();

	/**
	 * @return the title bar, or null for none
	 */
	protected abstract CustomTitle setCustomTitle();

	protected abstract int getLayoutId();

	/**
	 * Pull-down on the screen's list.
	 */
	public void refreshHeader() {
	}

	/**
	 * "Load more" at the end of the screen's list.
	 */
	public void refreshFooter() {
	}

	public void refreshList() {
	}

	/**
	 * @return the list that pulls down to refresh, null when the screen has none
	 */
	public ListenerOnTouchList getListView() {
		return null;
	}

	/**
	 * The title's left button: back.
	 */
	public View.OnClickListener getLeftListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Anim.exit(ThinksnsAbscractActivity.this);
			}
		};
	}

	public View.OnClickListener getRightListener() {
		return null;
	}

	public View.OnClickListener getRight1Listener() {
		return null;
	}

	public View.OnClickListener getRight2Listener() {
		return null;
	}

	/**
	 * @return the image of the title's right button, 0 for none
	 */
	public int getRightRes() {
		return 0;
	}

	/**
	 * @return a second view the list adapters cover with their loading view, null for none
	 */
	public View getOtherView() {
		return null;
	}

	/**
	 * The intent's extras, kept as one Bundle that callers may add to; empty when the screen was
	 * started without extras.
	 */
	public Bundle getIntentData() {
		if (intentData == null) {
			intentData = getIntent().getExtras() == null ? new Bundle()
					: getIntent().getExtras();
		}
		return intentData;
	}

	/**
	 * Asks whether to leave the app.
	 */
	protected void dialog() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示",
				"确定要退出吗?", "确定", "取消");
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				confirmDialog.dismiss();
				app.exitApp();
			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	/**
	 * Closes a screen that cannot work, e.g. one started without the data it needs.
	 */
	public void finishByErrReportBugly(String err) {
		CMLog.e(TAG, getClass().getSimpleName() + " " + err);
		finish();
	}

	/**
	 * Runs each second after the first back press. Two seconds on, the wait is over: duringSecond
	 * is back at 2 and the timer stops.
	 */
	public class ExitTask extends TimerTask {
		private final Timer owner = timer;

		@Override
		public void run() {
			duringSecond--;
			if (duringSecond < 0) {
				duringSecond = 2;
				cancel();
				owner.cancel();
			}
		}
	}
}
