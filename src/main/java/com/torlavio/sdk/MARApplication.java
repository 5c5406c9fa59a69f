package com.torlavio.sdk;

import android.app.Application;

/**
 * The app's start: hands the application context to MARSDK before the first activity.
 */
public class MARApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so helpers find the context
		// already set.
		MARSDK.getInstance().setContext(this);
	}
}
