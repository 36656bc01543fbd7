/*
 * Stand-in for the AMap location SDK's location: an Android Location with the city it lies in
 * and the error of the request (code 0 when there is none).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;
	private final AMapLocException exception;

	public AMapLocation(Location location, String city, AMapLocException exception) {
		super(location);
		this.city = city;
		this.exception = exception;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
