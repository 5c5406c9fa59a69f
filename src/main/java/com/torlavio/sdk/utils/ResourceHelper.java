package com.torlavio.sdk.utils;

import android.content.Context;

public class ResourceHelper {
	/**
	 * Resolves "R.type.name" to the resource id in the app's package, or 0 when absent.
	 */
	public static int getIdentifier(Context context, String name) {
		// "R.drawable.logo" gives {"R", "drawable", "logo"}; fewer than three parts throws.
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
