/*
 * Moves Russian units one at a time onto key hexes: empty level 9 hexes are tried first, and level
 * 7 or higher hexes are the fallback. Each call rebuilds the influence map and ranks target hexes
 * in three tiers. It then looks for a unit that can reach a target, splits that unit into its own
 * stack and hands it to the movement engine. When movement reports FINISHED_MOVING_UNIT, update
 * calls the method again, so the loop repeats until no unit qualifies. At that point it notifies
 * its own observers with FINISHED_MOVETOLEVEL9HEXESOBJECTIVE.
 */
package com.fensavan.korsun.AI;

import com.fensavan.korsun.EventMessages;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.Unit;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitZOC;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class RussianMoveToLevel9HexesObjective extends Observable implements Observer {
    private StateEngine stateEngine;
    /**
     * Gates update, so this objective reacts to movement events only while its move loop is
     * running; it is cleared once no more moves are found.
     */
    private boolean listenForCallBack = false;
    private Logger log;
    /**
     * Target hex chosen on the current pass, kept so the movement call and the log line use the
     * same hex.
     */
    private Hex hexWeWantToMoveTo;

    public RussianMoveToLevel9HexesObjective(StateEngine stateEngine){
        this.stateEngine = stateEngine;
        this.log = stateEngine.getLog();
        // Registering on the shared movement engine is what lets update see each unit's completion
        // message.
        stateEngine.getMovement().addObserver(this);
    }

    public void moveToEmptyLevel9Hexes(){
        log.writeLogs("moveToEmptyLevel9Hexes");
        // Set before any move is started, so the completion callback from the move begun below is
        // not ignored.
        listenForCallBack = true;

        // Influence is recomputed on every pass because the previous move changed unit positions.
        stateEngine.getInfluenceMap().ClearInfluenceMap();
        stateEngine.getInfluenceMap().calculateGermanInfluence();
        stateEngine.getInfluenceMap().calculateRussianInfluence();

        ArrayList<Hex> emptyLevel9Hexes = new ArrayList<Hex>();

        //first do the check to find those level 9 hexes that border German influence
        for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
            // Tier one: hexes with no Russian stack, a value of exactly 9 and some German
            // influence.
            if (!stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())) {
                if (hex.getSovietAIHexValue() == 9) {
                    if(hex.getGermanInfluence() > 0){
                        emptyLevel9Hexes.add(hex);
                    }
                }
            }
        }

        //second pick  level 9 hexes that don't border German influence
        if(emptyLevel9Hexes.size() < 1){
            // Reached only when tier one found nothing; German influence is not checked here, so
            // any unheld level 9 hex qualifies.
            for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
                if (!stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())) {
                    if (hex.getSovietAIHexValue() == 9) {
                        emptyLevel9Hexes.add(hex);
                    }
                }
            }
        }

        //third pick  level 7 or higher hexes that do border German influence
        if(emptyLevel9Hexes.size() < 1){
            // Reached only when both level 9 passes found nothing; the list keeps its name but now
            // holds value 7, 8 or 9 hexes.
            for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
                if (!stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())) {
                    if (hex.getSovietAIHexValue() >= 7) {
                        if(hex.getGermanInfluence() > 0){
                            emptyLevel9Hexes.add(hex);
                        }
                    }
                }
            }
        }

        // Takes the first target in list order that has an eligible unit, and within it the first
        // unit that passes the checks below.
        Unit bestUnit = null;
        boolean foundUnit = false;
        ArrayList<Unit> eligibleUnits = new ArrayList<>();

        for(Hex hex : emptyLevel9Hexes){
            eligibleUnits = calculateRussianUnitsThatCanReachALevel9Hex(hex);
            if(!eligibleUnits.isEmpty()) {
                for(Unit unit : eligibleUnits){
                    // Only a unit sharing its stack with at least one other unit is taken, so its
                    // origin hex is not left empty.
                    if(stateEngine.getUnitsLayer().getRussianUnits().get(unit.getHexPosition()).getStackCount() > 1){
                        // A unit already standing on a level 9 hex is left where it is.
                        if(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()).getSovietAIHexValue() != 9) {
                            foundUnit = true;
                            bestUnit = unit;
                            this.hexWeWantToMoveTo = hex;
                            // This break leaves only the unit loop; the foundUnit check below
                            // stops the target loop.
                            break;
                        }
                    }
                }
            }
            if(foundUnit){
                break;
            }
        }
        
        if(bestUnit != null) {
            // Clears highlighting left by the last reachability test before the chosen unit's
            // range is computed.
            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();

            // The unit moves alone, in a stack built at its current position and marked Russian.
            UnitStack tempStack = new UnitStack(bestUnit.getHexPosition());
            tempStack.addUnitToStack(bestUnit, stateEngine);
            tempStack.setStackNationality(UnitNationality.RUSSIAN);

            // Takes the unit out of its origin stack so it is not counted in both places while
            // moving.
            stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).removeUnitFromStack(bestUnit.getID());
            if(stateEngine.getUnitsLayer().getRussianUnits().get(bestUnit.getHexPosition()).getStackCount() == 0) {
                stateEngine.getUnitsLayer().getRussianUnits().remove(bestUnit.getHexPosition());
            }

            //Set the stack that is moving - this is a temp stack with just the selected unit
            stateEngine.setMovingStack(tempStack);
            // The temp-stack flag tells the state engine that the moving stack was split off from
            // a larger one.
            stateEngine.setMovingTempStack(true);
            stateEngine.setStackselected(true);
            stateEngine.setSelectedUnitHex(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()));

            //calculate the range of the stack selected
            if (stateEngine.getWeather().equals("Mud")) {
                // Mud halves the range as a float: a stack range of 5 becomes 2.5.
                stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange() / 2.0F, stateEngine.getMovingStack(), false);
            }else {
                stateEngine.getMovement().setAllPossibleRussianMovementHexes(stateEngine.getHexLayer().getHexes().get(bestUnit.getHexPosition()), stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
            }

            stateEngine.getHexLayer().setHexOnScreen(hexWeWantToMoveTo.getHexCoords());
            // Returns to this class only through update, when movement reports
            // FINISHED_MOVING_UNIT.
            stateEngine.getMovement().russianMovement(hexWeWantToMoveTo);
            log.writeLogs("Moving Unit From: "+tempStack.getHexLocation()+" To: "+hexWeWantToMoveTo.getHexCoords());

        }
        else{
            log.writeLogs("No more empty level 9 hex in range found to move to");
            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
            // Cleared before notifying, so later movement events do not restart this loop.
            listenForCallBack = false;
            setChanged();
            notifyObservers(EventMessages.FINISHED_MOVETOLEVEL9HEXESOBJECTIVE);
        }
    }

    private ArrayList<Unit> calculateRussianUnitsThatCanReachALevel9Hex(Hex hex){
        ArrayList<Unit> eligibleUnits = new ArrayList<>();

        // German zones of control are refreshed once per target, before any Russian reachability
        // is computed against them.
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());

        for (UnitStack stack : stateEngine.getUnitsLayer().getRussianUnits().values()) {
            // Stacks that have finished their turn are skipped whole.
            if (!stack.isTurnFinished()) {
                for (Unit unit : stack.getUnits().values()) {
                    // The "0,0" location is not where the search starts; the start hex is passed
                    // in from the unit's own position.
                    UnitStack tempStack = new UnitStack("0,0");
                    tempStack.addUnitToTempAIStack(unit);

                    // This overwrites the engine's moving stack, which is why the caller sets its
                    // own moving stack again after choosing a unit.
                    stateEngine.setMovingStack(tempStack);

                    //calculate the range of the stack selected
                    if (stateEngine.getWeather().equals("Mud")) {
                        // Unlike the move itself, this test uses the unit's remaining range,
                        // halved in mud.
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(
                                stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), unit.getRemainingMovementRange() / 2.0F, tempStack, false);
                    } else {
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(
                                stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), unit.getRemainingMovementRange(), tempStack, false);
                    }

                    // A highlighted target means it is inside this unit's range; units not yet
                    // available this game turn are excluded.
                    if (hex.isHighlightForMovement()) {
                        if(unit.getFirstGameTurnAvailable() <= stateEngine.getGameTurn()) {
                            eligibleUnits.add(unit);
                        }
                    }
                    // Reset after every unit, so one unit's highlighted hexes do not count for the
                    // next.
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
                }
            }
        }
        return eligibleUnits;
    }

    @Override
    public void update(Observable o, Object arg) {
        //listen for the call back from movement to find out when the unit has finished moving
        //then call itself to move another unit
        if(listenForCallBack) {
            // Every movement event is logged while the loop runs, but only FINISHED_MOVING_UNIT
            // triggers the next pass.
            log.writeLogs(arg.toString());
            if (arg == EventMessages.FINISHED_MOVING_UNIT) {
                log.writeLogs("RussianMoveToLevel9HexesObjective FINISHED_MOVING_UNIT: moveToEmptyLevel9Hexes");
                moveToEmptyLevel9Hexes();
            }
        }
    }


}
