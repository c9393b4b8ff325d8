/*
 * Wraps a GasStation as a drawable sprite. The station's id becomes the sprite name, its
 * coordinates become the geographic point, and the device location is kept for distance ordering.
 * Once an icon has been set, draw sizes and places it around the projected position for the
 * current screen orientation. The bounds it stores drive hit tests and later visibility checks.
 * Equality and hashing use the station id, and ordering uses the distance from the device.
 */
package app.data;

import android.graphics.Bitmap;
import android.location.Location;

import app.constants.ScreenOrientation;

import org.augmented.reality.gui.ArCanvas;

import java.util.List;

public class PointOfInterest extends  MapSprite {
	private GasStation item;
	private String title;
	private String snippet;
	private String category;
	private String url;
	private Bitmap icon;
	private String address;
	private boolean clickable;
	private Location location;

	public PointOfInterest(String key, GasStation item) {
		// The Y coordinate is passed as latitude and the X coordinate as longitude; an altitude of
		// 0 makes MapSprite take the device altitude later.
		super(item.getId(), key, item.getYCoordinate(), item.getXCoordinate(), 0);
		this.clickable = item.isVivaShop();
		this.title = item.getCityName();
		this.snippet = item.getZipCode();
		this.address = item.getCountryId();
		this.category = item.getStreet();
		this.url = item.getStreetNumber();
		this.item = item;
		icon = null;

	}

	@Override
	public void setLocation(Location location) {
		this.location = location;
		super.setLocation(location);
	}

	public boolean isTouching(float touchX, float touchY) {
		return this.hitTest(touchX, touchY);
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void draw(ArCanvas canvas, List<PointOfInterest> sprites, ScreenOrientation orientation) {
		if (visible) {
			// The offset grows with canvas height. A height of 800 gives 1 + 80 = 81 and a half
			// scale of 54, so the icon's top-left corner sits 54 pixels left of and above the
			// projected point.
			float scale = 1 + Math.round(canvas.getHeight() / 10.0f);
			if (icon != null) {
				setWidth(icon.getWidth());
				setHeight(icon.getHeight());
				float halfScale = scale / 1.5f;
				setX(position.x - halfScale);
				setY(position.y - halfScale);

				if (orientation == ScreenOrientation.PORTRAIT) {
					canvas.drawBitmap(icon, getX(), getY());
				} else {
					if (ScreenOrientation.LANDSCAPELEFT == orientation) {
						canvas.drawBitmap(icon, canvas.getWidth() - getY(), getX());
					} else if (ScreenOrientation.LANDSCAPERIGHT == orientation) {
						canvas.drawBitmap(icon, getY(), canvas.getHeight() - getX());
					}
				}
			}
		}
	}

	public GasStation getItem() {
		return item;
	}

	public int compareDistance(MapSprite other) {
		// Both distances are measured from this sprite's stored device location, and other must be
		// a PointOfInterest.
		return Double.compare(getItem().distanceFrom(location), ((PointOfInterest) other).getItem().distanceFrom(location));
	}

	@Override
	public int compareTo(MapSprite other) {
		return compareDistance(other);
	}

	@Override
	public boolean equals(Object other) {
		return getName().equals(((MapSprite) other).getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * True once the device's position is known, so the station has a place in the world around it.
	 */
	public boolean isDrawable() {
		return location != null;
	}

	/**
	 * True when the last projection put the station in front of the camera and on the screen.
	 */
	public boolean isBalloonVisible() {
		return isVisible();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCategory() {
		return category;
	}

	public String getUrl() {
		return url;
	}
}
