/*
 * Checks that ModeControl, given fixes through initMode and then runMode with TripTrack samples,
 * counts one hard acceleration while the default locale writes decimals with a comma.
 */
package com.zennoro.sdk.drive;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.zennoro.jni.TripTrack;
import com.zennoro.sdk.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ModeControlTest {

	private static Location location(double lat, double lon) {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		return location;
	}

	@Test
	public void nativeModelScoresTheFixes() throws Exception {
		SdkHost.start("driver1");
		// a device whose locale writes decimals with a comma
		Locale.setDefault(Locale.GERMANY);
		ModeControl mode = ModeControl.getInstance(RuntimeEnvironment.getApplication());
		long start = 1_700_000_000_000L;
		mode.initMode(location(41.80, 123.40), new TripTrack(123.40, 41.80, start, 0.0), false);
		// 0 to 36 km/h in 2 s is 5 m/s^2: a hard acceleration
		mode.runMode(location(41.80, 123.41), new TripTrack(123.41, 41.80, start + 2000, 36.0));
		// The third sample comes 100 s later at the same 36 km/h, so it adds no acceleration and
		// the count must stay at 1.
		mode.runMode(location(41.80, 123.42), new TripTrack(123.42, 41.80, start + 102000, 36.0));

		assertEquals(1, mode.mHardAccelerationNum);
		// Stops the mode after the assertion; this runs only if the assertion passed.
		mode.stopMode();
	}
}
