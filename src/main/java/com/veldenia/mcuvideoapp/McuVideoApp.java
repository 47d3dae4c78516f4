package com.veldenia.mcuvideoapp;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. It keeps the application context for code that has no
 * context of its own, such as VideoDetailDb's static fields.
 */
public class McuVideoApp extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
