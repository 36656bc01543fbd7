/*
 * The three states of AutoModeManager: STOP with the native track model exited, INIT with it
 * initialised and waiting for a verdict, and DRIVE once a trip has been reported.
 */
package com.zennoro.sdk.drive;

public enum AutoModeStatus {
	INIT, STOP, DRIVE
}
