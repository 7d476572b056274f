/*
 * Shows one camera's live or recorded video in a three-page pager that wraps around the camera
 * list of a group, with overlays for PTZ joystick and zoom, fisheye views, digital outputs,
 * two-way audio, picture tuning and snapshots. onCreate reads the launch extras, initViews binds
 * the views and creates the StreamingController, and each stream change runs stopStreaming, then
 * startStreaming (which picks the source by layout type and sets playbackMode from its time
 * arguments), then applyStreamOptions (which connects). Playback starts from the date picker or
 * the timeline, builds a time query, restarts the stream and asks for record lists, while stream
 * callbacks move the timeline and record bar. getLayoutInfo rereads the current camera from
 * layoutIndex and groupName on every call, so those two fields decide which camera every method
 * acts on. The static forwarders let helper listeners and runnables reach the private members.
 */
package com.telvelia.app;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.telvelia.camkeeper.ConnectionParams;
import com.telvelia.camkeeper.SnapshotListener;
import com.telvelia.camkeeper.StreamingController;
import com.telvelia.camkeeper.StreamingController.DisconnectType;
import com.telvelia.camkeeper.StreamingController.StreamType;
import com.telvelia.camkeeper.StreamingGLSurfaceView.RenderType;
import com.telvelia.camkeeper.TalkSession;
import com.telvelia.camkeeper.TelveliaJNILib;
import com.telvelia.util.AppUtils;
import com.telvelia.view.CenteredContentButton;
import com.telvelia.view.CustomViewPager;
import com.telvelia.view.CellFragment;
import com.telvelia.view.PlaybackRecordBar;
import com.telvelia.view.ScrollTimePickerDelegate;
import com.telvelia.view.StateImageView;
import com.telvelia.view.TimelineBar;
import com.telvelia.view.TimelineView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.GetCameraCGITask.ResultCallback;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.DORequest;
import telvelia.ivewer.app.DoListener;
import telvelia.ivewer.app.SetDigitalOutputTask;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.SetDigitalOutputTask.OnResultListener;
import telvelia.ivewer.app.PlaybackQueryTask;
import telvelia.ivewer.app.GetCameraCGITask;
import telvelia.ivewer.app.GetCameraCGITask.GetCGIType;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.SearchTask;
import telvelia.ivewer.app.StreamResolveTask;
import telvelia.ivewer.app.ListDeviceAdapter;
import telvelia.ivewer.app.PresetLocationTask;
import telvelia.ivewer.app.DeviceListState;
import telvelia.mvaas.app.CameraConnection;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.MvaasSession;

/**
 * Implements the stream, snapshot, talk, timeline, CGI result and DO result callbacks itself, so
 * each of those helpers reports straight back into this activity's state.
 */
