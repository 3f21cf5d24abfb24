package com.fensavan.korsun.UI;

import java.util.Locale;

public enum Language {
	FRENCH("fr"),
	ENGLISH("en"),
	GERMAN("de"),
	RUSSIAN("ru"),
	SPANISH("es"),
	CHINESE("zh");

	private final Locale locale;

	Language(String code) {
		locale = new Locale(code);
	}

	/**
	 * The locale the language bundle i18n/language and the HUD date are read in.
	 */
	public Locale getLocale() {
		return locale;
	}
}
