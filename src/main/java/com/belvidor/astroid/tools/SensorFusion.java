/*
 * Turns raw sensor events into smoothed view angles. start reads the fusion and smoothing
 * preferences, works out the magnetic declination, seeds the angles, and registers this object for
 * either the rotation vector or the accelerometer and magnetometer. onSensorChanged builds a
 * rotation matrix, remaps it to the screen, derives azimuth, pitch and roll, blends them into the
 * stored angles with smooth, and hands them to the listener. The angles, matrices and sensor
 * buffers are fields shared by every callback, so start must come before any event, and a second
 * start first undoes the first.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.Surface;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.Coordinates3D;

/**
 * Device orientation for live mode. The rotation-vector sensor is used when the user enabled
 * sensor fusion and the device has one, otherwise the accelerometer and the magnetometer.
 * The listener gets the direction out of the back of the device (azimuth from true north through
 * east, pitch = minus its altitude) and the roll of the screen around it, all in radians, on the
 * thread that called start, until stop is called.
 */
public class SensorFusion implements SensorEventListener {

	public static final String PREFERENCE_USE_SENSOR_FUSION = "preferenceUseSensorFusion";
	public static final String PREFERENCE_SMOOTH_SENSOR = "preferenceSmoothSensor";

	/**
	 * Share of each new reading in the smoothed angles, by smoothing level 0 (off) to 4.
	 */
	private static final float[] SMOOTHING_FACTORS = {1f, 0.5f, 0.3f, 0.15f, 0.08f};

	public interface OnSensorChangedListener {
		void sensorChanged(float azimuth, float pitch, float roll);
	}

	/**
	 * Set once by the constructor; the preference must also be on before the rotation vector is
	 * chosen first.
	 */
	private final boolean useRotationVector;

	private SensorManager sensorManager;
	private OnSensorChangedListener listener;

	private int displayRotation;
	/**
	 * Declination in radians, east positive; it is added to every magnetic azimuth to give one
	 * measured from true north.
	 */
	private float declination;
	private float smoothingFactor;

	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	/**
	 * True once the matching buffer holds a reading taken since the last start; a matrix is built
	 * only when both are true.
	 */
	private boolean hasGravity, hasGeomagnetic;

	private final float[] rotationMatrix = new float[9];
	private final float[] screenMatrix = new float[9];

	/**
	 * The smoothed angles in radians, each kept within -π to π by smooth.
	 */
	private float azimuth, pitch, roll;

	/**
	 * With useRotationVector false the accelerometer and the magnetometer are always used.
	 */
	public SensorFusion(boolean useRotationVector) {
		this.useRotationVector = useRotationVector;
	}

