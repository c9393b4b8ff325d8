/*
 * Holds the AR screen's sensor state, shared by whoever holds this object. The sensor manager,
 * sensor list, individual sensors and wake lock stay null until their setters are called. The
 * arrays and matrices are final and allocated once, and their getters hand out those same
 * instances, so callers update them in place rather than replacing them.
 */
package fragments;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import app.core.ActivityContext;

import java.util.List;

import org.augmented.reality.render.Matrix2;

/**
 * The AR screen's sensor state: the sensors and their last readings, the fixed axis corrections,
 * and the ring buffer of recent orientations that is averaged into the camera transform.
 */
public class ArSceneHolder {

    private final ActivityContext activityContext;
    /**
     * Null until set. The holder itself never acquires or releases the lock.
     */
    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorManager;
    private List<Sensor> sensors;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Three elements, matching the x, y and z values of an Android accelerometer or magnetic field
     * reading.
     */
    private final float[] acceleration = new float[3];
    private final float[] magnetic = new float[3];
    /**
     * Nine elements, the 3x3 size SensorManager.getRotationMatrix fills when given arrays of
     * length 9.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] inclination = new float[9];
    /**
     * Same nine-element size as rotationMatrix.
     */
    private final float[] remappedValues = new float[9];
    private final Matrix2 rotationX = new Matrix2();
    private final Matrix2 rotationY = new Matrix2();
    private final Matrix2 rotationZ = new Matrix2();
    private final Matrix2 declination = new Matrix2();
    private final Matrix2 remapMatrix = new Matrix2();
    private final Matrix2 combinedMatrix = new Matrix2();
    private final Matrix2 averageMatrix = new Matrix2();
    /**
     * The ten slots start as null and the holder never fills them, so callers must create the
     * Matrix2 entries before reading them.
     */
    private final Matrix2[] history = new Matrix2[10];
    /**
     * Starts at 0. The setter does not bound it, so callers must keep it between 0 and 9 before
     * indexing history, for example with (index + 1) % 10.
     */
    private int historyIndex;
    /**
     * 0 until set; its values are defined only by the callers that set it.
     */
    private int accuracyState;

    public ArSceneHolder(ActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    public ActivityContext getActivityContext() {
        return activityContext;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }

    public void setSensorManager(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public List<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }

    public Sensor getAccelerometer() {
        return accelerometer;
    }

    public void setAccelerometer(Sensor accelerometer) {
        this.accelerometer = accelerometer;
    }

    public Sensor getMagnetometer() {
        return magnetometer;
    }

    public void setMagnetometer(Sensor magnetometer) {
        this.magnetometer = magnetometer;
    }

    /**
     * Returns the array itself rather than a copy, so a caller's writes are seen by every other
     * user of this holder.
     */
    public float[] getAcceleration() {
        return acceleration;
    }

    public float[] getMagnetic() {
        return magnetic;
    }

    public float[] getRotationMatrix() {
        return rotationMatrix;
    }

    public float[] getInclination() {
        return inclination;
    }

    public float[] getRemappedValues() {
        return remappedValues;
    }

    public Matrix2 getRotationX() {
        return rotationX;
    }

    public Matrix2 getRotationY() {
        return rotationY;
    }

    public Matrix2 getRotationZ() {
        return rotationZ;
    }

    public Matrix2 getDeclination() {
        return declination;
    }

    public Matrix2 getRemapMatrix() {
        return remapMatrix;
    }

    public Matrix2 getCombinedMatrix() {
        return combinedMatrix;
    }

    public Matrix2 getAverageMatrix() {
        return averageMatrix;
    }

    public Matrix2[] getHistory() {
        return history;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public void setHistoryIndex(int historyIndex) {
        this.historyIndex = historyIndex;
    }

    public int getAccuracyState() {
        return accuracyState;
    }

    public void setAccuracyState(int accuracyState) {
        this.accuracyState = accuracyState;
    }
}
