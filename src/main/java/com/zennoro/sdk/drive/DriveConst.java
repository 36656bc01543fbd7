/*
 * Constants for the drive package. AutoModeManager passes the GPS pairs to the GPS manager's
 * time-and-distance setter: idle 20000 ms and 20, near 5000 ms and 5, collect 1000 ms and 1. The
 * times are in milliseconds, as their L suffix and names suggest.
 */
package com.zennoro.sdk.drive;

public class DriveConst {

	public static final int LOW_SPEED = 15;
	public static final int HIGH_SPEED = 80;
	public static final int ENVIRONMENT_SPEED = 20;
	public static final int DRIVE_START = 1;
	public static final int DRIVE_RUNNING = 2;
	public static final int DRIVE_STOP = 3;
	public static final int DRIVE_ERROR = 4;

	public static final long GPS_IDLE_TIME = 20000L;
	public static final long GPS_NEAR_TIME = 5000L;
	public static final long GPS_COLLECT_TIME = 1000L;
	public static final long GPS_IDLE_UPLOAD_TIME = 5000L;
	public static final long GPS_UPLOAD_TIME = 1000L;
	public static final int GPS_IDLE_DISTANCE = 20;
	public static final int GPS_NEAR_DISTANCE = 5;
	public static final int GPS_COLLECT_DISTANCE = 1;

	public static final int HOLD_LOST = 1;
	public static final int IGNORE_LOST = 2;
	public static final int HIGH_SPEED_TURN = 3;
	public static final int ACCELERATION = 1;
	public static final int DECELERATION = 2;
	public static final int HARD_TURN = 4;
	public static final int GOOD_TURN = 5;
	public static final int SMOOTH_START = 6;
	public static final int SMOOTH_STOP = 7;

}
