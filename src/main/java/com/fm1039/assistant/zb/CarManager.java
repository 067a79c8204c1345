/*
 * Stores each car as a JSON object in one SharedPreferences file, keyed by its licence string, so
 * a licence holds at most one car and saving it again replaces the record. Records come back as
 * raw text for callers to parse.
 */
package com.fm1039.assistant.zb;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 车辆管理: each car is one JSON record kept in SharedPreferences under its licence.
 */
final class CarManager {

	private static CarManager instance;
	private final Context context;
	private final SharedPreferences cars;

	private CarManager(Context context) {
		this.context = context;
		cars = context.getSharedPreferences("cars", Context.MODE_PRIVATE);
	}

	static synchronized CarManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CarManager(context.getApplicationContext());
		return instance;
	}

	void save(String city, String license, String engine, String type, String carType) {
		JSONObject car = new JSONObject();
		try {
			// Any JSONException is rethrown unchecked, so save declares no checked exception.
			car.put("city", city).put("license", license).put("engine", engine).put("type", type)
					.put("cartype", carType);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		// The record is keyed by licence, so saving under a new licence adds a record; the old key
		// stays until remove is called for it.
		cars.edit().putString(license, car.toString()).commit();
	}

	/** The stored record's JSON text, "" when none is stored. */
	String getCar(String license) {
		// The empty default lets callers tell a missing car apart without catching anything.
		return cars.getString(license, "");
	}

	void remove(String license) {
		cars.edit().remove(license).commit();
	}
}
