/*
 * Pairs a string key with a string value; the int constructor stores the number's decimal text
 * instead.
 */
package com.zennoro.sdk.util;

/**
 * Simple key-value model
 */
public final class KeyValue {

	public String key;

	public String value;

	public KeyValue(String n, String v) {
		key = n;
		value = v;
	}

	public KeyValue(String n, int v) {
		this(n, String.valueOf(v));
	}

}
