/*
 * Turns a combat-table result string into a retreat distance in hexes and a count of steps lost,
 * and keeps the original string for display.
 */
package com.fensavan.korsun.Combat;

public class CombatResult {

	private String result;
	private int retreatHexes;
	private int losses;
	
	public CombatResult(String result){
		this.result = result;
		
		// A hyphenated code such as "3-2" means retreat 3 hexes and lose 2 steps. Any string not
		// listed here leaves both counts at zero.
		switch(result){
		
		case "0":
			this.retreatHexes = 0;
			this.losses = 0;
			break;
		case "1":
			this.retreatHexes = 1;
			this.losses = 0;
			break;
		case "2":
			this.retreatHexes = 2;
			this.losses = 0;
			break;
		case "3":
			this.retreatHexes = 3;
			this.losses = 0;
			break;
		case "3-1":
			this.retreatHexes = 3;
			this.losses = 1;
			break;
		case "3-2":
			this.retreatHexes = 3;
			this.losses = 2;
			break;
		case "4-2":
			this.retreatHexes = 4;
			this.losses = 2;
			break;
		}
	}
	
	public int getRetreatHexes() {
		return retreatHexes;
	}

	public int getLosses() {
		return losses;
	}

	public String getResult() {
		return result;
	}

}
