/*
 * Checks that the share plugin's SMS and mail actions answer OK and start their intents for a
 * result: a view intent for SMS with a preset body, and a chooser wrapping a send intent with a
 * subject.
 */
package com.neusoft.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.philips.gopure3.GoPure3;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemShareTest {

	@Test
	public void smsAndMailStartTheirIntents() throws Exception {
		GoPure3 activity = AppHost.start();
		CordovaPlugin plugin = AppHost.plugin("SystemShare");

		Callback sms = new Callback();
		plugin.execute("sendSMS", new JSONArray(), sms);
		assertEquals(PluginResult.Status.OK.ordinal(), sms.next().getStatus());
		// The intent was started for a result, so it is read with getNextStartedActivityForResult
		// rather than getNextStartedActivity.
		Intent smsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, smsIntent.getAction());
		// The vnd.android-dir/mms-sms type addresses the messaging app, and the text travels in
		// the sms_body extra.
		assertEquals("vnd.android-dir/mms-sms", smsIntent.getType());
		assertEquals("我要共享这个软件", smsIntent.getStringExtra("sms_body"));

		Callback mail = new Callback();
		plugin.execute("sendMail", new JSONArray(), mail);
		assertEquals(PluginResult.Status.OK.ordinal(), mail.next().getStatus());
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual mail intent in EXTRA_INTENT.
		Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mailIntent.getAction());
		assertEquals("共享软件", mailIntent.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