	/**
	 * True if the device can give its orientation: rotation vector, or accelerometer and
	 * magnetometer.
	 */
	public static boolean hasSensor(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (manager == null) {
			return false;
		}
		return manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
				|| (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
				&& manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
	}

	/**
	 * The smoothed angles start at the current view centre (azimuth, altitude and rotation of
	 * initialAzAlt), so the view moves over to the device direction. The place and time of
	 * datePosition give the magnetic declination. displayRotation is Display.getRotation().
	 */
	public void start(Context context, DatePosition datePosition, OnSensorChangedListener listener,
			Coordinates3D initialAzAlt, int displayRotation) {
		// Unregisters any earlier registration first, so a second start does not leave this object
		// registered twice.
		stop();

		this.listener = listener;
		this.displayRotation = displayRotation;

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean useFusion = sharedPrefs.getBoolean(PREFERENCE_USE_SENSOR_FUSION, false);
		int smoothing;
		try {
			smoothing = Integer.parseInt(sharedPrefs.getString(PREFERENCE_SMOOTH_SENSOR, "2"));
		} catch (NumberFormatException e) {
			smoothing = 2;
		}
		// A stored value that is not a number gives level 2, and the index is clamped to 0..4, so
		// "7" gives 0.08 and "-1" gives 1 (no smoothing).
		smoothingFactor = SMOOTHING_FACTORS[Math.max(0, Math.min(SMOOTHING_FACTORS.length - 1, smoothing))];

		// The field is taken at sea level (altitude 0) for the place and time of datePosition, and
		// its declination in degrees is converted to radians.
		GeomagneticField field = new GeomagneticField(datePosition.getLatitudeDeg(),
				datePosition.getLongitudeDeg(), 0f, datePosition.getTimeInMillis());
		declination = (float) Math.toRadians(field.getDeclination());

		// Pitch is seeded with the negated altitude and roll with the negated rotation, the same
		// signs the listener receives.
		azimuth = (float) initialAzAlt.getAzimuth();
		pitch = (float) -initialAzAlt.getAltitude();
		roll = (float) -initialAzAlt.getDistance();
		// Reset so that the first accelerometer-magnetometer matrix waits for fresh readings from
		// both sensors.
		hasGravity = false;
		hasGeomagnetic = false;

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Without a SensorManager nothing is registered, and the listener never receives a value.
		if (sensorManager == null) {
			return;
		}
		Sensor rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		// Without the preference, or with useRotationVector false, the sensor pair is tried first;
		// a device without the pair that has a rotation vector still uses it.
		if (useRotationVector && useFusion && rotationVector != null) {
			sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_GAME);
		} else {
			Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (accelerometer != null && magnetometer != null) {
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
				sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
			} else if (rotationVector != null) {
				sensorManager.registerListener(this, rotationVector, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		// Clearing the listener makes events still in the queue return early in onSensorChanged.
		listener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (listener == null) {
			return;
		}
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ROTATION_VECTOR:
			SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
			break;
		case Sensor.TYPE_ACCELEROMETER:
			System.arraycopy(event.values, 0, gravity, 0, 3);
			hasGravity = true;
			// No matrix is built until the other sensor has reported once. getRotationMatrix
			// returns false when it cannot build one, for example in free fall, and such an event
			// is dropped.
			if (!hasGeomagnetic || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
				return;
			}
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			System.arraycopy(event.values, 0, geomagnetic, 0, 3);
			hasGeomagnetic = true;
			if (!hasGravity || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
				return;
			}
			break;
		default:
			return;
		}

		// Device axes to screen axes for the current display rotation.
		switch (displayRotation) {
		case Surface.ROTATION_90:
			// Each remap swaps axes so that the matrix describes the screen as it is shown;
			// ROTATION_0 needs only a copy.
			SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, screenMatrix);
			break;
		case Surface.ROTATION_180:
			SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, screenMatrix);
			break;
		case Surface.ROTATION_270:
			SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, screenMatrix);
			break;
		default:
			System.arraycopy(rotationMatrix, 0, screenMatrix, 0, 9);
			break;
		}

		// The matrix takes screen coordinates (x right, y up, z towards the user) to east, north
		// and up. The view looks along -z; the world's up, seen in screen coordinates, is the
		// bottom row, and its angle from the screen's y axis is the roll.
		float newAzimuth = (float) Math.atan2(-screenMatrix[2], -screenMatrix[5]) + declination;
		// The sine is clamped because rounding can push the entry just past ±1, where asin returns
		// NaN.
		float newPitch = (float) Math.asin(Math.max(-1f, Math.min(1f, screenMatrix[8])));
		// For example, a screen held upright in portrait has the world's up along its y axis, so a
		// bottom row of (0, 1, 0) gives a roll of 0.
		float newRoll = (float) -Math.atan2(screenMatrix[6], screenMatrix[7]);

		// Each angle is blended on its own; for example, with factor 0.3, a smoothed 0.2 and a new
		// 0.6 give 0.32.
		azimuth = smooth(azimuth, newAzimuth);
		pitch = smooth(pitch, newPitch);
		roll = smooth(roll, newRoll);

		// Only the azimuth handed out is shifted into 0 to 2π, so -0.5 becomes about 5.78. The
		// stored value stays within -π to π so smoothing keeps working across north.
		listener.sensorChanged(azimuth < 0 ? azimuth + (float) (2 * Math.PI) : azimuth, pitch, roll);
	}

	/**
	 * Moves the smoothed angle towards the new one along the shorter way round, and keeps it
	 * within -π to π.
	 */
	private float smooth(float smoothed, float value) {
		// The difference is reduced to -π..π. For example, smoothed 3.0 and value -3.0 give about
		// 0.28 rather than -6.0, so the blend crosses ±π instead of swinging round the whole
		// circle.
		double difference = Math.IEEEremainder(value - smoothed, 2 * Math.PI);
		return (float) Math.IEEEremainder(smoothed + smoothingFactor * difference, 2 * Math.PI);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
