/*
 * Initializes Utils and Settings with the application context when the process starts, before any
 * activity is created.
 */
package com.me.mummyrun;

import android.app.Application;

public class MyApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		Utils.init(getApplicationContext());
		Settings.initialize(getApplicationContext());
	}
}
