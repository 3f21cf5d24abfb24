/*
 * Advances idle Russian stacks toward German units, one stack per pass, driven by completion
 * callbacks from the movement engine. Each pass refreshes influence and enemy-range data. It then
 * scans Russian stacks for the first one that is available, unfinished and not adjacent to a
 * German unit, and that can reach an unoccupied hex closer to the enemy. Hexes of level 6 or
 * higher are preferred. The chosen move goes to the movement engine, and update calls the method
 * again after FINISHED_MOVING_UNIT until no stack can advance. At that point it notifies with
 * FINISHED_MOVEUNITSTOBESTHEXESOBJECTIVE.
 */
package com.fensavan.korsun.AI;

import com.fensavan.korsun.EventMessages;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.UnitStack;

import java.util.Observable;
import java.util.Observer;

public class RussianMoveUnitsToBestHexesObjective  extends Observable implements Observer {
    private StateEngine stateEngine;
    private boolean listenForCallBack = false;
    private Logger log;
    private Hex hexWeWantToMoveTo;

    public RussianMoveUnitsToBestHexesObjective(StateEngine stateEngine){
        this.stateEngine = stateEngine;
        this.log = stateEngine.getLog();
        stateEngine.getMovement().addObserver(this);
    }

    public void moveUnitsToBestHexesObjective(){
        log.writeLogs("moveUnitsToBestHexesObjective");

        stateEngine.getInfluenceMap().ClearInfluenceMap();
        stateEngine.getInfluenceMap().calculateGermanInfluence();
        stateEngine.getInfluenceMap().calculateRussianInfluence();

        // Computed from the German units before the enemy-distance comparisons below read them.
        stateEngine.getHexLayer().calculateRanges(stateEngine.getUnitsLayer().getGermanUnits());
        // Set before a move is started, so its completion callback is not dropped.
        listenForCallBack = true;

        boolean foundHighValueHexesToMoveTo = false;
        Hex highValueHex = null;
        for (UnitStack stack : stateEngine.getUnitsLayer().getRussianUnits().values()) {
            // The top unit's first available turn stands for the whole stack.
            if(!stack.isTurnFinished() && stack.returnTopUnitInStack().getFirstGameTurnAvailable() <= stateEngine.getGameTurn()){
                //check the hex being moved from
                if(!stateEngine.getHexLayer().checkAdjacentToGermanUnit(stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()))) {
                    // Clears highlighting left by the previous stack's range search.
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();

                    //Set the stack that is moving
                    stateEngine.setMovingStack(stack);
                    stateEngine.setStackselected(true);
                    stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()));

                    //calculate the range of the stack selected
                    if (stateEngine.getWeather().equals("Mud")) {
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()), stateEngine.getMovingStack().getStackMovementRange() / 2.0F, stateEngine.getMovingStack(), false);
                    } else {
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
                    }
                    Hex fromHex = stateEngine.getHexLayer().getHexes().get(stack.getHexLocation());

                    //pick an unoccupied hex of level 6 or higher that is closer to enemy units than where it is now
                    highValueHex = stateEngine.getHexLayer().getHexes().get(stack.getHexLocation());

                    log.writeLogs("Hex Moving From: "+stack.getHexLocation());

                    for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
                        if (hex.isHighlightForMovement()) {
                            if (hex.getSovietAIHexValue() > 5 && !stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())) {
                                // Each win tightens the bar. From distance 5, hexes seen at 4, 2
                                // and 3 give 4, then 2, and 3 is rejected. The result is the
                                // nearest hex, and the first seen among ties.
                                if (hex.getEnemyDistanceFromHex() < highValueHex.getEnemyDistanceFromHex()) {
                                    foundHighValueHexesToMoveTo = true;
                                    highValueHex = hex;
                                }
                            }
                        }
                    }

                    //pick any hex that is not occupied and is closer to enemy units than where it is now
                    if(!foundHighValueHexesToMoveTo) {
                        // The fallback drops the value test but keeps the unoccupied and
                        // strictly-closer rules.
                        for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
                            if (hex.isHighlightForMovement()) {
                                if (!stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())) {
                                    if (hex.getEnemyDistanceFromHex() < highValueHex.getEnemyDistanceFromHex()) {
                                        foundHighValueHexesToMoveTo = true;
                                        highValueHex = hex;
                                    }
                                }
                            }
                        }
                    }
                    if(foundHighValueHexesToMoveTo){
                        // Breaking here leaves this stack as the moving stack and keeps its
                        // highlighting for the movement call below.
                        break;
                    }
                }
            }
        }
        if(foundHighValueHexesToMoveTo){
            log.writeLogs("Hex Moving To: "+highValueHex.getHexCoords());
            stateEngine.getHexLayer().setHexOnScreen(highValueHex.getHexCoords());
            // Control returns through update when movement reports FINISHED_MOVING_UNIT.
            stateEngine.getMovement().russianMovement(highValueHex);
        }else{
            // Cleared before notifying, so further movement events do not restart this objective.
            listenForCallBack = false;
            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
            log.writeLogs("No more high value hexes to move to found");
            setChanged();
            notifyObservers(EventMessages.FINISHED_MOVEUNITSTOBESTHEXESOBJECTIVE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        //listen for the call back from movement to find out when the unit has finished moving
        //then call itself to move another unit
        if(listenForCallBack) {
            // Every movement event is logged while the loop runs, but only FINISHED_MOVING_UNIT
            // starts another pass.
            log.writeLogs(arg.toString());
            if (arg == EventMessages.FINISHED_MOVING_UNIT) {
                log.writeLogs("RussianMoveUnitsToBestHexesObjective FINISHED_MOVING_UNIT: moveUnitsToBestHexesObjective");
                moveUnitsToBestHexesObjective();
            }
        }
    }

}
