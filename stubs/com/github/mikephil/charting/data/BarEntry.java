/*
 * Stand-in for MPAndroidChart (not served by a registry), with only the members the audio
 * detection screen calls. One bar: its x position and its value.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
    private float x;
    private float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
