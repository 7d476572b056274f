/*
 * Edits continuous recording on the camera's first recording entry, i0. A switch mirrors its
 * enable flag, and a stream list reflects its recording source. onCreate reads name, source and
 * enable with one getparam. onResponse applies the reply and, on the first reply without a name,
 * posts a setparam that creates the entry with source 1. That setparam's reply runs through
 * onResponse again, and the firstLoad flag tells the two apart.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.util.http.StreamUtil;

import java.util.ArrayList;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.HttpRequestTask;

public class CS_RecordingsActivity extends Activity implements View.OnClickListener {

    private Switch recordingSwitch;
    private ListView streamList;
    private CompoundButton.OnCheckedChangeListener switchListener;
    StreamAdapter streamAdapter = new StreamAdapter(this);
    ArrayList<String> streamNames = new ArrayList<String>();
    /**
     * Stays -1 until a reply carries recording_i0_source; it is then set to that integer and the
     * adapter is refreshed.
     */
    int recordingSource = -1;
    RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;

    private int layoutIndex = -1;
    private String groupName;
    LayoutInfo layoutInfo;
    /**
     * True only until the first onResponse returns, so it marks the reply to the initial getparam.
     */
    private boolean firstLoad = true;
    private CgiRequestTask recordingTask = null;
    HttpRequestTask setTask = null;

    /**
     * A setparam query string for entry i0. It has a schedule trigger from 00:00 to 24:00, seven
     * day=on fields, destination cf, max duration 1800 and disk auto-cleanup with maxage 7.
     */
    String defaultParams =
            "recording_i0_name=ContinuousRecording" +
            "&recording_i0_adaptive_enable=0" +
            "&recording_i0_adaptive_preevent=5" +
            "&recording_i0_adaptive_postevent=5" +
            "&recording_i0_priority=1" +
            "&recording_i0_trigger=schedule" +
            "&recording_i0_weekday=127" +
            "&day=on&day=on&day=on&day=on&day=on&day=on&day=on" +
            "&method=on" +
            "&recording_i0_begintime=00:00" +
            "&recording_i0_endtime=24:00" +
            "&recording_i0_dest=cf" +
            "&recording_i0_limitsize=0" +
            "&recording_i0_reserveamount=100" +
            "&recording_i0_cyclic=0" +
            "&recording_i0_maxduration=1800" +
            "&recording_i0_maxsize=100" +
            "&recording_i0_prefix=" +
            "&disk_i0_cyclic_enabled=1" +
            "&disk_i0_autocleanup_enabled=1" +
            "&disk_i0_autocleanup_maxage=7";

    /**
     * Reads layoutInfo.Stream and layoutInfo.Resolutin, so layoutInfo must already be resolved, as
     * onCreate does.
     */
    private void bindViews() {
        recordingSwitch = (Switch) findViewById(R.id.switch_continuous_recording);
        streamList = (ListView) findViewById(R.id.list_stream);

        switchListener = new RecordingSwitchListener(this);

        recordingSwitch.setOnCheckedChangeListener(switchListener);
        streamList.setAdapter(streamAdapter);
        streamList.setOnItemClickListener(new StreamItemClickListener(this));

        // Labels are numbered from 1 but index Resolutin from 0, so Resolutin needs at least
        // Stream entries. For example, Stream 2 gives "Stream 1 - " + Resolutin[0] and "Stream 2 -
        // " + Resolutin[1].
        for (int i = 1; i <= layoutInfo.Stream; i++) {
            streamNames.add("Stream " + i + " - " + layoutInfo.Resolutin[i-1]);
        }

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new RecordingsProgressTouchListener(this));

        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);

        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new RecordingsMessageTouchListener(this));

        messageButton = (TextView) findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);
    }

    /**
     * Handles both the getparam reply and the setparam reply; firstLoad decides whether an empty
     * name creates the entry.
     */
    final void onResponse(final int statusCode, final String response) {
        if (AppConfig.debugLog) {
            Log.d("=CS=", "========CALLBACK==========");
            Log.d("=CS=", response);
        }

        String name = "";
        if (statusCode == 200) {
            name = StreamUtil.extractValue(response, "recording_i0_name=");
            // Runs only on the first reply when the name is empty. It creates the entry using the
            // app name and source 1, and firstLoad is false by the time its reply arrives.
            if (firstLoad && name.isEmpty()) {
                // no recording entry yet: create one named after the app
                setTask = com.telvelia.util.AppUtils.startPostRequest(
                        this, 
                        "/cgi-bin/admin/setparam.cgi", 
                        "recording_i0_name=" + getString(R.string.app_name) + "&recording_i0_source=1", 
                        layoutInfo,
                        (code, resp) -> onSetParamResponse(code, resp));
            }

            String source = StreamUtil.extractValue(response, "recording_i0_source=");
            // On a first reply with no name, the source is skipped even if present, since the
            // setparam assigns source 1. On any later reply, a present source is applied.
            // Integer.valueOf throws NumberFormatException on a non-numeric value.
            if (!source.isEmpty() && (!firstLoad || !name.isEmpty())) {
                recordingSource = Integer.valueOf(source);
                streamAdapter.notifyDataSetChanged();
            }

            String enable = StreamUtil.extractValue(response, "recording_i0_enable=");
            if (!enable.isEmpty()) {
                // The listener is detached while the switch is set from the reply, so the change
                // does not reach switchListener. It is reattached right after.
                recordingSwitch.setOnCheckedChangeListener(null);
                if (enable.equals("1")) {
                    recordingSwitch.setChecked(true);
                } else {
                    recordingSwitch.setChecked(false);
                }
                recordingSwitch.setOnCheckedChangeListener(switchListener);
            }
        } else {
            messageLayout.setVisibility(View.VISIBLE);
        }

        // The overlay is hidden on every reply except the first one with an empty name. The next
        // reply then hides it, because firstLoad is false by then.
        if (firstLoad && name.isEmpty()) {
            // keep the progress shown until the set request answers
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        // Cleared after every reply, so only the initial getparam reply can start entry creation.
        firstLoad = false;
    }

    /**
     * Set and get replies share onResponse; only the firstLoad flag distinguishes them.
     */
    private void onSetParamResponse(final int statusCode, final String response) {
        onResponse(statusCode, response);
    }

    private void onGetParamResponse(final int statusCode, final String response) {
        onResponse(statusCode, response);
    }

    @Override
    public void onClick(View v) {
        // Hides the overlay, then cancels whichever of the get and set requests has been started.
        if (v.equals(progressCancelLayout)) {
            progressLayout.setVisibility(View.GONE);
            if (recordingTask != null) {
                recordingTask.cancel(true);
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
        setContentView(R.layout.cs_recordings_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("LayoutIndex")) {
                layoutIndex = bundle.getInt("LayoutIndex");
            }
            if (bundle.containsKey("GroupName")) {
                groupName = bundle.getString("GroupName");
            }
        }

        // Resolved before bindViews, which needs the stream count and resolutions to build the
        // list labels.
        layoutInfo = telvelia.ivewer.app.CameraListManager.getLayoutInfo(this, layoutIndex, groupName);

        bindViews();
        recordingTask = com.telvelia.util.AppUtils.startCgiRequest(
                this, 
                "/cgi-bin/admin/getparam.cgi?recording_i0_name&recording_i0_source&recording_i0_enable", 
                layoutInfo,
                (code, resp) -> onGetParamResponse(code, resp));
        progressLayout.setVisibility(View.VISIBLE);
    }
}
