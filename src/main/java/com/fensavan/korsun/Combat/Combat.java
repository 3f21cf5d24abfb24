/*
 * Resolves one attack between the attacking stacks and the single defending stack held in the
 * StateEngine, in two rounds: the defender first fires at one chosen attacker, then the attackers
 * still in the attack fire at the defender. Each round rolls a six-sided die on the combat result
 * table, then either turns the result into losses or retreats the hit stack through RetreatRules,
 * moving it to a new key in its side's unit map. The outcome flags choose localized summary lines
 * for the combat table. A defender that retreats or dies opens an advance-after-combat phase;
 * otherwise cleanUpAfterCombat finishes the turn of the units involved. The Russian and German
 * resolvers mirror each other with sides swapped, differ in which results let a stack hold its
 * ground, and only the Russian one announces completion.
 */
package com.fensavan.korsun.Combat;

import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.EventMessages;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitZOC;

import java.util.Observable;
import java.util.Random;

/**
 * Observers receive EventMessages values from resolveRussianCombat when the game is not a Russian
 * AI game; in that case the timer carries the same messages instead.
 */
public class Combat extends Observable {

	private StateEngine stateEngine;
	CombatResult defensiveCombatResult,offensiveCombatResult;
	UnitStack attackingStacktoAttack;
	private RetreatRules retreatRules;
	/**
	 * Built once in the constructor and handed out by getAdvanceAfterCombat for the phase that
	 * follows a successful attack.
	 */
	private AdvanceAfterCombat advanceAfterCombat;
	/**
	 * Taken from the state engine; both resolvers write every roll, firepower and outcome here.
	 */
	private Logger log;
	
	/**
	 * The state engine must already be able to supply its log, because the log is read once here
	 * and kept.
	 */
	public Combat(StateEngine _stateEngine)
	{
		stateEngine=_stateEngine;
		advanceAfterCombat = new AdvanceAfterCombat(stateEngine);
		log = stateEngine.getLog();
	}
	
	/**
	 * Abandons an attack being assembled without rolling any dice, and unlike cleanUpAfterCombat
	 * it finishes no stack's turn. Attack edges are reset by looking up each attacker's hex, so
	 * this loop has to run before the map is cleared.
	 */
	public void cancelCombat()
	{
		Hex hex;
		for (UnitStack attackingUnitStack: stateEngine.getAttackingStacks().values())
		{
			hex = stateEngine.getHexLayer().getHexes().get(attackingUnitStack.getHexLocation());
			hex.resetConnectingAttackEdge();
		}
		stateEngine.setAttackingStack(false);
		stateEngine.getHudUI().getCancelAttackButton().setVisible(false);
		stateEngine.getHudUI().getAttackButton().setVisible(false);
		// Cleared only after the loop above, which iterates this same map.
		stateEngine.getAttackingStacks().clear();
		stateEngine.setDefendingStack(null);
		stateEngine.setMovingTempStack(false);
	}
	
