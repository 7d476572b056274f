/*
 * A small 2D vector of doubles whose operations each build a new instance through the static
 * factories and leave the receiver unchanged.
 */
package com.telvelia.view.model;

public class Vector2D {
    public double x;
    public double y;

    private Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2D create() {
        return new Vector2D(0, 0);
    }

    public static Vector2D create(double x, double y) {
        return new Vector2D(x, y);
    }

    public Vector2D add(Vector2D b) {
        return Vector2D.create(this.x + b.x, this.y + b.y);
    }

    public Vector2D subtract(Vector2D b) {
        return Vector2D.create(this.x - b.x, this.y - b.y);
    }

    public Vector2D multiply(double factor) {
        return Vector2D.create(this.x * factor, this.y * factor);
    }

    /**
     * Applies the standard rotation matrix with theta in radians, so (1, 0) rotated by π/2 gives
     * about (0, 1).
     */
    public Vector2D rotate(double theta) {
        return Vector2D.create(
                x * Math.cos(theta) - y * Math.sin(theta),
                x * Math.sin(theta) + y * Math.cos(theta));
    }

    public Vector2D normalized() {
        double l = Math.sqrt(this.x * this.x + this.y * this.y);

        // A zero-length vector returns (0, 0) instead of dividing by zero into NaN.
        if (l > 0) return Vector2D.create(this.x / l, this.y / l);
        return Vector2D.create(0, 0);
    }
}
