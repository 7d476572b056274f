/*
 * Brief message screen for network errors that closes after 2 seconds, on a tap on the message
 * area or on Back. Callers set the static title and message before starting it, and empty values
 * leave the layout's own text. Each exit path clears the static isShowing, and instance points at
 * the live activity between onCreate and onDestroy.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telvelia.ezconnect.app.R;

public class NetworkErrorActivity extends Activity {
	private RelativeLayout messageLayout = null;
	private TextView titleView = null;
	private TextView messageView = null;
	private DismissOnClickListener clickListener = new DismissOnClickListener();
	public static String title = "";
	public static String message = "";
	public static boolean isShowing = false;
	static public NetworkErrorActivity instance = null;

	private void initView() {
		setupViews();
	}
	
	private void setupViews() {

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		messageLayout.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.messageTitle);
        titleView.setTypeface(typeface);
		if (!title.isEmpty()) {
			titleView.setText(title);
		}

		messageView = (TextView) findViewById(R.id.messageContext);
        messageView.setTypeface(typeface);
		if (!message.isEmpty()) {
			messageView.setText(message);
		}
		// Closes the screen 2000 ms after the views are set up, clearing isShowing first.
		messageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isShowing = false;
				finish();
			}
		}, 2000);
	}
	
	private class DismissOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The listener is attached only to messageLayout, so this check matches taps on that
			// area.
			if (v.equals(messageLayout)) {
				isShowing = false;
				finish();
			}
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		instance = this;

		setContentView(R.layout.network_error);
		initView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isShowing = false;
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen the same way a tap does, so isShowing is reset; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			isShowing = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
