/*
 * Keeps one app-wide location listener on the main looper and, while a trip is being listened for,
 * a polling thread. Each interval the thread reads the provider's last known fix, drops
 * out-of-order or repeated fixes, runs the rest through a native shift correction, and hands the
 * result to the IGetGPSListener. It passes (null, null) when the signal is lost or the fix is
 * stale. The first fix after listening starts the thread, and tripStopped or two idle minutes end
 * it. The flags listening, gpsRunning and tripActive are shared by the main-looper callback, the
 * thread and the public trip calls. Between trips, a 100 m proximity alert at the last stop point
 * is kept in PrefsStore and broadcast to STMActionReceiver, and enter/leaveProximityAlert switch
 * between the near and idle update rates.
 */
package com.zennoro.sdk.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zennoro.jni.GpsMod;
import com.zennoro.jni.NDkInterface;
import com.zennoro.sdk.STMActionReceiver;
import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.util.PrefsStore;
import com.zennoro.sdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 捕获GPS的管理类
 */
public class GpsManager {
	/**
	 * Action set on the proximity broadcast intent so that STMActionReceiver can tell it apart.
	 */
	public final static String PROXIMITY_ALERT = "proximity_alert";
	NDkInterface nativeInterface = new NDkInterface();
	LocationListener locationListener;
	LocationManager locationManager;
	String provider = null;

	/**
	 * Newest fix seen by the listener; the polling thread clears it on signal loss, and its time
	 * decides whether a polled fix counts as fresh.
	 */
	Location lastLocation = null;
	boolean listening = false;
	/**
	 * True from thread construction until run() finishes, so a fix arriving meanwhile cannot start
	 * a second thread.
	 */
	boolean gpsRunning = false;
	boolean tripActive = false;
	IGetGPSListener gpsListener;
	private PendingIntent proximityIntent;
	private boolean proximityAlertSet = false;

