/*
 * Static wrappers over the app's default SharedPreferences, looked up afresh through the
 * application context on every call.
 */
package com.quavilor.padifyreader.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavilor.padifyreader.PadifyReaderApp;

public class PersistanceManager {

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(PadifyReaderApp.getAppContext());
	}

	public static boolean getBoolean(String key) {
		// Unset keys read as false, just as getLong gives 0.
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static long getLong(String key) {
		return getPreferences().getLong(key, 0);
	}

	public static void saveBoolean(String key, boolean value) {
		// apply() makes the value visible in this process at once but writes to disk in the
		// background, so a crash right after may lose it.
		getPreferences().edit().putBoolean(key, value).apply();
	}
}
