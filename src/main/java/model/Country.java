package model;

import android.content.Context;

import java.util.Locale;

/**
 * One country of the countries.dat asset. A line is "key;English name;group", e.g.
 * "de;Germany;3": the key is the lowercase ISO code the payment method lists use, the group a
 * region number. The display name is the country's name in the device language.
 */
public class Country {
	private final String key;
	private final String displayName;
	private final String secondaryName;
	private final int group;
	private final int flagIndex;

	/**
	 * @param index the zero-based line index, which numbers the flag image ("f007")
	 */
	public Country(Context context, String line, int index) {
		String[] parts = line.split(";");
		key = parts[0];
		secondaryName = parts[1];
		group = Integer.parseInt(parts[2]);
		flagIndex = index;
		Locale locale = context.getResources().getConfiguration().locale;
		String localName = new Locale("", key.toUpperCase(Locale.ENGLISH)).getDisplayCountry(locale);
		// Without a name for the code in that language the English name is shown.
		displayName = localName.isEmpty() || localName.equalsIgnoreCase(key) ? secondaryName : localName;
	}

	public String getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getSecondaryName() {
		return secondaryName;
	}

	public int getGroup() {
		return group;
	}

	public int getFlagIndex() {
		return flagIndex;
	}
}
