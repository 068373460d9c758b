/*
 * Supplies the handset's position by keeping the latest GPS fix and the latest network fix and
 * returning whichever arrived more recently. Two PositionUpdater threads each run a looper on
 * which their provider's updates are requested and removed. Each holds a wake lock from the
 * request until its looper thread has acted on it. start() turns on only GPS, getPosition()
 * switches from GPS to the network provider once the fallback time passes without a new GPS fix,
 * and stop() turns both off. A phone-state listener tracks cell signal strength in dBm.
 */
package uk.co.belvinia.android.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import uk.co.belvinia.engine2.Configuration;
import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.impl.TemporalPositionImpl;
import uk.co.belvinia.engine2.travel.PositionProvider;

public class AndroidPositionProvider implements PositionProvider {

	private final Context _context;
	private final AndroidDevice _device;
	private final Configuration _config;
	private final TelephonyManager _telephonyManager;
	private LocationManager locationManager;
	private PowerManager powerManager;
	private PositionUpdater gpsPositionUpdater;
	private PositionUpdater cellPositionUpdater;

	/**
	 * Sentinel with time 0. Both stored locations start as this object, and getTemporalPosition
	 * recognises it by identity.
	 */
	public static Location DEFAULT_ANDROID_LOCATION = new Location(LocationManager.NETWORK_PROVIDER);
	private int _currentSignalStrength;
	/**
	 * Replaced by listener callbacks on the updater threads and read by getPosition().
	 */
	private Location _cellLocation = DEFAULT_ANDROID_LOCATION;
	private Location _gpsLocation = DEFAULT_ANDROID_LOCATION;

	/**
	 * Seconds without a GPS fix before getPosition() falls back to the network provider; set by
	 * start().
	 */
	private int _fallbackTime;
	private boolean _polling;
	/**
	 * Wall-clock start of the current polling session, so the fallback delay is counted from
	 * start() while no GPS fix has arrived.
	 */
	private long _timeStarted;

	private Logger log = Injector.requireStatic(Logger.class);

	LocationListener _cellLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Network fixes are stored only while the phone is active, not roaming and has mobile
			// data or Wi-Fi. Each fix's time is overwritten with the local clock so it compares
			// fairly with GPS times stamped the same way.
			if (isCellProviderActivated()) {
				location.setTime(System.currentTimeMillis());
				_cellLocation = location;
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	LocationListener _gpsLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Accepts a fix only if it is more accurate than the configured minimum and the stored
			// fix is older than one poll period. With a 30 s period and a stored fix at 100000 ms,
			// a fix at 120000 ms is dropped because 100000 is not below 90000, while one at 131000
			// ms is kept. The sentinel's time of 0 lets the first accurate fix through.
			if (location.getAccuracy() < _config.getMinPositionAccuracy() && _gpsLocation.getTime() < (System.currentTimeMillis() - _config.getGpsPollPeriod() * 1000)) {

				location.setTime(System.currentTimeMillis());
				_gpsLocation = location;
			}

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};


	public AndroidPositionProvider(final Context context, AndroidDevice device, Configuration config) {
		_context = context;
		_device = device;
		_config = config;
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		_telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);

