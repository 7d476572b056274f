/*
 * Draws one tracked object's overlay onto an Android Canvas from values that Gson fills in: a 3D
 * box around the centroid, a line from its origin, an ID circle and data boxes stacked under it.
 * Every world point goes through FisheyeCalibration.mapToImage to get image coordinates. The ID
 * anchor is projected once and cached, and every method that positions data boxes builds on it.
 * Those boxes share a counter that puts each new box below the last. setDensity resets that
 * counter and scales the sizes, so calling it before a frame's data boxes keeps them starting
 * right under the ID circle.
 */
package com.telvelia.view.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.telvelia.app.FisheyeCalibration;
import com.telvelia.app.Point3D;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Tracker {
    private static final String TAG = Tracker.class.getName();

    /**
     * Palette indexed by id modulo its length, so id 7 picks index 2, the same color as id 2.
     */
    private static final int[] colors = {0xcc138f7c, 0xcca17619, 0xcc9b3ca7, 0xcc4fa814, 0xcc2e8fb3};

    private final int dataBoxColor = 0x99000000;
    private final int trackerBoxColor = 0xff2660b7;
    private final int borderColor = 0x99ffffff;
    private final int textColor = 0xffffffff;

    /**
     * The annotated fields take their values from the named JSON keys when parsed with Gson.
     */
    @SerializedName("Id")
    public int id;
    @SerializedName("Centroid")
    public Point center;
    @SerializedName("Height")
    public int height;
    @SerializedName("Origin")
    public Point origin;
    /**
     * Must match the UTC layout that calculateTime parses, otherwise drawTime draws nothing.
     */
    @SerializedName("OriginUtcTime")
    public String originTime;

    /**
     * Image position of the ID circle, computed lazily by projectIdPoint and then reused for the
     * life of the object.
     */
    private Point idPoint = null;
    /**
     * These four sizes are values at density 1 and are scaled in place by setDensity.
     */
    private int idBoxRadius = 12;
    private int dataBoxWidth = 40;
    private int dataBoxHeight = 20;
    private int originBoxRadius = 3;

    private int density = 1;
    /**
     * Number of data boxes drawn since the last setDensity, used by getDataBoxPosition as the slot
     * index.
     */
    private int dataCount = 0;

    // Returns the number of seconds elapsed since originTime
    private long calculateTime(String utcTimeStr)
            throws ParseException {
        // Both strings are parsed in GMT with a literal Z, and the millisecond difference is
        // divided by 1000 with truncation, so times 5.5 s apart give 5.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date currentDate = dateFormat.parse(utcTimeStr);
        Date originDate = dateFormat.parse(originTime);

        return (currentDate.getTime() - originDate.getTime()) / 1000;
    }

    // Data boxes are stacked below the ID circle, one per drawn data item
    private Point getDataBoxPosition() {
        // Ensures idPoint is set before its coordinates are read.
        projectIdPoint();

        Point position = new Point();
        position.x = idPoint.x;
        // Returns the box center; at density 1 slot 0 lies 12 + 0 + 2 + 10 = 24 below the ID point
        // and slot 1 lies 12 + 20 + 4 + 10 = 46, a 20-tall box plus a 2 gap per slot.
        position.y = idPoint.y + idBoxRadius + dataCount * dataBoxHeight +
                (dataCount + 1) * 2 * density + dataBoxHeight / 2;
        return position;
    }

    private void projectIdPoint(){
        if(idPoint == null){
            // Anchors the ID two thirds of the way up from the floor at the centroid; this is
            // integer math, so height 1700 gives z 1133.
            Point3D point3D = FisheyeCalibration.getInstance().mapToImage(new Point3D(center.x, center.y, height * 2 / 3));
            idPoint = new Point();
            idPoint.x = (int)point3D.x;
            idPoint.y = (int)point3D.y;
        }
    }

    public void drawTrackerBox(Canvas canvas) {
        FisheyeCalibration calibration = FisheyeCalibration.getInstance();
        // Corner offsets of the box footprint around the centroid
        int[] x = {-180, 180, 180, -180};
        int[] y = {-180, -180, 180, 180};

        Point3D pf;
        // Indices 0-3 hold the floor corners (z 0) and 4-7 the same corners at z height, so index
        // i+4 sits directly above index i.
        int[] px = new int[8];
        int[] py = new int[8];

        for (int i = 0; i < 4; i++) {
            pf = calibration.mapToImage(new Point3D(center.x + x[i], center.y + y[i], 0));
            px[i] = (int) pf.x;
            py[i] = (int) pf.y;

            pf = calibration.mapToImage(new Point3D(center.x + x[i], center.y + y[i], height));
            px[i + 4] = (int) pf.x;
            py[i + 4] = (int) pf.y;
        }

        Paint paint = new Paint();
        paint.setColor(trackerBoxColor);
        paint.setStyle(Paint.Style.STROKE);

        // Bottom outline, going around the four floor corners in order.
        canvas.drawLine(px[0], py[0], px[1], py[1], paint);
        canvas.drawLine(px[1], py[1], px[2], py[2], paint);
        canvas.drawLine(px[2], py[2], px[3], py[3], paint);
        canvas.drawLine(px[3], py[3], px[0], py[0], paint);

        // Top outline, in the same corner order.
        canvas.drawLine(px[4 + 0], py[4 + 0], px[4 + 1], py[4 + 1], paint);
        canvas.drawLine(px[4 + 1], py[4 + 1], px[4 + 2], py[4 + 2], paint);
        canvas.drawLine(px[4 + 2], py[4 + 2], px[4 + 3], py[4 + 3], paint);
        canvas.drawLine(px[4 + 3], py[4 + 3], px[4 + 0], py[4 + 0], paint);

        // Vertical edges joining each floor corner to the one above it, completing the 12 edges of
        // the box.
        canvas.drawLine(px[0], py[0], px[4], py[4], paint);
        canvas.drawLine(px[1], py[1], px[5], py[5], paint);
        canvas.drawLine(px[2], py[2], px[6], py[6], paint);
        canvas.drawLine(px[3], py[3], px[7], py[7], paint);
    }

    public void drawTrackerLine(Canvas canvas) {
        projectIdPoint();

        // The origin is projected on the floor (z 0), unlike the raised ID anchor.
        Point3D pf = FisheyeCalibration.getInstance().mapToImage(new Point3D(origin.x, origin.y, 0));
        int startX = (int) pf.x;
        int startY = (int) pf.y;

        Paint paint = new Paint();
        paint.setColor(colors[id % colors.length]);
        // Fill first, then the line, then the border ring last so the ring is drawn over the
        // line's start.
        canvas.drawCircle(startX, startY, originBoxRadius, paint);

        paint.setStrokeWidth(1 * density);
        canvas.drawLine(startX, startY, idPoint.x, idPoint.y, paint);

        // The same Paint is reused, switched to stroke so only a ring is drawn.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawCircle(startX, startY, originBoxRadius, paint);
    }

    public void drawIDBox(Canvas canvas) {
        projectIdPoint();

        Paint paint = new Paint();
        paint.setColor(colors[id % colors.length]);
        // Filled disc, then a stroked ring of the same radius on top.
        canvas.drawCircle(idPoint.x, idPoint.y, idBoxRadius, paint);

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawCircle(idPoint.x, idPoint.y, idBoxRadius, paint);
    }

    public void drawIDText(Canvas canvas) {
        projectIdPoint();

        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is lowered by 5*density so the centered digits sit roughly in the middle of
        // the circle.
        canvas.drawText(String.valueOf(id), idPoint.x, idPoint.y + 5 * density, paint);
    }

    public void drawTime(Canvas canvas, String time) {
        // -1 marks "no value", kept when parsing fails.
        long currentTimeStamp = -1;

        if (originTime != null && time != null) {
            try {
                currentTimeStamp = calculateTime(time);
            } catch (ParseException e) {
                Log.w(TAG, e.toString());
            }

            // Values of -1 or below are skipped, which covers a failed parse and times over a
            // second before the origin; a gap under one second truncates to 0 and is drawn.
            if (currentTimeStamp > -1) {
                // Read before dataCount is incremented, so this box takes the current slot.
                Point boxPosition = getDataBoxPosition();

                Paint paint = new Paint();
                paint.setColor(dataBoxColor);
                canvas.drawRect(boxPosition.x - dataBoxWidth / 2,
                        boxPosition.y - dataBoxHeight / 2,
                        boxPosition.x + dataBoxWidth / 2,
                        boxPosition.y + dataBoxHeight / 2,
                        paint);

                paint.setColor(textColor);
                paint.setTextSize(10 * density);
                String time_text = String.format("T:%d", currentTimeStamp);
                // Text starts 6*density inside the box's left edge, with its baseline 4*density
                // below the box center.
                canvas.drawText(time_text,
                        boxPosition.x - dataBoxWidth / 2 + 6 * density,
                        boxPosition.y + 4 * density,
                        paint);

                // Incremented only when a box was drawn, so a skipped time leaves no empty slot.
                dataCount++;
            }
        }
    }

    public void drawHeight(Canvas canvas) {
        Point boxPosition = getDataBoxPosition();

        Paint paint = new Paint();
        paint.setColor(dataBoxColor);
        canvas.drawRect(boxPosition.x - dataBoxWidth / 2,
                boxPosition.y - dataBoxHeight / 2,
                boxPosition.x + dataBoxWidth / 2,
                boxPosition.y + dataBoxHeight / 2,
                paint);

        paint.setColor(textColor);
        paint.setTextSize(10 * density);
        // Integer division, so a height of 1754 shows as H:175.
        String height_text = String.format("H:%d", height / 10);
        canvas.drawText(height_text,
                boxPosition.x - dataBoxWidth / 2 + 6 * density,
                boxPosition.y + 4 * density,
                paint);

        // Always advances the slot, unlike drawTime.
        dataCount++;
    }

    public void drawGenderAndAge(Canvas canvas) {

    }

    public void setDensity(int newDensity) {
        // The stacking counter is reset on every call, even when the density is unchanged.
        dataCount = 0;

        if (density != newDensity) {
            density = newDensity;
            // Scaled only when the value changes; from the initial density of 1, a call with 2
            // makes idBoxRadius 24 and dataBoxHeight 40.
            idBoxRadius *= newDensity;
            dataBoxWidth *= newDensity;
            dataBoxHeight *= newDensity;
            originBoxRadius *= newDensity;
        }
    }
}
