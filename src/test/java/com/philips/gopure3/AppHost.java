package com.philips.gopure3;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Starts GoPure3 as Robolectric launches it and reaches the plugins its PluginManager made. */
public class AppHost {

	public static GoPure3 start() {
		return Robolectric.buildActivity(GoPure3.class).setup().get();
	}

	public static CordovaPlugin plugin(String name) {
		return GoPure3.webView.getPluginManager().getPlugin(name);
	}

	/** The last URL the web view loaded, once the main looper has run what was posted to it. */
	public static String lastUrl() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((WebView) GoPure3.webView.getView()).getLastLoadedUrl();
	}

	/** A callback context that keeps each result the plugin sends to the page. */
	public static class Callback extends CallbackContext {
		private final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<PluginResult>();

		public Callback() {
			super("test", GoPure3.webView);
		}

		@Override
		public void sendPluginResult(PluginResult result) {
			boolean sent = !isFinished();
			super.sendPluginResult(result);
			if (sent) {
				results.add(result);
			}
		}

		/** The next result, waited for while the main looper runs. */
		public PluginResult next() throws InterruptedException {
			PluginResult result = null;
			for (int i = 0; i < 100 && result == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				result = results.poll(50, TimeUnit.MILLISECONDS);
			}
			assertNotNull("no result", result);
			return result;
		}
	}
}
