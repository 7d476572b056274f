/*
 * Backs a data-bound screen that either sets up a new video export (a start time plus a duration
 * of 10 to 600 seconds) or shows the state of the last export, kept in preferences under
 * "VIDEO_EXPORT". Three panels (no task, export form, status) are switched through observable
 * visibility fields. The status panel also shows warnings for unsupported or insecure servers.
 * Starting an export hands the job to VideoExportManager and listens through ExportListener; each
 * state is drawn by showExportState and saved, so reopening the screen restores it. What the
 * primary button does depends on the text it currently shows.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.telvelia.util.prefs.PreferenceHelper;
import com.telvelia.view.ScrollTimePickerDelegate2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;

public class ExportViewModel extends BaseObservable {

    public ObservableField<String> durationText = new ObservableField<String>("0 minutes");
    public ObservableField<String> startTimeText = new ObservableField<String>("");
    public ObservableField<String> endTimeText = new ObservableField<String>("");
    public ObservableBoolean isExporting = new ObservableBoolean(false);

    public ObservableInt noTaskVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt exportVisibility = new ObservableInt(View.GONE);
    public ObservableInt statusVisibility = new ObservableInt(View.GONE);

    public ObservableInt cancelVisibility = new ObservableInt(View.GONE);

    public ObservableInt statusIcon = new ObservableInt(R.drawable.icon_success);
    public ObservableField<String> statusTitle = new ObservableField<String>("");
    public ObservableField<String> statusMessage = new ObservableField<String>("");

    public ObservableField<String> primaryButtonText = new ObservableField<String>("");
    public ObservableField<String> headerTitle = new ObservableField<String>("");

    public ObservableInt noTaskIcon = new ObservableInt(R.drawable.icon_no_shared_device);
    public ObservableField<String> noTaskText = new ObservableField<String>("");

    /**
     * The end time is always startDate plus this many seconds.
     */
    private int durationSeconds = 0;
    private String cameraName;
    private DeviceInfo device;
    private int channelIndex;
    private Context context;
    private Date startDate;
    private boolean secureConnection;

    /**
     * Shows the picked time on a 12-hour clock followed by the localized AM or PM string, stores
     * it as the new start, and moves the end time with it. For example, 14:05:09 is shown as
     * 02:05:09 followed by the PM string.
     */
    public ScrollTimePickerDelegate2.OnTimeChangedListener timePickerListener = new ScrollTimePickerDelegate2.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(Date time) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US);
            String datetime = dateFormatter.format(time);

            Calendar c = Calendar.getInstance();
            c.setTime(time);
            int amPm = c.get(Calendar.AM_PM);
            if(amPm == Calendar.AM)
            {
                datetime += " " + context.getString(R.string.AM);
            }
            else
            {
                datetime += " " + context.getString(R.string.PM);
            }

            startTimeText.set(datetime);
            startDate = time;
            updateEndTime();
        }
    };

    public ExportListener exportCallback = new ExportListener();

    /**
     * Passes the manager's state codes straight to showExportState, which handles codes 0 to 3.
     */
    public class ExportListener implements VideoExportManager.ExportStateListener
    {
        @Override
        public void onStateChanged(int state) {
            showExportState(state);
        }
    }

    public ExportViewModel(Context context, long time, DeviceInfo device, String cameraName, int channelIndex, boolean secureConnection)
    {
        this.context = context;
        startDate = new Date(time);
        this.device = device;
        this.cameraName = cameraName;
        this.channelIndex = channelIndex;

        // context must be assigned before this call, because the listener calls getString.
        // durationSeconds is still 0 here, so the end time equals the start time until
        // initExportStatus sets a duration.
        timePickerListener.onTimeChanged(startDate);

        this.secureConnection = secureConnection;
        // The two server checks run after this, so their warnings replace whatever panels it
        // chose; checkServerSupport runs last, so its message wins when both apply.
        initExportStatus();

        showSecureWarning();

        checkServerSupport();
    }

    private void checkServerSupport()
    {
        String warning = "";
        if(device == null) return;

        // The first two characters of the model, in upper case, pick the version rule, so
        // ServerModel must have at least two characters. ND, NR, NV and RX models need version 3.3
        // or later; any other model needs 2.10. An empty ServerVersion always gets the warning.
        String ver = device.ServerModel.toUpperCase().substring(0,2);
        if(ver.equals("ND") || ver.equals("NR") || ver.equals("NV") || ver.equals("RX"))
        {
            if(!device.ServerVersion.isEmpty() && device.isVersionAtLeast("3.3")) return;
            warning = context.getString(R.string.For_NVR_please_use_version_3_3_or_above);
        }
        else
        {
            if(!device.ServerVersion.isEmpty() && device.isVersionAtLeast("2.10")) return;
            warning = context.getString(R.string.For_VAST_please_use_version_2_10_or_above);
        }

        exportVisibility.set(View.GONE);
        noTaskVisibility.set(View.GONE);
        statusVisibility.set(View.VISIBLE);
        statusIcon.set(R.drawable.icon_warning);
        statusTitle.set(context.getString(R.string.Not_supported));
        statusMessage.set(warning);
        primaryButtonText.set(context.getString(R.string.OK));


    }

    private void initExportStatus()
    {
        // -1 means no export state is stored.
        int status = PreferenceHelper.getInt(context, AppConstants.encryptKey, "VIDEO_EXPORT", -1);
        // A start time of 0 means the screen was opened only to show export status.
        if(startDate.getTime() != 0)
        {
            headerTitle.set(context.getString(R.string.Video_export));
            noTaskVisibility.set(View.GONE);
            exportVisibility.set(View.VISIBLE);
            // The default length is 300 seconds; updateDurationText also stores it in
            // durationSeconds and moves the end time.
            updateDurationText(300);
        }
        else
        {
            headerTitle.set(context.getString(R.string.Export_status));

            if(status == -1 )
            {
                noTaskVisibility.set(View.VISIBLE);
                noTaskIcon.set(R.drawable.icon_no_shared_device);
                noTaskText.set(context.getString(R.string.No_task_in_progress_Please_add_a_video_export_task_at_timeline_playback));
                exportVisibility.set(View.GONE);
            }
            else
            {
                // A stored "exporting" state is shown as failed (2) when the manager reports
                // status -1.
                if(status == 0 && VideoExportManager.getInstance(context).getStatus() == -1)
                {
                    status = 2;
                }
                showExportState(status);
            }
        }
    }


    /**
     * Progress below 10 is raised to 10 seconds, so a progress of 3 gives a 10-second duration.
     */
    @BindingAdapter("setOnSeekBarChangeListener")
    public static void bindSeekBarListener(View box, final ExportViewModel viewModel) {

        ((SeekBar) box).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if(progress < 10)
                {
                    viewModel.updateDurationText(10);
                }
                else
                {
                    viewModel.updateDurationText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Bindable
    public int getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * Notifies bound observers. The plus and minus buttons go through here, while
     * updateDurationText writes the field directly.
     */
    public void setDurationSeconds(int seconds) {
        this.durationSeconds = seconds;
        notifyPropertyChanged(35);
    }


    public void showSecureWarning()
    {
        if(device == null) return;
        if(!secureConnection)
        {
            // Devices with a non-empty SubStatonID are skipped. Otherwise only ND, NR, NV and RX
            // models without HTTPS get the warning, which has the same two-character need on
            // ServerModel.
            if(device.SubStatonID != null && device.SubStatonID.isEmpty() == false) return;
            String ver = device.ServerModel.toUpperCase().substring(0,2);
            if(ver.equals("ND") || ver.equals("NR") || ver.equals("NV") || ver.equals("RX"))
            {
                if(!device.bUseHTTPS)
                {
                    exportVisibility.set(View.GONE);
                    noTaskVisibility.set(View.GONE);
                    statusVisibility.set(View.VISIBLE);
                    statusIcon.set(R.drawable.icon_warning);
                    statusTitle.set(context.getString(R.string.Not_supported));
                    statusMessage.set(context.getString(R.string.Please_use_secure_connection));
                    primaryButtonText.set(context.getString(R.string.OK));
                }
            }
        }

    }

    /**
     * Hides the other panels and the cancel confirmation before drawing the state: 0 exporting, 1
     * completed, 2 failed, 3 MJPEG not supported.
     */
    private void showExportState(int status)
    {
        noTaskVisibility.set(View.GONE);
        exportVisibility.set(View.GONE);
        statusVisibility.set(View.VISIBLE);

        cancelVisibility.set(View.GONE);


        switch(status)
        {
            case 0:
                // exporting
                statusIcon.set(R.drawable.progress_with_cancel);
                statusTitle.set(context.getString(R.string.Exporting_video));
                String msg = String.format(context.getString(R.string.Please_do_not_leave_x_Application_to_avoid_unexpected_error_happened), context.getString(R.string.app_name));
                statusMessage.set(msg);
                primaryButtonText.set(context.getString(R.string.CANCEL));
                break;

            case 1:
                // export completed
                statusIcon.set(R.drawable.icon_success_small);
                statusTitle.set(context.getString(R.string.Completed));
                statusMessage.set(context.getString(R.string.Your_video_has_been_saved_to_album));
                primaryButtonText.set(context.getString(R.string.OK));
                break;

            case 2:
                // export failed
                statusIcon.set(R.drawable.icon_warning);
                statusTitle.set(context.getString(R.string.Request_cannot_be_done_please_try_again));
                statusMessage.set(context.getString(R.string.Failed_to_connect_device_or_no_event_during_the_interval));
                primaryButtonText.set(context.getString(R.string.OK));
                break;

            case 3:
                // MJPEG codec not supported
                statusIcon.set(R.drawable.icon_warning);
                statusTitle.set(context.getString(R.string.MJPEG_video_codec_is_not_supported));
                statusMessage.set(context.getString(R.string.We_recommend_using_H_264_or_H_265_video_codec_for_video_export));
                primaryButtonText.set(context.getString(R.string.OK));
                break;

            default:
                // store any other status as is
                PreferenceHelper.putInt(context, AppConstants.encryptKey, "VIDEO_EXPORT", status);
                return;
        }
        // Saved so that initExportStatus can show the same state when the screen is opened again.
        PreferenceHelper.putInt(context, AppConstants.encryptKey, "VIDEO_EXPORT", status);
    }

    public void onCloseClicked(View view)
    {
        cancelVisibility.set(View.GONE);
    }


    /**
     * Cancels the job in the manager, goes back to the no-task panel and clears the saved state to
     * -1.
     */
    public void onCancelExportClicked(View view)
    {
        VideoExportManager.getInstance(context).cancelExport();

        noTaskVisibility.set(View.VISIBLE);
        noTaskIcon.set(R.drawable.icon_no_shared_device);
        noTaskText.set(context.getString(R.string.No_task_in_progress_Please_add_a_video_export_task_at_timeline_playback));
        statusVisibility.set(View.GONE);
        PreferenceHelper.putInt(context, AppConstants.encryptKey, "VIDEO_EXPORT", -1);

        cancelVisibility.set(View.GONE);
    }

    public void onStartExportClicked(View view)
    {
        // Uses a 24-hour stamp for the file title, unlike the 12-hour display text. The title is
        // cameraName, the start stamp, the end stamp and a random 0 to 99, joined by underscores;
        // for example, camera "Door" with a 60-second export from 13:00:00 has stamps ending
        // 130000 and 130100.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String start = formatter.format(startDate);
        String end = formatter.format(new Date(startDate.getTime() + durationSeconds*1000));

        String title = cameraName + "_" + start + "_" + end + "_" + (int)(100*Math.random());

        VideoExportManager.getInstance(context).setListener(exportCallback);
        // The start is passed as milliseconds times 1000 (microseconds), and the duration as
        // seconds times 1,000,000. The 600-second maximum gives 600,000,000, which fits in an int.
        VideoExportManager.getInstance(context).startExport(device, channelIndex, startDate.getTime()*1000, durationSeconds*1000*1000, title, secureConnection);

        // Saves state 0, so reopening the screen shows the export as running.
        showExportState(0);
        headerTitle.set(context.getString(R.string.Export_status));
    }

    public void onPrimaryClicked(View view)
    {
        Button button = (Button)view;
        // The button's text is compared with the localized OK and CANCEL strings that the state
        // and warning code put on it. OK clears the saved state and closes the screen, which needs
        // context to be an Activity. CANCEL only opens the confirmation; onCancelExportClicked
        // performs the cancel and onCloseClicked closes the confirmation.
        if(button.getText().equals(context.getString(R.string.OK)))
        {
            PreferenceHelper.putInt(context, AppConstants.encryptKey, "VIDEO_EXPORT", -1);
            ((Activity)context).finish();
        }
        else if(button.getText().equals(context.getString(R.string.CANCEL)))
        {
            cancelVisibility.set(View.VISIBLE);
        }
    }

    public void onIncreaseClicked(View view)
    {
        // The plus button stops at 600 seconds, and the minus button below stops at 10.
        if(durationSeconds >= 60*10) return;
        durationSeconds++;
        setDurationSeconds(durationSeconds);
        updateDurationText(durationSeconds);
        updateEndTime();
    }

    public void onDecreaseClicked(View view)
    {
        if(durationSeconds <= 10) return;
        durationSeconds--;
        setDurationSeconds(durationSeconds);
        updateDurationText(durationSeconds);
        updateEndTime();
    }

    public void updateDurationText(int seconds)
    {
        // Splits the seconds into minutes and remainder; for example, 125 becomes 2 and 5 and is
        // shown with the minute and second words, using the singular word for 1. Under a minute
        // only the seconds are shown, so 45 shows as 45 seconds.
        int minutes = seconds / 60;
        seconds = seconds % 60;

        String minuteString = context.getString(minutes==1?R.string.Minute:R.string.Minutes);
        String secondString = context.getString(seconds==1?R.string.Second:R.string.Seconds);

        if(minutes==0)
        {
            durationText.set(seconds + " " + secondString);
        }
        else
        {
            durationText.set(minutes + " " + minuteString + " " +  seconds + " " + secondString);
        }

        // Rebuilt from the split parts, so it equals the seconds passed in.
        durationSeconds = minutes*60 + seconds;
        updateEndTime();
    }

    private void updateEndTime()
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US);
        // Uses the same 12-hour format and AM/PM suffix as the start text.
        long endTime = startDate.getTime() + durationSeconds*1000;
        String datetime = dateFormatter.format(new Date(endTime));
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(endTime));
        int amPm = c.get(Calendar.AM_PM);
        if(amPm == Calendar.AM)
        {
            datetime += " " + context.getString(R.string.AM);
        }
        else
        {
            datetime += " " + context.getString(R.string.PM);
        }

        endTimeText.set(datetime);
    }
}
