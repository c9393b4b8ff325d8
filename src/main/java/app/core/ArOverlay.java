/*
 * Draws an augmented-reality layer over the camera view: one balloon per station, a radar with a
 * compass label, and taps that open a station's detail screen. initScreen must finish (ready
 * becomes true) before drawBalloons runs, because the draw pass needs arCamera, the density values
 * and the station list that initScreen sets. Each pass copies the shared orientation matrix from
 * ActivityContext into the camera and rebuilds the markers from the model's results. It then
 * renders the visible balloons as scaled bitmaps, draws the radar and handles at most one queued
 * tap. The location comes from the last fix in initScreen or later from onLocationAcquired, and
 * addTouch can fill the touch queue while a pass runs.
 */
package app.core;

import activities.DetailScreenActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenor.location.IntervalLocationManager;
import com.weldenor.location.LocationCallback;
import com.nordalix.avanti.stationfinder.R;

import app.constants.ScreenOrientation;
import app.data.GasStation;
import app.data.PointOfInterest;
import org.augmented.reality.gui.ArCanvas;
import org.augmented.reality.gui.LineSegment;
import org.augmented.reality.render.ArCamera;
import utils.LocalizationManager;
import utils.MapColors;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ArOverlay implements LocationCallback {
	
	private static final double minScale = 0.65d;
	private static final double maxScale = 1.15d;
	/**
	 * Balloon scale is referenceDistance divided by the station distance, held within [minScale,
	 * maxScale]: a station 4000 m away gives 2.0, which becomes 1.15, and one 16000 m away gives
	 * 0.5, which becomes 0.65.
	 */
	private static final double referenceDistance = 8000d;
	private List<PointOfInterest> markers;
	private Location location;
	private OrientationSensor orientation = new OrientationSensor();
	private boolean ready;
	private StationList markerList = new StationList();
	private float iconScale;
	/**
	 * Reset on every draw pass to 1.1 times the farthest station distance in km; 20 holds only
	 * until the first pass.
	 */
	private float radius = 20f;
	private ArCamera arCamera;
	private View balloonView;
	private int rotation = 0;
	/**
	 * Filled by addTouch and emptied by clearTouches or the draw pass, each under the list's own
	 * lock.
	 */
	private ArrayList<UiEvent> touchQueue = new ArrayList<UiEvent>();
	private MapOverlay radarDrawer = new MapOverlay();
	private LineSegment leftLine = new LineSegment();
	private LineSegment rightLine = new LineSegment();
	/**
	 * Default radar position, used until initScreen places it from the real screen size.
	 */
	private float radarX = 400F;
	private float radarY = 850F;
	private float offsetX = 0f;
	private float offsetY = 0f;
	/**
	 * bottomOffset, xMax and yMax are computed once in initScreen, so setOrientationMode can move
	 * the radar between corners without measuring the screen again.
	 */
	private float bottomOffset;
	private float xMax;
	private float yMax;
	private ActivityContext activityContext;
	private ArrayList<GasStation> stations;
	private ArCanvas drawCanvas;
	private int layoutId;
	private float density;
	private int screenWidth;
	private int screenHeight;
	private ScreenOrientation orientationMode;
	
	public ArOverlay(ActivityContext context) {
		activityContext = context;
		layoutId = R.layout.augmented_reality_custom_ballon;
		orientationMode = ScreenOrientation.PORTRAIT;
	}
	
	public ActivityContext getContext() {
		return activityContext;
	}
	
	public float getRadius() {
		return radius;
	}
	
	public void setRadius(float radius) {
		this.radius = radius;
	}
	
	public StationList getMarkers() {
		return markerList;
	}
	
	public void resetState() {
		orientation.state = OrientationSensor.STATE_IDLE;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	/**
	 * Any failure here is printed and leaves ready unset, so the next draw pass tries again.
	 */
	public void initScreen(int _screenWidth, int _screenHeight) {
		try {
			IntervalLocationManager locationManager = new IntervalLocationManager(this, getContext());
			locationManager.startAcquiringPosition();
			Display display = activityContext.getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			final float density = displayMetrics.density;
			this.density = density;
			// Scale is 1.25 times density with a floor of 2: density 1.5 gives 1.875, so 2 is
			// used; density 3 gives 3.75.
			iconScale = 1.25f * density < 2 ? 2 : 1.25f * density;
			
			final float bottomBarHeight = activityContext.getResources().getDimensionPixelSize(R.dimen.ar_bottom_bar_height);
			final float bottomMargin = density * 8f;
			// The radar sits at the right edge, above the bottom bar and an 8 dp margin, so it
			// does not cover the bar.
			bottomOffset = bottomBarHeight - MapOverlay.radius * iconScale;
			radarY = size.y - bottomMargin - bottomBarHeight - MapOverlay.radius * iconScale;
			radarX = size.x - MapOverlay.radius * iconScale;
			yMax = radarY;
			xMax = radarX;
			screenWidth = size.x;
			screenHeight = size.y;
			arCamera = new ArCamera(screenWidth, screenHeight, true);
			arCamera.setViewAngle(ArCamera.DEFAULT_VIEW_ANGLE);
						
			// Both lines start as a vector of radar-radius length pointing up, are turned by plus
			// and minus half the camera view angle, and are then moved to the radar centre.
			leftLine.set(0f, -MapOverlay.radius);
			leftLine.rotate(ArCamera.DEFAULT_VIEW_ANGLE / 2f);			
			leftLine.add(radarX + MapOverlay.radius, radarY + MapOverlay.radius);
			rightLine.set(0f, -MapOverlay.radius);
			rightLine.rotate(-ArCamera.DEFAULT_VIEW_ANGLE / 2f);			
			rightLine.add(radarX + MapOverlay.radius, radarY + MapOverlay.radius);			
			// Uses the last known fix and stops its own updates right away; without a fix, the
			// location comes later through onLocationAcquired.
			location = locationManager.getLastAcquiredLocation();
			locationManager.stopAcquiringPosition();
			// The cast checks only that the result is an ArrayList at runtime; any other list type
			// throws here, the error is caught below, and ready stays false.
			stations = (ArrayList<GasStation>) getContext().getActivity().getModel().getResults().getResultList();
			// Set last, so ready is true only when every step above has run without an exception.
			this.ready = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setRotation(int newRotation) {
		rotation = newRotation;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	/**
	 * View references for one inflated balloon, attached to the view as its tag.
	 */
	public static class BalloonHolder {
		TextView zipView;
		ImageView vivaIconView;
		TextView addressView;
		TextView distanceView;
	}
	
	public void drawBalloons(ArCanvas canvas, TextView cityName) {
		// The camera transform has to be refreshed before updateOrientation, because the azimuth
		// is read from it.
		activityContext.applyTo(arCamera.transform);
		// With a location known, the progress dialog is dismissed through post, which runs it on
		// the thread that owns the view.
		if (location != null) {
			final View root = activityContext.getActivity().findViewById(R.id.activity_augmented_reality_root);
			root.post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.dismissProgress();
				}
			});
		}
		orientation.updateOrientation(arCamera.transform);
		// ACTIVE lets handleTap act during this pass; the pass ends by setting UPDATED, so a tap
		// handled outside a pass does nothing.
		orientation.state = OrientationSensor.STATE_ACTIVE;
		markers = new ArrayList<PointOfInterest>();
		// Assumes initScreen has set stations; otherwise this line throws.
		if (!stations.isEmpty()) {
			for (GasStation station : stations) {
				PointOfInterest marker = new PointOfInterest(LocalizationManager.getInstance().translate(
						"filling_station_results_name_prefix")
						+ " " + station.getCityName(), station);
				marker.setClickable(true);
				markers.add(marker);
			}
		}
		// add markers to the station list
		markerList = new StationList();
		markerList.addStations(markers);
		markerList.refreshDistances(location);
		LayoutInflater inflater = (LayoutInflater) activityContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		double maxDistance = 0;
		List<PointOfInterest> drawnStations = new ArrayList<PointOfInterest>();
		PointOfInterest pNearest = null;
		// Runs backwards over all markers: the farthest distance and the nearest station count
		// every marker, while only drawable markers with visible balloons are rendered.
		for (int k = markerList.getCount() - 1; k >= 0; k--) {
			PointOfInterest station = markerList.getStation(k);
			GasStation touchStation = station.getItem();
			if (maxDistance < touchStation.distanceFrom(location)) {
				maxDistance = touchStation.distanceFrom(location);
			}
			if (pNearest == null || pNearest.getItem().distanceFrom(location) > touchStation.distanceFrom(location)) {
				pNearest = station;
			}
			if (station.isDrawable()) {
				station.updatePosition(arCamera, offsetX, offsetY);
				if (station.isBalloonVisible()) {
					String currentDistanceText = LocalizationManager.getInstance().translate("augmented_reality_distance");
					double distance = touchStation.distanceFrom(location);
					// Metres become km with at most two decimals: 12345.6 m gives 12.3456, which
					// formats as 12.35.
					currentDistanceText += " " + new DecimalFormat("#.##").format((distance / 1000)) + " " + LocalizationManager.getInstance().translate("augmented_reality_km");
					// Swaps each point for a comma across the whole text, translated labels
					// included, so 12.35 is shown as 12,35.
					currentDistanceText = currentDistanceText.replace(".", ",");
					BalloonHolder holder = new BalloonHolder();
					balloonView = inflater.inflate(layoutId, null);
					holder.zipView = (TextView) balloonView.findViewById(R.id.balloon_zip);
					holder.vivaIconView = (ImageView) balloonView.findViewById(R.id.balloon_vivaIcon);
					holder.addressView = (TextView) balloonView.findViewById(R.id.balloon_address);
					holder.distanceView = (TextView) balloonView.findViewById(R.id.balloon_distance);
					balloonView.setTag(holder);
					holder.zipView.setText(station.getSnippet() + " " + station.getTitle());
					holder.addressView.setText(station.getCategory() + " " + station.getUrl());
					if (!station.isClickable()) {
						holder.vivaIconView.setVisibility(ImageView.GONE);
					} else {
						holder.vivaIconView.setVisibility(ImageView.VISIBLE);
					}
					holder.distanceView.setText(currentDistanceText);
					balloonView.setDrawingCacheEnabled(true);
					// An UNSPECIFIED measure lets the balloon take its natural size, and the
					// layout call that follows gives it that size, so the drawing cache holds a
					// bitmap of the whole balloon.
					balloonView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					balloonView.layout(0, 0, balloonView.getMeasuredWidth(), balloonView.getMeasuredHeight());
					Bitmap b = balloonView.getDrawingCache();
					float scale = (float) (referenceDistance / touchStation.distanceFrom(location));
					if (scale > maxScale) {
						scale = (float) maxScale;
					} else if (scale < minScale) {
						scale = (float) minScale;
					}
					// resize bitmap
					Matrix mx = new Matrix();
					// postRotate then postScale turns the bitmap by the display rotation first and
					// then scales it by the distance factor.
					mx.postRotate(rotation);
					mx.postScale(scale, scale);
					Bitmap scaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mx, true);
					station.setIcon(scaled);
					// The draw call is given the stations already drawn in this pass, then this
					// station is added to them.
					station.draw(canvas, drawnStations, orientationMode);
					drawnStations.add(station);
				}
			}
		}
		// With no stations there is no nearest one to name.
		if (pNearest != null) {
			cityName.setText(pNearest.getItem().getCityName());
		}
		// The radar radius in km is 1.1 times the farthest distance: a farthest station at 9000 m
		// gives 9.9.
		setRadius(((float) maxDistance / (float) 1000) * 1.1f);
		drawRadar(canvas);
		// Only one queued event is taken per pass; the rest wait for later passes.
		UiEvent current = null;
		synchronized (touchQueue) {
			if (touchQueue.size() > 0) {
				current = touchQueue.get(0);
				touchQueue.remove(0);
			}
		}
		// Only type 0 events are treated as taps; an event of any other type is removed from the
		// queue without action.
		if (current != null && current.type == 0) {
			handleTap((TouchPoint) current);
		}
		orientation.state = OrientationSensor.STATE_UPDATED;
	}
	
	private void drawRadar(ArCanvas canvas) {
		String direction = "";
		// sixteen sectors of 22.5 degrees, two per compass direction
		int startAt = (int) (orientation.getAzimuth() / 22.5f);
		// The azimuth lies in [0, 360), so startAt runs from 0 to 15: 350° gives 15 (N), 30° gives
		// 1 (NE), and 100° gives 4 (E).
		switch (startAt) {
		case 15:
		case 0:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_N);
			break;
		case 1:
		case 2:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_NE);
			break;
		case 3:
		case 4:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_E);
			break;
		case 5:
		case 6:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_SE);
			break;
		case 7:
		case 8:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_S);
			break;
		case 9:
		case 10:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_SW);
			break;
		case 11:
		case 12:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_W);
			break;
		case 13:
		case 14:
			direction = getContext().getString(R.string.augmented_reality_radar_cardinal_NW);
			break;
		}
		// The radar drawer reads its data from this overlay.
		radarDrawer.dataSource = this;
		// The canvas is turned by the display rotation around the radar centre before painting, so
		// the radar follows the screen orientation.
		canvas.getCanvas().rotate(rotation, radarX + MapOverlay.radius, radarY + MapOverlay.radius);
		// The radar is painted at the negative azimuth, so it turns against the heading, and it is
		// scaled by density / 1.5.
		canvas.paintObject(radarDrawer, radarX, radarY, -orientation.getAzimuth(), density / 1.5f);
		canvas.setFill(false);
		canvas.setColor(MapColors.BLACK);
		LineSegment left = new LineSegment();
		left.set(0f, -MapOverlay.radius);
		left.rotate(ArCamera.DEFAULT_VIEW_ANGLE / 2f);
		left.add(radarX + MapOverlay.radius, radarY + MapOverlay.radius);
		LineSegment right = new LineSegment();
		right.set(0f, -MapOverlay.radius);
		right.rotate(-ArCamera.DEFAULT_VIEW_ANGLE / 2f);
		right.add(radarX + MapOverlay.radius, radarY + MapOverlay.radius);
		float labelYOffset = 0f;
		// For density 3 or more the label moves up by radius × (density − 2), so density 3 gives
		// −radius; below 3 it moves down by radius × density / 3, so density 2 gives two thirds of
		// the radius.
		if (density >= 3) {
			labelYOffset = -MapOverlay.radius * (density - 2);
		} else {
			labelYOffset = MapOverlay.radius * density / 3;
		}
		canvas.paintLine(left.x, left.y + labelYOffset, radarX + MapOverlay.radius, radarY + MapOverlay.radius);
		canvas.paintLine(right.x, right.y + labelYOffset, radarX + MapOverlay.radius, radarY + MapOverlay.radius);
		canvas.setColor(Color.rgb(255, 255, 255));
		canvas.setFontSize(12f);
		drawLabel(canvas, direction, radarX + MapOverlay.radius, radarY + labelYOffset, true);
		canvas.getCanvas().rotate(0f, radarX + MapOverlay.radius, radarY + MapOverlay.radius);
		drawCanvas = canvas;
	}
	
	/**
	 * Acts only while the state is ACTIVE, which drawBalloons sets for the length of its pass.
	 * Among the markers under the touch, the one nearest the user wins. In both landscape modes x
	 * and y are swapped before the hit test, and a found station is passed to the detail screen
	 * under the extra "GasStation".
	 */
	public void handleTap(TouchPoint event) {
		if (orientation.state == OrientationSensor.STATE_ACTIVE) {
			GasStation foundTouchedStation = null;
			for (int i = 0; i < markerList.getCount(); i++) {
				PointOfInterest station = markerList.getStation(i);
				float screenX = 0, screenY = 0;
				if (ScreenOrientation.PORTRAIT == orientationMode) {
					screenX = event.x;
					screenY = event.y;
				} else if (ScreenOrientation.LANDSCAPERIGHT == orientationMode) {
					screenX = event.y;
					screenY = event.x;
				} else {
					screenX = event.y;
					screenY = event.x;
				}
				if (station.isTouching(screenX, screenY)) {
					if (foundTouchedStation == null || station.getItem().distanceFrom(location) < foundTouchedStation.distanceFrom(location)) {
						foundTouchedStation = station.getItem();
					}
				}
			}
			if (foundTouchedStation != null) {
				final Intent intent = new Intent(activityContext.getActivity(), DetailScreenActivity.class);
				intent.putExtra("GasStation", foundTouchedStation);
				activityContext.getActivity().startActivity(intent);
			}
		}
	}
	
	/**
	 * Centres a box around (posX, posY) that is the text width plus twice the margin wide and
	 * ascent plus descent plus the margin high. When fill is true, the box is filled black and
	 * outlined in white. The text baseline is set at the box top plus the ascent plus half the
	 * margin.
	 */
	private void drawLabel(ArCanvas canvas, String label, float posX, float posY, boolean fill) {
		final float margin = 4;
		float width = canvas.getTextWidth(label) + 2 * margin;
		float height = canvas.getTextAscent() + canvas.getTextDescent() + margin;
		if (fill) {
			canvas.setColor(Color.rgb(0, 0, 0));
			canvas.setFill(true);
			canvas.paintRect(posX - width / 2, posY - height / 2, width, height);
			canvas.setColor(Color.rgb(255, 255, 255));
			canvas.setFill(false);
			canvas.paintRect(posX - width / 2, posY - height / 2, width, height);
			
		}
		canvas.paintText(posX + margin - (width / 2), canvas.getTextAscent() + margin / 2 + posY - height / 2, label, false);
	}
	
	@Override
	public void onLocationAcquired(Location location) {
		this.location = location;
	}
	
	@Override
	public void onProviderStatusChanged(String providerName, int status) {
		
	}
	
	/**
	 * Each touch is queued as a TouchPoint, and each draw pass takes at most one of them.
	 */
	public void addTouch(float x, float y) {
		synchronized (touchQueue) {
			touchQueue.add(new TouchPoint(x, y));
		}
	}
	
	public void clearTouches() {
		synchronized (touchQueue) {
			touchQueue.clear();
		}
	}
	
	/**
	 * Uses the values that initScreen computed, so calling it before initScreen places the radar
	 * at 0. Landscape left puts the radar at (bottomOffset, yMax), landscape right at (xMax,
	 * bottomOffset), and any other mode at (xMax, yMax).
	 */
	public void setOrientationMode(ScreenOrientation orientation) {
		orientationMode = orientation;		
		if (orientation == ScreenOrientation.LANDSCAPELEFT) {
			radarX = bottomOffset;
			radarY = yMax;
		} else if (orientation == ScreenOrientation.LANDSCAPERIGHT) {
			radarX = xMax;
			radarY = bottomOffset;
		} else {
			radarX = xMax;
			radarY = yMax;
		}
	}
}
