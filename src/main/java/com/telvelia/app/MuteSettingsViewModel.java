/*
 * Data-binding view model for a mute settings screen. Its observable fields hold the visibility of
 * the option and timer panels (both starting as GONE), the mute switch state (false) and the
 * status text ("OFF"). Its two click listeners change those fields or open
 * NotificationsSettingsMuteOptionsActivity using the stored context. The binding adapters attach a
 * touch listener that swallows every touch and apply the Roboto typeface from AppUtils.
 */
package com.telvelia.app;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.util.AppUtils;

@SuppressWarnings("WeakerAccess")
public class MuteSettingsViewModel {

    public ObservableInt optionsVisibility;
    public ObservableField<String> muteStatus;
    public ObservableField<String> muteTimeLabel;
    public ResetMuteClick resetMuteClick;
    public OpenMuteOptionsClick openMuteOptionsClick;
    public ObservableBoolean muteEnabled;
    public ObservableInt timerVisibility;
    /**
     * Used to start the options activity and to load the typeface, so it has to outlive the bound
     * views.
     */
    private Context context;

    public MuteSettingsViewModel(Context context) {
        this.optionsVisibility = new ObservableInt(View.GONE);
        this.muteEnabled = new ObservableBoolean(false);
        this.timerVisibility = new ObservableInt(View.GONE);
        this.muteStatus = new ObservableField<>("OFF");
        this.muteTimeLabel = new ObservableField<>("");
        this.resetMuteClick = new ResetMuteClick();
        this.openMuteOptionsClick = new OpenMuteOptionsClick();
        this.context = context;
    }

    /**
     * Returning true marks every touch as handled, so the view it is set on swallows touches
     * instead of passing them on. A single static instance is shared by every view that binds it.
     */
    public static View.OnTouchListener consumeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /************************************
     *            InnerClass
     ************************************/

    // hide the mute option and timer views
    public class ResetMuteClick implements View.OnClickListener {
        public void onClick(View v) {
            optionsVisibility.set(View.GONE);
            timerVisibility.set(View.GONE);
        }
    }

    // open the mute options screen
    public class OpenMuteOptionsClick implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, NotificationsSettingsMuteOptionsActivity.class);
            context.startActivity(intent);
        }
    }

    /************************************
     *           Binding Adapter
     ************************************/

    @BindingAdapter("onTouchListener")
    public static void bindTouchListener(View view, final MuteSettingsViewModel viewModel) {
        // The bound view model is not read here; binding the attribute is what attaches the shared
        // listener.
        view.setOnTouchListener(consumeTouchListener);
    }

    @BindingAdapter("setTypeface")
    public static void bindTypeface(View view, final MuteSettingsViewModel viewModel) {
        // Loads the typeface from the bound view model's context, so the attribute must be bound
        // to a non-null view model.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(AppUtils.getRobotoTypeface(viewModel.context, false));
        } else if (view instanceof Switch) {
            ((Switch) view).setTypeface(AppUtils.getRobotoTypeface(viewModel.context, false));
        }
    }
}
