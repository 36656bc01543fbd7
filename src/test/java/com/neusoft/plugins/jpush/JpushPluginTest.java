/*
 * Tests two push plugin actions. sendNotifacation posts a notification that opens GoPure3 with the
 * message; when GoPure3 is the running top activity, it also passes the message to the page
 * through a requirejs call. setNotificationBadge broadcasts a badge count to the launcher
 * registered on the device.
 */
package com.neusoft.plugins.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.philips.gopure3.GoPure3;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JpushPluginTest {

	@Test
	public void notificationOpensGoPure3AndReachesTheRunningPage() throws Exception {
		GoPure3 activity = AppHost.start();
		CordovaPlugin plugin = AppHost.plugin("JpushPlugin");
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		// An empty message is refused with false, and no notification is posted.
		assertFalse(plugin.execute("sendNotifacation", new JSONArray().put("").put("GoPure"), new Callback()));
		assertEquals(0, shadowOf(notifications).size());

		// Puts GoPure3 at the top and the base of the only running task, so the plugin sees the
		// app as running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(activity, GoPure3.class);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		assertTrue(plugin.execute("sendNotifacation", new JSONArray().put("filter \"due\"").put("GoPure"),
				new Callback()));

		Notification posted = shadowOf(notifications).getNotification(0);
		assertEquals("GoPure", posted.tickerText);
		// The notification's content intent has the action myreceiver, targets GoPure3 and carries
		// the message as an extra.
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals("myreceiver", open.getAction());
		assertEquals(GoPure3.class.getName(), open.getComponent().getClassName());
		assertEquals("filter \"due\"", open.getStringExtra("message"));
		// The message is embedded as a JavaScript string literal with its quotes escaped, so
		// filter "due" becomes "filter \"due\"".
		assertEquals("javascript:requirejs(['mainApp'] , function(){window.isGetActiveNotification( "
				+ "\"filter \\\"due\\\"\" )})", AppHost.lastUrl());
	}

	@Test
	public void badgeCountGoesToTheLauncher() throws Exception {
		GoPure3 activity = AppHost.start();
		CordovaPlugin plugin = AppHost.plugin("JpushPlugin");
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		// Registers a home activity so that the plugin can find a launcher, and a receiver in the
		// same package that handles BADGE_COUNT_UPDATE.
		ComponentName home = new ComponentName("org.example.launcher", "org.example.launcher.Home");
		packages.addActivityIfNotPresent(home);
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);
		homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(home, homeFilter);
		ComponentName badges = new ComponentName("org.example.launcher", "org.example.launcher.Badges");
		packages.addReceiverIfNotPresent(badges);
		packages.addIntentFilterForReceiver(badges, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

		// A count that is not an integer is refused with false and broadcasts nothing, so index 0
		// below is the broadcast for "5".
		assertFalse(plugin.execute("setNotificationBadge", new JSONArray().put("five"), new Callback()));
		assertTrue(plugin.execute("setNotificationBadge", new JSONArray().put("5"), new Callback()));
		Intent badge = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		// The broadcast carries the count together with the app's package name.
		assertEquals(5, badge.getIntExtra("badge_count", -1));
		assertEquals("com.philips.gopure3", badge.getStringExtra("badge_count_package_name"));
	}
}
