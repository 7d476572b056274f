package com.telvelia.app;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Loads the app's log into the logger window: it follows this process's logcat output, shows the
 * lines that contain the search bar's text (any case) and keeps the view scrolled to the newest
 * line. Only the last MAX_LINES lines are kept.
 */
public class LogLoadTask extends AsyncTask<Void, String, Void> {
	private static final int MAX_LINES = 2000;

	private final TextView textView;
	private final ScrollView scrollView;
	private final EditText searchBar;
	private final LinkedList<String> lines = new LinkedList<String>();
	private volatile Process process;
	private volatile boolean stopped;

	public LogLoadTask(Context context, TextView textView, ScrollView scrollView, EditText searchBar) {
		this.textView = textView;
		this.scrollView = scrollView;
		this.searchBar = searchBar;
		searchBar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showLines();
			}
		});
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			process = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time"});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while (!stopped && (line = reader.readLine()) != null) {
				publishProgress(line);
			}
		} catch (IOException e) {
			publishProgress("Log not available: " + e.getMessage());
		} finally {
			if (process != null) process.destroy();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		boolean dropped = false;
		String filter = filterText();
		for (String line : values) {
			lines.add(line);
			if (lines.size() > MAX_LINES) {
				lines.removeFirst();
				dropped = true;
			} else if (matches(line, filter)) {
				textView.append(line + "\n");
			}
		}
		if (dropped) showLines();
		else scrollToEnd();
	}

	/** Ends the logcat reader; the window calls it when it closes. */
	public void stop() {
		stopped = true;
		cancel(true);
		if (process != null) process.destroy();
	}

	private void showLines() {
		String filter = filterText();
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			if (matches(line, filter)) text.append(line).append('\n');
		}
		textView.setText(text);
		scrollToEnd();
	}

	private String filterText() {
		return searchBar.getText().toString().trim().toLowerCase(Locale.US);
	}

	private static boolean matches(String line, String filter) {
		return filter.isEmpty() || line.toLowerCase(Locale.US).contains(filter);
	}

	private void scrollToEnd() {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
}
