/*
 * Both bodies are empty, unlike Baidu's SDK, which records page visits.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu's mobile statistics SDK, which no registry serves: the two calls that the
 * activities make, recording nothing.
 */
public final class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
