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
 * Runs the Russian side's turn as a chain of objectives. Each objective object reports back
 * through update, which starts the next one.
 */
public class RussianAI implements Observer
{
	private StateEngine stateEngine;
	private Logger log;
	
	private boolean foundGermanStackToAttack;
	private UnitStack germanStackToAttack;
	private boolean SecondObjectivePriorityHexesSecured;
	private boolean foundHighValueHexesToMoveTo;
	private Hex hexWeWantToMoveTo;
	private boolean readyToAttack;
	private boolean primaryObjectiveFormPocketSecured;
	private boolean focusOnSecondObjective;
	private boolean focusOnLevel9HexesObjective;
	private boolean focusOnThirdObjective;
	private boolean focusOnFourthObjective;
	private boolean focusOnFifthObjective;
	private boolean focusOnMoveToLevel9HexesObjective;
	private boolean advancingAfterCombat;
	private boolean firstLoop=true;
	private Queue connectingHexesWithRussianInfluenceValues;
	private int combatValueOfUnitsAttacking=0;
	private int loop=0;
	private RussianLevel9HexesObjectives russianLevel9HexesObjectives;
	private RussianLevel7HexesObjectives russianLevel7HexesObjectives;
	private RussianMoveToLevel9HexesObjective russianMoveToLevel9HexesObjective;
	private RussianMoveUnitsToBestHexesObjective russianMoveUnitsToBestHexesObjective;
	private RussianAttackUnitFrom3SidesObjective russianAttackUnitFrom3SidesObjective;
	
	public RussianAI(StateEngine stateEngine)
	{
		this.stateEngine=stateEngine;
		this.log=stateEngine.getLog();
		
		//All observers must be added HERE first before any events are triggered!
		russianLevel9HexesObjectives=new RussianLevel9HexesObjectives(stateEngine);
        russianLevel9HexesObjectives.addObserver(this);
        
        russianLevel7HexesObjectives=new RussianLevel7HexesObjectives(stateEngine);
        russianLevel7HexesObjectives.addObserver(this);
        
    	russianMoveToLevel9HexesObjective=new RussianMoveToLevel9HexesObjective(stateEngine);
        russianMoveToLevel9HexesObjective.addObserver(this);
        
        russianMoveUnitsToBestHexesObjective=new RussianMoveUnitsToBestHexesObjective(stateEngine);
        russianMoveUnitsToBestHexesObjective.addObserver(this);
        
        russianAttackUnitFrom3SidesObjective=new RussianAttackUnitFrom3SidesObjective(stateEngine);
        russianAttackUnitFrom3SidesObjective.addObserver(this);
    }
    
    /***********************************************************************************************
    *  Russian AI
    ***********************************************************************************************/   
    public void russianAIStart()
	{
    	// Starts the chain at the level 9 objective. Every later step runs from update when the
    	// previous objective reports it has finished.
    	russianLevel9HexesObjectives.level9HexesObjective();
	}
    
    private void level7Objectives()
    {
    	russianLevel7HexesObjectives.level7HexesObjective();
    }
    
    private void moveToLevel9HexesObjective()
    {
    	russianMoveToLevel9HexesObjective.moveToEmptyLevel9Hexes();
    }
    private void attackUnitFrom3SidesObjective()
    {
    	russianAttackUnitFrom3SidesObjective.attackUnitsFrom3SidesObjective();
    }
    
    private void moveUnitsToBestHexesObjective()
    {
    	russianMoveUnitsToBestHexesObjective.moveUnitsToBestHexesObjective();
    }
    
    private void calculateInfluenceMaps()
    {
		stateEngine.getInfluenceMap().ClearInfluenceMap();	
		// The map is cleared first, then German influence is calculated, then Russian. Every
		// objective here uses this same order before reading influence.
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
    }
	
