package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import telematics.TelematicsServer;

/**
 * Starts the SDK as an app starts it, and stores trips through DBCore as the SDK stores them.
 */
public class SdkHost {

	/**
	 * The engine as a newly started app sees it: nothing in memory, and the given user (or none)
	 * stored in its preferences the way login stores one.
	 */
	public static STMEngine start(String storedUserId) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		STMEngine engine = STMEngine.getInstance();
		for (String name : new String[] { "userId", "token", "encryptKey", "context", "userDataSyncing",
				"userInfoSaving", "carInfoSaving" }) {
			Field field = STMEngine.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(engine, field.getType() == boolean.class ? (Object) false : null);
		}
		app.getSharedPreferences("SDKPreferences", Context.MODE_PRIVATE).edit().clear()
				.putString("userId", storedUserId).commit();
		engine.init(app, "key", "secret");
		return engine;
	}

	/** Saves a trip of the user with one location point per entry of safeTypes, a minute apart. */
	public static DriveInfoEntity saveTrip(String userId, String tripId, long startTime, int... safeTypes) {
		DBCore db = DBCore.getInstance(RuntimeEnvironment.getApplication());
		DriveInfoEntity drive = new DriveInfoEntity();
		drive.setUserId(userId);
		drive.setDriveId(tripId);
		drive.setUploadStatus(3);
		drive.setDriveDistances(1.5f);
		drive.setDriveTimes(180L);
		drive.setTotalScore(88f);
		drive.setAverageSpeed(30f);
		drive.setMaxSpeed(50f);
		drive.setOperationNum(0);
		long id = db.saveDriveInfoEntity(drive);
		List<LocationPointEntity> points = new ArrayList<LocationPointEntity>();
		for (int i = 0; i < safeTypes.length; i++) {
			LocationPointEntity point = new LocationPointEntity();
			point.setDriveInfoEntityId(id);
			point.setLatitude(41.80 + i * 0.01);
			point.setLongitude(123.40 + i * 0.01);
			point.setSpeed(10);
			point.setTime(startTime + i * 60000L);
			point.setSafeType(safeTypes[i]);
			points.add(point);
		}
		db.saveLocationPointEntity(points);
		return db.getDriveInfoEntityById(id);
	}

	private static TelematicsServer server;

	/** The SDK's server stand-in, started once for the test JVM with the keys start() uses. */
	public static synchronized TelematicsServer server() throws Exception {
		if (server == null) {
			server = new TelematicsServer("target/telematics/server.p12", "key", "secret", 443, 9090);
		}
		return server;
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Logs the user in on the server stand-in and waits for the answer. */
	public static STMEngine login(String userId) throws Exception {
		server();
		STMEngine engine = start(null);
		Answers<Integer> answers = new Answers<Integer>();
		engine.login(userId, answers);
		assertEquals(0, answers.next());
		return engine;
	}

	/** A listener that keeps what it is answered. */
	public static class Answers<T> implements STMOnResultListener<T>, STMOnResultListListener<T> {
		public final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();

		@Override
		public void onSuccess(T result) {
			answers.add(result);
		}

		@Override
		public void onSuccess(List<T> result) {
			answers.add(result);
		}

		@Override
		public void onFailure(int code, String message) {
			answers.add(code);
		}

		/** The next answer, waited for while the main looper runs. */
		public Object next() throws InterruptedException {
			assertTrue("no answer", await(() -> !answers.isEmpty()));
			return answers.poll();
		}
	}
}
