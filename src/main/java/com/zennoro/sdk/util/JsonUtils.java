package com.zennoro.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Maps JSON to and from the fields of plain entity classes, through org.json. A JSON key sets
 * the field of the same name; fields without a key keep their default.
 */
public final class JsonUtils {

	public static <T> T parseObject(String json, Class<T> type) throws JSONException {
		return fromJson(new JSONObject(json), type);
	}

	/** Null when the text is no JSON array of such objects. */
	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(String json, Class<T> type) {
		try {
			return (T[]) fromJsonArray(new JSONArray(json), type);
		} catch (JSONException | ClassCastException e) {
			return null;
		}
	}

	public static String toJSON(Object object) {
		try {
			return toJson(object).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	private static <T> T fromJson(JSONObject json, Class<T> type) throws JSONException {
		try {
			T object = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(object, fromValue(json.get(field.getName()), field.getType()));
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new JSONException(type.getName() + ": " + e);
		}
	}

	private static Object fromJsonArray(JSONArray json, Class<?> componentType) throws JSONException {
		Object array = Array.newInstance(componentType, json.length());
		for (int i = 0; i < json.length(); i++) {
			Array.set(array, i, fromValue(json.get(i), componentType));
		}
		return array;
	}

	private static Object fromValue(Object value, Class<?> type) throws JSONException {
		String text = String.valueOf(value);
		if (type == String.class) {
			return text;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf((int) Double.parseDouble(text));
		} else if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		} else if (type.isArray()) {
			return fromJsonArray((JSONArray) value, type.getComponentType());
		}
		return fromJson((JSONObject) value, type);
	}

	private static JSONObject toJson(Object object) throws JSONException {
		JSONObject json = new JSONObject();
		for (Field field : object.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			try {
				Object value = field.get(object);
				if (value != null) {
					json.put(field.getName(), value);
				}
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		return json;
	}
}
