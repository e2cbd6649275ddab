package model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences: the payment method cache, used methods and countries, remembered
 * form values.
 */
public class PreferenceStore {
	private final SharedPreferences prefs;

	private PreferenceStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("brivetor_prefs", Context.MODE_PRIVATE);
	}

	public static PreferenceStore getInstance(Context context) {
		return new PreferenceStore(context);
	}

	/**
	 * "" when nothing is stored.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
