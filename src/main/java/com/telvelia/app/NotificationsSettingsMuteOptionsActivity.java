/*
 * Mute timer menu bound to MuteTimerViewModel, which receives the portal as a PortalWrapper. The
 * handler is attached in onResume and removed in onPause. A reply with what 40 and arg1 0 returns
 * to the previous screen, and any other arg1 shows timerVisibility. Every message hides
 * optionsVisibility.
 */
package com.telvelia.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.MenuBinding;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.PortalWrapper;
import telvelia.mvaas.app.SharingService;
import telvelia.mvaas.app.MvaasManager;

public class NotificationsSettingsMuteOptionsActivity extends Activity {
    MenuBinding binding;
    private MuteTimerViewModel viewModel;
    private SharingService portalService;

    private Handler handler = new Handler () {
        public void handleMessage(Message message) {
            switch(message.what) {
                case 40:
                    if (message.arg1 == 0) {
                        onBackPressed();
                    } else {
                        viewModel.timerVisibility.set(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            viewModel.optionsVisibility.set(View.GONE);
        }
    };
    private void setupListeners() {

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (MenuBinding) DataBindingUtil.setContentView(this, R.layout.notification_settings_mute_options_activity);
        portalService = MvaasManager.getInstance(this).getPortal();
        // The view model gets the same portal instance whose replies reach this activity's
        // handler.
        viewModel = new MuteTimerViewModel(this, (PortalWrapper) portalService);
        binding.setSettings(viewModel);

        setupListeners();
    }

    @Override
    protected void onPause() {
        portalService.setCallbackHandler(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so the handler is attached only while the screen is
        // in front.
        portalService.setCallbackHandler(handler);
    }
}
