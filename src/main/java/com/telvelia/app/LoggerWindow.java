/*
 * Floating log viewer built on the StandOut window library. When the window's view is created, the
 * logger layout is inflated into the frame. Its text view, scroll view and search field are handed
 * to a LogLoadTask, which runs on the shared thread pool, and destroying the service stops that
 * task. The persistent notification carries an intent that closes this window.
 */
package com.telvelia.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;

import wei.mark.standout.StandOutWindow;

public class LoggerWindow extends StandOutWindow {
	private LogLoadTask logTask;

	@Override
	public String getAppName() {
		return "SimpleWindow";
	}

	@Override
	public int getFlags(int id) {
		// Adds the flag FLAG_DECORATION_SYSTEM on top of the parent's flags instead of
		// replacing them.
		return super.getFlags(id) | wei.mark.standout.constants.StandOutFlags.FLAG_DECORATION_SYSTEM;
	}

	@Override
	public String getPersistentNotificationMessage(int id) {
		return "Click to close the SimpleWindow";
	}

	@Override
	public Intent getPersistentNotificationIntent(int id) {
		return StandOutWindow.getCloseIntent(this, LoggerWindow.class, id);
	}

	@Override
	public StandOutLayoutParams getParams(int id, wei.mark.standout.ui.Window window) {
		// The window is 380 by 250 dp, converted to pixels for this device; both position
		// arguments are passed as Integer.MIN_VALUE.
		return new StandOutLayoutParams(
				id, 
				(int) AppUtils.dpToPx(380, this), 
				(int) AppUtils.dpToPx(250, this), 
				Integer.MIN_VALUE, 
				Integer.MIN_VALUE
		);
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		LayoutInflater inflater = (LayoutInflater)
				getSystemService(LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns the frame itself, so the lookups below
		// search the frame that now holds the logger layout.
		View view = (View) inflater.inflate(R.layout.logger, frame, true);
		TextView textView = (TextView) view.findViewById(R.id.logview);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroller);
		EditText searchBar = (EditText) view.findViewById(R.id.searchbar);
		// Kept in a field so onDestroy can stop it; logTask stays null until this method has run.
		logTask = new LogLoadTask(this, textView, scrollView, searchBar);
    	logTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (logTask != null) {
			logTask.stop();
		}
	}
}
