/*
 * Exports a recorded clip from a device into the DCIM media folder and reports the outcome through
 * a listener on the UI thread. startExport runs a single background task that first exports,
 * downloads and deletes a short-named temporary clip only to learn its MIME type, and stops with
 * state 3 when that type is video/mp4v-es. Otherwise it exports the requested clip, downloads and
 * saves it, and asks the media scanner to index it. Each export goes create (yielding a ticket),
 * then status polling, then fetch. The fields task, remoteMode, mimeType, mediaUri and
 * localFilePath carry state between these steps, and the static context is the last Activity given
 * to getInstance.
 */
package com.telvelia.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.telvelia.util.AppUtils;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;
import com.telvelia.util.http.HttpResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import telvelia.ivewer.app.DeviceInfo;
import telvelia.mvaas.app.MvaasManager;
import telvelia.mvaas.app.MvaasSession;

/**
 * Process-wide singleton; only one export runs at a time.
 */
public class VideoExportManager {
    private static VideoExportManager instance = null;
    /**
     * Set only from Activity instances, because notifyState casts it to Activity to reach the UI
     * thread.
     */
    private static Context context;
    /**
     * Non-null from startExport until its run ends or cancelExport clears it; the poll and
     * download steps return early when it is null, so a cancelled export stops at its next step.
     */
    private AsyncTask task;
    private ExportStateListener listener;
    /**
     * Set for each export; when true, URLs come from the P2P session instead of the device's own
     * address.
     */
    private boolean remoteMode;
    /**
     * Type detected from the temporary clip; when empty, saveVideo writes "video/avc", so the
     * first temporary save always uses that value.
     */
    private String mimeType;
    /**
     * Set by saveVideo only on the plain-file fallback; reset in startExport.
     */
    private String localFilePath = "";
    /**
     * Set by saveVideo when the MediaStore insert succeeds; reset in startExport.
     */
    private Uri mediaUri = null;
    /**
     * True during the temporary phase, when downloadVideo reports failures but not success.
     */
    private boolean tempExport = false;

    private VideoExportManager(){
        mimeType = "";
    }

    interface ExportStateListener {
        void onStateChanged(int state);
    }

