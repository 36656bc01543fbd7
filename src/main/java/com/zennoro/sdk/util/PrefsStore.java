package com.zennoro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zennoro.sdk.STMEngine;

/**
 * SharedPreferences utility
 */
public final class PrefsStore {

	/**
	 * Preferences name
	 */
	private static final String PREFERENCES_NAME = "SDKPreferences";

	/**
	 * String type
	 */
	private static final String STRING_TYPE = "String";

	/**
	 * Integer type
	 */
	private static final String INT_TYPE = "Integer";

	/**
	 * Boolean type
	 */
	private static final String BOOLEAN_TYPE = "Boolean";

	/**
	 * Float type
	 */
	private static final String FLOAT_TYPE = "Float";

	/**
	 * Long type
	 */
	private static final String LONG_TYPE = "Long";

	/**
	 * Preferences Editor
	 */
	private static Editor getEditor() {
		// Without a context there is no editor, and writes are silently skipped.
		Context context = STMEngine.getInstance().getContext();

		Editor editor = null;

		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			editor = settings.edit();
		}

		return editor;
	}

	/**
	 * Write the value into preferences with the designated key
	 */
	public static void putValue(String key, Object value) {

		Editor editor = getEditor();

		if (editor != null && value != null) {

			// The value is matched by simple class name. Any other type, such as Double, stores
			// nothing, but commit still runs.
			String clsName = value.getClass().getSimpleName();

			if (STRING_TYPE.equals(clsName)) {
				editor.putString(key, (String) value);
			} else if (INT_TYPE.equals(clsName)) {
				editor.putInt(key, (Integer) value);
			} else if (BOOLEAN_TYPE.equals(clsName)) {
				editor.putBoolean(key, (Boolean) value);
			} else if (FLOAT_TYPE.equals(clsName)) {
				editor.putFloat(key, (Float) value);
			} else if (LONG_TYPE.equals(clsName)) {
				editor.putLong(key, (Long) value);
			}

			// commit writes synchronously; its result is ignored.
			editor.commit();
		}
	}

	/**
	 * Preferences
	 */
	private static SharedPreferences getPreferences() {

		Context context = STMEngine.getInstance().getContext();

		SharedPreferences settings = null;

		if (context != null) {
			settings = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}

		return settings;
	}

	/**
	 * Read the string value from the preferences with specific key
	 */
	public static String getString(String key, String defVal) {
		String rtn = defVal;
		// The key must be non-null. An empty key returns defVal without reading.
		if (key.length() != 0) {
			SharedPreferences settings = getPreferences();
			if (settings != null) {
				rtn = settings.getString(key, defVal);
			}
		}
		return rtn;
	}

	/**
	 * Read the integer value from the preferences with specific key
	 */
	public static int getInt(String key, int defVal) {
		// Without a context the default is returned.
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			return settings.getInt(key, defVal);
		} else {
			return defVal;
		}
	}

	/**
	 * Read the boolean value from the preferences with specific key
	 */
	public static boolean getBoolean(String key) {
		SharedPreferences settings = getPreferences();
		// False when there is no context or the key is absent.
		return settings != null && settings.getBoolean(key, false);
	}

	/**
	 * Read the long value from the preferences with specific key
	 */
	public static long getLong(String key, long defVal) {
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			return settings.getLong(key, defVal);
		}
		return defVal;
	}

	/**
	 * Delete the value from the preferences with the designated key
	 */
	public static void remove(String key) {

		// Removing is skipped when there is no context.
		Editor editor = getEditor();

		if (editor != null) {
			editor.remove(key);
			editor.commit();
		}
	}

}
