package com.fensavan.korsun.Combat;

import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.Unit;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitStackingRules;

import java.util.Observable;

/**
 * Handles clicks during the advance-after-combat phase. The Russian and German methods mirror each
 * other with the sides swapped.
 */
public class AdvanceAfterCombat extends Observable{

	private StateEngine stateEngine;
	
	public AdvanceAfterCombat(StateEngine stateEngine){
		this.stateEngine = stateEngine;
	}
	
	public boolean moveEligibleRussianUnitsAfterCombat(Hex hex, boolean shiftIsDown){
		boolean eventHandled = true;
		
		// Clicking an own stack that may not advance ends the phase and hides the combat table.
		// Clicking an enemy stack is ignored and returns false. An empty hex falls through to the
		// branches below.
		if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null){
			if (!stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isAllowedToAdvanceAfterCombat()){
				stateEngine.setAdvanceAfterCombatPhase(false);
				stateEngine.getCombatTable().hide();
				return false;
			}
		} else if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null){
			return false;
		}
		
		//selected unit can move to this hex
		if ((hex.isHighlightForMovement()) && (stateEngine.isStackselected())){
			// A highlighted hex with a stack selected is a move. The stack is then marked
			// finished, so the turn-finished checks below stop it being selected again this phase.
			stateEngine.getMovement().russianMovement(hex);
			//reset the attack blocked edge
			stateEngine.getHexLayer().getHexes().get(stateEngine.getMovingStack().getHexLocation()).resetConnectingAttackEdge();
			//mark that the unit has moved
			stateEngine.getMovingStack().setTurnFinished();
			
			//unit selected, but next hex selected is not valid movement hex
		} else if ((stateEngine.isStackselected()) && (!hex.isHighlightForMovement())){
			// Clicking any non-highlighted hex while a stack is selected cancels the selection and
			// clears all movement highlights. Movement's cancel also puts a split-off unit back on
			// the stack it came from.
			stateEngine.getMovement().russianMovement(hex);
			//Select unit stack
		} else if ((stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null) 
				&& stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isAllowedToAdvanceAfterCombat()
				&& (!stateEngine.isStackselected())){

			//try to split a stack
			if ((shiftIsDown) && (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).getStackCount() > 1)){
				//create a temp UnitStack;
				UnitStack tempStack = new UnitStack(hex.getHexCoords());
				// The temp stack carries the advance flag, like the stack it was split from.
				tempStack.setAllowedToAdvanceAfterCombat(true);
				//move one unit to the temp stack
				//get top unit in stack
				Unit unit = stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).returnTopUnitInStack();
				// A unit that has already moved is not split off, and nothing is selected.
				if (unit.isFinishedMove()){
					return true;
				}

				tempStack.addUnitToStack(unit, stateEngine);

				//delete unit from old stack
				stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).removeUnitFromStack(unit.getID());

				//select this new stack
				stateEngine.setMovingStack(tempStack);
				// The moving stack is flagged as temporary because it is not the stack held in the
				// units map.
				stateEngine.setMovingTempStack(true);
				//Do not split stack
			} else {

				// A stack that has already advanced cannot be reselected; the click still counts
				// as handled.
				if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isTurnFinished()){
					return true;
				}	
				//Select Russian unit stack
				stateEngine.setMovingStack(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
			}
			
			stateEngine.setStackselected(true);
			stateEngine.setSelectedUnitHex(hex);
			// The range used here is the stack's full movement range, whatever the weather.
			stateEngine.getMovement().setAllPossibleRussianMovementHexes(hex, stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), true);
			//set retreat hex
			//check if the retreated from hex has an existing available unit stack (not a temp stack)
			if (stateEngine.getRetreatedFromHex() != null){
				// The retreated-from hex is offered as a destination. An empty hex is always
				// offered. An occupied one is offered only if the moving stack may join the stack
				// already there. This runs after the movement hexes are set, adding this hex to
				// them.
				if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(stateEngine.getRetreatedFromHex().getHexCoords())){
					if (UnitStackingRules.checkRussianUnitCanJoinStack(stateEngine.getUnitsLayer().getRussianUnits().get(stateEngine.getRetreatedFromHex().getHexCoords()), stateEngine.getMovingStack())){

						stateEngine.getRetreatedFromHex().setHighlightForMovement(true);
					}
				} else {
					stateEngine.getRetreatedFromHex().setHighlightForMovement(true);
				}
			}
			
		} else if ((stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null)
				&& (!hex.isHighlightForMovement())){
			//deselect unit
			stateEngine.setRussianUnitsMoving(false);
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			
			//since moving and selected same lets select this unit
			if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isTurnFinished()){
				return true;
			}
			stateEngine.setMovingStack(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
			stateEngine.setStackselected(true);
			stateEngine.setSelectedUnitHex(hex);
			
			if (stateEngine.getWeather().equals("Mud")){
				stateEngine.getMovement().setAllPossibleRussianMovementHexes(hex, stateEngine.getMovingStack().getStackMovementRange()/2.0f, stateEngine.getMovingStack(), false);
			} else {
				stateEngine.getMovement().setAllPossibleRussianMovementHexes(hex, stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
			}
		}

		// Any click that gets past the opening checks counts as handled, even if no branch
		// matched.
		return eventHandled;
	}
	
