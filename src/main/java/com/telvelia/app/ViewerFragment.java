package com.telvelia.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.telvelia.camkeeper.StreamingController;
import com.telvelia.camkeeper.StreamingController.DisconnectType;
import com.telvelia.camkeeper.StreamingController.StreamType;
import com.telvelia.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.mvaas.app.CameraConnection;
import telvelia.mvaas.app.MvaasManager;

/**
 * Viewer that NotificationActionHandler lays over the notification list: the live video of one
 * entry of a layout list, or its recording from the event's time. The caller fills cameraKey
 * (the layout list's key), deviceInfo, layoutIndex, isPlayback and eventTime before it is shown.
 */
public class ViewerFragment extends Fragment {
    public String cameraKey;
    public DeviceInfo deviceInfo;
    public int layoutIndex;
    public boolean isPlayback;
    // device local time of the event, yyyyMMdd_HHmmss
    public String eventTime;

    private boolean autoStart;
    private Handler handler;
    private StreamingController streamingController;
    private PlaybackController playbackController;

    public static ViewerFragment newInstance(boolean autoStart, Handler handler) {
        ViewerFragment fragment = new ViewerFragment();
        fragment.autoStart = autoStart;
        fragment.handler = handler;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(0xFF000000);
        // consumes touches so the list underneath gets none
        root.setClickable(true);
        streamingController = new StreamingController(getActivity(), true, AppConstants.fishEyeMode);
        root.addView(streamingController, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (autoStart) start();
    }

    @Override
    public void onDestroyView() {
        if (streamingController != null) streamingController.disconnect();
        super.onDestroyView();
    }

    private LayoutInfo getLayoutInfo() {
        ArrayList<LayoutInfo> list = CameraListManager.loadLayoutList(getActivity(), cameraKey).getList();
        return layoutIndex >= 0 && layoutIndex < list.size() ? list.get(layoutIndex) : null;
    }

    /**
     * Connects the stream: the recording from eventTime when isPlayback, the live video otherwise.
     */
    public void start() {
        Context context = getActivity();
        LayoutInfo info = getLayoutInfo();
        if (info == null) {
            streamingController.showDisconnected(DisconnectType.UNAVAILABLE);
            return;
        }
        streamingController.setCameraID(info.CameraID);

        if (isPlayback) {
            playbackController = new PlaybackController(context, streamingController);
            if (eventTime != null) {
                // The event time is the device's local time; formatted back in GMT, as the
                // playback URL does, it gives the same digits.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    playbackController.setCurrentTime(format.parse(eventTime).getTime());
                } catch (ParseException e) {
                    // unparsable time: play from now
                }
            }
            if (!playbackController.play(info, false)) return;
        } else if (info.LayoutType == AppConstants.layoutTypeCamera) {
            streamingController.setCamera(info.CameraIP, info.CameraUserName, info.CameraUserPassword,
                    info.CameraPort, info.CameraRTSPPort, info.RtspName[info.UserSetStream], -1);
            streamingController.setProfileIndex(info.UserSetStream);
            streamingController.setVideoChannel(info.UserSetChannel);
            streamingController.setStreamType(StreamType.LIVE);
        } else if (info.LayoutType == AppConstants.kindServer) {
            // Stream names on the server are numbered from 1.
            streamingController.setServer(info.ServerIP, info.ServerUserName, info.ServerUserPassword,
                    info.ServerPort, info.RtspName[0] + (info.UserSetStream + 1), info.bADAuth);
            streamingController.setStreamType(StreamType.LIVE);
        } else {
            MvaasManager manager = MvaasManager.getInstance(context);
            if (info.LayoutType == AppConstants.layoutTypeMvaasTunnel) {
                String url = manager.buildStreamUrl(info, info.UserSetStream, "", AppUtils.getSessionId(context));
                if (url == null) {
                    streamingController.showDisconnected(DisconnectType.UNAVAILABLE);
                    return;
                }
                streamingController.setMvaasCamera(info.CameraID, info.CameraUserName, info.CameraUserPassword, url);
            } else {
                CameraConnection connection = manager.getP2p();
                int rtspPort = connection.isReachable(info.CameraID) && info.RtspName != null
                        ? connection.startPortMapping(info.CameraID, info.CameraRTSPPort, true) : 0;
                if (rtspPort <= 0) {
                    connection.connectDevice(info.CameraID);
                    streamingController.showDisconnected(DisconnectType.UNAVAILABLE);
                    return;
                }
                streamingController.setMvaasCameraV2(info.CameraID, info.CameraUserName, info.CameraUserPassword,
                        rtspPort, info.RtspName[info.UserSetStream]);
            }
            streamingController.setStreamType(StreamType.LIVE);
        }

        streamingController.showConnecting();
        streamingController.connect();
        streamingController.resume();
    }

    /**
     * Portal results posted to the notification screen. The viewer shows a stream only; none of
     * them changes it.
     */
    public void handleMessage(Message message) {
    }

    /**
     * Back closes the viewer and shows the list again. Returns false once the viewer is gone.
     */
    public boolean handleBackPressed() {
        if (!isAdded()) return false;
        if (streamingController != null) streamingController.disconnect();
        getParentFragmentManager().popBackStack();
        return true;
    }
}
