package app.core;

import android.content.ContextWrapper;

import activities.common.BaseActivity;
import org.augmented.reality.render.Matrix2;

/**
 * Wraps the activity and guards a shared transform matrix that one thread writes and another
 * reads.
 */
public class ActivityContext extends ContextWrapper {
	private BaseActivity activity;
	private Matrix2 matrix = new Matrix2();
	
	public ActivityContext(BaseActivity activity) {
		super(activity);
		this.activity = activity;
		this.matrix.toIdentity();
	}
	
	/**
	 * Copies the stored matrix into the target under its lock so a reader never sees a
	 * half-written matrix.
	 */
	public void applyTo(Matrix2 other) {
		synchronized(this.matrix) {
			other.set(matrix);
		}
	}
	
	public void setActivity(BaseActivity activity) {
		this.storeActivity(activity);
	}
	
	/**
	 * Replaces the stored matrix with the argument.
	 */
	public void setMatrix(Matrix2 other) {
		synchronized(this.matrix) {
			this.matrix.set(other);
		}
	}
	
	/**
	 * Locks on the activity object itself, so a null activity here throws NullPointerException.
	 */
	public BaseActivity getActivity() {
		BaseActivity currentActivity;
		synchronized(this.activity) {
			currentActivity = this.activity;
		}
		return currentActivity;
	}
	
	private void storeActivity(BaseActivity activity) {
		synchronized(this.activity) {
			this.activity = activity;
		}
	}
	
	
}
