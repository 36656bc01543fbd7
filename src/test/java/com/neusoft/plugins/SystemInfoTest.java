/*
 * Runs the system info plugin's actions against Robolectric shadows of Wi-Fi, the display,
 * logging, storage, location, connectivity and the file system. Simple queries answer through the
 * callback; location fixes, network changes and file reads are also pushed to the page as
 * JavaScript URLs, checked with AppHost.lastUrl. setUp starts the host and looks up the plugin
 * before every test.
 */
package com.neusoft.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.philips.gopure3.GoPure3;
import com.philips.gopure3.R;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
	private GoPure3 activity;
	private CordovaPlugin plugin;

	@Before
	public void setUp() {
		activity = AppHost.start();
		plugin = AppHost.plugin("SystemInfo");
	}

	/**
	 * Asserts that the action is accepted and returns the first result posted to this call's
	 * callback.
	 */
	private PluginResult run(String action, Object... args) throws Exception {
		Callback callback = new Callback();
		assertTrue(plugin.execute(action, new JSONArray(args), callback));
		return callback.next();
	}

	@Test
	public void answersDeviceQueries() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf(wifi).setInetAddress(InetAddress.getByName("1.0.0.10"));
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("[\"aa:bb:cc:dd:ee:ff\",\"167772161\"]", run("getAdressInfo").getMessage());

		assertEquals("1.0.0", run("getClientVersion").getStrMessage());
		assertEquals(Locale.getDefault().getLanguage(), run("getLocalLanguage").getStrMessage());
		// getScreenWidth answers a two-element array that holds the default display's width and
		// then its height.
		JSONArray size = new JSONArray(run("getScreenWidth").getMessage());
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), size.getInt(0));
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), size.getInt(1));

		// The page's text is written to the Android log under the tag "web console"; with no
		// argument the action is refused.
		plugin.execute("outPutLog", new JSONArray().put("page says hi"), new Callback());
		assertEquals("page says hi", ShadowLog.getLogsForTag("web console").get(0).msg);
		assertFalse(plugin.execute("outPutLog", new JSONArray(), new Callback()));
	}

	@Test
	public void checkFreeSpaceNeedsACardWithTwentyMegabytes() throws Exception {
		// With no card mounted, the plugin answers the no-card message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(activity.getString(R.string.no_sdcard_alert), run("checkFreeSpace").getStrMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		// ShadowStatFs uses 4096-byte blocks, so 10 available blocks are 40960 bytes, below twenty
		// megabytes, and the plugin answers ERROR.
		ShadowStatFs.registerStats(card, 100, 10, 10);
		PluginResult full = run("checkFreeSpace");
		assertEquals(PluginResult.Status.ERROR.ordinal(), full.getStatus());
		assertEquals(activity.getString(R.string.no_free_space_alert), full.getStrMessage());

		// 50000 blocks × 4096 bytes = 204800000 bytes, which is enough for an OK result.
		ShadowStatFs.registerStats(card, 100000, 50000, 50000);
		assertEquals(PluginResult.Status.OK.ordinal(), run("checkFreeSpace").getStatus());
	}

	@Test
	public void locationIsSentToThePageWithItsCity() throws Exception {
		Address address = new Address(Locale.CHINA);
		address.setLocality("Shenyang");
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled so that the plugin's location request can receive a fix.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		plugin.execute("getLocation", new JSONArray(), new Callback());
		// the Geocoder that the location stand-in asks for the city
		Object proxy = field(plugin, "mAMapLocationManager");
		// The geocoder is kept in a field of the object that mAMapLocationManager holds; it must
		// be given the address after getLocation and before the fix arrives.
		shadowOf((Geocoder) field(proxy, "geocoder")).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.8);
		fix.setLongitude(123.4);
		// Delivering the fix makes the plugin send the latitude, the longitude and the locality as
		// strings in one array.
		shadowOf(manager).simulateLocation(fix);

		assertEquals("javascript: uploadLocation( '[\"41.8\",\"123.4\",\"Shenyang\"]' )", AppHost.lastUrl());

		// a fix that the location service answers with an error code is not sent as a location
		plugin.execute("getLocation", new JSONArray(), new Callback());
		// Latitude 95 lies outside -90 to 90; the last URL must still be the first fix.
		fix.setLatitude(95);
		shadowOf(manager).simulateLocation(fix);
		assertEquals("javascript: uploadLocation( '[\"41.8\",\"123.4\",\"Shenyang\"]' )", AppHost.lastUrl());
	}

	/**
	 * Reads a private field declared on the owner's own class; superclasses are not searched.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void networkChangesAreSentToThePage() throws Exception {
		// Listening must be started before the connectivity broadcasts are handled.
		assertEquals("SUCCESS_MESSAGE_NETWORK_LISTEN_OK", run("startListenNetWork").getStrMessage());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On each CONNECTIVITY_ACTION broadcast the plugin reads the active network: a connected
		// one gives MESSAGE_NETWORK_OK and null gives MESSAGE_NETWORK_DISABLE.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("javascript: uploadNetConnect( 'MESSAGE_NETWORK_OK' )", AppHost.lastUrl());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("javascript: uploadNetConnect( 'MESSAGE_NETWORK_DISABLE' )", AppHost.lastUrl());
	}

	@Test
	public void purchaseOpensTheStorePage() throws Exception {
		// The store address passes through unchanged as the data of an ACTION_VIEW intent.
		assertTrue(plugin.execute("startPurchaseApp", new JSONArray().put("market://details?id=x"), new Callback()));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=x", view.getDataString());
	}

	@Test
	public void filesAreDeletedAndReadOnlyInsideExternalStorage() throws Exception {
		File card = Environment.getExternalStorageDirectory();
		// Created so that the file below can be written inside external storage.
		card.mkdirs();
		File inside = new File(card, "old.bin");
		File outside = new File(activity.getFilesDir(), "keep.bin");
		try (FileOutputStream out = new FileOutputStream(inside)) {
			out.write(new byte[] { 1, (byte) 200, 3 });
		}
		try (FileOutputStream out = new FileOutputStream(outside)) {
			out.write(new byte[] { 9 });
		}

		String before = AppHost.lastUrl();
		// A relative path that climbs out of external storage with ../ is refused with ERROR, and
		// nothing is uploaded, so lastUrl is unchanged.
		assertEquals(PluginResult.Status.ERROR.ordinal(), run("readFile", "../" + outside.getPath()).getStatus());
		assertEquals(before, AppHost.lastUrl());
		// A bare name is resolved inside external storage; the callback gets the success text
		// while the bytes go to the page, with 200 reported unsigned.
		assertEquals("SUCCESS_MESSAGE_DATATRANSFER_OK", run("readFile", "old.bin").getStrMessage());
		assertEquals("javascript: uploadFileData( '{\"FILE_KEY_DATA\":[1,200,3],\"FILE_KEY_LENGTH\":3}' )",
				AppHost.lastUrl());

		// deleteFile leaves a path outside external storage in place and removes one inside it.
		run("deleteFile", outside.getPath());
		assertTrue(outside.exists());
		run("deleteFile", inside.getPath());
		assertFalse(inside.exists());
	}
}
