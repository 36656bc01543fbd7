/*
 * Drives the AQI calculation plugin through the started app host and checks the JSON it returns.
 * Each call wraps one input object in the argument array of execute and reads the single result
 * posted to the callback. The tests cover a plain reading, a calibrated reading, a failed
 * calibration, an input with missing keys and an unknown action.
 */
package com.neusoft.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AQICalculationPluginTest {
	private CordovaPlugin plugin;

	@Before
	public void setUp() {
		AppHost.start();
		plugin = AppHost.plugin("AQICalculationPlugin");
	}

	/**
	 * Asserts that execute accepts the action, then returns the first result the plugin posted to
	 * this call's own callback.
	 */
	private PluginResult calculate(JSONObject input) throws Exception {
		Callback callback = new Callback();
		assertTrue(plugin.execute(AQICalculationPlugin.ACTION_AQI_CALCULATION, new JSONArray().put(input), callback));
		return callback.next();
	}

	/**
	 * Builds the four keys the plugin reads; the missing-key case below sends only v0 and
	 * vCurrent.
	 */
	private static JSONObject input(int v0, int vCurrent, double acma, int bCalibrated) throws Exception {
		return new JSONObject().put("v0", v0).put("vCurrent", vCurrent).put("acma", acma).put("bCalibrated", bCalibrated);
	}

	@Test
	public void calculatesWithTheCalibrationItKeeps() throws Exception {
		// With bCalibrated 0, vCurrent 700 must give AQI 20, and the result must report the
		// reading as not calibrated.
		JSONObject before = new JSONObject(calculate(input(0, 700, 0, 0)).getMessage());
		assertEquals(20.0, before.getDouble(AQICalculationPlugin.MESSAGE_KEY_AQI_NUMBER), 0.01);
		assertFalse(before.getBoolean(AQICalculationPlugin.MESSAGE_KEY_ISCALBRATED));

		// With v0 500, vCurrent 1000, acma 1.5 and bCalibrated 1, the expected AQI is 150 within
		// 0.01 and the 500 value is 2167.
		JSONObject calibrated = new JSONObject(calculate(input(500, 1000, 1.5, 1)).getMessage());
		assertEquals(150.0, calibrated.getDouble(AQICalculationPlugin.MESSAGE_KEY_AQI_NUMBER), 0.01);
		assertEquals(2167, calibrated.getInt(AQICalculationPlugin.MESSAGE_KEY_AQI_500));
		assertTrue(calibrated.getBoolean(AQICalculationPlugin.MESSAGE_KEY_ISCALBRATED));
	}

	@Test
	public void failedCalibrationOrMissingKeyGivesAnError() throws Exception {
		// acma 0 with bCalibrated 1 must give an ERROR status whose message is an empty string
		// rather than a number.
		PluginResult unusable = calculate(input(500, 1000, 0, 1));
		assertEquals(PluginResult.Status.ERROR.ordinal(), unusable.getStatus());
		assertEquals("", unusable.getStrMessage());

		PluginResult missing = calculate(new JSONObject().put("v0", 500).put("vCurrent", 900));
		assertEquals(PluginResult.Status.ERROR.ordinal(), missing.getStatus());
		// An unknown action makes execute return false instead of posting a result.
		assertFalse(plugin.execute("OTHER", new JSONArray(), new Callback()));
	}
}