	/**
	 * Rules and board state come from the state engine, which must hold a defending stack and at
	 * least one attacking stack before this is called.
	 */
	public void resolveRussianCombat()
	{
		log.writeLogs("RUSSIAN ATTACK");
		stateEngine.getSoundEffects().playCombatSound();
		
		CombatResult combatResult;
		UnitNationality attackingPlayer,defendingPlayer;
		attackingPlayer=UnitNationality.RUSSIAN;
		defendingPlayer=UnitNationality.GERMAN;
		// These flags only record what happened; they are read at the end to pick the summary
		// texts and to decide whether the attackers may advance.
		boolean attackerTookLosses=false;
		boolean attackerSomeUnitsRetreated=false;
		boolean attackerRetreated=false;
		boolean attackerCanAdvance=false;
		boolean defenderTookLosses=false;
		boolean defenderRetreated=false;
		boolean defenderDestroyed=false;
		int firePower=0;
		int attackersFirePower=0;
		UnitStack attackingStacktoAttack=null;
		Hex hex;
		int losses=0;
		
		// Cleared so a hex from an earlier combat is not reused; it is set again only if the
		// defender is forced out.
		stateEngine.setRetreatedFromHex(null);
		
		// Each attacker's exposure to return fire is stored on the stack first, so the selection
		// loop below can compare the stacks.
		for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
		{
			attackingUnitStack.setDefendersFirePowerAgainst( CombatRules.calculateDefendingFireStrength(
					stateEngine.getDefendingStack(), attackingUnitStack) );
		}
		int columnshift;
		
		// A stack replaces the current pick only if its defender firepower is at least the running
		// value and its base firepower is strictly above the running maximum. Example: A (defender
		// 3, base 4) then B (defender 5, base 2) keeps A, because 2 is not above 4, so firePower
		// stays 3. The pick therefore depends on the map's iteration order.
		for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
		{
			// pick the stack facing the highest defender firepower, preferring the strongest attacker

			if (attackingUnitStack.getDefendersFirePowerAgainst()>=firePower
					&& attackingUnitStack.getStackBaseFirePower()>attackersFirePower)
			{
				firePower=attackingUnitStack.getDefendersFirePowerAgainst();
				attackersFirePower=attackingUnitStack.getStackBaseFirePower();
				attackingStacktoAttack=attackingUnitStack;
			}
		}
		
		// Reached when no stack has base firepower above 0. The last stack in iteration order is
		// then taken, and firePower becomes that stack's value.
		if (attackingStacktoAttack==null)
		{
			for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
			{
				firePower=attackingUnitStack.getDefendersFirePowerAgainst();
				attackingStacktoAttack=attackingUnitStack;
			}
		}
		
		log.writeLogs("Defender Firepower = " + firePower);
		// The defender's fire gets a shift of 1 on the Russian turn and 0 otherwise.
		columnshift=0;
		if (stateEngine.isRussianTurn())
		{
			columnshift=1;
		}
		Random diceRoller = new Random();
        // nextInt(6) yields 0 to 5, so the die runs from 1 to 6.
        int die = diceRoller.nextInt(6) + 1;
        log.writeLogs(": Die Roll: " + die);

        combatResult = CombatResultTable.getResultsColumn(firePower, columnshift, die);
        log.writeLogs("Defender combat results = " + combatResult.getResult() );
        // A result of "0" skips the defender's round entirely, so losses stays 0 and no attacker
        // flag is set.
        if (!combatResult.getResult().equals("0") )
        {
        
	        // The attacker retreats if it fails morale or the result is outside "0" to "3".
	        // Otherwise it holds and takes the retreat distance as extra losses. For example, a
	        // passed "2" keeps the stack in place, while a "4" forces a retreat whatever the
	        // morale.
	        if (!CombatRules.passMoraleCheck(combatResult,attackingPlayer) 
	        	|| !(combatResult.getResult().equals("0") || combatResult.getResult().equals("1") 
	        		|| combatResult.getResult().equals("2")|| combatResult.getResult().equals("3") ) )
	        {
	        	log.writeLogs("Attacker failed morale Check");
	        	losses=combatResult.getLosses() ;
	        	log.writeLogs("calculateUnitZOC");
	        	// German zones of control are recomputed and hex marks reset, so the retreat
	        	// search starts from the current board.
	        	UnitZOC.calculateUnitZOC(stateEngine, defendingPlayer, stateEngine.getUnitsLayer().getGermanUnits()  );
	        	
	            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();    
	            log.writeLogs("combatResult.getRetreatHexes()" + combatResult.getRetreatHexes() );
	            log.writeLogs("attackingStacktoAttack.getHexLocation()" + attackingStacktoAttack.getHexLocation());
	            // Marks candidate hexes up to getRetreatHexes away from the chosen stack's hex.
	            // getBestRussianRetreatHex then reads those marks from the state engine.
	            RetreatRules.setAllPossibleRussianRetreatHexes(stateEngine.getHexLayer().getHexes().get(attackingStacktoAttack.getHexLocation() ), combatResult.getRetreatHexes(),
	            		stateEngine, attackingPlayer, attackingStacktoAttack) ;
	            
	            log.writeLogs("getBestRussianRetreatHex");
	            Hex retreatHex =  RetreatRules.getBestRussianRetreatHex(stateEngine) ;
	            if (retreatHex!=null)
	            {
	            		// Each enemy zone crossed on the way adds one loss, e.g. 1 table loss plus
	            		// 2 zones crossed gives 3.
	            		losses = losses + retreatHex.getZOCCrossedToGetToThisHex();
		            	
		            	// Removal uses the old location, so it must happen before
		            	// updateHexPosition changes the key. Taking the stack out of the attacking
		            	// stacks means it neither fires in the second round nor advances.
		            	stateEngine.getUnitsLayer().getRussianUnits().remove(attackingStacktoAttack.getHexLocation());
		                stateEngine.getAttackingStacks().remove(attackingStacktoAttack.getHexLocation());
		                attackingStacktoAttack.setTurnFinished();
		                
		                hex = stateEngine.getHexLayer().getHexes().get(attackingStacktoAttack.getHexLocation());
		                // The location is still the hex being left, so that hex loses its attack
		                // edge.
		                hex.resetConnectingAttackEdge();
		
		                attackingStacktoAttack.updateHexPosition(retreatHex.getHexCoords(), stateEngine);
		                // Re-added under its new location so the unit map stays keyed by position.
		                stateEngine.getUnitsLayer().getRussianUnits().put(attackingStacktoAttack.getHexLocation(), attackingStacktoAttack);
	
		                log.writeLogs("Attacker retreats");
	            } else
	            {
	            	// With no legal retreat hex, the loss equals the stack's whole count.
	            	losses = attackingStacktoAttack.getStackCount();
	            }
	            // If stacks are still attacking, only part of the force fell back, with losses if
	            // any. If none remain, the whole attack retreated.
	            if (losses > 0 && stateEngine.getAttackingStacks().size()>0)
                {
            		attackerTookLosses=true;
            		attackerSomeUnitsRetreated=true;
                } else
                {
                	if (stateEngine.getAttackingStacks().size()>0)
                	{
                		attackerSomeUnitsRetreated=true;
                	} else
                	{
                    	attackerRetreated=true;
                	}	
                }
	            
	        } else
	        {
	        	// The attacker held its ground, so the retreat distance counts as losses.
	        	attackerTookLosses=true;
	        	losses=combatResult.getLosses() + combatResult.getRetreatHexes() ;
	        	log.writeLogs("Attacker took losses = " + losses);
	        }
	        
	        if (losses>0)
	        {
	        	// After a retreat the stack's location is already the new hex, so the removals
	        	// below use the new key.
	        	CombatRules.applyLossesToStack(attackingStacktoAttack, losses, stateEngine);
	        	
	        	// On elimination the flags are overwritten to report losses only. The
	        	// values().remove call succeeds only while the stack is still in the attack, that
	        	// is when it did not retreat; only then is the edge on its hex reset.
	        	if (attackingStacktoAttack.getStackCount()==0)
	        	{
					stateEngine.getUnitsLayer().getRussianUnits().remove(attackingStacktoAttack.getHexLocation());
					// It also leaves the attack, so it adds no firepower and does not advance.
					if (stateEngine.getAttackingStacks().values().remove(attackingStacktoAttack))
						stateEngine.getHexLayer().getHexes().get(attackingStacktoAttack.getHexLocation()).resetConnectingAttackEdge();
		            attackerTookLosses=true;
		            attackerSomeUnitsRetreated=false;
		            attackerRetreated=false;
	        	}
	        	
	            log.writeLogs("Russian Attacker took losses of " + losses);
	        }
        
        } 
        // now get the attackers initiative attack or defense
		if (stateEngine.getAttackingStacks().size()>0)
		{
			// Firepower and column shift now cover every remaining attacking stack together, both
			// computed by CombatRules.
			firePower=CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);
			log.writeLogs("Russian Attacker Firepower = " + firePower);
	        columnshift=CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);
	
