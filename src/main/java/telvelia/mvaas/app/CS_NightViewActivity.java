/*
 * Lets the user pick one of three IR-cut modes for a camera: auto, night (always on) or day
 * (always off). An icon marks the current mode. onCreate queries ircutcontrol_mode, and each tap
 * on a mode posts the new ircutcontrol_mode to setparam.cgi. Both replies go to
 * handleModeResponse, which shows the icon that matches the mode in the reply and hides the
 * progress overlay.
 */
package telvelia.mvaas.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.app.LayoutInfo;
import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.ivewer.app.CameraListManager;

public class CS_NightViewActivity extends Activity implements OnClickListener {
	private RelativeLayout progressLayout;
	private RelativeLayout progressCancelLayout;
	private RelativeLayout messageLayout;
	private TextView messageButton;

	private String groupName;
	private LayoutInfo layoutInfo;

	/**
	 * Buttons and icons share one index: 0 auto, 1 always on (night), 2 always off (day). onClick
	 * and handleModeResponse both rely on this order.
	 */
	private RelativeLayout modeButtons[] = new RelativeLayout[3];
	private ImageView modeIcons[] = new ImageView[3];

	private void initViews() {
		modeButtons[0] = (RelativeLayout) findViewById(R.id.auto);
		modeButtons[1] = (RelativeLayout)findViewById(R.id.always_on);
		modeButtons[2] = (RelativeLayout) findViewById(R.id.always_off);
		modeIcons[0] = (ImageView) findViewById(R.id.img_auto);
		modeIcons[1] = (ImageView) findViewById(R.id.img_always_on);
		modeIcons[2] = (ImageView) findViewById(R.id.img_always_off);

		for (RelativeLayout button : modeButtons) {
			button.setOnClickListener(this);
		}

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		progressCancelLayout.setOnClickListener(this);

		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		messageLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		messageButton = (TextView) findViewById(R.id.messageButton1);
		messageButton.setOnClickListener(this);
	}

	/**
	 * Shows only the icon at index and hides the other two; an index outside 0 to 2 hides all
	 * three.
	 */
	private void showModeIcon(int index) {
		for (int i = 0; i <= 2; ++i) {
			if (i == index) {
				modeIcons[i].setVisibility(View.VISIBLE);
			} else {
				modeIcons[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	private void handleModeResponse(int status, String response) {
		if (com.telvelia.app.AppConfig.debugLog) {
			Log.d("=CS=", "========CALLBACK==========");
			Log.d("=CS=", response);
		}

		if (status == 200) {
			String paramName = "ircutcontrol_mode=";
			String value = com.telvelia.util.http.StreamUtil.extractValue(response, paramName);
			// The icon follows the reply text, not the tapped button; for example
			// "ircutcontrol_mode=night" shows icon 1, and an unknown value leaves all icons as
			// they were.
			if (!value.isEmpty()) {
				if (value.equals("auto")) {
					showModeIcon(0);
				} else if (value.equals("night")) {
					showModeIcon(1);
				} else if (value.equals("day")) {
					showModeIcon(2);
				}
			}
		} else {
			messageLayout.setVisibility(View.VISIBLE);
		}

		progressLayout.setVisibility(View.GONE);
	}

	private CgiRequestTask queryTask = null;
	private HttpRequestTask commandTask = null;

	// CALLBACK
	private void onModeQueryResult(int status, String response) {
		handleModeResponse(status, response);
	}

	private void onModeSetResult(int status, String response) {
		handleModeResponse(status, response);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i <= 2; ++i) {
			// The matching index picks the mode string; for i = 1 the body posted is
			// "ircutcontrol_mode=night", and the loop stops at the first match.
			if (modeButtons[i].equals(v)) {
				String mode = "";
				if (i == 0) {
					mode = "auto";
				} else if (i == 1) {
					mode = "night";
				} else if (i == 2) {
					mode = "day";
				}

				commandTask = AppUtils.startPostRequest(this, "/cgi-bin/admin/setparam.cgi", "ircutcontrol_mode=" + mode, layoutInfo, this::onModeQueryResult);

				progressLayout.setVisibility(View.VISIBLE);
				break;
			}
		}

		// Taps on mode buttons also reach these checks, which do not match them.
		if (v.equals(progressCancelLayout)) {
			progressLayout.setVisibility(View.GONE);

			if (queryTask != null) {
				queryTask.cancel(true);
			}
			if (commandTask != null) {
				commandTask.cancel(true);
			}
		} else if (v.equals(messageButton)) {
			messageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stays -1 if the extra is missing and is passed to CameraListManager.getLayoutInfo as it is.
	 */
	private int layoutIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cs_night_view_activity);

		initViews();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("LayoutIndex")) {
				layoutIndex = extras.getInt("LayoutIndex");
			}
			if (extras.containsKey("GroupName")) {
				groupName = extras.getString("GroupName");
			}
		}

		layoutInfo = CameraListManager.getLayoutInfo(this, layoutIndex, groupName);

		// The overlay shown here is hidden once handleModeResponse handles the reply.
		queryTask = AppUtils.startCgiRequest(this, "/cgi-bin/admin/getparam.cgi?ircutcontrol_mode", layoutInfo, this::onModeSetResult);
		progressLayout.setVisibility(View.VISIBLE);
	}
}
