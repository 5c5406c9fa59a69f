/*
 * Reads and writes long values in a private preferences file kept between launches.
 */
package com.torlavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps between launches.
 */
public class StoreUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("MARSDK.store", Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putlong(Context context, String key, long value) {
		// apply() updates memory at once and writes to disk in the background, so a following
		// getLong already sees the value.
		prefs(context).edit().putLong(key, value).apply();
	}
}
