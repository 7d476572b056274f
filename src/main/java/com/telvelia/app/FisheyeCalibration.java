package com.telvelia.app;

import com.telvelia.view.model.Point;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton that maps 3D scene points to view pixels using camera calibration JSON.
 */
public class FisheyeCalibration
{
    private static final FisheyeCalibration INSTANCE = new FisheyeCalibration();

    public static FisheyeCalibration getInstance()
    {
        return INSTANCE;
    }

    private String cachedJson = "";
    private float[] viewportRect = {0, 0, 0, 0};
    private float scaleX = 1, scaleY = 1;
    private double principalX = 0, principalY = 0;
    private double focalX = 0, focalY = 0;
    private double[] distortionCoeffs = new double[12];
    private int camHeight = 0;
    private int tiltAngle = 0;
    private int orgHeight = 0, orgWidth = 0;
    private Integer fishEyeType = null;
    private String moduleName = null;
    private double focalLength = 0;
    private int offsetX = 0, offsetY = 0;
    private int resolutionW = 0, resolutionH = 0;
    private int effectiveHeight = 0;
    private double[] lookupTable = null;
    boolean loaded = false;

    private FisheyeCalibration()
    {
    }

    private Point3D applyViewport(Point3D point)
    {
        // Scales from calibration pixels to the viewport, then shifts by the viewport's left/top
        // offsets.
        point.x = point.x * scaleX + viewportRect[0];
        point.y = point.y * scaleY + viewportRect[1];
        return point;
    }

    /**
     * Prefers ResolutionW and effectiveHeight, falls back to ORGWidth/ORGHeight, and leaves the
     * scale unchanged if both are zero.
     */
    private void updateScale()
    {
        if (resolutionW == 0 || effectiveHeight == 0)
        {
            if (orgWidth == 0 || orgHeight == 0)
                return;
            scaleX = viewportRect[2] / orgWidth;
            scaleY = viewportRect[3] / orgHeight;
        }
        else
        {
            scaleX = viewportRect[2] / resolutionW;
            scaleY = viewportRect[3] / effectiveHeight;
        }
    }

    Point3D rotateByTilt(Point3D point)
    {
        double nX = point.x;
        double nY = Math.cos(tiltAngle * Math.PI / 180) * point.y + Math.sin(tiltAngle * Math.PI / 180) * point.z;
        double nZ = -Math.sin(tiltAngle * Math.PI / 180) * point.y + Math.cos(tiltAngle * Math.PI / 180) * point.z;
        return new Point3D(nX, nY, nZ);
    }

    Point3D project(Point3D point, Point3D original)
    {
        if (moduleName == null || lookupTable == null)
            return passThrough(point, original);
        return projectWithLookup(point, original);
    }

    Point3D passThrough(Point3D point, Point3D original)
    {
        return point;
    }

    /**
     * Bilinear-style lookup over a 320x210 grid of 4-pixel cells that covers 1280x840, with 2
     * doubles (x, y) per cell. Input is clamped first so the indices stay within the table.
     */
    Point3D projectWithLookup(Point3D point, Point3D original)
    {
        Point3D grid = new Point3D(320, 210, 0);

        point.x = Math.max(point.x, 0);
        point.y = Math.max(point.y, 0);
        point.x = Math.min(point.x, 1279);
        point.y = Math.min(point.y, 839);

        double idxX = Math.floor(point.x / 4);
        double idxY = Math.floor(point.y / 4);
        int topLeft = (int) (idxX + idxY * grid.x);
        int topRight = (int) (Math.min(idxX + 1, grid.x - 1) + idxY * grid.x);
        int bottomLeft = (int) (idxX + Math.min(idxY + 1, grid.y - 1) * grid.x);

        double mappedX, mappedY;

        mappedX = lookupTable[2 * topLeft] + (lookupTable[2 * topRight] - lookupTable[2 * topLeft]) * (point.x % 4) / 4;
        mappedY = lookupTable[2 * topLeft + 1] + (lookupTable[2 * bottomLeft + 1] - lookupTable[2 * topLeft + 1]) * (point.y % 4) / 4;

        // Negative or over-1280 entries mark invalid cells, so the valid neighbour is used instead
        // of interpolating.
        if (lookupTable[2 * topLeft] < 0 || lookupTable[2 * topRight] < 0)
            mappedX = Math.max(lookupTable[2 * topLeft], lookupTable[2 * topRight]);
        if (lookupTable[2 * topLeft] > 1280 || lookupTable[2 * topRight] > 1280)
            mappedX = Math.min(lookupTable[2 * topLeft], lookupTable[2 * topRight]);
        // Shifts y by 156, which is half of (1080-768), so it lines up with the cropped output.
        mappedY = mappedY - (1080 - 768) / 2;

        mappedX = Math.max(mappedX, 0);
        mappedY = Math.max(mappedY, 0);

        mappedX = Math.min(mappedX, 1279);

        double z = original.z;
        // For z above 800 it projects again with z lowered by 1650, and only x is taken from that
        // second pass. This mutates original.
        if (z > 800)
        {
            original.z = z - 1650;
            Point3D rotatedBack = tiltPoint(original);
            Point3D projBack = projectByModel(rotatedBack);
            mappedX = project(projBack, original).x;
        }

        Point3D result = new Point3D(mappedX, mappedY, 0);
        return result;
    }

