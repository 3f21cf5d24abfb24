/*
 * Drives a Soviet AI step that picks an unfinished German stack on a hex whose Soviet AI value is
 * at least 7, moves Russian units one at a time into the hexes around it until their attack value
 * reaches 35 or no more can arrive, then resolves the attack and advances after combat. Control is
 * event driven: each move or combat reports back through update, which re-enters
 * moveUnitsAdjacentToDefendingHex, advanceAfterCombat or level7HexesObjective. The chosen stack,
 * the queue of surrounding hexes, the running attack total and two flags are shared across these
 * callbacks. When no target remains it notifies FINISHED_LEVEL7HEXESOBJECTIVES.
 */
package com.fensavan.korsun.AI;

import com.fensavan.korsun.Combat.CombatRules;
import com.fensavan.korsun.EventMessages;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Hexes.HexHelper;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.Unit;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitZOC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;

/**
 * Observable so it can report completion, and an Observer of combat, movement and timer so it can
 * continue after each asynchronous step.
 */
public class RussianLevel7HexesObjectives extends Observable implements Observer{
	private Hex hexWeWantToMoveTo;
	private StateEngine stateEngine; 
	/**
	 * Hexes around the current target, reused in turn as move destinations, attack sources and
	 * advance sources; the raw queue holds Hex objects that are cast on use.
	 */
	private Queue connectingHexesWithRussianInfluenceValues;
	private boolean foundGermanStackToAttack; 
	private Logger log;
	private UnitStack germanStackToAttack;
	/**
	 * Running sum of base fire power committed against the target; once it is 35 or more the next
	 * call attacks instead of moving another unit.
	 */
	private int combatValueOfUnitsAttacking = 0;
	/**
	 * Gates update so events from the three observed sources are ignored while this objective is
	 * not running.
	 */
	private boolean listenForCallBack = false;
	/**
	 * Routes FINISHED_MOVING_UNIT to advanceAfterCombat instead of moveUnitsAdjacentToDefendingHex
	 * while post-combat advances are in progress.
	 */
	private boolean advancingAfterCombat = false;
	
	public RussianLevel7HexesObjectives(StateEngine stateEngine){
		this.stateEngine = stateEngine;
		log = stateEngine.getLog();
		stateEngine.getCombat().addObserver(this);
		stateEngine.getMovement().addObserver(this);
		stateEngine.getTimer().addObserver(this);
	}
	
