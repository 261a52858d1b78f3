/*
 * Gives each helper the context, the application, an inflater and the worker shared by all
 * helpers, then has the subclass make its handlers. The constructor calls initUiHandler and then
 * initActivtyHandler. Both therefore run before the subclass's field initializers and constructor
 * body, and must not read the subclass's own fields.
 */
package com.sydatro.cangmin.sociax.android.function;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import com.sydatro.cangmin.sociax.android.Listener.ListenerSociax;
import com.sydatro.cangmin.sociax.android.Thinksns;
import com.sydatro.cangmin.sociax.unit.Worker;

/**
 * Base of the Function* helpers: one action on an item (digg, follow, favourite...) or one piece
 * of a screen. A request runs off the UI thread and reports to handlerUI, which the subclass makes
 * in initUiHandler; the outcome reaches the caller through listener.
 */
public abstract class FunctionSoicax {
	/**
	 * One worker for all the helpers: they are made per click, a thread each would never end.
	 */
	private static Worker worker;

	protected Context context;
	protected Thinksns app;
	protected LayoutInflater inflater;
	/**
	 * Its getApp() hands out the API objects.
	 */
	protected Worker thread;
	protected Handler handlerUI;
	protected ListenerSociax listener;

	public FunctionSoicax(Context context) {
		this.context = context;
		this.app = (Thinksns) context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		// Every instance gets the same worker, which is made on first use.
		this.thread = getWorker(app);
		initUiHandler();
		initActivtyHandler();
	}

	/**
	 * The method is synchronized so that two helpers built at the same time on different threads
	 * do not each make a worker; the app passed on the first call is the one the worker keeps.
	 */
	private static synchronized Worker getWorker(Thinksns app) {
		if (worker == null) {
			worker = new Worker(app, "FunctionSoicax");
		}
		return worker;
	}

	/**
	 * Makes handlerUI, the handler the requests report to; called by the constructor, on the
	 * thread that builds the helper.
	 */
	protected abstract void initUiHandler();

	protected abstract void initActivtyHandler();

	public void setListenerSociax(ListenerSociax listener) {
		this.listener = listener;
	}
}