    Point3D projectPinhole(Point3D point)
    {
        double x = point.x, y = point.y;
        double mappedX = (principalX + x * focalLength / point.z);
        double mappedY = (y * focalLength / point.z + principalY);
        Point3D result = new Point3D(mappedX, mappedY, 0);
        result.x = result.x - offsetX;
        result.y = result.y - offsetY;
        return result;
    }

    Point3D projectFisheyeEquidistant(Point3D point)
    {
        double x = point.x, y = point.y;
        // A z of 0 is treated as 1 to avoid dividing by zero.
        double zInverse = point.z != 0 ? 1.0 / point.z : 1.0;
        double rx = x * zInverse, ry = y * zInverse;
        double rNorm = Math.sqrt(rx * rx + ry * ry);
        double theta = Math.atan(rNorm);
        double thetaSq = theta * theta;
        double thetaTerm = thetaSq * theta;
        double thetaTerm4 = thetaSq * thetaSq;
        double thetaTerm5 = thetaTerm4 * theta;
        double thetaTerm7 = thetaTerm * thetaTerm * theta;
        double thetaTerm9 = thetaTerm4 * thetaTerm4 * theta;
        theta = theta + distortionCoeffs[0] * thetaTerm;
        theta = theta + distortionCoeffs[1] * thetaTerm5;
        theta = theta + distortionCoeffs[2] * thetaTerm7;
        theta = theta + distortionCoeffs[3] * thetaTerm9;
        // Near the optical axis r is about 0, so the scale would be 0/0. The ray is left unscaled
        // there.
        double s = rNorm > 1e-8 ? theta * (1.0 / rNorm) : 1.0;
        rx = (rNorm > 1e-8) ? rx * s : rx;
        ry = (rNorm > 1e-8) ? ry * s : ry;
        x = principalX + focalX * rx;
        y = principalY + focalY * ry;
        return new Point3D(x, y, 0);
    }

    Point3D projectFisheyePolynomial(Point3D point)
    {
        double x = point.x, y = point.y;
        double zInverse = point.z != 0 ? 1.0 / point.z : 1.0;
        double dx = x * zInverse, dy = y * zInverse;
        double rr = dx * dx + dy * dy;
        double r2 = rr * rr;
        double r3 = rr * r2;
        double dx2 = dx * 2;
        double xY = dx2 * dy;
        // Rational radial model, numerator k1,k2,k5 over denominator k6,k7,k8, plus tangential
        // terms p1,p2 and thin-prism terms from indices 8 to 11.
        double radial = 1 + distortionCoeffs[0] * rr + distortionCoeffs[1] * r2 + distortionCoeffs[4] * r3;
        double radialInverse = 1 / (1 + distortionCoeffs[5] * rr + distortionCoeffs[6] * r2 + distortionCoeffs[7] * r3);
        x = dx * radial * radialInverse
            + distortionCoeffs[2] * xY + distortionCoeffs[3] * (rr + dx2 * dx)
            + distortionCoeffs[8] * rr + distortionCoeffs[9] * r2;
        y = dy * radial * radialInverse
            + distortionCoeffs[2] * (2 * dy * dy + rr) + distortionCoeffs[3] * xY
            + distortionCoeffs[10] * rr + distortionCoeffs[11] * r2;
        double nX = focalX * x + principalX;
        double nY = focalY * y + principalY;
        return new Point3D(nX, nY, 0);
    }

    /**
     * Returns (0,0,0) until a calibration has loaded. Converts the height into depth below the
     * camera and mutates the caller's point.
     */
    public Point3D mapToImage(Point3D point)
    {
        if (loaded)
        {
            point.z = camHeight - point.z;
            Point3D projected = project(projectByModel(tiltPoint(point)), point);
            Point3D mapped = applyViewport(projected);
            return mapped;
        }
        else
            return new Point3D(0, 0, 0);
    }

