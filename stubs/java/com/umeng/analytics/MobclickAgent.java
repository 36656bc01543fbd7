/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which can't be had here.
 * It sends nothing anywhere: it records each call it is given, in order, as "call:name".
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final List<String> events = new ArrayList<String>();

	private static synchronized void record(String call, String name) {
		events.add(call + ":" + name);
	}

	/** What was recorded so far, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	public static void setDebugMode(boolean debug) {
		record("setDebugMode", String.valueOf(debug));
	}

	public static void openActivityDurationTrack(boolean track) {
		record("openActivityDurationTrack", String.valueOf(track));
	}

	public static void updateOnlineConfig(Context context) {
		record("updateOnlineConfig", context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		record("onResume", context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("onPause", context.getClass().getSimpleName());
	}

	public static void onEventBegin(Context context, String eventId) {
		record("onEventBegin", eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		record("onEventEnd", eventId);
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", eventId);
	}

	public static void onPageStart(String pageName) {
		record("onPageStart", pageName);
	}

	public static void onPageEnd(String pageName) {
		record("onPageEnd", pageName);
	}
}
