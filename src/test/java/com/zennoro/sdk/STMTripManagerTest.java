/*
 * Tests how STMTripManager reads trips from the local DBCore, and how DBCore saves drive data.
 * Trips are seeded with SdkHost.saveTrip for the driver passed to SdkHost.start. Answers are read
 * with answers.poll() straight after each call. These checks therefore need getTripList and
 * getTripById to answer before they return, since poll gives null when nothing has arrived.
 */
package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennoro.sdk.SdkHost.Answers;
import com.zennoro.sdk.db.AccelerometerEntity;
import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class STMTripManagerTest {
	/**
	 * A fixed start time in milliseconds, far in the past. Seeded trips share it, so order and
	 * timing checks do not depend on the clock.
	 */
	private static final long LONG_AGO = 1_500_000_000_000L;

	@SuppressWarnings("unchecked")
	private static List<STMTrip> tripList(int page, int size) throws Exception {
		Answers<STMTrip> answers = new Answers<STMTrip>();
		new STMTripManager().getTripList(page, size, answers);
		// poll does not wait, so a missing answer comes back as null instead of blocking.
		return (List<STMTrip>) answers.answers.poll();
	}

	@Test
	public void withoutLoginTheTripsAreRefused() throws Exception {
		SdkHost.start(null);
		Answers<STMTrip> list = new Answers<STMTrip>();
		new STMTripManager().getTripList(1, 10, list);
		// Both lookups answer 1104 when no driver is passed to start.
		assertEquals(1104, list.answers.poll());
		Answers<STMTrip> one = new Answers<STMTrip>();
		new STMTripManager().getTripById("T1", one);
		assertEquals(1104, one.answers.poll());
	}

	@Test
	public void listsAndFindsTheUsersTrips() throws Exception {
		SdkHost.start("driver1");
		SdkHost.saveTrip("driver1", "T1", LONG_AGO, 0, 0);
		SdkHost.saveTrip("driver1", "T2", LONG_AGO, 0);
		// driver2's trip is in the same database but must not show up in driver1's list.
		SdkHost.saveTrip("driver2", "T9", LONG_AGO, 0);

		List<STMTrip> all = tripList(1, 10);
		assertEquals(2, all.size());
		// Only driver1's two trips are listed, with T2, saved second, first. Page 2 with size 1
		// gives T1, so pages count from 1.
		assertEquals("T2", all.get(0).getTripId());
		assertEquals("T1", tripList(2, 1).get(0).getTripId());
		Answers<STMTrip> bad = new Answers<STMTrip>();
		new STMTripManager().getTripList(0, 10, bad);
		// Page 0 is refused with 1998 instead of being treated as the first page.
		assertEquals(1998, bad.answers.poll());

		Answers<STMTrip> mine = new Answers<STMTrip>();
		new STMTripManager().getTripById("T1", mine);
		assertEquals("T1", ((STMTrip) mine.answers.poll()).getTripId());
		Answers<STMTrip> theirs = new Answers<STMTrip>();
		new STMTripManager().getTripById("T9", theirs);
		// Looking up another driver's trip id answers 1996, even though the row exists.
		assertEquals(1996, theirs.answers.poll());
	}

	@Test
	public void driveDataIsSavedWholeAndReadPerDrive() throws Exception {
		SdkHost.start("driver1");
		DBCore db = DBCore.getInstance(RuntimeEnvironment.getApplication());
		DriveInfoEntity first = SdkHost.saveTrip("driver1", "T1", LONG_AGO);
		DriveInfoEntity second = SdkHost.saveTrip("driver1", "T2", LONG_AGO);
		for (DriveInfoEntity drive : Arrays.asList(first, second)) {
			// Each sample points at its own drive's row id, so reading by drive id can tell the
			// two drives apart.
			AccelerometerEntity sample = new AccelerometerEntity(null, LONG_AGO, 0f, 0f, 9.8f, drive.getId(), 0);
			assertTrue(db.saveDriveData(drive, Collections.<LocationPointEntity>emptyList(), null,
					Collections.singletonList(sample)));
		}
		List<AccelerometerEntity> samples = db.getUnUploadAccelerometerEntityList(second.getId(), 0, 10);
		assertEquals(1, samples.size());
		// Reading by the second drive's id returns its one sample, not the first drive's.
		assertEquals((long) second.getId(), samples.get(0).getAccDriveInfoEntityId());

		// a drive row that can't be saved fails the whole save
		DriveInfoEntity nobodys = new DriveInfoEntity();
		nobodys.setDriveId("T3");
		assertFalse(db.saveDriveData(nobodys, Collections.<LocationPointEntity>emptyList(), null,
				Collections.singletonList(new AccelerometerEntity(null, LONG_AGO, 0f, 0f, 9.8f, 99L, 0))));
		// No sample with drive id 99 was kept from the failed save.
		assertTrue(db.getUnUploadAccelerometerEntityList(99L, 0, 10).isEmpty());
	}

	@Test
	public void tripsJoinAndLeaveAnOrder() throws Exception {
		SdkHost.start("driver1");
		SdkHost.saveTrip("driver1", "T1", LONG_AGO, 0);
		SdkHost.saveTrip("driver1", "T2", LONG_AGO, 0);
		STMTripManager manager = new STMTripManager();

		manager.addTripListOrder("ORDER1", Arrays.asList("T1", "T2"));
		List<STMTrip> ordered = manager.queryTripListByOrder("ORDER1");
		assertEquals(2, ordered.size());
		// After T1 and T2 join ORDER1, both are listed under it and T1's upload status is 0.
		assertEquals(0, (int) DBCore.getInstance(RuntimeEnvironment.getApplication())
				.getDriveInfoEntityById("driver1", "T1").getUploadStatus());

		manager.deleteTripListOrder("ORDER1", Collections.singletonList("T1"));
		assertEquals(1, manager.queryTripListByOrder("ORDER1").size());
		// Removing T1 leaves one trip in the order. An empty order name gives null, not an empty
		// list.
		assertNull(manager.queryTripListByOrder(""));
	}

	@Test
	public void tripReadsItsLocationsAndEventsFromTheDatabase() throws Exception {
		SdkHost.start("driver1");
		SdkHost.saveTrip("driver1", "T1", LONG_AGO, 0, 1, 1, 2, 0);
		// T2 starts at the current time, unlike T1, to show the finished flag below.
		SdkHost.saveTrip("driver1", "T2", System.currentTimeMillis(), 0);
		STMTripManager manager = new STMTripManager();
		Answers<STMTrip> answers = new Answers<STMTrip>();
		manager.getTripById("T1", answers);
		STMTrip trip = (STMTrip) answers.answers.poll();

		// T1's start latitude is 41.80 and its end latitude is 41.84. Its end time is LONG_AGO
		// plus 4 × 60000 ms, that is 240000 ms after the start.
		assertEquals(41.80, trip.getStartSTMLocation().getLatitude(), 1e-9);
		assertEquals(41.84, trip.getEndSTMLocation().getLatitude(), 1e-9);
		assertEquals(LONG_AGO + 4 * 60000L, (long) trip.getEndSTMLocation().getTime());
		assertTrue(trip.isFinished());
		// T1 counts 2 hard accelerations, 1 aggressive braking and no high-speed turns.
		assertEquals(2, trip.getHardAccelerationNum());
		assertEquals(1, trip.getAggressiveBreakingNum());
		assertEquals(0, trip.getHighSpeedTurningNum());

		manager.getTripById("T2", answers);
		// T2, started now, is reported as not finished, while T1, started long ago, is finished.
		assertFalse(((STMTrip) answers.answers.poll()).isFinished());
	}
}
