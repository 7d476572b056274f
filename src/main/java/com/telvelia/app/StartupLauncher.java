/*
 * Chooses the first screen to open: the walkthrough the first time, and the login screen after
 * that. The first-run flag is read from preferences and is true when nothing has been stored.
 */
package com.telvelia.app;

import android.content.Context;
import android.content.Intent;

import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.mvaas.app.LoginActivity;

/**
 * Launch login screen or walk-through screen
 */
public class StartupLauncher {
	
    public final int launchMode = AppConstants.LAUNCH_MODE_ACCOUNT;
    private Context context;
    
    public StartupLauncher(Context context) {
    	this.context = context;
    }
    
	public void launchStartScreen() {
		// Read pref
		boolean tipsEnable = PreferenceHelper.getBoolean(context, AppConstants.tipsEnabledKey, "enabled", true);
		
		Intent intent = new Intent();
		
		// Currently, we don't check the version number.
		if (tipsEnable) {
			// The flag is cleared before the walkthrough starts, so it is shown only once even if
			// the user leaves it early.
			PreferenceHelper.putBoolean(context, AppConstants.tipsEnabledKey, "enabled", false);
			intent.setClass(context, WalkthroughActivity.class);	
		} else {
			intent.setClass(context, LoginActivity.class);
		}		
		context.startActivity(intent);
	}
}
