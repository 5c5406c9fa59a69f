package com.torlavio.sdk;

import android.content.Context;

/**
 * Holds the application context that the SDK's helpers work with.
 */
public class MARSDK {
	private static final MARSDK instance = new MARSDK();
	/**
	 * Null until MARApplication.onCreate sets it to the application.
	 */
	private Context context;

	public static MARSDK getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Package-private, so only classes in this package can set it.
	 */
	void setContext(Context context) {
		this.context = context;
	}
}
