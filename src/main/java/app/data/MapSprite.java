/*
 * Places a geographic point on the camera screen. setLocation derives a world position from the
 * device location, then updatePosition projects that position through the camera and sets
 * visibility. Subclasses store the screen bounds (x, y, width, height) that the visibility and
 * touch tests read, so visibility uses whatever bounds were stored before updatePosition runs.
 */
package app.data;

import android.location.Location;

import org.augmented.reality.geo.GeoPoint;
import org.augmented.reality.render.ArCamera;
import org.augmented.reality.render.Rotation;

public abstract class MapSprite implements Comparable<MapSprite> {
	protected GeoPoint geoPoint;
	private String name, key;
	protected boolean visible;
	/**
	 * Screen point of the sprite's origin from the last projection, read by subclasses to place
	 * the icon.
	 */
	public Rotation position = new Rotation();
	protected Rotation screenPosition = new Rotation();
	protected Rotation worldPosition = new Rotation();
	private Rotation origin = new Rotation(0, 0, 0);
	private Rotation up = new Rotation(0, 1, 0);
	private float x, y, width, height;

	public Rotation getWorldPosition() {
		return worldPosition;
	}

	// projects the sprite's origin and its up point from world space onto the screen
	private void projectPosition(Rotation originPoint, ArCamera camera, float heightPixels, float widthPixels) {
		Rotation position = new Rotation(originPoint);
		Rotation up = new Rotation(this.up);
		position.add(this.worldPosition);
		up.add(this.worldPosition);

		position.subtract(camera.location);
		up.subtract(camera.location);

		position.multiply(camera.transform);
		up.multiply(camera.transform);


		Rotation originScreenPoint = new Rotation();
		camera.project(position, originScreenPoint, heightPixels, widthPixels);
		this.position.set(originScreenPoint);

		camera.project(up, originScreenPoint, heightPixels, widthPixels);
		screenPosition.set(originScreenPoint);
	}

	private void updateVisibility(ArCamera camera) {
		visible = false;
		// The sprite needs both a projected z below -1 and a passing on-screen test; a z of -0.5
		// keeps it hidden even inside the screen.
		if(position.z < -1 && isOnScreen(camera)) {
			visible = true;
		}
	}

	/**
	 * Checks the four corners and the centre of the stored bounds against the camera rectangle.
	 * For example, bounds at x -10, y 5, sized 20 by 20 on a 100 by 100 camera miss at the
	 * top-left corner but hit at the top-right corner (10, 5).
	 */
	private boolean isOnScreen(ArCamera camera) {
		float left = getX();
		float top = getY();
		if (isInside(left, top, 0, 0, camera.width, camera.height)) {
			return true;
		}
		if (isInside(left + getWidth(), top, 0, 0, camera.width, camera.height)) {
			return true;
		}
		if (isInside(left, top + getHeight(), 0, 0, camera.width, camera.height)) {
			return true;
		}
		if (isInside(left + getWidth(), top + getHeight(), 0, 0, camera.width, camera.height)) {
			return true;
		}
		if (isInside(left + getWidth() / 2, top + getHeight() / 2, 0, 0, camera.width, camera.height)) {
			return true;
		}
		return false;
	}

	public MapSprite(String name, String key, double latitude, double longitude, double altitude) {
		geoPoint = new GeoPoint(latitude, longitude, altitude);
		this.name = name;
		this.key = key;
	}

	public void setLocation(Location location) {
		// An altitude of exactly zero is taken as unknown and replaced by the device altitude.
		if (geoPoint.getAltitude() == 0) {
			geoPoint.setAltitude(location.getAltitude());
		}
		GeoPoint.toWorldPosition(location, geoPoint, worldPosition);
	}

	public void updatePosition(ArCamera paramCamera, float heightPixels, float widthPixels) {
		projectPosition(origin, paramCamera, heightPixels, widthPixels);
		updateVisibility(paramCamera);
	}
	protected boolean hitTest(float touchX, float touchY) {
		// A sprite that is not touchable or not visible is never hit.
		if (!isTouchable() || !visible) return false;
		return isWithinBounds(touchX, touchY);
	}

	private boolean isWithinBounds(float touchX, float touchY) {
		return isInside(touchX, touchY, x, y, width, height);
	}

	public boolean isTouchable() {
		return true;
	}

	public void setSelected(boolean b) {
	}

	public String getName() {
		return name;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public boolean isVisible() {
		return visible;
	}

	private boolean isInside(float touchX, float touchY, float x, float y, float width, float height) {
		return touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height;
	}
}
