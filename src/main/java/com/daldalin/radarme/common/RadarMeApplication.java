/*
 * Stores the application context in a static field at startup so code without a Context can reach
 * resources. It then sets the default locale to en_AU for resources and number formatting.
 */
package com.daldalin.radarme.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class RadarMeApplication extends Application {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();
		Locale locale = new Locale("en", "AU");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics());

	}
}
