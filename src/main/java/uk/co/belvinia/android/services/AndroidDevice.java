/*
 * Implements the engine's Device interface on Android. Some queries are answered live from system
 * services, Build and Settings; others come from fields kept current by a broadcast receiver. The
 * constructor registers that receiver for battery, power and airplane-mode broadcasts and derives
 * a hashed device id. The receiver then updates the battery level, the low-battery flag, external
 * power and the phone-active state through the setters. The engine obtains instances through the
 * provider returned by factory().
 */
package uk.co.belvinia.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;

public class AndroidDevice implements Device {

	private static final Logger log = Injector.requireStatic(Logger.class);

	/**
	 * Base64 of the SHA-1 digest of Settings.Secure.ANDROID_ID, or null when that setting is null.
	 */
	private String androidId;

	/**
	 * -1 until the first ACTION_BATTERY_CHANGED broadcast is received.
	 */
	private int batteryLevel = -1;
	private boolean batteryLow = false;
	private boolean usingExternalPower = false;
	private float lightSensorValue;
	private boolean proximitySensorNoCloseObjects;

	private final Context _context;
	private boolean inCall = false;

	public String getAndroidId() {
		return androidId;
	}


	public boolean batteryLow() {
		return this.batteryLow;
	}

	public boolean usingExternalPower() {
		return this.usingExternalPower;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public int getFreeMemory() {
		// Bytes of free heap in this process's Java runtime, not of the whole device.
		return (int) Runtime.getRuntime().freeMemory();
	}

	public int getAllocatedMemory() {
		return (int) Runtime.getRuntime().totalMemory();
	}

	public int getObjCount() {
		return -1;
	}

	public int getObjSize() {
		return -1;
	}

	public boolean isPhoneActive() {
		return phoneActive;
	}

	public boolean isRoaming() {

		return getTelephonyManager().isNetworkRoaming();
	}

	public boolean isMobileDataAvailable() {

		// Counts the network as available while it is still connecting, not only once connected; a
		// null NetworkInfo for a missing network type gives false.
		NetworkInfo mobileInfo = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobileInfo != null? mobileInfo.isConnectedOrConnecting() : false;
	}

	public boolean isWifiActive() {

		NetworkInfo wifiInfo = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null ? wifiInfo.isConnectedOrConnecting() : false;
	}

    /**
     * Each get() builds a new AndroidDevice, so each call also registers another broadcast
     * receiver.
     */
    public static Provider<AndroidDevice> factory(final Context context) {
        return new AbstractProvider<AndroidDevice>() {
            @Override
            public AndroidDevice get() throws Exception {
                return new AndroidDevice(context);
            }
        };
    }

	public long getTime() {
		return System.currentTimeMillis();
	}


	/**
	 * A brightness of 0, or -1 when the setting is missing, gives false; any positive value gives
	 * true.
	 */
	public boolean getBacklightStatus() {
		int value = Settings.System.getInt(_context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1);
		return value > 0 ? true : false;
	}

	public String getModel() {
        return Build.MODEL;
	}

	public String getMake() {
        return Build.MANUFACTURER;
	}

	public String getOsVersion() {
        return Build.VERSION.RELEASE;
	}

	public boolean inHolster() {
		return false;
	}

	public synchronized void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public synchronized void setBatteryLow(boolean batteryLow) {
		this.batteryLow = batteryLow;
	}

	public synchronized void setUsingExternalPower(boolean usingExternalPower) {
		this.usingExternalPower = usingExternalPower;

	}

	public AndroidDevice(Context context) {

		_context = context;

		// Register for broadcasts on battery, power and airplane mode changes
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);


		// The receiver field is initialized before this constructor body runs, so it is non-null
		// here; ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered right
		// after registration.
		_context.registerReceiver(_androidDeviceBroadcastReceiver, filter);
		String id = Settings.Secure.getString( _context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (id != null) {
            try {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                // Base64.DEFAULT ends its output with a newline, which trim() removes;
                // id.getBytes() uses the platform default charset.
                this.androidId = Base64.encodeToString(sha1.digest(id.getBytes()), Base64.DEFAULT).trim();
            } catch (NoSuchAlgorithmException e) {
                // Rethrown unchecked, so a missing SHA-1 provider makes the constructor fail.
                throw new RuntimeException(e);
            }
        }

		// The phone counts as active unless AIRPLANE_MODE_ON reads 1; a missing setting defaults
		// to 0, which also means active.
		setPhoneActive(Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1? false : true);

	}

	private BroadcastReceiver _androidDeviceBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

				// Stores the raw "level" extra, or 0 if it is absent; it is not divided by the
				// "scale" extra, so it is a percentage only where the scale is 100.
				int batteryLevel = intent.getIntExtra("level", 0);
                setBatteryLevel(batteryLevel);

			} else if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {

                setUsingExternalPower(true);

			} else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {

                setUsingExternalPower(false);

			} else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {

                setBatteryLow(true);

			} else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {

                setBatteryLow(false);

			} else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {

                // Rereads the setting rather than the intent's extras, matching the value computed
                // in the constructor.
                setPhoneActive(Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) == 1 ? false : true);

            }
		}
	};

	/**
	 * Written by the constructor and the receiver; setPhoneActive is public, so other code can
	 * override it until the next airplane-mode broadcast.
	 */
	private boolean phoneActive;

	public void setPhoneActive(boolean phoneActive) {
		this.phoneActive = phoneActive;
	}

	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}


    public float getLightSensorValue() {
        return lightSensorValue;
    }

    public boolean getProximitySensorNoCloseObjects() {
        return proximitySensorNoCloseObjects;
    }
}
