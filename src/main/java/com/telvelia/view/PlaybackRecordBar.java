/*
 * Draws recording periods as TimelineView children on a horizontal timeline, scaled so that one
 * hour spans a third of the screen width. parseRecords and setRecords turn a batch of time ranges
 * into a single span. That span either widens an overlapping child or becomes a new child
 * positioned from originMillis, the time at the bar's reference point. setScrollX, setTimeInMillis
 * and setOrientation move every child together and keep originMillis in step. Public mutators are
 * synchronized on the bar, and the layout direction is forced to left-to-right.
 */
package com.telvelia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvelia.app.TimeRange;
import com.telvelia.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PlaybackRecordBar extends FrameLayout {
    /**
     * Mirrors the TimelineView children created by layoutRecords; removeAllViews clears both
     * together.
     */
    protected final ArrayList<TimelineView> records = new ArrayList<>();
    /**
     * The time in ms that x positions are measured from; 0 means unset, and the first new timeline
     * view fixes it.
     */
    private long originMillis = 0;
    /**
     * Inverse scales fixed in initScale. For example, a 1080 px portrait width gives 360 px per
     * hour, which is 0.1 px per second and 10 s per pixel.
     */
    private float pixelsPerSecond;
    private float secondsPerPixel;
    /**
     * The screen width behind the current horizontal centring offset; setOrientation shifts the
     * children when it changes.
     */
    private int lastWidth;
    private int orientation;

    public PlaybackRecordBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScale(context);
    }

    private void layoutRecords(List<TimeRange> records) {
        // The batch is treated as one span, from its earliest start to its latest end.
        if (records != null && records.size() > 0) {
            sortByStart(records);

            long startMillis = Long.MAX_VALUE;
            long endMillis = 0;
            for (TimeRange r : records) {
                if (r.startMillis < startMillis) {
                    startMillis = r.startMillis;
                }

                if (r.endMillis > endMillis) {
                    endMillis = r.endMillis;
                }
            }

            long e;
            boolean isHead = false;
            int i = 0;
            // Looks for the first child that overlaps the span. If the child's start lies strictly
            // inside the span, the child grows leftwards by that gap and is marked as head. If its
            // end lies strictly inside, it grows rightwards. If it already covers the whole span,
            // nothing changes. Gaps are truncated to whole seconds before scaling.
            for (i = 0; i < getChildCount(); i++) {
                TimelineView currentRecord = (TimelineView) getChildAt(i);
                if (startMillis < currentRecord.getStartTime()
                        && currentRecord.getStartTime() < endMillis) {
                    ViewGroup.LayoutParams layoutParams = currentRecord.getLayoutParams();
                    isHead = true;
                    e = currentRecord.getStartTime() - startMillis;
                    layoutParams.width += (int) ((e / 1000) * pixelsPerSecond);
                    currentRecord.setLayoutParams(layoutParams);
                    currentRecord.setX(currentRecord.getX()
                            + ((startMillis - currentRecord.getStartTime()) / 1000) * pixelsPerSecond);
                    break;

                } else if (startMillis < currentRecord.getEndTime()
                        && currentRecord.getEndTime() < endMillis) {
                    ViewGroup.LayoutParams layoutParams = currentRecord.getLayoutParams();
                    isHead = false;
                    e = endMillis - currentRecord.getEndTime();
                    layoutParams.width += (int) ((e / 1000) * pixelsPerSecond);
                    currentRecord.setLayoutParams(layoutParams);
                    break;
                } else if (currentRecord.getStartTime() <= startMillis
                        && endMillis <= currentRecord.getEndTime()) {
                    return;
                }
            }

            // i is below the child count only after a break, so the found child merges the new
            // segments; otherwise the span gets a new view.
            if (i < getChildCount()) { // 紀錄有重疊
                TimelineView v = (TimelineView) getChildAt(i);
                v.updateSegments(startMillis, endMillis, records, isHead);
            } else {

                // oldTime is 23:30:00 GMT on the day before startMillis, and offset is half the
                // narrow screen width in ms; with a 1080 px width and 10 s per pixel, that is 540
                // * 10 * 1000 = 5,400,000 ms.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
                cal.setTimeInMillis(startMillis);
                cal.add(Calendar.DATE, -1);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 30);
                cal.set(Calendar.SECOND, 00);
                long oldTime = cal.getTimeInMillis();
                int currentWidth = getNarrowWidth(getContext());
                float seconds = currentWidth / 2 * secondsPerPixel * 1000;
                long offset = (long) seconds;
                long newTime = oldTime + offset;

                if (originMillis == 0) {
                    originMillis = newTime;
                }

                TimelineView item = new TimelineView(getContext(),
                        pixelsPerSecond);
                item.loadSegments(startMillis, endMillis, records);
                // Width rounds up the span's whole seconds at the current scale; for example, a 2
                // h span at 0.1 px/s is 720 px.
                int w = (int) Math.ceil((endMillis - startMillis) / 1000
                        * pixelsPerSecond);
                item.setLayoutParams(new LayoutParams(w,
                        LayoutParams.MATCH_PARENT));
                // newTime - oldTime equals offset, so x is (startMillis + offset - originMillis)
                // in whole seconds times pixelsPerSecond. For the first view, originMillis is
                // oldTime + offset, so x is measured from oldTime: a start at 00:00 GMT is 1800 s
                // later, giving x = 180 px at 0.1 px/s.
                item.setX(((startMillis - oldTime + newTime - originMillis) / 1000)
                        * pixelsPerSecond);
                addView(item);
                this.records.add(item);
            }
        }
    }

    private void initScale(Context context) {
        // Forced to left-to-right so that x positions always grow with time.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        int item_width;

        if (isWideScreen(context)) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            item_width = getWideWidth(context);
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            item_width = getNarrowWidth(context);
        }

        // One hour covers a third of the chosen width; landscape uses getWideWidth, which returns
        // the screen height.
        int timeline_width = item_width / 3;
        pixelsPerSecond = timeline_width / 3600f;
        secondsPerPixel = 3600f / timeline_width;
        lastWidth = getNarrowWidth(context);
    }

    private void sortByStart(List<TimeRange> records) {
        Collections.sort(records, new Comparator<TimeRange>() {
            @Override
            public int compare(TimeRange lhs, TimeRange rhs) {
                return Long.compare(lhs.startMillis, rhs.startMillis);
            }
        });
    }

    public synchronized void parseRecords(String response, long startMillis, long endMillis) {
        if (response != null) {
            // The pieces after the first alternate between start and end timestamps, so more than
            // two pieces are needed for at least one pair. A pair is kept only when both
            // timestamps parse to positive values. An exception stops the loop, but the pairs
            // collected so far are still laid out.
            String[] lines = response.split("DST");
            if (lines.length > 2) {
                ArrayList<TimeRange> readyRecords = new ArrayList<TimeRange>();
                try {
                    for (int i = 1; i < lines.length; i += 2) {
                        long s = AppUtils.parseTimestamp(lines[i], 'S', startMillis, endMillis);
                        long e = AppUtils.parseTimestamp(lines[i + 1], 'E', startMillis, endMillis);
                        if (s > 0 && e > 0) {
                            TimeRange r = new TimeRange(s, e);
                            readyRecords.add(r);
                        }
                    }

                } catch (Exception e) {
                    Log.d("jdoe", "parse start/end time fail :" + e);
                }
                layoutRecords(readyRecords);
            }
        }
    }

    public synchronized void setRecords(List<TimeRange> records) {
        layoutRecords(records);
    }

    /**
     * Bounds are inclusive, and only each child's outer start and end times are compared.
     */
    public boolean hasRecordAt(long time) {
        TimelineView record;
        boolean hasRecord = false;
        for (int i = 0; i < getChildCount(); i++) {
            record = (TimelineView) getChildAt(i);
            if (time >= record.getStartTime() && time <= record.getEndTime()) {
                hasRecord = true;
                break;
            }
        }

        return hasRecord;
    }

    protected int getWideWidth(Context context) {
        return AppUtils.getScreenHeight(context);
    }

    protected int getNarrowWidth(Context context) {
        return AppUtils.getScreenWidth(context);
    }

    /**
     * Returns the child added last, which is not necessarily the latest in time, or null when the
     * bar is empty.
     */
    public TimelineView getFinalRecord() {
        TimelineView finalTimeline;

        if (getChildCount() > 0) {
            finalTimeline = (TimelineView) getChildAt(getChildCount() - 1);
        } else {
            finalTimeline = null;
        }

        return finalTimeline;
    }

    protected boolean isWideScreen(Context context) {
        return AppUtils.isLandscape(context);
    }

    /**
     * The scale is left unchanged, and children shift by half the change in narrow width; for
     * example, going from 1080 to 1920 px moves them 420 px right.
     */
    public synchronized void setOrientation(int newOrientation) {

        if (this.orientation != newOrientation) {
            int currentItemWidth = getNarrowWidth(getContext());
            int originPadding = currentItemWidth / 2 - lastWidth / 2;

            View child;
            for (int i = 0; i < getChildCount(); i++) {
                child = getChildAt(i);
                child.setX(child.getX() + originPadding);
            }

            lastWidth = currentItemWidth;
            this.orientation = newOrientation;
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        this.records.clear();
    }

    /**
     * Overloads View.setScrollX(int) rather than scrolling the view: children move by delta pixels
     * and originMillis moves back by the matching time. For example, a 10 px drag at 10 s per
     * pixel sets it back 100,000 ms.
     */
    public synchronized void setScrollX(float delta) {
        float distance = (secondsPerPixel * delta) * 1000;
        originMillis -= (long) distance;

        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            child.setX(child.getX() + delta);
        }
    }

    public synchronized void setTimeInMillis(long millis) {
        // Moves every child so that millis becomes the origin, truncating the elapsed time to
        // whole seconds first; for example, 60 s later at 0.1 px/s shifts the children 6 px left.
        float delta = -((millis - originMillis) / 1000 * pixelsPerSecond);

        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            child.setX(child.getX() + delta);
        }

        originMillis = millis;
    }
}
