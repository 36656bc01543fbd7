/*
 * Checks GoPure3's start-up under Robolectric: the views it lays out, the URLs its Cordova web
 * view loads, push handling, analytics events, splash-screen messages and broadcast reception.
 * Tests read state through the static GoPure3.webView, shadows of its view, and the events
 * recorded by MobclickAgent. Events pile up across every activity built in the run, so tests that
 * count them first note the list size and look only at what comes after it.
 */
package com.philips.gopure3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoPure3Test {
	/**
	 * The start page that the web view loads once the window gains focus, checked by exact match.
	 */
	static final String START_URL = "file:///android_asset/www/index.html";

	/**
	 * Unlike AppHost.lastUrl, this does not idle the main looper, so it sees only loads that have
	 * already run.
	 */
	static String lastUrl(GoPure3 activity) {
		return shadowOf((WebView) GoPure3.webView.getView()).getLastLoadedUrl();
	}

	static View splash(GoPure3 activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content frame's first child holds the web view at index 0 and the splash view at
		// index 1, as the first test asserts.
		return ((ViewGroup) content.getChildAt(0)).getChildAt(1);
	}

	static int count(List<String> events, String event) {
		return Collections.frequency(events, event);
	}

	@Test
	public void startDrawsSplashOverWebViewAndLoadsStartPageOnFocus() {
		// The event count before setup marks where this activity's events begin.
		int before = MobclickAgent.getEvents().size();
		ActivityController<GoPure3> controller = Robolectric.buildActivity(GoPure3.class).setup();
		GoPure3 activity = controller.get();

		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(GoPure3.webView.getView(), frame.getChildAt(0));
		assertTrue(splash(activity).isShown());
		View web = GoPure3.webView.getView();
		// The web view's long-click listener returns true, so it consumes long presses.
		assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
		List<String> events = MobclickAgent.getEvents().subList(before, MobclickAgent.getEvents().size());
		assertTrue(events.contains("updateOnlineConfig:GoPure3"));
		// Before focus, the last load is a script that mentions isAppForeground. The start page
		// only appears after windowFocusChanged(true).
		assertTrue(lastUrl(activity).contains("isAppForeground"));

		controller.windowFocusChanged(true);
		assertEquals(START_URL, lastUrl(activity));
	}

	@Test
	public void pushNotificationOpensItsPageThenLaterPushesReachThePage() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GoPure3.class)
				.setAction("myreceiver").putExtra("message", "{\"msg\":\"abc\"}");
		ActivityController<GoPure3> controller = Robolectric.buildActivity(GoPure3.class, open).setup();
		GoPure3 activity = controller.get();
		controller.windowFocusChanged(true);
		// A launch intent with action myreceiver and message {"msg":"abc"} sends the start page
		// with page=abc appended as its query.
		assertEquals(START_URL + "?page=abc", lastUrl(activity));

		controller.newIntent(new Intent("myreceiver").putExtra("message", "it's new"));
		// A later push on the running activity is passed to window.isGetPushNotification in single
		// quotes. The apostrophe in it's new reaches the page escaped as \'.
		assertEquals("javascript:requirejs(['mainApp'] , function(){window.isGetPushNotification( 'it\\'s new' )})",
				lastUrl(activity));

		// Any other action is not a push: nothing goes to the page.
		controller.newIntent(new Intent("other").putExtra("message", "ignored"));
		// The last URL still holds the earlier push text, which shows that the other action loaded
		// nothing.
		assertTrue(lastUrl(activity).contains("it\\'s new"));
	}

	@Test
	public void runTimeBeginsOnceAndEndsOnDestroy() {
		int before = MobclickAgent.getEvents().size();
		ActivityController<GoPure3> controller = Robolectric.buildActivity(GoPure3.class).setup();
		GoPure3 activity = controller.get();
		controller.windowFocusChanged(true);
		// Count trace: setup resumes once and this resume adds a second, giving 2. This pause and
		// the one before stop give 2 pauses.
		controller.pause().resume();
		assertTrue(lastUrl(activity).contains("window.isAppForeground()"));
		controller.pause().stop().destroy();

		List<String> events = MobclickAgent.getEvents().subList(before, MobclickAgent.getEvents().size());
		// RunTime begins only once, even though the activity resumed twice.
		assertEquals(1, count(events, "onEventBegin:RunTime"));
		assertEquals(2, count(events, "onResume:GoPure3"));
		assertEquals(2, count(events, "onPause:GoPure3"));
		// The RunTime end event is the last event recorded, after destroy.
		assertEquals("onEventEnd:RunTime", events.get(events.size() - 1));
	}

	@Test
	public void splashHidesOnlyOnTheSplashscreenHideMessage() {
		GoPure3 activity = Robolectric.buildActivity(GoPure3.class).setup().get();
		// A hide message for any id other than splashscreen leaves the splash visible.
		GoPure3.webView.postMessage("spinner", "hide");
		assertEquals(View.VISIBLE, splash(activity).getVisibility());
		GoPure3.webView.postMessage("splashscreen", "hide");
		assertEquals(View.GONE, splash(activity).getVisibility());
	}

	@Test
	public void messageBroadcastReachesTheReceiver() {
		Robolectric.buildActivity(GoPure3.class).setup();
		// The log is cleared so that only lines written after the broadcast are searched.
		ShadowLog.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GoPure3.MESSAGE_RECEIVED_ACTION)
				.putExtra(GoPure3.KEY_MESSAGE, "hello").putExtra(GoPure3.KEY_EXTRAS, "{}"));
		shadowOf(Looper.getMainLooper()).idle();
		boolean received = false;
		// The receiver shows it ran by logging onReceive under the tag nan. Any matching line
		// passes.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nan")) {
			received |= item.msg.equals("onReceive");
		}
		assertTrue(received);
	}
}
