package com.neusoft.plugins.jpush;

public class ExampleUtil {

	/** True for null, "" and text of white space alone. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
