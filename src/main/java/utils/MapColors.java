package utils;

import android.graphics.Color;

/**
 * Class holding the basic map colors used in the application
 */
public class MapColors {
	/**
	 * Map colours as opaque ARGB ints.
	 */
	public static final int YELLOW = Color.argb(255, 245, 231, 0);
	public static final int BLACK = Color.argb(255, 0, 0, 0);
}
