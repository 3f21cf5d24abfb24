/*
 * Drives the Soviet AI through repeated attacks on German stacks standing on hexes whose Soviet AI
 * value is 9. Each cycle recomputes influence and picks a target. It then moves Russian units next
 * to the target one at a time until enough strength is there, resolves the combat, and advances
 * after it. Each step hands a move or a combat to the state engine. update() resumes the cycle
 * when the combat, movement or timer observables announce FINISHED_MOVING_UNIT, FINISHED_COMBAT or
 * FINISHED_COMBAT_NO_ADVANCING_UNITS. The fields carry the target, its adjacent influence hexes,
 * the accumulated strength and the advance flag between these callbacks, and the cycle ends by
 * sending FINISHED_LEVEL9HEXESOBJECTIVES to this object's own observers.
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

public class RussianLevel9HexesObjectives extends Observable implements Observer {

    /**
     * Running total of stack base fire power next to the target: seeded from stacks already
     * adjacent, raised by each unit moved in, and reset to 0 when the attack starts. Forty or more
     * triggers the attack.
     */
    private int combatValueOfUnitsAttacking;
    /**
     * Hexes next to the current target that carry Russian influence; set during target search,
     * then iterated without being consumed by the move, attack and advance steps.
     */
    private Queue connectingHexesWithRussianInfluenceValues;
    private boolean foundGermanStackToAttack;
    /**
     * Gates update(): events are handled only between a call to level9HexesObjective and the
     * moment it reports that no target remains.
     */
    private boolean listenForCallBack;
    private UnitStack germanStackToAttack;
    private Logger log;
    private Hex hexWeWantToMoveTo;
    /**
     * Selects what a FINISHED_MOVING_UNIT event means: place another unit before the attack when
     * false, continue the post-combat advance when true.
     */
    private boolean advancingAfterCombat;
    private StateEngine stateEngine;


    /**
     * Registers on the combat, movement and timer observables once; all later progress of this
     * objective arrives through update().
     */
    public RussianLevel9HexesObjectives(StateEngine stateEngine) {

        combatValueOfUnitsAttacking = 0;
        listenForCallBack = false;
        this.advancingAfterCombat = false;
        this.stateEngine = stateEngine;
        log = stateEngine.getLog();
        stateEngine.getCombat().addObserver(this);
        stateEngine.getMovement().addObserver(this);
        stateEngine.getTimer().addObserver(this);

    }

    /**
     * Entry point of each cycle, also re-entered after every finished combat. It rebuilds both
     * influence maps, then scans unfinished German stacks on value-9 hexes. It either starts
     * moving units toward the first acceptable target or ends the objective.
     */
    public void level9HexesObjective() {
        log.writeLogs("level9HexesObjective");

        //Clear the influence map.
        stateEngine.getInfluenceMap().ClearInfluenceMap();

        //Recalculate the influence map.
        stateEngine.getInfluenceMap().calculateGermanInfluence();
        stateEngine.getInfluenceMap().calculateRussianInfluence();

        // Reset per-search state so nothing from the previous target leaks into this one.
        connectingHexesWithRussianInfluenceValues = null;

        foundGermanStackToAttack = false;
        advancingAfterCombat = false;
        combatValueOfUnitsAttacking = 0;
        listenForCallBack = true;
        germanStackToAttack = null;

        //First prioritise hexes with at least 3 entry points.
        for (UnitStack germanStack : stateEngine.getUnitsLayer().getGermanUnits().values()) {
            //German unit are not moving or attacking.  Prioritise hexes that have more than 2 connecting russian influence hexes.
            if (!germanStack.isTurnFinished() && stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).getSovietAIHexValue() == 9) {
                //Connecting hexes to the defending german unit hex with russian influence values.
                connectingHexesWithRussianInfluenceValues = stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));

                // More than 2 means at least three adjacent hexes with Russian influence. A target
                // with exactly two is skipped here but can be taken by the second pass; the first
                // match in map iteration order wins.
                if (connectingHexesWithRussianInfluenceValues.size() > 2) {
                    //We found a defending stack to attack.
                    foundGermanStackToAttack = true;
                    germanStackToAttack = germanStack;

                    log.writeLogs("German Hex to Attack: " + germanStack.getHexLocation());

                    // Counting strength that is already adjacent means fewer units have to move.
                    // If adjacent stacks already total 40, the first call to
                    // moveUnitsAdjacentToDefendingHex attacks at once.
                    combatValueOfUnitsAttacking = getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(germanStack);
                    break;
                }
            }
        }
        // Second pass with the same filter, relaxed to two or more adjacent influence hexes, used
        // only when no three-entry target exists.
        if (!foundGermanStackToAttack) {
            //Fall back to hexes with at least 2 entry points.
            for (UnitStack germanStack : stateEngine.getUnitsLayer().getGermanUnits().values()) {
                //German unit are not moving or attacking.  Accept hexes that have 2 or more connecting russian influence hexes.
                if (!germanStack.isTurnFinished() && stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).getSovietAIHexValue() == 9) {
                    //Connecting hexes to the defending german unit hex with russian influence values.
                    connectingHexesWithRussianInfluenceValues = stateEngine.getHexLayer().getConnectingHexesWithRussianInfluenceValues(stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()));

                    if (connectingHexesWithRussianInfluenceValues.size() > 1) {
                        //We found a defending stack to attack.
                        foundGermanStackToAttack = true;
                        germanStackToAttack = germanStack;

                        log.writeLogs("German Hex to Attack: " + germanStack.getHexLocation());

                        combatValueOfUnitsAttacking = getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(germanStack);
                        break;
                    }
                }
            }
        }

        if (foundGermanStackToAttack) {
            moveUnitsAdjacentToDefendingHex();
        } else {
            log.writeLogs("RussianLevel9HexesObjectives No more level9HexesObjectives identified");
            // Stop listening before notifying, so that later movement or combat events no longer
            // reach this objective.
            listenForCallBack = false;
            setChanged();
            notifyObservers(EventMessages.FINISHED_LEVEL9HEXESOBJECTIVES);
        }
    }

    /**
     * Moves at most one unit per call. It is called once from level9HexesObjective and again on
     * each FINISHED_MOVING_UNIT. It attacks when the total reaches 40 or when no unit can reach
     * any adjacent influence hex.
     */
    private void moveUnitsAdjacentToDefendingHex() {
        ArrayList<Unit> eligibleUnits = new ArrayList<>();
        Unit bestUnit = null;
        boolean readyToAttack = false;
        // Example: 25 already adjacent plus a moved unit with base fire power 18 gives 43. The
        // next callback then skips movement and attacks.
        if (combatValueOfUnitsAttacking < 40) {

            //Find the first connecting hex that a Russian unit can reach.
            for (Object connectingHexesWithRussianInfluenceValue : connectingHexesWithRussianInfluenceValues) {
                // The first adjacent hex, in queue order, that any eligible unit can reach is
                // used. If none is reachable, this field is left on the last hex examined.
                hexWeWantToMoveTo = (Hex) connectingHexesWithRussianInfluenceValue;
                eligibleUnits = calculateRussianUnitsThatCanReachAHex(hexWeWantToMoveTo, stateEngine.getHexLayer().getHexes().get(germanStackToAttack.getHexLocation()));

                if (eligibleUnits.size() > 0) {
                    // Worked selection: with eligible units [non-armored attack 6, armored attack
                    // 4, armored attack 7], the armored 4 displaces the 6, then the armored 7
                    // beats the 4 on attack. Result: 7.
                    bestUnit = eligibleUnits.get(0);

                    //Prefer armored units, otherwise the unit with the best non-armored attack.
                    for (Unit unit : eligibleUnits) {
                        // An armored unit displaces a non-armored best. Otherwise a unit with a
                        // higher non-armor attack displaces the current best, unless it is
                        // non-armored and the best is armored.
                        if (unit.isArmored() && !bestUnit.isArmored()) {
                            bestUnit = unit;
                        } else if ((unit.isArmored() || !bestUnit.isArmored()) && unit.getNonArmorAttack() > bestUnit.getNonArmorAttack()) {
                            bestUnit = unit;
                        }
                    }
                    break;
                }
            }


            stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());

            if (null != bestUnit) {
                // The chosen unit travels alone in a one-unit temporary stack. It is detached from
                // its Russian stack, and an emptied source stack is deleted from the map, so no
                // zero-count stack stays keyed at that hex.
                UnitStack tempStack = new UnitStack(bestUnit.getHexPosition());
                tempStack.addUnitToStack(bestUnit, stateEngine);
                tempStack.setStackNationality(UnitNationality.RUSSIAN);
                (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition())).removeUnitFromStack(bestUnit.getID());
                log.writeLogs("Stack Count=" + stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount());
                if (stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount() == 0) {
                    stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
                    log.writeLogs("Stack removed: " + bestUnit.getHexPosition());
                }

                stateEngine.setMovingStack(tempStack);
                stateEngine.setMovingTempStack(true);
                stateEngine.setStackselected(true);

                stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));

                // Mud halves the range: a stack range of 6 becomes 3.0 movement points.
                if (stateEngine.getWeather().equals("Mud")) {
                    stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), (stateEngine.getMovingStack().getStackMovementRange() / 2.0F), stateEngine.getMovingStack(), false);
                } else {
                    stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
                }
                // Strength is counted before the move is issued. The move's completion event calls
                // back here, where the new total decides between another move and the attack.
                combatValueOfUnitsAttacking += stateEngine.getMovingStack().getStackBaseFirePower();
                stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
                log.writeLogs("Moving Unit From: " + tempStack.getHexLocation() + " To: " + hexWeWantToMoveTo.getHexCoords());
            } else {
                log.writeLogs("Ready To Attack");
                readyToAttack = true;
            }
        } else {
            readyToAttack = true;
        }

        if (readyToAttack) {
            // Clear the running total and the movement highlights before combat, so the next
            // target starts from zero.
            combatValueOfUnitsAttacking = 0;
            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
            foundGermanStackToAttack = false;
            attackGermanStack();
        }
    }

    /**
     * Builds the attack from every unfinished Russian stack on the adjacent influence hexes, shows
     * the strengths in the combat table, and resolves combat. The outcome returns through update()
     * as FINISHED_COMBAT or FINISHED_COMBAT_NO_ADVANCING_UNITS.
     */
    private void attackGermanStack() {
        stateEngine.getCombatTable().updateAttackerCombatResults("");
        stateEngine.getCombatTable().updateDefenderCombatResults("");

        // The defender is looked up afresh from the German unit map by the target's location.
        stateEngine.setDefendingStack((stateEngine.getUnitsLayer().getGermanUnits()).get(germanStackToAttack.getHexLocation()));

        stateEngine.setAttackingStack(true);
        stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());

        Iterator it = connectingHexesWithRussianInfluenceValues.iterator();

        stateEngine.getCombatTable().show();
        while (it.hasNext()) {
            Hex hexWeWantToAttackFrom = (Hex) it.next();


            // Stacks are keyed by location in the attacking map, so a hex listed twice would
            // replace rather than duplicate its stack.
            if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAttackFrom.getHexCoords()) && !(stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).isTurnFinished())) {
                stateEngine.getAttackingStacks().put(stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()).getHexLocation(), stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAttackFrom.getHexCoords()));
                stateEngine.getHexLayer().setAttackArrow(hexWeWantToAttackFrom, stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));
                stateEngine.getHexLayer().setShowAttackArrows(true);


                // Russian strength and column shift are recomputed after each stack joins, so the
                // table reflects the running set of attackers.
                stateEngine.getCombatTable().updateRussianStrength(CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine));
                CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);

                // German strength shown is the plain sum of non-armor attack over the defending
                // units, recomputed on each pass.
                int calculatedFirePower = 0;
                Iterator<Unit> unitIterator = stateEngine.getDefendingStack().getUnits().values().iterator();

                while (unitIterator.hasNext()) {
                    Unit thisUnit = unitIterator.next();
                    calculatedFirePower += thisUnit.getNonArmorAttack();
                }
                stateEngine.getCombatTable().updateGermanStrength(calculatedFirePower);
            }

        } //End While Loop
        // Only logged: combat is still resolved when no attacking stack joined.
        if (stateEngine.getAttackingStacks().size() < 1) {
            log.writeLogs("No units in the attacking stack!");
        }
        stateEngine.getCombat().resolveRussianCombat();


    }

    /**
     * Runs after a successful combat and again after each advance move finishes. It tries the
     * adjacent influence hexes in order, issues at most one advance, and returns to wait for its
     * completion. When no stack has a better hex, it closes the combat and starts the next target
     * search.
     */
    private void advanceAfterCombat() {
        Hex finalHex;
        boolean newHex = false;

        //Clear the influence map.
        stateEngine.getInfluenceMap().ClearInfluenceMap();

        //Recalculate the influence map.
        stateEngine.getInfluenceMap().calculateGermanInfluence();
        stateEngine.getInfluenceMap().calculateRussianInfluence();

        // German zones of control are recomputed before any advance hexes are highlighted, since
        // combat may have changed the German stacks.
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());

        Iterator it = connectingHexesWithRussianInfluenceValues.iterator();

        while (it.hasNext()) {
            Hex hexWeWantToAdvanceFrom = (Hex) it.next();
            if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexWeWantToAdvanceFrom.getHexCoords()) && !stateEngine.getUnitsLayer().getRussianUnits().get(hexWeWantToAdvanceFrom.getHexCoords()).isTurnFinished()) {
                stateEngine.setStackselected(false);
                // First call with the source hex; the loops below read the movement highlights it
                // leaves on the hex layer.
                stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(hexWeWantToAdvanceFrom, false);

                finalHex = hexWeWantToAdvanceFrom;

                log.writeLogs("MoveFromHex:" + finalHex.getHexCoords());

                for (Object o : stateEngine.getHexLayer().getHexes().values()) {
                    Hex hexToMoveTo = (Hex) o;

                    if (hexToMoveTo.isHighlightForMovement()) { //Move to highest value hex path.
                        // Score is German influence plus Soviet AI value; candidates need a value
                        // above 2 and a score above the best so far. Example: source 1+3=4,
                        // highlighted hex 2+5=7 becomes the new best unless
                        // checkHighValueHexAdjacentToGermanUnit rejects it.
                        if ((hexToMoveTo.getSovietAIHexValue() > 2) && ((hexToMoveTo.getGermanInfluence() + hexToMoveTo.getSovietAIHexValue()) > (finalHex.getGermanInfluence() + finalHex.getSovietAIHexValue()))) {
                            if (!stateEngine.getHexLayer().checkHighValueHexAdjacentToGermanUnit(hexToMoveTo)) {
                                //This hex is better than the previous one.
                                finalHex = hexToMoveTo;
                                newHex = true;
                            }
                        }
                    }
                }


                if (!newHex) {
                    for (Object o : stateEngine.getHexLayer().getHexes().values()) {
                        Hex hexToMoveTo = (Hex) o;

                        //Weight the hex value by its range from the advancing hex.
                        if (hexToMoveTo.isHighlightForMovement()) {
                            // Fallback scoring multiplies the Soviet value by range from the
                            // source, favouring farther hexes. Example: influence 1, value 4, two
                            // hexes away scores 1+4*2=9.
                            if ((hexToMoveTo.getSovietAIHexValue() > 2) && ((hexToMoveTo.getGermanInfluence() + hexToMoveTo.getSovietAIHexValue() * HexHelper.findRange(hexWeWantToAdvanceFrom, hexToMoveTo)) > (finalHex.getGermanInfluence() + finalHex.getSovietAIHexValue() * HexHelper.findRange(hexWeWantToAdvanceFrom, finalHex)))) {
                                if (!stateEngine.getHexLayer().checkHighValueHexAdjacentToGermanUnit(hexToMoveTo)) {
                                    finalHex = hexToMoveTo;
                                    newHex = true;
                                }
                            }
                        }
                    }
                }

                if (!newHex) {
                    // No better hex from this source: clear highlights and try the next adjacent
                    // stack.
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
                } else {
                    log.writeLogs("MoveToHex:" + finalHex.getHexCoords());
                    stateEngine.setStackselected(true);
                    // The moving stack's old map entry is removed before the second call moves it
                    // to the chosen hex.
                    stateEngine.getUnitsLayer().getRussianUnits().remove(stateEngine.getMovingStack().getHexLocation());
                    stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(finalHex, false);
                    // One advance per call: advancingAfterCombat is still true, so the resulting
                    // FINISHED_MOVING_UNIT re-enters this method for the next stack.
                    break;
                }

            }
        } // end while loop
        // Same wrap-up as the no-advance branch in update(): attackers are marked finished so they
        // are excluded from later searches and attacks, the combat UI and state are cleared, and
        // the next target is sought.
        if (!newHex) {

            //Turn all currently moving units within the group to finished.
            Iterator stackIterator = stateEngine.getAttackingStacks().values().iterator();
            while (stackIterator.hasNext()) {
                UnitStack attackingUnitStack = (UnitStack) stackIterator.next();
                attackingUnitStack.setTurnFinished();
            }
            stateEngine.getHexLayer().resetAttackArrows();
            stateEngine.setAdvanceAfterCombatPhase(false);
            stateEngine.getCombatTable().hide();
            stateEngine.setAttackingStack(false);
            stateEngine.getHexLayer().resetEligibleToBeAttacked();
            stateEngine.getAttackingStacks().clear();
            advancingAfterCombat = false;
            level9HexesObjective();
        }
    }

    /**
     * Sums base fire power of unfinished Russian stacks on all hexes connecting to the target, not
     * only those with influence. The queue is drained with remove() as it is read.
     */
    private int getAttackValueOfRussianUnitsAlreadyAdjacentToTarget(UnitStack unitStack) {
        int attackValue = 0;
        Queue hexes = stateEngine.getHexLayer().getConnectingHexes(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));

        //Calculate the total attack value of all connecting unit stacks.
        while (!hexes.isEmpty()) {
            Hex hex = (Hex) hexes.remove();
            if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords()) && !(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords())).isTurnFinished()) {
                attackValue += stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).getStackBaseFirePower();
            }
        }

        return attackValue;
    }

    /**
     * Tests every unit of each unfinished Russian stack not adjacent to a previously selected
     * defender. It highlights that unit's reachable hexes and keeps the unit if the target hex
     * lights up. The result follows map iteration order, so its first entry is the default best
     * unit.
     */
    private ArrayList<Unit> calculateRussianUnitsThatCanReachAHex(Hex hex, Hex defendingHex) {
        ArrayList<Unit> eligibleUnits = new ArrayList<>();


        // Zones of control must be current before the movement calculations below use them.
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());

        for (UnitStack unitStack : stateEngine.getUnitsLayer().getRussianUnits().values()) {
            //Eliminate all hexes that have units finished with there movement or combat OR is adjacent to a previously selected defending hex.
            if (!unitStack.isTurnFinished() && !stateEngine.getHexLayer().checkAdjacentToPreviouslySelectedDefender(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), defendingHex)) {
                for (Unit unit : unitStack.getUnits().values()) {


                    UnitStack tempStack = new UnitStack("0,0");
                    tempStack.addUnitToTempAIStack(unit);

                    // This overwrites the engine's moving stack. moveUnitsAdjacentToDefendingHex
                    // sets its own moving stack before any real move.
                    stateEngine.setMovingStack(tempStack);


                    //We are simply calculating movement, so set can Execute Attack to false.
                    if (stateEngine.getWeather().equals("Mud")) {
                        // Reachability uses each unit's own remaining range, halved in mud, rather
                        // than the stack's range.
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), (unit.getRemainingMovementRange() / 2.0F), tempStack, false);
                    } else {
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), unit.getRemainingMovementRange(), tempStack, false);
                    }

                    //If stack can reach the desired hex, add the unit to the list.
                    if (hex.isHighlightForMovement()) {
                        // A unit that can reach the hex is still excluded until its first
                        // available game turn has come.
                        if (unit.getFirstGameTurnAvailable() <= stateEngine.getGameTurn()) {
                            eligibleUnits.add(unit);
                        }
                    }


                    // Clearing highlights after each unit keeps one unit's reachable hexes from
                    // counting for the next unit.
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();

                }
            }
        }

        return eligibleUnits;
    }

    /**
     * Dispatches engine events while listening; messages are compared by reference.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (listenForCallBack) {
            log.writeLogs(arg.toString());

            // The same FINISHED_MOVING_UNIT message continues either unit placement or the
            // post-combat advance, depending on advancingAfterCombat.
            if ((arg == EventMessages.FINISHED_MOVING_UNIT) && (!advancingAfterCombat)) {
                log.writeLogs("RussianLevel9HexesObjectives FINISHED_MOVING_UNIT: moveUnitsAdjacentToDefendingHex");
                moveUnitsAdjacentToDefendingHex();
            } else if ((arg == EventMessages.FINISHED_MOVING_UNIT) && (advancingAfterCombat)) {
                log.writeLogs("RussianLevel9HexesObjectives FINISHED_MOVING_UNIT: advanceAfterCombat");
                advanceAfterCombat();
            } else if (arg == EventMessages.FINISHED_COMBAT_NO_ADVANCING_UNITS) {
                log.writeLogs("RussianLevel9HexesObjectives FINISHED_COMBAT_NO_ADVANCING_UNITS: level9HexesObjective");
                //Turn all currently moving units within the group to finished.
                Iterator stackIterator = stateEngine.getAttackingStacks().values().iterator();
                while (stackIterator.hasNext()) {
                    UnitStack attackingUnitStack = (UnitStack) stackIterator.next();
                    attackingUnitStack.setTurnFinished();
                }

                stateEngine.getHexLayer().resetAttackArrows();
                stateEngine.setAdvanceAfterCombatPhase(false);
                stateEngine.getCombatTable().hide();
                stateEngine.setAttackingStack(false);
                stateEngine.getHexLayer().resetEligibleToBeAttacked();
                stateEngine.getAttackingStacks().clear();

                advancingAfterCombat = false;
                level9HexesObjective();
            } else if (arg == EventMessages.FINISHED_COMBAT) {
                log.writeLogs("RussianLevel9HexesObjectives FINISHED_COMBAT: advanceAfterCombat");
                //Successfully combat.  Try to advance.
                advancingAfterCombat = true;
                advanceAfterCombat();
            }
        }
    }
}
