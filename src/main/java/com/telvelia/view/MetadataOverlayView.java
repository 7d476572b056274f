/*
 * Draws the newest parsed metadata frame over the view, clipped to the lens calibration viewport.
 * loadMetadata hands each JSON payload to a new background thread, which appends accepted frames
 * to a shared list and posts an invalidate back to the UI thread. Each load also arms a 300 ms
 * check on refreshHandler that clears the overlay if no frame was added in that window.
 */
package com.telvelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.telvelia.app.FisheyeCalibration;
import com.telvelia.view.model.Metadata;

import java.util.ArrayList;
import java.util.List;

public class MetadataOverlayView extends View {

    private Gson gson = new Gson();
    private List<Metadata> metadataList = new ArrayList<>();
    private int pendingCount = 0;

    /**
     * Display density cast to int, so a density of 2.75 reaches Metadata.draw as 2.
     */
    private int density = 1;
    /**
     * Display flags are read at each draw; their setters do not invalidate, so a change shows at
     * the next redraw.
     */
    private boolean showIdText = true;
    private boolean showBoxes  = true;
    private boolean showLines = true;
    private boolean showHeight = true;
    private boolean showTime    = true;
    private boolean showGenderAge  = true;

    public MetadataOverlayView(Context context) {
        super(context);
        density = (int)getResources().getDisplayMetrics().density;
    }

    public void loadMetadata(int trackId, String content) {
        // Size snapshot that the delayed check compares against to tell whether the loader added a
        // frame.
        pendingCount = metadataList.size();
        // Removing the pending message restarts the 300 ms window, so with rapid calls only the
        // last one's check runs.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, 300);
        new Thread(new MetadataLoader(trackId, content)).start();
    }

    public void clearMetadata() {
        synchronized (metadataList) {
            metadataList.clear();
        }
    }

    public void setShowGenderAge(boolean isShow) {
        showGenderAge = isShow;
    }

    public void setShowHeight(boolean isShow) {
        showHeight = isShow;
    }

    public void setShowIdText(boolean isShow) {
        showIdText = isShow;
    }

    public void setShowTime(boolean isShow) {
        showTime = isShow;
    }

    public void setShowBoxes(boolean isShow) {
        showBoxes = isShow;
    }

    public void setShowLines(boolean isShow) {
        showLines = isShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        FisheyeCalibration lensCalibration = FisheyeCalibration.getInstance();
        float[] rect = lensCalibration.getViewportRect();
        // rect holds left, top, width and height, so right and bottom are left + width and top +
        // height.
        canvas.clipRect(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]);
        // The loader threads add to the list, so it is read and changed only while holding it.
        synchronized (metadataList) {
            int size = metadataList.size();
            if (size > 0) {
                Metadata metadata = metadataList.get(size - 1);
                metadata.draw(canvas, density, showIdText, showBoxes, showLines, showHeight, showTime, showGenderAge);
            }
        }
    }

    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (metadataList) {
                // pendingCount > 0 skips the check when the list was empty at load time. Example:
                // pendingCount 2 and still 2 entries after 300 ms means no frame was added, so the
                // stale frame is cleared; any add changes the size and keeps it.
                if (pendingCount > 0 && pendingCount == metadataList.size()) {
                    metadataList.clear();
                    invalidate();
                }
            }
        }
    };

    class MetadataLoader implements Runnable {
        int trackId;
        String content;

        MetadataLoader(int trackId, String content) {
            this.trackId = trackId;
            this.content = content;
        }

        @Override
        public void run() {
            // Only payloads for track 1 are parsed; anything else is dropped, which leaves the
            // size unchanged for the delayed check.
            if (trackId == 1) {
                final Metadata metadata = gson.fromJson(content, Metadata.class);
                if (metadata != null && metadata.available()) {
                    synchronized (metadataList) {
                        // Caps the list at three entries: on the fourth add the list is emptied
                        // first and holds only the new frame.
                        if (metadataList.size() > 2) {
                            metadataList.clear();
                        }
                        metadataList.add(metadata);
                    }
                    // invalidate is posted because this runs on the loader thread, not the UI
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                }
            }
        }
    }
}