    Point3D projectByModel(Point3D point)
    {
        // A missing IsFishEye means pinhole, 1 means equidistant fisheye, and any other value
        // means the polynomial model.
        if (fishEyeType == null)
        {
            return projectPinhole(point);
        }
        else if (fishEyeType == 1)
        {
            return projectFisheyeEquidistant(point);
        }
        else
        {
            return projectFisheyePolynomial(point);
        }

    }

    public void loadCalibration(String json)
    {
        // Skips null input and identical JSON. A failed parse still caches the JSON, so the same
        // string will not be retried.
        if (json == null || json.equals(cachedJson))
            return;

        loaded = false;
        cachedJson = json;
        try
        {
            JSONObject rootObj = new JSONObject(json);
            JSONArray mtx1 = rootObj.has("M1") ? rootObj.getJSONArray("M1") : null;

            if (mtx1 != null)
            {
                JSONArray cx = (JSONArray) mtx1.get(0);
                principalX = cx.getDouble(2);
                JSONArray cy = (JSONArray) mtx1.get(1);
                principalY = cy.getDouble(2);
                JSONArray fx = (JSONArray) mtx1.get(0);
                focalX = fx.getDouble(0);
                JSONArray fy = (JSONArray) mtx1.get(1);
                focalY = fy.getDouble(1);
            }
            else
            {
                principalX = rootObj.getDouble("Cx");
                principalY = rootObj.getDouble("Cy");
            }

            if (rootObj.has("D1"))
            {
                JSONArray distCoeffs = rootObj.getJSONArray("D1");
                for (int i = 0; i < distCoeffs.length(); i++)
                {
                    try
                    {
                        JSONArray coeff = (JSONArray) distCoeffs.get(i);
                        // Only 12 slots exist. More than 12 coefficients hit the catch and are
                        // silently ignored.
                        distortionCoeffs[i] = coeff.getDouble(0);
                    }
                    catch (Exception e)
                    {
                        if (i < distortionCoeffs.length)
                            distortionCoeffs[i] = 0;
                    }
                }
            }

            camHeight = rootObj.has("CamHeight") ? rootObj.getInt("CamHeight") : 0;
            tiltAngle = rootObj.has("TiltAngle") ? rootObj.getInt("TiltAngle") : 0;

            orgHeight = rootObj.has("ORGHeight") ? rootObj.getInt("ORGHeight") : 0;
            orgWidth = rootObj.has("ORGWidth") ? rootObj.getInt("ORGWidth") : 0;

            fishEyeType = rootObj.has("IsFishEye") ? rootObj.getInt("IsFishEye") : null;

            moduleName = rootObj.has("ModuleName") ? rootObj.getString("ModuleName") : null;

            if (rootObj.has("Baseline"))
            {
                rootObj.getDouble("Baseline");
            }

            focalLength = rootObj.has("FocalLength") ? rootObj.getDouble("FocalLength") : 0;

            offsetX = rootObj.has("OffsetX") ? rootObj.getInt("OffsetX") : 0;
            offsetY = rootObj.has("OffsetY") ? rootObj.getInt("OffsetY") : 0;

            if (rootObj.has("ROIHeight"))
                rootObj.getInt("ROIHeight");
            if (rootObj.has("ROIWidth"))
                rootObj.getInt("ROIWidth");

            resolutionW = rootObj.has("ResolutionW") ? rootObj.getInt("ResolutionW") : 0;
            resolutionH = rootObj.has("ResolutionH") ? rootObj.getInt("ResolutionH") : 0;

            if (resolutionW != 0)
            {
                effectiveHeight = (double) resolutionH / resolutionW > 0.6125 ? (int) (resolutionW * 0.6125) : resolutionH;
            }

            updateScale();

            if (rootObj.has("ZoomInFactor"))
                rootObj.getDouble("ZoomInFactor");
            if (rootObj.has("ZoomInOffsetX"))
                rootObj.getInt("ZoomInOffsetX");
            if (rootObj.has("ZoomInOffsetY"))
                rootObj.getInt("ZoomInOffsetY");
            loaded = true;
        }
        catch (Throwable e)
        {
            return;
        }
    }

    Point3D tiltPoint(Point3D point)
    {
        return rotateByTilt(point);
    }

    public float[] getViewportRect()
    {
        return viewportRect;
    }

    public void setViewportRect(float[] rect)
    {
        if (rect != null)
        {
            // Stores the caller's array without copying, so later changes by the caller alter the
            // mapping.
            viewportRect = rect;
            updateScale();
        }
    }

    public Point toImagePoint(Point source)
    {
        Point result = new Point();
        // Source coordinates are normalised to 0..10000 across the viewport.
        result.x = (int) ((source.x / 10000.0f) * viewportRect[2] + viewportRect[0]);
        result.y = (int) ((source.y / 10000.0f) * viewportRect[3] + viewportRect[1]);
        return result;
    }
}
