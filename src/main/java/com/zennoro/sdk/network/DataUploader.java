package com.zennoro.sdk.network;

import android.content.Context;

import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.util.NetworkUtils;

import java.util.List;

/**
 * Uploads the logged-in user's trips that are not uploaded yet (upload status 0), running trips
 * among them (TripManager starts an upload every 300 points), one run at a time, on a thread of
 * its own, when there is a network and a token. The server is the SDK's server host, port 9090.
 */
public final class DataUploader {
	private static final String HOST = "api.telematics.example";
	private static final int PORT = 9090;
	private static final int PAGE = 20;
	private static final DataUploader instance = new DataUploader();
	private boolean running;

	public static DataUploader getInstance() {
		return instance;
	}

	public synchronized void startUpload() {
		STMEngine engine = STMEngine.getInstance();
		final Context context = engine.getContext();
		final String userId = engine.getUserId();
		String tokenKey = engine.getTokenKey();
		final String token = tokenKey.substring(0, tokenKey.indexOf("**********"));
		if (running || context == null || userId == null || "null".equals(token)
				|| !NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DBCore db = DBCore.getInstance(context);
					DriveInfoUploader uploader = new DriveInfoUploader(db, token);
					List<DriveInfoEntity> trips;
					while ((trips = db.getUnloadDriveInfoEntityListById(userId, 0, 0, PAGE)) != null && !trips.isEmpty()) {
						if (uploader.upload(trips, HOST, PORT) == 0) {
							break;
						}
					}
				} finally {
					synchronized (DataUploader.this) {
						running = false;
					}
				}
			}
		}, "DataUploader").start();
	}
}
