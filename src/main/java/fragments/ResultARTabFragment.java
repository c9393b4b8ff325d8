/*
 * Shows a camera preview under an overlay view placed on the activity's content, and keeps that
 * overlay aimed by turning accelerometer and magnetometer readings into an averaged orientation
 * matrix. onCreateView adds the preview and overlay and, on the first pass for an instance,
 * creates the renderer and overlay objects. Those objects are static, so every instance shares
 * them. onResume replaces them, sets fixed axis-correction matrices, refills the history buffer,
 * registers both sensors and applies magnetic declination when a location is known; onPause
 * releases the wake lock and unregisters the sensors. Each sensor event stores its axes in the
 * ArSceneHolder and rebuilds and inverts a combined rotation matrix, then pushes it into a ring
 * buffer whose average goes to the holder's activity context.
 */
package fragments;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

import activities.common.BaseActivity;
import app.constants.ScreenOrientation;
import app.core.ActivityContext;
import app.core.ArOverlay;
import app.core.CameraCompat;
import app.core.DialogUtils;
import app.core.OrientationLock;
import app.log.Logger;

import org.augmented.reality.gui.ArCanvas;
import org.augmented.reality.render.Matrix2;
import utils.LocalizationManager;

/**
 * Fragment that shows a camera preview with an overlay and turns accelerometer and magnetometer
 * readings into a smoothed orientation matrix for that overlay. It also takes location callbacks
 * through the LocationCallback interface.
 */
