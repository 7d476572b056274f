/*
 * Shows flip and mirror switches for the camera's video input. onCreate fetches videoin_mirror and
 * videoin_flip. onResponse sets the switches with this activity's own listener detached, or shows
 * the message layout on a non-200 status. Toggling a switch posts a setparam carrying only that
 * one value; the reply runs through the same onResponse, and the progress overlay covers each
 * request until a reply hides it.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.app.AppConfig;
import com.telvelia.app.LayoutInfo;
import com.telvelia.net.util.ParamParser;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CgiCommandTask;
import telvelia.ivewer.app.HttpRequestTask.ResponseListener;

public class CS_VideoOrientationActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Switch flipSwitch;
    private Switch mirrorSwitch;
    RelativeLayout progressLayout;
    private RelativeLayout progressCancelLayout;
    private RelativeLayout messageLayout;
    private TextView messageButton;

    private int layoutIndex = -1;
    private String groupName;
    private LayoutInfo layoutInfo;
    private CgiRequestTask getTask = null;
    private CgiCommandTask setTask = null;

    private void bindViews() {
        flipSwitch = (Switch) findViewById(R.id.switch_flip);
        mirrorSwitch = (Switch) findViewById(R.id.switch_mirror);

        flipSwitch.setOnCheckedChangeListener(this);
        mirrorSwitch.setOnCheckedChangeListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new VideoProgressTouchListener(this));

        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(new VideoCancelClickListener(this));

        // The same two views are looked up again. The listeners set on them below replace the ones
        // set just above, since a view keeps one touch listener and one click listener.
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new VideoProgressOverlayTouchListener(this));

        progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
        progressCancelLayout.setOnClickListener(this);

        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnTouchListener(new VideoMessageTouchListener(this));

        messageButton = (TextView) findViewById(R.id.messageButton);
        messageButton.setOnClickListener(this);
    }

    /**
     * Handles the get reply and both set replies alike. A switch only changes when the response
     * contains its key; otherwise it keeps its state.
     */
    private void onResponse(final int statusCode, final String response) {
        if (AppConfig.debugLog) {
            Log.d("=CS=", "========CALLBACK==========");
            Log.d("=CS=", response);
        }

        if (statusCode == 200) {
            String mirrorEnable = ParamParser.getValue(response, "videoin_mirror=");
            if (!mirrorEnable.isEmpty()) {
                // Detached so setChecked does not re-enter onCheckedChanged and post another
                // setparam. It is reattached right after.
                mirrorSwitch.setOnCheckedChangeListener(null);
                if (mirrorEnable.equals("1")) {
                    mirrorSwitch.setChecked(true);
                } else {
                    mirrorSwitch.setChecked(false);
                }
                mirrorSwitch.setOnCheckedChangeListener(this);
            }

            String flipEnable = ParamParser.getValue(response, "videoin_flip=");
            if (!flipEnable.isEmpty()) {
                flipSwitch.setOnCheckedChangeListener(null);
                if (flipEnable.equals("1")) {
                    flipSwitch.setChecked(true);
                } else {
                    flipSwitch.setChecked(false);
                }
                flipSwitch.setOnCheckedChangeListener(this);
            }
        } else {
            messageLayout.setVisibility(View.VISIBLE);
        }

        progressLayout.setVisibility(View.GONE);
    }

    private void onMirrorResponse(final int statusCode, final String response) {
        onResponse(statusCode, response);
    }

    private void onFlipResponse(final int statusCode, final String response) {
        onResponse(statusCode, response);
    }

    private void onGetParamResponse(final int statusCode, final String response) {
        onResponse(statusCode, response);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For example, turning the flip switch on sends "videoin_flip=1".
        String value = isChecked ? "1" : "0";
        String parameters = "";
        LayoutInfo myLayoutInfo = null;
        ResponseListener callback = null;

        if (buttonView.equals(flipSwitch)) {
            parameters = "videoin_flip=" + value;
            myLayoutInfo = layoutInfo;
            callback = (code, resp) -> onFlipResponse(code, resp);
        } else if (buttonView.equals(mirrorSwitch)) {
            parameters = "videoin_mirror=" + value;
            myLayoutInfo = layoutInfo;
            callback = (code, resp) -> onMirrorResponse(code, resp);
        } else {
            // Any other button returns before a request is made or the overlay is shown.
            return;
        }

        // Each toggle replaces setTask, so cancelling from the overlay reaches only the latest set
        // request.
        setTask = com.telvelia.util.AppUtils.startPostRequest(this, "/cgi-bin/admin/setparam.cgi", parameters, myLayoutInfo, callback);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(progressCancelLayout)) {
            progressLayout.setVisibility(View.GONE);
            if (getTask != null) {
                getTask.cancel(true);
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
        setContentView(R.layout.cs_video_orientation_activity);

        // Runs before the extras are read, since bindViews does not use layoutInfo.
        bindViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("LayoutIndex")) {
                layoutIndex = bundle.getInt("LayoutIndex");
            }
            if (bundle.containsKey("GroupName")) {
                groupName = bundle.getString("GroupName");
            }
        }

        // Must be resolved before the getparam below and before any switch toggle, both of which
        // pass it to the request.
        layoutInfo = telvelia.ivewer.app.CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
        getTask = com.telvelia.util.AppUtils.startCgiRequest(
                this, 
                "/cgi-bin/admin/getparam.cgi?videoin_mirror&videoin_flip", 
                layoutInfo,
                (code, resp) -> onGetParamResponse(code, resp));
        progressLayout.setVisibility(View.VISIBLE);
    }
}
