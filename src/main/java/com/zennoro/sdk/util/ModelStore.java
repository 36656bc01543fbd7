/*
 * Converts byte arrays to two-digit uppercase hex and rebuilds a serialized object from hex text
 * kept in app-private SharedPreferences. The loader parses the same two-digit uppercase form that
 * bytesToHex produces.
 */
package com.zennoro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/**
 * Classification model utility
 */
public final class ModelStore {

	/**
	 * Transform byte array to a string
	 */
	static public String bytesToHex(byte[] bytes) {

		// Null input gives null, and an empty array gives an empty string rather than null.
		if (bytes == null) {
			return null;
		}
		if (bytes.length == 0) {
			return "";
		}

		StringBuffer sb = new StringBuffer(bytes.length);

		String sTemp;

		for (int i = 0; i < bytes.length; i++) {

			sTemp = Integer.toHexString(0xFF & bytes[i]);

			// Pads single-digit values so each byte takes exactly two characters, e.g. 0x0A
			// becomes "0A".
			if (sTemp.length() < 2) {
				sb.append(0);
			}

			sb.append(sTemp.toUpperCase());
		}

		return sb.toString();
	}

	/**
	 * Load the previously saved model
	 */
	public static Object loadSavedModel(Context context) {
		Object model = null;
		SharedPreferences prefs = context.getSharedPreferences(
				"zennoro_model_save", Context.MODE_PRIVATE);
		// Without the key, or with an empty value, the method returns null without decoding
		// anything.
		if (prefs.contains("zennoro_model_midresult")) {
			String middle = prefs.getString(
					"zennoro_model_midresult", "");
			if (!TextUtils.isEmpty(middle)) {
				String hexString = middle.toUpperCase().trim();
				// Each byte needs two digits, so an odd length cannot be parsed and yields null.
				if (hexString.length() % 2 != 0) {
					return null;
				}
				byte[] buffer = new byte[hexString.length() / 2];
				int high;
				int low;
				for (int i = 0; i < hexString.length(); i++) {
					// Each loop pass reads a high digit, then advances i to read the low digit;
					// any character outside 0-9 or A-F aborts with null.
					int chint = hexString.charAt(i);
					if (chint >= '0' && chint <= '9') {
						high = 16 * (chint - '0');
					} else if (chint >= 'A' && chint <= 'F') {
						high = 16 * (chint - 'A' + 10);
					} else {
						return null;
					}
					i++;
					chint = hexString.charAt(i);
					if (chint >= '0' && chint <= '9') {
						low = chint - '0';
					} else if (chint >= 'A' && chint <= 'F') {
						low = chint - 'A' + 10;
					} else {
						return null;
					}
					// After the i++ step, i is odd, so i / 2 is the byte index; e.g. "1F" gives 16
					// + 15 = 31 at index 0.
					buffer[i / 2] = (byte) (high + low);
				}
				ObjectInputStream ois = null;
				try {
					ois = new ObjectInputStream(new ByteArrayInputStream(
							buffer));
					// Stream or class-loading failures are only printed, so the method returns
					// null.
					model = ois.readObject();
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return model;
	}

}
