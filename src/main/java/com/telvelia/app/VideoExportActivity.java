package com.telvelia.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.databinding.TimePickerBinding;

import java.util.Calendar;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;

/**
 * Video export screen on ExportViewModel. A playbackTime of 0 (the drawer's entry) shows the state
 * of the last export; any other time opens the export form at that time for the camera of the
 * "DeviceInfo" extra.
 */
public class VideoExportActivity extends Activity {
    private ExportViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimePickerBinding binding = DataBindingUtil.setContentView(this, R.layout.video_export_activity);

        long time = 0;
        DeviceInfo deviceInfo = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Object playbackTime = extras.get("playbackTime");
            if (playbackTime instanceof Number) {
                time = ((Number) playbackTime).longValue();
            }
            deviceInfo = (DeviceInfo) extras.getSerializable("DeviceInfo");
        }
        String cameraName = deviceInfo != null ? deviceInfo.Name : "";
        boolean secure = deviceInfo != null && deviceInfo.bUseHTTPS;

        viewModel = new ExportViewModel(this, time, deviceInfo, cameraName, 0, secure);
        binding.setSettings(viewModel);
        if (time != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            binding.timePicker.setCalendar(calendar);
        }
        binding.timePicker.setOnTimeChangedListener(viewModel.timePickerListener);
        binding.executePendingBindings();
    }
}
