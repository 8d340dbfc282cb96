package com.zalnovex.speedCore;

/**
 * Texts of the game in each language; langs[3] is not used by this app.
 */
public class I18nStrings {
	public static I18nStrings[] langs = new I18nStrings[6];
	public static int currentLang = 0;
	public String[] values;

	/** Text i in the current language, or in English where that language has none. */
	public static String getString(int i) {
		String s = langs[currentLang].values[i];
		if (s == null)
			s = langs[0].values[i];
		return s;
	}

	/** Moves on to the next language that exists, round to English. */
	public static void upLang() {
		do {
			currentLang = (currentLang + 1) % langs.length;
		} while (langs[currentLang] == null);
	}
}
