package com.fensavan.korsun.Combat;

import com.badlogic.gdx.Gdx;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.Unit;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class CombatRules {

	private CombatRules(){
		
	}
	
	/**
	 * Each unit counts its armor attack if armored, otherwise its non-armor attack, regardless of
	 * the target. An empty stack gives 0.
	 */
	public static int calculateBaseFireStrength(UnitStack unitStack){
		int calculatedFirePower = 0;
		
		for (Unit unit : unitStack.getUnits().values()){
			if (unit.isArmored()){
				calculatedFirePower += unit.getArmorAttack();
			} else {
				calculatedFirePower += unit.getNonArmorAttack();
			}
		}
		return calculatedFirePower;
		
	}
	
	/*
	 * This is used to calculate the fire strength when all attacking stacks attack a defending stack
	 */
	public static int calculateAttackingFireStrength(UnitStack defendingUnitstack, Map<String, UnitStack> attackingUnitstacks, StateEngine stateEngine){
		//cycle through unit in defending stack an determine if the defending unitstack has
		//armored units.
		boolean defendingUnitstackArmored = false;
		// One armored unit is enough to make the whole defending stack count as armored.
		for (Unit unit : defendingUnitstack.getUnits().values()){
			if (unit.isArmored()){
				defendingUnitstackArmored = true;
				break;
			}
		}
		
		float calculatedFirePower = 0;
	
		// Armored attackers use their armor attack only against an armored defender. Non-armored
		// attackers are halved against one. Example: armor attack 6 plus infantry 4 against an
		// armored stack gives 6 + 2 = 8.
		for (UnitStack attackingUnitstack : attackingUnitstacks.values()){
			for (Unit unit : attackingUnitstack.getUnits().values()){
				if (unit.isArmored()){
					if (defendingUnitstackArmored){
						calculatedFirePower += unit.getArmorAttack();
					} else {
						calculatedFirePower += unit.getNonArmorAttack();
					}
				} else {
					//attacking unit non armored
					if (defendingUnitstackArmored){
						calculatedFirePower += unit.getNonArmorAttack() / 2;
					} else {
						calculatedFirePower += unit.getNonArmorAttack();
					}
				}
			}
		}
		
		return Math.round(calculatedFirePower);
	
	}
	
	/*
	 * This is used for the defending unit stack, to calculate fire strength
	 */
	public static int calculateDefendingFireStrength(UnitStack defendingUnitstack, UnitStack attackingUnitstack){
		//cycle through unit in defending stack an determine if the defending unitstack has
		//armored units.
		boolean defendingUnitstackArmored = false;
		boolean attackingUnitstackArmored = false;
		
		for (Unit unit : defendingUnitstack.getUnits().values()){
			if (unit.isArmored()){
				defendingUnitstackArmored = true;
				break;
			}
		}
		
		for (Unit unit : attackingUnitstack.getUnits().values()){
			if (unit.isArmored()){
				attackingUnitstackArmored = true;
				break;
			}
		}
		
		float calculatedFirePower = 0;
		
		// Each defending unit is scored by whether the defending and attacking stacks are armored.
		// When the defender is armored and the attacker is not, every defending unit, armored ones
		// included, uses half its non-armor attack.
		for (Unit unit : defendingUnitstack.getUnits().values()){
			if (attackingUnitstackArmored){
				//Defending stack is armored and attacking unit is armored
				if (defendingUnitstackArmored){
					calculatedFirePower += unit.getArmorAttack();
				} else {
					//defending stack is non armored but attacking unit is armored
					calculatedFirePower += unit.getNonArmorAttack();
				}
			} else {
				//defending unit stack is armored but attacking unit
				//is non armored
				if (defendingUnitstackArmored){
					calculatedFirePower += unit.getNonArmorAttack() / 2;
				} else {
					//defending and attacking units non armored
					calculatedFirePower += unit.getNonArmorAttack();
				}
			}
		}
		
		return Math.round(calculatedFirePower);
	}
	
	/**
	 * Negative shifts move left toward weaker results. Rough and city each give -1, a German
	 * attack gives +1, and a river gives -1 in snow or -2 otherwise. The method also logs each
	 * modifier and updates the combat table display.
	 */
	public static int columnShift(UnitStack defendingUnitstack, Map<String, UnitStack> attackingUnitstacks, StateEngine stateEngine){
		
		boolean isInCity = false;
		boolean isBehindRiver = false;
		boolean isInRough = false;
		boolean isInForest = false;
				
		int shift = 0;
		
		if (stateEngine.getHexLayer().getHexes().get(defendingUnitstack.getHexLocation()).isRough()){
			shift--;
			stateEngine.getLog().writeLogs("Defender in Rough Shift left");
			isInRough = true;
		}
		
		if (stateEngine.getHexLayer().getHexes().get(defendingUnitstack.getHexLocation()).isCity()){
			shift--;
			stateEngine.getLog().writeLogs("Defender in City Shift left");
			isInCity = true;
		}
		
		if (!stateEngine.isRussianTurn()){
			shift++;
			stateEngine.getLog().writeLogs("German Play attacking Shift right");
		}
		
		//check if is attacking a stack across a river
		boolean attackingAcrossRiver = true;
		// The river shift applies only if every attacking stack crosses a river; one stack that
		// does not cross cancels it. With no attacking stacks the flag stays true.
		for (UnitStack unitStack : attackingUnitstacks.values()){
			if (!stateEngine.getHexLayer().isCrossingRiver(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), 
					stateEngine.getHexLayer().getHexes().get(defendingUnitstack.getHexLocation()), stateEngine.getMovement().getMovementCalculateAdjacentHexes()
					.getHexSide(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()),
							stateEngine.getHexLayer().getHexes().get(defendingUnitstack.getHexLocation())))){
				attackingAcrossRiver = false;
				break;
			}
		}
			
		if ((stateEngine.isSnowing()) && (attackingAcrossRiver)){
			shift--;
			stateEngine.getLog().writeLogs("Is snowing and attacking across a river Shift left");
			isBehindRiver = true;
		}
		
		// Any weather that is not snow is treated as mud here.
		if ((!stateEngine.isSnowing()) && (attackingAcrossRiver)){
			shift = shift - 2;
			stateEngine.getLog().writeLogs("Is mud and attacking across a river Shift 2 left");
			isBehindRiver = true;
		}
		
		if (defendingUnitstack.getStackNationality().equals(UnitNationality.GERMAN)){
			stateEngine.getCombatTable().updateGerman(isBehindRiver, !stateEngine.isSnowing(), stateEngine.isSnowing(),
					isInCity, isInForest, isInRough);
		} else {
			stateEngine.getCombatTable().updateRussian(isBehindRiver, !stateEngine.isSnowing(), stateEngine.isSnowing(),
					isInCity, isInForest, isInRough);
		}
		
		return shift;
	}
	
	/**
	 * Roll a d6, then add the result's losses and retreat hexes. Russians stay on 4 or less,
	 * Germans on 5 or less. Example: "3-1" adds 4, so a Russian stack never stays, and a German
	 * stack stays only on a 1.
	 */
	public static boolean passMoraleCheck(CombatResult combatResult, UnitNationality unitNationality){
		int possibleLosses = combatResult.getLosses() + combatResult.getRetreatHexes();
		
		Random diceRoller = new Random();
		int die = diceRoller.nextInt(6) + 1;
		
		Gdx.app.log(": passMoraleCheck die result", ":" + die);
		
		die += possibleLosses;
		
		Gdx.app.log(": passMoraleCheck die roll + possible losses", ":" + die);
		
		boolean unitStayed = true;
		if (unitNationality == UnitNationality.RUSSIAN){
			if (die > 4){
				unitStayed = false;
			}
		} else {
			if (die > 5){
				unitStayed = false;
			}
		}
		
		return unitStayed;
	}
	
	
	/**
	 * Losses fall on heavy armor first, then armored units, then any unit.
	 */
	public static UnitStack applyLossesToStack(UnitStack unitStack, int losses, StateEngine stateEngine){
		int finalLosses = 0;
		Unit destroyedUnit = null;
		//lose heavily armored divisions first
		for (Unit unit : unitStack.getUnits().values()){
			// Each stage hits only the first matching unit, then stops.
			if (unit.isHeavyArmor()){
				
				// A unit with no more steps than the remaining losses is destroyed, and the rest
				// carries to the next stage.
				if (unit.getSteps() <= losses){
					//therefore you need to destroy this unit as well
					destroyedUnit = unit;
					losses -= unit.getSteps();
					finalLosses += unit.getSteps();
				} else {
					finalLosses += losses;
					unit.setSteps(unit.getSteps() - losses);
					losses = 0;
				}
				break;
			}
		}
		//there was a destroyed unit, so remove this unit.
		if (destroyedUnit != null){
			// Removal waits until after the loop, so the stack is not changed while its units are
			// being iterated.
			unitStack.removeUnitFromStack(destroyedUnit.getID());
		}
		
		destroyedUnit = null;
		//Second lose armored divisions
		if ((losses > 0) && (unitStack.getStackCount() > 0)){
			for (Unit unit : unitStack.getUnits().values()){
				if (unit.isArmored()){

					if (unit.getSteps() <= losses){
						//therefore you need to destroy this unit as well
						destroyedUnit = unit;
						losses -= unit.getSteps();
						finalLosses += unit.getSteps();
					} else {
						finalLosses += losses;
						unit.setSteps(unit.getSteps() - losses);
						losses = 0;
					}
					break;
				}
			}
		}
		
		//there was a destroyed unit, so remove this unit.
		if (destroyedUnit != null){
			unitStack.removeUnitFromStack(destroyedUnit.getID());
		}
		
		destroyedUnit = null;
		//Third lose any remaining unit
		if ((losses > 0) && (unitStack.getStackCount() > 0)){
			for (Unit unit : unitStack.getUnits().values()){
		
					if (unit.getSteps() <= losses){
						//therefore you need to destroy this unit as well
						destroyedUnit = unit;
						losses -= unit.getSteps();
						finalLosses += unit.getSteps();
					} else {
						finalLosses += losses;
						unit.setSteps(unit.getSteps() - losses);
						
					}
					break;
				
			}
		}
		
		//there was a destroyed unit, so remove this unit.
		if (destroyedUnit != null){
			unitStack.removeUnitFromStack(destroyedUnit.getID());
		}
		
		// finalLosses counts only the steps actually taken. Example: 2 losses against a lone
		// 1-step unit records 1.
		if (unitStack.getStackNationality() == UnitNationality.GERMAN){
			stateEngine.setGermanLosses(finalLosses);
		} else {
			stateEngine.setRussianLosses(finalLosses);
		}
		
		return unitStack;
	}
}
