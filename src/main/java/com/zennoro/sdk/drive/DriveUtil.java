/*
 * Declares an empty utility class with no members.
 */
package com.zennoro.sdk.drive;

public class DriveUtil {
}
