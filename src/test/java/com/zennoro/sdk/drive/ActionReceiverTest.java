/*
 * Checks how STMActionReceiver reacts to two broadcasts. An unlock (ACTION_USER_PRESENT) starts
 * AutoModeService only when a user id is stored. A proximity alert sets
 * GpsManager.updateTimeInterval to 5000 ms when the device is entering the area and to 20000 ms
 * when it is leaving.
 */
package com.zennoro.sdk.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import com.zennoro.sdk.STMActionReceiver;
import com.zennoro.sdk.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

	@Test
	public void unlockStartsTheServiceAndProximityChangesThePolling() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SdkHost.device();
		SdkHost.start(null);
		new STMActionReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		// With no stored user, the unlock starts no service.
		assertNull(shadowOf(app).getNextStartedService());

		SdkHost.start("receiver-driver");
		// Clearing the recorded starts and stopping the service means the only started service
		// left to inspect is the one the next unlock causes.
		shadowOf(app).clearStartedServices();
		AutoModeService.stopAutoModeService(app);
		new STMActionReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(AutoModeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		new STMActionReceiver().onReceive(app, new Intent(GpsManager.PROXIMITY_ALERT)
				.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
		assertEquals(5000, GpsManager.updateTimeInterval);
		new STMActionReceiver().onReceive(app, new Intent(GpsManager.PROXIMITY_ALERT)
				.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
		assertEquals(20000, GpsManager.updateTimeInterval);
	}
}
