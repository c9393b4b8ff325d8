/*
 * Tests the augmented-reality screen end to end under Robolectric. Each test places the device at
 * a fixed point, opens the AR activity from the main menu's tile and draws the overlay view into
 * bitmaps. The sensor test feeds fake accelerometer and magnetometer readings and checks which
 * station balloons come into sight and what a tap on them opens. The other test checks how the
 * screen recovers from a missing location fix and from a rotation. The helpers share one order:
 * feed or face pushes readings, draw renders a frame, balloon renders two frames and then looks
 * the station up in the overlay's StationList, and lastBalloon reads the overlay's private
 * balloonView.
 */
package fragments;

import activities.AugmentedRealityFragmentActivity;
import activities.DetailScreenActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.AppTestRunner;
import app.AppTestSupport;
import app.core.ArOverlay;
import app.core.StationList;
import app.data.GasStation;
import app.data.PointOfInterest;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import stubs.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AugmentedRealityTest {

    /**
     * Used both to place the device and to compute the declination in face, so the simulated
     * magnetic field matches the place the app takes bearings from.
     */
    static final double LAT = 48.2085;
    static final double LON = 16.3731;

    @BeforeClass
    public static void servers() throws Exception {
        // As a @BeforeClass method it runs once, before the first test of the class.
        Stand.startAll();
    }

    @After
    public void clear() {
        // JUnit runs this after every test, including failed ones, so the next test starts after
        // AppTestSupport's reset.
        AppTestSupport.reset();
    }

    @Test
    public void balloonsStandAtTheirBearingAndATapOpensTheStation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no sensors until they are added, so both are registered
        // before the activity starts and looks for them.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Augmented reality");
        AugmentedRealityFragmentActivity ar = AppTestSupport.followNextActivity();

        // the device stands upright, its camera facing north
        feed(sensors, accelerometer, 0, 9.81f, 0);
        face(sensors, magnetometer, 0);
        View overlay = overlay(ar);
        PointOfInterest north = balloon(overlay, "Nordbahnstrasse");
        assertTrue(north.isVisible());
        // The northern balloon must sit within a twentieth of the width of the centre; for a 1000
        // px overlay that is x between 450 and 550.
        assertEquals(overlay.getWidth() / 2f, north.position.x, overlay.getWidth() / 20f);
        // When the camera faces north, a station east of the device must be out of sight.
        assertFalse(inSight(balloon(overlay, "Landstrasser Hauptstrasse"), overlay));
        // balloons are drawn from the farthest station in front of the camera to the nearest one,
        // Praterstrasse, north-east at 1.22 km
        assertTrue(AppTestSupport.visibleTexts(lastBalloon()).contains("Distance: 1,22 km"));

        // turned to face east
        face(sensors, magnetometer, 90);
        PointOfInterest east = balloon(overlay, "Landstrasser Hauptstrasse");
        assertTrue(east.isVisible());
        // After the turn the eastern balloon takes the centre, within the same tolerance.
        assertEquals(overlay.getWidth() / 2f, east.position.x, overlay.getWidth() / 20f);
        assertFalse(inSight(balloon(overlay, "Nordbahnstrasse"), overlay));

        // where the northern balloon stood, now out of sight, a tap finds nothing
        PointOfInterest hidden = balloon(overlay, "Nordbahnstrasse");
        // This taps the middle of the balloon's laid-out bounds, although the balloon is out of
        // sight.
        tap(overlay, hidden.getX() + hidden.getWidth() / 2, hidden.getY() + hidden.getHeight() / 2);
        // Robolectric returns null here when no activity has started since followNextActivity
        // consumed the AR one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tap(overlay, east.getX() + east.getWidth() / 2, east.getY() + east.getHeight() / 2);
        DetailScreenActivity detail = AppTestSupport.followNextActivity();
        // The station reaches the detail screen as a Serializable extra under the key
        // "GasStation".
        assertEquals("AT1003", ((GasStation) detail.getIntent().getSerializableExtra("GasStation")).getId());
    }

    @Test
    public void overlayOpenedBeforeTheFirstFixTakesItWhenItComes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Augmented reality");
        AugmentedRealityFragmentActivity ar = AppTestSupport.followNextActivity();
        // the device has lost its position when the view is first drawn
        ShadowLocationManager location = shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE));
        // Clearing the last known fix of the GPS and passive providers makes the first draw run
        // without a position.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        location.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        View overlay = overlay(ar);
        draw(overlay);
        // Without a position, that first frame must leave a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        AppTestSupport.placeDevice(LAT, LON);
        // Each poll draws a frame before it looks at the dialog, so the overlay gets the chance to
        // take the new fix on which the check depends.
        AppTestSupport.waitUntil(() -> {
            draw(overlay);
            return !ShadowDialog.getLatestDialog().isShowing();
        });
        assertTrue(AppTestSupport.visibleTexts(lastBalloon()).toString().contains(" km"));
        // The balloon must show a real distance, not one measured from a missing position.
        assertFalse(AppTestSupport.visibleTexts(lastBalloon()).toString().contains("Distance: 0 km"));

        // turned, the screen keeps one camera view
        AugmentedRealityFragmentActivity turned = (AugmentedRealityFragmentActivity) AppTestSupport.rotate();
        // The recreated activity must hold exactly one fragment, not a second camera view added
        // next to the restored one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }

    private static void tap(View overlay, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, directly to the view's onTouchEvent, with no preceding
        // ACTION_DOWN and a meta state of 0.
        overlay.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        draw(overlay);
    }

    /** The station's balloon after two frames (a frame decides visibility from the one before). */
    private static PointOfInterest balloon(View overlay, String street) {
        draw(overlay);
        draw(overlay);
        // The markers come from the overlay reached through ResultARTabFragment's static
        // getOverlay, not from the view passed in.
        StationList stations = ResultARTabFragment.getOverlay().getMarkers();
        for (int i = 0; i < stations.getCount(); i++) {
            // Street names must match exactly, and the first matching station is returned.
            if (street.equals(stations.getStation(i).getItem().getStreet())) {
                return stations.getStation(i);
            }
        }
        // An AssertionError makes the test fail when no station has that street.
        throw new AssertionError("no station in " + street);
    }

    /** In front of the camera and within the width of the screen. */
    private static boolean inSight(PointOfInterest station, View overlay) {
        // Only a z below -1 counts, so a position with a z of -1 or above is never in sight.
        return station.position.z < -1 && station.position.x >= 0 && station.position.x <= overlay.getWidth();
    }

    private static View lastBalloon() throws ReflectiveOperationException {
        // getDeclaredField throws if the field is renamed, which fails the test.
        Field balloon = ArOverlay.class.getDeclaredField("balloonView");
        balloon.setAccessible(true);
        return (View) balloon.get(ResultARTabFragment.getOverlay());
    }

    /**
     * The earth's field as an upright device measures it with its camera facing the true bearing:
     * magnetic north lies off true north by the local declination.
     */
    private static void face(SensorManager sensors, Sensor magnetometer, double bearing) {
        // Gets the declination in degrees, east positive, at sea level at LAT and LON for the
        // current time.
        double declination = new GeomagneticField((float) LAT, (float) LON, 0, System.currentTimeMillis()).getDeclination();
        // With a declination of 5° and a bearing of 90°, relative is -85°.
        double relative = Math.toRadians(declination - bearing);
        // A horizontal field of 20 is turned in the x-z plane, and y stays at -40. In the example
        // x is 20·sin(-85°) ≈ -19.9 and z is -20·cos(-85°) ≈ -1.7. Facing magnetic north gives x =
        // 0 and z = -20.
        feed(sensors, magnetometer, (float) (20 * Math.sin(relative)), -40, (float) (-20 * Math.cos(relative)));
    }

    /** A steady reading, long enough to fill the app's history of ten orientations. */
    private static void feed(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        // Ten identical events, so every entry in the app's history holds this reading.
        for (int i = 0; i < 10; i++) {
            send(sensors, sensor, x, y, z);
        }
    }

    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        // Timestamps come from the elapsed-realtime clock and rise with each event.
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(SystemClock.elapsedRealtimeNanos())
                .setValues(new float[]{x, y, z}).build();
        // Delivers the event to each listener registered for this sensor.
        shadowOf(sensors).sendSensorEventToListeners(event, sensor);
    }

    private static View overlay(Activity ar) {
        ViewGroup content = (ViewGroup) ar.findViewById(android.R.id.content);
        // Takes the last child of the content frame, the one drawn above the others.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void draw(View overlay) {
        // Bitmap.createBitmap throws for a width or height of 0, as before layout, so each side is
        // at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, overlay.getWidth()), Math.max(1, overlay.getHeight()), Bitmap.Config.ARGB_8888);
        // Drawing to a software canvas runs the view's onDraw, the frame that balloon and the tap
        // test rely on.
        overlay.draw(new Canvas(bitmap));
    }
}
