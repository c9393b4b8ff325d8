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
	private Matrix2 lock = new Matrix2();
	
	public ActivityContext(BaseActivity activity_) {
		super(activity_);
		this.activity = activity_;
		this.lock.toIdentity();
	}
	
	/**
	 * Copies the stored matrix into the target under the lock so a reader never sees a
	 * half-written matrix.
	 */
	public void applyTo(Matrix2 other) {
		synchronized(this.lock) {
			other.set(lock);
		}
	}
	
	public void setActivity(BaseActivity activity) {
		this.storeActivity(activity);
	}
	
	/**
	 * Despite the name, this replaces the stored matrix with the argument.
	 */
	public void addTo(Matrix2 other) {
		synchronized(this.lock) {
			this.lock.set(other);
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
