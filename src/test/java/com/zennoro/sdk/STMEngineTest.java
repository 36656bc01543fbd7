/*
 * Covers STMEngine's account and profile work against the in-process TelematicsServer. It checks
 * that login stores the token and user id in PrefsStore and copies the server's trips into DBCore.
 * It also checks login failures, logout, token refresh, and uploading user and car info with a
 * retry after failure. Work that finishes later is checked with SdkHost.await polling. Reflection
 * reaches the engine's private token and carInfoSaving fields where a test must force or watch a
 * state.
 */
package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zennoro.sdk.SdkHost.Answers;
import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import telematics.TelematicsServer;

@RunWith(RobolectricTestRunner.class)
public class STMEngineTest {

	@Test
	public void loginStoresTheTokenAndSyncsTheServersTrips() throws Exception {
		TelematicsServer server = SdkHost.server();
		Map<String, Object> trip = new HashMap<String, Object>();
		trip.put("tripId", "LOGIN-T1");
		trip.put("distance", 12.5f);
		// The server holds a trip with distance 12.5 before login, so the sync that follows login
		// has a row to copy.
		server.putTrip("login-driver", trip, null);

		SdkHost.login("login-driver");
		// The stored token must be one that the server itself issued and still accepts.
		assertTrue(server.isTokenValid(PrefsStore.getString("token", null)));
		assertEquals("login-driver", PrefsStore.getString("userId", null));
		DBCore db = DBCore.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(SdkHost.await(() -> db.getDriveInfoEntityById("login-driver", "LOGIN-T1") != null));
		// The trip's distance reaches the local drive row as 12.5, checked to within 0.001.
		assertEquals(12.5f, db.getDriveInfoEntityById("login-driver", "LOGIN-T1").getDriveDistances(), 0.001f);
	}

	@Test
	public void loginFailsWithBadKeysOrNoNetwork() throws Exception {
		SdkHost.server();
		STMEngine engine = SdkHost.start(null);
		// Initialising with the secret wrong makes the next login answer the server's BAD_KEY
		// code.
		engine.init(RuntimeEnvironment.getApplication(), "key", "wrong");
		Answers<Integer> bad = new Answers<Integer>();
		engine.login("driver", bad);
		assertEquals(TelematicsServer.BAD_KEY, bad.next());

		// Clearing the active network makes the same engine answer 1200 before contacting the
		// server.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Answers<Integer> offline = new Answers<Integer>();
		engine.login("driver", offline);
		assertEquals(1200, offline.next());
	}

	@Test
	public void logoutRevokesTheToken() throws Exception {
		STMEngine engine = SdkHost.login("logout-driver");
		String token = PrefsStore.getString("token", null);
		Answers<Integer> answers = new Answers<Integer>();
		engine.logout(answers);
		assertEquals(0, answers.next());
		// Logout answers 0, the server stops accepting the old token, and the engine reports no
		// user.
		assertFalse(SdkHost.server().isTokenValid(token));
		assertFalse(engine.isUserLogined());

		Answers<Integer> again = new Answers<Integer>();
		engine.logout(again);
		// A second logout with no user answers 1104.
		assertEquals(1104, again.next());
	}

	@Test
	public void expiredTokenIsRefreshed() throws Exception {
		TelematicsServer server = SdkHost.server();
		// A lifetime of 0 makes the token issued at login expire at once, so refreshToken has
		// something to replace.
		server.tokenLifetime = 0;
		try {
			STMEngine engine = SdkHost.login("refresh-driver");
			String expired = PrefsStore.getString("token", null);
			engine.refreshToken();
			// The test waits until the stored token differs from the expired one, then checks that
			// the server accepts the new token.
			assertTrue(SdkHost.await(() -> !expired.equals(PrefsStore.getString("token", null))));
			assertTrue(server.isTokenValid(PrefsStore.getString("token", null)));
		} finally {
			// The lifetime is reset to 7200 in finally, even if an assertion fails, so the change
			// does not outlast this test.
			server.tokenLifetime = 7200;
		}
	}

	@Test
	public void userAndCarInfoAreUploadedAndSentAgainAfterAFailure() throws Exception {
		STMEngine engine = SdkHost.login("info-driver");
		TelematicsServer server = SdkHost.server();
		STMUserInfo user = new STMUserInfo();
		user.setName("Li Lei");
		engine.setUserInfo(user);
		// userInfoU turns to 1 once the user info has been uploaded.
		assertTrue(SdkHost.await(() -> PrefsStore.getInt("userInfoU", 0) == 1));
		assertTrue(server.getUserInfo("info-driver").contains("Li Lei"));
		// the same profile again is not sent again
		STMUserInfo same = new STMUserInfo();
		same.setName("Li Lei");
		engine.setUserInfo(same);
		assertEquals(1, PrefsStore.getInt("userInfoU", 0));

		// the server refuses a token it did not issue, so the car info stays unsent
		Field token = STMEngine.class.getDeclaredField("token");
		token.setAccessible(true);
		Object issued = token.get(engine);
		token.set(engine, "not-a-token");
		STMCarInfo car = new STMCarInfo();
		car.setPlateNo("LN-A1234");
		engine.setCarInfo(car);
		// The wait's result is not asserted. It only lets the save attempt end before checking
		// that carInfoU is still 0.
		SdkHost.await(() -> false == isSaving(engine));
		assertEquals(0, PrefsStore.getInt("carInfoU", 0));

		token.set(engine, issued);
		// With the issued token restored, syncUserData sends the car info that failed before, and
		// carInfoU becomes 1.
		engine.syncUserData();
		assertTrue(SdkHost.await(() -> PrefsStore.getInt("carInfoU", 0) == 1));
		assertNotNull(server.getCarInfo("info-driver"));
		assertTrue(server.getCarInfo("info-driver").contains("LN-A1234"));
	}

	/**
	 * Reads the engine's private carInfoSaving flag. Any reflection failure turns into an
	 * AssertionError, so a renamed field fails the test.
	 */
	private static boolean isSaving(STMEngine engine) {
		try {
			Field saving = STMEngine.class.getDeclaredField("carInfoSaving");
			saving.setAccessible(true);
			return saving.getBoolean(engine);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
