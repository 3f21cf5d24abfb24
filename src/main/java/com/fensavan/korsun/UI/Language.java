package com.fensavan.korsun.UI;

/**
 * The exit dialog's button switches have no RUSSIAN case, so RUSSIAN gets no button image.
 */
public enum Language {
	FRENCH,
	ENGLISH,
	GERMAN,
	RUSSIAN,
	SPANISH,
	CHINESE
}