	/**
	 * Entry point, also re-entered after every finished combat; it recomputes influence from
	 * scratch because earlier moves and combat change unit positions.
	 */
	public void level7HexesObjective(){
		log.writeLogs("level7HexesObjective");
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();		
		stateEngine.getInfluenceMap().calculateRussianInfluence();				
		connectingHexesWithRussianInfluenceValues = null;
		foundGermanStackToAttack = false;
		advancingAfterCombat = false;
		combatValueOfUnitsAttacking = 0;
		// Listening must be switched on before any move starts, otherwise the completion event
		// would be dropped and the sequence would stall.
		listenForCallBack = true;
		germanStackToAttack = null;
		
		// First pass requires more than two surrounding hexes, so targets that can be attacked
		// from three or more sides are preferred; the first match in map iteration order wins.
		for (UnitStack germanStack : stateEngine.getUnitsLayer().getGermanUnits().values()){	
			if(germanStack.isTurnFinished() == false){
				Hex germanHexToDefend = stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation());
				if(germanHexToDefend.getSovietAIHexValue() >= 7){
					
					connectingHexesWithRussianInfluenceValues = stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));		
					
					if(connectingHexesWithRussianInfluenceValues.size() > 2){
						
						foundGermanStackToAttack = true;
						germanStackToAttack = germanStack;
						log.writeLogs("German Hex to Attack: " + germanStack.getHexLocation());
						// The tally starts from stacks already adjacent, so a target with 40
						// points already next to it is attacked without any moves.
						combatValueOfUnitsAttacking = getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(germanStack);
						break;
					}								
				}
			}
		}
		
		// Second pass relaxes the rule to two or more hexes; a target with exactly two is skipped
		// above and taken here.
		if(foundGermanStackToAttack == false){
			for (UnitStack germanStack : stateEngine.getUnitsLayer().getGermanUnits().values()){	
				if(germanStack.isTurnFinished() == false){
					Hex germanHexToDefend = stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation());
					if(germanHexToDefend.getSovietAIHexValue() >= 7){
						
						connectingHexesWithRussianInfluenceValues = stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));		
						
						if(connectingHexesWithRussianInfluenceValues.size() > 1){
							
							foundGermanStackToAttack = true;
							germanStackToAttack = germanStack;
							log.writeLogs("German Hex to Attack: " + germanStack.getHexLocation());
							combatValueOfUnitsAttacking = getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(germanStack);
							break;
						}								
					}
				}
			}
		}		
				
		if(foundGermanStackToAttack == true){
			moveUnitsAdjacentToDefendingHex();
		}else{
			// No target qualifies, so listening stops and the owner is told this objective is
			// done.
			log.writeLogs("RussianLevel7HexesObjectives No more level7HexesObjectives identified");
			listenForCallBack = false;
			setChanged();
			notifyObservers(EventMessages.FINISHED_LEVEL7HEXESOBJECTIVES);			
		}
	}
	
	
	/**
	 * Moves at most one unit per call; update calls it again after each FINISHED_MOVING_UNIT until
	 * the threshold is met or no unit can reach a hex.
	 */
	private void moveUnitsAdjacentToDefendingHex(){
		ArrayList<Unit> eligibleUnits = new ArrayList<Unit>();
		Unit bestUnit = null;
		boolean readyToAttack = false;
		
		// Example: adjacent stacks total 28, so a unit is moved; if it adds 9 the total becomes 37
		// and the next call attacks.
		if(combatValueOfUnitsAttacking < 35){
			
			// Stops at the first surrounding hex that any unit can reach; if none can,
			// hexWeWantToMoveTo is left as the last hex examined.
			for(Iterator iterator = connectingHexesWithRussianInfluenceValues.iterator(); iterator.hasNext();) {				
				hexWeWantToMoveTo = (Hex) iterator.next();
										
				eligibleUnits = calculateRussianUnitsThatCanReachAHex(hexWeWantToMoveTo, stateEngine.getHexLayer().getHexes().get(germanStackToAttack.getHexLocation()));			
				
				if(eligibleUnits.size() > 0){
					bestUnit = eligibleUnits.get(0);
					
					// A unit replaces the current pick if it is armored while the pick is not, or
					// otherwise if its non-armor attack is higher, so a stronger non-armored unit
					// can still replace an armored pick.
					for(Unit unit : eligibleUnits){
						if(unit.isArmored() && bestUnit.isArmored() == false){
							bestUnit = unit;
						}else{
							if(unit.getNonArmorAttack() > bestUnit.getNonArmorAttack()){
								bestUnit = unit;
							}
						}
					}
					
					break;
				}
			}
	
			stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());		
	
			if(bestUnit != null){
				
				//Move the selected unit to the spaces around the intended objective.
									
				UnitStack tempStack = new UnitStack(bestUnit.getHexPosition());
				// The unit is moved into its own temporary stack and removed from the stack it
				// came from, so only that unit moves and the rest stay.
				tempStack.addUnitToStack(bestUnit,stateEngine);
				tempStack.setStackNationality(UnitNationality.RUSSIAN);
				
				stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).removeUnitFromStack(bestUnit.getID());	
				
				log.writeLogs("Stack Count=" + stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount());
				
				// An emptied stack is dropped from the Russian map so no zero-unit stack remains
				// keyed at that hex.
				if(stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount() == 0){
					stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());					
					log.writeLogs("Stack removed: " + bestUnit.getHexPosition());
				}
				
				// Sets up the state engine as if the stack had been selected by hand, which the
				// movement code then works from.
				stateEngine.setMovingStack(tempStack);		    	   	
				stateEngine.setMovingTempStack(true);
				stateEngine.setStackselected(true);					
				stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));
						
				// Mud halves the range; a range of 6 becomes 3.0.
				if(stateEngine.getWeather().equals("Mud")){
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()),(stateEngine.getMovingStack().getStackMovementRange() / 2.0F), stateEngine.getMovingStack(), false);  
				}else{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()),stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false); 					
				}
									
				// The moving stack's fire power is counted before the move finishes, so the next
				// call sees the updated total.
				combatValueOfUnitsAttacking = combatValueOfUnitsAttacking + stateEngine.getMovingStack().getStackBaseFirePower();
									
				stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
								
				log.writeLogs("Moving Unit From: " + tempStack.getHexLocation() + " To: " + hexWeWantToMoveTo.getHexCoords());
				
			}else{
				log.writeLogs("Ready To Attack");
				readyToAttack = true;
			}
			
		}else{
			readyToAttack = true;
		}
		
		// The total is reset before attacking so the next target starts from its own adjacent
		// units.
		if(readyToAttack == true){
			combatValueOfUnitsAttacking = 0;
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			foundGermanStackToAttack = false;
			attackGermanStack();
		}
		
	
	}
	
	
	/**
	 * Adds every unfinished Russian stack on the surrounding hexes to the attacking stacks,
	 * recalculating the combat table after each addition so the final figures cover all attackers,
	 * then resolves the combat.
	 */
	private void attackGermanStack(){
		
		stateEngine.getCombatTable().updateAttackerCombatResults("");
		stateEngine.getCombatTable().updateDefenderCombatResults("");
		
				
		// The defender is read fresh from the German map by location rather than using the stored
		// reference.
		stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getGermanUnits().get(germanStackToAttack.getHexLocation()));
		stateEngine.setAttackingStack(true);
		stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
		
		Iterator iterator = connectingHexesWithRussianInfluenceValues.iterator();
		stateEngine.getCombatTable().show();
		
		while(iterator.hasNext()) {
				
			Hex hexWeWantToAttackFrom = (Hex) iterator.next();
		
			if(stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAttackFrom.getHexCoords()) && stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).isTurnFinished() == false){
										
				stateEngine.getAttackingStacks().put(stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).getHexLocation(),stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()));
				
				stateEngine.getHexLayer().setAttackArrow(hexWeWantToAttackFrom, stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));										
				stateEngine.getHexLayer().setShowAttackArrows(true);
						
				stateEngine.getCombatTable().updateRussianStrength(CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(),stateEngine));
	
				CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(),stateEngine);		
				
				int calculatedFirePower = 0;
				
				// German strength shown is the sum of each defending unit's non-armor attack.
				for (Unit unit : stateEngine.getDefendingStack().getUnits().values()) {
					calculatedFirePower = calculatedFirePower + unit.getNonArmorAttack();
				}
				
				stateEngine.getCombatTable().updateGermanStrength(calculatedFirePower);
			}
		}
						
		// An empty attacker list is only logged; combat is still resolved afterwards.
		if (stateEngine.getAttackingStacks().size() < 1){	
			log.writeLogs("connectingHexesWithRussianInfluenceValues size: " + connectingHexesWithRussianInfluenceValues.size());
			log.writeLogs("No units in the attacking stack!");
		}
			
		//Attack the defending hex.		
		stateEngine.getCombat().resolveRussianCombat();	
	}
	
	
	/**
	 * Recomputes influence and German zones of control, then for the first unfinished Russian
	 * stack on a surrounding hex looks for a better hex to advance into and moves it; if no stack
	 * advances, the attack is closed and a new target is sought.
	 */
	private void advanceAfterCombat(){
		
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
		
		boolean newHex = false;
		
		for(Iterator iterator = connectingHexesWithRussianInfluenceValues.iterator(); iterator.hasNext();) {
			
			Hex hexWeWantToAdvanceFrom = (Hex) iterator.next();
		
			if(stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAdvanceFrom.getHexCoords()) && stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAdvanceFrom.getHexCoords()).isTurnFinished() == false){
						
				stateEngine.setStackselected(false);
				// Called with the source hex to highlight where its units may advance.
				stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(hexWeWantToAdvanceFrom, false);
				
				Hex finalHex = hexWeWantToAdvanceFrom;
				log.writeLogs("finalHex:" + finalHex.getHexCoords());
								
				for(Hex hexToMoveTo: stateEngine.getHexLayer().getHexes().values()){
					if(hexToMoveTo.isHighlightForMovement()){
						// Score is German influence plus Soviet AI value; a candidate must have
						// Soviet value above 2, beat the current best and not be flagged by
						// checkHighValueHexAdjacentToGermanUnit. Example: source 1+3=4, candidate
						// 2+4=6 replaces it.
						if((hexToMoveTo.getSovietAIHexValue() > 2) && (hexToMoveTo.getGermanInfluence() + hexToMoveTo.getSovietAIHexValue() > finalHex.getGermanInfluence() + finalHex.getSovietAIHexValue())){
							
							if(stateEngine.getHexLayer().checkHighValueHexAdjacentToGermanUnit(hexToMoveTo) == false){
								finalHex = hexToMoveTo;
								newHex = true;
							}
						}
					}
				}
				
				if(newHex == false){
					for(Hex hexToMoveTo: stateEngine.getHexLayer().getHexes().values()){
						if(hexToMoveTo.isHighlightForMovement()){
							// Fallback weights Soviet value by distance from the source, so German
							// influence + Soviet value × range is compared; with finalHex still
							// the source its range is 0 and only its German influence counts.
							// Example: candidate 1 + 3×2 = 7.
							if((hexToMoveTo.getSovietAIHexValue() > 2) && (hexToMoveTo.getGermanInfluence() + hexToMoveTo.getSovietAIHexValue() * HexHelper.findRange(hexWeWantToAdvanceFrom, hexToMoveTo) > finalHex.getGermanInfluence() + finalHex.getSovietAIHexValue() * HexHelper.findRange(hexWeWantToAdvanceFrom, finalHex))){
								
								if(stateEngine.getHexLayer().checkHighValueHexAdjacentToGermanUnit(hexToMoveTo) == false){
									finalHex = hexToMoveTo;
									newHex = true;
								}
							}
						}
					}
				}
				
				// No better hex for this stack, so highlights are cleared and the next source hex
				// is tried.
				if(newHex == false){
					stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
				}else{
					
					log.writeLogs("MoveToHex:" + finalHex.getHexCoords());
					stateEngine.setStackselected(true);
					// The break lets only one stack advance per callback; the finished move
					// returns FINISHED_MOVING_UNIT with advancingAfterCombat still true,
					// re-entering this method for the next stack.
					stateEngine.getUnitsLayer().getRussianUnits().remove(stateEngine.getMovingStack().getHexLocation());
					stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(finalHex, false);
					break;
				}						
			}
		}
		
				
		// Same teardown as the no-advance combat event: attackers are marked used, combat display
		// state is cleared and the search restarts.
		if(newHex == false){
			//Flag all attacking units as already having been used.
			for(UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values()){
				attackingUnitStack.setTurnFinished();
			}
			
			stateEngine.getHexLayer().resetAttackArrows();
			stateEngine.setAdvanceAfterCombatPhase(false);
			stateEngine.getCombatTable().hide();
			stateEngine.setAttackingStack(false);
			stateEngine.getHexLayer().resetEligibleToBeAttacked();
			stateEngine.getAttackingStacks().clear();
			
			advancingAfterCombat = false;
			level7HexesObjective();
		}
	}
	
	
	/**
	 * Sums base fire power of unfinished Russian stacks on hexes connected to the target, draining
	 * the queue it receives with remove.
	 */
	private int getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(UnitStack unitStack) {
		
		int attackValue = 0;
		Queue fringeHexes = stateEngine.getHexLayer().getConnectingHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));
		
		while(fringeHexes.isEmpty() == false){
			Hex fringeHex = (Hex) fringeHexes.remove();
		
			if(stateEngine.getUnitsLayer().getRussianUnits().containsKey(fringeHex.getHexCoords()) && stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()).isTurnFinished() == false){
				attackValue += stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()).getStackBaseFirePower();
			}
		}
		
		return attackValue;
	}
	
	
	/**
	 * For each unit in an unfinished Russian stack not rejected by
	 * checkAdjacentToPreviouslySelectedDefender, highlights its reachable hexes on its own and
	 * checks whether the target hex is among them; this overwrites the state engine's moving
	 * stack.
	 */
	private ArrayList<Unit> calculateRussianUnitsThatCanReachAHex(Hex hex, Hex defendingHex){
		ArrayList<Unit> eligibleUnits = new ArrayList<Unit>();
		// German zones of control are computed first, before movement ranges are calculated.
		UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
		
		for (UnitStack unitStack : stateEngine.getUnitsLayer().getRussianUnits().values()){
			
			if(unitStack.isTurnFinished() == false){
				if(stateEngine.getHexLayer().checkAdjacentToPreviouslySelectedDefender(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), defendingHex) == false){				
					for (Unit unit : unitStack.getUnits().values()){
						
						UnitStack tempStack = new UnitStack("0,0");
						tempStack.addUnitToTempAIStack(unit);
						stateEngine.setMovingStack(tempStack);
						
						if(stateEngine.getWeather().equals("Mud")){
							stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()),unit.getRemainingMovementRange() / 2.0F, tempStack, false);
						}else{
							stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()),unit.getRemainingMovementRange(), tempStack, false);			
						}
						
						if(hex.isHighlightForMovement()){
							// A unit is eligible only once its first available turn has been
							// reached.
							if(unit.getFirstGameTurnAvailable() <= stateEngine.getGameTurn()){
								eligibleUnits.add(unit);
							}
						}						
						// Highlights are cleared after each unit so the next unit's check does not
						// see reach left over from this one.
						stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
					}
				}
			}
		}
			
		return eligibleUnits;
	}

	/**
	 * Routes events only while listening: finished moves go to the move or advance step depending
	 * on advancingAfterCombat, and finished combats go to teardown or advancing.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if(listenForCallBack == true){
			log.writeLogs(arg.toString());
			if(arg == EventMessages.FINISHED_MOVING_UNIT && advancingAfterCombat == false){
				log.writeLogs("RussianLevel7HexesObjectives FINISHED_MOVING_UNIT: moveUnitsAdjacentToDefendingHex");
				moveUnitsAdjacentToDefendingHex();			
			}else if(arg == EventMessages.FINISHED_MOVING_UNIT && advancingAfterCombat == true){
				log.writeLogs("RussianLevel7HexesObjectives FINISHED_MOVING_UNIT: advanceAfterCombat");
				advanceAfterCombat();
			}else if(arg == EventMessages.FINISHED_COMBAT_NO_ADVANCING_UNITS){
				log.writeLogs("RussianLevel7HexesObjectives FINISHED_COMBAT_NO_ADVANCING_UNITS: level7HexesObjective");
				//Flag all attacking units as already having been used.
				for(UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values()){
					attackingUnitStack.setTurnFinished();
				}
				
				stateEngine.getHexLayer().resetAttackArrows();
				stateEngine.setAdvanceAfterCombatPhase(false);
				stateEngine.getCombatTable().hide();
				stateEngine.setAttackingStack(false);
				stateEngine.getHexLayer().resetEligibleToBeAttacked();
				stateEngine.getAttackingStacks().clear();
				
				advancingAfterCombat = false;
				level7HexesObjective();
			}else if(arg == EventMessages.FINISHED_COMBAT){
				log.writeLogs("RussianLevel7HexesObjectives FINISHED_COMBAT: advanceAfterCombat");
				advancingAfterCombat = true;
				advanceAfterCombat();
			}
		}
	}
	

}
