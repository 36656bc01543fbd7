/*
 * A thread that polls the chosen provider's last known fix once per collection interval, filters
 * and corrects it, and passes it to an IGetGPSListener. The constructor picks a fine provider with
 * speed and bearing, falling back to GPS, and registers GpsLocationListener on the main looper.
 * That listener keeps lastLocation current, and run compares each polled fix with it. A fix is
 * dropped if it goes back in time or repeats exactly, reported as null if GPS looks frozen or
 * stale, and otherwise passed through native drift correction. startGPSCollection may be called
 * only once per object, because Thread.start cannot be repeated.
 */
package com.zennoro.sdk.drive;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.zennoro.jni.GpsMod;
import com.zennoro.jni.NDkInterface;
import com.zennoro.sdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class GPSCollectionThread extends Thread {
	LocationManager locationManager;
	private Context context;
	/**
	 * Written by the listener on the main thread and read by the run loop; null means the listener
	 * has no recent fix.
	 */
	Location lastLocation = null;
	private Location revisedLocation = null;
	String provider = null;
	private boolean running = false;
	private GpsMod gpsMod = new GpsMod();
	private NDkInterface ndkInterface = new NDkInterface();
	private IGetGPSListener listener;
	/**
	 * In milliseconds, used both as the loop sleep and as the update-request interval.
	 */
	long collectionInterval = 5000L;
	/**
	 * Up to 50 recent fix times used to detect a frozen provider; recentLocations holds the last
	 * two polled fixes.
	 */
	List<Long> timestamps = new ArrayList<Long>();
	List<Location> recentLocations = new ArrayList<Location>();

	public GPSCollectionThread(Context context) {
		this.context = context;
		locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// The native drift module is initialised only when a location service exists; run
			// exits it when the loop ends.
			ndkInterface.InitGpsShiftProcModParam();
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setSpeedRequired(true);
			criteria.setBearingRequired(true);
			provider = locationManager.getBestProvider(criteria, true);
			if (provider == null) {
				provider = LocationManager.GPS_PROVIDER;
			}
			// A minimum distance of 0 makes the updates depend on time alone.
			locationManager.requestLocationUpdates(provider,
					collectionInterval, 0, locationListener,
					Looper.getMainLooper());
		}
		timestamps.clear();
		recentLocations.clear();
	}

	public void setGetGPSListener(IGetGPSListener listener) {
		this.listener = listener;
	}

	LocationListener locationListener = new GpsLocationListener(this);

	@Override
	public void run() {
		while (running) {
			Location locationInfo = locationManager
					.getLastKnownLocation(provider);
			SdkLogger.verbose("GPSCollection", "isRun--run location:"
					+ locationInfo + " mLastLocation:" + lastLocation);

			// Each poll that finds the provider frozen sends a null fix and clears lastLocation.
			if (isGpsLost(locationInfo)) {
				lastLocation = null;
				listener.getGPS(null, null);
				SdkLogger.verbose("GPSCollection", "isGPSLost");
			} else {
				// 定位时间倒退或与上一次完全相同时，忽略本次数据
				boolean ignoreFix = false;
				if (locationInfo != null) {
					recentLocations.add(locationInfo);

					// Keeps the older fix at index 0 and the newest at 1. For example, times of
					// 1000 then 900 mean time went backwards, so the fix is dropped.
					if (recentLocations.size() > 2)
						recentLocations.remove(0);

					if (recentLocations.size() >= 2
							&& recentLocations.get(0).getTime() > recentLocations
									.get(1).getTime()) {
						ignoreFix = true;
					} else if (recentLocations.size() == 2
							&& (recentLocations.get(0).getLatitude() == recentLocations
									.get(1).getLatitude())
							&& (recentLocations.get(0).getLongitude() == recentLocations
									.get(1).getLongitude())
							&& (recentLocations.get(0).getSpeed() == recentLocations
									.get(1).getSpeed())
							&& (recentLocations.get(0).getTime()) == (recentLocations
									.get(1).getTime())) {
						ignoreFix = true;
					}
				}

				if (!ignoreFix) {
					// Sends no fix when the listener has no earlier fix or the gap is at least
					// five intervals: with 5000 ms, that is 25000 ms or more. The listener may clear
					// lastLocation meanwhile, so it is read once.
					Location last = lastLocation;
					// Example: last fix at 100000 and new fix at 120000 gives a gap of 20000,
					// under 25000, so the fix is corrected; at 130000 the gap is 30000, so a null
					// fix is sent.
					if ((last == null || locationInfo == null)
							|| (Math.abs(locationInfo.getTime()
									- last.getTime()) >= (collectionInterval * 5))) {
						listener.getGPS(null, null);
					} else {
						// Points to the same object as locationInfo, so a correction below changes
						// both arguments passed to the listener.
						revisedLocation = locationInfo;
						// Cleared before each call so only this call's result decides whether to
						// correct.
						gpsMod.setIsGPSshift(0);
						// Speed goes to the native module in km/h and time in seconds; the
						// corrected speed is divided by 3.6 to return to m/s.
						gpsMod = ndkInterface
								.GpsShiftProcModProcess(
										(float) locationInfo.getLongitude(),
										(float) locationInfo.getLatitude(),
										(float) (locationInfo.getSpeed() * 3.6),
										locationInfo.getBearing(),
										locationInfo.getAccuracy(),
										locationInfo.getTime() / 1000, gpsMod);

						if (gpsMod.getIsGPSshift() == 1) {
							locationInfo.setLongitude(gpsMod.getLongitude());
							locationInfo.setLatitude(gpsMod.getLatitude());
							locationInfo.setSpeed((float) (gpsMod.getSpeed() / 3.6));
							locationInfo.setBearing(gpsMod.getBearing());
							SdkLogger.verbose(
									"locationinfo_afterRevised",
									"%" + locationInfo.getLongitude() + ";"
											+ locationInfo.getLatitude() + ";"
											+ locationInfo.getBearing() + ";"
											+ locationInfo.getSpeed() + ";"
											+ locationInfo.getTime() + ";"
											+ locationInfo.getAccuracy() + ";"
											+ locationInfo.getAltitude() + ";"
											+ ModeControl.getInstance(context).acc);
						} else {
							SdkLogger.verbose("gps===",
									"gps is not revised");
						}
						listener.getGPS(locationInfo, revisedLocation);
					}
				}
			}

			// Re-registers for updates whenever the poll found no fix or the listener has none.
			if (locationInfo == null || lastLocation == null) {
				locationManager.requestLocationUpdates(provider,
						collectionInterval, 0, locationListener,
						Looper.getMainLooper());
			}
			try {
				Thread.sleep(collectionInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ndkInterface.ExitGpsShiftProcMod();
	}

	/**
	 * 移除GPS数据更新
	 */
	private void removeLocationUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * 停止GPS数据收集
	 */
	public void stopGPSCollection() {
		running = false;
		removeLocationUpdates();
	}

	/**
	 * 开启GPS数据收集
	 */
	public void startGPSCollection() {
		running = true;
		start();
	}

	/**
	 * 设置GPS数据收集的频率
	 * 
	 * @param time
	 *            时间间隔
	 */
	public void setGPSCollectionFrequence(long time) {
		// The new interval applies from the next sleep. The old request is removed before one is
		// made at the new rate.
		collectionInterval = time;
		removeLocationUpdates();
		locationManager.requestLocationUpdates(provider, collectionInterval, 0,
				locationListener, Looper.getMainLooper());
	}

	/**
	 * 判断GPS数据是否丢失
	 * 
	 * @param location
	 *            GPS数据
	 * @return 返回是否GPS数据丢失的判断结果
	 */
	private boolean isGpsLost(Location location) {
		// Only non-null fixes enter the window. Once it holds more than 30 times, the provider
		// counts as lost only if all of them are equal; the loop returns early on any difference.
		// At 5000 ms, 31 identical polls take about 150 s.
		boolean lost = false;
		if (location != null) {
			timestamps.add(location.getTime());
			if (timestamps.size() > 50)
				timestamps.remove(0);
			if (timestamps.size() > 30) {
				int i = 0;
				for (i = 0; i < timestamps.size() - 1; i++) {
					if (timestamps.get(i).longValue() != timestamps.get(i + 1).longValue()) {
						return lost;
					}
				}
				if (i == timestamps.size() - 1) {
					lost = true;
				}
			}
		}
		return lost;
	}

	/**
	 * Its callbacks run on the main looper and write the collection thread's lastLocation.
	 */
	public static class GpsLocationListener implements LocationListener {

		final GPSCollectionThread collectionThread;

		protected GpsLocationListener(GPSCollectionThread collectionThread) {
			this.collectionThread = collectionThread;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// OUT_OF_SERVICE clears lastLocation, so the next poll sends a null fix.
			if (status == LocationProvider.OUT_OF_SERVICE) {
				collectionThread.lastLocation = null;
			}

			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				SdkLogger.verbose("GPSCollection", "GPS-OUT_OF_SERVICE");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				SdkLogger.verbose("GPSCollection",
						"GPS-TEMPORARILY_UNAVAILABLE");
				break;
			case LocationProvider.AVAILABLE:
				SdkLogger.verbose("GPSCollection", "GPS-AVAILABLE");
				break;
			default:
				break;
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			SdkLogger.verbose("GPSCollection", "onProviderEnabled:provider:"
					+ provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			SdkLogger.verbose("GPSCollection",
					"onProviderDisabled:provider:" + provider);
			collectionThread.lastLocation = null;
		}

		@Override
		public void onLocationChanged(Location location) {
			// A gap above five intervals, which is more than 25000 ms at 5000, re-registers for
			// updates. Later fixes are copied into the existing lastLocation object; only the
			// first fix is stored by reference.
			if (collectionThread.lastLocation != null) {
				// 两次定位间隔过长时重新注册定位更新
				if (location.getTime() - collectionThread.lastLocation.getTime() > 5 * collectionThread.collectionInterval) {
					collectionThread.locationManager.requestLocationUpdates(
							collectionThread.provider, collectionThread.collectionInterval, 0,
							collectionThread.locationListener, Looper.getMainLooper());
				}
				collectionThread.lastLocation.set(location);
			} else {
				collectionThread.lastLocation = location;
			}

		}

	}

}
