/*
 * Records a trip in manual mode (trip mode 1) from simulated motion and driving, then checks the
 * local trip list, the upload to the test TelematicsServer, and that a second trip can start
 * straight after the first. The listener and AutoModeService must be set up before driving so that
 * start and change events reach TripEvents.
 */
package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennoro.sdk.SdkHost.Answers;
import com.zennoro.sdk.SdkHost.TripEvents;
import com.zennoro.sdk.drive.AutoModeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import telematics.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class ManualTripTest {

	@Test
	public void manualTripIsRecordedSavedAndUploaded() throws Exception {
		SdkHost.device();
		STMEngine engine = SdkHost.login("manual-driver");
		TripEvents events = new TripEvents();
		STMEngine.setTripListener(events);
		Robolectric.buildService(AutoModeService.class).create();

		// Before setTripMode(1), startTrip answers 1105. After it, the start returns 0.
		assertEquals(1105, engine.startTrip());
		engine.setTripMode(1);
		assertEquals(0, engine.startTrip());
		// A shake of strength 5.5 stands for a moving phone. The drive calls then supply 15-speed
		// fixes until the condition holds or they give up.
		SdkHost.shake(5.5, true);
		assertTrue("no trip start", SdkHost.drive(15, () -> !events.started.isEmpty()));
		assertTrue("no trip change", SdkHost.drive(15, () -> events.changed.size() >= 3));
		// While a manual trip is running, switching to full-manual mode is refused with 1108.
		assertEquals(1108, engine.setFullManualTripMode(2));
		assertEquals(0, engine.stopTrip());
		assertTrue("no trip stop", SdkHost.await(() -> !events.stopped.isEmpty()));

		// The trip id is taken from the last change event and must match the first entry of the
		// local list, which is the trip just stopped.
		String tripId = events.changed.get(events.changed.size() - 1).getTripId();
		Answers<STMTrip> list = new Answers<STMTrip>();
		new STMTripManager().getTripList(1, 10, list);
		@SuppressWarnings("unchecked")
		List<STMTrip> trips = (List<STMTrip>) list.next();
		assertEquals(tripId, trips.get(0).getTripId());
		// The saved trip has a distance above zero, so the simulated fixes were kept.
		assertTrue(trips.get(0).getTripDistance() > 0);
		TelematicsServer server = SdkHost.server();
		// Uploading is asynchronous, so the test polls the server until it holds this driver's
		// trip under the same id.
		assertTrue(SdkHost.await(() -> server.getTrip("manual-driver", tripId) != null));

		// a trip started again at once is recorded too
		assertEquals(0, engine.startTrip());
		SdkHost.shake(5.5, true);
		assertTrue("no second trip start", SdkHost.drive(15, () -> events.started.size() >= 2));
	}
}
