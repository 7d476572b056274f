/*
 * Shows and edits a camera's SD card recording settings: the continuous-recording switch, which
 * video stream is recorded, SD card usage, and the reserve, cyclic and cleanup storage rows.
 * Settings come from CameraSettingsLoader. onResume registers RecordingCallback and shows the
 * loader's cached map. Each change is posted through setParams while a progress overlay blocks
 * input until onResult hides it. Every result, cached or fresh, goes through applySettings, which
 * redraws the rows. The storage rows open child activities that receive the same layout index and
 * group name, so they resolve the same camera.
 */
package telvelia.mvaas.app.camerasettings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CameraListManager;

public class CS_SDCardRecordingsActivity extends Activity implements OnClickListener {

    private Switch recordingSwitch;
    private ListView streamList;
    private RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;
    private RelativeLayout storageLayout;
    private RelativeLayout storageSpaceLayout;
    private RelativeLayout cyclicStorageLayout;
    private RelativeLayout autoCleanupLayout;
    private ImageView warningIcon;

    /**
     * Draws one row per entry of streamNames and marks the row whose position equals
     * selectedStream.
     */
    private StreamAdapter streamAdapter = new StreamAdapter();
    private ArrayList<String> streamNames = new ArrayList<String>();
    /**
     * Index reported as recording_i0_source. It stays -1 until a result arrives, so no row is
     * marked.
     */
    private int selectedStream = -1;
    /**
     * Stays -1 unless the launching intent supplies LayoutIndex. Together with groupName it
     * identifies the camera for CameraListManager and is passed on to child activities.
     */
    private int layoutIndex = -1;
    private String groupName;
    private LayoutInfo layoutInfo;
    private RecordingCallback deviceCallback = new RecordingCallback();
    /**
     * Unit in which the camera reports usedspace and freespace. applySettings sets it from the
     * storage manager version and uses it to pick the divisor to gigabytes.
     */
    private String unit = "KB";

    private OnCheckedChangeListener checkedListener;

    private TextView storageSpaceButton;
    private ImageView storageArrow;
    private TextView cyclicStorageText;
    private TextView autoCleanupText;
    private TextView storageSpaceText;
    private TextView noSdCardText;

    /**
     * Set from usedspace when present, then the freespace text is appended after a space.
     */
    private String usageText = "";
    /**
     * Recording profile sent when the switch is toggled. setDefaultSettings fills it and the
     * switch listener adds recording_i0_enable.
     */
    private HashMap<String,String> settingsValues = new HashMap<String,String>();

    /**
     * applySettings never copies camera values into this map, so these defaults go out unchanged
     * with every switch toggle.
     */
    private void setDefaultSettings() {
        settingsValues.put("recording_i0_name", "ContinuousRecording");
        settingsValues.put("recording_i0_adaptive_enable", "0");
        settingsValues.put("recording_i0_adaptive_preevent", "5");
        settingsValues.put("recording_i0_adaptive_postevent", "5");
        settingsValues.put("recording_i0_priority", "1");
        settingsValues.put("recording_i0_trigger", "schedule");
        settingsValues.put("recording_i0_weekday", "127");
        settingsValues.put("day", "on");
        settingsValues.put("method", "on");
        settingsValues.put("recording_i0_begintime", "00:00");
        settingsValues.put("recording_i0_endtime", "24:00");
        settingsValues.put("recording_i0_dest", "cf");
        settingsValues.put("recording_i0_limitsize", "0");
        settingsValues.put("recording_i0_reserveamount", "100");
        settingsValues.put("recording_i0_cyclic", "0");
        settingsValues.put("recording_i0_maxduration", "1800");
        settingsValues.put("recording_i0_maxsize", "100");
        settingsValues.put("recording_i0_prefix", "");
        settingsValues.put("disk_i0_cyclic_enabled", "1");
        settingsValues.put("disk_i0_autocleanup_enabled", "1");
        settingsValues.put("disk_i0_autocleanup_maxage", "7");
    }

