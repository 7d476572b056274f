/*
 * Static helpers for a camera and server viewer app, covering PTZ and zoom capability checks on
 * LayoutInfo records, validation of addresses, emails and passwords, AES encryption of stored
 * values, device path building from DeviceInfo UIDs, and display and dialog helpers. The PTZ
 * checks read the PTZ bitmask differently per layout type and combine in supportsPtz and
 * supportsZoom. encryptWithStoredKey and decryptWithStoredKey share a key and vector kept in
 * preferences under AppConstants.encryptKey; whichever runs first creates them. encryptBytes and
 * decryptBytes, and their Default variants, share DeviceSetup's key and store a 12-byte IV ahead
 * of the ciphertext. HostIconTask resolves a host name off the main thread and then calls back
 * into setServerIcon or getServerIconRes with the resolved address.
 */
package com.telvelia.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.telvelia.app.LayoutInfo;
import com.telvelia.app.LayoutInfoList;
import com.telvelia.app.TelveliaApplication;
import com.telvelia.app.AppConstants;
import com.telvelia.camkeeper.TelveliaJNILib;
import com.telvelia.util.prefs.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.CgiRequestTask;
import telvelia.ivewer.app.CameraListManager;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.ivewer.app.DeviceInfoList;
import telvelia.ivewer.app.HttpRequestTask;
import telvelia.mvaas.app.LoginActivity;
import telvelia.mvaas.app.MvaasManager;

/**
 * Holds only static methods and the static nested HostIconTask, so no instance state is shared
 * between calls.
 */
public class AppUtils {
    /**
     * Opens the store details page for packageName through an ACTION_VIEW intent; when no
     * installed app can handle it, the exception is only printed and the call returns normally.
     */
    public static void openPlayStore(Context context, String packageName){
        try {
            context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Below Android O the launcher badge is set through ShortcutBadger, where a count of 0 removes
     * it. From O on, the badge comes from a notification: 0 cancels both the event and the badge
     * notification, and any other count posts a minimum-importance notification carrying
     * setNumber(count).
     */
    public static void setBadgeCount(Context context, int count) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (count == 0) {
                me.leolin.shortcutbadger.ShortcutBadger.removeCount(context);
            } else {
                me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
            }
        } else {
            final int notId = AppConstants.eventNotificationId;
            final int notId2 = AppConstants.badgeNotificationId;
            final NotificationManager nm = (NotificationManager) context
                  .getSystemService(Context.NOTIFICATION_SERVICE);
            if (count == 0) {
                // Both IDs are cancelled because either notification can still be showing when the
                // count drops to zero.
                nm.cancel(notId);
                nm.cancel(notId2);
            } else {
                final Intent notificationIntent = new Intent();
                final PendingIntent intent = PendingIntent.getBroadcast(context,
                      0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                NotificationManager notificationManager = (NotificationManager) context
                      .getSystemService(Context.NOTIFICATION_SERVICE);

                Notification mNotification = new NotificationCompat.Builder(context, AppConstants.badgeChannelId)
                      .setSmallIcon(R.drawable.logo_status_ez)
                      .setContentTitle(context.getString(R.string.app_name))
                      .setContentText("")
                      .setAutoCancel(true)
                      .setNumber(count)
                      .build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel must exist before notify on O and later, or the notification is
                    // not shown; creating it again with the same ID on each update does not add a
                    // second channel.
                    NotificationChannel channel = new NotificationChannel(AppConstants.badgeChannelId,
                          AppConstants.badgeChannelId, NotificationManager.IMPORTANCE_MIN);
                    notificationManager.createNotificationChannel(channel);
                }
                // Posting under the same badge ID replaces the previous badge notification, so the
                // number is updated rather than stacked.
                notificationManager.notify(notId2, mNotification);
            }
        }
    }

