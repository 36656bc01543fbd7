package com.zennoro.sdk.drive;

import android.location.Location;

/**
 * GpsManager passes null for both arguments when the fix is lost or stale.
 */
public interface IGetGPSListener {
	// For GPS Offset Info
	void getGPS(Location location, Location sourcelocation);
}
