/*
 * Tests the QQ plugin's login and share actions. Each request the plugin makes appears as a
 * started activity intent aimed at the QQ package, and the test then plays QQ's part with
 * Tencent.answer or Tencent.answerError. Those answers lead either to the plugin's next request or
 * to the result on the callback. Without QQ installed, sharing answers a message instead.
 */
package com.neusoft.plugins.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.philips.gopure3.GoPure3;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQLoginPluginTest {
	private GoPure3 activity;
	private CordovaPlugin plugin;

	@Before
	public void setUp() {
		activity = AppHost.start();
		plugin = AppHost.plugin("QQLoginPlugin");
	}

	/**
	 * Installs a package named Tencent.QQ_PACKAGE so that the plugin sees QQ as installed.
	 */
	private void installQQ() {
		PackageInfo qq = new PackageInfo();
		qq.packageName = Tencent.QQ_PACKAGE;
		shadowOf(activity.getPackageManager()).installPackage(qq);
	}

	/** Waits until the plugin has handed a request to the QQ app, and returns it. */
	private Intent requestToQQ() throws InterruptedException {
		// The request may be started from another thread, so each round idles the main looper and
		// checks for a started activity, sleeping 20 ms between tries, for up to about 2 s.
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity.getApplication()).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(20);
			}
		}
		assertNotNull("nothing was sent to QQ", intent);
		assertEquals(Tencent.QQ_PACKAGE, intent.getPackage());
		return intent;
	}

	@Test
	public void sharingNeedsTheQQApp() throws Exception {
		Callback qq = new Callback();
		plugin.execute("qqShare", new JSONArray().put("0").put("GoPure"), qq);
		// Both kinds of share check for QQ first and answer this message through the callback.
		assertEquals("没有安装手机QQ，请先安装手机QQ", qq.next().getStrMessage());
		Callback qzone = new Callback();
		plugin.execute("QZoneShare", new JSONArray().put("GoPure").put(""), qzone);
		assertEquals("没有安装手机QQ，请先安装手机QQ", qzone.next().getStrMessage());
	}

	@Test
	public void loginAnswersUserInfoWithTheLoginValues() throws Exception {
		installQQ();
		Callback callback = new Callback();
		plugin.execute("login", new JSONArray(), callback);
		assertEquals("com.tencent.mobileqq.login", requestToQQ().getAction());
		// The login answer carries openid and access_token; the plugin then asks for user info
		// with that token.
		Tencent.answer(new JSONObject().put("openid", "OPEN1").put("access_token", "TOKEN1"));
		Intent info = requestToQQ();
		assertEquals("com.tencent.mobileqq.getUserInfo", info.getAction());
		assertEquals("TOKEN1", info.getStringExtra("access_token"));
		Tencent.answer(new JSONObject().put("nickname", "Li"));

		// The final result is the user info with the login's openid and access_token added.
		JSONObject result = new JSONObject(callback.next().getMessage());
		assertEquals("Li", result.getString("nickname"));
		assertEquals("OPEN1", result.getString("openid"));
		assertEquals("TOKEN1", result.getString("access_token"));
	}

	@Test
	public void sharesAnswerWhatQQReturns() throws Exception {
		installQQ();
		Callback image = new Callback();
		plugin.execute("qqShare", new JSONArray().put("1").put("/sdcard/aqi.png"), image);
		Intent share = requestToQQ();
		// Share type "1" is an image share: req_type 5, with the local path in imageLocalUrl.
		assertEquals(5, share.getIntExtra("req_type", 0));
		assertEquals("/sdcard/aqi.png", share.getStringExtra("imageLocalUrl"));
		Tencent.answer(new JSONObject().put("ret", 0));
		// QQ's answer object is passed on to the callback unchanged.
		assertEquals("{\"ret\":0}", image.next().getMessage());

		Callback qzone = new Callback();
		plugin.execute("QZoneShare", new JSONArray().put("GoPure").put("http://img.example/a.png"), qzone);
		assertEquals("GoPure", requestToQQ().getStringExtra("title"));
		// An error from QQ becomes an ERROR result whose message is the error's text.
		Tencent.answerError(new UiError(100030, "no permission", null));
		PluginResult error = qzone.next();
		assertEquals(PluginResult.Status.ERROR.ordinal(), error.getStatus());
		assertEquals("no permission", error.getStrMessage());

		// Tencent Weibo logs in first, then posts
		Callback weibo = new Callback();
		plugin.execute("TQQShare", new JSONArray().put("0").put("clean air"), weibo);
		// The post is sent only after the login is answered, and its content is the share's second
		// argument.
		assertEquals("com.tencent.mobileqq.login", requestToQQ().getAction());
		Tencent.answer(new JSONObject().put("openid", "OPEN2").put("access_token", "TOKEN2"));
		assertEquals("clean air", requestToQQ().getStringExtra("content"));
		Tencent.answer(new JSONObject().put("ret", 0).put("id", "77"));
		// The post's answer is passed to the callback and is checked here by its id.
		assertEquals("77", new JSONObject(weibo.next().getMessage()).getString("id"));
	}
}