    /**
     * Sends body as an asynchronous POST through AQuery; the String response goes to the method
     * named handle on weak, which AQuery holds only weakly. ttl is passed to setTimeout, in
     * milliseconds. Any exception is printed and the caller gets no result or error callback.
     */
    public static void postAjax(final String url, final String body, final int ttl, Object weak, final String handle)
    {
        final AQuery aq = new AQuery( TelveliaApplication.getAppContext());
        try
        {
            AjaxCallback<String> cb = new AjaxCallback<String>();
            // setSSF is static on AjaxCallback, so this socket factory applies to every later
            // AQuery request in the process, not just this one.
            AjaxCallback.setSSF(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());
            cb.header("Connection"," keep-alive");
            // url(), type() and weakHandler() return the same callback object, so the reassignment
            // only keeps the chained reference.
            cb = cb.url(url).type(String.class).weakHandler(weak, handle);
            cb.setTimeout(ttl);
            StringEntity entity = new StringEntity(body );
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "text/html"));
            Map map = new HashMap<>();
            // Under the "%entity" key AQuery sends this entity as the raw request body instead of
            // encoding the map as form fields.
            map.put("%entity", entity);
            aq.ajax(url, map, String.class, cb);
        }
        catch ( UnsupportedEncodingException e ) { e.printStackTrace(); }
        catch ( Exception e ) { e.printStackTrace(); }
    }

    /**
     * The first call stores true so the key exists from then on; after that the stored value is
     * returned, with true as the fallback default. logRemote uses this as its on/off switch.
     */
    public static boolean isDataCollectionEnabled(Context context){
        if(!PreferenceHelper.hasKey(context, AppConstants.nameKey,"DATA_COLLECTION")){
            PreferenceHelper.putBoolean(context, AppConstants.nameKey,"DATA_COLLECTION", true);
        }
        return PreferenceHelper.getBoolean(context, AppConstants.nameKey,"DATA_COLLECTION", true);
    }

    /**
     * Same pattern as isDataCollectionEnabled: a missing key is first written as true, then the
     * stored value is returned.
     */
    public static boolean isDiagnosticAnalysisEnabled(Context context){
        if(!PreferenceHelper.hasKey(context, AppConstants.nameKey,"DIAGNOSTIC_ANALYSIS")){
            PreferenceHelper.putBoolean(context, AppConstants.nameKey,"DIAGNOSTIC_ANALYSIS", true);
        }
        return PreferenceHelper.getBoolean(context, AppConstants.nameKey,"DIAGNOSTIC_ANALYSIS", true);
    }

    /**
     * For camera and local layouts a nonzero ISPTZ means capable; for server and tunnel layouts
     * bit 0x8000 of PTZ decides; every other layout type returns false.
     */
    private static boolean isPtzCapable(LayoutInfo l) {
        boolean result = true;
        if ((l.LayoutType == AppConstants.layoutTypeCamera) || (l.LayoutType == AppConstants.layoutTypeMvaasLocal)) {
            if (l.ISPTZ == 0) {
                result = false;
            }
        } else if ((l.LayoutType == AppConstants.layoutTypeServer) ||
              (l.LayoutType == AppConstants.layoutTypeMvaasTunnel)) {
            if (!hasFlagValue(l, 0x8000)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns true when every character is an ASCII digit or '.', so an empty string and "..."
     * both count as true. A null string throws. isValidUrl uses this to decide whether to add a
     * scheme.
     */
    public static boolean isDigitsOrDots(String str){
        boolean result = true;
        for(int i=0;i<str.length();i++){
            if(!String.valueOf(str.charAt(i)).matches("[0-9.]")){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Only dotted IPv4 strings are tested; host names return false without any DNS lookup. Because
     * the string is a literal address, getByName parses it without resolving, and site-local
     * (10/8, 172.16/12, 192.168/16), link-local (169.254/16) and loopback (127/8) addresses count
     * as LAN.
     */
    public static boolean isLanAddress(String host){
        if (isIpv4Address(host)) {
            try {
                InetAddress local = InetAddress.getByName(host);
                if (local.isSiteLocalAddress() || local.isLinkLocalAddress() || local.isLoopbackAddress()) {
                    return true;
                }
            } catch (UnknownHostException e) {
            }
        }
        return false;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Accepts a password of at least 8 characters with at least one digit and at least one ASCII
     * letter; symbols are not required. "abcdefg1" passes, "12345678" fails for lack of a letter,
     * and "abc1" fails on length. A null password throws.
     */
    public static boolean isValidPassword(String password){
        boolean containsDigit = false;
        boolean containsSymbolOrLetter = false;
        boolean result = false;

        containsDigit = password.matches(".*\\d+.*");

        for(int i=0; i < password.length(); i++){
            // Each character is matched alone against [a-zA-Z], so accented or non-Latin letters
            // do not count as letters here.
            if(password.substring(i,i+1).matches("[a-zA-Z]+")){
                containsSymbolOrLetter = true;
                break;
            }
        }

        if(password.length() >= 8 && containsDigit && containsSymbolOrLetter){
            result = true;
        }

        return result;
    }

    /**
     * Returns true when the last character is 'n' or 'N'; an empty string returns false before
     * substring is reached.
     */
    public static boolean endsWithN(String s){
        if(s.isEmpty()){
            return false;
        }
        String lastStr = s.substring(s.length()-1,s.length());
        if(lastStr.equalsIgnoreCase("N")){
            return true;
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        // Only the presence of an active NetworkInfo is checked; its connection state is never
        // read.
        NetworkInfo activeNetwork = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Matches the whole string against one or more ASCII digits, so "" and "12a" are false and
     * "007" is true. The pattern is compiled again on each call.
     */
    public static boolean isDigitsOnly(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * True only when both supportsPtz and supportsZoom hold for the layout.
     */
    public static boolean supportsPtzAndZoom(LayoutInfo l) {
        boolean result = false;
        if (supportsPtz(l) && supportsZoom(l)) {
            result = true;
        }
        return result;
    }

    /**
     * Takes the resolution string of the user-selected stream, such as "3840x1080", and divides
     * width by height: 3840/1080 is about 3.56, so it counts as panoramic, while "1920x1080" gives
     * 1.78 and does not. A malformed string, a null array or an index out of range is caught and
     * leaves the ratio at 0, giving false.
     */
    public static boolean isPanoramic(LayoutInfo l) {
        float ratio = 0f;
        try {
            String res = l.Resolutin[l.UserSetStream];
            String[] resolution = res.split("x");
            if (resolution != null && resolution.length == 2 && isDigitsOnly(resolution[0]) && isDigitsOnly(
                  resolution[1])) {
                ratio = Float.valueOf(resolution[0]) / Float.valueOf(resolution[1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return ratio >= 2.0f;
    }

    /**
     * Matches case-insensitively when the model contains VAST, ST7501 or VMS, or begins with ND,
     * NR, NV or RX. The contains tests run first and short-circuit the prefix tests. Null or empty
     * models return false.
     */
    public static boolean isVastModel(String model) {
        boolean result = false;
        if(model != null && !model.isEmpty()) {
            String modelName = model.toUpperCase();
            if(modelName.contains("VAST") || modelName.contains("ST7501") || modelName.contains("VMS") ||
               modelName.substring(0, 2).equals("ND") || modelName.substring(0, 2).equals("NR") || modelName.substring(0, 2).equals("NV")
               || modelName.substring(0, 2).equals("RX")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * True when bit 0x80 of PTZ is clear, for camera and local layouts as well as server and
     * tunnel layouts; the shift in the first branch does not change whether the result is zero.
     * Any other layout type returns false.
     */
    private static boolean lacksFlag0x80(LayoutInfo l) {
        boolean result = true;
        if ((l.LayoutType == AppConstants.layoutTypeCamera) || (l.LayoutType == AppConstants.layoutTypeMvaasLocal)) {
            if (((l.PTZ & 0x80) >> 7) != 0) {
                result = false;
            }
        } else if ((l.LayoutType == AppConstants.layoutTypeServer) ||
              (l.LayoutType == AppConstants.layoutTypeMvaasTunnel)) {
            if ((l.PTZ & 0x80) != 0) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * True when bit 0x80 is clear and bit 0x4 is set, or when isPtzCapable holds. A camera layout
     * with PTZ 0x04 and ISPTZ 0 is true through the bits; with PTZ 0x84 and ISPTZ 0 it is false,
     * since 0x80 is set and isPtzCapable fails.
     */
    public static boolean supportsPtz(LayoutInfo l) {
        boolean result = false;
        boolean rel1 = false;
        boolean rel2 = false;

        if (lacksFlag0x80(l)) {
            rel1 = true;
        }

        if (hasPtzBit2(l)) {
            rel2 = true;
        }

        if( (rel1 && rel2) || isPtzCapable(l)){
            result = true;
        }

        return result;
    }

    /**
     * Same rule as supportsPtz but with bit 0x10, and the SupportZoom field alone is also enough.
     * A server layout with PTZ 0x10 is true even though bit 0x8000 is clear.
     */
    public static boolean supportsZoom(LayoutInfo l) {
        boolean result = false;
        boolean rel1 = false;
        boolean rel2 = false;

        if (lacksFlag0x80(l)) {
            rel1 = true;
        }

        if (hasPtzBit4(l)) {
            rel2 = true;
        }

        if( (rel1 && rel2) || isPtzCapable(l) || l.SupportZoom ){
            result = true;
        }

        return result;
    }

    /**
     * Tests bit 0x4 of PTZ for the four known layout types; any other type returns false.
     */
    private static boolean hasPtzBit2(LayoutInfo l) {
        boolean result = true;
        if ((l.LayoutType == AppConstants.layoutTypeCamera) || (l.LayoutType == AppConstants.layoutTypeMvaasLocal)) {
            if (((l.PTZ & 0x4) >> 2) == 0) {
                result = false;
            }
        } else if ((l.LayoutType == AppConstants.layoutTypeServer) ||
              (l.LayoutType == AppConstants.layoutTypeMvaasTunnel)) {
            if ((l.PTZ & 0x4) == 0) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Tests bit 0x10 of PTZ for the four known layout types; any other type returns false.
     */
    private static boolean hasPtzBit4(LayoutInfo l) {
        boolean result = true;
        if ((l.LayoutType == AppConstants.layoutTypeCamera) || (l.LayoutType == AppConstants.layoutTypeMvaasLocal)) {
            if (((l.PTZ & 0x10) >> 4) == 0) {
                result = false;
            }
        } else if ((l.LayoutType == AppConstants.layoutTypeServer) ||
              (l.LayoutType == AppConstants.layoutTypeMvaasTunnel)) {
            if ((l.PTZ & 0x10) == 0) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * True when PTZ shares any bit with flagVal, so a mask with several bits passes when just one
     * of them is set. It ignores the layout type.
     */
    private static boolean hasFlagValue(LayoutInfo l, int flagVal) {
        boolean result = false;
        if ((l.PTZ & flagVal) != 0) {
            result = true;
        }
        return result;
    }

    public static boolean isLargeScreen(Context context) {
        // The screen size classes are ordered small < normal < large < xlarge, so the >= test
        // accepts both large and xlarge screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns true for an xlarge screen at mdpi, hdpi or xhdpi, or for a large screen at hdpi or
     * tvdpi; every other combination stays false. For example, a large screen at xhdpi returns
     * false.
     */
    public static boolean isTabletDensity(Context context) {

        boolean result = false;
        Configuration config = context.getResources().getConfiguration();

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        boolean isTablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isTablet) {
            wm.getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                result = true;
            }
        }

        boolean isLarge = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isLarge) {
            wm.getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH || metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isValidUrl(String url){
        boolean isIp = isIpv4Address(url);
        boolean result;

        if(!(isDigitsOrDots(url) || url.contains("http://") || url.contains("https://"))){
            url = "http://" + url;
        }

        try {
            new URL(url);
            result = true;
        } catch (final MalformedURLException e) {
            // an IPv4 address still counts as valid
            result = isIp;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Null or empty input is false; otherwise Android's Patterns.EMAIL_ADDRESS must match the
     * whole string.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static boolean isEmailFormat(String email){
        return  email.matches("^[_A-Za-z0-9-\\+\\.]+(\\.[_A-Za-z0-9-\\+\\.]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
    }

    /**
     * Subtracts the default zone's raw offset from the instant; GMT's raw offset is 0, and
     * getRawOffset leaves out daylight saving. In a UTC+8 zone the result is millis minus
     * 28,800,000.
     */
    public static long toGmtMillis(long millis) {

        Date mDate = new Date(millis);
        TimeZone tz = TimeZone.getDefault();
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        int offset = (tz.getRawOffset() - gmt.getRawOffset());
        Date date = new Date(mDate.getTime() - offset);
        return date.getTime();
    }

    public static boolean isIpv4Address(String ip) {

        if (ip == null)
            return false;

        String[] parts = ip.split("\\.");
        if (parts.length != 4)
            return false;

        for (String s : parts) {
            try {
                int i = Integer.parseInt(s);
                if (i < 0 || i > 255)
                    return false;
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
        return true;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which leaves packageInfo
     * null and the result false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity forward and finishes the activities
     * above it. The error code is passed as the "retry_login_error" extra.
     */
    public static void startLoginActivity(Context context,int error) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra("retry_login_error", error);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static String stripColons(String mac) {
        // Removes every colon, so "00:11:22:AA" becomes "001122AA".
        return mac.replace(":", "");
    }

    /**
     * Returns without sending when data collection is off; note that this check also writes the
     * default preference on first use. Otherwise it builds a JSON record with fixed module, level,
     * message and platform fields, the logged-in user, the API name and one caller-chosen key, and
     * passes the text to the native logToServer.
     */
    public static void logRemote(String api,String log_item,String log_msg){
        if(!AppUtils.isDataCollectionEnabled(TelveliaApplication.getAppContext())){
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("module","mobile app");
            json.put("level",1);
            json.put("message","PortalServer");
            json.put("platform","Android");
            json.put("userID", LoginActivity.getLoginUser(TelveliaApplication.getAppContext()));
            json.put("api", api);
            // JSONObject.put replaces an existing key, so a log_item equal to "api" or another
            // fixed field name overwrites that field.
            json.put(log_item,log_msg);
            TelveliaJNILib.logToServer(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a codec name to a single-bit flag: mjpeg 1, mpeg4 4, h264 8, h265 16. The match is
     * case-sensitive, so "H264" and null both give -1. Calling equals on the literal keeps a null
     * codec from throwing.
     */
    public static int codecToFlag(String codec) {
        if ("mjpeg".equals(codec)) {
            return 1;
        } else if ("mpeg4".equals(codec)) {
            return (1 << 2);
        } else if ("h264".equals(codec)) {
            return (1 << 3);
        } else if ("h265".equals(codec)) {
            return (1 << 4);
        }

        return -1;
    }

    public static String buildUserKey(DeviceInfo device, String loginUsername) {
        // Joins the device part of the UID with the login name: UID "acct@dev42" and user "user1"
        // give "dev42@user1".
        return getDeviceId(device) + "@" + loginUsername;
    }

    public static float dpToPx(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi/160 is the scale to pixels; 10 dp on a 480 dpi screen is 10 * 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Joins "key:value" pairs with CRLF, with no space after the colon and no trailing CRLF, in
     * the map's own iteration order. {"A":"1","B":"2"} in an order-keeping map gives "A:1\r\nB:2".
     * A null map gives "".
     */
    public static String formatHeaders(Map<String,String> headers) {
        String result = "";
        if(headers == null){
            return result;
        }
        Set<String> keySet = headers.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!result.isEmpty()) {
                result += "\r\n";
            }
            result += key + ":" + headers.get(key);
        }
        return result;
    }

    /**
     * parseTimestamp() - parse a timestamp of the form {offset minutes}{separator}yyyy-MM-ddTHH:mm:ss.SSS as GMT
     * @param timestamp offset in minutes, the separator, then the datetime
     * @param separator character between the offset and the datetime; with 'E' a shifted time equal to endTime is accepted
     * @param startTime start of the range the shifted time must fall in
     * @param endTime end of the range the shifted time must fall in
     * @return epoch millis, shifted by the offset when the shifted time is in range (or no range is given)
     */
    public static long parseTimestamp(String timestamp, char separator, long startTime, long endTime) throws ParseException {
        long millis;
        // Only the first separator and the first '.' are used; text before the separator must be
        // an integer or parseInt throws an unchecked NumberFormatException to the caller.
        int offsetSep = timestamp.indexOf(separator);
        int offsetDot = timestamp.indexOf('.');

        if ((offsetSep >= 0) && (offsetDot >= 0)) {
            int offset = Integer.parseInt(timestamp.substring(0, offsetSep));
            // Everything from the first '.' onward, the fractional seconds, is dropped, so the
            // result has whole-second precision.
            String time = timestamp.substring(offsetSep + 1 , offsetDot);
            // The 'T' between date and time is turned into '_' to match the pattern below.
            time = time.replace('T', '_');

            SimpleDateFormat GMT = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
            GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date startDate =  GMT.parse(time);
            millis = startDate.getTime();
            // Only a positive offset shifts the value. An offset of 60 adds 3,600,000 ms, kept
            // when no range is given (both bounds 0) or when the shifted time lies in [startTime,
            // endTime); with separator 'E' it may also equal endTime. Otherwise the unshifted GMT
            // time is returned.
            if (offset > 0) {
                long offsetInMillis = offset * 60 * 1000;
                long modifiedMillis = millis + offsetInMillis;
                if (((startTime == 0) && (endTime == 0)) ||
                        ((startTime <= modifiedMillis) && ((modifiedMillis < endTime) || ((modifiedMillis == endTime) && (separator == 'E'))))) {
                    millis = modifiedMillis;
                }
            }
        } else {
            // Input without the separator or a '.' yields 0; a datetime that does not fit the
            // pattern instead throws ParseException from parse.
            Log.e("morgan", "error occurs when convert " + timestamp + " , " + separator);
            millis = 0;
        }

        return millis;
    }

    /**
     *  returns the last two segments of the path, or the path itself if it has fewer
     */
    public static String getShortPath(String path) {
        String result = path;

        // split drops trailing empty strings, so "a/b/c.mp4" and "a/b/c.mp4/" both give "b/c.mp4",
        // "/x" gives "/x", and "c.mp4" is returned unchanged.
        String[] element = path.split("/");
        int len = element.length;

        if (len >= 2) {
            result = element[len - 2];
            result += "/";
            result += element[len - 1];
        }

        return result;
    }

    /**
     * Decodes the Base64 preset location names in place.
     *
     * @param layoutInfo input layoutInfo.
     */
    public static void decodePresetLocations(LayoutInfo layoutInfo) {
        try {
            // Each entry is replaced in place; Base64.decode throws IllegalArgumentException on
            // bad input, which is not caught here, leaving earlier entries decoded and later ones
            // as they were.
            for (int i = 0; i < layoutInfo.PresetLocation.length; i++) {
                byte[] data = Base64.decode(layoutInfo.PresetLocation[i], Base64.DEFAULT);
                layoutInfo.PresetLocation[i] = new String(data, "UTF-8");
                Log.i("Casey", "Decode Preset Location:[" + i + "]" + layoutInfo.PresetLocation[i]);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rest of the line after left. When the line ends in "'\r\n", one extra character
     * after left is skipped and the quote is dropped: "name='cam1'\r\n" with left "name=" gives
     * "cam1". A line ending in plain "\r\n" gives "cam1" from "name=cam1\r\n". A missing left or a
     * missing CRLF gives "".
     */
    public static String extractValue(String targetStr, String left) {
        final String optEOL1 = "'\r\n";
        final String optEOL2 = "\r\n";
        String str = "";
        int leftidx = targetStr.indexOf(left);
        if (leftidx == -1)
            return str;
        str = targetStr.substring(leftidx);
        int eolidx = str.indexOf(optEOL1);
        if (eolidx < 0)
        {
            eolidx = str.indexOf(optEOL2);
            if (eolidx < 0)
                return "";
            str = str.substring(left.length(), eolidx);
        }
        else
            str = str.substring(left.length() + 1, eolidx);
        return str;
    }

    /**
     * Reads the key and vector strings from preferences and creates them on first use, so the
     * first call of this method or encryptWithStoredKey fixes them for all later calls.
     * randomString only produces characters 32..127, each one UTF-8 byte, so the key gives 32
     * bytes (AES-256) and the vector 16 bytes, the CBC IV size. Any failure, including bad Base64
     * or padding, returns null because exceptions are swallowed.
     */
    public static String decryptWithStoredKey(Context context, String encrypted) {
        String userInfo;
        String userVec;
        String result = null;

        String PREFS = AppConstants.encryptKey;
        String KEY = "userinfo";
        String USERVEC = "vector";

        try {
            userInfo = PreferenceHelper.getString(context, PREFS, KEY, "");
            userVec = PreferenceHelper.getString(context, PREFS, USERVEC, "");
            if(userInfo.isEmpty()) {
                userInfo = randomString(32);
                PreferenceHelper.putString(context,PREFS, KEY,userInfo);
            }
            if(userVec.isEmpty()) {
                userVec = randomString(16);
                PreferenceHelper.putString(context,PREFS, USERVEC,userVec);
            }
            byte[] encryptedBytes = Base64.decode(encrypted.getBytes("UTF-8"), Base64.DEFAULT);
            IvParameterSpec ivSpec = new IvParameterSpec(userVec.getBytes("UTF-8"));
            SecretKeySpec skspec = new SecretKeySpec(userInfo.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skspec, ivSpec);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            result = new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    public static CgiRequestTask startCgiRequest(Context context, String url, LayoutInfo layoutInfo, CgiRequestTask.Callback callback) {
        // The port mapping is started before the webrtc check, so it runs even when the plain url
        // is used; the url argument is a path appended to the loopback address of the mapped local
        // port.
        String urlWithPort = "http://127.0.0.1:"+MvaasManager.getInstance(context).startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
        urlWithPort += url;

        // The task authenticates with the camera's stored user name and password and uses a 60,000
        // ms (60 s) timeout.
        CgiRequestTask requestTask = new CgiRequestTask(layoutInfo.CameraUserName,layoutInfo.CameraUserPassword,60 * 1000, callback);
        requestTask.setLayoutInfo(layoutInfo);

        // WebRTC layouts use the plain url, others go through the local port
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, layoutInfo.supportsProtocol("webrtc")?url:urlWithPort);

        // The running task is returned so the caller can cancel it or check its state.
        return requestTask;
    }

    /**
     * POST counterpart of startCgiRequest: the same port mapping and webrtc choice, with body
     * passed as the second execute parameter and no explicit timeout given to the task.
     */
    public static HttpRequestTask startPostRequest(Context context, String url, String body, LayoutInfo layoutInfo, HttpRequestTask.ResponseListener listener) {
        String urlWithPort = "http://127.0.0.1:"+MvaasManager.getInstance(context).startPortMapping(layoutInfo.CameraID, layoutInfo.CameraPort, true);
        urlWithPort += url;
        HttpRequestTask requestTask = new HttpRequestTask(layoutInfo.CameraUserName,layoutInfo.CameraUserPassword, listener);
        requestTask.setLayoutInfo(layoutInfo);
        // THREAD_POOL_EXECUTOR lets several requests run at once instead of queueing behind
        // AsyncTask's default serial executor.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, layoutInfo.supportsProtocol("webrtc")?url:urlWithPort, body);

        return requestTask;
    }

    /**
     * Reads the NO_WRAP Base64 form written by encryptBytes. The first attempt takes the first 12
     * bytes as the GCM IV and the rest as ciphertext plus 128-bit tag; a GeneralSecurityException,
     * such as a failed tag check, falls back to DeviceSetup's stored IV. Any other failure, or a
     * failure of the fallback, is logged and returns null.
     */
    public static byte[] decryptBytes(Context context, byte[] base64EncryptedBytes) {

        try {
            byte[] encryptedBytes = Base64.decode(base64EncryptedBytes, Base64.NO_WRAP);
            DeviceSetup deviceSetup = DeviceSetup.getInstance(context);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            try {
                // the IV this save was encrypted with is stored ahead of it
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec (deviceSetup.getKey(context), "AES"),
                        new GCMParameterSpec(128, encryptedBytes, 0, 12));
                return cipher.doFinal(encryptedBytes, 12, encryptedBytes.length - 12);
            } catch (GeneralSecurityException e) {
                // saved before, with the install's one stored IV
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec (deviceSetup.getKey(context), "AES"),
                        new GCMParameterSpec(128, deviceSetup.getIv(context)) );
            }
            // Reached only after the fallback init, so the whole buffer is treated as ciphertext
            // with no IV prefix to skip.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return decryptedBytes;
        } catch (Exception e) {
            Log.e("morgan", e.toString());
        }
        return null;
    }

    /**
     * Returns the text before the first '@': "acct@dev42" gives "acct". A UID without '@', or one
     * ending in "@" (split drops the empty tail), gives "". getDeviceId returns the other side.
     */
    public static String getUidPrefix(DeviceInfo device) {

        String uid = device.UID;
        String[] parts = uid.split("@");
        String prefix = "";
        if (parts.length >= 2) {
            prefix = parts[0];
        }

        return prefix;
    }

    public static String getTimeZoneOffset() {
        // The Calendar's GMT zone does not affect the output, because SimpleDateFormat formats in
        // its own default zone; the result is the device zone's current offset including daylight
        // saving, such as "+0530" becoming "+05:30" or "-0800" becoming "-08:00".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault());

        SimpleDateFormat df = new SimpleDateFormat("Z", Locale.US);
        String offset = df.format(calendar.getTime());
        String hr = offset.substring(0, 3);
        String min = offset.substring(3, 5);

        String timezoneGMT = hr + ":" + min;

        return timezoneGMT;
    }

    public static String getHost(String url) {
        String host = url.replace("http://", "").replace("https://", "");
        if (host.contains("/")) {
            host = host.substring(0, host.indexOf('/'));
        }
        return host;
    }

    /**
     * Uses the same stored key and vector as decryptWithStoredKey, creating them if absent.
     * Because the IV never changes, equal plaintexts give equal ciphertexts. Base64.DEFAULT adds
     * line breaks, which the DEFAULT decode on the decrypt side accepts. Failures return null.
     */
    public static String encryptWithStoredKey(Context context, String plainText) {
        String userInfo;
        String userVec;
        String result = null;

        String PREFS = AppConstants.encryptKey;
        String KEY = "userinfo";
        String USERVEC = "vector";

        try {
            userInfo = PreferenceHelper.getString(context, PREFS, KEY, "");
            userVec = PreferenceHelper.getString(context, PREFS, USERVEC, "");
            if(userInfo.isEmpty()) {
                userInfo = randomString(32);
                PreferenceHelper.putString(context,PREFS, KEY,userInfo);
            }
            if(userVec.isEmpty()) {
                userVec = randomString(16);
                PreferenceHelper.putString(context,PREFS, USERVEC,userVec);
            }
            byte[] plainBytes = plainText.getBytes("UTF-8");
            IvParameterSpec ivSpec = new IvParameterSpec(userVec.getBytes("UTF-8"));
            SecretKeySpec skspec = new SecretKeySpec(userInfo.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skspec, ivSpec);
            result = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each character is drawn uniformly from codes 32..127, which the stored-key methods rely on
     * for one byte per character.
     */
    public static String randomString(int len) {
        SecureRandom r = new SecureRandom();
        StringBuilder salt = new StringBuilder();
        for (int i=0;i<len;i++) {
            salt.append((char) (r.nextInt(96) + 32));
        }

        return salt.toString();
    }

    /**
     * Same as decryptBytes but decodes Base64.DEFAULT text, pairing with encryptBytesDefault.
     */
    public static byte[] decryptBytesDefault(Context context, byte[] base64EncryptedBytes) {

        try {
            byte[] encryptedBytes = Base64.decode(base64EncryptedBytes, Base64.DEFAULT);
            DeviceSetup deviceSetup = DeviceSetup.getInstance(context);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            try {
                // the IV this save was encrypted with is stored ahead of it
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec (deviceSetup.getKey(context), "AES"),
                        new GCMParameterSpec(128, encryptedBytes, 0, 12));
                return cipher.doFinal(encryptedBytes, 12, encryptedBytes.length - 12);
            } catch (GeneralSecurityException e) {
                // saved before, with the install's one stored IV
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec (deviceSetup.getKey(context), "AES"),
                        new GCMParameterSpec(128, deviceSetup.getIv(context)) );
            }
            // Only reached after the fallback init; the whole buffer is ciphertext under the
            // stored IV.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return decryptedBytes;
        } catch (Exception e) {
            Log.e("morgan", e.toString());
        }
        return null;
    }

    /**
     * Picks the first track whose MIME type contains "video", or that has both width and height
     * keys; returns null when no track fits.
     */
    private static MediaFormat findVideoTrack(MediaExtractor extractor) {
        MediaFormat result = null;
        //fetch first video MediaFormat
        int trackCount = extractor.getTrackCount();
        for (int track = 0; track < trackCount; ++track) {
            MediaFormat format = extractor.getTrackFormat(track);
            if ((format.containsKey(MediaFormat.KEY_MIME) &&
                    format.getString(MediaFormat.KEY_MIME).contains("video")) ||
                    (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)))  {
                result = format;
                break;
            }
        }
        return result;
    }

    /**
     * Each call draws a fresh 12-byte IV. The buffer is the IV followed by room for the ciphertext
     * and 16-byte tag, and doFinal writes from offset 12. A 100-byte input gives 12 + 116 = 128
     * raw bytes, which NO_WRAP Base64 turns into 172 characters. Failures are logged and return
     * null.
     */
    public static byte[] encryptBytes(Context context, byte[] bytes) {
        try {
            DeviceSetup deviceSetup = DeviceSetup.getInstance(context);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec (deviceSetup.getKey(context), "AES"),
                    new GCMParameterSpec(128, iv));
            // a fresh IV for each save, stored ahead of the encrypted bytes
            byte[] encryptedBytes = Arrays.copyOf(iv, 12 + cipher.getOutputSize(bytes.length));
            cipher.doFinal(bytes, 0, bytes.length, encryptedBytes, 12);
            encryptedBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP);

            return encryptedBytes;
        } catch (Exception e) {
            Log.e("morgan", e.toString());
        }
        return null;
    }

    /**
     * Removes every < > ( ) % ; # & + - / $ and trims the result. setText runs only when the text
     * would change, so a TextWatcher that calls this does not keep firing itself. The cursor is
     * moved to the end after a change.
     */
    public static void setSanitizedText(EditText editText, String toBeSanitized){
        String illegalChars = "<|>|\\)|\\(|%|;|#|&|\\+|-|/|\\$";
        Pattern pattern = Pattern.compile(illegalChars);
        Matcher matcher = pattern.matcher(toBeSanitized);
        String safeStr = matcher.replaceAll("");
        safeStr = safeStr.trim();
        if(!editText.getText().toString().equals(safeStr)){
            editText.setText(safeStr);
            editText.setSelection(safeStr.length());
        }
    }

    /**
     * Skips the first parent and appends one braced segment per remaining parent, then one for the
     * device: parents [root, A] and UID "x@D" give "/S_%7BA%7D/S_%7BD%7D". A null list gives "".
     */
    public static String buildDevicePath(LinkedList<DeviceInfo.ParentInfo> parentList, DeviceInfo device) {
        String result = "";

        if (parentList != null) {
            // IDs are wrapped in URL-encoded braces
            for (int i = 1; i < parentList.size(); ++i) {
                result += "/S_%7B" + parentList.get(i).ID + "%7D";
            }

            String deviceId = getDeviceId(device);
            result += "/S_%7B" + deviceId + "%7D";
        }

        return result;
    }

    /**
     * Like buildDevicePath without braces, also skipping the first entry: ["root", "A", "D"] gives
     * "/S_A/S_D". A null or single-entry list gives "".
     */
    public static String buildSegmentPath(LinkedList<String> deviceIdList) {
        String result = "";

        if (deviceIdList != null) {
            for (int i = 1; i < deviceIdList.size(); ++i) {
                result += "/S_" + deviceIdList.get(i);
            }
        }

        return result;
    }

    /**
     * Returns the second '@'-separated part of the UID: "acct@dev42" gives "dev42" and "a@b@c"
     * gives "b". A UID without '@' is returned whole.
     */
    public static String getDeviceId(DeviceInfo device) {
        String deviceId = device.UID;
        String[] parts = deviceId.split("@");
        if (parts.length >= 2) {
            deviceId = parts[1];
        }

        return deviceId;
    }

    /**
     * Builds, but does not show, a dialog for the camera, storage or microphone permission; any
     * other permission throws RuntimeException. The positive button opens this app's details page
     * in Settings, and Cancel only dismisses.
     */
    public static AlertDialog createPermissionDialog(final Context context, LayoutInflater inflater, String permission) {

        final String msg;
        final String appName = context.getString(R.string.app_name);
        if (Manifest.permission.CAMERA.equals(permission)) {
            msg = String.format(context.getString(R.string.Allow_x_to_access_your_camera), appName);
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            msg = String.format(context.getString(R.string.Allow_x_to_access_your_storage), appName);
        } else if (Manifest.permission.RECORD_AUDIO.equals((permission))) {
            msg = String.format(context.getString(R.string.Allow_x_to_access_your_microphone), appName);
        } else {
            throw new RuntimeException("try to request unnecessary permission : " + permission);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context,
              androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        final View view = inflater.inflate(R.layout.request_permission_dialog, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(msg);
        builder.setView(view).
              setPositiveButton(R.string.Go_to_app_info, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                      // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-activity
                      // context; NO_HISTORY and EXCLUDE_FROM_RECENTS keep it off the back stack
                      // and out of recents.
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                      context.startActivity(intent);
                  }
              })
              .setNegativeButton(R.string.Cancel, null);
        return builder.create();
    }

    public static DeviceInfoList loadDeviceList(Context context) {
        // The storage key includes the logged-in user, so each account has its own saved device
        // list.
        String storageKey = AppConstants.mvaasDeviceKey + "@" + LoginActivity.getLoginUser(context);
        return DeviceInfoList.loadFromStorage(context, storageKey);
    }

    public static LayoutInfoList loadLayoutList(Context context) {
        // The storage key includes the logged-in user, so each account has its own saved layout
        // list.
        String storageKey = AppConstants.mvaasCamerasKey + "@" + LoginActivity.getLoginUser(context);
        return CameraListManager.loadLayoutList(context, storageKey);
    }

    /**
     * Prefers the encrypted "session" preference. Otherwise it decrypts the "cookie" preference
     * and returns the part after the first '=': "SID=abc" gives "abc", and "a=b=c" gives "b"
     * because only index 1 is taken.
     */
    public static String getSessionId(Context context) {

        String encryptedCookieString = PreferenceHelper.getString(context, AppConstants.encryptKey, "session", "");
        String session = decryptWithStoredKey(context, encryptedCookieString);
        if (!session.isEmpty()) {
            return session;
        }

        String encryptedCookieString2 = PreferenceHelper.getString(context, AppConstants.encryptKey, "cookie", "");
        String cookieString = decryptWithStoredKey(context, encryptedCookieString2);
        String[] cookieParts = cookieString.split("=");
        session = cookieParts.length > 1 ? cookieParts[1] : "";
        return session;
    }

    /**
     * Starts from DisplayMetrics.heightPixels, then on API 14 to 16 asks getRawHeight by
     * reflection, and on 17 and later fills a Point through getRealSize. A reflection failure
     * keeps the value found so far.
     */
    public static int getScreenHeight(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                heightPixels = (Integer)Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Point realSize = new Point();

            try {
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                heightPixels = realSize.y;
            } catch (Exception e) {

            }
        }

        return heightPixels;
    }

    /**
     * Same layout as encryptBytes, but the Base64 output is DEFAULT (line-wrapped); read it back
     * with decryptBytesDefault, not decryptBytes.
     */
    public static byte[] encryptBytesDefault(Context context, byte[] bytes) {
        try {
            DeviceSetup deviceSetup = DeviceSetup.getInstance(context);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec (deviceSetup.getKey(context), "AES"),
                    new GCMParameterSpec(128, iv));
            // a fresh IV for each save, stored ahead of the encrypted bytes
            byte[] encryptedBytes = Arrays.copyOf(iv, 12 + cipher.getOutputSize(bytes.length));
            cipher.doFinal(bytes, 0, bytes.length, encryptedBytes, 12);
            encryptedBytes = Base64.encode(encryptedBytes, Base64.DEFAULT);

            return encryptedBytes;
        } catch (Exception e) {
            Log.e("morgan", e.toString());
        }
        return null;
    }

    /**
     * Reads only DisplayMetrics.widthPixels, with none of the real-size lookups that
     * getScreenHeight performs.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The context is cast to Activity, so any other context throws ClassCastException. The top of
     * the window's visible frame is returned as the height.
     */
    public static int getStatusBarHeight(Context context) {
        Rect rectangle = new Rect();
        Window window = ((Activity)context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    public static Typeface getRobotoTypeface(Context context, boolean isBold) {

        // A new Typeface is created from the asset on every call; callers that need the font often
        // can keep the result.
        return Typeface.createFromAsset(context.getAssets(),isBold?"Roboto-Bold.ttf":"Roboto-Regular.ttf");
    }

    /**
     * A non-null uri takes priority and path is used only when uri is null. An unreadable file or
     * a failed setDataSource returns "". The extractor is released after the track scan.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getVideoMimeType(Context context, Uri uri, String path) {
        MediaFormat mediaFormat = null;
        final String TAG = "TelveliaUtil";
        MediaExtractor mediaExtractor = new MediaExtractor();
        String mimeType = "";
        if (uri != null) {
            try {
                mediaExtractor.setDataSource(context, uri, null);
            } catch (IOException e) {
                Log.e(TAG, "Unable to set MediaExtractor source.", e);
                return mimeType;
            }
        } else {
            File recordedVideoFile = new File(path);
            if (!recordedVideoFile.canRead()) {
                Log.i(TAG, "Unable to read " + recordedVideoFile);
                return mimeType;
            }

            try {
                mediaExtractor.setDataSource(recordedVideoFile.toString());
            } catch (IOException e) {
                Log.e(TAG, "Unable to set MediaExtractor source.", e);
                return mimeType;
            }
        }

        mediaFormat = findVideoTrack(mediaExtractor);
        if (mediaFormat != null) {
            mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
            Log.i(TAG, "video MIME type:" + mediaFormat.getString(MediaFormat.KEY_MIME));
        }

        mediaExtractor.release();
        return mimeType;
    }

    /**
     * Resolves host to an IP address in doInBackground, off the main thread, then chooses the icon
     * in onPostExecute on the main thread.
     */
    public static class HostIconTask extends android.os.AsyncTask {
        private String host = "";
        /**
         * Stays "" when the lookup fails, which isIpv4Address rejects.
         */
        private String ip = "";
        private ImageView iv = null;
        private String brand = "";

        public HostIconTask(String host, ImageView iv, String brand) {
            this.host = host;
            this.iv = iv;
            this.brand = brand;
        }

        public HostIconTask(String host, String brand) {
            this.host = host;
            this.brand = brand;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                InetAddress remote = InetAddress.getByName(host);
                ip = remote.getHostAddress();
            } catch (UnknownHostException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // connected is passed as false, so an address that still is not an IPv4 string falls
            // to the LAN icon rather than starting another lookup; a failed lookup therefore shows
            // the LAN icon.
            if (iv != null) {
                AppUtils.setServerIcon(ip, iv, brand, false);
            } else {
                AppUtils.getServerIconRes(ip, brand, false);
            }
        }
    }

    public static void setServerIcon(String address, ImageView imageView, String serverType, boolean connected) {
        // a view tagged with a String is left unchanged
        if (imageView.getTag() != null) {
            Object tag = imageView.getTag();
            if (tag instanceof String) {
                String type = (String) tag;
                type.equals(AppConstants.typeFavorite);
                return;
            }
        }
        // Literal IPv4 addresses are classified directly: site-local, link-local or loopback gives
        // the LAN icon and anything else the WAN icon. A host name, when connected, is resolved by
        // a HostIconTask that calls back here with the IP; when not connected it gets the LAN
        // icon.
        if (isIpv4Address(address) == true) {
            try {
                InetAddress local = InetAddress.getByName(address);
                if (local.isSiteLocalAddress() || local.isLinkLocalAddress() || local.isLoopbackAddress()) {
                    imageView.setImageResource(R.drawable.icon_list_server_lan);
                } else {
                    imageView.setImageResource(R.drawable.icon_list_server_wan);
                }
            } catch (UnknownHostException e) {
            }
        } else {
            if (connected == true) {
                HostIconTask task = new HostIconTask(address, imageView, serverType);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                imageView.setImageResource(R.drawable.icon_list_server_lan);
            }
        }
    }

    /**
     * Starts from the WAN icon; a local IPv4 address gives the LAN icon, and a failed parse the
     * generic server icon. For a connected host name the task is started and the WAN icon is
     * returned at once, since the task's outcome cannot change this return value. A host name that
     * is not connected gives the LAN icon.
     */
    public static int getServerIconRes(String address, String serverType, boolean connected) {

        int iconRes = R.drawable.icon_list_server_wan;

        if (isIpv4Address(address) == true) {
            try {
                InetAddress local = InetAddress.getByName(address);
                if (local.isSiteLocalAddress() || local.isLinkLocalAddress() || local.isLoopbackAddress()) {
                    iconRes = R.drawable.icon_list_server_lan;
                }
            } catch (UnknownHostException e) {
                iconRes = R.drawable.icon_list_server;
            }
        } else {
            if (connected == true) {
                HostIconTask task = new HostIconTask(address, serverType);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                iconRes = R.drawable.icon_list_server_lan;
            }
        }

        return iconRes;
    }

    /**
     * Adds or updates every child in the list first, then calls pruneChildDevices with the same
     * children, so the retained children are already present when entries missing from
     * childDevices are pruned.
     */
    public static void replaceDeviceInList(DeviceInfo parentDevice, DeviceInfoList deviceInfoList, ArrayList<DeviceInfo> childDevices) {
        //add or update device in list
        for (int i = childDevices.size() - 1; i >= 0; --i) {
            DeviceInfo device = childDevices.get(i);
            deviceInfoList.addOrUpdateDevice(device);
        }
        //cleanup devices not in list
        deviceInfoList.pruneChildDevices(parentDevice, childDevices);
    }

    /**
     * build a LinkedList of the parent IDs followed by the device's own ID; null if there are no parents
     */
    public static LinkedList<String> buildDeviceIdList(LinkedList<DeviceInfo.ParentInfo> deviceParentPaths, DeviceInfo childRecord) {
        LinkedList<String> deviceIdList = null;
        // With parents [R, A] and child UID "x@D" the list is [R, A, D], which buildSegmentPath
        // turns into "/S_A/S_D". A null parent list gives null.
        if (deviceParentPaths != null) {
            deviceIdList = new LinkedList<String>();
            for (DeviceInfo.ParentInfo device : deviceParentPaths) {
                deviceIdList.add( device.ID );
            }
            //append this child to the LinkedList
            String thisDeviceId = getDeviceId(childRecord);
            deviceIdList.add(thisDeviceId);
        }
        return deviceIdList;
    }

    /**
     * set view to Wrap_Content in landscape or on a large screen, otherwise to widthDp.
     */
    public static void setViewWidthDp(Context context, View view, int widthDp) {
        if (AppUtils.isLandscape(context) || AppUtils.isLargeScreen(context)) {
            // The view's layout params must be RelativeLayout.LayoutParams or the cast throws
            // ClassCastException. In the other branch, 300 dp on a 320 dpi screen becomes 600 px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = (int) AppUtils.dpToPx(widthDp, context);
            view.setLayoutParams(params);
        }
    }

    /**
     * getTopActivityName(): get the simple class name of the top running activity
     */
    public static String getTopActivityName(Context context) {

        ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for the top task only; get(0) needs the list to hold at least
        // one entry.
        List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        String activityName = componentInfo.getClassName();
        // Keeps the text after the last '.', so "com.example.MainActivity" gives "MainActivity"; a
        // name without a dot is kept whole, since -1 + 1 is 0.
        activityName = activityName.substring(activityName.lastIndexOf(".") + 1);

        return activityName;
    }
}
