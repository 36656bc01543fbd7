/*
 * Callback contract with three methods: drive takes a track, location, trip id and flag; stop;
 * running takes two locations.
 */
package com.zennoro.sdk.drive;

import android.location.Location;

import com.zennoro.jni.TripTrack;

public interface IAutoModeListener {

	public boolean drive(TripTrack track, Location location, String tripId,
			boolean isOldTripId);

	public boolean stop();
	
	public void running(TripTrack track, Location sourcelocation,
			Location filterLocation);
}