		// GSM readings are converted from their 0–31 scale; otherwise EVDO is used, else CDMA. If
		// neither EVDO nor CDMA is negative, the previous value stays, which is 0 at first.
		PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);

				if (signalStrength.isGsm()) {
					_currentSignalStrength = convertGsmToDecibel(signalStrength.getGsmSignalStrength());
				} else if (signalStrength.getEvdoDbm() < 0) {
					_currentSignalStrength = signalStrength.getEvdoDbm();
				} else if (signalStrength.getCdmaDbm() < 0) {
					_currentSignalStrength = signalStrength.getCdmaDbm();
				}
			}
		};
		_telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);

		// Poll periods come from configuration in seconds and are passed in milliseconds with no
		// minimum distance. Each updater's looper starts on its own thread so later requests can
		// be posted to it.
		gpsPositionUpdater = new PositionUpdater(LocationManager.GPS_PROVIDER, _gpsLocationListener, _config.getGpsPollPeriod() * 1000, 0);
		new Thread(gpsPositionUpdater).start();
		cellPositionUpdater = new PositionUpdater(LocationManager.NETWORK_PROVIDER, _cellLocationListener, _config.getCellPollPeriod() * 1000, 0);
		new Thread(cellPositionUpdater).start();

	}

	/**
	 * The injected Device must be an AndroidDevice, or the cast fails.
	 */
	public static Provider<AndroidPositionProvider> factory(final Context context) {
		return new AbstractProvider<AndroidPositionProvider>() {
			@Override
			public AndroidPositionProvider get() throws Exception {
				Configuration config = require(Configuration.class);
				AndroidDevice device = (AndroidDevice) require(Device.class);
				return new AndroidPositionProvider(context, device, config);
			}
		};
	}


	/**
	 * Maps the GSM 0–31 signal scale to dBm, with 0 and 99 both giving -113. For a value of 10 the
	 * general branch gives (10-30)*2-53 = -93.
	 */
	protected int convertGsmToDecibel(int gsmSignalStrength) {
		return (gsmSignalStrength == 0 || gsmSignalStrength == 99) ? -113 :
				(gsmSignalStrength == 1) ? -111 :
						(gsmSignalStrength == 31) ? -51 :
								((gsmSignalStrength - 30) * 2 - 53);
	}


	public boolean isCellProviderActivated() {
		return _device.isPhoneActive() && !_device.isRoaming() && (_device.isMobileDataAvailable() || _device.isWifiActive());
	}


	@Override
	public int getCellTowerId() {
		// Stays -1 when the cell location is neither GSM nor CDMA, including when it is null,
		// since instanceof is false for null.
		int result = -1;
		CellLocation cellLocation = _telephonyManager.getCellLocation();

		if (cellLocation instanceof GsmCellLocation) {
			GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
			result = gsmCellLocation.getCid();
		} else if (cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
			result = cdmaCellLocation.getBaseStationId();
		}

		return result;
	}

	@Override
	public int getCellSignalStrength() {
		return _currentSignalStrength;
	}

	@Override
	public TemporalPosition getPosition() {
		// Example: with a 60 s fallback, a start at 1000000 ms and no GPS fix yet, the switch
		// happens after 1060000 ms. Later calls repeat the requests, but the updaters ignore any
		// request that matches their current state; GPS is not restarted until stop() and start()
		// are called.
		if (_polling &&
				Math.max(_gpsLocation.getTime(), _timeStarted) + _fallbackTime * 1000 < System.currentTimeMillis()) //if fallback delay has elapsed switch from gps to cell location
		{
			gpsPositionUpdater.requestStopLocationProvider();
			cellPositionUpdater.requestStartLocationProvider();
		}

		// Default to cell location
		Location bestLocation = _cellLocation;
		LocationMethod bestLocationMethod = LocationMethod.Cell;

		// If Gps able to locate and this is latest determination then return this result
		if (_gpsLocation.getTime() > bestLocation.getTime()) {
			bestLocation = _gpsLocation;
			bestLocationMethod = LocationMethod.Gps;

		}

		return getTemporalPosition(bestLocation, bestLocationMethod);
	}

	private TemporalPosition getTemporalPosition(Location location, LocationMethod locationMethod) {
		// An identity match with the sentinel returns DEFAULT_POSITION; otherwise latitude and
		// longitude are narrowed from double to float.
		return location == DEFAULT_ANDROID_LOCATION ? DEFAULT_POSITION : new TemporalPositionImpl(new Float(location.getLatitude()).floatValue(),
				new Float(location.getLongitude()).floatValue(), location.getTime(),
				location.getSpeed(), location.getAccuracy(), locationMethod);
	}


	public Location getCellLocation() {
		return _cellLocation;
	}

	public Location getGpsLocation() {
		return _gpsLocation;
	}

	@Override
	public boolean isPolling() {
		return _polling;
	}

	@Override
	public void stop() {
		// Stops both updaters, since the fallback may have left the network one running.
		if (_polling) {
			gpsPositionUpdater.requestStopLocationProvider();
			cellPositionUpdater.requestStopLocationProvider();

			_polling = false;
		}
	}

	@Override
	public void start(int fallbackTime) {
		// Only the GPS updater is started here; the network updater is started only by the
		// fallback in getPosition().
		if (!_polling) {
			_fallbackTime = fallbackTime;
			log.debug("Starting location services");
			gpsPositionUpdater.requestStartLocationProvider();
			_polling = true;
			_timeStarted = System.currentTimeMillis();
		}
	}


	@Override
	public boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public boolean isCellEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Each instance owns a looper thread and a partial wake lock named after its provider. Its
	 * request methods are synchronized on the instance, so they share a monitor with getHandler()
	 * and the handler publication in run().
	 */
	private class PositionUpdater extends Thread {
		private final String provider;
		private final int period;
		private final int minDistance;
		private LocationListener locationListener;
		private Handler handler;
		private final String TAG = "CarbonDiem";
		private PowerManager.WakeLock wakeLock;
		private boolean locationProviderStarted = false;

		public PositionUpdater(String providerName, LocationListener locationListener, int period, int minDistance) {
			this.provider = providerName;
			this.locationListener = locationListener;
			this.period = period;
			this.minDistance = minDistance;
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Carbon Diem Engine Location " + providerName);
		}

		@Override
		public void run() {
			try {
				Looper.prepare();
				synchronized (this) {
					handler = new Handler();
					notifyAll();
				}
				Looper.loop();
			} catch (Throwable t) {
				Log.e(TAG, "halted due to an error", t);
				locationManager.removeUpdates(locationListener);
				wakeLock.release();
			}
		}

		/**
		 * Blocks callers until run() has created the handler; wait() releases the monitor so run()
		 * can enter its synchronized block.
		 */
		public synchronized Handler getHandler() {
			while (handler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			return handler;
		}

		public synchronized void requestStartLocationProvider() {
			if (!locationProviderStarted) {
				// Set before posting so repeated requests do nothing. The stop path clears it as
				// it posts, so a start right after a stop is posted after the stop.
				locationProviderStarted = true;

				// The wake lock is acquired on the calling thread and released by the posted task,
				// keeping the CPU awake until the looper thread has made the request. Passing
				// Looper.myLooper() delivers the fixes on this updater's thread.
				wakeLock.acquire();

				getHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							Log.i(TAG, "Starting service " + provider);
							locationManager.requestLocationUpdates(provider, period, minDistance, locationListener, Looper.myLooper());
						} finally {
							wakeLock.release();
						}

					}
				});
			}
		}

		public synchronized void requestStopLocationProvider() {
			// Same pattern as the start path: clears the flag and holds the wake lock until the
			// looper thread has removed the updates.
			if (locationProviderStarted) {
				locationProviderStarted = false;
				wakeLock.acquire();
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							Log.i(TAG, "Stopping service " + provider);
							locationManager.removeUpdates(locationListener);
						} finally {
							wakeLock.release();
						}
					}
				});
			}
		}
	}

}
