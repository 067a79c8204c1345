/*
 * Maps a car-type id to its name by finding the id's index in car_type_ids and reading that index
 * in car_type_names. It also loads the icon asset named after an id. Both arrays are read from
 * resources again on every call.
 */
package com.fm1039.assistant.zb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fm1039.assistant.lyg.R;

/**
 * 车型管理: the car types are the app's string arrays, their icons PNGs in assets/cartype named
 * after the id.
 */
final class CarTypeManager {

	private static CarTypeManager instance;
	private final Context context;

	private CarTypeManager(Context context) {
		this.context = context;
	}

	static synchronized CarTypeManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CarTypeManager(context.getApplicationContext());
		return instance;
	}

	/** The car type's name, "" for an unknown id. */
	String getName(String id) {
		// indexOf compares with equals, so the id must match exactly; an absent id gives -1 and
		// thus the empty name.
		int i = Arrays.asList(context.getResources().getStringArray(R.array.car_type_ids)).indexOf(id);
		return i < 0 ? "" : context.getResources().getStringArray(R.array.car_type_names)[i];
	}

	/** The car type's icon, null when there is none. */
	Bitmap loadIcon(String filename) {
		try {
			// The path is cartype/ plus the name plus .png; a missing asset throws IOException,
			// which is caught below and becomes null.
			InputStream in = context.getAssets().open("cartype/" + filename + ".png");
			try {
				// decodeStream itself returns null for data it cannot decode, so a corrupt file
				// also yields null.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
