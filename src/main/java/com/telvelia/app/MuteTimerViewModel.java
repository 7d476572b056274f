/*
 * Data-binding view model for choosing how long to mute notifications. MuteOptionClick maps the
 * tapped option's view id to a request on the PortalWrapper: "off", "always", or an end time 30
 * minutes to 24 hours from now, formatted as a UTC timestamp string. ResetTimerClick hides the
 * timer and option panels. The binding adapters attach a touch-swallowing listener and the Roboto
 * typeface.
 */
package com.telvelia.app;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableInt;

import com.telvelia.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.PortalWrapper;

@SuppressWarnings("WeakerAccess")
public class MuteTimerViewModel {

    public ObservableInt timerVisibility;
    public ObservableInt optionsVisibility;
    public ResetTimerClick resetTimerClick;
    public MuteOptionClick muteOptionClick;
    /**
     * Static, so every construction replaces it, and all instances and click listeners use the
     * wrapper passed most recently.
     */
    private static PortalWrapper portalWrapper;
    private Context context;

    public MuteTimerViewModel(Context context, PortalWrapper portalWrapper) {
        this.timerVisibility = new ObservableInt(View.GONE);
        this.optionsVisibility = new ObservableInt(View.GONE);
        this.resetTimerClick = new ResetTimerClick();
        this.muteOptionClick = new MuteOptionClick();
        MuteTimerViewModel.portalWrapper = portalWrapper;
        this.context = context;
    }

    /**
     * Returning true consumes every touch on the views that bind it; one instance is shared by all
     * of them.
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

    public class ResetTimerClick implements View.OnClickListener {
        /**
         * Setting both fields to GONE hides the timer and option panels through data binding.
         */
        public void onClick(View v) {
            timerVisibility.set(View.GONE);
            optionsVisibility.set(View.GONE);
        }
    }

    public class MuteOptionClick implements View.OnClickListener {
        public void onClick(View v) {
            Date atTime;
            String retTime;
            // opt1 and opt9 send fixed words and return at once. opt2 to opt8 compute an end time
            // that is sent below. Any other view id sends nothing.
            if (v.getId() == R.id.opt1) {
                portalWrapper.muteNotifications("off");
                return;
            } else if (v.getId() == R.id.opt9) {
                portalWrapper.muteNotifications("always");
                return;
            } else if (v.getId() == R.id.opt2) {
                atTime = Calendar.getInstance().getTime();
                // One minute is 60000 ms, so 30 * 60000 = 1,800,000 ms are added to the current
                // time.
                Date minuteFromTime = new Date(atTime.getTime() + (30 * 60000));
                retTime = formatUtc(minuteFromTime);
            } else if (v.getId() == R.id.opt3) {
                atTime = Calendar.getInstance().getTime();
                Date oneHourFromTime = new Date(atTime.getTime() + (60 * 60000));
                retTime = formatUtc(oneHourFromTime);
            } else if (v.getId() == R.id.opt4) {
                atTime = Calendar.getInstance().getTime();
                Date twoHourFromTime = new Date(atTime.getTime() + (120 * 60000));
                retTime = formatUtc(twoHourFromTime);
            } else if (v.getId() == R.id.opt5) {
                atTime = Calendar.getInstance().getTime();
                Date fourHourFromTime = new Date(atTime.getTime() + (240 * 60000));
                retTime = formatUtc(fourHourFromTime);
            } else if (v.getId() == R.id.opt6) {
                atTime = Calendar.getInstance().getTime();
                Date eightHourFromTime = new Date(atTime.getTime() + (480 * 60000));
                retTime = formatUtc(eightHourFromTime);
            } else if (v.getId() == R.id.opt7) {
                atTime = Calendar.getInstance().getTime();
                Date twelveHourFromTime = new Date(atTime.getTime() + (720 * 60000));
                retTime = formatUtc(twelveHourFromTime);
            } else if (v.getId() == R.id.opt8) {
                atTime = Calendar.getInstance().getTime();
                // 1440 * 60000 = 86,400,000 ms, which is 24 hours; the largest product here still
                // fits in an int before it is added to the long time.
                Date twentyFourFromTime = new Date(atTime.getTime() + (1440 * 60000));
                retTime = formatUtc(twentyFourFromTime);
            } else {
                return;
            }
            // Reached only from opt2 to opt8; every other branch returns earlier.
            portalWrapper.muteNotifications(retTime);
        }
    }


    /************************************
     *           Binding Adapter
     ************************************/

    @BindingAdapter("onTouchListener")
    public static void bindTouchListener(View view, final MuteTimerViewModel viewModel) {
        view.setOnTouchListener(consumeTouchListener);
    }

    @BindingAdapter("setTypeface")
    public static void bindTypeface(View view, final MuteTimerViewModel viewModel) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(AppUtils.getRobotoTypeface(viewModel.context, false));
        } else if (view instanceof Switch) {
            ((Switch) view).setTypeface(AppUtils.getRobotoTypeface(viewModel.context, false));
        }
    }

    /**
     * The 'Z' in the pattern is a quoted literal, not a zone field, so the formatter must be set
     * to UTC for the suffix to be correct. A new SimpleDateFormat is created on each call and
     * never shared.
     */
    private String formatUtc(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
}
