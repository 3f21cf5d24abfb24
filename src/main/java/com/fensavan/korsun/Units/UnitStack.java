/*
 * Keeps the units that share one map hex, keyed by unit ID, together with a deque of the same IDs
 * that fixes draw order: the first entry is the bottom counter and the last is the top one.
 * Adding, shuffling and moving units recompute each unit's screen position from the hex row and
 * column, the map's row count and the camera zoom. Counters fan out 5 pixels per level, or spread
 * 90 pixels apart while the contents are shown. The mutators here change the units map and
 * renderOrder together. The stack also carries per-turn movement and combat flags that callers set
 * and read.
 */
package com.fensavan.korsun.Units;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.fensavan.korsun.Hexes.HexData;
import com.fensavan.korsun.StateEngine;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class UnitStack {
    /**
     * Units in the stack by ID; its key set should match the IDs held in renderOrder.
     */
    private Map<Integer, Unit> units;
    /**
     * Unit IDs from bottom (first) to top (last); rendering walks it first to last, so the top
     * unit is painted over the others.
     */
    private ArrayDeque<Integer> renderOrder;
    /**
     * Set by setTurnFinished and cleared by setTurnStart; while it is set, units merged in by
     * addStacktoStack are marked finished too.
     */
    private boolean turnFinished;

    private boolean eligibleForCombat;
    private boolean showContentsOfStack;
    private boolean isAllowedToAdvanceAfterCombat;
    private boolean potentialTarget;

    private int defendersFirePowerAgainst;
    private boolean hasMovedInTurn;
    /**
     * Accumulates, because its setter adds to the current value instead of replacing it.
     */
    private int stepLossWhenRetreating;

    private UnitNationality stackNationality;
    /**
     * Hex key in "row,column" form; row and column below are parsed from it and must be kept in
     * step with it.
     */
    private String hexLocation;
    private int row;
    private int column;

    /**
     * Parses "row,column", e.g. "4,7" gives row 4 and column 7; a key without a comma or with
     * non-integer parts throws from the array index or Integer.parseInt.
     */
    public UnitStack(String hexLocation) {
        this.hexLocation = hexLocation;
        String[] coords = hexLocation.split(",");
        this.row = Integer.parseInt(coords[0]);
        this.column = Integer.parseInt(coords[1]);

        this.units = new HashMap<>();
        this.renderOrder = new ArrayDeque<>();
    }

    /**
     * Renders the stack of units.
     *
     * @param stateEngine the state engine used for rendering
     */
    public void renderStack(StateEngine stateEngine) {
        // Bottom to top, so later units are drawn over earlier ones.
        for (int unitID : renderOrder) {
            units.get(unitID).renderUnit(stateEngine);
        }
    }

    /**
     * Renders the stack of units.
     */
    public void renderStack(Camera camera, SpriteBatch batch) {
        for (int unitID : renderOrder) {
            units.get(unitID).renderUnit(camera, batch);
        }
    }

    /**
     * Moves all units from the specified stack to this stack and updates their positions.
     *
     * @param unitStack   The stack of units to be moved.
     * @param stateEngine The current state of the game engine.
     */
    public void addStacktoStack(UnitStack unitStack, StateEngine stateEngine) {

        // The count is captured first because each pass removes one unit from the source and
        // shrinks it. The top unit is taken each time, so the moved units arrive here in reverse
        // order and the source's bottom unit ends on top.
        int stackCount = unitStack.getStackCount();
        for (int i = 0; i < stackCount; i++) {
            Unit unit = unitStack.returnTopUnitInStack();
            if (turnFinished) {
                unit.setFinishedMove(true);
            }
            // The unit leaves the source even when its ID is already here, in which case it is not
            // added a second time.
            unitStack.removeUnitFromStack(unit.getID());
            if (!renderOrder.contains(unit.getID())) {
                // Even and odd columns differ only in the vertical term: odd columns subtract half
                // a hex height instead of a full one, which places them half a hex higher. Rows
                // are flipped so row 0 sits at the top of the screen. Each unit already present
                // pushes the new one 5 left and 5 up, e.g. with two units present x gets +12 and y
                // gets +16 beyond the hex base. Both values are then divided by the camera zoom.
                if (column % 2 == 0) {
                    float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (units.size() * 5);
                    float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HEIGHT) + 6 + (units.size() * 5);
                    unit.setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));

                } else {
                    float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (units.size() * 5);
                    float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HALF_HEIGHT) + 6 + (units.size() * 5);
                    unit.setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
                }
                // Map and deque are updated together so that units and renderOrder stay in sync.
                units.put(unit.getID(), unit);
                renderOrder.add(unit.getID());
            }
        }
    }

    /**
     * Adds a unit to the current stack and updates its position on the map.
     *
     * @param unit        The unit to add to the stack.
     * @param stateEngine The current state engine of the game.
     */
    public void addUnitToStack(Unit unit, StateEngine stateEngine) {

        // Duplicate IDs are ignored. The offset uses units.size() before the put, so the nth unit
        // (counting from 0) is shifted n*5, which matches what resizeContentsOfStack gives it as
        // long as nothing has been removed.
        if (!renderOrder.contains(unit.getID())) {
            if (column % 2 == 0) {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (units.size() * 5);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HEIGHT) + 6 + (units.size() * 5);
                unit.setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));

            } else {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (units.size() * 5);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HALF_HEIGHT) + 6 + (units.size() * 5);
                unit.setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
            }
            units.put(unit.getID(), unit);
            renderOrder.add(unit.getID());
        }
    }

    /**
     * Skips both positioning and the duplicate check, so each ID must be added only once or
     * renderOrder will hold it twice.
     */
    public void addUnitToTempAIStack(Unit unit) {
        units.put(unit.getID(), unit);
        renderOrder.add(unit.getID());
    }

    /**
     * Sets the UI position of each unit in this stack to be horizontally offset from the previous one.
     *
     * @param stateEngine The current state of the game engine.
     */
    public void showContentsOfStack(StateEngine stateEngine) {
        // Lays the units out in a row, each 90 further left by its render index, so the bottom
        // unit is rightmost. The y term uses units.size() for every unit, so all of them share one
        // height.
        int i = 0;
        showContentsOfStack = true;
        for (int pos : renderOrder) {
            if (column % 2 == 0) {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (i * 90);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HEIGHT) + 6 + (units.size() * 5);
                units.get(pos).setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
            } else {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (i * 90);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HALF_HEIGHT) + 6 + (units.size() * 5);
                units.get(pos).setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
            }
            i++;
        }
    }

    /**
     * Hides the contents of the unit stack by moving all units in the stack based on their position in the stack.
     */
    public void hideContentsOfStack(StateEngine stateEngine) {
        // Restores the fanned layout by render index, 5 left and 5 up per level, and clears the
        // show flag.
        int i = 0;
        showContentsOfStack = false;
        for (int pos : renderOrder) {
            if (column % 2 == 0) {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (i * 5);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HEIGHT) + 6 + (i * 5);
                units.get(pos).setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
            } else {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (i * 5);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HALF_HEIGHT) + 6 + (i * 5);
                units.get(pos).setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
            }
            i++;
        }
    }

    /**
     * Repositions the contents of the stack based on their respective positions in the stack.
     *
     * @param stateEngine the current state engine of the game
     */
    public void resizeContentsOfStack(StateEngine stateEngine) {
        // Uses the same layout as hideContentsOfStack but leaves showContentsOfStack unchanged. It
        // is needed whenever row, column or zoom change, because positions are computed from them.
        int i = 0;
        for (int pos : renderOrder) {
            if (column % 2 == 0) {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (i * 5);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HEIGHT) + 6 + (i * 5);
                units.get(pos).setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
            } else {
                float x = (column * HexData.HEX_THREE_QUARTERS_WIDTH - HexData.HEX_QUARTER_WIDTH) + 22 - (i * 5);
                float y = ((stateEngine.getMapLayer().getNumberHexRows() - 1 - row) * HexData.HEX_HEIGHT - HexData.HEX_HALF_HEIGHT) + 6 + (i * 5);
                units.get(pos).setUIPosition(new Vector2(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom));
            }
            i++;
        }
    }

    /**
     * Returns the UI position of the first unit in the stack.
     *
     * @return The UI position of the first unit in the stack.
     */
    public Vector2 getUIPosition() {
        // Reads the bottom unit's position; on an empty stack getFirst throws
        // NoSuchElementException.
        return units.get(renderOrder.getFirst()).getUIPosition();
    }

    /**
     * Updates the hex position of the current object with the given hex location and resizes the contents of the stack.
     *
     * @param hexLocation the new hex location to set
     * @param stateEngine the current state of the game engine
     */
    public void updateHexPosition(String hexLocation, StateEngine stateEngine) {
        // Row and column must be updated before resizeContentsOfStack runs, because it reads them.
        this.hexLocation = hexLocation;
        String[] coords = hexLocation.split(",");
        this.row = Integer.parseInt(coords[0]);
        this.column = Integer.parseInt(coords[1]);

        resizeContentsOfStack(stateEngine);

        for (Unit unit : units.values()) {
            unit.setHexPosition(hexLocation);
        }
    }

    /**
     * Deducts the same cost from every unit in the stack.
     */
    public void updateUnitsRemainingMovementCost(float moveCostToDeduct) {
        for (Unit unit : units.values()) {
            unit.updateMovementRemaining(moveCostToDeduct);
        }
    }

    /**
     * Sums each unit's non-armor attack; an empty stack gives 0.
     */
    public int getStackBaseFirePower() {

        int firePower = 0;
        for (Unit unit : units.values()) {
            firePower += unit.getNonArmorAttack();
        }
        return firePower;
    }

    /**
     * Returns the German stack size for this stack.
     *
     * @return The German stack size.
     */
    public int returnGermanStackSize() {
        // Reg counts 2, Btn counts 1 and any other size counts 0; e.g. one Reg and two Btn give 4.
        int stackSize = 0;
        for (Unit unit : units.values()) {
            if (unit.getUnitSize().equals("Reg")) {
                stackSize = stackSize + 2;
            }
            if (unit.getUnitSize().equals("Btn")) {
                ++stackSize;
            }
        }
        return stackSize;
    }

    /**
     * Overwrites every unit's remaining movement with the same value.
     */
    public void setUnitMovementPointsForAdvanceAfterCombat(float movementPoints) {
        for (Unit unit : units.values()) {
            unit.setMovementRemaining(movementPoints);
        }

    }

    /**
     * checks if at least one unit is armoured within this stack
     *
     * @return true if at least one unit is armoured within this stack.
     */
    public boolean isArmourStack() {
        for (Unit unit : units.values()) {
            if (unit.isArmored()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the lowest remaining range among the units, e.g. 4 for units with 4 and 6. Because
     * it starts at 100, an empty stack reports 100 and no value of 100 or more lowers it.
     */
    public float getStackMovementRange() {
        float movementRange = 100;
        for (Unit unit : units.values()) {
            if (unit.getRemainingMovementRange() < movementRange) {
                movementRange = unit.getRemainingMovementRange();
            }
        }
        return movementRange;
    }

    public void moveTopUnitToBottom(StateEngine stateEngine) {
        // Rotates the top ID to the bottom, and removeLast throws on an empty stack.
        // hideContentsOfStack then recomputes positions and also clears the show flag.
        int unitID = renderOrder.removeLast();
        renderOrder.addFirst(unitID);
        hideContentsOfStack(stateEngine);
    }

    public void setTurnFinished() {
        for (Unit unit : units.values()) {
            unit.setFinishedMove(true);
        }
        this.turnFinished = true;
    }

    public void setTurnStart() {
        for (Unit unit : units.values()) {
            unit.setFinishedMove(false);
            unit.resetMovementRemaining();
        }
        this.turnFinished = false;
    }

    /**
     * Concatenates each unit's saved text in HashMap iteration order, not render order.
     */
    public String save() {
        String text = "";
        for (Unit unit : units.values()) {
            text += unit.save();
        }
        return text;
    }

    public Unit returnTopUnitInStack() {
        // The top unit is the last ID in renderOrder; for an empty stack peekLast gives null and
        // the HashMap lookup then returns null.
        return units.get(renderOrder.peekLast());
    }

    public void removeUnitFromStack(int unitID) {
        units.remove(unitID);
        // ArrayDeque has no index-based remove, so the int is boxed and the first matching ID is
        // removed; an unknown ID leaves both collections unchanged.
        renderOrder.remove(unitID);
    }

    public int getStackCount() {
        int count = 0;
        if (units != null) {
            count = units.size();
        }
        return count;
    }

    /**
     * Returns the live map, so changing it directly bypasses renderOrder and the position updates.
     */
    public Map<Integer, Unit> getUnits() {
        return units;
    }

    public UnitNationality getStackNationality() {
        return stackNationality;
    }

    public void setStackNationality(UnitNationality stackNationality) {
        this.stackNationality = stackNationality;
    }

    public String getHexLocation() {
        return hexLocation;
    }

    public boolean isTurnFinished() {
        return turnFinished;
    }

    public boolean isEligibleForCombat() {
        return eligibleForCombat;
    }

    public void setEligibleForCombat(boolean eligibleForCombat) {
        this.eligibleForCombat = eligibleForCombat;
    }

    public int getDefendersFirePowerAgainst() {
        return defendersFirePowerAgainst;
    }

    public void setDefendersFirePowerAgainst(int defendersFirePowerAgainst) {
        this.defendersFirePowerAgainst = defendersFirePowerAgainst;
    }

    public boolean isHasMovedInTurn() {
        return hasMovedInTurn;
    }

    public void setHasMovedInTurn(boolean hasMovedInTurn) {
        this.hasMovedInTurn = hasMovedInTurn;
    }

    public int getStepLossWhenRetreating() {
        return stepLossWhenRetreating;
    }

    public void setStepLossWhenRetreating(int stepLossWhenRetreating) {
        // Adds to the running total, e.g. calling with 1 and then with 2 leaves 3.
        this.stepLossWhenRetreating = this.stepLossWhenRetreating + stepLossWhenRetreating;
    }

    public boolean isAllowedToAdvanceAfterCombat() {
        return isAllowedToAdvanceAfterCombat;
    }

    public void setAllowedToAdvanceAfterCombat(boolean allowedToAdvanceAfterCombat) {
        isAllowedToAdvanceAfterCombat = allowedToAdvanceAfterCombat;
    }

    public boolean isShowContentsOfStack() {
        return showContentsOfStack;
    }
}
