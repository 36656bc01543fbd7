/*
 * An Android service that hosts the auto-mode manager and offers static entry points for starting
 * and stopping trips. onCreate connects the shared AutoModeManager to the TripManager singleton,
 * which serves as both listener and trip-state source. It starts sensor polling when auto mode is
 * allowed and watches the location-provider setting. The static entry points do nothing until
 * onCreate has set autoModeManager; before that, startFullManualTrip returns null. The service
 * runs in the foreground with a blank notification and asks to be restarted if killed.
 */
package com.zennoro.sdk.drive;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.STMTripMode;
import com.zennoro.sdk.util.SdkLogger;

public class AutoModeService extends Service {
	LocationManager locationManager;
	TripManager tripManager;
	/**
	 * Stops startAutoModeService from sending repeated start intents; stopAutoModeService and
	 * onDestroy clear it.
	 */
	private static boolean serviceStarted = false;

	/**
	 * Static so the static entry points can reach the manager; it stays null until onCreate.
	 */
	static AutoModeManager autoModeManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Both branches go to the foreground under id 1001. START_STICKY asks the system to recreate
	 * the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT < 18) {
			startForeground(1001, new Notification());
		} else {
			// SDK版本大于等于18时，开启另一个service，与该service使用同一个Notification
			startService(new Intent(this, AutoModeInnerService.class));
			startForeground(1001, new Notification());
		}
		return START_STICKY;
	}

	public static void startAutoModeService(Context context) {
		if (!serviceStarted) {
			Intent intent = new Intent(context, AutoModeService.class);
			context.startService(intent);
			serviceStarted = true;
		}
	}

	public static void stopAutoModeService(Context context) {
		Intent intent = new Intent(context, AutoModeService.class);
		context.stopService(intent);
		serviceStarted = false;
	}

	/**
	 * Accepts only AUTO and MANUAL and clears any full-manual trip id. AUTO only starts sensor
	 * polling and lets the poll thread and fixes start the trip; MANUAL starts it directly.
	 */
	public static void startTrip(int tripType) {
		SdkLogger.debug("AutoModeService", "startTrip");
		if ((tripType == STMTripMode.AUTO || tripType == STMTripMode.MANUAL)
				&& autoModeManager != null) {
			autoModeManager.setTripId(null);
			if (tripType == STMTripMode.AUTO) {
				autoModeManager.startSensorListener();
			}
			if (tripType == STMTripMode.MANUAL) {
				autoModeManager.prepareStartTrip(STMTripMode.MANUAL);
			}
		}
	}

	public static void stopTrip() {
		SdkLogger.debug("AutoModeService", "stopTrip");
		if (autoModeManager != null) {
			autoModeManager.prepareStopTrip();
		}
	}

	/**
	 * A null uniqueId lets prepareStartTrip create a new id. The id returned is the one in effect;
	 * if no user is logged in, it is just uniqueId, because prepareStartTrip returns early.
	 */
	public static String startFullManualTrip(int tripType, String uniqueId) {
		if ((tripType == STMTripMode.FULL_MANUAL_CONTINUE || tripType == STMTripMode.FULL_MANUAL_RESTART)
				&& autoModeManager != null) {
			autoModeManager.setTripId(uniqueId);
			if (autoModeManager != null) {
				autoModeManager.prepareStartTrip(tripType);
			}
			return autoModeManager.getTripId();
		}

		return null;
	}

	public static void stopFullManualForced() {
		SdkLogger.debug("AutoModeService", "stopFullManualForced");
		stopTrip();
	}

	public static void stopSensor() {
		if (autoModeManager != null) {
			autoModeManager.stopSensorListener();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		autoModeManager = AutoModeManager.getInstance(this);
		tripManager = TripManager.getInstance(this);
		tripManager.setDrivingListener(STMEngine.getInstance()
				.getSTMOnTripListener());
		autoModeManager.setAutoModeListener(tripManager);
		autoModeManager.setTripManager(tripManager);
		if (isAutoModeEnabled()) {
			autoModeManager.startSensorListener();
		}
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, gpsObserver);
	}

	/**
	 * Requires the GPS provider on, a non-empty user id and a trip mode other than MANUAL.
	 */
	@SuppressLint("NewApi")
	final boolean isAutoModeEnabled() {
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean userLogined = STMEngine.getInstance().getUserId() != null
				&& !STMEngine.getInstance().getUserId().isEmpty();
		int tripMode = STMEngine.getInstance().getTripMode();
		return gpsEnabled && userLogined
				&& tripMode != STMTripMode.MANUAL;
	}

	@Override
	public void onDestroy() {
		// Stops any trip before clearing the polling flag; the poll thread ends after its current
		// sleep.
		super.onDestroy();
		serviceStarted = false;
		getContentResolver().unregisterContentObserver(gpsObserver);
		autoModeManager.prepareStopTrip();
		autoModeManager.stopSensorListener();
	}

	/**
	 * When GPS is switched off, the trip and polling are stopped only if TripManager reports no
	 * trip running, so an active trip continues.
	 */
	private final ContentObserver gpsObserver = new ContentObserver(null) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			boolean open = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			SdkLogger.verbose("gpsSwitch", open + "");
			if (open) {
				SdkLogger.verbose("gpsSwitch", "open");
				if (isAutoModeEnabled()) {
					autoModeManager.startSensorListener();
				}
			} else {
				SdkLogger.verbose("gpsSwitch", "close");
				if (!tripManager.isTripRun()) {
					autoModeManager.prepareStopTrip();
					autoModeManager.stopSensorListener();
				}
			}
		}
	};

	/**
	 * 
	 * 该类只是作为内部服务类<br>
	 * 配合{@link AutoModeService}使用,达到隐藏通知的效果<br>
	 * 
	 */
	public static class AutoModeInnerService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {

			startForeground(1001, new Notification());
			stopForeground(true);
			stopSelf();

			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

	}
}
