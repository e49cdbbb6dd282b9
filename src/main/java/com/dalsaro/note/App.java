/*
 * Initializes PrivacyHelper through initIfGranted once when the application process starts.
 */
package com.dalsaro.note;

import android.app.Application;

import com.dalsaro.PrivacyHelper;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PrivacyHelper.initIfGranted(this);
	}

}