    private void initViews() {

        recordingSwitch = (Switch) findViewById(R.id.switch_continuous_recording);
        streamList = (ListView)findViewById(R.id.list_stream);
        // Sends the whole settingsValues map with recording_i0_enable set to 1 or 0, then shows
        // the overlay until RecordingCallback.onResult hides it. The switch keeps its new state
        // until applySettings sets it from the camera's reply.
        checkedListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String value = isChecked ? "1" : "0";
                settingsValues.put("recording_i0_enable", value);
                CameraSettingsLoader.getInstance(CS_SDCardRecordingsActivity.this).setCallback(deviceCallback);
                CameraSettingsLoader.getInstance(CS_SDCardRecordingsActivity.this).setParams(layoutInfo, settingsValues);
                progressLayout.setVisibility(View.VISIBLE);
            }
        };

        recordingSwitch.setOnCheckedChangeListener(checkedListener);
        streamList.setAdapter(streamAdapter);
        // Sends only recording_i0_source as the clicked position. selectedStream is not changed
        // here, so the check mark moves only when a reply passes through applySettings.
        streamList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, String> streamSetting = new HashMap<String, String>();
                streamSetting.put("recording_i0_source", String.valueOf(position));
                CameraSettingsLoader.getInstance(CS_SDCardRecordingsActivity.this).setCallback(deviceCallback);
                CameraSettingsLoader.getInstance(CS_SDCardRecordingsActivity.this).setParams(layoutInfo, streamSetting);
                streamAdapter.notifyDataSetChanged();
                progressLayout.setVisibility(View.VISIBLE);
            }
        });

        // Stream name
        for (int i = 1; i <= this.layoutInfo.Stream; i++) {
            String name = String.format(getResources().getString(R.string.Stream_x), String.valueOf(i));
            name = name + " - " + layoutInfo.Resolutin[i - 1];
            streamNames.add(name);
        }

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        // Consuming every touch while the overlay is visible keeps the rows beneath from being
        // tapped during a pending request.
        progressLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);

        // Message layout
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        // The error message blocks touches the same way and stays until its button is pressed.
        messageLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        messageButton = (TextView) findViewById(R.id.messageButton1);
        messageButton.setOnClickListener(this);


        storageLayout = (RelativeLayout) findViewById(R.id.layout_storage);
        storageLayout.setOnClickListener(this);

        // Warning icon
        warningIcon = (ImageView) findViewById(R.id.warning_icon);

        storageSpaceLayout = (RelativeLayout) findViewById(R.id.layout_storage_space);
        storageSpaceLayout.setOnClickListener(this);

        cyclicStorageLayout = (RelativeLayout) findViewById(R.id.layout_cyclic_storage);
        cyclicStorageLayout.setOnClickListener(this);

        autoCleanupLayout = (RelativeLayout) findViewById(R.id.layout_automatic_disk_cleanup);
        autoCleanupLayout.setOnClickListener(this);

        storageSpaceButton = (TextView) findViewById(R.id.btn_storage_space);
        storageArrow = (ImageView) findViewById(R.id.arrow_storage_space);
        cyclicStorageText = (TextView) findViewById(R.id.text_cyclic_storage);
        autoCleanupText = (TextView) findViewById(R.id.text_auto_clean_up);
        storageSpaceText = (TextView) findViewById(R.id.text_storage_space);
        noSdCardText = (TextView) findViewById(R.id.text_no_sd_card_detected);
    }

    /**
     * The extras use the same keys that onCreate reads, so the child activity can look up the same
     * LayoutInfo through CameraListManager.
     */
    private void openActivity(Class<?> c) {
        Intent intent = new Intent();
        intent.putExtra("LayoutIndex", layoutIndex);
        intent.putExtra("GroupName", groupName);
        intent.setClass(this, c);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Hides the overlay and clears the loader's callback. The next request or onResume
        // registers deviceCallback again.
        if (v.equals(progressCancelLayout)) {
            progressLayout.setVisibility(View.GONE);
            CameraSettingsLoader.getInstance(this).setCallback(null);

        } else if (v.equals(messageButton)) {
            messageLayout.setVisibility(View.GONE);

        } else if (v.equals(storageLayout)) {
            openActivity(CS_RecordingStorageActivity.class);

        } else if (v.equals(storageSpaceLayout)) {
            openActivity(CS_StorageSpaceActivity.class);

        } else if (v.equals(cyclicStorageLayout)) {
            openActivity(CS_CyclicStorageActivity.class);

        } else if (v.equals(autoCleanupLayout)) {
            openActivity(CS_AutoDiskCleanupActivity.class);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_sd_card_recordings_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("LayoutIndex")) {
                this.layoutIndex = extras.getInt("LayoutIndex");
            }
            if (extras.containsKey("GroupName")) {
                this.groupName = extras.getString("GroupName");
            }

        }

        // Must run before initViews, which reads the stream count and resolutions from layoutInfo.
        layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        initViews();
        setDefaultSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters this activity while it is paused. onResume registers it again and reapplies
        // the cached map.
        CameraSettingsLoader.getInstance(this).setCallback(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraSettingsLoader.getInstance(this).setCallback(deviceCallback);

        HashMap<String, String> cachedParams;
        // Shows the values the loader already holds for this camera as soon as the screen returns,
        // including after a child activity.
        cachedParams = CameraSettingsLoader.getInstance(this).getCachedParams(layoutInfo);
        if (cachedParams != null) {
            applySettings(cachedParams);
        }
    }

    /**
     * Most keys are null-checked, so a map lacking them leaves those rows as they are. SDCardReady
     * and disk_i0_cyclic_reserve are read on every call.
     */
    private void applySettings(HashMap<String, String> params) {

        String stream = params.get("recording_i0_source");
        if (stream != null) {
            selectedStream = Integer.valueOf(stream);
            streamAdapter.notifyDataSetChanged();
        }

        String enable = params.get("recording_i0_enable");
        if (enable != null) {
            // The listener is detached while the switch is set, so showing the camera's state does
            // not fire checkedListener and send the value straight back.
            recordingSwitch.setOnCheckedChangeListener(null);
            if (enable.equals("1")) {
                recordingSwitch.setChecked(true);
            } else {
                recordingSwitch.setChecked(false);
            }
            recordingSwitch.setOnCheckedChangeListener(checkedListener);
        }

        // parseBoolean gives false for a missing key or for any text other than true. Those cases
        // show the no-card warning.
        boolean sdready = Boolean.parseBoolean(params.get("SDCardReady"));
        if (sdready) {
            warningIcon.setVisibility(View.GONE);
            String stormgrversion = params.get("capability_localstorage_stormgrversion");
            if (stormgrversion != null) {
                String temStr [] = stormgrversion.split("\\.");
                if (temStr.length == 4) {

                    int one = 0, two = 0, three = 0, four = 0;
                    if (AppUtils.isDigitsOnly(temStr[0])) {
                        one = Integer.valueOf(temStr[0]);
                    }
                    if (AppUtils.isDigitsOnly(temStr[1])) {
                        two = Integer.valueOf(temStr[1]);
                    }
                    if (AppUtils.isDigitsOnly(temStr[2])) {
                        three = Integer.valueOf(temStr[2]);
                    }
                    if (AppUtils.isDigitsOnly(temStr[3])) {
                        four = Integer.valueOf(temStr[3]);
                    }
                    if (one > 1 || two > 0 || three > 11
                            || (three == 11 && four > 0)) {
                        this.unit = "MB";
                    } else {
                        this.unit = "KB";
                    }
                }
            }

            String supportSD = params.get("capability_supportsd");
            if (supportSD != null && supportSD.equals("1")) {
                float value;
                float ratio;
                // Converts to gigabytes by dividing MB by 1024 or KB by 1024*1024. For example
                // 3670016 KB / 1048576 = 3.5 and 3584 MB / 1024 = 3.5.
                if (this.unit.equals("MB")) {
                    ratio = 1024.0f;
                } else {
                    ratio = 1024 * 1024;
                }

                String usedstPace = params.get("usedspace");
                if (usedstPace != null) {
                    value = Float.valueOf(usedstPace);
                    value = value / ratio;
                    // round to one decimal place
                    value = (float) Math.round(value * 10) / 10;
                    usageText = String.format(getString(R.string.Used_x_GB), String.valueOf(value));
                }

                String freeSpace = params.get("freespace");
                if (freeSpace != null) {
                    value = Float.valueOf(freeSpace);
                    value = value / ratio;
                    // round to one decimal place
                    value = (float) Math.round(value * 10) / 10;
                    String value2;
                    String resString;
                    resString = getApplication().getString(R.string.Available_x_GB);
                    value2 = String.format(resString, String.valueOf(value));
                    // When usedspace was present, usageText already holds the used text, so the
                    // line reads used first, then available.
                    usageText = usageText + " " + value2;
                }
                noSdCardText.setText(usageText);
            }
        } else {
            // warning icon
            warningIcon.setVisibility(View.VISIBLE);
            noSdCardText.setVisibility(View.VISIBLE);
            noSdCardText.setText(R.string.No_SD_cards_can_be_detected);
        }

        String reserv = params.get("disk_i0_cyclic_reserve");
        // An empty reserve greys the storage space row, hides its value and arrow, and removes its
        // click listener. Nothing in this activity sets the listener again.
        if (reserv.equals("")) {
            storageSpaceLayout.setOnClickListener(null);
            storageSpaceText.setTextColor(Color.GRAY);
            storageSpaceButton.setVisibility(View.GONE);
            storageArrow.setVisibility(View.GONE);
        } else {
            // Shown as a percentage, so 25 becomes 25%.
            storageSpaceButton.setText(reserv + "%");
        }

        String cyclic = params.get("disk_i0_cyclic_enabled");
        if (cyclic != null) {
            // A value other than 1 or 0 leaves the previous text in place.
            if (cyclic.equals("1")) {
                cyclicStorageText.setText(R.string.ON);
            } else if (cyclic.equals("0")) {
                cyclicStorageText.setText(R.string.OFF);
            }
        }

        String cleanup = params.get("disk_i0_autocleanup_enabled");
        if (cleanup != null) {
            if (cleanup.equals("1")) {
                autoCleanupText.setText(R.string.ON);
            } else if (cleanup.equals("0")) {
                autoCleanupText.setText(R.string.OFF);
            }
        }

    }

    private class StreamAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return streamNames.size();
        }

        @Override
        public Object getItem(int position) {
            return streamNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.cs_recording_item, null);
            }
            TextView name = (TextView) v.findViewById(R.id.stream_name);
            ImageView img = (ImageView) v.findViewById(R.id.img_selected);
            img.setVisibility(View.INVISIBLE);
            name.setText((String) getItem(position));
            if (position == selectedStream) {
                img.setVisibility(View.VISIBLE);

            }
            return v;
        }

    }

    /**
     * Receives replies to both the switch and the stream requests. A null map shows the error
     * message, and the progress overlay is hidden in either case.
     */
    private class RecordingCallback implements CameraSettingsLoader.ResultCallback {

        @Override
        public void onResult(HashMap<String, String> params) {
            if (params != null) {
                applySettings(params);
            } else {
                messageLayout.setVisibility(View.VISIBLE);
            }
            progressLayout.setVisibility(View.GONE);
        }

    }
}