public class SingleViewActivity extends FragmentActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, ViewPager.OnPageChangeListener,
		StreamingController.StreamEventListener, SnapshotListener, TalkSession.TalkListener, TimelineBar.OnTimeChangeListener,
		ResultCallback, OnResultListener, DoListener {
	/**
	 * Shared by every instance; CameraCommandTask gets it for its replies, and the delayed idle,
	 * reconnect and counting runnables are posted on it, so removeCallbacks must use this same
	 * handler.
	 */
	static Handler uiHandler = new UiHandler();
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no single-view screen is
	 * alive.
	 */
	static SingleViewActivity instance = null;
	/**
	 * Holds only the animator made most recently by animateTranslationIn or animateTranslationOut;
	 * each caller starts it right after creating it, so a new slide replaces the reference to the
	 * previous one.
	 */
	ObjectAnimator slideAnimator;
	private TimelineBar timelineBar;
	private RelativeLayout recordsContainer;
	PlaybackRecordBar playbackRecordBar;
	ProgressBar loadingBar;
	private FrameLayout bottomActionbar;
	Button playbackButton;
	Button qualityButton;
	Button snapshotButton;
	Button talkButton;
	Button doButton;
	Button trackButton;
	Button settingButton;
	Button recordingButton;
	Button hsvButton;
	ListView resolutionListView;
	private TextView relayText;
	RelativeLayout.LayoutParams playbackLayoutParamsWide;
	RelativeLayout.LayoutParams playbackLayoutParams;
	RelativeLayout.LayoutParams presetPanelParams;
	RelativeLayout.LayoutParams presetOriginalParams;
	private LinearLayout autoControlLayout;
	LinearLayout doLayout;
	private ListView doListView;
	RelativeLayout.LayoutParams doPanelParams;
	RelativeLayout.LayoutParams doOriginalParams;
	LinearLayout trackLayout;
	private ListView trackListView;
	RelativeLayout.LayoutParams trackParamsWide;
	RelativeLayout.LayoutParams trackParams;
	View closeTrackView;
	RelativeLayout.LayoutParams resolutionParamsWide;
	RelativeLayout.LayoutParams resolutionOriginalParams;
	FrameLayout joystickLayout;
	private ImageView joystickDot;
	private ImageView joystickLeft;
	private ImageView joystickUp;
	private ImageView joystickRight;
	private ImageView joystickDown;
	private RelativeLayout speedDomeZoomLayout;
	private SeekBar zoomSeekBar;
	private SeekBar vZoomSeekBar;
	ImageView patrolButton;
	ImageView panButton;
	ImageView trackingButton;
	ImageView stopButton;
	private RelativeLayout talkZoomLayout;
	SeekBar.OnSeekBarChangeListener zoomSeekListener;
	MvaasManager deviceManager;
	DOListAdapter doListAdapter;
	CounterController counterController;
	private StreamTouchListener touchListener;
	private View multisensorBar;
	View multisensorBarScale;
	int fisheyeBarWidth;
	/**
	 * One entry per digital output channel; onDoStatus writes entry i from bit i of the status
	 * mask, and the DO switch rows read it back.
	 */
	Boolean[] doStates;
	DOAdapter doAdapter;
	private ViewPagerAdapter pagerAdapter;
	RelativeLayout actionBar;
	StreamingController streamingController = null;
	RelativeLayout viewPagerLayout = null;
	CustomViewPager viewPager = null;
	private TextView titleEdit = null;
	private RelativeLayout talkLayout = null;
	private ImageView talkIcon = null;
	private ProgressBar talkProgressBar = null;
	private ImageView talkAudio = null;
	private RelativeLayout progressCancelLayout = null;
	RelativeLayout progressBarLayout = null;
	LinearLayout messageLayout = null;
	private ImageView warningImage = null;
	private TextView messageTitle = null;
	TextView messageContext = null;
	CenteredContentButton messageButton1 = null;
	CenteredContentButton messageButton2 = null;
	/**
	 * Position of the shown camera in the group's list; onPageScrolled steps it with wrap-around,
	 * and getLayoutInfo and saveLayoutInfo both use it.
	 */
	int layoutIndex = 0;
	String groupName = "";
	DeviceInfo deviceInfo = null;
	/**
	 * Set once in initViews from hasPlaybackSupport and read wherever a panel closes to decide the
	 * pager's paging state.
	 */
	boolean pagingEnabled = true;
	boolean ptzVisible = false;
	boolean fisheyeVisible = false;
	boolean talkActive = false;
	/**
	 * True between onPause and onResume; handlePtzMessage drops every camera reply while it is
	 * set, so late replies cannot touch a paused screen.
	 */
	boolean paused = false;
	ImageView updateCameraView = null;
	private RelativeLayout mixLayout = null;
	ScrollTimePickerDelegate datePicker = null;
	LinearLayout playbackLayout = null;
	ImageView startPlaybackButton = null;
	private TextView dateText = null;
	private TextView timeText = null;
	LinearLayout playbackController = null;
	private boolean scrolling = false;
	/**
	 * Set by startStreaming: true when it got non-empty time arguments, false for a live start;
	 * most visibility choices branch on it.
	 */
	boolean playbackMode = false;
	StateImageView cancelPlaybackView = null;
	/**
	 * Millisecond time the current playback was asked to start at; updatePlaybackTime measures
	 * each reported stream time against it.
	 */
	private long playbackTimeMillis = 0L;
	StateImageView speedDownView = null;
	StateImageView playPauseView = null;
	StateImageView speedUpView = null;
	TextView speedText = null;
	boolean playbackPaused = false;
	ImageView playbackCalendarView = null;
	ImageView playbackScreenCaptureView = null;
	private RelativeLayout ptzLayout = null;
	private ScrollView ptzSubLayout = null;
	ImageView ptzButton = null;
	ImageView ptzHomeButton = null;
	ImageView presetButton = null;
	private ListView presetListView = null;
	LinearLayout presetLayout = null;
	LinearLayout resolutionLayout = null;
	private RelativeLayout fisheyeLayout = null;
	LinearLayout fisheyeSubLayout = null;
	Button fisheyeButton = null;
	StateImageView fisheyePipButton = null;
	Button[] fisheyeModeButtons = new Button[3];
	/**
	 * Starts at -1 so the first onConfigurationChanged always differs and runs applyOrientation.
	 */
	private int lastOrientation = -1;
	/**
	 * True while showPanel has a bottom panel open; hidePanel clears it again.
	 */
	boolean ptzBusy = false;
	private ViewClickListener clickListener = new ViewClickListener(this);
	boolean liveOnlyMode = false;
	private TalkSession talkSession = null;
	long lastUiTime = 0L;
	/**
	 * Camera IDs whose stream dropped on a protocol 2 device; cleared on every page change and in
	 * onPause.
	 */
	Set<String> rollingCameraIds = new HashSet<>();
	/**
	 * Number of record-list requests started since the last reset; onTimeUpdate asks again only
	 * while it is below 3, and startPlayback and onTimeChanged reset it to 0.
	 */
	private int playbackRequestCount = 0;
	/**
	 * True lets camera-type playback load records through ListDeviceAdapter; false, set for a
	 * non-owner in liveOnlyMode, sends the request through SearchTask.
	 */
	boolean playbackCanLoad = true;
	/**
	 * Each of these three tasks is non-null while its request runs; requestPlaybackEvents returns
	 * early while the matching field is set, so only one request of each kind is in flight.
	 */
	ListDeviceAdapter recordTask = null;
	SearchTask playbackTask = null;
	PlaybackQueryTask eventTask = null;
	/**
	 * playbackElapsed grows only after it becomes positive: getPlaybackElapsed adds the wall time
	 * passed since playbackElapsedBase and moves the base to now. loadLayoutInfo zeroes both.
	 */
	long playbackElapsedBase = 0L;
	long playbackElapsed = 0L;
	TimelineView eventBar = null;
	/**
	 * timezoneId null blocks camera-type record requests; timezoneOffset is in minutes (multiplied
	 * by 60000 where used); dstStart and dstEnd are millisecond bounds compared with UTC
	 * timestamps.
	 */
	String timezoneId = null;
	int timezoneOffset = 0;
	long dstStart = 0L;
	long dstEnd = 0L;
	/**
	 * Set by updatePlaybackTime and cleared by onTimeChanged; while true buildPlaybackTimeQuery
	 * drops the extra minute offset.
	 */
	private boolean dstActive = false;
	/**
	 * Reset to YUV on each startStreaming and raised to FISHEYE by onSpeedChanged;
	 * toggleFullscreen reads it to decide whether to bring the fisheye bar back.
	 */
	private RenderType renderType = RenderType.YUV;
	CgiRequestTask liveTask = null;
	StreamResolveTask playbackUrlTask = null;
	PresetLocationTask presetTask = null;
	/**
	 * Empty unless onCreate finds the account launch mode, which fills it from
	 * AppUtils.getSessionId; passed to every server request and URL builder.
	 */
	String sessionId = "";
	/**
	 * -1 until onSpeedChanged reports a mount type below 3.
	 */
	private int fisheyeMode = -1;
	/**
	 * Playback rate multiplier: reset to 1 in onResume, applied to server streams in
	 * applyStreamOptions and to any playback stream in onConnectedEvent, which also shows it as
	 * "x" plus the number.
	 */
	int playbackSpeed = 1;
	LinearLayout hsvLayout = null;
	private SeekBar hueSeek = null;
	private SeekBar saturationSeek = null;
	private SeekBar brightnessSeek = null;
	CompoundButton.OnCheckedChangeListener doCheckListener = null;
	/**
	 * From the isEventSIP extra; applyStreamOptions opens talk once after the first connect and
	 * then clears it.
	 */
	private boolean eventSipPending = false;
	/**
	 * Permission most recently asked for, or empty. onRequestPermissionsResult acts only when the
	 * granted permission equals it, and a non-empty value keeps onPause from stopping the stream
	 * while the system dialog has the screen.
	 */
	String pendingPermission = "";
	boolean eventPlayback = false;
	boolean eventNotify = false;
	private boolean updateFlag = false;
	private String playbackTimeExtra = "";
	/**
	 * Point the joystick pad and dot are centred on and that updateJoystick measures finger angle
	 * and distance from.
	 */
	PointF joystickCenter = new PointF(0.0F, 0.0F);
	/**
	 * Both reset to -1 when the pad is shown, so the first finger move always differs and sends a
	 * PTZ command; updateJoystick sends only when either changes.
	 */
	private int lastPtzDirection = -1;
	private int lastJoystickZone = -1;
	String cameraName = "";
	String cameraPath = "";
	private boolean joystickShown = false;
	/**
	 * Zoom bar visibility worked out by updatePtzVisibility and applied by togglePtzPanel when the
	 * PTZ panel opens.
	 */
	private int ptzZoomVisibility = View.GONE;
	private boolean playbackEnabled = true;
	/**
	 * Counts playback reconnect attempts; zeroed by a forced start, and above 1 applyStreamOptions
	 * drops the status listener.
	 */
	int playbackRetry = 0;
	private BroadcastReceiver sessionReceiver = new SessionReceiver(this);
	/**
	 * Non-null only while an idle timeout is pending on uiHandler for a relay connection.
	 */
	private IdleTimeoutTask idleTimeoutTask = null;
	private boolean fullscreenMode = false;
	/**
	 * DO channel whose state changed last in onDoStatus; that row is the only one onDoStatus
	 * redraws while the DO panel is open.
	 */
	private int lastDoIndex = -1;
	/**
	 * Time playback shows or resumes from; null outside playback, and startPlaybackStream returns
	 * without effect while it is null.
	 */
	private Date playbackDate = null;

	/**
	 * Slides the PTZ sub-panel up by the button's height over 100 ms; the early return keeps an
	 * already hidden panel from replaying the slide.
	 */
	private void hidePtzPanel() {
		if (ptzSubLayout.getVisibility() == View.GONE) {
			return;
		}
		int buttonHeight = ptzButton.getHeight();
		animateTranslationOut(ptzSubLayout, 0, -buttonHeight, 100);
		slideAnimator.start();

		ptzButton.setBackgroundResource(R.drawable.bg_ptz);
	}

	/**
	 * Slides the fisheye mode list up, then brings the picture-in-picture button back when the
	 * current view uses it, and clears the fisheye button's selected state.
	 */
	final void hideFisheyePanel() {
		if (fisheyeSubLayout.getVisibility() == View.GONE) {
			return;
		}
		int buttonHeight = fisheyeButton.getHeight();
		animateTranslationOut(fisheyeSubLayout, 0, -buttonHeight, 100);
		slideAnimator.start();

		// Marks the pip button visible when mode 1 or 2 is selected, so the slide-in below has a
		// visible view to move; the next check can still hide it.
		for (int i = 1; i < 3; i++) {
			if (fisheyeModeButtons[i].isSelected()) {
				fisheyePipButton.setVisibility(View.VISIBLE);
			}
		}
		// Pip is shown for view 2, and for view 1 only when the controller's dewarp type is not 0;
		// view 0 hides it.
		if (getLayoutInfo().FisheyeView != 0
				&& (getLayoutInfo().FisheyeView != 1 || streamingController.getDewarpType() != 0)) {
			showFisheyePip();
		} else {
			fisheyePipButton.setVisibility(View.GONE);
		}
		fisheyeButton.setSelected(false);
	}

	/**
	 * Same upward slide as the PTZ panel, used before the fisheye list slides in so the two never
	 * overlap.
	 */
	private void hideFisheyePip() {
		if (fisheyePipButton.getVisibility() == View.GONE) {
			return;
		}
		int buttonHeight = fisheyeButton.getHeight();
		animateTranslationOut(fisheyePipButton, 0, -buttonHeight, 100);
		slideAnimator.start();
	}

	/**
	 * Flips ptzVisible. Opening picks the vertical zoom bar in portrait and the horizontal one in
	 * landscape and gives it the visibility updatePtzVisibility chose. Closing hides both zoom
	 * bars and the joystick pad (show false, stopPtz false) before sliding the panel out.
	 */
	final void togglePtzPanel() {
		ptzVisible = ptzVisible ^ true;
		if (ptzVisible) {
			ptzButton.setSelected(true);
			viewPager.setPagingEnabled(false);
			speedDomeZoomLayout = (RelativeLayout) (!AppUtils.isLandscape(this)
					? findViewById(R.id.speed_dome_v_zoom_layout)
					: findViewById(R.id.speed_dome_zoom_layout));
			speedDomeZoomLayout.setVisibility(ptzZoomVisibility);
			showPtzPanel();
		} else {
			ptzButton.setSelected(false);
			if (pagingEnabled) {
				viewPager.setPagingEnabled(false);
			} else {
				viewPager.setPagingEnabled(true);
			}

			findViewById(R.id.speed_dome_v_zoom_layout).setVisibility(View.INVISIBLE);
			findViewById(R.id.speed_dome_zoom_layout).setVisibility(View.INVISIBLE);
			updateJoystickPosition(false, 0, 0, false);
			hidePtzPanel();
		}
	}

	/**
	 * Flips fisheyeVisible and sets only the pip button and pager paging; the list's own slide is
	 * done by showFisheyePanel and hideFisheyePanel. The pip appears for view 2, or view 1 with a
	 * non-zero dewarp type.
	 */
	final void toggleFisheyePanel() {
		fisheyeVisible = fisheyeVisible ^ true;
		LayoutInfo layoutInfo = getLayoutInfo();
		if (fisheyeVisible) {
			viewPager.setPagingEnabled(false);
			if ((layoutInfo.FisheyeView == 1 && streamingController.getDewarpType() != 0)
					|| layoutInfo.FisheyeView == 2) {
				fisheyePipButton.setVisibility(View.VISIBLE);
				fisheyePipButton.setSelected(true);
			} else {
				fisheyePipButton.setVisibility(View.GONE);
			}
		} else {
			fisheyePipButton.setSelected(false);
			if (!playbackMode) {
				if (pagingEnabled) {
					viewPager.setPagingEnabled(false);
				} else {
					viewPager.setPagingEnabled(true);
				}
			}
		}
	}

	final void onRecordingClick() {
	}

	/**
	 * Without RECORD_AUDIO it asks with request code 0, records the permission and returns;
	 * onRequestPermissionsResult calls back in on a grant. Otherwise it flips talkActive and
	 * starts or ends the session.
	 */
	final void toggleTalk() {
		if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 0);
			pendingPermission = "android.permission.RECORD_AUDIO";
			return;
		}

		talkActive = talkActive ^ true;
		if (talkActive) {
			talkLayout.setVisibility(View.VISIBLE);
			talkIcon.setImageResource(R.drawable.icon_2wayaudio_loading);
			talkProgressBar.setVisibility(View.VISIBLE);

			if (talkSession == null) {
				talkSession = TalkSession.getInstance();
				LayoutInfo layoutInfo = getLayoutInfo();
				if (layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal) {
					int talkPort = deviceManager.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraSIPPort, false);
					talkSession.setConnectionParams(new ConnectionParams("127.0.0.1", talkPort,
							layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, layoutInfo.MAC));
				} else {
					talkSession.setConnectionParams(new ConnectionParams(layoutInfo.CameraIP, layoutInfo.CameraSIPPort,
							layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, layoutInfo.CameraID));
				}
				talkSession.setListener(this);
			} else {
				talkSession.stop();
			}
			talkSession.start();
			talkButton.setSelected(true);
		} else {
			// Rewinds the audio animation to frame 0, then drops the session so the next start
			// rebuilds it with fresh connection settings.
			AnimationDrawable audioAnimation = (AnimationDrawable) talkAudio.getDrawable();
			audioAnimation.stop();
			audioAnimation.selectDrawable(0);

			talkSession.stop();
			talkSession = null;

			talkLayout.setVisibility(View.GONE);
			talkButton.setSelected(false);
			streamingController.setVoiceCall(false);
		}
	}

	/**
	 * Starts playback at the date picker's time, read as GMT wall time with seconds forced to 00;
	 * the end of the query is the same time one year later. A picker hour 9 and minute 5 gives a
	 * start ending "_090500".
	 */
	final void startPlayback() {
		// The playback panel is hidden here only while no slide animation has been created yet.
		if (slideAnimator == null) {
			hidePanel(playbackLayout, playbackButton);
		}

		SimpleDateFormat formatRawTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		formatRawTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		String year = String.format("%d", datePicker.getYear());
		String month = String.format("%02d", datePicker.getMonth());
		String day = String.format("%02d", datePicker.getDayOfMonth());
		String hour = String.format("%02d", datePicker.getHourOfDay());
		String minute = String.format("%02d", datePicker.getMinute());
		String startTime = year + month + day + "_" + hour + minute + "00";

		// On a parse failure only a log line is written, and playbackDate keeps whatever value it
		// had.
		try {
			playbackDate = formatRawTime.parse(startTime);
		} catch (ParseException e) {
			Log.e("robin", e.toString());
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(playbackDate);
		calendar.add(Calendar.YEAR, +1);

		playbackTimeMillis = playbackDate.getTime();
		String endTime = formatRawTime.format(calendar.getTime());

		LayoutInfo layoutInfo = getLayoutInfo();

		if (layoutInfo == null) {
			Log.w("robin", "startPlaybackClick however layoutInfo is null");
			return;
		}

		String timePeriod = "";
		// Camera and local cameras take lower-case stime/etime; with records supported, a positive
		// minute offset and a known zone, buildPlaybackTimeQuery converts the time to UTC with
		// loctime=0, otherwise loctime=1 sends it as local time. Servers take upper-case keys led
		// by "&", appended to RtspName[1] in startStreaming.
		if (layoutInfo.LayoutType == AppConstants.layoutTypeCamera || layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal) {
			playbackEnabled = layoutInfo.SupportCameraPlaybackRecords;
			if (!playbackEnabled || timezoneOffset <= 0 || timezoneId == null) {
				timePeriod = "stime=" + startTime + ".000" + "&etime=" + endTime + ".000&loctime=1";
			} else {
				timePeriod = buildPlaybackTimeQuery(playbackDate.getTime());
			}
		} else {
			playbackEnabled = true;
			timePeriod = "&STIME=" + startTime + "&ETIME=" + endTime + "&LOCTIME=true";
		}

		Log.i("ember", "Play time =" + timePeriod);
		// Non-empty time arguments make startStreaming switch to playbackMode; only on success is
		// the playback UI shown and the stream connected through applyStreamOptions.
		stopStreaming();
		if (startStreaming(layoutInfo, timePeriod, true)) {
			stopPlayback();

			dateText.setText("");
			timeText.setText("");
			playbackPaused = false;
			playPauseView.setImageResource(R.drawable.playback_pause);
			// The +1 makes updatePlaybackTime see a difference of -1, which is below 0, so the
			// date and time labels and both bars always jump to the new start.
			updatePlaybackTime(playbackDate.getTime() + 1);
			applyStreamOptions(layoutInfo);

			if (playbackEnabled) {
				recordsContainer.setVisibility(View.VISIBLE);
				playbackRequestCount = 0;
				// Record lists are fetched only when the record bar has none at the start time;
				// playbackRequestCount is reset first so onTimeUpdate may ask again up to three
				// times.
				if (!playbackRecordBar.hasRecordAt(playbackDate.getTime())) {
					requestPlaybackEvents(playbackDate.getTime());
				}
			} else {
				recordsContainer.setVisibility(View.INVISIBLE);
			}

			updatePlaybackLayout();
			actionBar.setBackgroundResource(R.color.title_playback_background);
		}
	}

	/**
	 * Pausing the stream also ends two-way audio: toggleTalk flips talkActive back to false and
	 * stops the session.
	 */
	final void stopStreaming() {
		streamingController.pauseStreaming();
		if (talkActive) {
			toggleTalk();
		}
	}

	/**
	 * Once playbackElapsed is positive, each call adds the wall time since the last call: 5000 ms
	 * elapsed with the base 2000 ms old returns 7000 and moves the base to now. A zero value stays
	 * zero.
	 */
	private long getPlaybackElapsed() {
		if (playbackElapsed > 0) {
			playbackElapsed += System.currentTimeMillis() - playbackElapsedBase;
			playbackElapsedBase = System.currentTimeMillis();
		}

		return playbackElapsed;
	}

	/**
	 * In playback the video area sits above the playback controller; live in portrait it sits
	 * above the bottom action bar, live in landscape it is pinned to the parent bottom (-1 is
	 * RelativeLayout.TRUE, 0 removes a rule) with a 26 dp bottom margin.
	 */
	final void updatePlaybackLayout() {
		RelativeLayout.LayoutParams mixLayoutParams;
		if (playbackMode) {
			mixLayoutParams = (RelativeLayout.LayoutParams) mixLayout.getLayoutParams();
			mixLayoutParams.addRule(RelativeLayout.ABOVE, R.id.playback_controller);
			mixLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			mixLayoutParams.bottomMargin = 0;
		} else {
			if (!AppUtils.isLandscape(this)) {
				mixLayoutParams = (RelativeLayout.LayoutParams) mixLayout.getLayoutParams();
				mixLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomActionbar);
				mixLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			} else {
				mixLayoutParams = (RelativeLayout.LayoutParams) mixLayout.getLayoutParams();
				mixLayoutParams.addRule(RelativeLayout.ABOVE, 0);
				mixLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			}
			mixLayoutParams.bottomMargin = (int) AppUtils.dpToPx(26.0F, this);
		}
		mixLayout.setLayoutParams(mixLayoutParams);
	}

	private void updateTrackingButton() {
		// The tracking button follows the layout's SupportTracking flag.
		trackingButton.setEnabled(getLayoutInfo().SupportTracking);
	}

	/**
	 * Hides everything first, then shows the PTZ layout for PTZ or zoom support outside playback;
	 * the auto controls (patrol, pan, tracking, stop) appear only when SupportJoyStick is 1.
	 */
	final void updatePtzVisibility() {
		ptzLayout.setVisibility(View.GONE);
		ptzZoomVisibility = View.GONE;
		setAutoControlVisible(false);

		LayoutInfo layoutInfo = getLayoutInfo();
		if (AppUtils.supportsPtz(layoutInfo) && !playbackMode) {
			ptzLayout.setVisibility(View.VISIBLE);
			if (layoutInfo.SupportJoyStick == 1) {
				setAutoControlVisible(true);
				updateTrackingButton();
			}
		}
		if (AppUtils.supportsZoom(layoutInfo) && !playbackMode) {
			ptzLayout.setVisibility(View.VISIBLE);
			ptzZoomVisibility = View.VISIBLE;
		}
	}

	/**
	 * Takes the camera number between "camera=" and the following "&" in RtspName[0]:
	 * "x?camera=3&y=1" gives "/CamConfig/3" plus the path. Any other shape, such as two "&" after
	 * it, leaves the number empty and gives "/CamConfig/" plus the path.
	 */
	private String buildCamConfigUrl(LayoutInfo layoutInfo, String path) {
		String cam = "";
		String[] camFullStr = layoutInfo.RtspName[0].split("camera=");
		if (camFullStr != null && camFullStr.length == 2) {
			String[] camFullStr2 = camFullStr[1].split("&");
			if (camFullStr2 != null && camFullStr2.length == 2)
				cam = camFullStr2[0];
		}
		String configPath = "/CamConfig/" + cam + path;
		return deviceManager.buildUrl(layoutInfo.CameraID, sessionId, configPath, false);
	}

	/**
	 * A zero resource ID hides the title or the first button; the second button, when asked for,
	 * always reads CANCEL. A non-zero timeout in milliseconds posts a runnable on the message
	 * layout to close it.
	 */
	private void showMessage(int titleRcsId, int contextRcsId, int button1TextRcsId, boolean showButton2, int timeout) {
		warningImage.setVisibility(View.VISIBLE);
		if (titleRcsId != 0) {
			messageTitle.setText(getResources().getString(titleRcsId));
			messageTitle.setVisibility(View.VISIBLE);
		} else
			messageTitle.setVisibility(View.GONE);

		messageContext.setText(getResources().getString(contextRcsId));
		if (button1TextRcsId != 0) {
			messageButton1.setText(getResources().getString(button1TextRcsId));
			messageButton1.setVisibility(View.VISIBLE);
		} else
			messageButton1.setVisibility(View.GONE);

		if (showButton2) {
			messageButton2.setText(getResources().getString(R.string.CANCEL));
			messageButton2.setVisibility(View.VISIBLE);
		} else
			messageButton2.setVisibility(View.GONE);

		messageLayout.setVisibility(View.VISIBLE);
		if (timeout != 0)
			messageLayout.postDelayed(new MessageHideRunnable(this), timeout);
	}

	/**
	 * Same layout as showMessage, but the body is formatted from contextRcsId with obj as format
	 * arguments.
	 */
	private void showFormattedMessage(int titleRcsId, int button1TextRcsId, boolean showButton2, int timeout, int contextRcsId, Object... obj) {
		warningImage.setVisibility(View.VISIBLE);
		if (titleRcsId != 0) {
			messageTitle.setText(getResources().getString(titleRcsId));
			messageTitle.setVisibility(View.VISIBLE);
		} else
			messageTitle.setVisibility(View.GONE);

		messageContext.setText(getApplication().getString(contextRcsId, obj));
		if (button1TextRcsId != 0) {
			messageButton1.setText(getResources().getString(button1TextRcsId));
			messageButton1.setVisibility(View.VISIBLE);
		} else
			messageButton1.setVisibility(View.GONE);

		if (showButton2) {
			messageButton2.setText(getResources().getString(R.string.CANCEL));
			messageButton2.setVisibility(View.VISIBLE);
		} else
			messageButton2.setVisibility(View.GONE);

		messageLayout.setVisibility(View.VISIBLE);
		if (timeout != 0)
			messageLayout.postDelayed(new FormattedMessageHideRunnable(this), timeout);
	}

	/**
	 * Rebinds the action buttons first, because portrait and landscape use different button views,
	 * then swaps every panel to its stored portrait or landscape layout params.
	 */
	private void applyOrientation(Configuration newconfig) {
		initActionButtons();

		if (!AppUtils.isLandscape(this)) {
			actionBar.setBackgroundResource(playbackMode ? R.color.title_playback_background : R.color.title_background);

			playbackLayout.setLayoutParams(playbackLayoutParams);
			doLayout.setLayoutParams(doOriginalParams);
			trackLayout.setLayoutParams(trackParams);
			resolutionLayout.setLayoutParams(resolutionOriginalParams);
			presetLayout.setLayoutParams(presetOriginalParams);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) talkZoomLayout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomActionbar);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			layoutParams.rightMargin = 0;
			layoutParams.leftMargin = 0;
			talkZoomLayout.setLayoutParams(layoutParams);
			if (AppUtils.isLargeScreen(this)) {
				LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomActionbarLayout);
				FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
				bottomLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				bottomLayout.setLayoutParams(bottomLayoutParams);
			} else {
				LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomActionbarLayout);
				FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
				bottomLayoutParams.gravity = Gravity.NO_GRAVITY;
				bottomLayout.setLayoutParams(bottomLayoutParams);
			}

			// Moves a visible zoom bar to the orientation's own bar and repoints
			// speedDomeZoomLayout, so later toggles hide and show the right one.
			if (speedDomeZoomLayout.getVisibility() == View.VISIBLE) {
				findViewById(R.id.speed_dome_v_zoom_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.speed_dome_zoom_layout).setVisibility(View.INVISIBLE);
				speedDomeZoomLayout = (RelativeLayout) findViewById(R.id.speed_dome_v_zoom_layout);
			}
		} else {
			actionBar.setBackgroundResource(playbackMode ? R.color.title_playback_background : R.color.title_background_50alpha);
			playbackLayout.setLayoutParams(playbackLayoutParamsWide);
			doLayout.setLayoutParams(doPanelParams);
			trackLayout.setLayoutParams(trackParamsWide);
			resolutionLayout.setLayoutParams(resolutionParamsWide);
			presetLayout.setLayoutParams(presetPanelParams);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) talkZoomLayout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().density * 60.0F);
			layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().density * 50.0F);
			talkZoomLayout.setLayoutParams(layoutParams);

			if (AppUtils.isLargeScreen(this)) {
				LinearLayout bottomLayout2 = (LinearLayout) findViewById(R.id.bottomActionbarLayout2);
				bottomLayout2.setPadding(0, (int) (getResources().getDisplayMetrics().density * 68.0F), 0, 0);
			} else {
				LinearLayout bottomLayout2 = (LinearLayout) findViewById(R.id.bottomActionbarLayout2);
				bottomLayout2.setPadding(0, (int) (getResources().getDisplayMetrics().density * 25.0F), 0, 0);
			}
			// Landscape counterpart of the zoom bar swap: the horizontal bar takes over from the
			// vertical one.
			if (speedDomeZoomLayout.getVisibility() == View.VISIBLE) {
				findViewById(R.id.speed_dome_v_zoom_layout).setVisibility(View.INVISIBLE);
				findViewById(R.id.speed_dome_zoom_layout).setVisibility(View.VISIBLE);
				speedDomeZoomLayout = (RelativeLayout) findViewById(R.id.speed_dome_zoom_layout);
			}
		}
		// Both bars redraw for the new orientation value taken from the configuration.
		timelineBar.setOrientation(newconfig.orientation);
		playbackRecordBar.setOrientation(newconfig.orientation);

		if (pagingEnabled) {
			viewPager.setPagingEnabled(false);
		}
		// Large screens place the PTZ and fisheye layouts 68 dp from the top, other screens 25 dp,
		// matching the action bar padding set above.
		if (AppUtils.isLargeScreen(this)) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ptzLayout.getLayoutParams();
			layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 68.0F);
			ptzLayout.setLayoutParams(layoutParams);

			layoutParams = (RelativeLayout.LayoutParams) fisheyeLayout.getLayoutParams();
			layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 68.0F);
			fisheyeLayout.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ptzLayout.getLayoutParams();
			layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 25.0F);
			ptzLayout.setLayoutParams(layoutParams);

			layoutParams = (RelativeLayout.LayoutParams) fisheyeLayout.getLayoutParams();
			layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 25.0F);
			fisheyeLayout.setLayoutParams(layoutParams);
		}

		// Button views were just rebound, so their selected states are copied again from which
		// panels are open.
		updateSelectedStates();
		updatePlaybackLayout();

		// The multisensor bar spans two thirds of the screen width: 1080 px gives 720 px, also
		// stored as fisheyeBarWidth.
		float stripeWidth = AppUtils.getScreenWidth(this) / 3.0F * 2.0F;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) multisensorBar.getLayoutParams();
		layoutParams.width = (int) stripeWidth;
		multisensorBar.setLayoutParams(layoutParams);

		fisheyeBarWidth = layoutParams.width;

		touchListener.reset();
	}

	/**
	 * The larger of the x and y movements picks the axis. A drop of more than 120 px from the old
	 * to the new point sends Left or Up; any other movement on that axis sends Right or Down. The
	 * arrow lights up and the pad dims to half alpha.
	 */
	private void sendSwipePtz(PointF oldPoint, PointF newPoint) {
		LayoutInfo layoutInfo = getLayoutInfo();

		if (Math.abs(oldPoint.x - newPoint.x) > Math.abs(oldPoint.y - newPoint.y)) {
			if (oldPoint.x - newPoint.x > 120.0F) {
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 5, "", "Left");
				joystickLeft.setImageResource(R.drawable.gestures_singleview_ptz_left_active);
			} else {
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 5, "", "Right");
				joystickRight.setImageResource(R.drawable.gestures_singleview_ptz_right_active);
			}
		} else {
			if (oldPoint.y - newPoint.y > 120.0F) {
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 5, "", "Up");
				joystickUp.setImageResource(R.drawable.gestures_singleview_ptz_up_active);
			} else {
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 5, "", "Down");
				joystickDown.setImageResource(R.drawable.gestures_singleview_ptz_down_active);
			}
		}
		joystickLayout.setAlpha(0.5f);
		joystickShown = false;
	}

	/**
	 * Ignored while paused. 200 resets a visible pad that is not in use, 201 asks the user to
	 * obtain PTZ authorization; other codes do nothing.
	 */
	private void handlePtzMessage(Message message) {
		if (paused) {
			return;
		}
		switch (message.what) {
			case 200:
				if (joystickLayout.getVisibility() == View.VISIBLE && !joystickShown) {
					updateJoystickPosition(false, 0, 0, false);
				}
				break;
			case 201:
				showMessage(0, R.string.obtain_authorization_before_using_ptz_function, R.string.OK, false, 0);
				break;
			default:
				break;
		}
	}

	/**
	 * Moves the joystick dot under the finger and turns the finger position into a zone and one of
	 * eight directions; a PTZ command goes out only when either one changes.
	 */
	private void updateJoystick(MotionEvent event, int offsetX, int offsetY) {
		if (getLayoutInfo().SupportJoyStick == 0) {
			return;
		}

		int dotWidth = joystickDot.getWidth();
		int dotHeight = joystickDot.getHeight();
		int halfWidth = dotWidth / 2;
		int halfHeight = dotHeight / 2;
		int left = (int) event.getX() - halfWidth + offsetX;
		int top = (int) event.getY() - halfHeight + offsetY;

		// Reach of the dot from the centre: a 300 px pad with a 60 px dot gives (300 - 120) / 2 =
		// 90 px.
		float moveRadius = (joystickLayout.getWidth() - joystickDot.getWidth() * 2) / 2;

		// atan covers only half a turn, so adding π on the left side gives the full angle used to
		// clamp the dot onto the rim.
		double angle = Math.atan((event.getY() - joystickCenter.y) / (event.getX() - joystickCenter.x));
		if (event.getX() < joystickCenter.x) {
			angle += Math.PI;
		}
		double edgeX = joystickCenter.x + Math.cos(angle) * moveRadius;
		double edgeY = joystickCenter.y + Math.sin(angle) * moveRadius;

		double distance = Math.sqrt(Math.pow(event.getX() - joystickCenter.x, 2.0) + Math.pow(event.getY() - joystickCenter.y, 2.0));
		// zone 0: near the center, 1: outer half of the pad, 2: dragged past the edge
		int joystickZone;
		// Inside the reach the dot follows the finger; within half the reach (45 of 90 px) is zone
		// 0, out to the rim zone 1, and beyond it the dot is pinned to the rim point and the zone
		// is 2.
		if (distance <= moveRadius) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) joystickDot.getLayoutParams();
			layoutParams.setMargins(left, top, 0, 0);
			joystickDot.setLayoutParams(layoutParams);
			double halfRadius = moveRadius / 2.0F;
			joystickZone = distance >= halfRadius && distance < moveRadius ? 1 : 0;
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) joystickDot.getLayoutParams();
			layoutParams.setMargins((int) (edgeX - halfWidth) + offsetX, (int) (edgeY - halfHeight) + offsetY, 0, 0);
			joystickDot.setLayoutParams(layoutParams);
			joystickZone = 2;
		}

		joystickLeft.setImageResource(R.drawable.gestures_singleview_ptz_left);
		joystickUp.setImageResource(R.drawable.gestures_singleview_ptz_up);
		joystickRight.setImageResource(R.drawable.gestures_singleview_ptz_right);
		joystickDown.setImageResource(R.drawable.gestures_singleview_ptz_down);

		float cx = joystickCenter.x;
		float cy = joystickCenter.y;
		float px2 = event.getX();
		float py2 = event.getY();
		float cax2 = Math.abs(px2 - cx);
		float cay2 = Math.abs(py2 - cy);
		double ca = Math.sqrt(cax2 * cax2 + cay2 * cay2);
		// Angle from the horizontal in degrees: 30 px right and 40 px up gives asin(40 / 50) ≈
		// 53°, which is above 50 and so counts as up. At the exact centre the division gives NaN,
		// Math.round turns it into 0, and no branch matches, giving -1.
		int angleDegree = Math.round((float) (Math.asin(cay2 / ca) / Math.PI * 180.0));

		// direction: 0 up, 1 up-right, 2 right, 3 down-right, 4 down, 5 down-left, 6 left, 7 up-left
		int index;
		// Above 50° is vertical, 40° to 50° is diagonal, below 40° is horizontal; the finger's
		// side of the centre picks among them.
		if (py2 < cy && angleDegree > 50) {
			joystickUp.setImageResource(R.drawable.gestures_singleview_ptz_up_active);
			index = 0;
		} else if (py2 < cy && angleDegree <= 50 && angleDegree >= 40 && px2 < cx) {
			joystickUp.setImageResource(R.drawable.gestures_singleview_ptz_up_active);
			joystickLeft.setImageResource(R.drawable.gestures_singleview_ptz_left_active);
			index = 7;
		} else if (py2 < cy && angleDegree <= 50 && angleDegree >= 40 && px2 > cx) {
			joystickUp.setImageResource(R.drawable.gestures_singleview_ptz_up_active);
			joystickRight.setImageResource(R.drawable.gestures_singleview_ptz_right_active);
			index = 1;
		} else if (px2 < cx && angleDegree < 40) {
			joystickLeft.setImageResource(R.drawable.gestures_singleview_ptz_left_active);
			index = 6;
		} else if (px2 > cx && angleDegree < 40) {
			joystickRight.setImageResource(R.drawable.gestures_singleview_ptz_right_active);
			index = 2;
		} else if (py2 > cy && angleDegree > 50) {
			joystickDown.setImageResource(R.drawable.gestures_singleview_ptz_down_active);
			index = 4;
		} else if (py2 > cy && angleDegree <= 50 && px2 < cx) {
			joystickDown.setImageResource(R.drawable.gestures_singleview_ptz_down_active);
			joystickLeft.setImageResource(R.drawable.gestures_singleview_ptz_left_active);
			index = 5;
		} else if (py2 > cy && angleDegree <= 50 && px2 > cx) {
			joystickDown.setImageResource(R.drawable.gestures_singleview_ptz_down_active);
			joystickRight.setImageResource(R.drawable.gestures_singleview_ptz_right_active);
			index = 3;
		} else {
			index = -1;
		}

		// The zone is stored before sending because sendPtzDirection chooses its speed from
		// lastJoystickZone.
		if (lastPtzDirection != index || lastJoystickZone != joystickZone) {
			lastJoystickZone = joystickZone;
			sendPtzDirection(index);
		}
	}

	/**
	 * Clicking the current view does nothing. Otherwise the tag (0 to 2) becomes the layout's
	 * FisheyeView, is saved through saveLayoutInfo so it survives page changes, and is passed to
	 * the controller's dewarp with the mode buttons reselected.
	 */
	private void onFisheyeModeSelected(View view) {
		if (getLayoutInfo().FisheyeView == (Integer) view.getTag()) {
			return;
		}
		if (fisheyeVisible)
			toggleFisheyePanel();
		for (int j = 0; j < fisheyeModeButtons.length; j++) {
			if ((Integer) view.getTag() == j) {
				fisheyeModeButtons[j].setSelected(true);
				LayoutInfo layoutInfo = getLayoutInfo();
				layoutInfo.FisheyeView = j;
				saveLayoutInfo(layoutInfo);
				streamingController.setDewarpType(layoutInfo.FisheyeView, true);

				if (layoutInfo.FisheyeView == 1 && streamingController.getDewarpType() != 0) {
					fisheyePipButton.setVisibility(View.VISIBLE);
					fisheyePipButton.setImageResource(R.drawable.btn_fisheye_pip_1p);
				} else if (layoutInfo.FisheyeView == 2) {
					fisheyePipButton.setVisibility(View.VISIBLE);
					fisheyePipButton.setImageResource(R.drawable.btn_fisheye_pip_1r);
					streamingController.setOnTouchListener(touchListener);
				}
				fisheyePipButton.setVisibility(View.GONE);

				switch (j) {
					case 0:
						fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1o);
						break;
					case 1:
						fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1p);
						break;
					default:
						fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1r);
						break;
				}
			} else
				fisheyeModeButtons[j].setSelected(false);
		}
	}

	/**
	 * Only builds the animator; the caller starts slideAnimator, and SlideInListener is attached
	 * to the moved view.
	 */
	private void animateTranslationIn(View inView, int fromY, int toY, long duration) {
		slideAnimator = ObjectAnimator.ofFloat(inView, "translationY", new float[] { fromY, toY });
		slideAnimator.setDuration(duration);
		slideAnimator.addListener(new SlideInListener(this, inView));
	}

	private void hidePanel(View hiddenView, View overlay) {
		hidePanel(hiddenView, overlay, true);
	}

	/**
	 * Animates only in portrait when asked; landscape and the track panel hide at once. It undoes
	 * what showPanel disabled: timeline touch, fisheye and PTZ controls, cancel and update
	 * buttons, and ptzBusy.
	 */
	private void hidePanel(View hiddenView, View overlay, boolean shouldAnimate) {
		if (hiddenView.getVisibility() == View.GONE) {
			return;
		}

		overlay.setSelected(false);

		if (!AppUtils.isLandscape(this) && shouldAnimate) {
			animateTranslationOut(hiddenView, 0, hiddenView.getHeight(), 300);
			slideAnimator.start();
		} else {
			hiddenView.setVisibility(View.GONE);
		}

		// The stream gets its touch listener back only when no fisheye or PTZ panel still owns the
		// gestures.
		if (!fisheyeVisible && !ptzVisible) {
			if (pagingEnabled) {
				viewPager.setPagingEnabled(false);
			} else {
				viewPager.setPagingEnabled(true);
			}
			streamingController.setOnTouchListener(touchListener);
		}

		timelineBar.setTouchable(true);

		if (fisheyeLayout.getVisibility() == View.VISIBLE) {
			setPanelsEnabled(true);
		}
		if (ptzLayout.getVisibility() == View.VISIBLE) {
			setControlsEnabled(true);
		}
		cancelPlaybackView.setEnabled(true);
		ptzBusy = false;
		updateCameraView.setEnabled(true);
	}

	private void showPanel(LinearLayout showView, RelativeLayout.LayoutParams portraitLayout, RelativeLayout.LayoutParams landscapeLayout, View overlay) {
		showPanel(showView, portraitLayout, landscapeLayout, overlay, true);
	}

	/**
	 * Closes any open panel first, so at most one bottom panel is open. In portrait the panel
	 * slides up from its own height over 300 ms and the playback chrome is hidden; in landscape it
	 * appears at once with the side-panel params.
	 */
	private void showPanel(LinearLayout showView, RelativeLayout.LayoutParams portraitLayout, RelativeLayout.LayoutParams landscapeLayout, View overlay, boolean shouldAnimate) {
		hideAllPanels();

		if (!AppUtils.isLandscape(this)) {
			showView.setLayoutParams(portraitLayout);
			if (shouldAnimate) {
				animateTranslationIn(showView, showView.getHeight(), 0, 300);
				slideAnimator.start();
				setPlaybackChromeVisible(false);
			}
		} else {
			showView.setLayoutParams(landscapeLayout);
		}

		showView.setVisibility(View.VISIBLE);
		showView.requestLayout();
		// While a panel is open the stream loses its touch listener and the pager stops paging,
		// unless a fisheye or PTZ panel already owns them.
		if (!fisheyeVisible && !ptzVisible) {
			streamingController.setOnTouchListener(null);
			viewPager.setPagingEnabled(false);
		}

		timelineBar.setTouchable(false);

		if (fisheyeLayout.getVisibility() == View.VISIBLE) {
			setPanelsEnabled(false);
		}
		if (ptzLayout.getVisibility() == View.VISIBLE) {
			setControlsEnabled(false);
		}
		updateCameraView.setEnabled(false);
		cancelPlaybackView.setEnabled(false);

		overlay.setSelected(true);
		ptzBusy = true;
	}

	/**
	 * Sends the new state of the switch tagged with a DO number. Camera and local cameras call
	 * setdo.cgi, so tag 2 switched on gives "...setdo.cgi?do2=1", through HTTPS when enabled for
	 * the camera or a mapped loopback port for local ones; servers get a zero-based index (tag
	 * minus 1); tunnel cameras send nothing.
	 */
	private void onDoSwitchChanged(LayoutInfo layoutInfo, Switch doSwitch) {
		int doEnabledValue = doSwitch.isChecked() ? 1 : 0;
		if (layoutInfo.LayoutType == AppConstants.layoutTypeCamera || layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal) {
			String baseUrl;
			if (layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal)
				baseUrl = "http://127.0.0.1:" + deviceManager.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
			else {
				if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS)
					baseUrl = "https://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraHTTPSPort;
				else
					baseUrl = "http://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraPort;
			}

			String setDoUrl = baseUrl + "/cgi-bin/dido/setdo.cgi?do" + doSwitch.getTag() + "=" + doEnabledValue;

			// The request object rides through GetCameraCGITask and comes back to onResult with
			// the CGI type eDO.
			DORequest doRequest = new DORequest();
			doRequest.doIndex = (Integer) doSwitch.getTag();
			doRequest.doValue = doEnabledValue;

			new GetCameraCGITask(layoutInfo, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, this, GetCGIType.eDO, doRequest, false)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { setDoUrl });
		} else if (layoutInfo.LayoutType == AppConstants.layoutTypeServer) {
			new SetDigitalOutputTask(deviceInfo, layoutInfo, (Integer) doSwitch.getTag() - 1, doEnabledValue, sessionId, this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else if (layoutInfo.LayoutType == AppConstants.layoutTypeMvaasTunnel) {
		}
	}

	/**
	 * Static forwarders like this one give the helper classes access to private members; each only
	 * calls the same-named instance method on the given activity.
	 */
	static void showMessage(SingleViewActivity activity, int titleRcsId, int contextRcsId, int button1TextRcsId, boolean showButton2, int timeout) {
		activity.showMessage(titleRcsId, contextRcsId, button1TextRcsId, showButton2, timeout);
	}

	static void sendSwipePtz(SingleViewActivity activity, PointF oldPoint, PointF newPoint) {
		activity.sendSwipePtz(oldPoint, newPoint);
	}

	static void handlePtzMessage(SingleViewActivity activity, Message message) {
		activity.handlePtzMessage(message);
	}

	static void updateJoystick(SingleViewActivity activity, MotionEvent event, int offsetX, int offsetY) {
		activity.updateJoystick(event, offsetX, offsetY);
	}

	static void onFisheyeModeSelected(SingleViewActivity activity, View view) {
		activity.onFisheyeModeSelected(view);
	}

	static void hidePanel(SingleViewActivity activity, View hiddenView, View overlay) {
		activity.hidePanel(hiddenView, overlay);
	}

	static void hidePanel(SingleViewActivity activity, View hiddenView, View overlay, boolean shouldAnimate) {
		activity.hidePanel(hiddenView, overlay, shouldAnimate);
	}

	static void showPanel(SingleViewActivity activity, LinearLayout showView, RelativeLayout.LayoutParams portraitLayout,
			RelativeLayout.LayoutParams landscapeLayout, View overlay) {
		activity.showPanel(showView, portraitLayout, landscapeLayout, overlay);
	}

	static void showPanel(SingleViewActivity activity, LinearLayout showView, RelativeLayout.LayoutParams portraitLayout,
			RelativeLayout.LayoutParams landscapeLayout, View overlay, boolean shouldAnimate) {
		activity.showPanel(showView, portraitLayout, landscapeLayout, overlay, shouldAnimate);
	}

	static void applyStreamOptions(SingleViewActivity activity, LayoutInfo info) {
		activity.applyStreamOptions(info);
	}

	static void onDoSwitchChanged(SingleViewActivity activity, LayoutInfo info, Switch doSwitch) {
		activity.onDoSwitchChanged(info, doSwitch);
	}

	static void startPlaybackStream(SingleViewActivity activity, boolean forceRetry) {
		activity.startPlaybackStream(forceRetry);
	}

	static void updateJoystickPosition(SingleViewActivity activity, boolean show, int offsetX, int offsetY, boolean stopPtz) {
		activity.updateJoystickPosition(show, offsetX, offsetY, stopPtz);
	}

	/**
	 * Shown only when asked, outside fullscreen, for a multisensor render or panoramic camera, and
	 * only while the scale bar has a left or right margin of at least 1.
	 */
	private void setMultisensorBarVisible(boolean visible) {
		int visibility = View.GONE;
		if (visible && !fullscreenMode) {
			RelativeLayout.LayoutParams multiparam = (RelativeLayout.LayoutParams) multisensorBarScale.getLayoutParams();
			if ((RenderType.MUTILTISENSOR == streamingController.getRenderType() || AppUtils.isPanoramic(getLayoutInfo()))
					&& (multiparam.leftMargin >= 1 || multiparam.rightMargin >= 1)) {
				visibility = View.VISIBLE;
			}
		}

		multisensorBar.setVisibility(visibility);
		multisensorBarScale.setVisibility(visibility);
	}

	/**
	 * With show true, the pad is centred on joystickCenter plus the offset. If it would pass
	 * the right screen edge, a negative right margin is set. With show false, stopPtz sends a
	 * zero-speed stop and dims the pad; otherwise the pad is hidden.
	 */
	private void updateJoystickPosition(boolean show, int offsetX, int offsetY, boolean stopPtz) {
		if (show) {
			joystickLeft.setImageResource(R.drawable.gestures_singleview_ptz_left);
			joystickUp.setImageResource(R.drawable.gestures_singleview_ptz_up);
			joystickRight.setImageResource(R.drawable.gestures_singleview_ptz_right);
			joystickDown.setImageResource(R.drawable.gestures_singleview_ptz_down);

			int joystickLayoutWidth = joystickLayout.getWidth();
			int joystickLayoutHeight = joystickLayout.getHeight();
			int offsetLeft = (int) joystickCenter.x - joystickLayoutWidth / 2 + offsetX;
			int offsetTop = (int) joystickCenter.y - joystickLayoutHeight / 2 + offsetY;
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) joystickLayout.getLayoutParams();
			int screenWidth = AppUtils.getScreenWidth(this);
			// Past the right screen edge the right margin turns negative by the overflow: a 300 px
			// pad at left 900 on a 1080 px screen gets a right margin of -120.
			if (joystickLayoutWidth + offsetLeft < screenWidth)
				param.setMargins(offsetLeft, offsetTop, 0, 0);
			else
				param.setMargins(offsetLeft, offsetTop, screenWidth - (joystickLayoutWidth + offsetLeft), 0);

			joystickLayout.setLayoutParams(param);
			joystickLayout.setVisibility(View.VISIBLE);
			if (getLayoutInfo().SupportJoyStick == 1) {
				// The dot is placed with layout() directly at the centre, not through layout
				// params, so it starts centred on the pad.
				int offsetLeftDot = (int) joystickCenter.x - joystickDot.getWidth() / 2;
				int offsetTopDot = (int) joystickCenter.y - joystickDot.getHeight() / 2;
				joystickDot.layout(offsetLeftDot, offsetTopDot, joystickDot.getWidth() + offsetLeftDot, joystickDot.getHeight() + offsetTopDot);
				joystickDot.setVisibility(View.VISIBLE);
			}
			joystickLayout.setAlpha(1.0f);
			joystickDot.setAlpha(1.0f);
			// Forces the next updateJoystick to send a command whatever direction it finds.
			lastJoystickZone = -1;
			lastPtzDirection = -1;
			joystickShown = true;
		} else {
			if (stopPtz) {
				joystickLayout.setAlpha(0.5f);
				joystickDot.setAlpha(0.5f);
				new CameraCommandTask(deviceInfo, getLayoutInfo(), uiHandler, sessionId, 0, "", "0", "0", "0");
			} else {
				joystickLayout.setVisibility(View.INVISIBLE);
				joystickDot.setVisibility(View.INVISIBLE);
			}
			joystickShown = false;
		}
	}

	/**
	 * Points the controller at the layout's source and returns whether a stream could be set up.
	 * Non-empty timeArgs mean playback, null or empty mean live. The connect itself is issued by
	 * applyStreamOptions, which callers run after a true return.
	 */
	private boolean startStreaming(LayoutInfo layoutInfo, String timeArgs, boolean forceRetry) {
		if (layoutInfo == null) {
			Log.w("robin", "setStreamingView however layoutInfo is null");
			return false;
		}

		boolean streamingLayoutUpdated = true;
		// A live start clears playbackDate, so startPlaybackStream does nothing until playback is
		// started again.
		if (timeArgs != null && !timeArgs.equalsIgnoreCase("")) {
			playbackMode = true;
			cancelPlaybackView.setVisibility(View.VISIBLE);
		} else {
			playbackMode = false;
			playbackDate = null;
			cancelPlaybackView.setVisibility(View.INVISIBLE);
		}
		// Drops the old connection before any setter changes the source.
		streamingController.disconnect();

		if (forceRetry) {
			playbackRetry = 0;
		}

		// Tunnel and local cameras keep an idle timer only on relay connections: a forced start
		// restarts a running one, a missing one is started, and any other connection type stops
		// it.
		if (layoutInfo.LayoutType == AppConstants.layoutTypeMvaasTunnel || layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal) {
			if ("RELAY".equals(connectionType(layoutInfo))) {
				if (idleTimeoutTask != null) {
					if (forceRetry) {
						stopIdleTimer();
						startIdleTimer();
					}
				} else {
					startIdleTimer();
				}
			} else {
				stopIdleTimer();
			}

			if (layoutInfo.LayoutType == AppConstants.layoutTypeMvaasTunnel) {
				// A null URL from the manager means the camera cannot be reached; the view shows
				// UNAVAILABLE and the method returns false.
				String url = deviceManager.buildStreamUrl(layoutInfo, layoutInfo.UserSetStream, timeArgs, sessionId);

				if (url != null) {
					streamingController.setMvaasCamera(layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, url);
					streamingController.setStreamType(playbackMode ? StreamType.SERVER_PLAYBACK : StreamType.LIVE);
					streamingController.setFastMode();
					// For counting cameras in live view the project and RE configs are fetched;
					// the overlay is hidden here and shown again by onConnectedEvent.
					if (AppConstants.SUPPORT_BACKGROUND_REMOVER) {
						if (layoutInfo.SupportCounting && !playbackMode) {
							new CgiRequestTask(layoutInfo, layoutIndex, new CountingProjectListener(this))
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { buildCamConfigUrl(layoutInfo, "/VCA/Camera/Project") });
							new CgiRequestTask(layoutInfo, layoutIndex, new CountingConfigListener(this))
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { buildCamConfigUrl(layoutInfo, "/VCA/Config/RE") });
						}
						updateCounting(false);
					}
				} else {
					streamingController.setMvaasCamera(layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, "");
					streamingController.showDisconnected(DisconnectType.UNAVAILABLE);
					streamingLayoutUpdated = false;
				}
			} else {
				// Local cameras need a reachable peer; their HTTP and RTSP ports are mapped to
				// loopback ports, and a mapped port of 0 or less is treated as failure.
				CameraConnection monitor = deviceManager.getP2p();
				if (monitor.isReachable(layoutInfo.CameraID)) {
					int httpPort = monitor.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
					// Live view and event playback both fetch getparam.cgi over the mapped HTTP
					// port.
					if ((!playbackMode || eventPlayback) && httpPort > 0) {
						liveTask = new CgiRequestTask(layoutInfo, layoutIndex, new CameraUrlListener(this));
						liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { "http://127.0.0.1:" + httpPort + "/cgi-bin/viewer/getparam.cgi" });
					}

					int rtspPort = monitor.startPortMapping(layoutInfo.CameraID, layoutInfo.CameraRTSPPort, true);
					if (rtspPort > 0 && layoutInfo.RtspName != null) {
						// Playback asks mod.sdp with the time query on the mapped RTSP port; live
						// uses the profile path RtspName[UserSetStream].
						if (playbackMode) {
							streamingController.setCameraID(layoutInfo.CameraID);
							streamingController.setServer("127.0.0.1", layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, rtspPort, "/mod.sdp?" + timeArgs, false);
							streamingController.setStreamType(StreamType.CAMERA_PLAYBACK);
						} else {
							streamingController.setMvaasCameraV2(layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, rtspPort, layoutInfo.RtspName[layoutInfo.UserSetStream]);
							streamingController.setStreamType(StreamType.LIVE);
						}
						streamingController.updateStreamMode();
					} else {
						streamingController.setMvaasCameraV2(layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, 0, "");
						streamingController.showDisconnected(DisconnectType.DISCONNECT);
						streamingLayoutUpdated = false;
					}
				} else {
					// An unreachable camera gets a connection attempt and shows UNAVAILABLE for
					// now.
					monitor.connectDevice(layoutInfo.CameraID);
					streamingController.setMvaasCameraV2(layoutInfo.CameraID, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, 0, "");
					streamingController.showDisconnected(DisconnectType.UNAVAILABLE);
					streamingLayoutUpdated = false;
				}
			}

			// Playback passes a null layout to the event listener, so onConnectedEvent skips its
			// layout work and onDisconnectedEvent never schedules a reconnect.
			if (streamingLayoutUpdated) {
				if (playbackMode) {
					streamingController.setEventListener(this, null);
				} else {
					if (layoutInfo.LayoutType == AppConstants.layoutTypeMvaasTunnel
							&& (AppUtils.supportsPtz(layoutInfo) || AppUtils.supportsZoom(layoutInfo))) {
						presetTask = new PresetLocationTask(deviceInfo, layoutInfo, new ServerTaskListener(this), sessionId);
						presetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
					setPanelFromInfo(layoutInfo);
					streamingController.setEventListener(this, layoutInfo);
				}

				streamingController.setOnTouchListener(touchListener);
			}
		} else if (layoutInfo.LayoutType == AppConstants.layoutTypeCamera) {
			// Camera playback uses mod.sdp with seamless=0: the HTTPS port when HTTPS is on, else
			// the RTSP port on a LAN address and the HTTP port otherwise.
			if (playbackMode) {
				String url = "/mod.sdp?seamless=0&" + timeArgs;
				if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS) {
					streamingController.setServer(layoutInfo.CameraIP, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, layoutInfo.CameraHTTPSPort, url, layoutInfo.bADAuth);
				} else {
					int port = AppUtils.isLanAddress(layoutInfo.CameraIP) ? layoutInfo.CameraRTSPPort : layoutInfo.CameraPort;
					streamingController.setServer(layoutInfo.CameraIP, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword, port, url, layoutInfo.bADAuth);
				}
				streamingController.setStreamType(StreamType.CAMERA_PLAYBACK);
				streamingController.setEventListener(this, null);
			} else {
				// Live view fetches getparam.cgi alongside the stream; a missing codec list gives
				// a codec flag of -1.
				liveTask = new CgiRequestTask(layoutInfo, layoutIndex, new LiveParamListener(this, true));
				int codecType = layoutInfo.Codec != null ? AppUtils.codecToFlag(layoutInfo.Codec[layoutInfo.UserSetStream]) : -1;
				if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS) {
					liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { "https://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraHTTPSPort + "/cgi-bin/viewer/getparam.cgi" });
					streamingController.setCamera(layoutInfo.CameraIP, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword,
							layoutInfo.CameraHTTPSPort, layoutInfo.CameraRTSPPort, layoutInfo.RtspName[layoutInfo.UserSetStream], codecType);
				} else {
					liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { "http://" + layoutInfo.CameraIP + ":" + layoutInfo.CameraPort + "/cgi-bin/viewer/getparam.cgi" });
					streamingController.setCamera(layoutInfo.CameraIP, layoutInfo.CameraUserName, layoutInfo.CameraUserPassword,
							layoutInfo.CameraPort, layoutInfo.CameraRTSPPort, layoutInfo.RtspName[layoutInfo.UserSetStream], codecType);
				}
				streamingController.setProfileIndex(layoutInfo.UserSetStream);
				streamingController.setVideoChannel(layoutInfo.UserSetChannel);
				streamingController.setStreamType(StreamType.LIVE);
				streamingController.setEventListener(this, layoutInfo);
			}
			// HTTPS sets playback mode and fast mode; plain HTTP uses updateStreamMode on a LAN
			// address and fast mode elsewhere.
			if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS) {
				streamingController.setPlaybackMode(true);
				streamingController.setFastMode();
			} else {
				streamingController.setPlaybackMode(false);
				if (AppUtils.isLanAddress(layoutInfo.CameraIP)) {
					streamingController.updateStreamMode();
				} else {
					streamingController.setFastMode();
				}
			}

			streamingController.setOnTouchListener(touchListener);
		} else {
			// Servers append the time query to RtspName[1] for playback; live appends the
			// one-based stream number to RtspName[0], so UserSetStream 0 ends in "1".
			if (playbackMode) {
				if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS) {
					streamingController.setPlaybackMode(layoutInfo.bUseHTTPS);
					streamingController.setFastMode();
					streamingController.setServer(layoutInfo.ServerIP, layoutInfo.ServerUserName, layoutInfo.ServerUserPassword, layoutInfo.ServerHTTPSPort, layoutInfo.RtspName[1] + timeArgs, layoutInfo.bADAuth);
				} else
					streamingController.setServer(layoutInfo.ServerIP, layoutInfo.ServerUserName, layoutInfo.ServerUserPassword, layoutInfo.ServerPort, layoutInfo.RtspName[1] + timeArgs, layoutInfo.bADAuth);
				streamingController.setStreamType(StreamType.SERVER_PLAYBACK);
			} else {
				// The favourites list carries no server address, so it is filled in from the
				// layout before PresetLocationTask uses deviceInfo.
				if (deviceInfo.Name.equalsIgnoreCase("My favorite")) {
					deviceInfo.IP = layoutInfo.ServerIP;
					if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS)
						deviceInfo.Port = layoutInfo.ServerHTTPSPort;
					else
						deviceInfo.Port = layoutInfo.ServerPort;
					deviceInfo.UserName = layoutInfo.ServerUserName;
					deviceInfo.UserPassword = layoutInfo.ServerUserPassword;
				}
				if (AppUtils.supportsPtz(layoutInfo) || AppUtils.supportsZoom(layoutInfo)) {
					presetTask = new PresetLocationTask(deviceInfo, layoutInfo, new ServerTaskListener(this), sessionId);
					presetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}

				if (AppConstants.httpsEnabled && layoutInfo.bUseHTTPS)
					streamingController.setServer(layoutInfo.ServerIP, layoutInfo.ServerUserName, layoutInfo.ServerUserPassword, layoutInfo.ServerHTTPSPort, layoutInfo.RtspName[0] + (layoutInfo.UserSetStream + 1), layoutInfo.bADAuth);
				else
					streamingController.setServer(layoutInfo.ServerIP, layoutInfo.ServerUserName, layoutInfo.ServerUserPassword, layoutInfo.ServerPort, layoutInfo.RtspName[0] + (layoutInfo.UserSetStream + 1), layoutInfo.bADAuth);
				streamingController.setStreamType(StreamType.LIVE);
			}
			streamingController.setEventListener(this, layoutInfo);

			streamingController.setOnTouchListener(touchListener);
		}

		// Shows the connecting state and resumes rendering; the connection itself waits for
		// applyStreamOptions.
		streamingController.showConnecting();
		streamingController.resume();

		// Every start resets to YUV; onSpeedChanged switches to the fisheye render later when the
		// stream reports it.
		renderType = RenderType.YUV;
		streamingController.setRenderType(renderType);

		// Seek positions map to filter values: hue 200 gives 20, saturation 15 gives (15 - 10) /
		// 10 = 0.5, brightness likewise.
		if (AppConstants.SUPPORT_HSV && layoutInfo.Hue != null && layoutInfo.Saturation != null && layoutInfo.Brightness != null) {
			hueSeek.setProgress(layoutInfo.Hue.intValue());
			streamingController.setHue((float) (layoutInfo.Hue.intValue() - 180));
			saturationSeek.setProgress(layoutInfo.Saturation.intValue());
			streamingController.setSaturation((layoutInfo.Saturation.intValue() - 10) / 10.0f);
			brightnessSeek.setProgress(layoutInfo.Brightness.intValue());
			streamingController.setBrightness((layoutInfo.Brightness.intValue() - 10) / 10.0f);
		}
		// False only from the tunnel and local branches when no source could be set; camera and
		// server layouts always return true.
		return streamingLayoutUpdated;
	}

	static boolean startStreaming(SingleViewActivity activity, LayoutInfo info, String timeArgs, boolean forceRetry) {
		return activity.startStreaming(info, timeArgs, forceRetry);
	}

	/**
	 * Speed comes from the zone: with PanSpeedLv 8, zone 0 gives round(0.8) = 1, zone 1 gives 4,
	 * zone 2 gives 8, and a result of 0 becomes 1. Each command carries horizontal and vertical
	 * components, signed by direction, followed by the speed.
	 */
	private void sendPtzDirection(int direction) {
		LayoutInfo layoutInfo = getLayoutInfo();
		int speed = lastJoystickZone == 0 ? Math.round(layoutInfo.PanSpeedLv / 10.0f)
				: lastJoystickZone != 1 ? layoutInfo.PanSpeedLv : Math.round(layoutInfo.PanSpeedLv / 2.0f);
		if (speed == 0) {
			speed = 1;
		}

		switch (direction) {
			case 0:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { "0", String.valueOf(speed), String.valueOf(speed) });
				break;
			case 1:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { String.valueOf(speed), String.valueOf(speed), String.valueOf(speed) });
				break;
			case 2:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { String.valueOf(speed), "0", String.valueOf(speed) });
				break;
			case 3:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { String.valueOf(speed), String.valueOf(-speed), String.valueOf(speed) });
				break;
			case 4:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { "0", String.valueOf(-speed), String.valueOf(speed) });
				break;
			case 5:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { String.valueOf(-speed), String.valueOf(-speed), String.valueOf(speed) });
				break;
			case 6:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { String.valueOf(-speed), "0", String.valueOf(speed) });
				break;
			case 7:
				new CameraCommandTask(deviceInfo, layoutInfo, uiHandler, sessionId, 0, "", new String[] { String.valueOf(-speed), String.valueOf(speed), String.valueOf(speed) });
				break;
			// An unknown direction such as -1 sends nothing but is still stored, so the next real
			// direction differs and gets sent.
			default:
				break;
		}
		lastPtzDirection = direction;
	}

	/**
	 * Starts one record or event request for the time unless one of that kind is already running.
	 * Camera and local layouts need timezoneId; servers query events for the station ID list built
	 * from deviceInfo. The counter grows only when a task was started.
	 */
	private void requestPlaybackEvents(long time) {
		LayoutInfo layoutInfo = getLayoutInfo();

		if (layoutInfo.LayoutType == AppConstants.layoutTypeCamera || layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal) {
			if (timezoneId == null) {
				return;
			}

			// Owners load records; other users in live-only mode go through SearchTask.
			if (playbackCanLoad) {
				if (recordTask != null) {
					return;
				}
				// Clears the event bar that onTimeUpdate stretches, so a new request starts from
				// fresh records.
				eventBar = null;
				loadingBar.setVisibility(View.VISIBLE);
				recordTask = new ListDeviceAdapter(layoutInfo, time, timezoneId, timezoneOffset, dstStart, dstEnd, getPlaybackElapsed(), new RecordLoadListener(this));
				recordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				if (playbackTask != null) {
					return;
				}
				eventBar = null;
				loadingBar.setVisibility(View.VISIBLE);
				playbackTask = new SearchTask(layoutInfo, time, timezoneId, timezoneOffset, getPlaybackElapsed(), new PlaybackLoadListener(this));
				playbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		} else {
			if (eventTask != null) {
				return;
			}
			loadingBar.setVisibility(View.VISIBLE);
			LinkedList<String> stationIds = AppUtils.buildDeviceIdList(deviceInfo.SubStatonID, deviceInfo);
			eventTask = new PlaybackQueryTask(sessionId, stationIds, layoutInfo, time, new EventLoadListener(this));
			eventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}

		playbackRequestCount++;
	}

	/**
	 * Mirror of animateTranslationIn with SlideOutListener; the caller still starts slideAnimator.
	 */
	private void animateTranslationOut(View inView, int fromY, int toY, long duration) {
		slideAnimator = ObjectAnimator.ofFloat(inView, "translationY", new float[] { fromY, toY });
		slideAnimator.setDuration(duration);
		slideAnimator.addListener(new SlideOutListener(this, inView));
	}

	static void setPanelFromInfo(SingleViewActivity activity, LayoutInfo info) {
		activity.setPanelFromInfo(info);
	}

	static void setPlaybackChromeVisible(SingleViewActivity activity, boolean visible) {
		activity.setPlaybackChromeVisible(visible);
	}

	private void setActionBarVisible(boolean visible) {
		// Drives progressCancelLayout's visibility directly.
		progressCancelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns the picked wall time, held as a GMT timestamp, into a UTC query: the zone's raw offset
	 * is subtracted, and the minute offset as well inside [dstStart, dstEnd) while dstActive is
	 * false. A +8 h zone with a 60-minute offset turns 12:00 into 03:00 inside the window and
	 * 04:00 outside it.
	 */
	private String buildPlaybackTimeQuery(long utcTimestamp) {
		SimpleDateFormat queryDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		queryDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		TimeZone timezone = TimeZone.getTimeZone(timezoneId);
		long offset = timezoneOffset > 0 && (utcTimestamp < dstStart || utcTimestamp >= dstEnd || dstActive) ? 0L : timezoneOffset;
		long localTimestamp = utcTimestamp - timezone.getRawOffset() - offset * 60000L;
		Date date = new Date(localTimestamp);
		String start = queryDate.format(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, +1);
		return "stime=" + start + ".000&etime=" + queryDate.format(cal.getTime()) + ".000&loctime=0";
	}

	static void loadLayoutInfo(SingleViewActivity activity, LayoutInfo info) {
		activity.loadLayoutInfo(info);
	}

	static void setActionBarVisible(SingleViewActivity activity, boolean visible) {
		activity.setActionBarVisible(visible);
	}

	/**
	 * Enables or disables the fisheye button, pip button and all three mode buttons together.
	 */
	private void setPanelsEnabled(boolean enabled) {
		fisheyeButton.setEnabled(enabled);
		fisheyePipButton.setEnabled(enabled);

		fisheyeModeButtons[0].setEnabled(enabled);
		fisheyeModeButtons[1].setEnabled(enabled);
		fisheyeModeButtons[2].setEnabled(enabled);
	}

	/**
	 * MVaaS servers (type 3) need a four-part version with major at least 2 and minor at least 1.
	 * A higher major version passes whatever its minor. DO also needs at least one channel and
	 * the owner login.
	 */
	private void updateOwnerControls(LayoutInfo layoutInfo) {
		boolean mvaasVersionCheckPassed;
		if (deviceInfo.ServerType == 3) {
			String[] versions = deviceInfo.ServerVersion.split("\\.");
			if (versions.length >= 4) {
				int major = Integer.valueOf(versions[0]);
				int minor = Integer.valueOf(versions[1]);
				mvaasVersionCheckPassed = major > 2 || (major == 2 && minor >= 1);
			} else {
				mvaasVersionCheckPassed = false;
			}
		} else {
			mvaasVersionCheckPassed = true;
		}

		if (mvaasVersionCheckPassed && layoutInfo.DoNum != 0 && layoutInfo.OwnerID.equals(LoginActivity.getLoginUser(this))) {
			doButton.setEnabled(true);
		} else {
			doButton.setEnabled(false);
		}
	}

	static void setMultisensorBarVisible(SingleViewActivity activity, boolean visible) {
		activity.setMultisensorBarVisible(visible);
	}

	/**
	 * Enabling never forces the tracking button on; updateTrackingButton sets it from
	 * SupportTracking.
	 */
	private void setControlsEnabled(boolean enabled) {
		ptzButton.setEnabled(enabled);
		ptzHomeButton.setEnabled(enabled);
		presetButton.setEnabled(enabled);
		patrolButton.setEnabled(enabled);
		panButton.setEnabled(enabled);
		stopButton.setEnabled(enabled);
		zoomSeekBar.setEnabled(enabled);
		vZoomSeekBar.setEnabled(enabled);
		if (enabled) {
			updateTrackingButton();
		}
	}

	/**
	 * Fills the preset list from the layout. With no presets the list is emptied, and an open
	 * preset panel is closed with the stream's touch listener restored.
	 */
	private void setPanelFromInfo(LayoutInfo layoutInfo) {
		if (layoutInfo.PresetLocation != null) {
			presetListView.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item, layoutInfo.PresetLocation));
		} else {
			presetListView.setAdapter(null);
			if (presetLayout.getVisibility() == View.VISIBLE) {
				streamingController.setOnTouchListener(touchListener);
				presetLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Restarts playback at playbackDate, which scrolling and time updates keep current, so pause,
	 * resume and timeline drags continue from the last shown time. Unlike startPlayback it does
	 * not check SupportCameraPlaybackRecords when building the query.
	 */
	private void startPlaybackStream(boolean forceRetry) {
		if (playbackDate == null) {
			return;
		}
		LayoutInfo layoutInfo = getLayoutInfo();
		SimpleDateFormat formatRawTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		formatRawTime.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(playbackDate);
		calendar.add(Calendar.YEAR, +1);

		playbackTimeMillis = playbackDate.getTime();
		String startTime = formatRawTime.format(playbackDate);
		String endTime = formatRawTime.format(calendar.getTime());

		String timePeriod = "";
		if (layoutInfo.LayoutType == AppConstants.layoutTypeCamera || layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal) {
			if (timezoneOffset <= 0 || timezoneId == null) {
				timePeriod = "stime=" + startTime + ".000" + "&etime=" + endTime + ".000&loctime=1";
			} else {
				timePeriod = buildPlaybackTimeQuery(playbackDate.getTime());
			}
		} else {
			timePeriod = "&STIME=" + startTime + "&ETIME=" + endTime + "&LOCTIME=true";
		}

		Log.i("ember", "Play time =" + timePeriod);
		stopStreaming();
		// On success playback controls replace the live ones and PTZ is hidden, since PTZ is not
		// offered during playback.
		if (startStreaming(layoutInfo, timePeriod, forceRetry)) {
			viewPager.setPagingEnabled(false);
			cancelPlaybackView.setVisibility(View.VISIBLE);
			updateCameraView.setVisibility(View.INVISIBLE);
			playbackController.setVisibility(View.VISIBLE);

			playbackPaused = false;
			playPauseView.setImageResource(R.drawable.playback_pause);

			applyStreamOptions(layoutInfo);

			speedDownView.setEnabled(true);
			speedUpView.setEnabled(true);
			setPlaybackChromeVisible(false);
			ptzLayout.setVisibility(View.GONE);
			updatePlaybackLayout();
		}
	}

	/**
	 * Final step after a successful startStreaming: server layouts reapply the transport mode and
	 * speed, liveOnlyMode attaches the status listener until playbackRetry passes 1, then the
	 * stream connects and any talk asked for by a notification starts.
	 */
	private void applyStreamOptions(LayoutInfo layoutInfo) {
		if (layoutInfo.LayoutType == AppConstants.layoutTypeServer) {
			streamingController.setPlaybackMode(layoutInfo.bUseHTTPS);
			streamingController.updateStreamMode();
			streamingController.setSpeed((double) playbackSpeed);
		}
		if (liveOnlyMode) {
			streamingController.setStatusListener(playbackRetry > 1 ? null : deviceManager.getListener());
		}
		streamingController.connect();
		if (eventSipPending) {
			toggleTalk();
			eventSipPending = false;
		}
	}

	/**
	 * Showing is refused in playback. In landscape only the action bar is shown, and the divider
	 * and shadows are left as they are; hiding covers all four.
	 */
	private void setPlaybackChromeVisible(boolean visible) {
		int visibility;
		if (visible) {
			if (playbackMode) {
				return;
			}
			visibility = View.VISIBLE;
			bottomActionbar.setVisibility(View.VISIBLE);
			if (AppUtils.isLandscape(this)) {
				return;
			}
		} else {
			visibility = View.INVISIBLE;
			bottomActionbar.setVisibility(View.INVISIBLE);
		}

		findViewById(R.id.bottomActionbarDivider).setVisibility(visibility);
		findViewById(R.id.leftShadow).setVisibility(visibility);
		findViewById(R.id.rightShadow).setVisibility(visibility);
	}

	/**
	 * Clears playback timing and DST state and disables playback before DeviceListState fetches
	 * the camera's time zone for TimezoneListener.
	 */
	private void loadLayoutInfo(LayoutInfo layoutInfo) {
		playbackElapsedBase = 0;
		playbackElapsed = 0;
		timezoneOffset = 0;
		dstStart = 0;
		dstEnd = 0;
		dstActive = false;
		playbackButton.setEnabled(false);

		new DeviceListState(layoutInfo, new TimezoneListener(this))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * The relay label appears only when asked and the camera's session type is "RELAY".
	 */
	private void setRelayTextVisible(boolean visible) {
		int visibility = View.GONE;
		if (visible) {
			LayoutInfo layoutInfo = getLayoutInfo();
			if ("RELAY".equals(connectionType(layoutInfo))) {
				visibility = View.VISIBLE;
			}
		}
		relayText.setVisibility(visibility);
	}

	private void setAutoControlVisible(boolean visible) {
		if (visible) {
			autoControlLayout.setVisibility(View.VISIBLE);
			presetButton.setBackgroundResource(R.drawable.bg_ptz_body);
		} else {
			autoControlLayout.setVisibility(View.GONE);
			presetButton.setBackgroundResource(R.drawable.bg_ptz_rear);
		}
	}

	/**
	 * Showing also posts a counting refresh after 200 ms for counting cameras; the overlay's
	 * visibility is set right away in both cases.
	 */
	final void updateCounting(boolean visible) {
		if (visible) {
			LayoutInfo layoutInfo = getLayoutInfo();
			if (layoutInfo != null && layoutInfo.SupportCounting) {
				uiHandler.postDelayed(new CountingRefreshRunnable(this), 200L);
			}
		}
		counterController.setOverlayVisible(visible);
	}

	/**
	 * Binds every view once, creates the StreamingController and puts it in the pager's middle
	 * cell.
	 */
	private void initViews() {
		LayoutInfo layoutInfo = getLayoutInfo();

		viewPagerLayout = (RelativeLayout) findViewById(R.id.viewpagerLayout);

		// Three cells with the middle one current; onPageScrolled snaps back to it after each
		// swipe, so the pager can wrap around any list size.
		List<Fragment> fragments = createPagerFragments();
		pagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragments);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(1, false);
		viewPager.setOnPageChangeListener(this);

		titleEdit = (TextView) findViewById(R.id.titleEdit);
		actionBar = (RelativeLayout) findViewById(R.id.action_bar);
		actionBar.setOnTouchListener(new ActionBarTouchListener(this));
		mixLayout = (RelativeLayout) findViewById(R.id.mixLayout);

		initActionButtons();

		presetLayout = (LinearLayout) findViewById(R.id.prsetLayout);
		presetLayout.setOnClickListener(clickListener);
		presetListView = (ListView) findViewById(R.id.presetListView);
		presetListView.setOnItemClickListener(new PresetItemClickListener(this));

		// The portrait params come from the XML layout; the landscape params are 360 × 224 dp,
		// placed beside the PTZ layout or the side action bar and centred vertically.
		presetOriginalParams = (RelativeLayout.LayoutParams) presetLayout.getLayoutParams();
		presetPanelParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(360.0F, this), (int) AppUtils.dpToPx(224.0F, this));
		presetPanelParams.addRule(RelativeLayout.LEFT_OF, R.id.ptzLayout);
		presetPanelParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		presetPanelParams.topMargin = (int) AppUtils.dpToPx(4.0F, this);

		resolutionLayout = (LinearLayout) findViewById(R.id.resolutionLayout);
		resolutionListView = (ListView) findViewById(R.id.listviewResolution);
		resolutionListView.setOnItemClickListener(new ResolutionItemClickListener(this));
		resolutionListView.setAdapter(new ResolutionAdapter(this));
		resolutionOriginalParams = (RelativeLayout.LayoutParams) resolutionLayout.getLayoutParams();
		resolutionParamsWide = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(360.0F, this), (int) AppUtils.dpToPx(224.0F, this));
		resolutionParamsWide.addRule(RelativeLayout.RIGHT_OF, R.id.bottomActionbar2);
		resolutionParamsWide.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		resolutionParamsWide.topMargin = (int) AppUtils.dpToPx(4.0F, this);

		doLayout = (LinearLayout) findViewById(R.id.doLayout);
		doOriginalParams = (RelativeLayout.LayoutParams) doLayout.getLayoutParams();
		doPanelParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(360.0F, this), (int) AppUtils.dpToPx(224.0F, this));
		doPanelParams.addRule(RelativeLayout.RIGHT_OF, R.id.bottomActionbar2);
		doPanelParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		doPanelParams.topMargin = (int) AppUtils.dpToPx(4.0F, this);

		doListView = (ListView) findViewById(R.id.listviewDo);
		doAdapter = new DOAdapter(this);
		doListView.setAdapter(doAdapter);

		trackLayout = (LinearLayout) findViewById(R.id.trackLayout);
		trackParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(330.0F, this), (int) AppUtils.dpToPx(430.0F, this));
		trackParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		trackParamsWide = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(330.0F, this), (int) AppUtils.dpToPx(290.0F, this));
		trackParamsWide.addRule(RelativeLayout.CENTER_IN_PARENT);

		closeTrackView = findViewById(R.id.close_track);
		closeTrackView.setOnClickListener(clickListener);

		hsvLayout = (LinearLayout) findViewById(R.id.hsvLayout);
		if (AppConstants.SUPPORT_HSV) {
			hueSeek = (SeekBar) findViewById(R.id.hueSeek);
			hueSeek.setOnSeekBarChangeListener(new HueSeekListener(this));
			saturationSeek = (SeekBar) findViewById(R.id.saturationSeek);
			saturationSeek.setOnSeekBarChangeListener(new SaturationSeekListener(this));
			brightnessSeek = (SeekBar) findViewById(R.id.brightnessSeek);
			brightnessSeek.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		} else {
			hsvLayout.setVisibility(View.GONE);
		}

		recordingButton = (Button) findViewById(R.id.recordingButton);
		recordingButton.setOnClickListener(clickListener);

		talkLayout = (RelativeLayout) findViewById(R.id.talkLayout);
		talkIcon = (ImageView) findViewById(R.id.talkIcon);
		talkProgressBar = (ProgressBar) findViewById(R.id.talkrogressBar);
		talkAudio = (ImageView) findViewById(R.id.talkAudio);
		doCheckListener = new DoCheckListener(this);

		progressCancelLayout = (RelativeLayout) findViewById(R.id.progressCancelLayout);
		progressCancelLayout.setOnTouchListener(new ProgressCancelTouchListener(this));
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
		progressBarLayout.setOnClickListener(clickListener);
		messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
		messageLayout.setOnClickListener(clickListener);
		warningImage = (ImageView) findViewById(R.id.warningImage);
		messageTitle = (TextView) findViewById(R.id.messageTitle);
		messageContext = (TextView) findViewById(R.id.messageContext);
		messageButton1 = (CenteredContentButton) findViewById(R.id.messageButton1);
		messageButton1.setOnClickListener(clickListener);
		messageButton2 = (CenteredContentButton) findViewById(R.id.messageButton2);
		messageButton2.setOnClickListener(clickListener);

		CellFragment currentPage = (CellFragment) pagerAdapter.getItem(1);

		// pagingEnabled holds what hasPlaybackSupport returns.
		pagingEnabled = hasPlaybackSupport();

		playbackLayout = (LinearLayout) findViewById(R.id.playbackLayout);

		datePicker = (ScrollTimePickerDelegate) findViewById(R.id.datepicker);
		datePicker.setYearView((TextView) findViewById(R.id.year));
		datePicker.setTextColor(getResources().getColor(android.R.color.black));

		startPlaybackButton = (ImageView) findViewById(R.id.startPlaybackButton);
		startPlaybackButton.setOnClickListener(clickListener);
		dateText = (TextView) findViewById(R.id.date);
		timeText = (TextView) findViewById(R.id.time);
		playbackController = (LinearLayout) findViewById(R.id.playback_controller);

		timelineBar = (TimelineBar) findViewById(R.id.timeline);

		recordsContainer = (RelativeLayout) findViewById(R.id.records_container);
		playbackRecordBar = (PlaybackRecordBar) findViewById(R.id.recordbar);

		loadingBar = (ProgressBar) findViewById(R.id.loading);
		loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.playback_record_loading),
				PorterDuff.Mode.MULTIPLY);

		cancelPlaybackView = (StateImageView) findViewById(R.id.cancelPlayback);
		cancelPlaybackView.setOnClickListener(clickListener);

		speedDownView = (StateImageView) findViewById(R.id.speeddown);
		speedDownView.setOnClickListener(clickListener);
		playPauseView = (StateImageView) findViewById(R.id.playbtn);
		playPauseView.setOnClickListener(clickListener);
		speedUpView = (StateImageView) findViewById(R.id.speedup);
		speedUpView.setOnClickListener(clickListener);
		speedText = (TextView) findViewById(R.id.speed);

		playbackCalendarView = (ImageView) findViewById(R.id.playbackCalendar);
		playbackCalendarView.setOnClickListener(clickListener);
		playbackScreenCaptureView = (ImageView) findViewById(R.id.playbackScreenCapture);
		playbackScreenCaptureView.setOnClickListener(clickListener);

		// Playback panel uses the same pattern with a taller 330 dp landscape size.
		playbackLayoutParams = (RelativeLayout.LayoutParams) playbackLayout.getLayoutParams();
		playbackLayoutParamsWide = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(360.0F, this), (int) AppUtils.dpToPx(330.0F, this));
		playbackLayoutParamsWide.addRule(RelativeLayout.RIGHT_OF, R.id.bottomActionbar2);
		playbackLayoutParamsWide.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		playbackLayoutParamsWide.topMargin = (int) AppUtils.dpToPx(4.0F, this);

		ptzLayout = (RelativeLayout) findViewById(R.id.ptzLayout);
		ptzSubLayout = (ScrollView) findViewById(R.id.ptzSubLayout);
		ptzButton = (ImageView) findViewById(R.id.ptzButton);
		ptzButton.setOnClickListener(clickListener);

		ptzHomeButton = (ImageView) findViewById(R.id.ptzHomeButton);
		ptzHomeButton.setOnClickListener(clickListener);

		presetButton = (ImageView) findViewById(R.id.presetButton);
		presetButton.setOnClickListener(clickListener);
		autoControlLayout = (LinearLayout) findViewById(R.id.auto_control_layout);

		fisheyeLayout = (RelativeLayout) findViewById(R.id.fisheyeLayout);
		fisheyeSubLayout = (LinearLayout) findViewById(R.id.fisheyeSubLayout);
		fisheyeButton = (Button) findViewById(R.id.fisheyeBtn);
		fisheyeButton.setOnClickListener(clickListener);

		fisheyePipButton = (StateImageView) findViewById(R.id.BtnFisheyePip);
		fisheyePipButton.setOnClickListener(clickListener);

		fisheyeModeButtons[0] = (Button) findViewById(R.id.fishButton1);
		fisheyeModeButtons[1] = (Button) findViewById(R.id.fishButton2);
		fisheyeModeButtons[2] = (Button) findViewById(R.id.fishButton3);

		// Tags 0 to 2 are the FisheyeView values onFisheyeModeSelected compares and stores.
		for (int i = 0; i < fisheyeModeButtons.length; ++i) {
			fisheyeModeButtons[i].setTag(i);
			fisheyeModeButtons[i].setOnClickListener(clickListener);
		}

		if (layoutInfo.FisheyeView == 0) {
			fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1o);
		} else if (layoutInfo.FisheyeView == 1) {
			fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1p);
			fisheyePipButton.setImageResource(R.drawable.btn_fisheye_pip_1p);
		} else {
			fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1r);
			fisheyePipButton.setImageResource(R.drawable.btn_fisheye_pip_1r);
		}

		findViewById(R.id.main_layout).setOnTouchListener(new MainLayoutTouchListener(this));
		relayText = (TextView) findViewById(R.id.relay_text);
		updateCameraView = (ImageView) findViewById(R.id.updateCamera);
		// In liveOnlyMode the update-camera button stays hidden and gets no click listener.
		if (liveOnlyMode) {
			updateCameraView.setVisibility(View.INVISIBLE);
		} else {
			updateCameraView.setOnClickListener(clickListener);
		}

		joystickLayout = (FrameLayout) findViewById(R.id.layout_joystick);
		joystickDot = (ImageView) findViewById(R.id.joystick_dot);
		joystickLeft = (ImageView) findViewById(R.id.joystick_left);
		joystickUp = (ImageView) findViewById(R.id.joystick_up);
		joystickRight = (ImageView) findViewById(R.id.joystick_right);
		joystickDown = (ImageView) findViewById(R.id.joystick_down);
		speedDomeZoomLayout = (RelativeLayout) findViewById(R.id.speed_dome_zoom_layout);
		zoomSeekBar = (SeekBar) findViewById(R.id.seekbar_zoom);
		speedDomeZoomLayout.setOnTouchListener(new ZoomTouchListener(this));
		vZoomSeekBar = (SeekBar) findViewById(R.id.seekbar_v_zoom);

		patrolButton = (ImageView) findViewById(R.id.patrolButton);
		panButton = (ImageView) findViewById(R.id.panButton);
		trackingButton = (ImageView) findViewById(R.id.trackingButton);
		stopButton = (ImageView) findViewById(R.id.stopButton);

		patrolButton.setOnClickListener(clickListener);
		panButton.setOnClickListener(clickListener);
		trackingButton.setOnClickListener(clickListener);
		stopButton.setOnClickListener(clickListener);

		talkZoomLayout = (RelativeLayout) findViewById(R.id.talk_zoom_layout);
		zoomSeekListener = new ZoomSeekListener(this);
		zoomSeekBar.setOnSeekBarChangeListener(zoomSeekListener);
		vZoomSeekBar.setOnSeekBarChangeListener(zoomSeekListener);

		multisensorBar = findViewById(R.id.multisensor_bar);
		multisensorBarScale = findViewById(R.id.multisensor_bar_scale);

		refreshLayout(layoutInfo);

		streamingController = new StreamingController(this, true, AppConstants.fishEyeMode);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(-1, -1);
		streamingController.setLayoutParams(viewParams);

		if (AppConstants.SUPPORT_BACKGROUND_REMOVER) {
			counterController = new CounterController(this);
			counterController.setStreamingController(streamingController);
			counterController.setCountingSupported(layoutInfo.SupportCounting);
			doListAdapter = new DOListAdapter(this, counterController);
			doListAdapter.setLayoutInfo(layoutInfo);
			trackListView = (ListView) findViewById(R.id.listviewTrack);
			trackListView.setAdapter(doListAdapter);

			// A 32 px footer pads the bottom of the track list.
			View bottomMargin = new View(this);
			bottomMargin.setBackgroundColor(0xCC2B2B2B);
			bottomMargin.setLayoutParams(new AbsListView.LayoutParams(-1, 32));
			trackListView.addFooterView(bottomMargin);
		}

		// Cell 1 is the page that hosts the live view.
		currentPage.container.setCellView(streamingController);

		// A protocol 2 device gets no stream here; onResume starts it.
		if (deviceInfo != null && deviceInfo.Protocol != 2) {
			startStreaming(layoutInfo, null, true);
		}
	}

	/**
	 * Portrait and landscape use separate button sets (the landscape IDs end in 2); this rebinds
	 * the fields to the current one and hides the other bar, so it must run again on every
	 * orientation change.
	 */
	private void initActionButtons() {
		if (!AppUtils.isLandscape(this)) {
			bottomActionbar = (FrameLayout) findViewById(R.id.bottomActionbar);
			playbackButton = (Button) findViewById(R.id.playbackButton);
			playbackButton.setOnClickListener(clickListener);
			qualityButton = (Button) findViewById(R.id.qualityButton);
			qualityButton.setOnClickListener(clickListener);
			snapshotButton = (Button) findViewById(R.id.snapshotButton);
			snapshotButton.setOnClickListener(clickListener);
			talkButton = (Button) findViewById(R.id.talkButton);
			talkButton.setOnClickListener(clickListener);
			doButton = (Button) findViewById(R.id.doButton);
			doButton.setOnClickListener(clickListener);
			trackButton = (Button) findViewById(R.id.trackButton);
			trackButton.setOnClickListener(clickListener);
			settingButton = (Button) findViewById(R.id.settingButton);
			settingButton.setOnClickListener(clickListener);
			hsvButton = (Button) findViewById(R.id.HSVButton);
			hsvButton.setOnClickListener(clickListener);
			findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);

			if (fullscreenMode) {
				findViewById(R.id.leftShadow).setVisibility(View.INVISIBLE);
				findViewById(R.id.rightShadow).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.leftShadow).setVisibility(View.VISIBLE);
				findViewById(R.id.rightShadow).setVisibility(View.VISIBLE);
			}
		} else {
			bottomActionbar = (FrameLayout) findViewById(R.id.bottomActionbar2);
			playbackButton = (Button) findViewById(R.id.playbackButton2);
			playbackButton.setOnClickListener(clickListener);
			qualityButton = (Button) findViewById(R.id.qualityButton2);
			qualityButton.setOnClickListener(clickListener);
			snapshotButton = (Button) findViewById(R.id.snapshotButton2);
			snapshotButton.setOnClickListener(clickListener);
			talkButton = (Button) findViewById(R.id.talkButton2);
			talkButton.setOnClickListener(clickListener);
			doButton = (Button) findViewById(R.id.doButton2);
			doButton.setOnClickListener(clickListener);
			trackButton = (Button) findViewById(R.id.trackButton2);
			trackButton.setOnClickListener(clickListener);
			settingButton = (Button) findViewById(R.id.settingButton2);
			settingButton.setOnClickListener(clickListener);
			hsvButton = (Button) findViewById(R.id.HSVButton2);
			hsvButton.setOnClickListener(clickListener);
			findViewById(R.id.bottomActionbar).setVisibility(View.GONE);
			findViewById(R.id.leftShadow).setVisibility(View.GONE);
			findViewById(R.id.rightShadow).setVisibility(View.GONE);
		}

		if (fullscreenMode || playbackMode) {
			bottomActionbar.setVisibility(View.INVISIBLE);
		} else {
			bottomActionbar.setVisibility(View.VISIBLE);
		}

		// Server and shared devices show an info icon on the settings button, cameras a settings
		// icon.
		if (deviceInfo.Type == AppConstants.typeServer || deviceInfo.Type == AppConstants.typeServerV2 || deviceInfo.Type == AppConstants.TYPE_SHARE) {
			settingButton.setBackgroundResource(R.drawable.btn_info);
		} else {
			settingButton.setBackgroundResource(R.drawable.btn_settings);
		}

		updateButtonStates();
	}

	/**
	 * Recomputes which action buttons the current camera allows; called after page changes and
	 * from initActionButtons.
	 */
	final void updateButtonStates() {
		LayoutInfo layoutInfo = getLayoutInfo();
		updateOwnerControls(layoutInfo);
		// Talk needs talk support, a SIP port above 0, live view, and a direct camera or a local
		// camera with a MAC.
		if (AppConstants.SUPPORT_TALK && layoutInfo.CameraSIPPort > 0 && !playbackMode
				&& (layoutInfo.LayoutType == AppConstants.layoutTypeCamera
				|| (layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal && layoutInfo.MAC != null))) {
			talkButton.setEnabled(true);
		} else {
			talkButton.setEnabled(false);
		}

		boolean isModelN = false;
		// A CameraID ending in "N" in either case, such as "ABC123N", marks a model that always
		// allows playback; the isEmpty check keeps substring off an empty ID.
		if (!layoutInfo.CameraID.isEmpty()) {
			String modelIndicator = layoutInfo.CameraID.substring(layoutInfo.CameraID.length() - 1, layoutInfo.CameraID.length());
			if (modelIndicator != null) {
				isModelN = modelIndicator.equalsIgnoreCase("N");
			}
		}

		if (layoutInfo.LayoutType == AppConstants.layoutTypeServer || isModelN
				|| ((layoutInfo.LayoutType == AppConstants.layoutTypeCamera || layoutInfo.LayoutType == AppConstants.layoutTypeMvaasLocal)
				&& layoutInfo.CameraModStreamNum > 0 && AppConstants.SUPPORT_PLAYBACK_ON_MOBILE)) {
			playbackButton.setEnabled(true);
		} else {
			playbackButton.setEnabled(false);
		}

		// Settings open only for the camera's owner, compared without case.
		if (layoutInfo.OwnerID != null && layoutInfo.OwnerID.equalsIgnoreCase(LoginActivity.getLoginUser(this))) {
			settingButton.setEnabled(true);
		} else {
			settingButton.setEnabled(false);
		}

		if (talkActive) {
			talkButton.setSelected(true);
		} else {
			talkButton.setSelected(false);
		}

		if (AppConstants.SUPPORT_BACKGROUND_REMOVER) {
			if (layoutInfo.SupportCounting)
				trackButton.setVisibility(View.VISIBLE);
			else
				trackButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Each button shows as selected exactly while its panel is visible.
	 */
	private void updateSelectedStates() {
		playbackButton.setSelected(playbackLayout.getVisibility() == View.VISIBLE);
		doButton.setSelected(doLayout.getVisibility() == View.VISIBLE);
		trackButton.setSelected(trackLayout.getVisibility() == View.VISIBLE);
		qualityButton.setSelected(resolutionLayout.getVisibility() == View.VISIBLE);
		presetButton.setSelected(presetLayout.getVisibility() == View.VISIBLE);
	}

	private List<Fragment> createPagerFragments() {
		List<Fragment> list = new ArrayList<>();
		list.add(CellFragment.newInstance(this));
		list.add(CellFragment.newInstance(this));
		list.add(CellFragment.newInstance(this));
		return list;
	}

	/**
	 * Closes an open fisheye panel through toggleFisheyePanel first so fisheyeVisible stays in
	 * step, then hides all fisheye views.
	 */
	private void resetPanels() {
		if (fisheyeVisible) {
			toggleFisheyePanel();
		}
		fisheyeLayout.setVisibility(View.GONE);
		fisheyeSubLayout.setVisibility(View.GONE);
		fisheyePipButton.setVisibility(View.GONE);
		fisheyeButton.setSelected(false);
	}

	/**
	 * Closes the playback panel and resets pan and zoom, then lays out for the current mode: in
	 * playback the controller is shown and PTZ closed, live restores the update button, PTZ and
	 * paging. The name aside, playbackMode itself is left untouched.
	 */
	final void stopPlayback() {
		playbackLayout.setVisibility(View.GONE);
		streamingController.setOnTouchListener(touchListener);

		streamingController.resetTranslate();
		streamingController.scaleVideo(1.0f, 1.0f);

		if (playbackMode) {
			cancelPlaybackView.setVisibility(View.VISIBLE);
			updateCameraView.setVisibility(View.INVISIBLE);
			playbackController.setVisibility(View.VISIBLE);
			viewPager.setPagingEnabled(false);
			speedDownView.setEnabled(true);
			speedUpView.setEnabled(true);

			hidePtzPanel();
			ptzButton.setSelected(false);
			ptzLayout.setVisibility(View.GONE);
			speedDomeZoomLayout.setVisibility(View.GONE);
			ptzVisible = false;
			setPlaybackChromeVisible(false);

			pendingPermission = "";
		} else {
			cancelPlaybackView.setVisibility(View.INVISIBLE);
			if (liveOnlyMode)
				updateCameraView.setVisibility(View.INVISIBLE);
			else
				updateCameraView.setVisibility(View.VISIBLE);
			playbackController.setVisibility(View.GONE);
			updatePtzVisibility();

			if (pagingEnabled) {
				viewPager.setPagingEnabled(false);
			} else {
				viewPager.setPagingEnabled(true);
			}
		}

		setMultisensorBarVisible(false);
	}

	/**
	 * Slides the PTZ sub-panel down from above over 100 ms and switches the button to its head
	 * background.
	 */
	private void showPtzPanel() {
		int buttonHeight = ptzButton.getHeight();
		animateTranslationIn(ptzSubLayout, -buttonHeight, 0, 100);
		slideAnimator.start();

		ptzButton.setBackgroundResource(R.drawable.bg_ptz_head);
	}

	/**
	 * Hides the pip first, then slides the mode list down and marks the fisheye button selected.
	 */
	final void showFisheyePanel() {
		hideFisheyePip();
		int buttonHeight = fisheyeButton.getHeight();
		animateTranslationIn(fisheyeSubLayout, -buttonHeight, 0, 100);
		slideAnimator.start();

		fisheyeButton.setSelected(true);
	}

	private void showFisheyePip() {
		int buttonHeight = fisheyeButton.getHeight();
		animateTranslationIn(fisheyePipButton, -buttonHeight, 0, 100);
		slideAnimator.start();
	}

	/**
	 * Closes each open panel; the track panel closes without animation, as hidePanel passes false
	 * for it.
	 */
	final void hideAllPanels() {
		if (playbackLayout.getVisibility() == View.VISIBLE) {
			hidePanel(playbackLayout, playbackButton);
		}
		if (doLayout.getVisibility() == View.VISIBLE) {
			hidePanel(doLayout, doButton);
		}
		if (trackLayout.getVisibility() == View.VISIBLE) {
			hidePanel(trackLayout, trackButton, false);
		}
		if (presetLayout.getVisibility() == View.VISIBLE) {
			hidePanel(presetLayout, presetButton);
		}
		if (resolutionLayout.getVisibility() == View.VISIBLE) {
			hidePanel(resolutionLayout, qualityButton);
		}
	}

	/**
	 * In liveOnlyMode maps the port for the current camera and returns the local port; otherwise
	 * returns 0.
	 */
	public int getMappedPort(int port) {
		if (liveOnlyMode) {
			LayoutInfo layoutInfo = getLayoutInfo();
			return deviceManager.startPortMapping(layoutInfo.CameraID, port, false);
		}
		return 0;
	}

	/**
	 * Clears forceDisconnect and posts an IdleTimeoutTask to run after 180000 ms (3 minutes);
	 * startStreaming stops any running one first on a forced retry.
	 */
	public void startIdleTimer() {
		StreamingController.forceDisconnect = false;

		idleTimeoutTask = new IdleTimeoutTask(this);
		uiHandler.postDelayed(idleTimeoutTask, 180000L);
	}

	@Override
	public void onResult(int statusCode, DeviceInfo info, int doIndex, int doValue) {
		int messageId;
		if (statusCode == 403) {
			messageId = R.string.obtain_authorization_before_setting_do;
		} else {
			if (statusCode == 200) {
				return;
			}
			messageId = R.string.DO_is_not_available;
		}
		showMessage(0, messageId, R.string.OK, false, 0);
		doAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResult(int statusCode, GetCGIType type, Object o, String response) {
		if (type != GetCGIType.eDO) {
			return;
		}
		DORequest request = (DORequest) o;
		int messageId;
		if (statusCode == 401) {
			messageId = R.string.obtain_authorization_before_setting_do;
		} else {
			if (statusCode == 200) {
				return;
			}
			messageId = R.string.DO_is_not_available;
		}
		showMessage(0, messageId, R.string.OK, false, 0);
		doAdapter.notifyDataSetChanged();
	}

	public void updatePlaybackTime(long timestamp) {
		// Reports from up to 30 s before the requested start leave the labels alone: with the
		// start at 600000 ms a report at 590000 gives a difference of 10000 and is skipped. Later
		// times, or more than 30 s before, move the labels and both bars.
		long diff = playbackTimeMillis - timestamp;
		if (diff < 0 || diff > 30000) {
			playbackDate = new Date(timestamp);
			SimpleDateFormat formatDate = new SimpleDateFormat("MMM.dd.yyyy", Locale.US);
			formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			dateText.setText(formatDate.format(playbackDate));
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss", Locale.US);
			formatTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			timeText.setText(formatTime.format(playbackDate));

			timelineBar.setTimeInMillis(timestamp);
			playbackRecordBar.setTimeInMillis(timestamp);
		}

		// With a positive minute offset, a report more than 30 s before the requested start sets
		// dstActive, so buildPlaybackTimeQuery stops subtracting the offset.
		if (timezoneOffset > 0 && !dstActive && diff > 30000) {
			dstActive = true;
		}
	}

	@Override
	public void onTimeChanged(long timestamp, float scrollX, boolean finished) {
		if (finished) {
			if (playbackEnabled) {
				playbackRequestCount = 0;

				if (!playbackRecordBar.hasRecordAt(timestamp)) {
					requestPlaybackEvents(timestamp);
				}

				if (dstActive && (timestamp < dstEnd - timezoneOffset * 60000L || timestamp > dstEnd)) {
					dstActive = false;
				}
			}
			startPlaybackStream(true);
		} else {
			playbackDate = new Date(timestamp);
			SimpleDateFormat formatDate = new SimpleDateFormat("MMM.dd.yyyy", Locale.US);
			formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			dateText.setText(formatDate.format(playbackDate));
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss", Locale.US);
			formatTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			timeText.setText(formatTime.format(playbackDate));

			playbackRecordBar.setScrollX(scrollX);
		}

		scrolling = !finished;
	}

	/**
	 * Redraws the title and controls for the layout; a null layout does nothing.
	 */
	public void refreshLayout(LayoutInfo layoutInfo) {
		if (layoutInfo != null) {
			updateTitle(layoutInfo);
			resetPanels();
			updatePtzVisibility();
			setRelayTextVisible(false);
			updateOwnerControls(layoutInfo);
			setMultisensorBarVisible(false);
			((ResolutionAdapter) resolutionListView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onConnectedEvent(Object o) {
		LayoutInfo layoutInfo = null;
		try {
			layoutInfo = (LayoutInfo) o;
		} catch (ClassCastException e) {
		}
		if (layoutInfo != null && layoutInfo.LayoutType == AppConstants.layoutTypeMvaasTunnel) {
			// For tunnel cameras with device info from the native library, a JSON log line records
			// the rolling state, with entry 1 as the camera ID and entry 0 as the rolling type.
			String[] existDeviceInfo = TelveliaJNILib.getExistDeviceInfo(layoutInfo.CameraID);
			if (existDeviceInfo != null) {
				JSONObject object = new JSONObject();
				try {
					object.put("module", "mobile app");
					object.put("level", 1);
					object.put("message", "DeviceRolling");
					object.put("platform", "Android");
					object.put("cameraID", existDeviceInfo[1]);
					object.put("userID", LoginActivity.getLoginUser(this));
					object.put("rollingStatus", "eStatusOK");
					object.put("rollingType", existDeviceInfo[0]);
					TelveliaJNILib.logToServer(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (AppConstants.SUPPORT_BACKGROUND_REMOVER && layoutInfo != null && layoutInfo.SupportCounting) {
			updateCounting(true);
		}
		// Speed is reapplied after each connect, since a reconnect starts the stream again.
		if (playbackMode) {
			streamingController.setSpeed((double) playbackSpeed);
			speedText.setText("x" + playbackSpeed);
		}
		setRelayTextVisible(true);
	}

	@Override
	public void onSpeedChanged(Object o, int mountType) {
		LayoutInfo layoutInfo = getLayoutInfo();
		resetPanels();
		if (mountType < 3) {
			fisheyeMode = mountType;
			renderType = RenderType.FISHEYE;
			streamingController.setRenderType(renderType);
			streamingController.setDewarpType(layoutInfo.FisheyeView, false);
			streamingController.setMountType(fisheyeMode);
			if (layoutInfo.PTZOption != null) {
				streamingController.setFisheyeOption(layoutInfo.PTZOption);
			}
			// Pip shows for any view but 0, except view 1 on mount 0, and only while the mode list
			// is closed.
			if (layoutInfo.FisheyeView != 0 && (mountType != 0 || layoutInfo.FisheyeView != 1)) {
				if (fisheyeSubLayout.getVisibility() != View.VISIBLE) {
					fisheyePipButton.setVisibility(View.VISIBLE);
				}
			} else {
				fisheyePipButton.setVisibility(View.GONE);
			}
			fisheyeButton.setEnabled(true);
			fisheyePipButton.setEnabled(true);
			fisheyeModeButtons[0].setEnabled(true);
			fisheyeModeButtons[1].setEnabled(true);
			fisheyeModeButtons[2].setEnabled(true);
			if (fullscreenMode) {
				fisheyeLayout.setVisibility(View.GONE);
			} else {
				fisheyeLayout.setVisibility(View.VISIBLE);
			}
			if (layoutInfo.FisheyeView == 0) {
				fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1o);
			} else if (layoutInfo.FisheyeView == 1) {
				fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1p);
				fisheyePipButton.setImageResource(R.drawable.btn_fisheye_pip_1p);
			} else {
				fisheyeButton.setBackgroundResource(R.drawable.btn_fisheye_1r);
				fisheyePipButton.setImageResource(R.drawable.btn_fisheye_pip_1r);
			}
			for (int i = 0; i < fisheyeModeButtons.length; i++) {
				if (layoutInfo.FisheyeView == i) {
					fisheyeModeButtons[i].setSelected(true);
				} else {
					fisheyeModeButtons[i].setSelected(false);
				}
			}
		} else {
			renderType = RenderType.YUV;
			streamingController.setRenderType(renderType);
			fisheyeLayout.setVisibility(View.GONE);
			fisheyeVisible = false;
		}
		// Mount type 3 keeps the current pan and zoom; any other value resets them.
		if (mountType != 3) {
			streamingController.resetTranslate();
			streamingController.scaleVideo(1.0f, 1.0f);
		}
		setRelayTextVisible(true);
	}

	@Override
	public void onResolutionChanged(Object o, int width, int height) {
		// Shows the width and height in a message with a CANCEL-labelled button and no timeout.
		showFormattedMessage(0, R.string.CANCEL, false, 0, R.string.display_resolution,
				Integer.valueOf(width), Integer.valueOf(height));
	}

	@Override
	public void onMessageEvent(Object o, int type, String data) {
		// Counting messages go straight to the counter overlay.
		counterController.updateCount(type, data);
	}

	@Override
	public void onTimeUpdate(Object o, long seconds) {
		if (!scrolling) {
			long timestamp = seconds * 1000L;
			if (playbackEnabled && !playbackRecordBar.hasRecordAt(timestamp)) {
				boolean extended = false;
				if (eventBar != null) {
					long gap = timestamp - eventBar.getEndTime();
					if (gap > 0L && gap < 3000L) {
						eventBar.setEndTime(timestamp);
						extended = true;
					}
				}
				if (!extended && playbackRequestCount < 3) {
					requestPlaybackEvents(timestamp);
				}
			}
			updatePlaybackTime(timestamp);
		}
	}

	@Override
	public void onDisconnectedEvent(Object o, DisconnectType type) {
		if (o != null && type != DisconnectType.CODE_NO_SUPPORT) {
			LayoutInfo layoutInfo = (LayoutInfo) o;
			if (deviceInfo.Protocol == 2) {
				rollingCameraIds.add(layoutInfo.CameraID);
			} else if (deviceInfo.Protocol == 1 && layoutInfo.CameraOffline) {
				return;
			}
			uiHandler.postDelayed(new ReconnectRunnable(this, layoutInfo), 3000L);
		}
	}

	/**
	 * Cancels a pending idle timeout both on the handler and in the task, and clears
	 * forceDisconnect like startIdleTimer.
	 */
	public void stopIdleTimer() {
		StreamingController.forceDisconnect = false;
		if (idleTimeoutTask != null) {
			uiHandler.removeCallbacks(idleTimeoutTask);
			idleTimeoutTask.cancel();
			idleTimeoutTask = null;
		}
	}

	public void updateTitle(LayoutInfo layoutInfo) {
		if (layoutInfo != null) {
			// An empty host name shows "Unknown".
			if (layoutInfo.HostName.isEmpty()) {
				titleEdit.setText("Unknown");
			} else {
				titleEdit.setText(layoutInfo.HostName);
			}
		}
	}

	public void onStreamClosed(Object o) {
	}

	@Override
	public void onRetryRequested(Object o) {
	}

	@Override
	public void onNoPermission(Object o) {
	}

	@Override
	public void onAuthorizing(Object o) {
	}

	@Override
	public void onRolling(Object o) {
	}

	@Override
	public void onMountChanged(Object o, int status) {
	}

	@Override
	public void onDoStatus(Object o, int doMask) {
		if (!AppConstants.SUPPORT_DI_DO) {
			return;
		}
		try {
			LayoutInfo layoutInfo = getLayoutInfo();
			for (int i = 0; i < layoutInfo.DoNum; i++) {
				if ((1 << i & doMask) != 0) {
					if (!doStates[i]) {
						lastDoIndex = i;
					}
					doStates[i] = true;
				} else {
					if (doStates[i]) {
						lastDoIndex = i;
					}
					doStates[i] = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With the DO panel open only the changed row is updated; its listener is detached around
		// setChecked, because setChecked would fire the check listener and send the state back to
		// the camera.
		if (doLayout.getVisibility() == View.VISIBLE) {
			View childAt = doListView.getChildAt(lastDoIndex - doListView.getFirstVisiblePosition());
			if (childAt != null) {
				Switch doSwitch = (Switch) childAt.findViewById(R.id.doSwitch);
				doSwitch.setOnCheckedChangeListener(null);
				doSwitch.setChecked(doStates[lastDoIndex]);
				doSwitch.setOnCheckedChangeListener(doCheckListener);
				doSwitch.setEnabled(true);
			}
		} else {
			doAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Entering fullscreen hides the action bar, controllers, panels, the relay label and the
	 * keyboard. Leaving restores them from playbackMode, renderType, PTZ support and talk state.
	 */
	public void toggleFullscreen() {
		fullscreenMode = fullscreenMode ^ true;
		if (fullscreenMode) {
			actionBar.setVisibility(View.INVISIBLE);
			playbackController.setVisibility(View.GONE);
			fisheyeLayout.setVisibility(View.GONE);
			ptzLayout.setVisibility(View.GONE);
			setRelayTextVisible(false);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
			hideAllPanels();
			setPlaybackChromeVisible(false);
			setMultisensorBarVisible(false);
		} else {
			actionBar.setVisibility(View.VISIBLE);
			if (playbackMode) {
				cancelPlaybackView.setVisibility(View.VISIBLE);
				updateCameraView.setVisibility(View.INVISIBLE);
				playbackController.setVisibility(View.VISIBLE);
			} else {
				cancelPlaybackView.setVisibility(View.INVISIBLE);
				if (liveOnlyMode) {
					updateCameraView.setVisibility(View.INVISIBLE);
				} else {
					updateCameraView.setVisibility(View.VISIBLE);
				}
				playbackController.setVisibility(View.GONE);
			}
			if (renderType == RenderType.FISHEYE) {
				fisheyeLayout.setVisibility(View.VISIBLE);
			} else {
				fisheyeLayout.setVisibility(View.GONE);
			}
			updatePtzVisibility();
			setRelayTextVisible(true);
			if (talkActive) {
				talkLayout.setVisibility(View.VISIBLE);
			}
			setPlaybackChromeVisible(true);
			setMultisensorBarVisible(true);
		}
	}

	/**
	 * Writes to the same index and group getLayoutInfo reads, so the next read returns the saved
	 * values.
	 */
	public void saveLayoutInfo(LayoutInfo layoutInfo) {
		CameraListManager.setLayoutInfo(this, layoutIndex, layoutInfo, groupName);
	}

	@Override
	public void onSnapshotSaved(Object o) {
		Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(1000L);
		animation.setAnimationListener(new SuccessIconAnimationListener(this));
		ImageView successIcon = (ImageView) findViewById(R.id.iconSuccess);
		successIcon.setVisibility(View.VISIBLE);
		successIcon.setAnimation(animation);
	}

	@Override
	public void onSnapshotUnavailable(Object o) {
		showMessage(0, R.string.snapshot_is_not_available, R.string.OK, false, 0);
	}

	/**
	 * Saves the stream's last frame to the gallery and reports the result as a SnapshotListener.
	 */
	void takeSnapshot() {
		LayoutInfo layoutInfo = getLayoutInfo();
		Bitmap bitmap = streamingController.getCurrentBitmap();
		if (bitmap == null) {
			onSnapshotUnavailable(layoutInfo);
			return;
		}
		// Titles are the host name plus the current milliseconds, or "snapshot" plus milliseconds
		// when no layout exists; insertImage returns null on failure.
		String title = (layoutInfo != null ? layoutInfo.HostName : "snapshot") + "_" + System.currentTimeMillis();
		if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, null) != null) {
			onSnapshotSaved(layoutInfo);
		} else {
			onSnapshotSaveFailed(layoutInfo);
		}
	}

	/**
	 * The connection type ("RELAY" and others) of the camera's account session, or null.
	 */
	private String connectionType(LayoutInfo layoutInfo) {
		MvaasSession session = deviceManager.getP2p().getConnectionInfo(layoutInfo.CameraID, sessionId);
		return session != null ? session.type : null;
	}

	/**
	 * True for dewarp types 0 to 2; -1 and 3 or more mean no fisheye view.
	 */
	boolean hasFisheyeView() {
		int viewId = streamingController.getDewarpType();
		return viewId != -1 && viewId < 3;
	}

	/**
	 * Read from CameraListManager on every call rather than cached, so it can return null and each
	 * caller sees the latest saved values.
	 */
	public LayoutInfo getLayoutInfo() {
		return CameraListManager.getLayoutInfo(this, layoutIndex, groupName);
	}

	@Override
	public void onSnapshotSaveFailed(Object o) {
		showMessage(0, R.string.unable_to_save_snapshot, R.string.OK, false, 0);
	}

	public LayoutInfoList getLayoutInfoList() {
		return CameraListManager.getLayoutList(this, groupName);
	}

	/**
	 * Answers with CameraListManager.hasSingleEntry for the group.
	 */
	public boolean hasPlaybackSupport() {
		return CameraListManager.hasSingleEntry(this, groupName);
	}

	@Override
	public void onTalkConnecting() {
	}

	@Override
	public void onTalkRinging() {
	}

	@Override
	public void onTalkRejected() {
	}

	@Override
	public void onTalkConnected() {
		talkIcon.setImageResource(R.drawable.icon_2wayaudio_ready);
		talkProgressBar.setVisibility(View.GONE);
		((AnimationDrawable) talkAudio.getDrawable()).start();
		talkAudio.setVisibility(View.VISIBLE);
		streamingController.setVoiceCall(true);
	}

	@Override
	public void onTalkDisconnected() {
		talkIcon.setImageResource(R.drawable.icon_2wayaudio_disconnected);
		talkProgressBar.setVisibility(View.GONE);
		AnimationDrawable audioAnimation = (AnimationDrawable) talkAudio.getDrawable();
		audioAnimation.stop();
		audioAnimation.selectDrawable(0);
		talkAudio.setVisibility(View.GONE);
		streamingController.setVoiceCall(false);
		talkLayout.postDelayed(new TalkHideRunnable(this), 1000L);
	}

	@Override
	public void onTalkClosed() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the activity started with request code 1001 returns, the layout is reloaded and the
		// live stream restarted so changed settings take effect.
		if (requestCode == 1001) {
			LayoutInfo layoutInfo = getLayoutInfo();
			refreshLayout(layoutInfo);
			stopStreaming();
			if (startStreaming(layoutInfo, null, true)) {
				applyStreamOptions(layoutInfo);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		if (lastOrientation != configuration.orientation) {
			lastOrientation = configuration.orientation;
			applyOrientation(configuration);
			if (AppConstants.SUPPORT_BACKGROUND_REMOVER) {
				LayoutInfo layoutInfo = getLayoutInfo();
				if (layoutInfo != null && layoutInfo.SupportCounting) {
					uiHandler.postDelayed(new CountingRefreshRunnable(this), 300L);
				}
			}
		}
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.signel_view);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		// The account launch mode turns on liveOnlyMode and takes the session ID used by every
		// server call.
		if (getSharedPreferences(AppConstants.nameKey, 0).getInt("launch_mode", AppConstants.LAUNCH_MODE_DEFAULT) == AppConstants.LAUNCH_MODE_ACCOUNT) {
			liveOnlyMode = true;
			sessionId = AppUtils.getSessionId(this);
		} else {
			liveOnlyMode = false;
		}
		deviceManager = MvaasManager.getInstance(this);
		touchListener = new StreamTouchListener(this, this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("LayoutIndex")) {
				layoutIndex = extras.getInt("LayoutIndex");
			}
			if (extras.containsKey("GroupName")) {
				groupName = extras.getString("GroupName");
			}
			if (extras.containsKey("DeviceInfo")) {
				deviceInfo = (DeviceInfo) extras.getSerializable("DeviceInfo");
			}
			if (extras.containsKey("isEventPlayback")) {
				eventPlayback = extras.getBoolean("isEventPlayback");
			}
			if (extras.containsKey("playbackTime")) {
				playbackTimeExtra = extras.getString("playbackTime");
			}
			if (extras.containsKey("isEventSIP")) {
				eventSipPending = extras.getBoolean("isEventSIP");
			}
			if (extras.containsKey("isEventNotify")) {
				eventNotify = extras.getBoolean("isEventNotify");
			}
			if (extras.containsKey("update")) {
				updateFlag = extras.getBoolean("update");
			}
		}
		// initViews must come first, since applyOrientation uses the bound views and the created
		// controller.
		initViews();
		applyOrientation(getResources().getConfiguration());
		// An event notification opens in playback: the playbackTime extra is read as GMT
		// yyyyMMdd_HHmmss and playbackMode set, so onResume starts playback there; the +1 forces
		// the labels to update.
		if (eventPlayback) {
			SimpleDateFormat formatRawTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
			formatRawTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				playbackDate = formatRawTime.parse(playbackTimeExtra);
				playbackTimeMillis = playbackDate.getTime();
				playbackMode = true;
				updatePlaybackTime(playbackTimeMillis + 1L);
			} catch (ParseException e) {
				Log.e("robin", e.toString());
			}
		}
		// In liveOnlyMode a non-owner cannot load records, so later requests use SearchTask.
		if (liveOnlyMode) {
			LayoutInfo layoutInfo = getLayoutInfo();
			if (layoutInfo != null && !layoutInfo.OwnerID.equals(LoginActivity.getLoginUser(this))) {
				playbackCanLoad = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (playbackLayout.getVisibility() == View.VISIBLE) {
				// In playback the playback panel closes without bringing back the live chrome.
				hidePanel(playbackLayout, playbackButton);
				if (playbackMode) {
					return true;
				}
			} else if (presetLayout.getVisibility() == View.VISIBLE) {
				hidePanel(presetLayout, presetButton);
			} else if (resolutionLayout.getVisibility() == View.VISIBLE) {
				hidePanel(resolutionLayout, qualityButton);
			} else if (doLayout.getVisibility() == View.VISIBLE) {
				hidePanel(doLayout, doButton);
			} else if (trackLayout.getVisibility() == View.VISIBLE) {
				hidePanel(trackLayout, trackButton, false);
				return true;
			} else if (hsvLayout.getVisibility() == View.VISIBLE) {
				hsvLayout.setVisibility(View.GONE);
				setPlaybackChromeVisible(true);
				return true;
			} else {
				Intent intent = new Intent();
				intent.putExtra("eventNotify", eventNotify);
				intent.putExtra("update", updateFlag);
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
			setPlaybackChromeVisible(true);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LayoutInfoList list = getLayoutInfoList();
		if (positionOffset == 0.0F && (position == 0 || position == 2)) {
			viewPager.setCurrentItem(1, false);
			LayoutInfo layoutInfo;
			if (position == 2) {
				do {
					layoutIndex++;
					if (layoutIndex == list.getList().size()) {
						layoutIndex = 0;
					}
					layoutInfo = (LayoutInfo) list.getList().get(layoutIndex);
				} while (layoutInfo == null);
			} else if (position == 0) {
				do {
					layoutIndex--;
					if (layoutIndex == -1) {
						layoutIndex = list.getList().size() - 1;
					}
					layoutInfo = (LayoutInfo) list.getList().get(layoutIndex);
				} while (layoutInfo == null);
			} else {
				layoutInfo = null;
			}
			hideAllPanels();
			// The new camera starts with an unknown time zone, record loading allowed, and for
			// protocol 2 an empty rolling set, before the live stream restarts.
			timezoneId = null;
			playbackCanLoad = true;
			if (liveOnlyMode) {
				if (layoutInfo != null && !layoutInfo.OwnerID.equals(LoginActivity.getLoginUser(this))) {
					playbackCanLoad = false;
				}
				if (deviceInfo.Protocol == 2) {
					rollingCameraIds.clear();
				}
			}
			refreshLayout(layoutInfo);
			updateButtonStates();
			if (AppConstants.SUPPORT_BACKGROUND_REMOVER) {
				counterController.setCountingSupported(layoutInfo.SupportCounting);
				doListAdapter.setLayoutInfo(layoutInfo);
			}
			stopStreaming();
			if (startStreaming(layoutInfo, null, true)) {
				applyStreamOptions(layoutInfo);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPause() {
		LayoutInfo layoutInfo = getLayoutInfo();
		if (liveOnlyMode) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
		}

		if (pendingPermission.isEmpty() && layoutInfo != null && !layoutInfo.RtspName[0].equalsIgnoreCase("")) {
			stopStreaming();
		}

		paused = true;
		super.onPause();

		timelineBar.clearListener();

		if (playbackTask != null) {
			playbackTask.cancelSearch();
			playbackTask = null;
		}

		loadingBar.setVisibility(View.GONE);

		if (liveOnlyMode) {
			stopIdleTimer();

			if (deviceInfo.Protocol == 2) {
				rollingCameraIds.clear();
			}
			deviceManager.getListener().setDebugMode(false);
		}
	}

	/**
	 * Acts only on a grant of the permission recorded in pendingPermission, then clears it; a
	 * refusal also clears it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (permissions.length > 0 && "android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[0])
				&& grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// A snapshot grant is acted on only if this screen asked for it; otherwise the method
			// returns with pendingPermission still set.
			if (!pendingPermission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
				return;
			}
			takeSnapshot();
		} else {
			// Any refusal, or a result not matching the recorded audio request, just clears
			// pendingPermission.
			if (permissions.length <= 0 || !"android.permission.RECORD_AUDIO".equals(permissions[0])
					|| grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
					|| !pendingPermission.equals("android.permission.RECORD_AUDIO")) {
				pendingPermission = "";
				return;
			}
			toggleTalk();
		}
		pendingPermission = "";
	}

	@Override
	public void onResume() {
		super.onResume();

		LayoutInfo layoutInfo = getLayoutInfo();
		if (liveOnlyMode) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("session.update.notification");
			LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, intentFilter);

			deviceManager.getListener().setDebugMode(true);
		}

		if (layoutInfo != null) {
			if (playbackMode) {
				playbackSpeed = 1;
				speedText.setText("x1");
				startPlaybackStream(true);
			} else if (!layoutInfo.RtspName[0].equalsIgnoreCase("") && startStreaming(layoutInfo, null, true)) {
				applyStreamOptions(layoutInfo);
			}
		}

		updateTitle(layoutInfo);
		paused = false;
		timelineBar.setListener(this);
		cancelPlaybackView.setVisibility(playbackMode ? View.VISIBLE : View.INVISIBLE);
	}
}
