package com.dalsaro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dalsaro.note.R;

/**
 * The settings screen: "hide_setting_entry" and "privacy_granted", stored where
 * SettingPreference.getSp reads them.
 */
public class SettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}

}
