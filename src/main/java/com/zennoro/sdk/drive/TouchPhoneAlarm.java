package com.zennoro.sdk.drive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zennoro.sdk.STMLocationAnalysis;

/**
 * Notices the driver using the phone: the screen turned on or the phone unlocked while listening.
 */
public class TouchPhoneAlarm {
	private final Context context;
	private volatile boolean touched;
	private BroadcastReceiver receiver;

	public TouchPhoneAlarm(Context context) {
		this.context = context;
	}

	public synchronized void startTouchPhoneListener() {
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				touched = true;
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(receiver, filter);
	}

	public synchronized void stopTouchPhoneListener() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void clearTouchPhone() {
		touched = false;
	}

	/** OPERATION_USE_PHONE once the phone was used since the last clear, else OPERATION_NONE. */
	public int touchPhoneType() {
		return touched ? STMLocationAnalysis.OPERATION_USE_PHONE : STMLocationAnalysis.OPERATION_NONE;
	}
}
