/*
 * Watches sensor events and passive location updates to decide whether the handset has moved.
 * start() runs a background thread that registers the sensor listener and this object as a
 * location listener on its own looper, and stop() unregisters both and quits that looper. Each
 * sensor event records the largest change in force on any axis, capped. About once a second that
 * peak goes into a ring buffer, and the buffer's mean is compared with a configured threshold to
 * set the moved flag. Location callbacks and triggerMovement() set the flag directly, and reset()
 * clears it along with the buffer.
 */
package uk.co.belvinia.android.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import uk.co.belvinia.engine2.AbstractEngine;
import uk.co.belvinia.engine2.Configuration;
import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.travel.MovementDetector;
import uk.co.belvinia.motion.MotionEngine;

public class AndroidMovementDetectorImpl implements MovementDetector, LocationListener {

	private static Context _context;
	private Handler _handler;
	private boolean _moved;
	private Device _device = null;
	private Configuration _configuration = null;

	/**
	 * Each triple holds the latest reading per axis, and each matching Var triple holds the change
	 * since the previous reading; onSensorChanged updates a triple and its Var triple together.
	 */
	private float azimuth = 0, pitch = 0, roll = 0, azimuthVar = 0, pitchVar = 0, rollVar = 0;
	private float xforce = 0, yforce = 0, zforce = 0, xForceVar = 0, yForceVar = 0, zForceVar = 0;
	private float xmag = 0, ymag = 0, zmag = 0, xmagVar = 0, ymagVar = 0, zmagVar = 0;
	private PrintWriter _log;
	/**
	 * Mean of the ring buffer, recomputed once per sampling period and compared with the movement
	 * threshold.
	 */
	private float _average;
	/**
	 * Largest capped force change seen since the last sampling period; it is set back to zero each
	 * time it is stored.
	 */
	private float _currentForceVarMag;
	/**
	 * Device time at which the last sampling period ended. It starts at 0, so the first event
	 * usually closes a period at once.
	 */
	private long _lastPeriod;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Ring buffer holding one peak per period; _index is the next slot to overwrite and wraps to
	 * 0.
	 */
	private float[] _values;
	private int _index = 0;

	public SensorEventListener mSensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (motionEngine == null) {
			}
			// The linear-acceleration, gyroscope and gravity events registered in start() fall to
			// default and leave the stored values alone, but they still pass through the sampling
			// step below.
			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					xForceVar = event.values[0] - xforce;
					yForceVar = event.values[1] - yforce;
					zForceVar = event.values[2] - zforce;

					xforce = event.values[0];
					yforce = event.values[1];
					zforce = event.values[2];
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					xmagVar = event.values[0] - xmag;
					ymagVar = event.values[1] - ymag;
					zmagVar = event.values[2] - zmag;

					xmag = event.values[0];
					ymag = event.values[1];
					zmag = event.values[2];
					break;
				case Sensor.TYPE_ORIENTATION:
					azimuthVar = event.values[0] - azimuth;
					pitchVar = event.values[1] - pitch;
					rollVar = event.values[2] - roll;