	        // roll the dice
	        Random attackerDiceRoller = new Random();
	        die = attackerDiceRoller.nextInt(6) + 1;
	        log.writeLogs(": Die Roll: " + die);
	
	        combatResult = CombatResultTable.getResultsColumn(firePower, columnshift, die);
	        log.writeLogs("Russian Attacker combat results = " + combatResult.getResult() );
	        if (!combatResult.getResult().equals("0") )
	        {
	        	
		        // The defender stands only if it passes morale and the result is "0" or "1";
		        // standing turns the retreat distance into losses. Any result from "2" up forces
		        // it out.
		        if (CombatRules.passMoraleCheck(combatResult,defendingPlayer) 
		        	&& (combatResult.getResult().equals("0") || combatResult.getResult().equals("1") ) )
		        {
		            	losses = combatResult.getLosses()  + combatResult.getRetreatHexes();
		            	log.writeLogs("Defender took losses of " + losses);
		            } else
		            {
		            	// Set as soon as the defender is forced out, even if no retreat hex is
		            	// found below.
		            	attackerCanAdvance=true;
		            	// Recorded while the defender's location is still the hex it is leaving.
		            	stateEngine.setRetreatedFromHex(stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));
		            	log.writeLogs("Defender failed morale test or decided to retreat");
		            	
		            	losses = combatResult.getLosses() ;
		            	
			            // retreating
			            UnitZOC.calculateUnitZOC(stateEngine, attackingPlayer, stateEngine.getUnitsLayer().getRussianUnits());
			            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();    
			            RetreatRules.setAllPossibleGermanRetreatHexes(stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation() ), 
			            		combatResult.getRetreatHexes(), stateEngine, defendingPlayer, stateEngine.getDefendingStack()) ;
			            
