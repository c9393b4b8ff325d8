/*
 * Stand-in for the small augmented-reality engine that this app was built on (no registry serves
 * it): angle helper.
 */
package org.augmented.reality;

public final class MathUtils {

    private MathUtils() {
    }

    /** Angle in degrees (-180 to 180) of the vector from (centerX, centerY) to (pointX, pointY). */
    public static float getAngle(float centerX, float centerY, float pointX, float pointY) {
        return (float) Math.toDegrees(Math.atan2(pointY - centerY, pointX - centerX));
    }
}
