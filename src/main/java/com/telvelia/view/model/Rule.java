/*
 * Describes one analytics rule parsed from JSON and draws it on a Canvas in image coordinates. The
 * type field, set by RuleData after parsing, picks the geometry: Counting uses a three-point
 * polyline, FlowPathCounting uses pairs of points drawn as arrows, ZoneDetection a quadrilateral
 * and ExclusiveArea filled polygons. setDensity must run before any draw call. It maps the rule's
 * points through FisheyeCalibration into transformList, which every draw method indexes, and
 * clears the In/Out markers so findInOutPoints recomputes them lazily from the new points.
 */
package com.telvelia.view.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.telvelia.app.FisheyeCalibration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Rule
{
    /**
     * Public because RuleData matches this key when parsing; the other type names are only
     * compared here.
     */
    public static final String EXCLUSIVE_AREA      = "ExclusiveArea";
    private static final String RULE_ZONE_DETECTION = "ZoneDetection";
    private static final String RULE_COUNTING       = "Counting";
    private static final String RULE_FLOW_PATH      = "FlowPathCounting";

    private static final int borderColor = 0xFF50E3C2;
    private static final int lineColor = 0xFF20F4D4;
    private static final int textColor = 0xFF20F4D4;
    private static final int inColor = 0x662660B7;
    private static final int outColor = 0x66F46020;
    private static final int zoneColor = 0x33138F7C;
    private static final int areaColor = 0x801D1D1D;

    @com.google.gson.annotations.SerializedName("RuleName")
    public String name;
    @com.google.gson.annotations.SerializedName("Line")
    protected List< List<Point> > lines;
    @com.google.gson.annotations.SerializedName("Field")
    protected List< List<Point> > fields;
    @com.google.gson.annotations.SerializedName("Direction")
    private String direction;

    /**
     * Not in the JSON; RuleData sets it to the key the rule was found under, and every draw method
     * switches on it, so it must be non-null.
     */
    public String type;

    /**
     * Centres of the In and Out circles, cached until the next setDensity clears them.
     */
    protected Point inPoint;
    protected Point outPoint;
    /**
     * Rule points converted to image coordinates, rebuilt by every setDensity; drawName clones it
     * before adding extra points.
     */
    protected List<Point> transformList = new ArrayList<>();
    private int density = 1;
    /**
     * Circle radius in pixels, 19 at density 1 and scaled in setDensity.
     */
    private int radius = 19;



    /**
     * Returns the bounding box of the points by sorting x and y values separately and taking the
     * first and last of each. A null list returns null, and an empty list fails on get(0).
     */
    private Rect findRectangle(List<Point> list) {
        if (list != null) {
            int size = list.size();
            List<Integer> xs = new ArrayList<>();
            List<Integer> ys = new ArrayList<>();
            for ( Point point : list) {
                xs.add(point.x);
                ys.add(point.y);
            }

            Collections.sort(xs);
            Collections.sort(ys);

            Rect rect = new Rect();
            rect.left = xs.get(0);
            rect.right = xs.get(size - 1);
            rect.top = ys.get(0);
            rect.bottom = ys.get(size - 1);

            return rect;
        }

        return null;
    }

    /**
     * Refills transformList from scratch: a single polygon is copied point by point and several
     * are flattened in order, so later code can walk them with a running offset as drawExclusive
     * does.
     */
    private void transform(List<List<Point>> list)
    {
        transformList.clear();
        if (list.size() == 1) {
            for (Point point : list.get(0)) {
                transformList.add(FisheyeCalibration.getInstance().toImagePoint(point));
            }
        } else {
            for ( List<Point> points : list) {
                for (Point point : points) {
                    transformList.add(FisheyeCalibration.getInstance().toImagePoint(point));
                }
            }
        }
    }

    public void setDensity(int value) {
        // radius is multiplied by the new value only when density changes, e.g. going from 1 to 2
        // turns 19 into 38.
        if (density != value) {
            density = value;
            radius *= value;
        }

        // Markers are cleared on every call because they derive from transformList, which the next
        // line rebuilds.
        inPoint = null;
        outPoint = null;

        transform((fields == null) ? lines : fields);
    }

    /**
     * Computes the In and Out marker centres once per setDensity; other types leave both null,
     * which callers treat as no markers.
     */
    private void findInOutPoints() {
        if (inPoint != null && outPoint != null) {
            return;
        }

        if (type.equals(Rule.RULE_COUNTING)) {
            // Needs at least three transformed points; vector and vector2 follow the first and
            // second segments of the polyline.
            Vector2D vector = Vector2D.create(transformList.get(1).x - transformList.get(0).x, transformList.get(1).y - transformList.get(0).y);
            Vector2D vector2 = Vector2D.create(transformList.get(2).x - transformList.get(1).x, transformList.get(2).y - transformList.get(1).y);
            // Adding the two unit directions gives their average heading. Rotating by minus a
            // quarter turn makes it perpendicular to the polyline at the middle point, and its
            // negation points to the other side.
            Vector2D vector3 = vector.normalized().add(vector2.normalized()).rotate(-1.5707963267948966d).normalized();
            Vector2D opposite_vector3 = vector3.multiply(-1);

            this.inPoint = new Point();
            // Markers sit radius + 8*density away from the middle point on each side; at density 1
            // that is 19 + 8 = 27 pixels.
            this.inPoint.x = (int) (((double) transformList.get(1).x) + (vector3.x * ((double) (this.radius + (this.density * 8)))));
            this.inPoint.y = (int) (((double) transformList.get(1).y) + (vector3.y * ((double) (this.radius + (this.density * 8)))));

            this.outPoint = new Point();
            this.outPoint.x = (int) (((double) transformList.get(1).x) + (opposite_vector3.x * ((double) (this.radius + (this.density * 8)))));
            this.outPoint.y = (int) (((double) transformList.get(1).y) + (opposite_vector3.y * ((double) (this.radius + (this.density * 8)))));

        } else if (type.equals(Rule.RULE_FLOW_PATH)) {
            // Uses the ninth and tenth transformed points, so a flow path needs at least ten; the
            // unit vector points from end back to start.
            Point start = transformList.get(8);
            Point end = transformList.get(9);
            Vector2D vector = Vector2D.create(start.x - end.x, start.y - end.y).normalized();
            Vector2D opposite_vector = vector.multiply(-1);

            this.inPoint = new Point();
            // In lies beyond start by radius + 3*density and Out lies beyond end by radius +
            // 8*density, e.g. 22 and 27 pixels at density 1.
            this.inPoint.x = (int) (((double) start.x) + (vector.x * ((double) (this.radius + (this.density * 3)))));
            this.inPoint.y = (int) (((double)start.y) + (vector.y * ((double) (this.radius + (this.density * 3)))));

            this.outPoint = new Point();
            this.outPoint.x = (int) (((double) end.x) + (opposite_vector.x * ((double) (this.radius + (this.density * 8)))));
            this.outPoint.y = (int) (((double) end.y) + (opposite_vector.y * ((double) (this.radius + (this.density * 8)))));

        }
    }

    /**
     * Fills an arrowhead at point2 pointing from point1 towards point2: the tip lies 5*density
     * ahead, and the base corners lie 4*density to either side on the perpendicular.
     */
    private void drawTriangle(Canvas canvas, Point point1, Point point2) {
        Vector2D vector = Vector2D.create(point2.x - point1.x, point2.y - point1.y).normalized();
        Vector2D vector90deg = vector.rotate(Math.PI / 2D);

        Path path = new Path();
        path.moveTo((float)(point2.x + vector.x * 5D * density), (float)(point2.y + vector.y * 5D * density));
        path.lineTo((float)(point2.x - vector90deg.x * 4D * density), (float)(point2.y - vector90deg.y * 4D  * density));
        path.lineTo((float)(point2.x + vector90deg.x * 4D  * density), (float)(point2.y + vector90deg.y * 4D  * density));
        path.close();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawPath(path, paint);
    }

    public void drawRule(Canvas canvas) {
        switch (type) {
            case RULE_FLOW_PATH:
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(textColor);
                paint.setStrokeWidth(2 * density);
                // Points are consumed in pairs, each pair a segment with an arrowhead at its
                // second point, so the list needs an even length.
                for (int i = 0; i < transformList.size(); i += 2 ){
                    Point point1 = transformList.get(i);
                    Point point2 = transformList.get(i+1);
                    canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
                    drawTriangle(canvas, point1, point2);
                }
            break;

            case RULE_ZONE_DETECTION:
                Paint paint_border = new Paint();
                paint_border.setStyle(Paint.Style.STROKE);
                paint_border.setColor(borderColor);
                paint_border.setStrokeWidth(2*density);

                Paint paint_area = new Paint();
                paint_area.setStyle(Paint.Style.FILL);
                paint_area.setColor(zoneColor);

                Path path = new Path();
                path.moveTo(transformList.get(0).x, transformList.get(0).y);
                // Only the first four points are used to close a quadrilateral; extra points are
                // ignored and fewer would fail.
                for (int i = 1; i <= 3; ++i) {
                    path.lineTo(transformList.get(i).x, transformList.get(i).y);
                }
                path.close();

                // The border is stroked first and the translucent fill is drawn over it.
                canvas.drawPath(path, paint_border);
                canvas.drawPath(path, paint_area);
                break;

            case RULE_COUNTING:
                Paint paint_line = new Paint();
                paint_line.setStyle(Paint.Style.STROKE);
                paint_line.setColor(textColor);
                paint_line.setStrokeWidth(4*density);

                Path flow = new Path();
                // Only the first three points are drawn, as an open polyline, and these are the
                // same points findInOutPoints uses.
                flow.moveTo(transformList.get(0).x, transformList.get(0).y);
                flow.lineTo(transformList.get(1).x, transformList.get(1).y);
                flow.lineTo(transformList.get(2).x, transformList.get(2).y);
                canvas.drawPath(flow, paint_line);
            break;
        }
    }

    public void drawExclusive(Canvas canvas) {
        // Only ExclusiveArea rules draw here; every other type returns at once.
        if (type.equals(EXCLUSIVE_AREA)) {
        } else {
            return;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(areaColor);

        // offset walks transformList across all polygons, since transform flattened fields in
        // order; each polygon consumes as many points as it has.
        int offset = 0;
        for (List<Point> value : fields) {
            Path path = new Path();
            // Java evaluates arguments left to right, so x and y read the same point before offset
            // advances.
            path.moveTo(transformList.get(offset).x, transformList.get(offset++).y);
            for (int i = 1; i < value.size(); ++i, ++offset) {
                path.lineTo(transformList.get(offset).x, transformList.get(offset).y);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public void drawDirection(Canvas canvas) {
        findInOutPoints();

        if (this.inPoint == null || this.outPoint == null) {
            return;
        }

        // Both markers show unless direction is exactly In or Out, including when it is null.
        boolean In = true;
        boolean Out = true;
        if ("In".equals(direction)) {
            Out = false;
            In = true;
        } else
        if("Out".equals(direction)) {
            Out = true;
            In = false;
        }

        Paint text_paint = new Paint();
        text_paint.setTextAlign(Paint.Align.CENTER);
        text_paint.setTextSize(12*density);
        text_paint.setColor(Color.WHITE);
        text_paint.setShadowLayer(2, 1, 1, Color.BLACK);

        Paint point_paint = new Paint();
        if (In) {
            point_paint.setColor(inColor);
            canvas.drawCircle(inPoint.x, inPoint.y, radius, point_paint);
            // The text baseline is pushed 3*density below the centre so the label sits roughly in
            // the middle of the circle.
            canvas.drawText("In", inPoint.x, inPoint.y + 3*density, text_paint);
        }

        if (Out) {
            point_paint.setColor(outColor);
            canvas.drawCircle(outPoint.x, outPoint.y, radius, point_paint);
            canvas.drawText("Out", outPoint.x, outPoint.y + 3*density, text_paint);
        }

    }

    public void drawName(Canvas canvas) {
        // Works on a copy so the marker extents added below do not leak into transformList, which
        // other draw methods index by position.
        List<Point> transform = (List<Point>)(((ArrayList)transformList).clone());
        boolean isIn = true;
        boolean isOut = true;

        String tmp;
        // Same direction rule as drawDirection: a missing or different value keeps both markers.
        if ( direction != null ) {
            if ("In".equals(direction)) {
                isIn = true;
                isOut = false;
            } else if ("Out".equals(direction)) {
                isIn = false;
                isOut = true;
            }
        }

        switch (type) {
            case RULE_COUNTING:
                tmp = Rule.RULE_COUNTING;
                findInOutPoints();
                // Direction
                if (inPoint == null || outPoint == null) {
                } else
                if (isIn && isOut) {
                    // Adding the top, bottom, left and right extremes of each visible circle makes
                    // the bounding box below cover the markers as well as the rule's points.
                    transform.add(new Point(inPoint.x, inPoint.y + radius));
                    transform.add(new Point(inPoint.x, inPoint.y - radius));
                    transform.add(new Point(inPoint.x + radius, inPoint.y));
                    transform.add(new Point(inPoint.x - radius, inPoint.y));
                    transform.add(new Point(outPoint.x, outPoint.y + radius));
                    transform.add(new Point(outPoint.x, outPoint.y - radius));
                    transform.add(new Point(outPoint.x + radius, outPoint.y));
                    transform.add(new Point(outPoint.x - radius, outPoint.y));
                } else
                if (isIn) {
                    transform.add(new Point(inPoint.x, inPoint.y + radius));
                    transform.add(new Point(inPoint.x, inPoint.y - radius));
                    transform.add(new Point(inPoint.x + radius, inPoint.y));
                    transform.add(new Point(inPoint.x - radius, inPoint.y));
                } else
                if (isOut) {
                    transform.add(new Point(outPoint.x, outPoint.y + radius));
                    transform.add(new Point(outPoint.x, outPoint.y - radius));
                    transform.add(new Point(outPoint.x + radius, outPoint.y));
                    transform.add(new Point(outPoint.x - radius, outPoint.y));
                }
                break;
            case RULE_FLOW_PATH:
                tmp = "Flow Path";
                findInOutPoints();
                // Direction
                if (this.inPoint == null || this.outPoint == null) {
                } else {
                    if (isIn) {
                        transform.add(new Point(inPoint.x, inPoint.y + radius));
                        transform.add(new Point(inPoint.x, inPoint.y - radius));
                        transform.add(new Point(inPoint.x + radius, inPoint.y));
                        transform.add(new Point(inPoint.x - radius, inPoint.y));
                    }

                    if(isOut) {
                        transform.add(new Point(outPoint.x, outPoint.y + radius));
                        transform.add(new Point(outPoint.x, outPoint.y - radius));
                        transform.add(new Point(outPoint.x + radius, outPoint.y));
                        transform.add(new Point(outPoint.x - radius, outPoint.y));
                    }
                }
            break;
            case RULE_ZONE_DETECTION:
                tmp = RULE_ZONE_DETECTION;
            break;
            // Other types, ExclusiveArea included, get no label.
            default:
                return;
        }


        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(12*density);
        paint.setTextAlign(Paint.Align.CENTER);

        // The label reads name@type; for example, a rule named A gives A@Counting.
        String text = String.format("%s@%s", name, tmp);
        Rect rect = findRectangle(transform);
        if (rect != null) {
            float[] fArray = FisheyeCalibration.getInstance().getViewportRect();
            // The label goes 5*density above the box when its top is more than 17*density below
            // element 1 of the viewport rectangle, else 11*density below the bottom. At density 2,
            // a top within 34 pixels puts it underneath.
            if (rect.top > (fArray[1] + 17 * density)) {
                canvas.drawText(text, (rect.left + rect.right) / 2, rect.top - 5 * density, paint);
            } else {
                canvas.drawText(text, (rect.left + rect.right) / 2, rect.bottom + 11 * density, paint);
            }
        }
    }
}
