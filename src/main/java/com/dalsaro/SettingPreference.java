package com.dalsaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The preferences that SettingActivity writes: the default shared preferences.
 */
public class SettingPreference {

	public static SharedPreferences getSp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

}
