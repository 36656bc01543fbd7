package com.zennoro.sdk.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.zennoro.sdk.STMEngine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * SDK LOG utility. It can output LOG messages to Android system LOG device
 * and also to a file on the external storage.
 * 
 */
public final class SdkLogger {

	/** LOG tag: "STMSDK" */
	private static final String tag = "STMSDK";

	/** Indicates whether the console LOG function is enabled */
	private static boolean consoleLogEnabled = false;

	/** Indicates whether the file LOG function is enabled */
	private static boolean fileLogEnabled = false;

	/** Directory in the SD card where log files are saved */
	private static String logDir;

	/** Date format : yyyy-MM-dd */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/** Time format : HH:mm:ss */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm:ss");

	/**
	 * Modify the console/file log switch status
	 */
	public static void configure(boolean console, boolean file) {
		// Both switches start as false, so nothing is logged anywhere until this is called.
		consoleLogEnabled = console;
		fileLogEnabled = file;
	}

	/**
	 * Write the message into output with the corresponding level
	 */
	public static void debug(String scope, String message) {
		// Console and file output are independent; one message can go to both.
		if (consoleLogEnabled) {
			Log.d(tag, scope + ":" + message);
		}
		if (fileLogEnabled) {
			writeLog(scope, message);
		}
	}

	/**
	 * Write the message into output with the corresponding level
	 */
	public static void info(String scope, String message) {
		if (consoleLogEnabled) {
			Log.i(tag, scope + ":" + message);
		}
		if (fileLogEnabled) {
			writeLog(scope, message);
		}
	}

	/**
	 * Write the message into output with the corresponding level
	 */
	public static void verbose(String scope, String message) {
		if (consoleLogEnabled) {
			Log.v(tag, scope + ":" + message);
		}
		if (fileLogEnabled) {
			writeLog(scope, message);
		}
	}

	/**
	 * Format the current time with the given format
	 */
	private static String formatNow(SimpleDateFormat fmt) {

		long time = System.currentTimeMillis();

		Date now = new Date(time);

		return fmt.format(now);
	}

	/**
	 * Delete the log files where the file name indicates the expired date
	 */
	private static void deleteOldLogs(String path) {

		File dir = new File(path);

		if (dir.isDirectory()) {

			File[] files = dir.listFiles();

			if (files != null) {

				for (File tmpFile : files) {

					if (!tmpFile.isDirectory()) {

						String fileName = tmpFile.getName();

						if (fileName.endsWith(".log")) {

							// Only the part before the first dot is kept and parsed as yyyy-MM-dd.
							int end = fileName.indexOf(".");

							fileName = fileName.substring(0, end);

							// A name that does not parse is never treated as expired, so the file
							// is kept.
							if (isExpiredLogDate(fileName)) {
								tmpFile.delete();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Judge the given date is expired (older than 10 days)
	 */
	private static boolean isExpiredLogDate(String date) {

		boolean ret = false;

		Calendar calendar = Calendar.getInstance();

		// The cutoff keeps the current time of day. At 15:00, a file named for ten days ago parses
		// to midnight of that day, which is before the cutoff, so it is deleted; a nine-day-old
		// file is kept.
		calendar.add(Calendar.DAY_OF_MONTH, -10);

		Date check = calendar.getTime();

		try {

			Date inputDate = dateFormat.parse(date);

			if (inputDate.before(check)) {
				ret = true;
			}

		} catch (ParseException e) {

		}

		return ret;

	}

	/**
	 * Delete the file or directory designated by this abstract path, recursive
	 * for directories
	 */
	private static void deleteRecursively(File file) {

		if (file.isFile()) {

			file.delete();

		} else if (file.isDirectory()) {

			File[] tempList = file.listFiles();

			// An empty or unlistable directory is removed at once.
			if (tempList == null || tempList.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < tempList.length; i++) {
				deleteRecursively(tempList[i]);
			}

			// The directory is deleted only after its children, because a non-empty directory
			// cannot be deleted.
			file.delete();

		}

	}

	/**
	 * Write a log messages into a file
	 */
	private static void writeLog(String key, String logMsg) {

		String curTime = formatNow(timeFormat);
		String content = curTime + " " + key + ":" + logMsg;

		// Needs STMEngine to hold a context. The directory path is rebuilt on every write.
		String packageName = STMEngine.getInstance().getContext()
				.getPackageName();
		String stcard = Environment.getExternalStorageDirectory()
				+ File.separator;
		logDir = stcard + packageName + File.separator + "STMSDK/log";

		File dir = new File(logDir);

		boolean bOK = true;
		if (!dir.exists()) {
			bOK = dir.mkdirs();
		}

		File file = null;
		if (bOK) {

			String fileName = formatNow(dateFormat) + ".log";

			file = new File(logDir, fileName);

			// Cleanup runs only when today's file does not exist yet, normally on the first write
			// of each day.
			if (!file.exists()) {

				// Check the old log files and delete the expired ones
				deleteOldLogs(logDir);
				// Delete old logging file
				File dirZennoro = new File(stcard + File.separator
						+ "ZennoroSDK/log");
				if (dirZennoro.exists()) {
					deleteRecursively(dirZennoro);
					File dirZennoroSDK = new File(stcard + File.separator
							+ "ZennoroSDK");
					if (dirZennoroSDK.exists()) {
						// This delete succeeds only if the directory is empty by now.
						dirZennoroSDK.delete();
					}
				}
			}
		}

		if (file != null) {

			// Append mode adds one line per call; the file is opened and closed for each
			// message, also when the write fails.
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {

				bw.write(content);
				bw.newLine();

			} catch (IOException e) {
				// Write failures are only printed; the caller never sees them.
				e.printStackTrace();
			}
		}

	}

}
