package com.zennoro.sdk;

import android.os.Handler;
import android.os.Looper;

/*
 * 监听结果的handler
 */
final class SyncHandler extends Handler {

	/**
	 * TripSyncWorker builds this with the main looper, so messages posted from the sync thread are
	 * handled on the main thread.
	 */
	final TripSyncWorker owner;

	SyncHandler(TripSyncWorker owner, Looper looper) {
		super(looper);
		this.owner = owner;

	}

}
