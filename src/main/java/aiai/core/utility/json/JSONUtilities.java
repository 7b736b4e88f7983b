/*
 * Every read casts json to JSONObject, so callers pass org.json objects typed as Object.
 */
package aiai.core.utility.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads definition values from org.json objects, and writes JSON text.
 */
public final class JSONUtilities {
	private JSONUtilities() {}

	/**
	 * Gives otherwise when the key is missing or not readable as a boolean.
	 */
	public static boolean findBoolean(Object json, String key, boolean otherwise) {
		return ((JSONObject) json).optBoolean(key, otherwise);
	}

	public static int findInt(Object json, String key, int otherwise) {
		return ((JSONObject) json).optInt(key, otherwise);
	}

	/**
	 * Unlike the find methods above, this has no default: getJSONArray and getInt throw
	 * JSONException on a missing key or a non-number.
	 */
	public static int[] findIntArray(Object json, String key) {
		JSONArray array = ((JSONObject) json).getJSONArray(key);
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; ++i) {
			values[i] = array.getInt(i);
		}
		return values;
	}

	/**
	 * An object from pairs made by stringKV.
	 */
	public static String stringObject(String... pairs) {
		// stringObject(stringKV("a", 1), stringKV("b", "x")) gives {"a":1,"b":"x"}.
		return "{" + String.join(",", pairs) + "}";
	}

	public static String stringKV(String key, Object value) {
		// quote escapes the key; valueToString writes the value as JSON text.
		return JSONObject.quote(key) + ":" + JSONObject.valueToString(value);
	}

	/**
	 * The value as JSON, for stringKV.
	 */
	public static Object objectDetail(Object value) {
		return JSONObject.wrap(value);
	}
}
