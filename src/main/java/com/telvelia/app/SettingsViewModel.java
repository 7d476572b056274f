/*
 * Backs a settings screen with section visibilities, a snapshot switch bound through a binding
 * adapter, and click listeners that each open one settings activity. The stored context must be an
 * Activity, because finishWithResult casts it to set a result and finish. Each toggle of the
 * snapshot switch stores the checked value in preferences and flips snapshotEnabled.
 * finishWithResult reads snapshotEnabled to decide whether to ask the caller to reload.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.util.prefs.PreferenceHelper;

import telvelia.mvaas.app.SettingsPrivacyPolicyActivity;
import telvelia.mvaas.app.upgradefirmware.UpgradeFirmwareActivity;

public class SettingsViewModel {

    private Context context;

    private SnapshotCheckedListener snapshotListener = new SnapshotCheckedListener();
    /**
     * Flipped on each change rather than set to the checked value. Example: off to on to off flips
     * it twice, back to false, so a change and its undo request no reload.
     */
    public boolean snapshotEnabled = false;

    public UpgradeClickListener upgradeListener = new UpgradeClickListener();

    public ObservableInt snapshotVisibility     = new ObservableInt(View.VISIBLE);
    public ObservableInt protectionVisibility   = new ObservableInt(View.GONE);

    // title text display
    public ObservableField<String> titleText    = new ObservableField<String>();

    public ObservableInt contentVisibility      = new ObservableInt(View.VISIBLE);

    public ObservableInt notificationVisibility = new ObservableInt(View.GONE);
    public ObservableInt settingsVisibility     = new ObservableInt(View.GONE);

    public SettingsViewModel(Context context) {
        this.context = context;
        // Only the settings section is made visible here; notification and protection start GONE.
        settingsVisibility.set(View.VISIBLE);
    }

    @BindingAdapter({"onSnapshotCheckedChange"})
    public static void bindSnapshotChecked(Switch switchView, SettingsViewModel vaas) {
        vaas.setSnapshotSwitch(switchView);
    }

    public void finishWithResult() {
        // When no reload is requested, no result is set, so the caller receives RESULT_CANCELED.
        if (snapshotEnabled) {
            Bundle extras = new Bundle();
            // The caller gets RESULT_OK with RELOAD_VIEW_CELL set to true.
            extras.putBoolean("RELOAD_VIEW_CELL", true);

            Intent receivedIntent = new Intent();
            receivedIntent.putExtras(extras);
            ((Activity) context).setResult(Activity.RESULT_OK, receivedIntent);
        }

        ((Activity) context).finish();
    }

    public void setSnapshotSwitch(Switch switchView) {
        // The snapshot switch is shown and wired only with snapshotSwitchEnabled; otherwise it is hidden and
        // left without a listener.
        if (AppConfig.snapshotSwitchEnabled) {
            // The stored value, false by default, is applied before the listener is attached, so
            // the initial state neither flips snapshotEnabled nor writes preferences.
            switchView.setChecked(PreferenceHelper.getBoolean(context, AppConfig.nameKey, "liveview_snapshot", false));
            switchView.setOnCheckedChangeListener(snapshotListener);
            snapshotVisibility.set(View.VISIBLE);
        } else {
            snapshotVisibility.set(View.GONE);
        }
    }

    public class SnapshotCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            snapshotEnabled =! snapshotEnabled;
            // Preferences get the actual checked state, while snapshotEnabled records only whether
            // an odd number of changes happened.
            PreferenceHelper.putBoolean(context, AppConfig.nameKey, "liveview_snapshot", b);
        }
    }

    public PrivacyPolicyClickListener privacyPolicyListener = new PrivacyPolicyClickListener();
    public class PrivacyPolicyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(context, SettingsPrivacyPolicyActivity.class);
            // Started without a result, so this screen and the other opened screens do not affect
            // what finishWithResult returns.
            context.startActivity(intent);
        }
    }

    public class UpgradeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(context, UpgradeFirmwareActivity.class);
            context.startActivity(intent);
        }
    }

    // the entries for protection settings
    public ProtectionClickListener protectionListener = new ProtectionClickListener();
    public class ProtectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(context, ProtectionSettingsActivity.class);
            // Like the other click listeners, opens its activity from the stored context with an
            // explicit class intent.
            context.startActivity(intent);
        }
    }

    public NotificationClickListener notificationListener   = new NotificationClickListener();
    public class NotificationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(context, NotificationSettingsActivity.class);
            context.startActivity(intent);
        }
    }
}
