/*
 * Forwards debug, warning and error messages to android.util.Log, but only while enabled, which
 * stays off until setDebugLogging(true) is called.
 */
package com.wellelia.pixelengine.Utility;

import android.util.Log;

/**
 * Logging that can be switched off as a whole.
 */
public class DebugLog {
	private static boolean enabled;

	public static void setDebugLogging(boolean on) {
		enabled = on;
	}

	public static void d(String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (enabled)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled)
			Log.e(tag, msg);
	}
}
