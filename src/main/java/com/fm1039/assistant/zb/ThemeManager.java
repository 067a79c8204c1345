/*
 * Treats the custom key of the theme preferences as an image file path. An empty value means the
 * system theme, a fixed blue background drawable. Any other value is loaded from that path on each
 * call, with nothing cached.
 */
package com.fm1039.assistant.zb;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.fm1039.assistant.lyg.R;

/**
 * 主题管理: the theme setting, kept in SharedPreferences, names the custom background's image
 * file; with none set, the system theme applies.
 */
final class ThemeManager {

	private static ThemeManager instance;
	private final Context context;
	private final SharedPreferences settings;

	private ThemeManager(Context context) {
		this.context = context;
		settings = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
	}

	static synchronized ThemeManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new ThemeManager(context.getApplicationContext());
		return instance;
	}

	boolean isSystem() {
		// A path that is set but points to a missing file still counts as custom, and
		// getCustomTheme then returns null.
		return settings.getString("custom", "").length() == 0;
	}

	int getSystemTheme() {
		return R.drawable.image_theme_bg_blue;
	}

	/** The custom background, null when its file can't be loaded. */
	Drawable getCustomTheme(Context context) {
		return Drawable.createFromPath(settings.getString("custom", ""));
	}
}
