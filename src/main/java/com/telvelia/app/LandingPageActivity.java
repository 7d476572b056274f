/*
 * Entry screen that shows a splash, optionally asks for a passcode, then hands off to
 * StartupLauncher. proceed stores the launch mode, maps the saved cell_layout choice to a grid
 * size in AppConfig, starts the first screen and finishes. It is reached either from the 700 ms
 * delayed check in onCreate or from onActivityResult after the passcode screen returns.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.telvelia.util.AppUtils;
import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.ezconnect.app.R;

public class LandingPageActivity extends Activity {

    StartupLauncher helper;
    private View splashView;


    private void refreshLayout(){
        AppUtils.isLandscape(LandingPageActivity.this);
    }

    private void readCellLayout(){
        // Saved choice 0 gives a 2 by 1 grid, 1 (the default) gives 3 by 2 and 2 gives 4 by 3; any
        // other value keeps whatever AppConfig already holds.
        int layoutIndex = PreferenceHelper.getInt(this, AppConfig.nameKey, "cell_layout", 1);
        switch(layoutIndex) {
            case 0:
                AppConfig.cellColumns = 2;
                AppConfig.cellRows = 1;
                break;
            case 1:
                AppConfig.cellColumns = 3;
                AppConfig.cellRows = 2;
                break;
            case 2:
                AppConfig.cellColumns = 4;
                AppConfig.cellRows = 3;
                break;
            default:
                break;
        }
        // cellsPerPage is the cell count per page, for example 3 * 2 = 6, and LayoutInfoList uses it
        // to size its pages.
        AppConfig.cellsPerPage = AppConfig.cellColumns * AppConfig.cellRows;
    }

    private void initLaunchMode(){
        AppUtils.isDiagnosticAnalysisEnabled(this);
        PreferenceHelper.putInt(this, AppConfig.nameKey, "launch_mode", helper.launchMode);
        readCellLayout();
    }

    /**
     * initLaunchMode runs first so the AppConfig grid values are set before the start screen is
     * launched.
     */
    private void proceed(){
        initLaunchMode();
        helper.launchStartScreen();
        finish();
    }

    public void showPasscodeIfSet() {
        final String passcode = PreferenceHelper.getString(this, AppConfig.encryptKey,"PASSCODE", "");
        // With a passcode set, proceed runs from onActivityResult only after PasscodeActivity
        // returns RESULT_OK.
        if(!passcode.isEmpty()) {
            final Intent pinIntent = new Intent();
            pinIntent.setClass(this, PasscodeActivity.class);
            pinIntent.putExtra("mode", 5);
            startActivityForResult(pinIntent, 10001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-OK reply to the passcode request ends the app here; results for any other
        // request code also call proceed.
        if (requestCode == 10001 && resultCode != RESULT_OK) {
            finish();
            return;
        }
        proceed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_landing_page);
        helper = new StartupLauncher(this);

        splashView = findViewById(R.id.splash);
        // Only the default launch mode gets the logo background; other modes keep the layout's
        // own.
        if (helper.launchMode == AppConfig.LAUNCH_MODE_DEFAULT)
            splashView.setBackgroundResource(R.drawable.bg_logo);

            // Runs proceed after 700 ms only when the reported top activity is this screen or
            // NetworkErrorActivity. While PasscodeActivity is reported on top, the delayed run
            // does nothing and onActivityResult drives the hand-off.
            splashView.postDelayed(() -> {
                //run background check method
                if (AppUtils.getTopActivityName(LandingPageActivity.this).equals("LandingPageActivity")
                        || AppUtils.getTopActivityName(LandingPageActivity.this).equals("NetworkErrorActivity")) {
                    proceed();
                }

            }, 700);


        TelveliaApplication application = (TelveliaApplication)(getApplication());
        application.registerForegroundCallback();

        showPasscodeIfSet();

    }
}
