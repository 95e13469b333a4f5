/*
 * At app start, reads the network country code, falls back to "ma" when none is reported, and
 * saves it in the "AppPref" preferences under "countryISO". It then sets the default locale and
 * the base resource configuration to the system language paired with that country.
 */
package com.selreno;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class LocalLangChange extends Application {

	public String countryISO = null;
	public String sDefSystemLanguage = null;

	public SharedPreferences pref = null;
	public SharedPreferences.Editor edit = null;

	@Override
	public void onCreate() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The code returned here is in lower case; it is upper-cased when the Locale is built
		// below.
		countryISO = tm.getNetworkCountryIso();

		// No network country (null or empty) triggers this fallback.
		if (countryISO == null || countryISO.isEmpty()) {

			countryISO = "ma";

		}

		sDefSystemLanguage = Locale.getDefault().getLanguage();
		Log.d("Default Language: ", sDefSystemLanguage);

		pref = getSharedPreferences("AppPref", Context.MODE_PRIVATE);
		edit = pref.edit();
		edit.putString("countryISO", countryISO);
		// apply writes in the background, so the value is in memory at once even if the disk write
		// has not finished.
		edit.apply();

		try {
			// changing the locale to device country ISO and changing the
			// locale of entire app.
			Configuration config = getBaseContext().getResources()
					.getConfiguration();
			// Example: system language "fr" and country "ma" give the locale fr_MA.
			Locale locale = new Locale(sDefSystemLanguage,
					countryISO.toUpperCase());
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The superclass call comes after the locale change.
		super.onCreate();
	}
}
