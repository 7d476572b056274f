/*
 * Holds one frame of tracking metadata, parsed by Gson from JSON whose "Frame" object carries
 * "UtcTime" and an "Objects" list of trackers. It paints each tracker's overlays onto a Canvas
 * according to the caller's on/off flags.
 */
package com.telvelia.view.model;

import android.graphics.Canvas;

import java.util.List;

public class Metadata
{
    @com.google.gson.annotations.SerializedName("Frame")
    private Frame frame;

    public boolean available() {
        return frame != null && frame.trackers != null;
    }

    public void draw(Canvas canvas, int density, boolean IDText, boolean box, boolean line, boolean height, boolean time, boolean genderAge) {
        if (!available())
            return;

        for (int i = 0; i < frame.trackers.size(); ++i) {
            Tracker tracker = frame.trackers.get(i);
            tracker.setDensity(density);

            if ( box ) {
                tracker.drawTrackerBox(canvas);
            }

            if ( line )
                tracker.drawTrackerLine(canvas);

            if ( genderAge )
                tracker.drawGenderAndAge(canvas);

            if ( height )
                tracker.drawHeight(canvas);

            if ( time )
                tracker.drawTime(canvas, frame.utcTime);

        }

        // A second pass draws every ID box and optional ID text after all other overlays, so IDs
        // sit on top of boxes and lines from neighbouring trackers.
        for (Tracker tracker : frame.trackers) {
            tracker.drawIDBox(canvas);

            if ( IDText )
                tracker.drawIDText(canvas);
        }

    }

    public class Frame {
        @com.google.gson.annotations.SerializedName("UtcTime")
        private String utcTime;
        @com.google.gson.annotations.SerializedName("Objects")
        public List<Tracker> trackers;

    }
}
