package com.zennoro.sdk;

import android.content.Context;

import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
		for (String name : new String[] { "userId", "token", "encryptKey", "context" }) {
			Field field = STMEngine.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(engine, null);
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
	}
}
