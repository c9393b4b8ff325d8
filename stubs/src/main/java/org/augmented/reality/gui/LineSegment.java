/*
 * Stand-in for the augmented-reality engine's 2D point used for screen lines.
 */
package org.augmented.reality.gui;

public class LineSegment {

    public float x, y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Rotates about the origin by the angle in radians. */
    public void rotate(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        set(cos * x - sin * y, sin * x + cos * y);
    }

    public void add(float dx, float dy) {
        set(x + dx, y + dy);
    }
}
