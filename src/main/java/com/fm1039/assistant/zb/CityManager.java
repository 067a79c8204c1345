/*
 * Reads the default city from the city preferences file under the key default, falling back to
 * 连云港. No method in this class writes that key.
 */
package com.fm1039.assistant.zb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 城市管理: the default city, kept in SharedPreferences; 连云港 until another is stored.
 */
final class CityManager {

	private static CityManager instance;
	private final Context context;
	private final SharedPreferences settings;

	private CityManager(Context context) {
		this.context = context;
		settings = context.getSharedPreferences("city", Context.MODE_PRIVATE);
	}

	static synchronized CityManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CityManager(context.getApplicationContext());
		return instance;
	}

	String getDefaultCity() {
		// Without a stored value this gives 连云港, whose plate prefix Constant.getAreaPlate turns
		// into 苏G.
		return settings.getString("default", "连云港");
	}
}
