/*
 * Checks that the analytics plugin's page and event actions reach MobclickAgent in an order that
 * follows the page lifecycle. Events are counted from the list size taken before the calls, so
 * entries logged while the app started are left out of the comparison.
 */
package com.neusoft.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {

	@Test
	public void pagesAndEventsReachAnalytics() throws Exception {
		AppHost.start();
		CordovaPlugin plugin = AppHost.plugin("AnalyticsPlugin");
		// Marks where this test's entries begin in the shared event list.
		int before = MobclickAgent.getEvents().size();

		assertTrue(plugin.execute("onPageStart", new JSONArray().put("home"), new Callback()));
		assertTrue(plugin.execute("onPageStart", new JSONArray().put("settings"), new Callback()));
		// only the page that is open ends
		assertTrue(plugin.execute("onPageEnd", new JSONArray().put("home"), new Callback()));
		assertTrue(plugin.execute("onPageEnd", new JSONArray().put("settings"), new Callback()));
		// An empty event name is refused with false and logs nothing, so only "share" appears in
		// the expected list.
		assertTrue(plugin.execute("customEvent", new JSONArray().put("share"), new Callback()));
		assertFalse(plugin.execute("customEvent", new JSONArray().put(""), new Callback()));

		List<String> events = MobclickAgent.getEvents().subList(before, MobclickAgent.getEvents().size());
		// The calls were start home, start settings, end home, end settings, yet the start of
		// settings must be logged only after home has ended.
		assertEquals(Arrays.asList("onPageStart:home", "onPageEnd:home", "onPageStart:settings",
				"onPageEnd:settings", "onEvent:share"), events);
	}
}
