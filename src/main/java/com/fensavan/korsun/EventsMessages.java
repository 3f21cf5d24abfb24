/*
 * Names the two die-roll completions, defensive and offensive, as event values.
 */
package com.fensavan.korsun;

public enum EventsMessages {
		
		DEFENSIVE_DIE_ROLL_FINISHED, OFFENSIVE_DIE_ROLL_FINISHED
}
