package com.zennoro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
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
		// An earlier test's requests land now, before the reset, and not in the middle of this test.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("HttpRequest "))
				&& shadowOf(Looper.getMainLooper()).isIdle());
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

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The phone's GPS on, and an accelerometer and a gyroscope in it. */
	public static void device() {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
	}

	/** Plays the sensors for the seconds given, ten samples a second: lying still, or in a moving car. */
	public static void shake(double seconds, boolean moving) throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < seconds * 10; i++) {
			float[] acc = moving ? new float[] { (float) Math.sin(i) * 2, (float) Math.cos(i) * 2, 9.8f + i % 3 }
					: new float[] { 0, 0, 9.81f };
			for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE }) {
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(ShadowSensor.newInstance(type)).setValues(acc.clone()).setTimestamp(i).build());
			}
			// the SDK stamps samples with the wall clock and keeps them at least 65 ms apart
			Thread.sleep(100);
		}
	}

	/** Plays one GPS fix, at the speed given in m/s. */
	public static void fix(double lat, double lon, float speed) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setSpeed(speed);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays a drive: a fix every 200 ms, moving north at the speed given, until the condition holds. */
	public static boolean drive(float speed, BooleanSupplier until) throws InterruptedException {
		for (int i = 0; i < 100 && !until.getAsBoolean(); i++) {
			driven += speed / 1000 / 111.0;
			fix(41.80 + driven, 123.40, speed);
			Thread.sleep(200);
		}
		return until.getAsBoolean();
	}

	private static double driven;

	/** A trip listener that keeps what it is told. */
	public static class TripEvents implements STMOnTripListener {
		public final List<STMTrip> started = new CopyOnWriteArrayList<STMTrip>();
		public final List<STMTrip> changed = new CopyOnWriteArrayList<STMTrip>();
		public final List<STMTrip> stopped = new CopyOnWriteArrayList<STMTrip>();

		@Override
		public void onTripStart(STMTrip trip) {
			started.add(trip);
		}

		@Override
		public void onTripStop(STMTrip trip) {
			stopped.add(trip);
		}

		@Override
		public void onTripChanged(STMTrip trip) {
			changed.add(trip);
		}

		@Override
		public void onError(int code, String message) {
		}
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
