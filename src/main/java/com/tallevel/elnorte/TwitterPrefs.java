/*
 * Shows a preference screen inflated from the twitter_prefs XML resource, where the user edits
 * those stored settings.
 */
package com.tallevel.elnorte;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class TwitterPrefs extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.twitter_prefs);
	}
}