/**
 * German mirror of the Russian method: same branches and return values, with the sides swapped.
 */
public boolean moveEligibleGermanUnitsAfterCombat(Hex hex, boolean shiftIsDown){
		
		boolean eventHandled = true;
	
		if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null){
			if (!stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isAllowedToAdvanceAfterCombat()){
				stateEngine.setAdvanceAfterCombatPhase(false);
				stateEngine.getCombatTable().hide();
				return false;
			}
		} else if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null){
			return false;
		}
		
		//selected unit can move to this hex
		if ((hex.isHighlightForMovement()) && (stateEngine.isStackselected())){				
			stateEngine.getMovement().germanMovement(hex);
			//reset the attack blocked edge
			stateEngine.getHexLayer().getHexes().get(stateEngine.getMovingStack().getHexLocation()).resetConnectingAttackEdge();
			//mark that the unit has moved
			stateEngine.getMovingStack().setTurnFinished();
			
			//unit selected, but next hex selected is not valid movement hex
		} else if ((stateEngine.isStackselected()) && (!hex.isHighlightForMovement())){
			stateEngine.getMovement().germanMovement(hex);
			//Select unit stack
		} else if ((stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null) 
				&& stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isAllowedToAdvanceAfterCombat()
				&& (!stateEngine.isStackselected())){

			//try to split a stack
			if ((shiftIsDown) && (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).getStackCount() > 1)){
				//create a temp UnitStack;
				UnitStack tempStack = new UnitStack(hex.getHexCoords());
				// Same as the Russian split: the temp stack keeps the advance flag, and a unit
				// that has already moved is not split off.
				tempStack.setAllowedToAdvanceAfterCombat(true);
				//move one unit to the temp stack
				//get top unit in stack
				Unit unit = stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).returnTopUnitInStack();
				if (unit.isFinishedMove()){
					return true;
				}

				tempStack.addUnitToStack(unit, stateEngine);

				//delete unit from old stack
				stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).removeUnitFromStack(unit.getID());

				//select this new stack
				stateEngine.setMovingStack(tempStack);
				stateEngine.setMovingTempStack(true);
				//Do not split stack
			} else {

				if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isTurnFinished()){
					return true;
				}	
				//Select German unit stack
				stateEngine.setMovingStack(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()));
			}

			stateEngine.setStackselected(true);
			stateEngine.setSelectedUnitHex(hex);
			stateEngine.getMovement().setAllPossibleGermanMovementHexes(hex, stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), true);
			//set retreat hex
			//check if the retreated from hex has an existing available unit stack (not a temp stack)
			if (stateEngine.getRetreatedFromHex() != null){
				// The retreated-from hex is always offered if empty, and only under the German
				// stacking rules if occupied.
				if (stateEngine.getUnitsLayer().getGermanUnits().containsKey(stateEngine.getRetreatedFromHex().getHexCoords())){
					if (UnitStackingRules.checkGermanUnitCanJoinStack(stateEngine.getUnitsLayer().getGermanUnits().get(stateEngine.getRetreatedFromHex().getHexCoords()), stateEngine.getMovingStack())){

						stateEngine.getRetreatedFromHex().setHighlightForMovement(true);
					}
				} else {
					stateEngine.getRetreatedFromHex().setHighlightForMovement(true);
				}
			}
			
		} else if ((stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null)
				&& (!hex.isHighlightForMovement())){
			//deselect unit
			stateEngine.setGermanUnitsMoving(false);
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			
			//since moving and selected same lets select this unit
			if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isTurnFinished()){
				return true;
			}
			stateEngine.setMovingStack(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()));
			stateEngine.setStackselected(true);
			stateEngine.setSelectedUnitHex(hex);
			
			if (stateEngine.getWeather().equals("Mud")){
				stateEngine.getMovement().setAllPossibleGermanMovementHexes(hex, stateEngine.getMovingStack().getStackMovementRange()/2.0f, stateEngine.getMovingStack(), false);
			} else {
				stateEngine.getMovement().setAllPossibleGermanMovementHexes(hex, stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
			}
		}

		return eventHandled;
	}
}
