package com.philips.gopure3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, as the README says: launches GoPure3 under Robolectric, gives it
 * focus, prints what it did and saves the screen as target/gopure3.png. Left out of the test run
 * (pom.xml), it runs alone in its own JVM: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ActivityController<GoPure3> controller = Robolectric.buildActivity(GoPure3.class).setup();
		controller.windowFocusChanged(true);
		GoPure3 activity = controller.get();
		View splash = activity.findViewById(android.R.id.content);
		splash = ((android.view.ViewGroup) ((android.view.ViewGroup) splash).getChildAt(0)).getChildAt(1);
		System.out.println("Loaded URL: " + shadowOf((WebView) GoPure3.webView.getView()).getLastLoadedUrl());
		System.out.println("Splash shown: " + splash.isShown());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/gopure3.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: target/gopure3.png");
	}
}
