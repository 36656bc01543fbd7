/*
 * Checks how the SDK syncs trips with a TelematicsServer that runs inside the test JVM. The four
 * cases are uploading a finished trip, deleting a trip on the server and then locally, fetching
 * the track of a trip held only on the server, and uploading once connectivity returns. Each test
 * gets a fresh engine from SdkHost.start or SdkHost.login, which clear the engine's in-memory
 * fields and the stored preferences. Trips are seeded directly through DBCore, and results are
 * read from the server object and the database. Each test uses its own user and trip ids, because
 * one server object serves the whole JVM.
 */
package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennoro.sdk.SdkHost.Answers;
import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.network.DataUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telematics.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class TripServerTest {
	/**
	 * A fixed epoch time in milliseconds. saveTrip spaces points a minute apart, so three points
	 * end at START + 120000, which is the endTime expected after upload.
	 */
	private static final long START = 1_700_000_000_000L;

	private static DBCore db() {
		return DBCore.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A finished trip, saved locally with upload status 0 as trip recording leaves it. */
	private static DriveInfoEntity finishedTrip(String userId, String tripId) {
		// The safe types 0, 1, 0 make three points, and exactly one of them has type 1. The server
		// is expected to report that point as accelerateNum 1.
		DriveInfoEntity trip = SdkHost.saveTrip(userId, tripId, START, 0, 1, 0);
		// saveTrip stores upload status 3, so the status is set to 0 and saved again to make the
		// trip read as not yet uploaded.
		trip.setUploadStatus(0);
		db().saveDriveInfoEntity(trip);
		return trip;
	}

	@Test
	public void finishedTripIsUploadedAndMarked() throws Exception {
		SdkHost.start("upload-driver");
		DriveInfoEntity trip = finishedTrip("upload-driver", "UP-T1");
		// without a token nothing is sent
		DataUploader.getInstance().startUpload();
		// A fixed wait, so the check below only shows that nothing was uploaded within 300 ms.
		Thread.sleep(300);
		assertNull(SdkHost.server().getTrip("upload-driver", "UP-T1"));

		// Logging in gives the engine a token, and this test expects the pending trip to be
		// uploaded after that with no further call.
		SdkHost.login("upload-driver");
		TelematicsServer server = SdkHost.server();
		assertTrue(SdkHost.await(() -> server.getTrip("upload-driver", "UP-T1") != null));
		Map<String, Object> kept = server.getTrip("upload-driver", "UP-T1");
		assertEquals(1, kept.get("accelerateNum"));
		assertEquals(START + 2 * 60000L, kept.get("endTime"));
		// A successful upload sets the local upload status back to 3.
		assertTrue(SdkHost.await(() -> db().getDriveInfoEntityById(trip.getId()).getUploadStatus() == 3));
	}

	@Test
	public void deleteRemovesTheTripOnTheServerThenLocally() throws Exception {
		SdkHost.login("delete-driver");
		Map<String, Object> onServer = new HashMap<String, Object>();
		onServer.put("tripId", "DEL-T1");
		// The server copy carries no track (null), and the local copy has a single point, so both
		// sides hold DEL-T1 before the delete.
		SdkHost.server().putTrip("delete-driver", onServer, null);
		SdkHost.saveTrip("delete-driver", "DEL-T1", START, 0);

		Answers<Integer> answers = new Answers<Integer>();
		new STMTripManager().deleteTripById("DEL-T1", answers);
		assertEquals(0, answers.next());
		assertNull(SdkHost.server().getTrip("delete-driver", "DEL-T1"));
		// This is the overload that looks a trip up by user id and trip id rather than by row id.
		assertNull(db().getDriveInfoEntityById("delete-driver", "DEL-T1"));

		Answers<Integer> unknown = new Answers<Integer>();
		new STMTripManager().deleteTripById("NO-SUCH-TRIP", unknown);
		// Answers.onFailure queues the bare code, so a trip the server does not know comes back as
		// 1404.
		assertEquals(1404, unknown.next());
	}

	@Test
	public void trackOfATripHeldOnlyOnTheServerIsFetched() throws Exception {
		SdkHost.login("track-driver");
		Map<String, Object> onServer = new HashMap<String, Object>();
		onServer.put("tripId", "TRACK-T1");
		onServer.put("startTime", START);
		// The track is a JSON array of two points, five seconds apart, in lat, lng, speed and ts
		// fields.
		SdkHost.server().putTrip("track-driver", onServer, "[{\"lat\":41.8,\"lng\":123.4,\"speed\":10,\"ts\":" + START
				+ "},{\"lat\":41.9,\"lng\":123.5,\"speed\":12,\"ts\":" + (START + 5000) + "}]");

		Answers<STMLocation> answers = new Answers<STMLocation>();
		new STMLocationManager("TRACK-T1").getLocationList(answers);
		@SuppressWarnings("unchecked")
		List<STMLocation> track = (List<STMLocation>) answers.next();
		assertEquals(2, track.size());
		assertEquals(41.9, track.get(1).getLatitude(), 1e-9);
		assertEquals(START + 5000, (long) track.get(1).getTime());
		// the points are stored with the corrected fields the GPS correction step filled
		assertEquals(123.5, db().getDriveInfoEntityById("track-driver", "TRACK-T1").getLocationPointEntityList()
				.get(1).getCorrectLongitude(), 1e-4);

		Answers<STMLocation> unknown = new Answers<STMLocation>();
		new STMLocationManager("NO-SUCH-TRIP").getLocationList(unknown);
		// This test expects a trip that is on neither side to fail with code 1996.
		assertEquals(1996, unknown.next());
	}

	@Test
	public void connectivityChangeUploadsAPendingTrip() throws Exception {
		TelematicsServer server = SdkHost.server();
		// No user is stored, so nothing is uploaded until the login below.
		STMEngine engine = SdkHost.start(null);
		finishedTrip("online-driver", "NET-T1");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		Answers<Integer> answers = new Answers<Integer>();
		engine.login("online-driver", answers);
		// the network is lost before the login's answer, so its upload does not run
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, answers.next());
		// A fixed wait before checking that the trip stayed pending (status 0) and absent from the
		// server.
		Thread.sleep(300);
		assertEquals(0, (int) db().getDriveInfoEntityById("online-driver", "NET-T1").getUploadStatus());
		assertNull(server.getTrip("online-driver", "NET-T1"));

		// The NetworkInfo saved earlier is restored, and the connectivity broadcast is then handed
		// straight to a receiver instance rather than sent through the system.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		new STMActionReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(SdkHost.await(() -> server.getTrip("online-driver", "NET-T1") != null));
		// After the upload the local trip row still exists.
		assertNotNull(db().getDriveInfoEntityById("online-driver", "NET-T1"));
	}
}
