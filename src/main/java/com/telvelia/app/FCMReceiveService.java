/*
 * Turns Firebase data messages into a single tap-to-open event notification and an app icon badge
 * count. onMessageReceived reads badge and title from the data map and parses the JSON "content"
 * field down to state.reported. It then passes those fields to showNotification. showNotification
 * packs them into a NotificationResponse.Item extra on an intent for LoginActivity and wraps that
 * in a PendingIntent. It posts the notification under the fixed AppConfig.eventNotificationId, so
 * each new event replaces the previous one, and notification payloads are only logged.
 */
package com.telvelia.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telvelia.util.AppUtils;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import telvelia.ezconnect.app.R;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.retrofit.response.NotificationResponse;

public class FCMReceiveService extends FirebaseMessagingService {
    private NotificationManager notificationManager;
    /**
     * Request code for the launch PendingIntent; reusing it with FLAG_CANCEL_CURRENT keeps only
     * the newest event's intent live.
     */
    static public int launchRequestCode = 10001;
    String logTag = "===FCM Message===";

    /**
     * The data map needs a "content" string holding JSON with state.reported, and reported must
     * have forwardEventMsg, msgType and deviceId. A missing required key or malformed JSON throws
     * JSONException, which is caught and printed, so no notification is shown.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "From: " + remoteMessage.getFrom());

        String title = "";
        String badge = "0";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(logTag, "Message data payload: " + remoteMessage.getData());

            Map<String, String> params = remoteMessage.getData();
            JSONObject object = null;
            try {
                if(params != null && !params.isEmpty()) {
                    // badge and title come back null when their keys are absent; showNotification
                    // turns them into "0" and "".
                    badge = params.get("badge");
                    title = params.get("title");
                    String body = params.get("body");
                    object = new JSONObject(params.get("content"));
                    JSONObject eventMessage = object.getJSONObject("state").getJSONObject("reported");
                    // Optional reported fields fall back to "0" for cameraIndex and to "" for
                    // localTime, notifID and eventType.
                    showNotification(eventMessage.getString("forwardEventMsg"),
                            eventMessage.getString("msgType")
                            , eventMessage.getString("deviceId")
                            , (eventMessage.has("cameraIndex"))?eventMessage.getString("cameraIndex"):"0"
                            , (eventMessage.has("localTime"))?eventMessage.getString("localTime"):""
                            , (eventMessage.has("notifID"))?eventMessage.getString("notifID"):""
                            , (eventMessage.has("eventType"))?eventMessage.getString("eventType"):""
                            , title
                            , badge);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(logTag, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            Log.d(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void showNotification(String messageBody, String msgType, final String deviceId, final String cameraIndex
            , String localTime, String notifId, String eventType, String title, String badge) {

        if (title == null)
            title = "";

        if (badge == null)
            badge = "0";

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String channelId = AppConfig.telveliaChannelId;
        PendingIntent pendingIntent;

        Intent cancelReceiver = new Intent(TelveliaApplication.getAppContext(), CancelNotificationReceiver.class);
        cancelReceiver.putExtra("cancel_notify_id", AppConfig.eventNotificationId);
        PendingIntent.getBroadcast(TelveliaApplication.getAppContext(), 0, cancelReceiver, PendingIntent.FLAG_ONE_SHOT);

        // setPackage here and setClass below point the intent at LoginActivity inside this app.
        Intent intent = new Intent("telvelia.ezconnect.app.NOTIFY_LAUNCHER");
        intent.setPackage("telvelia.ezconnect.app");
        final NotificationResponse.Item eventData = new NotificationResponse.Item();
        eventData.notifId = notifId;
        eventData.deviceId = deviceId;
        eventData.cameraIndex = Integer.valueOf(cameraIndex);
        eventData.eventTime = localTime;
        eventData.eventType = eventType;

        // Maps msgType to an action: "2" gives playback, "3" gives live, any other number gives
        // info.
        if (Integer.valueOf(msgType) == 2)   eventData.action = "playback";
        else if (Integer.valueOf(msgType) == 3)  eventData.action = "live";
        else eventData.action = "info";

        // When AppUtils.endsWithN accepts deviceId, origin is nvr, or nvrcam if cameraIndex is 0
        // or more; otherwise origin is cam. Because cameraIndex defaults to "0", an accepted
        // deviceId without a cameraIndex gets nvrcam.
        if (AppUtils.endsWithN(deviceId)) {
            eventData.origin = "nvr";
            if (Integer.valueOf(cameraIndex) >= 0)
                eventData.origin = "nvrcam";
        } else
            eventData.origin = "cam";

        intent.putExtra("eventData", eventData);
        intent.setClass(TelveliaApplication.getAppContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code, so an
        // older notification cannot deliver stale eventData.
        pendingIntent = PendingIntent.getActivity(TelveliaApplication.getAppContext(),
                launchRequestCode /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(getString(R.string.app_name));
        bigStyle.bigText(messageBody);

        // A badge that is not a number leaves the notification count at 0; for example "7" gives
        // 7, but "abc" gives 0.
        int badgeCount = 0;
        try {
            badgeCount = Integer.parseInt(badge);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The title falls back to the app name when empty, and the app name also heads the
        // expanded big-text view.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.logo_status_ez)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_launcher_ez))
                        .setContentTitle((title.isEmpty() ? getString(R.string.app_name) : title))
                        .setContentText(messageBody)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(bigStyle)
                        .setNumber(badgeCount);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a notification is shown only through a channel; the channel id
            // also serves as its visible name.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(AppConfig.eventNotificationId, notificationBuilder.build());

        try {
            // The launcher badge is set apart from the notification number; a non-numeric badge
            // throws before the call and is caught here.
            ShortcutBadger.applyCount(getApplicationContext(), Integer.valueOf(badge));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
