/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface. The push service is not
 * rebuilt: init only notes that the app asked for it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		if (debug) {
			Log.d("JPushInterface", "init " + context.getPackageName() + " (stand-in: no push service)");
		}
	}
}
