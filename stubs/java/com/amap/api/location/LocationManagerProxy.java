/*
 * Stand-in for the AMap location SDK's LocationManagerProxy. It hands on to Android's
 * LocationManager (the network provider, whatever provider name it is given) and finds the city
 * with Android's Geocoder. It asks for one fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Geocoder geocoder;

	private LocationManagerProxy(Context context) {
		this.geocoder = new Geocoder(context, Locale.getDefault());
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	/** The stand-in asks the network provider alone, so GPS is left as it is. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, relay, Looper.getMainLooper());
	}

	private AMapLocation toAMapLocation(Location location) {
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			String city = addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
			return new AMapLocation(location, city, new AMapLocException(0, "success"));
		} catch (IOException | IllegalArgumentException e) {
			return new AMapLocation(location, null, new AMapLocException(1, e.getMessage()));
		}
	}
}
