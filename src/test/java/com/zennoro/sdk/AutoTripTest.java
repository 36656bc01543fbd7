package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennoro.sdk.SdkHost.Answers;
import com.zennoro.sdk.SdkHost.TripEvents;
import com.zennoro.sdk.drive.AutoModeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoTripTest {

	@Test
	public void movingPhoneStartsATripThatStopsWhenTheCarDoes() throws Exception {
		SdkHost.device();
		STMEngine engine = SdkHost.login("auto-driver");
		engine.setMinTripDistance(50000);
		TripEvents events = new TripEvents();
		STMEngine.setTripListener(events);
		// trip mode 0 (automatic): the service starts reading the sensors every 10 s
		Robolectric.buildService(AutoModeService.class).create();
		assertEquals(1105, engine.stopTrip());

		// a moving phone starts the GPS; driving speeds start the trip
		SdkHost.shake(11, true);
		assertTrue("no trip start", SdkHost.drive(15, () -> !events.started.isEmpty()));
		assertTrue(SdkHost.drive(15, () -> events.changed.size() >= 2));
		assertTrue("no trip stop", SdkHost.drive(0, () -> !events.stopped.isEmpty()));

		Answers<STMTrip> list = new Answers<STMTrip>();
		new STMTripManager().getTripList(1, 10, list);
		@SuppressWarnings("unchecked")
		List<STMTrip> trips = (List<STMTrip>) list.next();
		assertEquals(1, trips.size());
		// shorter than the minimum trip distance: kept, but not valid
		assertFalse(events.stopped.get(0).isValid());
	}
}
