package com.telvelia.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvelia.util.AppUtils;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.StreamResolveTask;
import telvelia.mvaas.app.CS_MainActivity;

/**
 * Clicks of the single view's buttons and panels. It is built while the activity's fields are
 * initialised, so it looks views up only when a click arrives. It also takes the result of the
 * camera update that the update button starts.
 */
class ViewClickListener implements View.OnClickListener, StreamResolveTask.CompletionListener {
	private static final int MAX_PLAYBACK_SPEED = 8;
	private final SingleViewActivity activity;

	ViewClickListener(SingleViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.lastUiTime = System.currentTimeMillis();
		int id = view.getId();
		LayoutInfo layoutInfo = activity.getLayoutInfo();

		if (id == R.id.prsetLayout || id == R.id.progressBarLayout || id == R.id.messageLayout) {
			// The panel backgrounds only keep taps from reaching the stream.
		} else if (id == R.id.messageButton1 || id == R.id.messageButton2) {
			activity.messageLayout.setVisibility(View.GONE);
		} else if (id == R.id.close_track) {
			SingleViewActivity.hidePanel(activity, activity.trackLayout, activity.trackButton, false);
			SingleViewActivity.setPlaybackChromeVisible(activity, true);
		} else if (id == R.id.recordingButton) {
			activity.onRecordingClick();
		} else if (id == R.id.startPlaybackButton) {
			activity.startPlayback();
		} else if (id == R.id.cancelPlayback) {
			stopPlaybackMode(layoutInfo);
		} else if (id == R.id.speeddown || id == R.id.speedup) {
			if (id == R.id.speeddown) {
				if (activity.playbackSpeed > 1) {
					activity.playbackSpeed /= 2;
				}
			} else if (activity.playbackSpeed < MAX_PLAYBACK_SPEED) {
				activity.playbackSpeed *= 2;
			}
			activity.streamingController.setSpeed((double) activity.playbackSpeed);
			activity.speedText.setText("x" + activity.playbackSpeed);
		} else if (id == R.id.playbtn) {
			activity.playbackPaused = !activity.playbackPaused;
			if (activity.playbackPaused) {
				activity.streamingController.pauseStreaming();
				activity.playPauseView.setImageResource(R.drawable.playback_play);
			} else {
				activity.streamingController.resumeStreaming();
				activity.playPauseView.setImageResource(R.drawable.playback_pause);
			}
		} else if (id == R.id.playbackCalendar) {
			SingleViewActivity.showPanel(activity, activity.playbackLayout, activity.playbackLayoutParams,
					activity.playbackLayoutParamsWide, activity.playbackButton);
		} else if (id == R.id.playbackScreenCapture || id == R.id.snapshotButton || id == R.id.snapshotButton2) {
			takeSnapshot();
		} else if (id == R.id.ptzButton) {
			activity.togglePtzPanel();
		} else if (id == R.id.ptzHomeButton) {
			new CameraCommandTask(activity.deviceInfo, layoutInfo, SingleViewActivity.uiHandler, activity.sessionId, 3, "", "Home");
		} else if (id == R.id.presetButton) {
			togglePanel(activity.presetLayout, activity.presetOriginalParams, activity.presetPanelParams, activity.presetButton);
		} else if (id == R.id.fisheyeBtn) {
			activity.toggleFisheyePanel();
			if (activity.fisheyeVisible) {
				activity.showFisheyePanel();
			} else {
				activity.hideFisheyePanel();
			}
		} else if (id == R.id.BtnFisheyePip) {
			view.setSelected(!view.isSelected());
		} else if (id == R.id.fishButton1 || id == R.id.fishButton2 || id == R.id.fishButton3) {
			SingleViewActivity.onFisheyeModeSelected(activity, view);
		} else if (id == R.id.updateCamera) {
			updateCamera(layoutInfo);
		} else if (id == R.id.patrolButton) {
			new CameraCommandTask(activity.deviceInfo, layoutInfo, SingleViewActivity.uiHandler, activity.sessionId, 2, "", "patrol");
		} else if (id == R.id.panButton) {
			new CameraCommandTask(activity.deviceInfo, layoutInfo, SingleViewActivity.uiHandler, activity.sessionId, 2, "", "pan");
		} else if (id == R.id.trackingButton) {
			new CameraCommandTask(activity.deviceInfo, layoutInfo, SingleViewActivity.uiHandler, activity.sessionId, 2, "", "objtrack");
		} else if (id == R.id.stopButton) {
			new CameraCommandTask(activity.deviceInfo, layoutInfo, SingleViewActivity.uiHandler, activity.sessionId, 2, "", "stop");
		} else if (id == R.id.playbackButton || id == R.id.playbackButton2) {
			togglePanel(activity.playbackLayout, activity.playbackLayoutParams, activity.playbackLayoutParamsWide, activity.playbackButton);
		} else if (id == R.id.qualityButton || id == R.id.qualityButton2) {
			((BaseAdapter) activity.resolutionListView.getAdapter()).notifyDataSetChanged();
			togglePanel(activity.resolutionLayout, activity.resolutionOriginalParams, activity.resolutionParamsWide, activity.qualityButton);
		} else if (id == R.id.talkButton || id == R.id.talkButton2) {
			activity.toggleTalk();
		} else if (id == R.id.doButton || id == R.id.doButton2) {
			activity.doAdapter.notifyDataSetChanged();
			togglePanel(activity.doLayout, activity.doOriginalParams, activity.doPanelParams, activity.doButton);
		} else if (id == R.id.trackButton || id == R.id.trackButton2) {
			if (activity.trackLayout.getVisibility() == View.VISIBLE) {
				SingleViewActivity.hidePanel(activity, activity.trackLayout, activity.trackButton, false);
				SingleViewActivity.setPlaybackChromeVisible(activity, true);
			} else {
				SingleViewActivity.showPanel(activity, activity.trackLayout, activity.trackParams, activity.trackParamsWide,
						activity.trackButton, false);
			}
		} else if (id == R.id.settingButton || id == R.id.settingButton2) {
			Intent intent = new Intent(activity, CS_MainActivity.class);
			intent.putExtra("LayoutIndex", activity.layoutIndex);
			intent.putExtra("GroupName", activity.groupName);
			intent.putExtra("DeviceInfo", activity.deviceInfo);
			activity.startActivityForResult(intent, 1001);
		} else if (id == R.id.HSVButton || id == R.id.HSVButton2) {
			if (activity.hsvLayout.getVisibility() == View.VISIBLE) {
				activity.hsvLayout.setVisibility(View.GONE);
				SingleViewActivity.setPlaybackChromeVisible(activity, true);
			} else {
				activity.hideAllPanels();
				activity.hsvLayout.setVisibility(View.VISIBLE);
				SingleViewActivity.setPlaybackChromeVisible(activity, false);
			}
		}
	}

