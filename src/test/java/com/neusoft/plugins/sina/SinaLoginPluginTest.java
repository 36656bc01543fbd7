/*
 * Drives the Sina login Cordova plugin inside a GoPure3 host that Robolectric launches, and checks
 * what reaches the page's callback. Each test runs an action through the plugin and catches the
 * WBShareActivity intent that the host activity starts. It then builds that activity and plays the
 * Weibo app, either by answering its start-for-result request or by handing it a new intent. setUp
 * gives every test a fresh host and plugin. Tests that expect Weibo must call installWeibo before
 * starting the action, because without that package the share activity answers an error and
 * finishes.
 */
package com.neusoft.plugins.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.philips.gopure3.GoPure3;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SinaLoginPluginTest {
	private GoPure3 activity;
	private CordovaPlugin plugin;

	@Before
	public void setUp() {
		activity = AppHost.start();
		// The plugin is taken by name from the host's plugin manager, so it is the instance wired
		// to the web view of the activity started just above.
		plugin = AppHost.plugin("SinaLoginPlugin");
	}

	/** Runs the action through the plugin, then builds the WBShareActivity it started. */
	private ActivityController<WBShareActivity> start(String action, JSONArray args, Callback callback) throws Exception {
		// execute must return true for the action. The started intent is read from the host
		// activity, so it is the plugin that starts WBShareActivity, not the test.
		assertTrue(plugin.execute(action, args, callback));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WBShareActivity.class.getName(), started.getComponent().getClassName());
		// Only create() is run on the share activity. The sign-on and post requests that the tests
		// read are already queued by then.
		return Robolectric.buildActivity(WBShareActivity.class, started).create();
	}

	private void installWeibo() {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		// A package named com.sina.weibo in the shadow package manager makes Weibo look installed.
		// Without it, the login action takes the error path shown in
		// withoutWeiboTheErrorIsAnswered.
		shadowOf(activity.getPackageManager()).installPackage(weibo);
	}

	/** Plays the Weibo app answering the sign-on with the given result. */
	private static void answerSignOn(WBShareActivity share, int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(share);
		// getNextStartedActivityForResult takes the request off the shadow's queue, so each
		// sign-on can be answered only once. The package check pins the request to the Weibo app.
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals("com.sina.weibo", request.intent.getPackage());
		// receiveResult feeds the result back through the share activity's onActivityResult, keyed
		// by the intent that was started for result.
		shadow.receiveResult(request.intent, resultCode, data);
	}

	@Test
	public void withoutWeiboTheErrorIsAnswered() throws Exception {
		Callback callback = new Callback();
		ActivityController<WBShareActivity> share = start("login", new JSONArray(), callback);
		// With no Weibo package, the callback gets this fixed error text and the share activity is
		// already finishing after create().
		assertEquals("Weibo is not installed", callback.next().getStrMessage());
		assertTrue(share.get().isFinishing());
	}

	@Test
	public void loginAnswersUidAndToken() throws Exception {
		installWeibo();
		Callback callback = new Callback();
		WBShareActivity share = start("login", new JSONArray(), callback).get();
		answerSignOn(share, Activity.RESULT_OK, new Intent().putExtra("uid", "1001").putExtra("access_token", "T"));
		// A successful sign-on with uid 1001 and access_token T is answered as
		// {"uid":"1001","token":"T"}, so the access_token extra reaches the page under the key
		// token.
		assertEquals("{\"uid\":\"1001\",\"token\":\"T\"}", callback.next().getMessage());

		Callback cancelled = new Callback();
		// A cancelled sign-on comes with no data intent at all, and the callback gets the fixed
		// text checked below.
		answerSignOn(start("login", new JSONArray(), cancelled).get(), Activity.RESULT_CANCELED, null);
		assertEquals("取消", cancelled.next().getStrMessage());
	}

	@Test
	public void shareSendsThePostAndAnswersWeibosResponse() throws Exception {
		installWeibo();
		Callback callback = new Callback();
		// Share arguments are a type flag, here "0" for text only, followed by the post text.
		ActivityController<WBShareActivity> controller = start("share", new JSONArray().put("0").put("clean air"), callback);
		answerSignOn(controller.get(), Activity.RESULT_OK, new Intent().putExtra("uid", "1001").putExtra("access_token", "T"));
		// Once sign-on succeeds, the share activity starts the post itself, with the text from the
		// second argument in the text extra.
		Intent post = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("clean air", post.getStringExtra("text"));
		// Weibo's reply comes back as a new intent on the same activity. Error code 0 is answered
		// as success.
		controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
		assertEquals("success", callback.next().getStrMessage());

		Callback failed = new Callback();
		controller = start("share", new JSONArray().put("0").put("again"), failed);
		answerSignOn(controller.get(), Activity.RESULT_OK, new Intent().putExtra("uid", "1001").putExtra("access_token", "T"));
		// With a nonzero error code such as 2, the callback message is the _weibo_resp_errstr
		// extra, here busy.
		controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 2).putExtra("_weibo_resp_errstr", "busy"));
		assertEquals("busy", failed.next().getStrMessage());

		Callback noImage = new Callback();
		// Type "1" adds a third argument, an image path. With a path that does not exist, the
		// callback gets a nonempty error message, and the next started activity is not the Weibo
		// share action.
		controller = start("share", new JSONArray().put("1").put("with picture").put("/no/such.png"), noImage);
		answerSignOn(controller.get(), Activity.RESULT_OK, new Intent().putExtra("uid", "1001").putExtra("access_token", "T"));
		assertFalse(noImage.next().getStrMessage().isEmpty());
		assertNotEquals("com.sina.weibo.SHARE", shadowOf(controller.get()).getNextStartedActivity().getAction());
	}
}