    /**
     * Posts the ticket as the body and returns the joined reply. "exporting" sleeps a second and
     * calls itself again, adding one stack frame per second; "done" and "partial" come back as is;
     * "media export failed" and non-200 replies also send state 2. Callers treat only done and
     * partial as success.
     */
    private String pollExportStatus(DeviceInfo device, String ticket){

        String strContent = "";

        // An empty result is treated by the caller as a failed export.
        if(task == null)
            return strContent;

        Log.i("VideoExportManager", "state: polling status");
        StringBuilder strBuilderContent = new StringBuilder("");

        String polling_url = buildUrl(device, "/cgi-bin/operator/database.export_status");
        Map<String, String> headers = buildHeaders(device);

        HttpClientFactory fac = HttpClientFactory.getInstance();
        HttpRequester client = fac.createClient(null);

        HttpResponse ret = client.postRaw(polling_url, device.UserName, device.UserPassword,
                headers, ticket, 60000);

        if(ret != null && ret.statusCode == 200)
        {
            try {
                Log.i("VideoExportManager", "Return Code:" + ret.statusCode);
                // Lines are trimmed and joined without separators, so a body of "done" plus
                // newline compares equal to "done".
                BufferedReader reader = new BufferedReader(new InputStreamReader(ret.stream, "utf-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    strBuilderContent.append(line.trim());
                }
                strContent = strBuilderContent.toString();
                switch (strContent){
                    case "exporting":
                        try{
                            Thread.sleep(1000);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        return pollExportStatus(device, ticket);
                    case "done":
                        return strContent;

                    case "partial":
                        break;

                    case "media export failed":
                        notifyState(2);
                        Log.i("VideoExportManager", "media export failed");
                        break;

                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            // Covers both a null response and a non-200 status; reading a body that is not there
            // ends in the catch, and state 2 is still sent.
            try {
                // get fail msg
                BufferedReader reader = new BufferedReader(new InputStreamReader(ret.stream, "utf-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    strBuilderContent.append(line.trim());
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            strContent = strBuilderContent.toString();
            notifyState(2);
            Log.i("VideoExportManager", "pollingStatus failed:" + strContent);
        }

        return strContent;
    }

    /**
     * Saves the whole clip as <fileName>.3gp, trying a MediaStore insert under DCIM first and a
     * plain file second; any exception returns false.
     */
    private boolean saveVideo(String fileName, byte[] data){
        Log.i("VideoExportManager", "state: save video");
        try {
            OutputStream out = null;
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".3gp");
            cv.put(MediaStore.MediaColumns.MIME_TYPE, (mimeType.isEmpty() ? "video/avc" : mimeType));
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);

            if(uri != null) {
                out = context.getContentResolver().openOutputStream(uri);
                // Recorded so deleteVideo and scanMedia can find this copy.
                mediaUri = uri;
            }
            else{
                // fall back to a plain file in the public DCIM folder
                String filePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).toString();
                File file = new File(filePath);

                // create file folder if not exist
                if (!file.exists())
                    file.mkdirs();
                // Recorded for the same reason when the MediaStore insert returned null.
                localFilePath = filePath + "/" + fileName + ".3gp";
                out = new FileOutputStream(localFilePath);
            }

            out.write(data);
            out.flush();
            out.close();
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
        Log.i("VideoExportManager", "state: save video success");
        return true;
    }

    /**
     * Asks the device to start an export and returns "ticket=<reply body>" on 200, or an empty
     * string after sending state 2.
     */
    private String createExport(DeviceInfo device, int channel, long startTime, int duration, String fileName){

        Log.i("VideoExportManager", "state: create");
        String create_url = buildUrl(device, "/cgi-bin/operator/database.export_create");
        Map<String, String> headers = buildHeaders(device);

        // The caller's channel is 1-based and the device's 0-based: channel 1 is sent as
        // channel=0.
        String param = "channel=" + (channel - 1) +
                "&start_time=" + startTime +
                "&length="+ duration +
                "&format=3gp" +
                "&filename=" + fileName +".3gp";

        // upstream
        if(device.SubStatonID != null && !device.SubStatonID.isEmpty()){
            // Skips the first substation entry, adds each later one, then the device itself:
            // entries A, B, C give relay_path=S_{B}/S_{C}/S_{<device id>}.
            param += "&relay_path=";
            for(int i = 1 ; i < device.SubStatonID.size(); i++){
                param += "S_{" + device.SubStatonID.get(i).ID + "}/";
            }
            param += "S_{" + AppUtils.getDeviceId(device) + "}";
        }

        HttpClientFactory fac = HttpClientFactory.getInstance();
        HttpRequester client = fac.createClient(null);
        HttpResponse ret = client.postRaw(create_url, device.UserName, device.UserPassword,
                headers, param, 60000);

        String ticket = "";
        if(ret != null && ret.stream != null){
            Log.i("VideoExportManager", "Return Code:" + ret.statusCode);

            StringBuilder strBuilderContent = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(ret.stream, "utf-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    strBuilderContent.append(line.trim());
                }
                Log.i("VideoExportManager", "Content=" + strBuilderContent.toString());
            }
            catch (Exception e){
                e.printStackTrace();
            }

            if(ret.statusCode == 200){
                ticket = "ticket=" + strBuilderContent.toString();
            }
            else {
                notifyState(2);
                Log.i("VideoExportManager", "create failed, return code:" + ret.statusCode);
            }
        }
        else {
            notifyState(2);
            Log.i("VideoExportManager", "create failed");
        }

        return ticket;
    }

    /**
     * Removes whichever copy saveVideo wrote; used to discard the temporary clip.
     */
    private void deleteVideo(){
        if(mediaUri != null){
            ContentResolver contentResolver = context.getContentResolver();
            int count = contentResolver.delete(mediaUri, null, null);
            Log.d("VideoExportManager", "deleteVideo: " + count);
        }

        if(!localFilePath.isEmpty()){
            File file =new File(localFilePath);
            if(file.exists()){
                file.delete();
            }
        }
    }

    // if return true, mean download success = saved file
    private boolean downloadVideo(DeviceInfo device, String ticket, String fileName){

        // Returns false for a cancelled export, so nothing is saved.
        if(task == null)
            return false;

        Log.i("VideoExportManager", "File downloading");

        HttpClientFactory fac = HttpClientFactory.getInstance();
        HttpRequester client = fac.createClient(null);
        HttpResponse ret = null;

        // A relay URL already carries the session parameters after "?", so the ticket goes in the
        // POST body; a direct URL gets it as the query, for example export_fetch?ticket=abc.
        if(isRelay(device)){
            ret = client.postRaw(buildUrl(device, "/cgi-bin/operator/database.export_fetch"),
                    device.UserName, device.UserPassword, buildHeaders(device), ticket, 60000);
        }
        else{
            String fetchUrl = buildUrl(device, "/cgi-bin/operator/database.export_fetch?" + ticket);
            try {
                ret = client.getRaw(fetchUrl, device.UserName, device.UserPassword, 60000, false);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        boolean isExportFinish = false;
        if(ret != null && ret.statusCode == 200){
            try{
                Log.i("VideoExportManager", "Return Code:" + ret.statusCode);
                // Checked again after the fetch, since cancelExport may have run while it was in
                // progress.
                if(task != null) {
                    isExportFinish = saveVideo(fileName, IOUtils.toByteArray(ret.stream));

                    // The temporary save only reports failure; state 1 is sent only for the
                    // requested clip.
                    if(tempExport){
                        if(!isExportFinish)
                            notifyState(2);
                    }
                    else {
                        if (isExportFinish) {
                            notifyState(1);
                        } else {
                            notifyState(2);
                        }
                    }
                }
                else {
                    Log.i("VideoExportManager", "saveVideo: STATUS_FAILED");
                    notifyState(2);
                }

            }
            catch (OutOfMemoryError e){
                e.printStackTrace();
                notifyState(2);

            }
            catch (Exception e){
                e.printStackTrace();
                notifyState(2);
                Log.i("VideoExportManager", "download failed");
            }
        }
        else {

            // The error body is read only to log it.
            if(ret != null && ret.stream != null){
                StringBuilder strBuilderContent = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ret.stream, "utf-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        strBuilderContent.append(line.trim());
                    }
                    Log.i("VideoExportManager", strBuilderContent.toString());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            notifyState(2);
            Log.i("VideoExportManager", "download failed");
        }

        return isExportFinish;
    }

    /**
     * Each call with an Activity replaces the shared context while other Context types leave it as
     * is, so an Activity must have been passed before an export starts.
     */
    public static VideoExportManager getInstance(Context _context) {
        if (instance == null) {
            synchronized (VideoExportManager.class) {
                instance = new VideoExportManager();
            }
        }

        if(_context instanceof Activity)
            context = _context;

        return instance;
    }

    private String buildUrl(DeviceInfo device, String api_path){
        String _url;
        // Remote mode builds an HTTPS URL from the session, appends "?extraParams" for a RELAY
        // session, and returns an empty string when there is no session.
        if(remoteMode){
            String token = AppUtils.getSessionId(context);
            MvaasSession session = MvaasManager.getInstance(context).
                    getP2p().
                    getConnectionInfo(device.UID, token);
            if(session == null)
                return "";

            _url = "https://" + session.host + ":" + session.port + api_path;
            if(session.type.equals("RELAY")){
                _url += "?" + session.extraParams;
            }
        }
        else {
            // Direct mode picks the port from the device's HTTPS flag alone.
            if (device.bUseHTTPS)
                _url = "https://" + device.IP + ":" + device.HTTPSPort + api_path;
            else
                _url = "http://" + device.IP + ":" + device.Port + api_path;
        }

        return _url;
    }

    /**
     * Repeats buildUrl's session lookup so downloadVideo can tell whether the URL already has a
     * query string.
     */
    private boolean isRelay(DeviceInfo device){
        if(remoteMode){
            String token = AppUtils.getSessionId(context);
            MvaasSession session = MvaasManager.getInstance(context).
                    getP2p().
                    getConnectionInfo(device.UID, token);

            // A missing session is treated as not relayed; buildUrl returns an empty URL for it.
            if(session != null && session.type.equals("RELAY"))
                return true;
        }

        return false;
    }

    /**
     * Every request body here is plain text: a ticket or form-style parameters.
     */
    private Map<String, String> buildHeaders(DeviceInfo device){
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", " text/plain");
        return headers;
    }

    /**
     * A MediaStore entry is announced by its content Uri; a fallback file is announced by file
     * path, and only if it exists.
     */
    private void scanMedia(){

        if(mediaUri != null){
            Intent notifyIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
            context.sendBroadcast(notifyIntent);
        }
        else{
            File file = new File(localFilePath);
            if(!file.exists()) {
                return;
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + file.getAbsolutePath());
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    // state: 1 finished, 2 failed, 3 unsupported format
    private void notifyState(int status){
        // Nothing is sent without a listener; otherwise the callback runs on the UI thread of the
        // shared Activity.
        if(this.listener != null){
            ((Activity)context).runOnUiThread(() -> {
                listener.onStateChanged(status);
            });
        }
    }

    public void setListener(ExportStateListener listener){
       this.listener = listener;
    }

    /**
     * Clearing task makes the remaining steps bail out; state 2 is sent at once, and later steps
     * may send it again.
     */
    public void cancelExport(){
        if(task != null){
            task.cancel(true);
            task = null;
            notifyState(2);
        }
    }

    public void startExport(DeviceInfo device, int channel, long startTime, int duration, String fileName, boolean remoteMode){

        // A second call while an export runs is ignored.
        if(task != null){
            return;
        }

        // Cleared so the temporary phase does not see the previous export's file.
        localFilePath = "";
        mediaUri = null;
        this.remoteMode = remoteMode;
        (task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                tempExport = true;
                // create a temporary file to get mime type
                String tempFileName = "tempVideo_" + (int)(Math.random() * 1000);
                // The temporary clip uses a length of 1000000 in place of the caller's duration.
                String tempTicket = createExport(device, channel, startTime, 1000000, tempFileName);
                boolean isExportFinish = false;

                if(!tempTicket.isEmpty()) {
                    String state = pollExportStatus(device, tempTicket);
                    Log.i("VideoExportManager", "Temp video export status:" + state);

                    if (state.equals("done") || state.equals("partial")) {
                        isExportFinish = downloadVideo(device, tempTicket, tempFileName);

                        // The type is read before the temporary clip is deleted.
                        mimeType = AppUtils.getVideoMimeType(context, mediaUri, localFilePath);
                        deleteVideo();

                        // This compares string contents, so any matching value takes this branch.
                        if("video/mp4v-es".equals(mimeType)){
                            notifyState(3);
                            // Cleared only if the field still refers to this run, so a newer
                            // export started after a cancel keeps its own task.
                            if(task == this)
                                task = null;
                            return 0;
                        }
                    }
                }

                // The requested clip is exported only when the temporary one was saved; otherwise
                // the run ends after whatever states were already sent.
                if(isExportFinish){

                    try{
                        tempExport = false;
                        String ticket = createExport(device, channel, startTime, duration, fileName);

                        if(!ticket.isEmpty()){
                            String state = pollExportStatus(device, ticket);
                            Log.i("VideoExportManager", "export status:" + state);

                            if(state.equals("done") || state.equals("partial")){
                                // Its result is not checked; scanMedia returns without a broadcast
                                // when the fallback file does not exist.
                                downloadVideo(device, ticket, fileName);
                                scanMedia();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // The task is cleared when its own work ends, so getStatus returns to -1 and a new
                // export may start.
                if(task == this)
                    task = null;
                return 0;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // -1 when idle, 0 while an export is running
    public int getStatus(){
        if(task == null){
            return -1;
        }
        else{
            return 0;
        }
    }
}