public class ResultARTabFragment extends Fragment implements SensorEventListener, com.weldenor.location.LocationCallback
        {

              /* ------------------------- Properties ---------------------------------------- */

            public static int defaultRange = 75;

            /**
             * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the
             * bound view fields are null after that.
             */
            private Unbinder unbinder;

            /**
             * Container for the camera preview, which showCameraView adds with this layout's own
             * layout params.
             */
            @BindView(R.id.activity_augmented_reality_camera)
            protected LinearLayout cameraLayout;

            @BindView(R.id.augmented_reality_next_OMV_title)
            protected TextView mBottomBarTitle;

            /**
             * Passed to the overlay view's constructor in showOverlayView.
             */
            @BindView(R.id.augmented_reality_next_OMV_subtitle)
            protected TextView mStationAddress;

            /**
             * Set to the host activity in onActivityCreated and used to build the location tracker
             * and to check for landscape.
             */
            private Context context;

            /**
             * Created once per fragment view by showCameraView; onDestroyView clears it so the
             * next view adds a new preview.
             */
            private CameraPreview cameraView;

            /**
             * Lives in the activity's content view rather than in the fragment layout;
             * onSensorChanged posts an invalidate on it after each reading.
             */
            private ArOverlayView overlayView;

            /**
             * Built lazily by getSensorHolder and kept for the fragment's life. It carries the
             * wake lock, sensor handles, raw readings, correction matrices and smoothing history
             * that the lifecycle methods and onSensorChanged share.
             */
            private ArSceneHolder sensorHolder;

            /**
             * Guards the one-time renderer and overlay setup in onCreateView; this class only ever
             * sets it to true.
             */
            private boolean initialized;

            /**
             * Last orientation reported through the landscape orientation listener.
             */
            private ScreenOrientation screenOrientation;

            /**
             * Created in onActivityCreated, started in onResume and stopped in onPause; onResume
             * reads its last fix to compute declination.
             */
            private com.weldenor.location.IntervalLocationManager locationTracker;

            // Localization
            private LocalizationManager strings;

            /**
             * Static, so every instance shares one renderer; onCreateView sets it once per
             * instance and resetSensors replaces it on each resume.
             */
            private static ArCanvas renderer;

            /**
             * Static and shared like the renderer. The orientation listener and onSensorChanged
             * read its rotation to choose how sensor axes are swapped, and resetSensors replaces
             * it on each resume.
             */
            private static ArOverlay overlay;

            /**
             * Created only when onActivityCreated finds landscape; onDestroyView disables it.
             */
            private OrientationEventListener orientationListener;


            /* ------------------------- Class Life Cycle ---------------------------------------- */

            public ResultARTabFragment() {
                }

            /**
             * Returns null when there is no container. Otherwise it inflates and binds the layout
             * and queues a progress message for after the view is attached. Then, inside one try
             * block, it makes a screen-bright wake lock and shows the preview and overlay; once
             * per instance it also creates the renderer and the overlay with radius 5. Any
             * exception in that block is swallowed, so the view is still returned.
             */
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
                {
                    if( container == null ) {
                            // Currently in a layout without a container, so no reason to create our view.
                            return null;
                        }

                    // Inflate the layout for this fragment
                    View view = inflater.inflate(R.layout.fragment_augmented_reality, container, false);
                    // Binding has to come before mBottomBarTitle is used just below.
                    unbinder = ButterKnife.bind(this, view);
                    strings = LocalizationManager.getInstance();

                    mBottomBarTitle.setText(strings.translate("augmented_reality_next_omv"));

                    // Posted so the dialog opens once the view is on screen; by then the fragment
                    // may be detached, hence the null check on the activity.
                    view.post(new Runnable()
                    {
                        @Override
                        public void run()
                            {
                                FragmentActivity activity = getActivity();
                                if(activity != null){
                                        DialogUtils.showProgress(activity, strings.translate("augmented_reality_acquiring_location_message"));
                                    }
                            }
                    });

                    try {
                            // getActivity must be non-null here; if the lookup throws, the empty
                            // catch swallows it and nothing further in this block runs.
                            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                            // The wake lock is only stored here; onResume acquires it and onPause
                            // releases it.
                            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
                            getSensorHolder().setWakeLock(wakeLock);

                            // Both calls reuse a view that still exists and only make it visible
                            // again.
                            showCameraView();
                            showOverlayView();

                            // The initialized flag lives on the instance, so recreating the view
                            // on the same fragment does not build a new renderer or overlay.
                            if (!initialized) {
                                    setRenderer(new ArCanvas());
                                    // The overlay is bound to the sensor holder's activity
                                    // context, the same context onSensorChanged sends the averaged
                                    // matrix to.
                                    setOverlay(new ArOverlay(getSensorHolder().getActivityContext()));

                                    setOverlayRadius();

                                    initialized = true;
                                }
                        } catch (Exception ignored) {}

                    return view;
                }

            /**
             * Runs after onCreateView, so context and the location tracker exist only from here
             * on; onResume relies on the tracker having been made.
             */
            @Override
            public void onActivityCreated(Bundle savedInstanceState)
                {
                    super.onActivityCreated(savedInstanceState);

                    context = getActivity();
                    locationTracker = new com.weldenor.location.IntervalLocationManager(this, context);

                    // This fragment tracks device orientation only in landscape; otherwise nothing
                    // in this class changes the overlay's rotation.
                    if (OrientationLock.isLandscape(context)){
                            startOrientationTracking();
                        }
                    

                }

            /**
             * Starts location updates first. One try block then acquires the wake lock and points
             * the activity context at the current activity. It also replaces overlay and renderer,
             * builds the fixed correction matrices, refills the history, registers both sensors at
             * game rate and applies declination if a fix exists. If anything in that block fails,
             * both sensors are unregistered and the sensor manager dropped, so no callbacks arrive
             * against half-set state.
             */
            @Override
            public void onResume()
                {
                    super.onResume();

                    // Outside the try block, so location updates run even when sensor setup fails.
                    locationTracker.startAcquiringPosition();

                    try {
                            getSensorHolder().getWakeLock().acquire();

                            // Cast to BaseActivity; a host of another type throws and sends
                            // control to the cleanup catch.
                            getSensorHolder().getActivityContext().setActivity((BaseActivity)getActivity());

                            // This replaces the static overlay and renderer, so
                            // whatever touches or rotation they held from the last session are
                            // dropped.
                            resetSensors();
                            getOverlay().resetState();
                            getOverlay().clearTouches();

                            // The display rotation read here chooses the Y and Z correction
                            // matrices, which stay fixed until the next onResume.
                            int screenRotation = CameraCompat.getDisplayRotation(getActivity());
                            // At -90 degrees the cosine is about 0 and the sine is -1, so the X
                            // matrix comes out as rows (1,0,0), (0,0,1), (0,-1,0): a quarter turn
                            // about the X axis.
                            float rad_x = (float) Math.toRadians(-90);
                            getSensorHolder().getRotationX().set(1, 0, 0,
                                                               0, (float) Math.cos(rad_x), (float) -Math.sin(rad_x),
                                                               0, (float) Math.sin(rad_x), (float) Math.cos(rad_x));

                            float rad_y = (float) Math.toRadians(-90);
                            float rad_z = (float) Math.toRadians(-90);

                            // For ROTATION_90 the Y slot holds a turn about X and the Z slot a
                            // turn about Y; every other rotation puts a turn about Y in the Y slot
                            // and a turn about X in the Z slot, each by -90 degrees.
                            if (screenRotation == Surface.ROTATION_90) {
                                    getSensorHolder().getRotationY().set(1, 0, 0,
                                                                       0, (float) Math.cos(rad_y), (float) -Math.sin(rad_y),
                                                                       0, (float) Math.sin(rad_y), (float) Math.cos(rad_y));
                                    getSensorHolder().getRotationZ().set((float) Math.cos(rad_z), 0, (float) Math.sin(rad_z),
                                                                       0, 1, 0,
                                                                       (float) -Math.sin(rad_z), 0, (float) Math.cos(rad_z));
                                } else {
                                    getSensorHolder().getRotationY().set((float) Math.cos(rad_y), 0, (float) Math.sin(rad_y),
                                                                       0, 1, 0,
                                                                       (float) -Math.sin(rad_y), 0, (float) Math.cos(rad_y));
                                    getSensorHolder().getRotationZ().set(1, 0, 0,
                                                                       0, (float) Math.cos(rad_z), (float) -Math.sin(rad_z),
                                                                       0, (float) Math.sin(rad_z), (float) Math.cos(rad_z));
                                }

                            // Reset to identity, so that without a location fix no declination
                            // correction is applied.
                            getSensorHolder().getDeclination().toIdentity();
                            // Every history slot gets a fresh Matrix2, so averages right after
                            // resume mix these entries with new readings until each slot has been
                            // overwritten once.
                            for (int i = 0; i < getSensorHolder().getHistory().length; i++) {
                                    getSensorHolder().getHistory()[i] = new Matrix2();
                                }
                            // Looked up again on each resume because onPause sets the sensor
                            // manager to null.
                            getSensorHolder().setSensorManager((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE));
                            // The holder's sensor list is reused as scratch, first for
                            // accelerometers and then overwritten with magnetometers; only the
                            // first sensor of each type is kept.
                            getSensorHolder().setSensors(getSensorHolder().getSensorManager().getSensorList(Sensor.TYPE_ACCELEROMETER));
                            if (getSensorHolder().getSensors().size() > 0) {
                                    getSensorHolder().setAccelerometer(getSensorHolder().getSensors().get(0));
                                } else {
                                    Logger.error("No accelerometer available! Rotation might not work correctly");
                                }
                            getSensorHolder().setSensors(getSensorHolder().getSensorManager().getSensorList(Sensor.TYPE_MAGNETIC_FIELD));
                            if (getSensorHolder().getSensors().size() > 0) {
                                    getSensorHolder().setMagnetometer(getSensorHolder().getSensors().get(0));
                                } else {
                                    Logger.error("No magnetic sensor available! Rotation might not work correctly");
                                }
                            // Both sensors deliver to this fragment's onSensorChanged at the fast
                            // SENSOR_DELAY_GAME rate.
                            getSensorHolder().getSensorManager().registerListener(this, getSensorHolder().getAccelerometer(), SensorManager.SENSOR_DELAY_GAME);
                            getSensorHolder().getSensorManager().registerListener(this, getSensorHolder().getMagnetometer(), SensorManager.SENSOR_DELAY_GAME);

                            try {
                                    if (locationTracker.isLocationAvailable()) {
                                            Location location = locationTracker.getLastAcquiredLocation();
                                            // GeomagneticField takes latitude and longitude in
                                            // degrees, altitude in meters and time in
                                            // milliseconds, and reports declination in degrees
                                            // east of true north.
                                            GeomagneticField field = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
                                            // Negated and converted, so a declination of 3 degrees
                                            // east becomes about -0.0524 radians.
                                            float declination = (float) Math.toRadians(-field.getDeclination());
                                            // A turn about the Y axis by that angle; this is the
                                            // first factor onSensorChanged multiplies into the
                                            // combined matrix.
                                            getSensorHolder().getDeclination().set((float) Math.cos(declination), 0, (float) Math.sin(declination), 0, 1, 0, (float) -Math.sin(declination), 0, (float) Math.cos(declination));
                                        }
                                } catch (Exception e) {
                                    Logger.error(e, "GPS Initialize Error");
                                }
                        } catch (Exception e) {
                            // Cleanup after a failed setup; a second failure here is swallowed so
                            // the cleanup adds no exception of its own.
                            try {
                                    if (getSensorHolder().getSensorManager() != null) {
                                            getSensorHolder().getSensorManager().unregisterListener(this, getSensorHolder().getAccelerometer());
                                            getSensorHolder().getSensorManager().unregisterListener(this, getSensorHolder().getMagnetometer());
                                            getSensorHolder().setSensorManager(null);
                                        }
                                } catch (Exception ignored) {}
                        }
                }

            /**
             * Mirrors onResume: stops location updates, releases the wake lock acquired there,
             * unregisters both sensors and clears the sensor manager, which onResume looks up
             * again.
             */
            @Override
            public void onPause()
                {
                    super.onPause();

                    locationTracker.stopAcquiringPosition();

                    try {
                            getSensorHolder().getWakeLock().release();

                            getSensorHolder().getSensorManager().unregisterListener(this, getSensorHolder().getAccelerometer());
                            getSensorHolder().getSensorManager().unregisterListener(this, getSensorHolder().getMagnetometer());
                            getSensorHolder().setSensorManager(null);
                        } catch (Exception ignored) {}
                }

            /**
             * Unbinds the views and forgets the preview and overlay so the next onCreateView
             * builds new ones. The overlay has to be taken off its parent by hand because it sits
             * on the activity content, which outlives this view.
             */
            @Override
            public void onDestroyView()
                {
                    super.onDestroyView();
                    unbinder.unbind();
                    // The preview and the overlay belong to this view; a new view makes its own.
                    cameraView = null;
                    if (overlayView != null) {
                            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                            overlayView = null;
                        }
                    // Disabling stops the orientation callbacks, which would otherwise keep
                    // writing to the static overlay.
                    if (orientationListener != null) {
                            orientationListener.disable();
                        }
                }

            /* ------------------------- Implementation Methods ---------------------------------------- */

            private void startOrientationTracking()
                {
                    // Rotation is in degrees from 0 to 359, or -1 (ORIENTATION_UNKNOWN) when the
                    // device lies nearly flat; -1 matches no branch, so state is left as it was.
                    // For example, 270 gives landscape left with overlay rotation 90, 100 gives
                    // landscape right with -90, and 180 falls back to portrait with 0.
                    orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL)
                    {
                            @Override
                            public void onOrientationChanged(int rotation)
                                {
                                    //portrait
                                    if (rotation > 315 || (rotation <= 45 && rotation > -1)) {
                                            
                                            overlay.setRotation(0);
                                            overlay.setOrientationMode(ScreenOrientation.PORTRAIT);
                                            setOrientation(ScreenOrientation.PORTRAIT);
                                        }
                                        //landscape left
                                    else if (225 < rotation && rotation <= 315) {
                                            overlay.setRotation(90);
                                            overlay.setOrientationMode(ScreenOrientation.LANDSCAPELEFT);
                                            setOrientation(ScreenOrientation.LANDSCAPELEFT);
                                        }
                                        //portrait upside down
                                    else if (135 < rotation && rotation <= 225) {
                                            // Upside down is treated as plain portrait, so
                                            // onSensorChanged uses the rotation-0 axis mapping
                                            // here too.
                                            overlay.setRotation(0);
                                            overlay.setOrientationMode(ScreenOrientation.PORTRAIT);
                                            setOrientation(ScreenOrientation.PORTRAIT);
                                        }

                                        // landscape right
                                    else if (45 < rotation && rotation <= 315) {
                                            overlay.setRotation(-90);
                                            overlay.setOrientationMode(ScreenOrientation.LANDSCAPERIGHT);
                                            setOrientation(ScreenOrientation.LANDSCAPERIGHT);
                                        }
                                }
                    };

                    // On devices that cannot report orientation the listener is never enabled, so
                    // screenOrientation and the overlay's rotation stay unchanged.
                    if (orientationListener.canDetectOrientation())
                        orientationListener.enable();
                }

            /**
             * Copies the given value, and any value other than the three listed falls back to
             * PORTRAIT.
             */
            private void setOrientation(ScreenOrientation orientation)
                {
                    switch (orientation) {
                        case PORTRAIT:
                            screenOrientation = ScreenOrientation.PORTRAIT;
                            break;
                        case LANDSCAPELEFT:
                            screenOrientation = ScreenOrientation.LANDSCAPELEFT;
                            break;
                        case LANDSCAPERIGHT:
                            screenOrientation = ScreenOrientation.LANDSCAPERIGHT;
                            break;
                        default:
                            screenOrientation = ScreenOrientation.PORTRAIT;
                            break;
                    }
                }

            /**
             * Creates the holder on first use from the current activity, which must be attached
             * and be a BaseActivity. Later calls return the same holder even after the activity
             * changes, which is why onResume reassigns the context's activity.
             */
            public ArSceneHolder getSensorHolder()
                {
                    if (sensorHolder == null) {
                            sensorHolder = new ArSceneHolder(new ActivityContext((BaseActivity)getActivity()));
                        }
                    return sensorHolder;
                }

            /**
             * Clears touches on the old overlay, then installs a new overlay on the holder's
             * activity context and a new renderer. It reads the sensorHolder field directly, so
             * getSensorHolder must have run first, and an overlay must already exist for
             * clearTouches.
             */
            public void resetSensors()
                {
                    getOverlay().clearTouches();
                    setOverlay(null);
                    setOverlay(new ArOverlay(sensorHolder.getActivityContext()));
                    setRenderer(new ArCanvas());
                }

            /**
             * cameraLayout must already be bound when this runs.
             */
            private void showCameraView()
                {
                    if (cameraView == null) {
                            cameraView = new CameraPreview(getActivity());
                            // The preview is added once per view; onDestroyView lets the next
                            // view add its own.
                            cameraLayout.addView(cameraView, cameraLayout.getLayoutParams());
                        } else {
                            cameraView.setVisibility(View.VISIBLE);
                        }
                }

            /**
             * mStationAddress must already be bound, since it is passed to the new overlay view.
             */
            private void showOverlayView()
                {
                    if (overlayView == null) {
                            overlayView = new ArOverlayView(getActivity(), mStationAddress);
                            // The overlay goes onto the activity content, not into the fragment
                            // layout, so onDestroyView removes it.
                            getActivity().addContentView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            overlayView.setVisibility(View.VISIBLE);
                        }
                }


            /**
             * Forwarded to whichever overlay is current; the declination matrix is only computed
             * in onResume, not here.
             */
            @Override
            public void onLocationAcquired(Location location)
                {
                    // the overlay opened without a fix takes the fixes that arrive while this screen runs
                    if (getOverlay() != null) {
                            getOverlay().onLocationAcquired(location);
                        }
                }


            @Override
            public void onProviderStatusChanged(String provider, int status)
                {
                }

            /* ------------------------- Sensor Change Listeners ---------------------------------------- */

            @Override
            public void onSensorChanged(SensorEvent event)
                {
                    // Runs for every accelerometer and magnetometer event. The new reading
                    // replaces the stored one for its sensor, and both readings become a rotation
                    // matrix. That matrix is remapped for the display rotation, combined with the
                    // correction matrices and inverted. The result goes into the history ring, and
                    // the ring's average goes to the activity context. Any exception is printed
                    // and that event is dropped.
                    try {
                            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                                    // Axes are swapped to match the overlay's rotation: with 90, a
                                    // reading (1, 2, 9.8) is stored as (-2, 1, 9.8), and with -90
                                    // as (2, -1, 9.8). Z always passes through, and a rotation
                                    // outside these four cases leaves the stored values unchanged.
                                    switch (overlay.getRotation()) {
                                        case 0: {
                                                getSensorHolder().getAcceleration()[0] = event.values[0];
                                                getSensorHolder().getAcceleration()[1] = event.values[1];
                                                getSensorHolder().getAcceleration()[2] = event.values[2];
                                                break;
                                            }
                                        case 90: {
                                                getSensorHolder().getAcceleration()[0] = -event.values[1];
                                                getSensorHolder().getAcceleration()[1] = event.values[0];
                                                getSensorHolder().getAcceleration()[2] = event.values[2];
                                                break;
                                            }
                                        case 180: {
                                                getSensorHolder().getAcceleration()[0] = -event.values[0];
                                                getSensorHolder().getAcceleration()[1] = -event.values[1];
                                                getSensorHolder().getAcceleration()[2] = event.values[2];
                                                break;
                                            }
                                        case -90: {
                                                getSensorHolder().getAcceleration()[0] = event.values[1];
                                                getSensorHolder().getAcceleration()[1] = -event.values[0];
                                                getSensorHolder().getAcceleration()[2] = event.values[2];
                                                break;
                                            }
                                    }
                                    overlayView.postInvalidate();
                                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                                    switch (overlay.getRotation()) {
                                        case 0: {
                                                getSensorHolder().getMagnetic()[0] = event.values[0];
                                                getSensorHolder().getMagnetic()[1] = event.values[1];
                                                getSensorHolder().getMagnetic()[2] = event.values[2];
                                                break;
                                            }
                                        case 90: {
                                                getSensorHolder().getMagnetic()[0] = -event.values[1];
                                                getSensorHolder().getMagnetic()[1] = event.values[0];
                                                getSensorHolder().getMagnetic()[2] = event.values[2];
                                                break;
                                            }
                                        case 180: {
                                                getSensorHolder().getMagnetic()[0] = -event.values[0];
                                                getSensorHolder().getMagnetic()[1] = -event.values[1];
                                                getSensorHolder().getMagnetic()[2] = event.values[2];
                                                break;
                                            }
                                        case -90: {
                                                getSensorHolder().getMagnetic()[0] = event.values[1];
                                                getSensorHolder().getMagnetic()[1] = -event.values[0];
                                                getSensorHolder().getMagnetic()[2] = event.values[2];
                                                break;
                                            }
                                    }
                                    overlayView.postInvalidate();
                                }


                            // Uses the latest stored pair of readings. When no matrix can be
                            // computed, for instance in free fall, getRotationMatrix returns false
                            // without writing, so the previous matrix is used again.
                            SensorManager.getRotationMatrix(getSensorHolder().getRotationMatrix(), getSensorHolder().getInclination(), getSensorHolder().getAcceleration(), getSensorHolder().getMagnetic());

                            // remapCoordinateSystem rewrites the matrix in new axes; for
                            // ROTATION_0, device Y becomes the new X and minus Z the new Y. A
                            // rotation value outside the four cases leaves the remapped values
                            // from the previous event.
                            switch (CameraCompat.getDisplayRotation(getActivity())) {
                                case Surface.ROTATION_0:
                                    Logger.debug("rotation: 0");
                                    SensorManager.remapCoordinateSystem(getSensorHolder().getRotationMatrix(), SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, getSensorHolder().getRemappedValues());
                                    break;
                                case Surface.ROTATION_90:
                                    Logger.debug("rotation: 90");
                                    SensorManager.remapCoordinateSystem(getSensorHolder().getRotationMatrix(), SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_MINUS_Y, getSensorHolder().getRemappedValues());
                                    break;
                                case Surface.ROTATION_180:
                                    Logger.debug("rotation: 180");
                                    SensorManager.remapCoordinateSystem(getSensorHolder().getRotationMatrix(), SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_Y, getSensorHolder().getRemappedValues());
                                    break;
                                case Surface.ROTATION_270:
                                    Logger.debug("rotation: 270");
                                    SensorManager.remapCoordinateSystem(getSensorHolder().getRotationMatrix(), SensorManager.AXIS_Z, SensorManager.AXIS_Y, getSensorHolder().getRemappedValues());
                                    break;
                            }
                            // Copies the first nine remapped values, row by row, into the remap
                            // matrix so it can be combined.
                            getSensorHolder().getRemapMatrix().set(
                                    getSensorHolder().getRemappedValues()[0], getSensorHolder().getRemappedValues()[1], getSensorHolder().getRemappedValues()[2],
                                    getSensorHolder().getRemappedValues()[3], getSensorHolder().getRemappedValues()[4], getSensorHolder().getRemappedValues()[5],
                                    getSensorHolder().getRemappedValues()[6], getSensorHolder().getRemappedValues()[7], getSensorHolder().getRemappedValues()[8]);

                            // Starts from identity and multiplies in declination, the X turn, the
                            // remapped sensor matrix, the Z turn and the Y turn in that order.
                            // Matrix products do not commute, so reordering these lines changes
                            // the result. The inverse of the product is what gets stored.
                            getSensorHolder().getCombinedMatrix().toIdentity();
                            getSensorHolder().getCombinedMatrix().multiply(getSensorHolder().getDeclination());
                            getSensorHolder().getCombinedMatrix().multiply(getSensorHolder().getRotationX());
                            getSensorHolder().getCombinedMatrix().multiply(getSensorHolder().getRemapMatrix());
                            getSensorHolder().getCombinedMatrix().multiply(getSensorHolder().getRotationZ());
                            getSensorHolder().getCombinedMatrix().multiply(getSensorHolder().getRotationY());
                            getSensorHolder().getCombinedMatrix().invert();


                            // Ring buffer: the newest matrix overwrites the oldest slot and the
                            // index wraps to 0 at the end, so with four slots it runs 0, 1, 2, 3,
                            // 0.
                            getSensorHolder().getHistory()[getSensorHolder().getHistoryIndex()].set(getSensorHolder().getCombinedMatrix());
                            getSensorHolder().setHistoryIndex(getSensorHolder().getHistoryIndex() + 1);
                            if (getSensorHolder().getHistoryIndex() >= getSensorHolder().getHistory().length) {
                                    getSensorHolder().setHistoryIndex(0);
                                }

                            // Sums every slot and scales by one over the slot count, an
                            // element-wise mean in which each of four slots would contribute a
                            // quarter.
                            getSensorHolder().getAverageMatrix().set(0, 0, 0, 0, 0, 0, 0, 0, 0);
                            for (int i = 0; i < getSensorHolder().getHistory().length; i++) {
                                    getSensorHolder().getAverageMatrix().add(getSensorHolder().getHistory()[i]);
                                }
                            getSensorHolder().getAverageMatrix().scale(1f / getSensorHolder().getHistory().length);

                            // The activity context receives the averaged matrix after every event,
                            // not only once the buffer has filled.
                            getSensorHolder().getActivityContext().setMatrix(getSensorHolder().getAverageMatrix());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

            /**
             * Counts only the first unreliable report (accuracy 0) from the magnetometer: the
             * state goes from 0 to 1 once, and later reports or other sensors leave it alone.
             */
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy)
                {
                    if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && accuracy == 0 && getSensorHolder().getAccuracyState() == 0) {
                            getSensorHolder().setAccuracyState(getSensorHolder().getAccuracyState() + 1);
                        }
                }

            /* ------------------------- Getters & Setters ---------------------------------------- */

            static ArCanvas getRenderer()
                {
                    return renderer;
                }

            /**
             * The static setters replace the object shared by every instance of this fragment.
             */
            static void setRenderer(ArCanvas renderer)
                {
                    ResultARTabFragment.renderer = renderer;
                }

            static ArOverlay getOverlay()
                {
                    return overlay;
                }

            static void setOverlay(ArOverlay overlay)
                {
                    ResultARTabFragment.overlay = overlay;
                }

            private void setOverlayRadius()
                {
                    getOverlay().setRadius(5);
                }
        }
