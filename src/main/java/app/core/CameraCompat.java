/*
 * Looks up two platform methods by reflection once, when the class loads, and calls them through
 * Method.invoke. Both lookups run in one try block, so if the first is missing the second is never
 * looked up and both fields stay null. supportedPreviewSizes passes on errors thrown by the target
 * method. getDisplayRotation swallows every failure and returns a default.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CameraCompat {
	
	private static Method getSupportedPreviewSizesMethod;
	private static Method getRotationMethod;
	
	static {
		initReflection();		
	}
	
	private static void initReflection() {
		try {
			getSupportedPreviewSizesMethod = Camera.Parameters.class.getMethod("getSupportedPreviewSizes");
			getRotationMethod = Display.class.getMethod("getRotation");
		} catch (NoSuchMethodException ignored) {
		}
	}
	
	public static List<Camera.Size> supportedPreviewSizes(Camera.Parameters parameters) {
		List<Camera.Size> list = null;
		try {
			Object invokedMethod = getSupportedPreviewSizesMethod.invoke(parameters);
			if (invokedMethod != null) {
				list = (List<Camera.Size>) invokedMethod;
			}
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the invoked method, so callers see the original
			// runtime exception or error; a checked cause is wrapped in a RuntimeException.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			} else {
				throw new RuntimeException(e);
			}
		} catch (IllegalAccessException ignored) {
		}
		return list;
	}
	
	public static int getDisplayRotation(Activity activity) {
		// 1 is returned whenever the lookup, the call or the unboxing fails.
		int rotation = 1;
		try {
			Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Object invokedMethod = getRotationMethod.invoke(display);
			if (invokedMethod != null) {
				rotation = (Integer) invokedMethod;
			}
		} catch (Exception ignored) {
		}
		return rotation;
	}
}