	private GpsManager() {
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {

				if (lastLocation != null) {
					// A gap of more than five intervals re-registers the listener, e.g. with a
					// 1000 ms interval a 6000 ms gap triggers it.
					if (location.getTime() - lastLocation.getTime() > 5 * updateTimeInterval) {
						locationManager.requestLocationUpdates(provider,
								updateTimeInterval, updateDistance,
								locationListener, Looper.getMainLooper());
					}
					// Location.set copies the fields into the object already held instead of
					// keeping the callback's instance.
					lastLocation.set(location);
				} else {
					lastLocation = location;
				}

				SdkLogger.debug("GpsManager",
						"onLocationChanged:" + location.getLatitude() + "-"
								+ location.getLongitude() +"-" + tripActive + "-" + listening + "-" + gpsRunning
								);
				if (listening && !gpsRunning) {
					try {
						if (gpsThread == null) {
							// start
							gpsThread = new GpsThread();
							gpsThread.startThread();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		// Field initializers, including context, run before this body, so updates are registered
		// as soon as the singleton is built, before any trip.
		startLocationUpdates();
	}

	public static GpsManager getInstance() {
		return GpsManagerHolder.instance;
	}

	public void setGetGPSListener(IGetGPSListener gpsListener2) {
		gpsListener = gpsListener2;

	}

	/**
	 * When no thread is running, clears the trip flag and re-arms the stored proximity alert; the
	 * "0.0" defaults are ignored by addProximityAlert.
	 */
	public void prepareStartTrip() {
		// Listening starts again even while a stopped thread finishes its last sleep; that thread
		// then leaves the flags to this trip, and the next fix starts a new thread.
		if (!listening) {
			startLocationUpdates();
			listening = true;
		}
		if (!gpsRunning) {
			tripActive = false;
			gpsRunning = false;
			if (!proximityAlertSet) {
				addProximityAlert(
						(Double.valueOf(PrefsStore.getString(
								"proximityLatitude", "0.0"))),
						(Double.valueOf(PrefsStore
								.getString(
										"proximityLongitude",
										"0.0"))));
			}

		}
	}

	/**
	 * Drops the alert and zeroes its stored coordinates, so prepareStartTrip will not re-create it
	 * during this trip.
	 */
	public void tripStarted() {
		listening = true;
		tripActive = true;
		// remove proximity alert

		if (proximityIntent != null) {
			locationManager.removeProximityAlert(proximityIntent);
			proximityIntent = null;
			proximityAlertSet = false;
			PrefsStore.putValue("proximityLatitude", "0.0");
			PrefsStore.putValue("proximityLongitude", "0.0");
		}
	}

	/**
	 * Only a trip that was active leaves a new proximity alert at the stop location.
	 */
	public void tripStopped(Location location) {
		stopGpsThread();
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		if (tripActive) {
			if (location != null) {
				addProximityAlert(location.getLatitude(), location.getLongitude());
			}
		}
	}

	public void setGpsUpdateTimeDisance(long interval, int minDistance) {
		if (updateTimeInterval != interval && updateDistance != minDistance) {
			updateTimeInterval = interval;
			updateDistance = minDistance;
			// Re-registering now applies the new rate without waiting for the next fix.
			if (listening && locationManager != null) {
				locationManager.requestLocationUpdates(provider,
						updateTimeInterval, updateDistance, locationListener,
						Looper.getMainLooper());
			}
		}
	}

	/**
	 * Shared rate that also serves as the thread's sleep time and the five-interval freshness
	 * limit.
	 */
	static long updateTimeInterval = DriveConst.GPS_IDLE_TIME;
	static int updateDistance = DriveConst.GPS_IDLE_DISTANCE;

	private Context context = STMEngine.getInstance().getContext();

	/**
	 * The provider is resolved once (fine accuracy with speed and bearing, else GPS_PROVIDER), but
	 * every call re-registers the listener.
	 */
	private void startLocationUpdates() {
		if (locationManager == null) {

			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria locationCriteria = new Criteria();
			locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			locationCriteria.setSpeedRequired(true);
			locationCriteria.setBearingRequired(true);
			String tmpprovider = locationManager.getBestProvider(
					locationCriteria, true);
			provider = (tmpprovider == null) ? LocationManager.GPS_PROVIDER : tmpprovider;
		}
		locationManager.requestLocationUpdates(provider, updateTimeInterval,
				updateDistance, locationListener, Looper.getMainLooper());

	}

	public void enterProximityAlert() {

		// Speeds updates up only outside a trip and only when the current interval is slower than
		// the near rate.
		if (!tripActive && updateTimeInterval > DriveConst.GPS_NEAR_TIME) {
			setGpsUpdateTimeDisance(DriveConst.GPS_NEAR_TIME, DriveConst.GPS_NEAR_DISTANCE);
		}
	}

	public void leaveProximityAlert() {
		if (!tripActive && updateTimeInterval < DriveConst.GPS_IDLE_TIME) {
			setGpsUpdateTimeDisance(DriveConst.GPS_IDLE_TIME, DriveConst.GPS_IDLE_DISTANCE);
		}
	}

	private void addProximityAlert(double latitude, double longitude) {
		// A coordinate of exactly 0 on either axis skips everything, so the stored "0.0" means no
		// alert.
		if (latitude != 0 && longitude != 0) {
			PrefsStore.putValue("proximityLatitude",
					Double.toString(latitude));

			PrefsStore.putValue("proximityLongitude",
					Double.toString(longitude));

			if (proximityIntent != null) {
				locationManager.removeProximityAlert(proximityIntent);
				proximityIntent = null;
			}
			Intent proximity_intent = new Intent(context,
					STMActionReceiver.class);
			proximity_intent.setAction(PROXIMITY_ALERT);

			proximityIntent = PendingIntent.getBroadcast(context, -1,
					proximity_intent, 0);

			// Radius is 100 m; an expiration of -1 keeps the alert until it is removed.
			locationManager
					.addProximityAlert(latitude, longitude, 100, -1,
							proximityIntent);
			proximityAlertSet = true;
		}
	}

	GpsManager.GpsThread gpsThread;

	/**
	 * stopThread only clears isRun, so the thread leaves its loop after the current sleep and
	 * gpsRunning stays true until then.
	 */
	final void stopGpsThread() {
		listening = false;
		if (gpsThread != null) {
			gpsThread.stopThread();
			gpsThread = null;
		}

	}

	class GpsThread extends Thread {
		private GpsMod gpsMod = new GpsMod();
		private int timeCounter = 0;
		private boolean isRun = false;
		// 缓存最近50个location的时间
		List<Long> gpsTimeList = new ArrayList<Long>();
		List<Location> location3List = new ArrayList<Location>();
		private Location locationOne = null;

		public GpsThread() {
			// Native shift state is set up on the creating thread and released at the end of
			// run().
			nativeInterface.InitGpsShiftProcModParam();
			gpsTimeList.clear();
			gpsCountNull = 0;
			gpsRunning = true;

		}

		@Override
		public void run() {

			while (isRun && listening) {
				Location location = locationManager
						.getLastKnownLocation(provider);
				if (location != null) {
					SdkLogger.debug("GpsManager", "isRun--run location:"
							+ location.getLatitude() + "-"
							+ location.getLongitude() + "-" + location.getTime());
				}

				// On loss the listener gets (null, null), and clearing lastLocation also makes the
				// re-request below run.
				if (isGpsLost(location)) {
					lastLocation = null;
					gpsListener.getGPS(null,null);
					SdkLogger.verbose("GpsManager", "isGPSLost");
				} else {

					boolean isDouble = false;

					if (location != null) {

						location3List.add(location);
						int locationAmount = location3List.size();

						// locationAmount is the size before trimming, so a value of 3 still passes
						// the >= 2 tests below.
						if (locationAmount > 2) {
							location3List.remove(0);
						}
						// The older fix being later means the fixes are out of order, and
						// identical position, speed and time means the same fix was polled twice;
						// either case skips delivery silently.
						if (locationAmount >= 2 && (location3List.get(0).getTime() > location3List
								.get(1).getTime())) {
							isDouble = true;

						} else if (locationAmount >= 2) {
							if ((location3List.get(0).getLatitude() == location3List
									.get(1).getLatitude())
									&& (location3List.get(0).getLongitude() == location3List
											.get(1).getLongitude())) {
								if ((location3List.get(0).getSpeed() == location3List
										.get(1).getSpeed())
										&& (location3List.get(0).getTime() == location3List
												.get(1).getTime())) {
									isDouble = true;
								}

							}

						}

					}

					if (!isDouble) {

						// A fix is delivered only while the listener holds a fix within five
						// intervals of it; otherwise (null, null) is sent.
						if (lastLocation != null && location != null
								&& Math.abs( location.getTime()-lastLocation.getTime()) < 5 * updateTimeInterval) {
							locationOne = location;
							gpsMod.setIsGPSshift(0);
							// The native step takes km/h and whole seconds, e.g. 10 m/s becomes 36
							// km/h; when it flags a shift (1), the corrected values are written
							// back with speed divided by 3.6.
							gpsMod = nativeInterface.GpsShiftProcModProcess(
									(float) location.getLongitude(),
									(float) location.getLatitude(),
									(float) (location.getSpeed() * 3.6),
									(location.getBearing()),
									location.getAccuracy(),
									location.getTime() / 1000, gpsMod);
							if (gpsMod.getIsGPSshift() == 1) {
								location.setLongitude(gpsMod.getLongitude());
								location.setLatitude(gpsMod.getLatitude());
								location.setSpeed((float) (gpsMod.getSpeed() / 3.6));
								location.setBearing(gpsMod.getBearing());

							}
							gpsListener.getGPS(location,locationOne);
						} else {
							gpsListener.getGPS(null,null);
						}

					}
				}

				// With no polled fix, or with the listener fix cleared, updates are requested
				// again to wake the provider.
				if (location == null || lastLocation == null) {
					locationManager.requestLocationUpdates(provider,
							updateTimeInterval, updateDistance,
							locationListener, Looper.getMainLooper());

				}

				try {

					Thread.sleep(updateTimeInterval);
					timeCounter += updateTimeInterval;
					// Every 120000 ms of sleeps (120 passes at 1000 ms) the thread stops itself
					// and restores the idle rate if no trip is active; during a trip the counter
					// just resets.
					if (timeCounter >= 120000) {
						timeCounter = 0;
						SdkLogger.info("GpsManager", "mIsTripStarted timer stopGpsThread:" + tripActive);
						if (!tripActive) {
							// 在非drive的情况下才执行以下操作,关闭gps，20s；
							stopGpsThread();
							setGpsUpdateTimeDisance(DriveConst.GPS_IDLE_TIME, DriveConst.GPS_IDLE_DISTANCE);

						}

					}
				} catch (InterruptedException e) {
					e.printStackTrace();

				}

			}

			// Runs once the loop ends and resets the flags, so the next fix can start a new thread.
			// A trip prepared or started since the stop keeps listening and its trip flag.
			nativeInterface.ExitGpsShiftProcMod();
			if (!listening) {
				tripActive = false;
			}
			gpsRunning = false;
			SdkLogger.info("GpsManager", "ExitGpsShiftProcMod");

		}

		public void stopThread() {
			isRun = false;
			timeCounter = 0;
			gpsTimeList.clear();
			gpsCountNull = 0;

		}

		public void startThread() {
			isRun = true;
			gpsRunning = true;
			timeCounter = 0;
			this.start();
		}

		// GPS lostSignal
		private int gpsCountNull = 0;

		/**
		 * Lost means more than 30 consecutive null polls, or over 30 kept times (up to 50) that
		 * are all equal; any non-null fix resets the null count.
		 */
		private boolean isGpsLost(Location location) {

			if (location == null) {
				gpsCountNull += 1;
				if (gpsCountNull > 30) {
					return true;
				}
			} else {
				gpsCountNull = 0;
				gpsTimeList.add(location.getTime());
				if (gpsTimeList.size() > 50) {
					gpsTimeList.remove(0);
				}
				int amountLocation = gpsTimeList.size();
				if (amountLocation > 30) {
					boolean isAllSame = true;
					for (int i = 0, amount = amountLocation - 1; i < amount; i++) {
						if (gpsTimeList.get(i).longValue() != gpsTimeList.get(i + 1).longValue()) {
							isAllSame = false;
							break;
						}
					}
					if (isAllSame) {
						return true;
					}
				}

			}
			return false;
		}

	}

	/**
	 * The JVM creates the instance once, on the first getInstance call.
	 */
	private static class GpsManagerHolder {
		private static final GpsManager instance = new GpsManager();
	}
}
