/*
 * Drives a Soviet AI attack on one German stack at a time from three or more sides, after
 * recomputing the German and Russian influence maps. It takes the first unfinished German stack on
 * a hex with a Soviet AI value above 1 that has more than two connecting hexes with Russian
 * influence values. It then moves Russian units into those hexes one at a time until the adjacent
 * attack value reaches 30 or no unit can reach them. Next it resolves combat, advances winners one
 * stack at a time, and searches again. Each step is resumed from update() when the observed combat
 * or movement reports it finished, and observers get FINISHED_ATTACKUNITSFROM3SIDESOBJECTIVE once
 * no target remains.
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

public class RussianAttackUnitFrom3SidesObjective extends Observable implements Observer{
    private StateEngine stateEngine;
    /**
     * Hexes next to the current target that carry Russian influence values; the move, attack and
     * advance steps all walk this same queue in its order.
     */
    private Queue connectingHexesWithRussianInfluenceValues;
    private boolean foundGermanStackToAttack;
    /**
     * Running total of base fire power next to the target, compared against 30 to decide when to
     * stop moving units in.
     */
    private int combatValueOfUnitsAttacking = 0;
    private UnitStack germanStackToAttack;
    /**
     * Gate for update(): notifications from the observed objects are ignored unless this objective
     * is running.
     */
    private boolean listenForCallBack = false;
    /**
     * Tells update() whether a FINISHED_MOVING_UNIT belongs to the approach moves (false) or to
     * advancing after combat (true).
     */
    private boolean advancingAfterCombat = false;
    /**
     * Destination of the unit currently being moved, kept in a field because it is set inside the
     * search loop and used after it.
     */
    private Hex hexWeWantToMoveTo;
    private Logger log;

    public RussianAttackUnitFrom3SidesObjective(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        log = stateEngine.getLog();

        // Registers for combat, movement and timer notifications; all of them reach update(),
        // which acts only while listenForCallBack is set.
        this.stateEngine.getCombat().addObserver(this);
        this.stateEngine.getMovement().addObserver(this);
        this.stateEngine.getTimer().addObserver(this);
    }

    /**
     * Entry point and restart point: every call rebuilds the influence maps, clears the per-target
     * state and searches for a new target.
     */
    public void attackUnitsFrom3SidesObjective() {
        log.writeLogs("attackUnitsFrom3SidesObjective");

        // Influence is recalculated first so that the Soviet AI hex values and connecting-hex
        // influence queries reflect the current positions.
        stateEngine.getInfluenceMap().ClearInfluenceMap();
        stateEngine.getInfluenceMap().calculateGermanInfluence();
        stateEngine.getInfluenceMap().calculateRussianInfluence();

        connectingHexesWithRussianInfluenceValues = null;

        foundGermanStackToAttack = false;
        advancingAfterCombat = false;
        combatValueOfUnitsAttacking = 0;
        // Listening is switched on before any move starts, so the completion events of those moves
        // are received.
        listenForCallBack = true;
        germanStackToAttack = null;

        for (UnitStack germanStack : (stateEngine.getUnitsLayer().getGermanUnits()).values()){

            if (!germanStack.isTurnFinished() && (stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation())).getSovietAIHexValue() > 1) {

                connectingHexesWithRussianInfluenceValues = stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));

                // More than two means at least three connecting hexes with Russian influence,
                // which is the three-sided attack this objective needs.
                if (connectingHexesWithRussianInfluenceValues.size() > 2) {
                    foundGermanStackToAttack = true;
                    germanStackToAttack = germanStack;

                    log.writeLogs("German Hex to Attack: " + germanStack.getHexLocation());

                    // The starting total counts only unfinished Russian stacks already adjacent;
                    // for example stacks with base fire power 12 and 10 give 22, still under 30,
                    // so more units are brought in.
                    combatValueOfUnitsAttacking = getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(germanStack);

                    // Only the first qualifying stack in the German units map's iteration order is
                    // taken.
                    break;
                }
            }
        }

        if (foundGermanStackToAttack) {
            moveUnitsAdjacentToDefendingHex();
        } else{
            log.writeLogs("attackUnitsFrom3SidesObjective No more Units identified");

            // Listening is turned off before notifying, so later movement or combat events do not
            // restart this objective.
            listenForCallBack = false;

            setChanged();
            notifyObservers(EventMessages.FINISHED_ATTACKUNITSFROM3SIDESOBJECTIVE);
        }
    }

    /**
     * Moves at most one unit per call and returns; the next call comes from update() on
     * FINISHED_MOVING_UNIT, so the loop of moves runs through the event chain.
     */
    private void moveUnitsAdjacentToDefendingHex() {
        ArrayList<Unit> eligibleUnits = new ArrayList<>();
        boolean readyToAttack = false;

        Unit bestUnit = null;

        // Example: 22 already adjacent plus a moved stack of base fire power 8 gives 30, so the
        // next call skips moving and goes straight to the attack.
        if (combatValueOfUnitsAttacking < 30) {
            // Hexes are tried in queue order and the first hex that any eligible unit can reach is
            // used; when none can be reached, hexWeWantToMoveTo is left as the last hex tried.
            for (Object aConnectingHexesWithRussianInfluenceValue : connectingHexesWithRussianInfluenceValues) {
                hexWeWantToMoveTo = (Hex) aConnectingHexesWithRussianInfluenceValue;

                eligibleUnits = calculateRussianUnitsThatCanReachAHex(hexWeWantToMoveTo, stateEngine.getHexLayer().getHexes().get(germanStackToAttack.getHexLocation()));

                if (eligibleUnits.size() > 0) {

                    //go through the list of eligible units and determine which one is the best
                    bestUnit = eligibleUnits.get(0);
                    // An armored unit replaces a non-armored best. Otherwise the unit with the
                    // higher non-armor attack wins, but a non-armored unit never replaces an
                    // armored one.
                    for (Unit unit : eligibleUnits) {
                        if (unit.isArmored() && !bestUnit.isArmored())
                            bestUnit = unit;
                        else {
                            if ((unit.isArmored() || !bestUnit.isArmored()) && unit.getNonArmorAttack() > bestUnit.getNonArmorAttack())
                                bestUnit = unit;
                        }
                    }

                    break;
                }
            }

            // Centres the view on the chosen destination, or on the last hex tried when no unit
            // can move.
            stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());

            if (bestUnit != null) {
                // Move bestUnit to hexWeWantToMoveTo
                UnitStack tempStack = new UnitStack(bestUnit.getHexPosition());
                tempStack.addUnitToStack(bestUnit, stateEngine);
                tempStack.setStackNationality(UnitNationality.RUSSIAN);

                (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition())).removeUnitFromStack(bestUnit.getID());
                //Remove the stack if it is now empty
                log.writeLogs("Stack Count=" + (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition())).getStackCount());
                // An emptied source stack is dropped from the Russian units map so no zero-count
                // stack is left at that location.
                if ((stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition())).getStackCount() == 0) {
                    stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
                    log.writeLogs("Stack removed: " + bestUnit.getHexPosition());
                }

                stateEngine.setMovingStack(tempStack);
                stateEngine.setMovingTempStack(true);

                stateEngine.setStackselected(true);
                stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));

                // Mud halves the movement allowance, for example a stack range of 6 becomes 3.0.
                if (stateEngine.getWeather().equals("Mud"))
                    stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange() / 2.0F, stateEngine.getMovingStack(), false);
                else
                    stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);

                // Fire power is added before the move completes, so the threshold test on the next
                // call already counts this unit.
                combatValueOfUnitsAttacking += stateEngine.getMovingStack().getStackBaseFirePower();

                // Starts the move; the objective continues when update() receives
                // FINISHED_MOVING_UNIT.
                stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);

                log.writeLogs("Moving Unit From: " + tempStack.getHexLocation() + " To: " + hexWeWantToMoveTo.getHexCoords());

            } else {
                // No unit can reach any connecting hex, so the attack goes ahead with what is
                // already adjacent, even below 30.
                log.writeLogs("Ready To Attack");
                readyToAttack = true;
            }
        } else
            readyToAttack = true;

        if (readyToAttack) {
            // The total and the hex highlighting are reset before combat so they do not leak into
            // the next target.
            combatValueOfUnitsAttacking = 0;
            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
            foundGermanStackToAttack = false;
            attackGermanStack();
        }
    }

    private void attackGermanStack() {
        stateEngine.getCombatTable().updateAttackerCombatResults("");
        stateEngine.getCombatTable().updateDefenderCombatResults("");

        // The defender is looked up again in the German units map by location rather than using
        // the stored stack directly.
        stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getGermanUnits().get(germanStackToAttack.getHexLocation()));
        stateEngine.setAttackingStack(true);

        stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());

        // Every unfinished Russian stack on a connecting hex joins the attack, not only the units
        // moved in by this objective.
        Iterator iterator = connectingHexesWithRussianInfluenceValues.iterator();

        stateEngine.getCombatTable().show();

        Hex hexWeWantToAttackFrom;

        while(iterator.hasNext()) {
            hexWeWantToAttackFrom = (Hex)iterator.next();
            if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAttackFrom.getHexCoords())) {
                if (!stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).isTurnFinished()) {
                    stateEngine.getAttackingStacks().put(stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).getHexLocation(), stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()));
                    stateEngine.getHexLayer().setAttackArrow(hexWeWantToAttackFrom, stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));

                    stateEngine.getHexLayer().setShowAttackArrows(true);

                    // Strength and column shift are recomputed after each added stack, so the
                    // combat table shows the running total.
                    stateEngine.getCombatTable().updateRussianStrength(CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine));
                    CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);

                    int calculatedFirePower = 0;

                    // The German strength shown is the sum of the defending units' non-armor
                    // attack values.
                    for (Unit unit: stateEngine.getDefendingStack().getUnits().values())
                        calculatedFirePower += unit.getNonArmorAttack();

                    stateEngine.getCombatTable().updateGermanStrength(calculatedFirePower);
                }
            }
        }

        // With no stack joined there is nothing to resolve: the attack is called off and the
        // target is finished, so the next round looks for another one.
        if (stateEngine.getAttackingStacks().size() < 1) {
            log.writeLogs("No units in the attacking stack!");
            stateEngine.getCombat().cancelCombat();
            germanStackToAttack.setTurnFinished();
            // Calls update() directly, so the normal no-advance cleanup runs and the search
            // restarts.
            update(null, EventMessages.FINISHED_COMBAT_NO_ADVANCING_UNITS);
            return;
        }

        // The outcome comes back through update() as FINISHED_COMBAT or
        // FINISHED_COMBAT_NO_ADVANCING_UNITS.
        stateEngine.getCombat().resolveRussianCombat();
    }

    /**
     * Advances at most one stack per call; a started advance ends in FINISHED_MOVING_UNIT, which
     * re-enters this method while advancingAfterCombat is true.
     */
    private void advanceAfterCombat() {
        stateEngine.getInfluenceMap().ClearInfluenceMap();
        stateEngine.getInfluenceMap().calculateGermanInfluence();
        stateEngine.getInfluenceMap().calculateRussianInfluence();

        Hex hexWeWantToAdvanceFrom;
        boolean newHex = false;
        // German zones of control are recomputed because combat may have removed or moved German
        // units.
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());

        Iterator iterator = connectingHexesWithRussianInfluenceValues.iterator();
        while (iterator.hasNext()) {
            hexWeWantToAdvanceFrom = (Hex)iterator.next();
            if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAdvanceFrom.getHexCoords())) {
                if (!stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAdvanceFrom.getHexCoords()).isTurnFinished()) {

                    stateEngine.setStackselected(false);
                    // This first call is used to highlight the hexes the stack could advance into,
                    // and the highlights are then scored.
                    stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(hexWeWantToAdvanceFrom, false);

                    // finalHex starts as the source hex, so a candidate must outscore staying put;
                    // the source adds a range of 0 to itself.
                    Hex finalHex = hexWeWantToAdvanceFrom;
                    log.writeLogs("MoveFromHex:"+finalHex.getHexCoords());

                    //Is there a hex we want to move to
                    for(Hex hexToMoveTo : stateEngine.getHexLayer().getHexes().values()) {
                        if (hexToMoveTo.isHighlightForMovement()) {
                            if (hexToMoveTo.getSovietAIHexValue() > 1) {
                                // Score is German influence plus Soviet AI value plus range from
                                // the source; for example a source scoring 2+3+0=5 loses to a hex
                                // one step away scoring 2+3+1=6, and later candidates must beat
                                // the best so far.
                                if ((hexToMoveTo.getGermanInfluence() + hexToMoveTo.getSovietAIHexValue() + HexHelper.findRange(hexWeWantToAdvanceFrom, hexToMoveTo)) > (finalHex.getGermanInfluence() + finalHex.getSovietAIHexValue()+ HexHelper.findRange(hexWeWantToAdvanceFrom, finalHex))){
                                    // Hexes flagged by checkHighValueHexAdjacentToGermanUnit are
                                    // never chosen.
                                    if (!stateEngine.getHexLayer().checkHighValueHexAdjacentToGermanUnit(hexToMoveTo)) {
                                        finalHex = hexToMoveTo;
                                        newHex = true;
                                    }
                                }
                            }
                        }
                    }

                    // No better hex for this stack: the highlighting is cleared before the next
                    // stack is tested.
                    if (!newHex) {
                        stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
                    } else {

                        log.writeLogs("MoveToHex:"+finalHex.getHexCoords());

                        stateEngine.setStackselected(true);

                        // The moving stack's entry is taken out of the Russian units map before
                        // the move to finalHex starts.
                        stateEngine.getUnitsLayer().getRussianUnits().remove(stateEngine.getMovingStack().getHexLocation());
                        stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(finalHex, false);

                        // Only one advance is started per call; the rest wait for its completion
                        // event.
                        break;
                    }
                }
            }
        }

        // No stack advanced, so all attacking stacks are finished, the combat UI and state are
        // cleared and a new target is searched.
        if (!newHex) {
            // We are done
            for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values()) 
                attackingUnitStack.setTurnFinished();
            stateEngine.getHexLayer().resetAttackArrows();
            stateEngine.setAdvanceAfterCombatPhase(false);

            stateEngine.getCombatTable().hide();
            stateEngine.setAttackingStack(false);
            stateEngine.getHexLayer().resetEligibleToBeAttacked();
            stateEngine.getAttackingStacks().clear();

            advancingAfterCombat = false;
            attackUnitsFrom3SidesObjective();
        }
    }

    /**
     * Sums the base fire power of unfinished Russian stacks on all hexes connecting to the given
     * stack, whether or not they carry influence values.
     */
    private int getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(UnitStack unitStack) {
        int attackValue = 0;

        Queue fringeHexes = stateEngine.getHexLayer().getConnectingHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));

        Hex fringeHex;
        // The queue returned by getConnectingHexes is emptied by remove() as it is read.
        while (!fringeHexes.isEmpty()) {
            fringeHex = (Hex)fringeHexes.remove();
            if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(fringeHex.getHexCoords())) {
                if (!stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()).isTurnFinished()) {
                    attackValue+= stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()).getStackBaseFirePower();
                }
            }
        }

        return attackValue;
    }

    /**
     * Tests each unit of each unfinished Russian stack on its own, skipping stacks flagged by
     * checkAdjacentToPreviouslySelectedDefender against the defending hex, and keeps those whose
     * movement highlighting covers the target hex.
     */
    private ArrayList<Unit> calculateRussianUnitsThatCanReachAHex(Hex hex, Hex defendingHex) {
        ArrayList<Unit> eligibleUnits = new ArrayList<>();
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, (stateEngine.getUnitsLayer().getGermanUnits()));

        for (UnitStack unitStack : stateEngine.getUnitsLayer().getRussianUnits().values()) {
            if (!unitStack.isTurnFinished() && !stateEngine.getHexLayer().checkAdjacentToPreviouslySelectedDefender(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), defendingHex)) {
                for (Unit unit : unitStack.getUnits().values()) {
                    //Calculate the movements for each unit on its own
                    UnitStack tempStack = new UnitStack("0,0");
                    tempStack.addUnitToTempAIStack(unit);
                    // Overwrites the engine's moving stack; moveUnitsAdjacentToDefendingHex sets
                    // it again before any real move.
                    stateEngine.setMovingStack(tempStack);

                    if (stateEngine.getWeather().equals("Mud"))
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), unit.getRemainingMovementRange()/2.0F, tempStack, false);
                    else
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), unit.getRemainingMovementRange(), tempStack, false);

                    if (hex.isHighlightForMovement()) {
                        // Units that have not yet entered the game by the current turn are not
                        // counted.
                        if (unit.getFirstGameTurnAvailable() <= stateEngine.getGameTurn())  //Only units already available this turn
                            eligibleUnits.add(unit);
                    }
                    // Highlighting is cleared after each unit; otherwise a hex reached by an
                    // earlier unit would count as reachable by the next one.
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
                }
            }
        }

        return eligibleUnits;
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is only used after this check, so events arriving while the objective is idle are
        // dropped.
        if (listenForCallBack) {
            log.writeLogs(arg.toString());

            // The same FINISHED_MOVING_UNIT event continues either the approach or the advance,
            // chosen by advancingAfterCombat.
            if (arg == EventMessages.FINISHED_MOVING_UNIT && !advancingAfterCombat) {
                log.writeLogs("attackUnitsFrom3SidesObjective FINISHED_MOVING_UNIT: moveUnitsAdjacentToDefendingHex");

                moveUnitsAdjacentToDefendingHex();
            } else if (arg == EventMessages.FINISHED_MOVING_UNIT && advancingAfterCombat) {
                log.writeLogs("attackUnitsFrom3SidesObjective FINISHED_MOVING_UNIT: advanceAfterCombat");

                advanceAfterCombat();
            } else if (arg == EventMessages.FINISHED_COMBAT_NO_ADVANCING_UNITS) {
                log.writeLogs("attackUnitsFrom3SidesObjective FINISHED_COMBAT_NO_ADVANCING_UNITS");
                // All attackers are marked finished and the combat state is cleared before the
                // next search, so none of them is reused this turn.
                for (UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values())
                    attackingUnitStack.setTurnFinished();
                stateEngine.getHexLayer().resetAttackArrows();
                stateEngine.setAdvanceAfterCombatPhase(false);

                stateEngine.getCombatTable().hide();
                stateEngine.setAttackingStack(false);
                stateEngine.getHexLayer().resetEligibleToBeAttacked();
                stateEngine.getAttackingStacks().clear();

                advancingAfterCombat = false;
                attackUnitsFrom3SidesObjective();
            } else if (arg == EventMessages.FINISHED_COMBAT) {
                log.writeLogs("attackUnitsFrom3SidesObjective FINISHED_COMBAT: advanceAfterCombat");
                // The flag is set before advancing so that any move it starts routes back to
                // advanceAfterCombat().
                advancingAfterCombat = true;
                advanceAfterCombat();
            }
        }
    }
}
