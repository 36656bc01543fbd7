/*
 * Tests the upgrade action. It shows a progress dialog, fetches a firmware file from a
 * DownloadServer on port 443, saves the file under the same name in external storage and loads
 * uploadFilePath with its absolute path. When the download fails it shows an alert, and the
 * alert's OK button answers the callback with "0".
 */
package com.neusoft.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;

import downloads.DownloadServer;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {
	/**
	 * Gives each test a new folder for the files the server serves; JUnit removes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private CordovaPlugin plugin;

	@Before
	public void setUp() {
		AppHost.start();
		plugin = AppHost.plugin("UpgradeDialog");
		// The plugin saves the download in this directory, so the directory must exist first.
		Environment.getExternalStorageDirectory().mkdirs();
	}

	@Test
	public void downloadsTheUpgradeAndSendsItsPath() throws Exception {
		byte[] firmware = new byte[5000];
		for (int i = 0; i < firmware.length; i++) {
			// The cast wraps i to a byte, so the 5000 bytes repeat 0..255, and a lost or misplaced
			// chunk changes the content.
			firmware[i] = (byte) i;
		}
		// The file lies under the served root at web/download/, with the name the plugin requests.
		File served = new File(folder.getRoot(), "web/download/0GP3_OTAFunctionTest.bin");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), firmware);
		DownloadServer server = new DownloadServer(folder.getRoot(), 443);
		try {
			assertTrue(plugin.execute("showUpgradeDialog", new JSONArray(), new Callback()));
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog);
			assertTrue(progress.isShowing());

			File saved = new File(Environment.getExternalStorageDirectory(), "0GP3_OTAFunctionTest.bin");
			String expected = "javascript: uploadFilePath( '" + saved.getAbsolutePath() + "' )";
			// The download runs off the main thread, so the test polls for up to 100 × 50 ms = 5
			// s.
			for (int i = 0; i < 100 && !expected.equals(AppHost.lastUrl()); i++) {
				Thread.sleep(50);
			}
			assertEquals(expected, AppHost.lastUrl());
			assertArrayEquals(firmware, Files.readAllBytes(saved.toPath()));
		} finally {
			// Stopped in finally so that port 443 is free for later tests even when an assertion
			// fails.
			server.stop();
		}
	}

	@Test
	public void failedDownloadShowsTheErrorDialog() throws Exception {
		// No server is started in this test, so the download cannot succeed.
		Callback callback = new Callback();
		plugin.execute("showUpgradeDialog", new JSONArray(), callback);
		Dialog error = null;
		// ProgressDialog extends AlertDialog, so the loop waits up to 5 s for an AlertDialog that
		// is not the progress dialog, idling the main looper so that the error dialog can be
		// shown.
		for (int i = 0; i < 100 && !(error instanceof AlertDialog && !(error instanceof ProgressDialog)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			error = ShadowDialog.getLatestDialog();
		}
		assertEquals("网络连接异常，请稍后重试", shadowOf((AlertDialog) error).getMessage().toString());
		((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clicking the positive button above must answer the callback with OK and the message "0".
		PluginResult result = callback.next();
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		assertEquals("0", result.getMessage());
	}
}
