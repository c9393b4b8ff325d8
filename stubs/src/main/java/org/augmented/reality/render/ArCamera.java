/*
 * Stand-in for the augmented-reality engine's camera: a pinhole camera at the world origin looking
 * down -z in its own frame, whose transform turns world coordinates into camera coordinates.
 */
package org.augmented.reality.render;

public class ArCamera {

    /** Horizontal field of view, in radians. */
    public static final float DEFAULT_VIEW_ANGLE = (float) Math.toRadians(45);

    public final Matrix2 transform = new Matrix2();
    public final Rotation location = new Rotation();
    public int width;
    public int height;
    private float focalLength;

    public ArCamera(int width, int height, boolean init) {
        this.width = width;
        this.height = height;
        if (init) {
            transform.toIdentity();
        }
        setViewAngle(DEFAULT_VIEW_ANGLE);
    }

    public void setViewAngle(float viewAngle) {
        focalLength = (width / 2f) / (float) Math.tan(viewAngle / 2f);
    }

    /** Projects a point in camera coordinates onto the screen; out.z keeps the depth. */
    public void project(Rotation in, Rotation out, float addX, float addY) {
        out.x = focalLength * in.x / -in.z + addX + width / 2f;
        out.y = -(focalLength * in.y / -in.z) + addY + height / 2f;
        out.z = in.z;
    }
}
