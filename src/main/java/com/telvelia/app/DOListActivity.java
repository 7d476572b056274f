/*
 * Lists the entries of one saved device and starts a DOLoadTask for a tapped row; the number of
 * rows comes from the device's DONum field. The device is read from a stored device list, picked
 * by the DeviceListIndex extra; the list's name depends on the launch_mode preference.
 * clickedItems, loadTask and handler are shared by clicks, pause and resume. A row starts at most
 * one task until the next resume clears its mark, pause cancels loadTask and drops pending handler
 * messages, and resume posts message 0 again.
 */
package com.telvelia.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.mvaas.app.LoginActivity;

public class DOListActivity extends ListActivity {
    /**
     * Stays 0 when no device is found, which gives an empty list; pause and resume then leave the
     * task and handler alone.
     */
    int doNum = 0;
    DOListAdapter adapter;
    AsyncTask loadTask;
    private boolean accountMode = false;
    boolean resumed = true;
    List<String> clickedItems = new ArrayList<String>();
    Handler handler = new DOListHandler(this);
    DeviceInfo deviceInfo;

    private DeviceInfo loadDeviceInfo(int deviceListIndex, String prefName) {
        return DeviceInfoList.loadFromStorage(this, prefName).getDevice(deviceListIndex);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_list);

		Intent intent = getIntent();
		// Is -1 when the extra is absent, and is passed to getDevice as is.
		int deviceListIndex = intent.getIntExtra("DeviceListIndex", -1);
		String prefName = AppConstants.DEVICE_LIST_NAME;
		
		SharedPreferences settings = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		int accountType = settings.getInt("launch_mode", AppConstants.LAUNCH_MODE_DEFAULT);

		// In account mode the device list is stored under the account name
		if (accountType == AppConstants.LAUNCH_MODE_ACCOUNT) {
			accountMode = true;
			prefName = AppConstants.ACCOUNT_DEVICE_LIST_NAME + "@" + LoginActivity.getAccountName(DOListActivity.this);
		 
		}

		ListView listView = getListView();
		listView.setEmptyView(findViewById(R.id.empty));
		
		deviceInfo = loadDeviceInfo(deviceListIndex, prefName);
		if (deviceInfo != null) {
			doNum = deviceInfo.DONum;
		}
		
		adapter = new DOListAdapter(this, doNum);
		setListAdapter(adapter);
	}
		
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Keys take the form "DO_<position>", e.g. "DO_2" for the third row. A second tap on that
    	// row starts no new task until onResume clears the list.
    	if (!clickedItems.contains("DO_" + position)) {
    	    new DOLoadTask(DOListActivity.this, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			clickedItems.add("DO_" + position);
		}
    }
    
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		
		if (doNum > 0) {
			if (loadTask != null) {
			    loadTask.cancel(true);
			}
			
			handler.removeMessages(0);
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		
		if (doNum > 0) {
			clickedItems.clear();
			handler.sendEmptyMessage(0);
		}
	}
}
