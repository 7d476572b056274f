package com.telvelia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvelia.camkeeper.StreamingController;
import com.telvelia.util.http.HttpClientFactory;
import com.telvelia.util.http.HttpRequester;

import telvelia.ezconnect.app.R;
import telvelia.ivewer.app.DeviceInfo;
import telvelia.mvaas.app.CameraConnection;
import telvelia.mvaas.app.MvaasManager;

/**
 * The cell of the live grid in snapshot mode: one still picture of the camera instead of a
 * stream. The picture is the camera's viewer/video.jpg, fetched directly (IP cameras) or through
 * the P2P tunnel's local port; other kinds show the last frame a stream left in
 * StreamingController.bitmapCache. refresh() fetches the picture again.
 */
public class CameraThumbnailView extends RelativeLayout {
    public ImageView imageView;
    private ProgressBar progressBar;
    private ImageView failedIcon;
    private TextView hostNameView;
    private LayoutInfo layoutInfo = null;
    private String sessionId = "";
    private SnapshotTask task = null;

    public CameraThumbnailView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(new BitmapDrawable(getResources(),
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setVisibility(GONE);
        addView(progressBar, center);

        failedIcon = new ImageView(context);
        failedIcon.setVisibility(GONE);
        addView(failedIcon, new LayoutParams(center));

        hostNameView = new TextView(context);
        hostNameView.setTextColor(Color.WHITE);
        hostNameView.setGravity(Gravity.CENTER);
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(hostNameView, bottom);
    }

    /** The device is the one the live view shows; the picture needs only the camera's layout. */
    public void load(LayoutInfo info, String sessionId, DeviceInfo device) {
        this.layoutInfo = info;
        this.sessionId = sessionId;
        refresh();
    }

    public void refresh() {
        if (layoutInfo == null)
            return;
        if (task != null)
            task.cancel(true);
        task = null;
        hostNameView.setText(layoutInfo.HostName);

        String url = snapshotUrl(layoutInfo);
        if (url == null) {
            Bitmap cached = cachedFrame(layoutInfo);
            if (cached == null) {
                showOffline();
            } else {
                showBitmap(cached);
            }
            return;
        }

        progressBar.setVisibility(VISIBLE);
        failedIcon.setVisibility(GONE);
        task = new SnapshotTask(layoutInfo.CameraUserName, layoutInfo.CameraUserPassword);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    public void showConnecting(LayoutInfo info, DeviceInfo device) {
        this.layoutInfo = info;
        hostNameView.setText(info.HostName);
        failedIcon.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showOffline() {
        progressBar.setVisibility(GONE);
        failedIcon.setImageResource(R.drawable.cell_failed_small);
        failedIcon.setVisibility(VISIBLE);
    }

    private void showBitmap(Bitmap bitmap) {
        progressBar.setVisibility(GONE);
        failedIcon.setVisibility(GONE);
        imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    private String snapshotUrl(LayoutInfo info) {
        if (info.LayoutType == AppConstants.LAYOUT_IP) {
            if (AppConstants.httpsEnabled && info.bUseHTTPS)
                return "https://" + info.CameraIP + ":" + info.CameraHTTPSPort + "/cgi-bin/viewer/video.jpg";
            return "http://" + info.CameraIP + ":" + info.CameraPort + "/cgi-bin/viewer/video.jpg";
        }
        if (info.LayoutType == AppConstants.LAYOUT_CLOUD) {
            // The cloud reaches the camera's CGI under the session given with load().
            String url = MvaasManager.getInstance(getContext()).buildUrl(info.CameraID, sessionId, "/cgi-bin/viewer/video.jpg", false);
            return url.isEmpty() ? null : url;
        }
        if (info.LayoutType == AppConstants.LAYOUT_P2P && !info.supportsProtocol("webrtc")) {
            CameraConnection connection = MvaasManager.getInstance(getContext()).getP2p();
            if (!connection.isReachable(info.CameraID))
                return null;
            int port = connection.startPortMapping(info.CameraID, info.CameraPort, true);
            if (port <= 0)
                return null;
            return "http://127.0.0.1:" + port + "/cgi-bin/viewer/video.jpg";
        }
        return null;
    }

    private Bitmap cachedFrame(LayoutInfo info) {
        return StreamingController.bitmapCache.get(info.CameraID);
    }

    private class SnapshotTask extends AsyncTask<String, Void, Bitmap> {
        private final String user;
        private final String password;

        SnapshotTask(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            HttpRequester requester = HttpClientFactory.getInstance().createClient();
            HttpRequester.HttpResult result = requester.getBitmap(urls[0], user, password, 10000, true);
            return result.bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (task != this)
                return;
            task = null;
            if (bitmap == null)
                showOffline();
            else
                showBitmap(bitmap);
        }
    }
}
