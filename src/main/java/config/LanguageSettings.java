package config;

/**
 * The language the SDK's screens use when no country code is set; null or empty leaves it to the
 * system locale.
 */
public class LanguageSettings {
	private static String language;

	public static String getLanguage() {
		return language;
	}

	/**
	 * Set by the calling app, e.g. "zh" or "tw", before it starts BrivetorActivity.
	 */
	public static void setLanguage(String code) {
		language = code;
	}
}
