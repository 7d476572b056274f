package com.telvelia.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvelia.util.DisplayUtils;

import telvelia.ezconnect.app.R;

import wei.mark.standout.StandOutWindow;

public class LoggerWindow extends StandOutWindow {
	private LogLoadTask logTask;

	@Override
	public String a() {
		return "SimpleWindow";
	}

	@Override
	public int a(int id) {
		// Adds the flag wei.mark.standout.a.a_2.f on top of the parent's flags instead of
		// replacing them.
		return super.a(id) | wei.mark.standout.a.a_2.f;
	}

	@Override
	public String b(int id) {
		return "Click to close the SimpleWindow";
	}

	@Override
	public Intent c(int id) {
		return StandOutWindow.a(this, LoggerWindow.class, id);
	}

	@Override
	public StandOutLayoutParams a(int id, wei.mark.standout.b.b window) {
		return new StandOutLayoutParams(
				id, 
				(int) DisplayUtils.dpToPx(380, this), 
				(int) DisplayUtils.dpToPx(250, this), 
				Integer.MIN_VALUE, 
				Integer.MIN_VALUE
		);
	}

	@Override
	public int b() {
		return android.R.drawable.ic_menu_close_clear_cancel;
	}

	@Override
	public void a(int id, FrameLayout frame) {
		LayoutInflater inflater = (LayoutInflater)
				getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = (View) inflater.inflate(R.layout.logger, frame, true);
		TextView textView = (TextView) view.findViewById(R.id.logview);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroller);
		EditText searchBar = (EditText) view.findViewById(R.id.searchbar);
		// Kept in a field so onDestroy can stop it; onDestroy assumes this method has already run,
		// or logTask is still null.
		logTask = new LogLoadTask(this, textView, scrollView, searchBar);
    	logTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		logTask.stop();
	}
}