					azimuth = event.values[0];
					pitch = event.values[1];
					roll = event.values[2];
					break;
				default:
					break;
			}
			// Worked case: deltas (0.1, -0.5, 0.2) give magnitudes 0.1, 0.5 and 0.2. The largest,
			// 0.5, is capped to 0.3 and kept only if it is above the running peak, so a single
			// jolt adds at most 0.3 to one slot.
			float xForceVarMag = Math.abs(xForceVar);
			float yForceVarMag = Math.abs(yForceVar);
			float zForceVarMag = Math.abs(zForceVar);
			float biggestForceVarMag = Math.max(xForceVarMag, Math.max(yForceVarMag, zForceVarMag));
			float maximumPermittedVariance = 0.3f;
			biggestForceVarMag = Math.min(biggestForceVarMag,maximumPermittedVariance);
			 _currentForceVarMag = Math.max(biggestForceVarMag,_currentForceVarMag);
            // Closes a sampling period once more than a second of device time has passed. Periods
            // are only closed when an event arrives, so none ends while no events come in.
            if ((_device.getTime() - _lastPeriod) > AbstractEngine.ONE_SECOND) {

				// With zero seconds of delay the buffer has no slot to fill.
				if (_values.length > 0) _values[_index] = _currentForceVarMag;

				_index++;
				if (_index >= _values.length) {_index = 0;}

				// The average covers every slot, including zero slots not filled since
				// construction or reset(). With 3 slots holding 0.3, 0.3 and 0 the mean is 0.2,
				// which counts as moved if the threshold is below 0.2.
				_average = getAverage(_values);

				if (_log != null) {
					DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
					_log.println((System.currentTimeMillis()) + "," + dateTimeInstance.format(new Date()) + "," + _currentForceVarMag + "," + _average);
					_log.flush();
				}
				// Resetting the peak starts a new period; because the peak only grows within a
				// period, each stored value is that period's maximum.
				_currentForceVarMag = 0;
				_lastPeriod = _device.getTime();
				float movementThreshold = _configuration.getMovementDetectorAccelerometerThreshold();
				// Replaces the flag every period, so a flag set by a location callback or
				// triggerMovement() is cleared at the next period if the average is at or below
				// the threshold.
				_moved = _average > movementThreshold;
			}
		}

		// With an empty buffer this is 0/0, a float NaN, and NaN > threshold is false, so the
		// sensors then never set the flag.
		private float getAverage(float[] values) {
			float total = 0;
			for (int count = 0; count < values.length; count++) {
				total += values[count];
			}

			return total / values.length;
		}

	};

	/**
	 * Resolves the Device and Configuration dependencies when get() is called and builds a new
	 * detector with the captured context.
	 */
	public static Provider<AndroidMovementDetectorImpl> factory(final Context context) {

		return new AbstractProvider<AndroidMovementDetectorImpl>() {
			@Override
			public AndroidMovementDetectorImpl get() throws Exception {
				Device device = require(Device.class);
				Configuration configuration = require(Configuration.class);
				return new AndroidMovementDetectorImpl(context, configuration, device);
			}
		};
	}

	public static MotionEngine motionEngine;
	private boolean started = false;

	/**
	 * The context goes into a static field, so each construction replaces it for every instance.
	 * The buffer length is the configured seconds of delay, so the average spans that many
	 * one-second periods.
	 */
	public AndroidMovementDetectorImpl(Context context, Configuration configuration, Device device) {
		_context = context;
		_configuration = configuration;
		_device = device;
		_moved = false;
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		_values = new float[configuration.getMovementDetectorSecondsOfDelayFromFirstMovement()];
	}

	private void setupLog() {
		try {
			File root = Environment.getExternalStorageDirectory();
			File out = new File(root.getAbsolutePath() + "/carbondiem");
			out.mkdirs();
			File file = new File(out, "accelerometerLogs.txt");
			_log = new PrintWriter(new FileWriter(file, true));
		} catch (IOException e) {
			Log.e("Carbon", "Failed to open accelerometer logs");
		}
	}

	@Override
	public boolean hasMoved() {

		return _moved;
	}

	@Override
	public void triggerMovement() {
		_moved = true;

	}

	public boolean isMoved() {
		return _moved;
	}

	public float getAzimuth() {
		return azimuth;
	}

	public float getPitch() {
		return pitch;
	}

	public float getRoll() {
		return roll;
	}

	public float getXforce() {
		return xforce;
	}

	public float getYforce() {
		return yforce;
	}

	public float getZforce() {
		return zforce;
	}

	public float getXmag() {
		return xmag;
	}

	public float getYmag() {
		return ymag;
	}

	public float getZmag() {
		return zmag;
	}

	public float getAzimuthVar() {
		return azimuthVar;
	}

	public float getPitchVar() {
		return pitchVar;
	}

	public float getRollVar() {
		return rollVar;
	}

	public float getXforceVar() {
		return xForceVar;
	}

	public float getYforceVar() {
		return yForceVar;
	}

	public float getZforceVar() {
		return zForceVar;
	}

	public float getXmagVar() {
		return xmagVar;
	}

	public float getYmagVar() {
		return ymagVar;
	}

	public float getZmagVar() {
		return zmagVar;
	}

	public float getAverage() {
		return _average;
	}

	public float getCurrentForceVarMag() {
		return _currentForceVarMag;
	}

	public float[] getValues() {
		return _values;
	}

	@Override
	public synchronized void start() {
		if (!started) {
			started = true;
			// The location callbacks run on this thread's looper. _handler is assigned there once
			// the listeners are registered, and stop() waits for it.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The location updates are requested without an explicit looper, so preparing
					// one here makes them arrive on this thread.
					Looper.prepare();

					SensorManager mSensorManager = (SensorManager) _context.getSystemService(Context.SENSOR_SERVICE);
					mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
					mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
							SensorManager.SENSOR_DELAY_NORMAL);
					mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
							SensorManager.SENSOR_DELAY_NORMAL);
					mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
							SensorManager.SENSOR_DELAY_NORMAL);

					LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);

					try {
						locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 10, 0, AndroidMovementDetectorImpl.this);
					} catch (Exception e) {
						Log.e("Carbon", "Failed to request passive location updates", e);
					}
					synchronized (AndroidMovementDetectorImpl.this) {
						_handler = new Handler();
						AndroidMovementDetectorImpl.this.notifyAll();
					}
					// Processes callbacks until stop() quits this looper.
					Looper.loop();
				}
			});
			thread.start();
		}
	}

	@Override
	public synchronized void stop() {

		if (started) {
			// Waits until the thread has registered its listeners, so none is left registered.
			while (_handler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			SensorManager mSensorManager = (SensorManager) _context.getSystemService(Context.SENSOR_SERVICE);
			mSensorManager.unregisterListener(mSensorEventListener);

			LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
			try {
				locationManager.removeUpdates(this);
			} catch (Exception e) {
			}

			// Quitting the looper makes Looper.loop() return and ends the thread. Clearing
			// _handler and started lets a later start() create a fresh thread and a later stop()
			// wait for it.
			_handler.getLooper().quit();
			_handler = null;
			started = false;
		}
	}

	@Override
	public void reset() {
		_moved = false;
		for (int count = 0; count < _values.length; count++) {
			_values[count] = 0;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		_moved = true;

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {
		_moved = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		_moved = true;
	}

}
