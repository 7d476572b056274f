package com.telvelia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvelia.util.prefs.PreferenceHelper;
import com.telvelia.view.WalkthroughAdapter;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;

/**
 * The walkthrough pages. StartupLauncher shows them on the first start and the login screen
 * follows; LiveViewActivity opens them again with the "tutorial" extra, and then closing only
 * returns there.
 */
public class WalkthroughActivity extends Activity {

    private WalkthroughAdapter adapter;
    private ViewPager pager;
    private TextView skipButton;
    private boolean tutorial;

    private void updateSkipText(int position) {
        skipButton.setText(position == adapter.getCount() - 1 ? R.string.Done : R.string.SKIP);
    }

    private void close() {
        if (!tutorial) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walkthrough_activity);
        tutorial = getIntent().getBooleanExtra("tutorial", false);

        int launchMode = PreferenceHelper.getInt(this, AppConfig.nameKey, "launch_mode", AppConfig.LAUNCH_MODE_ACCOUNT);
        adapter = new WalkthroughAdapter(this, launchMode);

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        skipButton = (TextView) findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSkipText(position);
            }
        });
        updateSkipText(pager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