	/**
	 * Opens the panel, or closes it when it is open already.
	 */
	private void togglePanel(LinearLayout panel, RelativeLayout.LayoutParams portrait, RelativeLayout.LayoutParams landscape,
			View button) {
		if (panel.getVisibility() == View.VISIBLE) {
			SingleViewActivity.hidePanel(activity, panel, button);
			SingleViewActivity.setPlaybackChromeVisible(activity, true);
		} else {
			SingleViewActivity.showPanel(activity, panel, portrait, landscape, button);
		}
	}

	/**
	 * Writing the snapshot needs storage access; without it the permission is asked for first and
	 * onRequestPermissionsResult takes the snapshot.
	 */
	private void takeSnapshot() {
		String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			activity.pendingPermission = permission;
			ActivityCompat.requestPermissions(activity, new String[] { permission }, 0);
			return;
		}
		activity.takeSnapshot();
	}

	/**
	 * Leaves playback for the live stream at normal speed.
	 */
	private void stopPlaybackMode(LayoutInfo layoutInfo) {
		activity.playbackSpeed = 1;
		activity.speedText.setText("x1");
		activity.playbackPaused = false;
		activity.stopStreaming();
		if (SingleViewActivity.startStreaming(activity, layoutInfo, null, true)) {
			SingleViewActivity.applyStreamOptions(activity, layoutInfo);
		}
		activity.stopPlayback();
		activity.actionBar.setBackgroundResource(AppUtils.isLandscape(activity) ? R.color.title_background_50alpha
				: R.color.title_background);
		activity.updateButtonStates();
		activity.updatePlaybackLayout();
		SingleViewActivity.setPlaybackChromeVisible(activity, true);
	}

	/**
	 * A server camera is read again from its server; any other camera only restarts its stream.
	 */
	private void updateCamera(LayoutInfo layoutInfo) {
		if (layoutInfo == null) {
			return;
		}
		if (layoutInfo.LayoutType == AppConstants.layoutTypeServer && activity.deviceInfo != null) {
			if (activity.playbackUrlTask != null) {
				return;
			}
			activity.progressBarLayout.setVisibility(View.VISIBLE);
			SingleViewActivity.setActionBarVisible(activity, true);
			activity.playbackUrlTask = new StreamResolveTask(activity.deviceInfo, layoutInfo, this);
			activity.playbackUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			restartLive();
		}
	}

	@Override
	public void onComplete(int callbackStatus, DeviceInfo deviceInfo, int findIndex) {
		activity.playbackUrlTask = null;
		if (SingleViewActivity.instance != activity) {
			return;
		}
		activity.progressBarLayout.setVisibility(View.GONE);
		SingleViewActivity.setActionBarVisible(activity, false);
		if (callbackStatus == 200) {
			activity.refreshLayout(activity.getLayoutInfo());
			activity.updateButtonStates();
			restartLive();
		} else {
			SingleViewActivity.showMessage(activity, 0, R.string.Failed_to_connect_to_server, R.string.OK, false, 0);
		}
	}

	private void restartLive() {
		LayoutInfo layoutInfo = activity.getLayoutInfo();
		if (layoutInfo == null || activity.playbackMode) {
			return;
		}
		activity.stopStreaming();
		if (SingleViewActivity.startStreaming(activity, layoutInfo, null, true)) {
			SingleViewActivity.applyStreamOptions(activity, layoutInfo);
		}
	}
}
