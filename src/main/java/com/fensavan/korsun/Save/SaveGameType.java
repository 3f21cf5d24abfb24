/*
 * Save modes, each naming its own preferences store; NONE falls back to hotseat.
 */
package com.fensavan.korsun.Save;

public enum SaveGameType {
	HOTSEAT, RUSSIAN_AI, GERMAN_AI, PBEM, NONE
}
