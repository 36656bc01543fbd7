package com.zennoro.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

	/**
	 * 1: trip sync succeeded, 0: it failed with the code in arg1; 3: the track (location list)
	 * sync succeeded, 2: it failed with the code in arg1.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (owner.resultListener != null) {
				owner.resultListener.onSuccess(0);
			}
			break;
		case 0:
			if (owner.resultListener != null) {
				owner.resultListener.onFailure(msg.arg1, STMError.getDescription(msg.arg1));
			}
			break;
		case 3:
			if (owner.locationListener != null) {
				owner.locationListener.onSuccess(owner.locationPoints);
			}
			break;
		case 2:
			if (owner.locationListener != null) {
				owner.locationListener.onFailure(msg.arg1, STMError.getDescription(msg.arg1));
			}
			break;
		default:
			break;
		}
	}

}
