/*
 * Mutable integer box; Rule.findRectangle fills it from the extreme coordinates of a point list.
 */
package com.telvelia.view.model;

public class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
