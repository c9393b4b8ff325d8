/*
 * Derives the compass azimuth, and a pitch that is kept internal, from a rotation matrix. The
 * state field is written by ArOverlay to mark its draw-pass phases.
 */
package app.core;

import org.augmented.reality.MathUtils;
import org.augmented.reality.render.Matrix2;
import org.augmented.reality.render.Rotation;

public class OrientationSensor {
	public static int STATE_IDLE = 0;
	public static int STATE_UPDATED = 1;
	public static int STATE_PAUSED = 2;
	public static int STATE_ACTIVE = 3;
	private float pitch, azimuth;
	int state = STATE_IDLE;
	
	public float getAzimuth() {
		return azimuth;
	}
	
	public void updateOrientation(Matrix2 mat) {
		Rotation rot = new Rotation();
		// The matrix is transposed for the first reading and then back before the second, so the
		// caller's matrix ends unchanged.
		mat.transpose();
		rot.set(1, 0, 0);
		rot.multiply(mat);
		// Shifting by 360, truncating to int and taking the remainder keeps the azimuth in [0,
		// 360): −30.7 gives 329.3, which becomes 329.
		azimuth = (int) (MathUtils.getAngle(0, 0, rot.x, rot.z) + 360f) % 360;
		mat.transpose();
		rot.set(0, 1, 0);
		rot.multiply(mat);
		pitch = -MathUtils.getAngle(0, 0, rot.y, rot.z);
	}
}
