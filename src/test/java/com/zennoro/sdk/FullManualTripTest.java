/*
 * Runs a full-manual trip through STMEngine against the test host: mode checks, a single start
 * under the trip id it returns, simulated driving and a stop. The order matters. The trip listener
 * and AutoModeService must be in place before driving, and setFullManualTripMode(2) must succeed
 * before startFullManualTrip can return an id.
 */
package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zennoro.sdk.SdkHost.Answers;
import com.zennoro.sdk.SdkHost.TripEvents;
import com.zennoro.sdk.drive.AutoModeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullManualTripTest {

	@Test
	public void fullManualTripRunsUnderTheIdItReturns() throws Exception {
		SdkHost.device();
		STMEngine engine = SdkHost.login("full-manual-driver");
		TripEvents events = new TripEvents();
		STMEngine.setTripListener(events);
		Robolectric.buildService(AutoModeService.class).create();

		// Mode 4 is refused with 1105. A start attempted while no accepted mode is set also
		// answers 1105.
		assertEquals(1105, engine.setFullManualTripMode(4));
		Answers<String> wrongMode = new Answers<String>();
		engine.startFullManualTrip(wrongMode);
		assertEquals(1105, wrongMode.next());

		assertEquals(0, engine.setFullManualTripMode(2));
		engine.setFullManualContinueAdded(true);
		Answers<String> started = new Answers<String>();
		engine.startFullManualTrip(started);
		// The first start after mode 2 is accepted answers a trip id rather than a code.
		String tripId = (String) started.next();
		assertNotNull(tripId);
		Answers<String> again = new Answers<String>();
		engine.startFullManualTrip(again);
		// A second start while the first trip runs answers 1106.
		assertEquals(1106, again.next());

		// in modes 2 and 3 the trip runs from the first fix, whatever the speed
		assertTrue("no trip start", SdkHost.drive(3, () -> !events.started.isEmpty()));
		// The change events come from the simulated drive at speed 3, a speed chosen to show that
		// modes 2 and 3 do not wait for a driving speed.
		assertTrue(SdkHost.drive(3, () -> events.changed.size() >= 2));
		// The first change event carries the id that startFullManualTrip returned.
		assertEquals(tripId, events.changed.get(0).getTripId());
		assertEquals(0, engine.stopFullManualTrip());
		// stopFullManualTrip returns 0 at once, but the stop event arrives later, so the test
		// waits for it.
		assertTrue("no trip stop", SdkHost.await(() -> !events.stopped.isEmpty()));
	}
}
