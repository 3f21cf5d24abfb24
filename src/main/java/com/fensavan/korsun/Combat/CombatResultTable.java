/*
 * Looks up a combat outcome. Attacking firepower picks one of ten columns, a shift moves that
 * column left or right within 0 to 9, and a die roll of 1 to 6 picks the row. The entry found
 * becomes a CombatResult. The constructor is private, so the class is only used through its static
 * method.
 */
package com.fensavan.korsun.Combat;

public class CombatResultTable {

	private CombatResultTable(){
		
	}
	
	private static String getResults(int dieRoll, int column){
		String[] dieRoll1 = {"1", "1", "2", "3", "3-1", "3-1", "3-2", "3-2", "4-2", "4-2"};
		String[] dieRoll2 = {"0", "1", "1", "2", "3", "3-1", "3-1", "3-2", "3-2", "4-2"};
		String[] dieRoll3 = {"0", "0", "1", "1", "2", "3", "3-1", "3-1", "3-2", "3-2"};
		String[] dieRoll4 = {"0", "0", "0", "1", "1", "2", "3", "3-1", "3-1", "3-2"};
		String[] dieRoll5 = {"0", "0", "0", "0", "1", "1", "2", "3", "3-1", "3-1"};
		String[] dieRoll6 = {"0", "0", "0", "0", "0", "1", "1", "2", "3", "3-1"};
		String results = "";
		
		// A die value outside 1 to 6 matches no case, so the returned CombatResult has zero
		// retreat and zero losses.
		switch(dieRoll){
		case 1: results = dieRoll1[column];
		break;
		case 2: results = dieRoll2[column];
		break;
		case 3: results = dieRoll3[column];
		break;
		case 4: results = dieRoll4[column];
		break;
		case 5: results = dieRoll5[column];
		break;
		case 6: results = dieRoll6[column];
		break;
		}
		return results;
	}
	
	
	public static CombatResult getResultsColumn(int firepower, int columnShift, int die){
		int column = 0;
		
		// The bounds of each band are exclusive: firepower 7 falls in (4,8) for column 2, 12 falls
		// in (11,16) for column 4, and anything above 34 is column 9.
		if (firepower < 3){
			column = 0;
		}
		if ((firepower > 2) && (firepower < 5)){
			column = 1;
		}
		if ((firepower > 4) && (firepower < 8)){
			column = 2;
		}
		if ((firepower > 7) && (firepower < 12)){
			column = 3;
		}
		if ((firepower > 11) && (firepower < 16)){
			column = 4;
		}
		if ((firepower > 15) && (firepower < 20)){
			column = 5;
		}
		if ((firepower > 19) && (firepower < 25)){
			column = 6;
		}
		if ((firepower > 24) && (firepower < 30)){
			column = 7;
		}
		if ((firepower > 29) && (firepower < 35)){
			column = 8;
		}
		if ((firepower > 34)){
			column = 9;
		}
		
		// Clamping keeps the array index valid: firepower 40 (column 9) with a shift of +1 gives
		// 10, which is cut back to 9.
		column = column + columnShift;
		//enforce column floors and ceilings
		if (column < 0){
			column = 0;
		}
		if (column > 9){
			column =9;
		}
		
		CombatResult combatResult = new CombatResult(getResults(die, column));
		return combatResult;
	}
	
}
