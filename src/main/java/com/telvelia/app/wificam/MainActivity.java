/*
 * Hosts a paged flow driven by PageController and WifiController, and relays results from
 * CameraListActivity back to its own caller. onCreate builds the data binding and hands one
 * ObservableBoolean, backPressEnabled, to the binding, MainState and WifiController, so a change
 * made through any of them is seen by all. Pause and resume are forwarded to LifecycleHelper,
 * which is created last, after the objects it receives, and they also set the static
 * mainActivityActive flag on TelveliaApplication.
 */
package com.telvelia.app.wificam;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telvelia.app.CameraListActivity;
import com.telvelia.app.TelveliaApplication;

import telvelia.ezconnect.app.R;
import telvelia.ezconnect.app.databinding.MainActivityBinding;

public class MainActivity extends FragmentActivity {
	public PageController pageController;
	MainActivityBinding binding;
	public ObservableBoolean backPressEnabled = new ObservableBoolean(false);
	public MainState viewState;
	public WifiController wifiController;
	private LifecycleHelper lifecycleHelper;
	/**
	 * Both fields hold values returned by CameraListActivity, with defaults of 0 and -1. They are
	 * kept until a back press on the done page passes them on as this activity's result.
	 */
	private int addedDeviceList = 0;
	private int cameraLayoutIndex = -1;


	public void gotoCameraListActivity(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CameraListActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent intent) {
 		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();

				if (extras != null) {
					// When toLive is set, the flag is removed and the remaining extras are
					// forwarded as this activity's result before it finishes.
					if (extras.getBoolean("toLive")) {
						extras.remove("toLive");
						intent.putExtras(extras);
						setResult(RESULT_OK, intent);
		 				finish();
					} else if (extras.getInt("LOGOUT", 0) == 1003) {
						setResult(RESULT_OK, intent);
		 				finish();
					}

					// finish() does not end this method, so these two values are read even on the
					// two finishing paths above.
					addedDeviceList = extras.getInt("addedDeviceList", 0);
					cameraLayoutIndex = extras.getInt("cameraLayoutIndex", -1);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		backPressEnabled.set(false);
		
		// On the start, exit or done page, back finishes this activity. Only the done page sets a
		// result here; the other pages keep whatever result was set before.
		if (pageController.isOnStartPage() || pageController.isOnExitPage() || pageController.isOnDonePage()) {
			if (pageController.isOnDonePage()) {
				Bundle extras = new Bundle();
				extras.putInt("addedDeviceList", addedDeviceList);
				extras.putInt("cameraLayoutIndex", cameraLayoutIndex);

				Intent intent = new Intent();
				intent.putExtras(extras);
				setResult(RESULT_OK, intent);
			}
			
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.main_page);
		binding.setBackPressEnabled(backPressEnabled);
		viewState = new MainState();
		viewState.backPressEnabled = backPressEnabled;
		
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiController = new WifiController(wifiManager, viewState);
		wifiController.backPressEnabled = backPressEnabled;
		pageController = new PageController(getSupportFragmentManager());
		pageController.init();
		
		lifecycleHelper = new LifecycleHelper(wifiController, viewState, pageController);
	}

	@Override
	public void onPause() {
		super.onPause();
		lifecycleHelper.onPause(this);
		
		TelveliaApplication application = (TelveliaApplication) getApplication();
		TelveliaApplication.mainActivityActive = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		lifecycleHelper.onResume(this);

		TelveliaApplication application = (TelveliaApplication) getApplication();
		TelveliaApplication.mainActivityActive = true;
	}
}
