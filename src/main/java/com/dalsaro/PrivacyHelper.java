package com.dalsaro;

import android.content.Context;

import com.dalsaro.note.BuildConfig;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Starts the usage statistics only after the user has agreed to them in the settings. The app key
 * comes from the manifest's UMENG_APPKEY meta-data.
 */
public class PrivacyHelper {

	public static void initIfGranted(Context context) {
		if (SettingPreference.getSp(context).getBoolean("privacy_granted", false)) {
			MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context,
					AnalyticsConfig.getAppkey(context), BuildConfig.FLAVOR));
		}
	}

}