    /** This function is used to decide if we have successfully formed a pocket or not in general terms
     * Check if more than 75% of German units are out of supply on a hex with a row below 18</br>
     */
    private boolean checkIfKorsunPocketFormed()
    {
    	boolean pocketFormed=false;
    	float numberOfGermanUnitsOutOfSupply=0;
    	float numberOfGermanUnitsNorthofLine=0;
    	
    	for (UnitStack germanStack:stateEngine.getUnitsLayer().getGermanUnits().values())
    	{
    		numberOfGermanUnitsNorthofLine++;
    		if (stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).isInGermanSupply()==false && stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).getRow()<18)
    		{
    			//this German unit is out of supply
    			numberOfGermanUnitsOutOfSupply++;
    		}
    	}
    	
    	// Floats keep the division from truncating. The denominator counts every German stack,
    	// while the numerator counts only those out of supply on a row below 18. 7 of 8 gives
    	// 0.875 and a pocket; 6 of 8 gives exactly 0.75 and no pocket. With no German stacks the
    	// division is 0/0, which is NaN, and the comparison is false.
    	if (numberOfGermanUnitsOutOfSupply/numberOfGermanUnitsNorthofLine>.75)
    	{
    		pocketFormed=true;
    	}
    	return pocketFormed;
    }
    
    /**
	 * Check to see if none of the hexes valued above 6 are in the German ZOC
	 */
	private boolean checkIfPriorityHexesInRussianZOC()
	{
		// Starts true, so a map with no hex valued above 6 counts as secured. The first such hex
		// in German ZOC ends the scan with false.
		boolean priorityHexesInRussianZOC=true;
    	
    	for (Hex hex:stateEngine.getHexLayer().getHexes().values())
    	{
    		if (hex.getSovietAIHexValue()>6 && hex.getZOC()==UnitNationality.GERMAN)
    		{
    			priorityHexesInRussianZOC=false;
    			break;
    		}
    	}
    	return priorityHexesInRussianZOC;
    }

	/*************************************************************************
    *  attackGermanStack
    *  Adds every Russian stack that has not finished its turn on the hexes
    *  next to the target to the attack and resolves the combat
    ************************************************************************/
	private void attackGermanStack()
	{		
		stateEngine.getCombatTable().updateAttackerCombatResults("");
		stateEngine.getCombatTable().updateDefenderCombatResults("");
		// The defender is read back from the German units by the target's hex location, so it is
		// whatever stack holds that hex when the attack starts.
		stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getGermanUnits().get(germanStackToAttack.getHexLocation()));
		stateEngine.setAttackingStack(true);
		stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
		
		//Iterate through each hex next to the defender
		Iterator iterator=connectingHexesWithRussianInfluenceValues.iterator();
		stateEngine.getCombatTable().show();
		
		//Auto Attack all eligible units
		while(iterator.hasNext())
		{
			Hex hexWeWantToAttackFrom=(Hex)iterator.next();
			
			//Check if there is a unit on the square
			if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAttackFrom.getHexCoords())==true)
			{
				//Has this stack attacked yet?
				if (stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).isTurnFinished()==false)
				{					
					// Attacking stacks are keyed by hex location, so each adjacent hex adds at
					// most one stack.
					stateEngine.getAttackingStacks().put(stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).getHexLocation(), stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()));
					 
					//Set attack arrows
					stateEngine.getHexLayer().setAttackArrow(hexWeWantToAttackFrom, stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));
					stateEngine.getHexLayer().setShowAttackArrows(true);
					// Russian strength and the column shift are recalculated after each stack
					// joins, over all stacks added so far. Only the values after the last stack
					// remain.
					stateEngine.getCombatTable().updateRussianStrength(CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine));
					CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);
					// German strength is the sum of the defending units' non-armor attack; units
					// of 4 and 3 give 7. It does not change as attackers are added.
					int calculatedFirePower=0;
					for (Unit unit:stateEngine.getDefendingStack().getUnits().values())
					{
						calculatedFirePower+=unit.getNonArmorAttack();
					}
					
					stateEngine.getCombatTable().updateGermanStrength(calculatedFirePower);
					
				}
			}
		}
		
		// Combat is resolved once, after every eligible adjacent stack has been added.
		stateEngine.getCombat().resolveRussianCombat();
    }

	/*************************************************************************
    *  advanceAfterCombat
    *  
    ************************************************************************/
	private void advanceAfterCombat()
	{		
		//Redo German and Russian Influence on Map to update to new counters
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
		
		//Iterate through each attacking hex to see what hexes we can advance to after combat
		Iterator iterator=connectingHexesWithRussianInfluenceValues.iterator();
		boolean newHex=false;
		while(iterator.hasNext())
		{
			Hex hexWeWantToAdvanceFrom=(Hex)iterator.next();
			
			//Check if there is a unit on the square
			if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAdvanceFrom.getHexCoords())==true)
			{
				//Has this stack attacked yet?
				if (stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAdvanceFrom.getHexCoords()).isTurnFinished()==false)
				{					
					//Calculate Advance After Combat
					stateEngine.setStackselected(false);
		    		stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(hexWeWantToAdvanceFrom, false);

		    		//Now determine which is the best square to move to
		    		Hex finalHex=hexWeWantToAdvanceFrom;
		    		log.writeLogs("MoveFromHex:" + finalHex.getHexCoords());
		    		
	    			for (Hex hexToMoveTo:stateEngine.getHexLayer().getHexes().values())
	    			{
	    				// The score is (German influence + hex value) times the range from the hex
	    				// advanced from. The start hex has range 0 and scores 0, so any
	    				// highlighted hex with a positive sum at range 1 or more beats it. For
	    				// example, influence 2 and value 7 at range 2 scores 18, ahead of
	    				// influence 3 and value 7 at range 1, which scores 10. A hex for which
	    				// checkHighValueHexAdjacentToGermanUnit is true is never taken, whatever
	    				// its score.
	    				if (hexToMoveTo.isHighlightForMovement() && ((hexToMoveTo.getGermanInfluence() + hexToMoveTo.getSovietAIHexValue())*HexHelper.findRange(hexWeWantToAdvanceFrom, hexToMoveTo)) > ((finalHex.getGermanInfluence() + finalHex.getSovietAIHexValue())*HexHelper.findRange(hexWeWantToAdvanceFrom, finalHex)))
	    				{
	    					if(stateEngine.getHexLayer().checkHighValueHexAdjacentToGermanUnit(hexToMoveTo)==false)
	    					{
	    						newHex=true;
		    					finalHex=hexToMoveTo;
	    					}
	    				}
	    			}
	    			
	    			if (newHex==false)
	    			{
	    				// No better hex was found from this stack, so the next attacking hex is
	    				// tried.
	    				continue;
	    			}
	    			else
	    			{
	    				log.writeLogs("MoveToHex:" + finalHex.getHexCoords());
	    				//Complete the Advance After Combat
	    				stateEngine.setStackselected(true);
	    				// The moving stack's old entry is removed from the Russian units before
	    				// the second call completes the advance into finalHex. Only one stack
	    				// advances per call, hence the break.
	    				stateEngine.getUnitsLayer().getRussianUnits().remove(stateEngine.getMovingStack().getHexLocation());
	    				stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(finalHex, false);	    				
	    				break;
	    			}
				}
			}
		}
		
		//If we could not find a farther advance hex to move to
		if (newHex==false)
		{
			//Turn Off all attacking units
    		for (UnitStack attackingUnitStack: stateEngine.getAttackingStacks().values()) 
	    	{
				// Every attacking stack is finished for the turn, whether or not it moved, so it
				// cannot be picked again.
				attackingUnitStack.setTurnFinished();
	    	} 
    		stateEngine.getHexLayer().resetAttackArrows();
    		stateEngine.setAdvanceAfterCombatPhase(false);
    		stateEngine.getCombatTable().hide();
    		stateEngine.setAttackingStack(false);
    		stateEngine.getHexLayer().resetEligibleToBeAttacked();
    		stateEngine.getAttackingStacks().clear();
    		focusOnSecondObjective=false;
    		focusOnLevel9HexesObjective=false;
    		focusOnThirdObjective=false;
    		focusOnFourthObjective=false;
    		focusOnFifthObjective=false;
    		advancingAfterCombat=false;
    		// Restarts the chain from the level 9 objective, so targets are chosen again from the
    		// board as it stands after combat.
    		russianAIStart();
		}
	}
	
	/*************************************************************************
    *  moveToEmptyLevel9Hexes
    ************************************************************************/
	private void moveToEmptyLevel9Hexes()
	{		
		log.writeLogs("moveToEmptyLevel9Hexes");
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		
		//Find the level 9 hexes without Russian units that have German influence
		ArrayList<Hex> emptyLevel9Hexes=new ArrayList<Hex>();
		for (Hex hex:stateEngine.getHexLayer().getHexes().values())
    	{
			// Only hexes of value 9 that hold no Russian stack and have German influence above 0
			// are candidates.
			if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())==false && hex.getSovietAIHexValue()==9 && hex.getGermanInfluence()>0)
			{
				emptyLevel9Hexes.add(hex);
			}
    	}
		
		//Now find an available unit that can move to any of these level 9 hexes
		Unit bestUnit=null;
		boolean foundUnit=false;
		
		ArrayList<Unit> eligibleUnits=new ArrayList<Unit>();
		for (Hex hex:emptyLevel9Hexes)
		{
			eligibleUnits=calculateRussianUnitsThatCanReachALevel9Hex(hex);
			if (eligibleUnits.isEmpty()==false)
			{
					for (Unit unit:eligibleUnits)
					{
						//Only take a unit from a stack with more than one unit
						//that is not itself on a level 9 hex
						if (stateEngine.getUnitsLayer().getRussianUnits().get(unit.getHexPosition()).getStackCount()>1)
						{
							if (stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()).getSovietAIHexValue()!=9)
							{
								bestUnit=unit;
								foundUnit=true;
								hexWeWantToMoveTo=hex;
								break;
							}
						}
					}
			}
			// The first hex with a usable unit wins; hexes are tried in the map's iteration order.
			if (foundUnit==true)
			{
				break;
			}
		}
		
		//If we found a unit that can move to an empty level 9 hex
		if (bestUnit!=null)
		{
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			//Now we can finally select this unit to be moved
			UnitStack tempStack=new UnitStack(bestUnit.getHexPosition());
			tempStack.addUnitToStack(bestUnit, stateEngine);
			tempStack.setStackNationality(UnitNationality.RUSSIAN);
			stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).removeUnitFromStack(bestUnit.getID());
			if (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount()==0)
			{
					stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
			}
			stateEngine.setMovingStack(tempStack);
			// Marks the moving stack as one built here rather than an entry of the Russian units
			// map.
			stateEngine.setMovingTempStack(true);
			stateEngine.setStackselected(true);
			stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));
			
			//Get all possible hexes that this unit can move
			if (stateEngine.getWeather().equals("Mud"))
    		{
				stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), (float)(stateEngine.getMovingStack().getStackMovementRange()/2.0), stateEngine.getMovingStack(), false);
    		}
			else 
			{
				stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(),false);
    		}
			// hexWeWantToMoveTo was set in the search loop above and is the target of this move.
			stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());
    		stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
    		log.writeLogs("Moving Unit From: " + tempStack.getHexLocation() + " To: " + hexWeWantToMoveTo.getHexCoords());
		}
		else //If we cannot find a unit that is eligible to move to an empty level 9 hex, then move to the next objective
		{
			log.writeLogs("No more empty level 9 hex in range found to move to");
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			// No level 9 hex can be filled, so the chain moves on to the level 7 objective with
			// the target flag cleared.
			focusOnSecondObjective=true;
			focusOnLevel9HexesObjective=false;
			focusOnThirdObjective=false;
    		focusOnFourthObjective=false;
    		focusOnFifthObjective=false;
    		advancingAfterCombat=false;
    		foundGermanStackToAttack=false;
    		focusOnMoveToLevel9HexesObjective=false;
			level7HexesObjective();
		}
	}
	
	/**
	 * Sums the base fire power of the Russian stacks next to the given stack that have not finished their turn
	 */
	private int getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(UnitStack unitStack)
	{
		int attackValue=0;	
		// The queue returned here is emptied by remove(), so it cannot be read again after this
		// method.
		Queue fringeHexes=stateEngine.getHexLayer().getConnectingHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));
		
		while(!fringeHexes.isEmpty())
		{
			Hex fringeHex=(Hex)fringeHexes.remove();
			
			//Check if there is a unit on the square
			if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(fringeHex.getHexCoords())==true)
			{
				//Has this stack moved yet?
				if (stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()).isTurnFinished()==false)
				{
					attackValue+=stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()).getStackBaseFirePower();
				}
			}
		}
		return (attackValue);
	}
		
	/*************************************************************************
     *  primaryObjective
     *  First thing we do is identify a German stack on a level 9 hex and the hexes next to it
     *  We then move the best Russian unit that can reach one of these hexes, one unit per call,
     *  until the attack value next to the stack reaches 25 or no more units can reach it
     *  Then we attack the stack
     ************************************************************************/
	private void level9HexesObjective()
	{
		log.writeLogs("primaryObjective");
		
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		
		//Find an available German stack to attack
		if (foundGermanStackToAttack==false)
		{
			germanStackToAttack=null;
			for (UnitStack germanStack:stateEngine.getUnitsLayer().getGermanUnits().values())
			{
				if (germanStack.isTurnFinished()==false)
				{
					if (stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).getSovietAIHexValue()==9)
					{
						// The first unfinished German stack on a value 9 hex with at least one
						// adjacent hex holding Russian influence becomes the target; the map's
						// iteration order decides which.
						connectingHexesWithRussianInfluenceValues=stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));
						if (connectingHexesWithRussianInfluenceValues.size()>0)
						{
							foundGermanStackToAttack=true;
							germanStackToAttack=germanStack;
							log.writeLogs("German Hex to Attack: " + germanStack.getHexLocation());
							// The running total starts from the base fire power of unfinished
							// Russian stacks already next to the target. Units already in place
							// count toward 25 without moving.
							combatValueOfUnitsAttacking=getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(germanStack);
							break;
						}
					}
				}
			}
		}
		
		ArrayList<Unit> eligibleUnits=new ArrayList<Unit>();
		
		//Now find an available unit that can move next to the target which prioritizes armor first
		if (foundGermanStackToAttack==true && combatValueOfUnitsAttacking<25) //If we have identified a target and we have not moved enough attack values to start the attack
		{
			Unit bestUnit=null;
			//From this selected German stack, find a Russian unit to move in which prioritizes armor first
			Iterator iterator=connectingHexesWithRussianInfluenceValues.iterator();					
			// Only the first adjacent hex that some unit can reach is used; later hexes are not
			// tried in this call.
			while(iterator.hasNext())
			{	
				hexWeWantToMoveTo=(Hex)iterator.next();
				
				//Now find all units that can move to this German Adjacent Hex
				eligibleUnits=calculateRussianUnitsThatCanReachAHex(hexWeWantToMoveTo, stateEngine.getHexLayer().getHexes().get(germanStackToAttack.getHexLocation()));
				if (eligibleUnits.size()>0)
				{
					bestUnit=eligibleUnits.get(0);
					for (Unit unit:eligibleUnits)
					{
						if (unit.isArmored() && !bestUnit.isArmored())
						{
							bestUnit=unit;
						}
						else if ((unit.isArmored() || !bestUnit.isArmored()) && unit.getNonArmorAttack()>bestUnit.getNonArmorAttack())
						{
							bestUnit=unit;
						}
					}
					break;
				}					
			}
			stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());
			//If we found a unit that can move adjacent to the counter to attack
			if (bestUnit!=null)
			{
				//Now we can finally select this unit to be moved
				UnitStack tempStack=new UnitStack(bestUnit.getHexPosition());
				tempStack.addUnitToStack(bestUnit, stateEngine);
				tempStack.setStackNationality(UnitNationality.RUSSIAN);
				stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).removeUnitFromStack(bestUnit.getID());
				log.writeLogs("Stack Count=" + stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount());
				if (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount()==0)
				{
						stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
						log.writeLogs("Stack removed: " + bestUnit.getHexPosition());
				}
				stateEngine.setMovingStack(tempStack);
				stateEngine.setMovingTempStack(true);
				stateEngine.setStackselected(true);
				stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));
				
				//Get all possible hexes that this unit can move
				if (stateEngine.getWeather().equals("Mud"))
	    		{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), (float)(stateEngine.getMovingStack().getStackMovementRange()/2.0), stateEngine.getMovingStack(), false);
	    		}
				else 
				{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(),false);
	    		}
				
				//Add the fire power of the moving unit to the attack value next to the target
				combatValueOfUnitsAttacking+=stateEngine.getMovingStack().getStackBaseFirePower();
				
				stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
				log.writeLogs("Moving Unit From: " + tempStack.getHexLocation() + " To: " + hexWeWantToMoveTo.getHexCoords());
				// Only one unit moves per call. The target and the running total stay in fields,
				// so the next call carries on where this one stopped.
				return;
			}
			else
			{
				log.writeLogs("Ready To Attack");
				readyToAttack=true;
			}
			// Reset before attacking so the next target's total does not start from this one.
			combatValueOfUnitsAttacking=0;
			attackGermanStack();
		}
		else if (foundGermanStackToAttack==true) //Enough attack value is already next to the target
		{
			combatValueOfUnitsAttacking=0;
			attackGermanStack();
		}
		else //If we cannot find an available German stack to attack, then move to the next objective
		{
			log.writeLogs("No more german units on level 9 hex found to attack");
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			focusOnSecondObjective=true;
			focusOnLevel9HexesObjective=false;
			focusOnThirdObjective=false;
    		focusOnFourthObjective=false;
    		focusOnFifthObjective=false;
    		advancingAfterCombat=false;
    		foundGermanStackToAttack=false;
    		focusOnMoveToLevel9HexesObjective=true;
			moveToEmptyLevel9Hexes();
		}
	}
	
	/*************************************************************************
     *  level7Hexes
     *  First thing we do is identify a German stack on a level 7 hex and the hexes next to it
     *  We then move the best Russian unit that can reach one of these hexes, one unit per call,
     *  until the attack value next to the stack reaches 25 or no more units can reach it
     *  Then we attack the stack
     ************************************************************************/
	private void level7HexesObjective()
	{		
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		
		log.writeLogs("secondObjective");
		
		//Find an available German stack to attack
		if (foundGermanStackToAttack==false)
		{
			germanStackToAttack=null;
			for (UnitStack germanStack:stateEngine.getUnitsLayer().getGermanUnits().values())
			{
				if (germanStack.isTurnFinished()==false)
				{
					//Pick the first German stack on a level 7 hex that has hexes next to it with Russian influence
					if (stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).getSovietAIHexValue()==7)
					{
						// Same target rule as the level 9 objective, applied to hexes of value 7.
						connectingHexesWithRussianInfluenceValues=stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));
						if (connectingHexesWithRussianInfluenceValues.size()>0)
						{
							//We are going to use this hex for our targets
							foundGermanStackToAttack=true;
							germanStackToAttack=germanStack;
							log.writeLogs("German Hex to Attack: " + germanStack.getHexLocation());
							combatValueOfUnitsAttacking=getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(germanStack);
							break;
						}
					}
				}
			}
		}
		
		ArrayList<Unit> eligibleUnits=new ArrayList<Unit>();
		
		// As in the level 9 objective, the attack runs when no unit can reach an adjacent hex, or
		// at once when the total is already 25 or more.
		if (foundGermanStackToAttack==true && combatValueOfUnitsAttacking<25) //If we have identified a target and we have not moved enough attack values to start the attack
		{
			Unit bestUnit=null;
			//From this selected German stack, find a Russian unit to move in which prioritizes armor first
			Iterator iterator=connectingHexesWithRussianInfluenceValues.iterator();					
			while(iterator.hasNext())
			{	
				hexWeWantToMoveTo=(Hex)iterator.next();
				
				//Now find all units that can move to this German Adjacent Hex
				eligibleUnits=calculateRussianUnitsThatCanReachAHex(hexWeWantToMoveTo, stateEngine.getHexLayer().getHexes().get(germanStackToAttack.getHexLocation()));
				if (eligibleUnits.size()>0)
				{
					bestUnit=eligibleUnits.get(0);
					for (Unit unit:eligibleUnits)
					{
						if (unit.isArmored() && !bestUnit.isArmored())
						{
							bestUnit=unit;
						}
						else if ((unit.isArmored() || !bestUnit.isArmored()) && unit.getNonArmorAttack()>bestUnit.getNonArmorAttack())
						{
							bestUnit=unit;
						}
					}
					break;
				}					
			}
			stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());
			//If we found a unit that can move adjacent to the counter to attack
			if (bestUnit!=null)
			{
				//Now we can finally select this unit to be moved
				UnitStack tempStack=new UnitStack(bestUnit.getHexPosition());
				tempStack.addUnitToStack(bestUnit, stateEngine);
				tempStack.setStackNationality(UnitNationality.RUSSIAN);
				stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).removeUnitFromStack(bestUnit.getID());
				if (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount()==0)
				{
						stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
				}
				stateEngine.setMovingStack(tempStack);
				stateEngine.setMovingTempStack(true);
				stateEngine.setStackselected(true);
				stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));
				
				//Get all possible hexes that this unit can move
				if (stateEngine.getWeather().equals("Mud"))
	    		{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), (float)(stateEngine.getMovingStack().getStackMovementRange()/2.0), stateEngine.getMovingStack(), false);
	    		}
				else 
				{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(),false);
	    		}				
								
				stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
				combatValueOfUnitsAttacking+=stateEngine.getMovingStack().getStackBaseFirePower();
				return;
			}
			else
			{
				log.writeLogs("Ready To Attack");
				readyToAttack=true;
			}
			combatValueOfUnitsAttacking=0;
			attackGermanStack();
		}
		else if (foundGermanStackToAttack==true) //Enough attack value is already next to the target
		{
			combatValueOfUnitsAttacking=0;
			attackGermanStack();
		}
		else //If we cannot find an available German stack to attack, then move to the next objective
		{
			log.writeLogs("No more german units on level 7 hex found to attack");
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			focusOnSecondObjective=false;
			focusOnLevel9HexesObjective=false;
			focusOnThirdObjective=true;
    		advancingAfterCombat=false;
    		foundGermanStackToAttack=false;
    		focusOnFifthObjective=false;
	    	moveToLevel7and9HexesObjective();
		}
	}
	
	/*************************************************************************
     *  level7and9Hexes
     *  Moves a Russian stack that is not next to a German unit onto a reachable
     *  hex with a value above 6
     ************************************************************************/
	private void moveToLevel7and9HexesObjective()
	{	
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		
		log.writeLogs("moveToLevel7and9HexesObjective start");
		
		//Find a Russian Hex to move from with the highest value hex to move to
		
		Hex highValueHex=null;
		
		if (foundHighValueHexesToMoveTo==false)
		{
			for (UnitStack unitStack:stateEngine.getUnitsLayer().getRussianUnits().values())
			{
				if (unitStack.isTurnFinished()==false)
				{
					// Availability is judged by the top unit of the stack.
					if (unitStack.returnTopUnitInStack().getFirstGameTurnAvailable()<=stateEngine.getGameTurn())
					{
						// The whole stack, not a split-off unit, is selected. It is the one moved
						// below, because the outer loop stops as soon as a hex is found.
						stateEngine.setMovingStack(unitStack);
						stateEngine.setStackselected(true);
						stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));
						stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
						
						//Get all possible hexes that this unit can move
						if (stateEngine.getWeather().equals("Mud"))
			    		{
							stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), (float)(stateEngine.getMovingStack().getStackMovementRange()/2.0), stateEngine.getMovingStack(), false);
			    		}
						else 
						{
							stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(),false);
			    		}
					}
									
					highValueHex=stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation());
					for (Hex hex:stateEngine.getHexLayer().getHexes().values())
					{
						//Only move stacks that are not already next to a German unit
						if (hex.isHighlightForMovement() && hex.getSovietAIHexValue()>6 && (hex.getSovietAIHexValue()+hex.getGermanInfluence()>=(highValueHex.getSovietAIHexValue()+highValueHex.getGermanInfluence())))
						{
							if(stateEngine.getHexLayer().checkAdjacentToGermanUnit(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()))==false)
							{
								if (hex.getGermanInfluence()>0)
								{
									foundHighValueHexesToMoveTo=true;
									highValueHex=hex;
								}
								else
								{
									foundHighValueHexesToMoveTo=true;
									highValueHex=hex;
								}
							}
						}
					}
				}
				if (foundHighValueHexesToMoveTo==true)
				{
					break;
				}
			}
		}
		
		//If we found a hex to move to
		if (foundHighValueHexesToMoveTo==true)
		{
			// Cleared before moving so the next call searches again from scratch.
			foundHighValueHexesToMoveTo=false;
			log.writeLogs("thirdObjective Hex to move from " + stateEngine.getMovingStack().getHexLocation());
			log.writeLogs("thirdObjective Found Hex to move to " + highValueHex.getHexCoords());
			stateEngine.getHexLayer().setHexOnScreen(highValueHex.getHexCoords());
			stateEngine.getMovement().russianMovement(highValueHex);
		}
		else //If we cannot find a high value hex to move to, then move to the next objective
		{
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			log.writeLogs("No more high value hexes to move to found");
			focusOnSecondObjective=false;
			focusOnLevel9HexesObjective=false;
			focusOnThirdObjective=false;
    		focusOnFourthObjective=true;
    		advancingAfterCombat=false;
    		focusOnFifthObjective=false;
	    	// attackUnitsFrom4SidesObjective returns false both after moving a unit and after it
	    	// has fallen through to moveUnitsToBestHexesObjective. The three-sides search
	    	// therefore runs in both cases.
	    	boolean attack=attackUnitsFrom4SidesObjective();
	    	if (attack==false)
	    	{
	    		attackUnitsFrom3SidesObjective();
	    	}
		}
	}
	
	/*************************************************************************
     *  fourthObjective
     *  Finds a German stack with more than 3 hexes next to it with Russian influence
     *  and moves one Russian unit next to it per call; once no more units can reach
     *  the stack it is attacked and true is returned
     ************************************************************************/
	private boolean attackUnitsFrom4SidesObjective()
	{
		boolean returnValue=false;
		
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		
		log.writeLogs("fourthObjective");
		
		//Find an available German stack to attack
		if (foundGermanStackToAttack==false)
		{
			germanStackToAttack=null;
			for (UnitStack germanStack:stateEngine.getUnitsLayer().getGermanUnits().values())
			{
				if (germanStack.isTurnFinished()==false)
				{
					//Pick the first German stack with more than 3 hexes next to it with Russian influence
					connectingHexesWithRussianInfluenceValues=stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));
					// More than 3 means at least 4 of the target's adjacent hexes have Russian
					// influence.
					if (connectingHexesWithRussianInfluenceValues.size()>3)
					{
						//We are going to use this hex for our targets
						foundGermanStackToAttack=true;
						germanStackToAttack=germanStack;
						break;
					}
				}
			}
		}
		
		ArrayList<Unit> eligibleUnits=new ArrayList<Unit>();
		
		// There is no fire power threshold here. Units move in one per call until none can reach
		// an adjacent hex, then the attack runs and true is returned.
		if (foundGermanStackToAttack==true) //If we have identified a target
		{
			Unit bestUnit=null;
			//From this selected German stack, find a Russian unit to move in which prioritizes armor first
			Iterator iterator=connectingHexesWithRussianInfluenceValues.iterator();					
			while(iterator.hasNext())
			{	
				hexWeWantToMoveTo=(Hex)iterator.next();
				
				//Now find all units that can move to this German Adjacent Hex
				eligibleUnits=calculateRussianUnitsThatCanReachAHex(hexWeWantToMoveTo, stateEngine.getHexLayer().getHexes().get(germanStackToAttack.getHexLocation()));
				if (eligibleUnits.size()>0)
				{
					bestUnit=eligibleUnits.get(0);
					for (Unit unit:eligibleUnits)
					{
						if (unit.isArmored() && !bestUnit.isArmored())
						{
							bestUnit=unit;
						}
						else if ((unit.isArmored() || !bestUnit.isArmored()) && unit.getNonArmorAttack()>bestUnit.getNonArmorAttack())
						{
							bestUnit=unit;
						}
					}
					break;
				}					
			}
			stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());
			//If we found a unit that can move adjacent to the counter to attack
			if (bestUnit!=null)
			{
				//Now we can finally select this unit to be moved
				UnitStack tempStack=new UnitStack(bestUnit.getHexPosition());
				tempStack.addUnitToStack(bestUnit, stateEngine);
				tempStack.setStackNationality(UnitNationality.RUSSIAN);
				stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).removeUnitFromStack(bestUnit.getID());
				stateEngine.setMovingStack(tempStack);
				stateEngine.setMovingTempStack(true);
				if (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount()==0)
				{
						stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
				}
				stateEngine.setStackselected(true);
				stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));
				
				//Get all possible hexes that this unit can move
				if (stateEngine.getWeather().equals("Mud"))
	    		{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), (float)(stateEngine.getMovingStack().getStackMovementRange()/2.0), stateEngine.getMovingStack(), false);
	    		}
				else 
				{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(),false);
	    		}				
								
				stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
			}
			else
			{
				readyToAttack=true;
				returnValue=true;	
			}
			if (returnValue==true)
			{
				attackGermanStack();
			}
		}
		else //If we cannot find an available German stack to attack, then move to the next objective
		{
			log.writeLogs("No more attackUnitsFrom4SidesObjective found");
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			focusOnSecondObjective=false;
			focusOnLevel9HexesObjective=false;
			focusOnThirdObjective=false;
    		focusOnFourthObjective=false;
    		focusOnFifthObjective=true;
    		advancingAfterCombat=false;
    		foundGermanStackToAttack=false;
	    	moveUnitsToBestHexesObjective();
		}
		return(returnValue);
	}
	
	/** This function tries to attack german units from 3 sides, not 4, in order to try to break the standoff */
	private boolean attackUnitsFrom3SidesObjective()
	{
		boolean returnValue=false;
		
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		
		log.writeLogs("fourthObjective");
		
		//Find an available German stack to attack
		if (foundGermanStackToAttack==false)
		{
			germanStackToAttack=null;
			for (UnitStack germanStack:stateEngine.getUnitsLayer().getGermanUnits().values())
			{
				if (germanStack.isTurnFinished()==false)
				{
					//Pick the first German stack with more than 2 hexes next to it with Russian influence
					connectingHexesWithRussianInfluenceValues=stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));
					// More than 2 means at least 3 adjacent hexes with Russian influence.
					if (connectingHexesWithRussianInfluenceValues.size()>2)
					{
						//We are going to use this hex for our targets
						foundGermanStackToAttack=true;
						germanStackToAttack=germanStack;
						break;
					}
				}
			}
		}
		
		ArrayList<Unit> eligibleUnits=new ArrayList<Unit>();
		
		// A target already held in the shared fields is reused here, so a stack picked by the
		// four-sides search is attacked without the three-hex check.
		if (foundGermanStackToAttack==true) //If we have identified a target
		{
			Unit bestUnit=null;
			//From this selected German stack, find a Russian unit to move in which prioritizes armor first
			Iterator iterator=connectingHexesWithRussianInfluenceValues.iterator();					
			while(iterator.hasNext())
			{	
				hexWeWantToMoveTo=(Hex)iterator.next();
				
				//Now find all units that can move to this German Adjacent Hex
				eligibleUnits=calculateRussianUnitsThatCanReachAHex(hexWeWantToMoveTo, stateEngine.getHexLayer().getHexes().get(germanStackToAttack.getHexLocation()));
				if (eligibleUnits.size()>0)
				{
					bestUnit=eligibleUnits.get(0);
					for (Unit unit:eligibleUnits)
					{
						if (unit.isArmored() && !bestUnit.isArmored())
						{
							bestUnit=unit;
						}
						else if ((unit.isArmored() || !bestUnit.isArmored()) && unit.getNonArmorAttack()>bestUnit.getNonArmorAttack())
						{
							bestUnit=unit;
						}
					}
					break;
				}					
			}
			stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());
			//If we found a unit that can move adjacent to the counter to attack
			if (bestUnit!=null)
			{
				//Now we can finally select this unit to be moved
				UnitStack tempStack=new UnitStack(bestUnit.getHexPosition());
				tempStack.addUnitToStack(bestUnit, stateEngine);
				tempStack.setStackNationality(UnitNationality.RUSSIAN);
				stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).removeUnitFromStack(bestUnit.getID());
				stateEngine.setMovingStack(tempStack);
				stateEngine.setMovingTempStack(true);
				if (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount()==0)
				{
						stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
				}
				stateEngine.setStackselected(true);
				stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));
				
				//Get all possible hexes that this unit can move
				if (stateEngine.getWeather().equals("Mud"))
	    		{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), (float)(stateEngine.getMovingStack().getStackMovementRange()/2.0), stateEngine.getMovingStack(), false);
	    		}
				else 
				{
					stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(),false);
	    		}				
								
				stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
			}
			else
			{
				readyToAttack=true;
				returnValue=true;	
			}
			if (returnValue==true)
			{
				attackGermanStack();
			}
		}
		else //If we cannot find an available German stack to attack, then move to the next objective
		{
			log.writeLogs("No more attackUnitsFrom4SidesObjective found");
			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
			focusOnSecondObjective=false;
			focusOnLevel9HexesObjective=false;
			focusOnThirdObjective=false;
    		focusOnFourthObjective=false;
    		focusOnFifthObjective=true;
    		advancingAfterCombat=false;
    		foundGermanStackToAttack=false;
	    	moveUnitsToBestHexesObjective();
		}
		return(returnValue);
	}
	
	/*************************************************************************
     *  fifthObjective
     *  Moves a Russian stack that is not next to a German unit to a reachable hex
     *  with a higher value, or failing that to a hex with more Russian influence
     ************************************************************************/
	private void moveUnitsToBestHexesObjectiveOld()
	{		
		stateEngine.getInfluenceMap().ClearInfluenceMap();
		stateEngine.getInfluenceMap().calculateGermanInfluence();
		stateEngine.getInfluenceMap().calculateRussianInfluence();
		
		log.writeLogs("fifthObjective");
		
		//Find a Russian Hex to move from with the highest value hex to move to
		
		Hex highValueHex=null;
		
		if (foundHighValueHexesToMoveTo==false)
		{
			for (UnitStack unitStack:stateEngine.getUnitsLayer().getRussianUnits().values())
			{
				if (unitStack.isTurnFinished()==false)
				{
					if (unitStack.returnTopUnitInStack().getFirstGameTurnAvailable()<=stateEngine.getGameTurn())
					{
						// Stacks already next to a German unit are left in place.
						if (stateEngine.getHexLayer().checkAdjacentToGermanUnit(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()))==false)
						{
							stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
							stateEngine.setMovingStack(unitStack);
							stateEngine.setStackselected(true);
							stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));
							
							//Get all possible hexes that this unit can move
							if (stateEngine.getWeather().equals("Mud"))
				    		{
								stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), (float)(stateEngine.getMovingStack().getStackMovementRange()/2.0), stateEngine.getMovingStack(), false);
				    		}
							else 
							{
								stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(),false);
				    		}
											
							highValueHex=stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation());
							
							log.writeLogs("fifthObjective Hex Moving From: " + highValueHex.getHexCoords());
							
							for (Hex hex:stateEngine.getHexLayer().getHexes().values())
							{
								// The hex must score strictly more than the best so far, so among
								// equal scores the first hex found is kept. From a start scoring
								// 3, hexes scoring 5, 7 and 7 leave the first 7.
								if (hex.isHighlightForMovement() && hex.getSovietAIHexValue()+hex.getGermanInfluence()>(highValueHex.getSovietAIHexValue()+highValueHex.getGermanInfluence()))
								{
									foundHighValueHexesToMoveTo=true;
									highValueHex=hex;
								}
							}
							
							// Only when no hex beats the start on value plus German influence does
							// the search fall back to the hex with the most Russian influence.
							if (foundHighValueHexesToMoveTo==false)
							{
								for (Hex hex:stateEngine.getHexLayer().getHexes().values())
								{
									if (hex.isHighlightForMovement() && hex.getRussianInfluence()>highValueHex.getRussianInfluence())
									{
										foundHighValueHexesToMoveTo=true;
										highValueHex=hex;
									}
								}
							}
						}
					}
				}
				
				if (foundHighValueHexesToMoveTo==true)
				{
					break;
				}
			}
		}
		
		//If we found a hex to move to
		if (foundHighValueHexesToMoveTo==true)
		{
			foundHighValueHexesToMoveTo=false;
			log.writeLogs("fifthObjective Hex to move from " + stateEngine.getMovingStack().getHexLocation());
			log.writeLogs("fifthObjective Found Hex to move to " + highValueHex.getHexCoords());
			stateEngine.getHexLayer().setHexOnScreen(highValueHex.getHexCoords());
			stateEngine.getMovement().russianMovement(highValueHex);
    		
		}
		else //If we cannot find a hex to move to, then end the Russian turn
		{
			if (loop==0)
			{
				stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
				log.writeLogs("No more high value hexes to move to found");
				focusOnSecondObjective=false;
				focusOnLevel9HexesObjective=false;
				focusOnThirdObjective=false;
				focusOnFourthObjective=false;
				focusOnFifthObjective=false;
				foundGermanStackToAttack=false;
				foundHighValueHexesToMoveTo=false;
				advancingAfterCombat=false;
				
				// With nothing left to move, the Russian turn is ended by pressing Next.
				stateEngine.getHudUI().showNextButton(true);
		    	stateEngine.getHudUI().clickNextButton();
			}
		}
	}
    
    /**
     * @param hex - the hex we are trying to see if we can move to outside of the German ZOC
     * @param defendingHex - the hex of the German stack we want to attack
     */
    public ArrayList<Unit> calculateRussianUnitsThatCanReachAHex(Hex hex, Hex defendingHex)
    {
    	// Returns every unit, not stack, that can reach hex this turn; an empty list means none
    	// can. German ZOC is rebuilt first so reachability reflects German positions after moves
    	// made earlier this turn.
    	ArrayList<Unit> eligibleUnits=new ArrayList<Unit>();
    	
    	//First we have to re-calculate the German ZOC
    	UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
    	
    	for (UnitStack unitStack:stateEngine.getUnitsLayer().getRussianUnits().values())
    	{
    		//Skip stacks that have finished their turn or are adjacent to a previously selected defender
    		if (unitStack.isTurnFinished()==false && stateEngine.getHexLayer().checkAdjacentToPreviouslySelectedDefender(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), defendingHex)==false)
    		{
	    		for (Unit unit:unitStack.getUnits().values())
	    		{
	    			// Each unit is tested alone in a one-unit stack, so it is judged by its own
	    			// range rather than by its stack's.
	    			UnitStack tempStack=new UnitStack("0,0");
	    			tempStack.addUnitToTempAIStack(unit);
	    			
	    			// The engine's moving stack is left set to the last temporary stack built
	    			// here, so a caller must set the moving stack again before ordering a move.
	    			stateEngine.setMovingStack(tempStack);
	    			
	    			if (stateEngine.getWeather().equals("Mud"))
		    		{
						// Uses the unit's remaining range, halved in mud, so movement already
						// spent this turn is taken into account.
						stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), (float)(unit.getRemainingMovementRange()/2.0), tempStack, false);
		    		}
					else 
					{
						stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), unit.getRemainingMovementRange(), tempStack, false);
		    		}
	    			
	    			// A unit counts only if the target hex is highlighted and its first available
	    			// turn has come.
	    			if (hex.isHighlightForMovement()==true && unit.getFirstGameTurnAvailable()<=stateEngine.getGameTurn())
	    			{
	    				eligibleUnits.add(unit);
	    			}
	    			// Highlights are reset after each unit so one unit's reachable hexes do not
	    			// add to the next unit's. The target's highlight must be read before this
	    			// reset.
	    			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
	    		}
    		}
    	}
    	return eligibleUnits;
    }
    
    /**
     * @param hex - the hex we are trying to see if we can move to outside of the German ZOC
     */
    public ArrayList<Unit> calculateRussianUnitsThatCanReachALevel9Hex(Hex hex)
    {
    	// Same search as calculateRussianUnitsThatCanReachAHex but without the previously selected
    	// defender check. An empty list means no unit can reach hex.
    	ArrayList<Unit> eligibleUnits=new ArrayList<Unit>();
    	
    	//First we have to re-calculate the German ZOC
    	UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
    	
    	for (UnitStack unitStack:stateEngine.getUnitsLayer().getRussianUnits().values())
    	{
    		//Skip stacks that have finished their turn
    		if (unitStack.isTurnFinished()==false)
    		{
	    		for (Unit unit:unitStack.getUnits().values())
	    		{
	    			UnitStack tempStack=new UnitStack("0,0");
	    			tempStack.addUnitToTempAIStack(unit);
	    			
	    			stateEngine.setMovingStack(tempStack);
	    			
	    			if (stateEngine.getWeather().equals("Mud"))
		    		{
						stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), (float)(unit.getRemainingMovementRange()/2.0), tempStack, false);
		    		}
					else 
					{
						stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), unit.getRemainingMovementRange(), tempStack, false);
		    		}
	    			
	    			if (hex.isHighlightForMovement()==true && unit.getFirstGameTurnAvailable()<=stateEngine.getGameTurn())
	    			{
	    				eligibleUnits.add(unit);
	    			}
	    			stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
	    		}
    		}
    	}
    	return eligibleUnits;
    }
    
    /** 
     * @return the advancingAfterCombat
     */
    public boolean isAdvancingAfterCombat()
    {
    	return advancingAfterCombat;
    }

	@Override
	public void update(Observable o, Object arg)
	{
		// Each objective notifies this observer when it is done. Messages are matched by
		// reference, so the objectives must pass these same constants. The chain runs level 9
		// hexes, level 7 hexes, move to level 9 hexes, attack from 3 sides, and move to best
		// hexes, then ends the turn with the Next button. Any other message is ignored.
		if (arg==EventMessages.FINISHED_LEVEL9HEXESOBJECTIVES)
		{
			level7Objectives();
		}
		else if (arg==EventMessages.FINISHED_LEVEL7HEXESOBJECTIVES)
		{
			moveToLevel9HexesObjective();
		}
		else if (arg==EventMessages.FINISHED_MOVETOLEVEL9HEXESOBJECTIVE)
		{
			attackUnitFrom3SidesObjective();
		}
		else if (arg==EventMessages.FINISHED_ATTACKUNITSFROM3SIDESOBJECTIVE)
		{
			moveUnitsToBestHexesObjective();
		}
		else if (arg==EventMessages.FINISHED_MOVEUNITSTOBESTHEXESOBJECTIVE)
		{
    		stateEngine.getHudUI().showNextButton(true);
	    	stateEngine.getHudUI().clickNextButton();
		}
	}
}
