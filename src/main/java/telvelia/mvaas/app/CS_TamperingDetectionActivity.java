/*
 * Reads and edits the camera's tampering detection settings for entry c0: a duration chosen from a
 * drop-down list, and a sensitivity seek bar. onCreate requests the threshold and duration with
 * one getparam while the progress overlay is shown. onResponse writes the values into the views
 * without notifying the seek bar listener, or shows the message layout on a non-200 status. Edits
 * are handled by the adapter and listener objects created in bindViews, each of which receives the
 * activity.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.net.util.ParamParser;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CgiCommandTask;
import telvelia.ivewer.app.DeviceInfo;

public class CS_TamperingDetectionActivity extends Activity implements View.OnClickListener {

    TextView durationText;
    private SeekBar sensitivitySeekBar;
    TextView sensitivityPercent;
    LinearLayout durationPicker;
    private ListView durationList;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;

    private int layoutIndex = -1;
    private String groupName;
    LayoutInfo layoutInfo;
    /**
     * Defaults to 0 when the EventIndex extra is absent.
     */
    private int eventIndex = 0;
    private DeviceInfo deviceInfo;
    private CgiRequestTask requestTask = null;
    /**
     * onClick cancels it when non-null, together with requestTask.
     */
    CgiCommandTask setTask = null;

    /**
     * Does not read layoutInfo, so onCreate can call it before resolving the camera.
     */
    private void bindViews() {
        durationText = (TextView) findViewById(R.id.duration);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.seekbar_sensitivity);
        sensitivityPercent = (TextView) findViewById(R.id.sensitivity_percent);

        durationPicker = (LinearLayout) findViewById(R.id.pickDurationLayout);
        durationList = (ListView) findViewById(R.id.durationListView);

        durationText.setOnClickListener(this);
        // onResponse later casts getAdapter back to DurationAdapter to refresh it, so this adapter
        // type must stay.
        durationList.setAdapter(new DurationAdapter(this));
        durationList.setOnItemClickListener(new DurationItemClickListener(this));

        seekBarListener = new SensitivitySeekListener(this);
        sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new TamperProgressTouchListener(this));

        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);

        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new TamperMessageTouchListener(this));

        messageButton = (TextView) findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);
    }

    final void onResponse(final int statusCode, final String response) {
        if (AppConfig.debugLog) {
            Log.d("=CS=", "========CALLBACK==========");
            Log.d("=CS=", response);
        }

        if (statusCode == 200) {
            String duration = ParamParser.getValue(response, "tampering_c0_duration=");
            if (!duration.isEmpty()) {
                // The duration is shown as the raw parameter text, and the picker rows are redrawn
                // after it changes.
                durationText.setText(duration);
                ((DurationAdapter) durationList.getAdapter()).notifyDataSetChanged();
            }

            String sensitivity = ParamParser.getValue(response, "tampering_c0_threshold=");
            if (!sensitivity.isEmpty()) {
                // Detached so the programmatic setProgress is not reported to
                // SensitivitySeekListener. For example, a threshold of "70" sets progress 70 and
                // the label "70%". Integer.valueOf throws on a non-numeric value.
                sensitivitySeekBar.setOnSeekBarChangeListener(null);
                sensitivitySeekBar.setProgress(Integer.valueOf(sensitivity));
                sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
                sensitivityPercent.setText(sensitivity + "%");
            }
        } else {
            messageLayout.setVisibility(View.VISIBLE);
        }

        // Hidden after every reply, whether it succeeded or failed.
        progressLayout.setVisibility(View.GONE);
    }

    private void onGetParamResponse(final int statusCode, final String response) {
        onResponse(statusCode, response);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(durationText)) {
            // Tapping the duration text toggles the picker between shown and gone.
            if (durationPicker.getVisibility() == View.GONE) {
                durationPicker.setVisibility(View.VISIBLE);
            } else {
                durationPicker.setVisibility(View.GONE);
            }
        } else if (v.equals(progressCancelLayout)) {
            // Hides the overlay, then cancels whichever of the two tasks exists.
            progressLayout.setVisibility(View.GONE);
            if (requestTask != null) {
                requestTask.cancel(true);
            }
            if (setTask != null) {
                setTask.cancel(true);
            }
        } else if (v.equals(messageButton)) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_tampering_detection_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("LayoutIndex")) {
                layoutIndex = bundle.getInt("LayoutIndex");
            }
            if (bundle.containsKey("GroupName")) {
                groupName = bundle.getString("GroupName");
            }
            if (bundle.containsKey("DeviceInfo")) {
                deviceInfo = (DeviceInfo) bundle.getSerializable("DeviceInfo");
            }
            if (bundle.containsKey("EventIndex")) {
                eventIndex = bundle.getInt("EventIndex");
            }
        }

        bindViews();
        // Must come before startCgiRequest, which sends the getparam for this camera.
        layoutInfo = telvelia.ivewer.app.CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        requestTask = com.telvelia.util.AppUtils.startCgiRequest(
                this, 
                "/cgi-bin/admin/getparam.cgi?tampering_c0_threshold&tampering_c0_duration", 
                layoutInfo,
                (code, resp) -> onGetParamResponse(code, resp));
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open duration picker; only when it is closed does back reach
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && durationPicker.getVisibility() == View.VISIBLE) {
            durationPicker.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
