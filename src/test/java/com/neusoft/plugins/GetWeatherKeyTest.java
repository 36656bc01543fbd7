/*
 * Checks that the weather key plugin builds a query URL from its six arguments and returns the
 * Base64 HMAC-SHA1 of that URL, and that a short argument list gives an error.
 */
package com.neusoft.plugins;

import static org.junit.Assert.assertEquals;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class GetWeatherKeyTest {

	@Test
	public void signsTheUrlItBuilds() throws Exception {
		AppHost.start();
		CordovaPlugin plugin = AppHost.plugin("GetWeatherKey");
		Callback callback = new Callback();
		// The arguments come as one inner array: latitude, longitude, distance, type, date and a
		// base URL whose slashes are escaped as \/.
		plugin.execute("getWeatherKey", new JSONArray().put(new JSONArray().put("39.90").put("116.40")
				.put("5000").put("air").put("201612160830").put("http:\\/\\/weather.example\\/data\\/?")), callback);

		// The expected value is computed here: the base URL with its slashes unescaped, followed
		// by lat, lon, distance, type, date and appid in that order, signed as UTF-8 bytes with
		// the key.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("YOUR_PRIVATE_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String url = "http://weather.example/data/?lat=39.90&lon=116.40&distance=5000&type=air"
				+ "&date=201612160830&appid=YOUR_APP_ID";
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(url.getBytes(StandardCharsets.UTF_8))),
				callback.next().getStrMessage());

		Callback malformed = new Callback();
		// With only the latitude present, the plugin answers ERROR with the message "error".
		plugin.execute("getWeatherKey", new JSONArray().put(new JSONArray().put("39.90")), malformed);
		PluginResult error = malformed.next();
		assertEquals(PluginResult.Status.ERROR.ordinal(), error.getStatus());
		assertEquals("error", error.getStrMessage());
	}
}
