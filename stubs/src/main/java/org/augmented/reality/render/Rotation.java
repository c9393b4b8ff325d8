/*
 * Stand-in for the augmented-reality engine's 3-vector (world, camera or screen coordinates).
 */
package org.augmented.reality.render;

public class Rotation {

    public float x, y, z;

    public Rotation() {
    }

    public Rotation(float x, float y, float z) {
        set(x, y, z);
    }

    public Rotation(Rotation other) {
        set(other);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Rotation other) {
        set(other.x, other.y, other.z);
    }

    public void add(Rotation other) {
        set(x + other.x, y + other.y, z + other.z);
    }

    public void subtract(Rotation other) {
        set(x - other.x, y - other.y, z - other.z);
    }

    /** this = m x this */
    public void multiply(Matrix2 m) {
        set(m.a1 * x + m.a2 * y + m.a3 * z, m.b1 * x + m.b2 * y + m.b3 * z, m.c1 * x + m.c2 * y + m.c3 * z);
    }
}
