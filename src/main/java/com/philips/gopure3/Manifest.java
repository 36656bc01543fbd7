/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.philips.gopure3;

public final class Manifest {
    public static final class permission {
		public static final String JPUSH_MESSAGE = "com.philips.gopure3.permission.JPUSH_MESSAGE";
	}
}
