package com.telvelia.view.model;

/**
 * Integer position in view or image pixels.
 */
public class Point {
    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