			            Hex retreatHex =  RetreatRules.getBestGermanRetreatHex(stateEngine) ;
			            if (retreatHex==null)
			            {
			            	// Without a retreat hex the defender takes 99 losses instead of
			            	// moving, and defenderRetreated stays false.
			            	losses=99;
			            } else
			            {
			            	// every enemy ZOC crossed on the way to the retreat hex adds an extra loss
			            		losses =losses  + retreatHex.getZOCCrossedToGetToThisHex();
			            	
		            		defenderRetreated=true;
		            		
				            // Same key order as the attacker's retreat: remove under the old hex,
				            // move, then re-add under the new one.
				            stateEngine.getUnitsLayer().getGermanUnits().remove(stateEngine.getDefendingStack().getHexLocation());
				            stateEngine.getDefendingStack().updateHexPosition(retreatHex.getHexCoords(), stateEngine);
				            stateEngine.getUnitsLayer().getGermanUnits().put(stateEngine.getDefendingStack().getHexLocation(), stateEngine.getDefendingStack()); 
			            }
			            
		            }
		            
		        // Both branches above assign losses, so this value comes from this round alone.
		        if (losses>0)
		        {
		        	defenderTookLosses=true;
		        	CombatRules.applyLossesToStack(stateEngine.getDefendingStack(), losses, stateEngine);
		        	// Removal uses the current key, which after a retreat is the new hex.
		        	if (stateEngine.getDefendingStack().getStackCount()==0)
		        	{
		        		defenderDestroyed=true;
		        		stateEngine.getUnitsLayer().getGermanUnits().remove(stateEngine.getDefendingStack().getHexLocation());
		        		log.writeLogs("Defender destroyed");
		        	} else
		        	{
		        		log.writeLogs("Defender took losses of " + losses);
		        	}
		            
		        }
	        }
		}
	    // The first matching branch wins, so order matters. For example, losses plus partial
	    // retreat plus a forced-out defender gives attackerresults5, not 6 or 9.
	    if (attackerTookLosses && attackerSomeUnitsRetreated && attackerCanAdvance)
	    {
	    	// lost some, retreated some, 
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults5"));
	    } else if (attackerSomeUnitsRetreated && attackerCanAdvance)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults6"));
	    } else if (attackerTookLosses && attackerSomeUnitsRetreated )
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults9"));
	    } else if (attackerTookLosses && attackerRetreated)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults1"));
	    } else if (attackerSomeUnitsRetreated)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults11"));
	    }	    
	    else if (attackerRetreated)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults7"));
	    } else if (attackerTookLosses && !attackerCanAdvance)
	    {
	    	
		    stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults2"));
	    } else if (attackerCanAdvance && attackerTookLosses)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults4"));
	    } else if (attackerCanAdvance )
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults10"));
	    } else
	    {
	    	
		    // Reached when no attacker flag was set: no losses, no retreat, and the defender was
		    // not forced out.
		    stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults8"));
	    }
	    
	    // Update Defender Combat Results
	    if (defenderDestroyed)
	    {
	    	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults5"));
	    } else if (defenderTookLosses && defenderRetreated )
	    {
	    	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults1"));
        } else 
        {

	        if (defenderTookLosses)
	        {
	        	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults2"));
	            
	        } else if (defenderRetreated)
	        {
	        	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults3"));
	        } else
	        {
	        	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults4"));
	        
	        }
        }
    
        

		// does the attacker advance
		if (defenderRetreated || defenderDestroyed)
		{
	        // Zones of control are recomputed now that the defender has left or died, before the
	        // advance moves are planned.
	        UnitZOC.calculateUnitZOC(stateEngine, attackingPlayer, stateEngine.getUnitsLayer().getGermanUnits());
	        for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
			{
				attackingUnitStack.setAllowedToAdvanceAfterCombat(true);
				// Each remaining attacker gets the retreat distance of the attackers' own roll as
				// its advance movement points. For example, a result with 2 retreat hexes gives 2.
				attackingUnitStack.setUnitMovementPointsForAdvanceAfterCombat(combatResult.getRetreatHexes());
			}
			
			stateEngine.setAdvanceAfterCombatPhase(true);
			stateEngine.getHexLayer().setShowPossibleAttackableHexes(false);
	        
			// The attacking stacks stay in the state engine and their turns are not finished here,
			// because the advance phase still moves them.
			stateEngine.getDefendingStack().setTurnFinished();
	        stateEngine.getHudUI().getCancelAttackButton().setVisible(false);
	        stateEngine.getHudUI().getAttackButton().setVisible(false);
	        stateEngine.setDefendingStack(null);
	        
	        stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
	        // A Russian AI game receives FINISHED_COMBAT through the timer after a 1.0 delay.
	        // Otherwise observers are told directly, and setChanged must come first because
	        // Observable only notifies when the changed flag is set.
	        if (stateEngine.isRussianAIGame())
	        {
                stateEngine.getTimer().start(1.0F,EventMessages.FINISHED_COMBAT);
	        } else
	        {
                setChanged();
	            notifyObservers(EventMessages.FINISHED_COMBAT);
	        }
	       
	        
		} else
		{
			// With no advance, all participants are finished before
			// FINISHED_COMBAT_NO_ADVANCING_UNITS is sent the same way as above.
			cleanUpAfterCombat();
	        
	        if (stateEngine.isRussianAIGame())
	        {
                stateEngine.getTimer().start(1.0F,EventMessages.FINISHED_COMBAT_NO_ADVANCING_UNITS);
	        } else
	        {
                setChanged();
	            notifyObservers(EventMessages.FINISHED_COMBAT_NO_ADVANCING_UNITS);
	        }
		}
	}
	
	/**
	 * Same two rounds with the sides swapped. A German attacker holds its ground on "0" to "2" and
	 * a Russian defender stands on "0" to "2". No event is sent at the end, so the caller moves on
	 * from the advance phase or cleanup state this leaves behind.
	 */
	public void resolveGermanCombat()
	{
		log.writeLogs("GERMAN ATTACK");
		stateEngine.getSoundEffects().playCombatSound();
		
		CombatResult combatResult;
		UnitNationality attackingPlayer,defendingPlayer;
		attackingPlayer=UnitNationality.GERMAN;
		defendingPlayer=UnitNationality.RUSSIAN;
		boolean attackerTookLosses=false;
		boolean attackerSomeUnitsRetreated=false;
		boolean attackerRetreated=false;
		boolean attackerCanAdvance=false;
		boolean defenderTookLosses=false;
		boolean defenderRetreated=false;
		boolean defenderDestroyed=false;
		int firePower=0;
		int attackersFirePower=0;
		
		UnitStack attackingStacktoAttack=null;
		Hex hex;
		int losses=0;
		
		stateEngine.setRetreatedFromHex(null);
		
		// Return fire is stored on each stack first, so the selection loop can compare the stacks.
		for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
		{
			attackingUnitStack.setDefendersFirePowerAgainst( CombatRules.calculateDefendingFireStrength(
					stateEngine.getDefendingStack(), attackingUnitStack) );
		}
		int columnshift;
		
		// As in the Russian resolver, a stack is picked only when it beats both running values, so
		// iteration order can decide the pick.
		for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
		{
			// pick the stack facing the highest defender firepower, preferring the strongest attacker
			if (attackingUnitStack.getDefendersFirePowerAgainst()>=firePower
					&& attackingUnitStack.getStackBaseFirePower()>attackersFirePower)
			{
				firePower=attackingUnitStack.getDefendersFirePowerAgainst();
				attackersFirePower=attackingUnitStack.getStackBaseFirePower();
				attackingStacktoAttack=attackingUnitStack;
			}
		}
		
		// Fallback when no stack has base firepower above 0: the last stack in iteration order is
		// used.
		if (attackingStacktoAttack==null)
		{
			for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
			{
				firePower=attackingUnitStack.getDefendersFirePowerAgainst();
				attackingStacktoAttack=attackingUnitStack;
			}
		}
		
		log.writeLogs("Defender Firepower = " + firePower);
		columnshift=0;
		// The defender's fire gets a shift of 1 only when isRussianTurn reports true.
		if (stateEngine.isRussianTurn())
		{
			columnshift=1;
		}
		Random diceRoller = new Random();
        int die = diceRoller.nextInt(6) + 1;
        log.writeLogs(": Die Roll: " + die);

        combatResult = CombatResultTable.getResultsColumn(firePower, columnshift, die);
        log.writeLogs("Defender combat results = " + combatResult.getResult() );
        // A result of "0" leaves the attackers untouched and skips to their own round.
        if (!combatResult.getResult().equals("0") )
        {
        
	        // A German attacker retreats on a failed morale check or any result from "3" up.
	        // Otherwise it converts the retreat distance into losses.
	        if (!CombatRules.passMoraleCheck(combatResult,attackingPlayer) 
	        	|| !(combatResult.getResult().equals("0") || combatResult.getResult().equals("1") 
	        		|| combatResult.getResult().equals("2") ) )
	        {
	        	log.writeLogs("Attacker failed morale Check");
	        	losses=combatResult.getLosses() ;
	        	
	            // Russian zones of control are recomputed and hex marks reset before the German
	            // retreat search.
	            UnitZOC.calculateUnitZOC(stateEngine, defendingPlayer, stateEngine.getUnitsLayer().getRussianUnits()  );
	            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();    
	            RetreatRules.setAllPossibleGermanRetreatHexes(stateEngine.getHexLayer().getHexes().get(attackingStacktoAttack.getHexLocation() ), combatResult.getRetreatHexes(),
	            		stateEngine, attackingPlayer, attackingStacktoAttack) ;
	            Hex retreatHex =  RetreatRules.getBestGermanRetreatHex(stateEngine) ;
	            if (retreatHex!=null)
	            {
	            	losses =losses  + retreatHex.getZOCCrossedToGetToThisHex();
	            	
	            	// The old key is removed before the move and the new key is added after it,
	            	// keeping the German unit map keyed by position.
	            	stateEngine.getUnitsLayer().getGermanUnits().remove(attackingStacktoAttack.getHexLocation());
	                stateEngine.getAttackingStacks().remove(attackingStacktoAttack.getHexLocation());
	                attackingStacktoAttack.setTurnFinished();
	                
	                hex = stateEngine.getHexLayer().getHexes().get(attackingStacktoAttack.getHexLocation());
	                hex.resetConnectingAttackEdge();
	
	                attackingStacktoAttack.updateHexPosition(retreatHex.getHexCoords(), stateEngine);
	                stateEngine.getUnitsLayer().getGermanUnits().put(attackingStacktoAttack.getHexLocation(), attackingStacktoAttack);
	
	                log.writeLogs("German Attacker retreats");
	            } else
	            {
	            	// No retreat hex means the whole stack is lost.
	            	losses = attackingStacktoAttack.getStackCount();
	            }
	            
	            // Remaining attacking stacks mean a partial fallback; an empty attack means the
	            // whole force retreated.
	            if (losses > 0 && stateEngine.getAttackingStacks().size()>0)
                {
            		attackerTookLosses=true;
            		attackerSomeUnitsRetreated=true;
                } else
                {
                	if (stateEngine.getAttackingStacks().size()>0)
                	{
                		attackerSomeUnitsRetreated=true;
                	} else
                	{
                    	attackerRetreated=true;
                	}	
                }
	        } else
	        {
	        	attackerTookLosses=true;
	        	losses=combatResult.getLosses() + combatResult.getRetreatHexes() ;
	        	log.writeLogs("Attacker took losses = " + losses);
	        }
	        
	        if (losses>0)
	        {
	        	CombatRules.applyLossesToStack(attackingStacktoAttack, losses, stateEngine);
	        	
	        	// The attack edge is reset only if the eliminated stack was still in the attack,
	        	// i.e. it had not retreated.
	        	if (attackingStacktoAttack.getStackCount()==0)
	        	{
					stateEngine.getUnitsLayer().getGermanUnits().remove(attackingStacktoAttack.getHexLocation());
					if (stateEngine.getAttackingStacks().values().remove(attackingStacktoAttack))
						stateEngine.getHexLayer().getHexes().get(attackingStacktoAttack.getHexLocation()).resetConnectingAttackEdge();
		            attackerTookLosses=true;
		            attackerSomeUnitsRetreated=false;
		            attackerRetreated=false;
	        	}
	            log.writeLogs("Attacker took losses of " + losses);
	        }
	        
        }
		// The attackers' round runs only while at least one stack remains in the attack.
		if (stateEngine.getAttackingStacks().size()>0)
		{	        
	        // now get the attackers initiative attack or defense
			firePower=CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);
			log.writeLogs("German Attacker Firepower = " + firePower);
	        columnshift=CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);
	
	        // roll the dice
	        Random attackerDiceRoller = new Random();
	        die = attackerDiceRoller.nextInt(6) + 1;
	        log.writeLogs(": Die Roll: " + die);
	
	        combatResult = CombatResultTable.getResultsColumn(firePower, columnshift, die);
	        log.writeLogs("German Attacker combat results = " + combatResult.getResult() );
	        if (!combatResult.getResult().equals("0") )
	        {
	        
	        	
		        // A Russian defender that passes morale on "0" to "2" stands and takes the retreat
		        // distance as losses; "3" and up forces a retreat.
		        if (CombatRules.passMoraleCheck(combatResult,defendingPlayer) 
		        	&& (combatResult.getResult().equals("0") || combatResult.getResult().equals("1") || combatResult.getResult().equals("2") ) )
		        {
		            	losses = combatResult.getLosses()  + combatResult.getRetreatHexes();
		            	log.writeLogs("Defender took losses of " + losses);
		            } else
		            {
			            // Set when the defender is forced out, whether or not it then finds a
			            // retreat hex.
			            attackerCanAdvance=true;
			            stateEngine.setRetreatedFromHex(stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));
			            
			            log.writeLogs("Russian Defender failed morale test or decided to retreat");
			            	
			            	losses = combatResult.getLosses() ;
			            	
	
				            // retreating
				            UnitZOC.calculateUnitZOC(stateEngine, attackingPlayer, stateEngine.getUnitsLayer().getGermanUnits());
				            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();    
				            RetreatRules.setAllPossibleRussianRetreatHexes(stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation() ), 
				            		combatResult.getRetreatHexes(), stateEngine, defendingPlayer, stateEngine.getDefendingStack()) ;
				            
				            Hex retreatHex =  RetreatRules.getBestRussianRetreatHex(stateEngine);
				            
				            if (retreatHex==null)
				            {
				            	// Without a retreat hex the defender takes 99 losses instead of
				            	// moving.
				            	losses=99;
				            } else
				            {
				            	// every enemy ZOC crossed on the way to the retreat hex adds an extra loss
				            		losses = losses  + retreatHex.getZOCCrossedToGetToThisHex();
					            	defenderRetreated=true;
						            stateEngine.getUnitsLayer().getRussianUnits().remove(stateEngine.getDefendingStack().getHexLocation());
						            stateEngine.getDefendingStack().updateHexPosition(retreatHex.getHexCoords(), stateEngine);
						            stateEngine.getUnitsLayer().getRussianUnits().put(stateEngine.getDefendingStack().getHexLocation(), stateEngine.getDefendingStack()); 
				            }
			            
		            }
		            
		        // losses was assigned in this round by whichever branch ran above.
		        if (losses>0)
		        {
		        	defenderTookLosses=true;
		        	CombatRules.applyLossesToStack(stateEngine.getDefendingStack(), losses, stateEngine);
		        	if (stateEngine.getDefendingStack().getStackCount()==0)
		        	{
		        		defenderDestroyed=true;
		        		stateEngine.getUnitsLayer().getRussianUnits().remove(stateEngine.getDefendingStack().getHexLocation());
		        		log.writeLogs("Defender Destroyed");
		        	} else
		        	{
		        		log.writeLogs("Defender took losses of " + losses);
		        	}	
		        }
	        }
		}
	    // Same first-match order as in the Russian resolver, mapping the flags to one attacker
	    // summary.
	    if (attackerTookLosses && attackerSomeUnitsRetreated && attackerCanAdvance)
	    {
	    	// lost some, retreated some, 
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults5"));
	    } else if (attackerSomeUnitsRetreated && attackerCanAdvance)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults6"));
	    } else if (attackerTookLosses && attackerSomeUnitsRetreated )
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults9"));
	    } else if (attackerTookLosses && attackerRetreated)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults1"));
	    } else if (attackerSomeUnitsRetreated)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults11"));
	    }
	    
	    else if (attackerRetreated)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults7"));
	    } else if (attackerTookLosses && !attackerCanAdvance)
	    {
	    	
		    stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults2"));
	    } else if (attackerCanAdvance && attackerTookLosses)
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults4"));
	    } else if (attackerCanAdvance )
	    {
	    	stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults10"));
	    } else
	    {
	    	
		    stateEngine.getCombatTable().updateAttackerCombatResults(AssetLoader.instance.localization.get("attackerresults8"));
	    }
	    
	    // Update Defender Combat Results
	    if (defenderDestroyed)
	    {
	    	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults5"));
	    } else if (defenderTookLosses && defenderRetreated )
	    {
	    	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults1"));
        } else 
        {

	        if (defenderTookLosses)
	        {
	        	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults2"));
	            
	        } else if (defenderRetreated)
	        {
	        	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults3"));
	        } else
	        {
	        	stateEngine.getCombatTable().updateDefenderCombatResults(AssetLoader.instance.localization.get("defenderresults4"));
	        
	        }
        }
    
        
    	// Unlike the Russian resolver, neither branch sends a timer or observer event.
    	if (defenderRetreated || defenderDestroyed)
		{
	        UnitZOC.calculateUnitZOC(stateEngine, attackingPlayer, stateEngine.getUnitsLayer().getGermanUnits());
	        for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
			{
				attackingUnitStack.setAllowedToAdvanceAfterCombat(true);
				// The advance movement points equal the retreat distance of the attackers' roll.
				attackingUnitStack.setUnitMovementPointsForAdvanceAfterCombat(combatResult.getRetreatHexes());
			}
			
			stateEngine.setAdvanceAfterCombatPhase(true);
			stateEngine.getHexLayer().setShowPossibleAttackableHexes(false);
			stateEngine.getDefendingStack().setTurnFinished();
	        stateEngine.getHudUI().getCancelAttackButton().setVisible(false);
	        stateEngine.getHudUI().getAttackButton().setVisible(false);
	        stateEngine.setDefendingStack(null);
	        

	        stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
	        
		} else
		{
			cleanUpAfterCombat();
		}
	}
	
	/**
	 * Finishes the combat for good. Each attacker's turn ends and its hex edge is reset before the
	 * map is cleared, and the defender is finished before its reference is set to null.
	 */
	private void cleanUpAfterCombat()
	{
        Hex hex;
        for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values() )
		{
            attackingUnitStack.setTurnFinished();
			hex = stateEngine.getHexLayer().getHexes().get(attackingUnitStack.getHexLocation());
			hex.resetConnectingAttackEdge();
		}
        
        // This has to run before setDefendingStack(null) below, while the defender is still
        // reachable.
        stateEngine.getDefendingStack().setTurnFinished();
		stateEngine.setAttackingStack(false);
		stateEngine.getHudUI().getCancelAttackButton().setVisible(false);
		stateEngine.getHudUI().getAttackButton().setVisible(false);
		stateEngine.getAttackingStacks().clear();
		stateEngine.setDefendingStack(null);
		stateEngine.setAdvanceAfterCombatPhase(false);
		
		// Any unit on either side that has moved this turn is finished too, so it cannot act again
		// after the combat.
		for (UnitStack unitStack : stateEngine.getUnitsLayer().getRussianUnits().values() )
		{
			if (unitStack.isHasMovedInTurn())
			{
				unitStack.setTurnFinished();
			}
		}
        for (UnitStack unitStack : stateEngine.getUnitsLayer().getGermanUnits().values() )
		{
			if (unitStack.isHasMovedInTurn())
			{
				unitStack.setTurnFinished();
			}
		}
		// Attack highlights are cleared on every hex, not just the hexes involved.
		for (Hex hex1 : stateEngine.getHexLayer().getHexes().values() )
		{
			hex1.setHighlightForAttack(false);
		}		
		
		stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
		// Resets the dice effect so the next combat starts from its initial state.
		stateEngine.getDiceEffect().resetState();
	}

	/**
	 * Returns the single instance made in the constructor, which drives the phase opened when the
	 * defender retreats or is destroyed.
	 */
	public AdvanceAfterCombat getAdvanceAfterCombat() {
		return advanceAfterCombat;
	}	
}
