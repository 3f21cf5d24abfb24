/*
 * Holds every map hex keyed by a "row,column" string and draws highlight overlays and attack
 * arrows for them through the state engine's shared sprite batch. Game logic in other classes sets
 * per-hex flags and the show switches here; update and updateAttackMarkers then render whatever is
 * flagged, each opening and closing the batch itself. Neighbour queries ask
 * MovementCalculateAdjacentHexes for six row/column offsets and add them to a hex's row and column
 * to build neighbour keys. Those keys drive the attack-eligibility checks, movement cost, the
 * German supply flood fill and AI helpers. Several of the checks also change unit stacks, clearing
 * combat eligibility and finishing their turn.
 */
package com.fensavan.korsun.Hexes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.Movement.MovementCalculateAdjacentHexes;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.Unit;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class HexLayer {

    private String tag = "HexLayer::";

    /**
     * Display switches read by update and updateAttackMarkers. They are set through the setters
     * below, and the setPossibleAttackable methods also turn showPossibleAttackableHexes on as a
     * side effect.
     */
    private boolean showPossibleMovementHexes = false;
    private boolean showPossibleAttackableHexes = false;
    private boolean showAttackArrows = false;
    private boolean runTest = true;
    private boolean showPossibleGermanSupply = false;
    private Logger log;
    private StateEngine stateEngine;
    private TextureRegion shadowHex;
    private TextureRegion attackableHex;
    private TextureRegion attackArrowUp;
    private TextureRegion attackArrowDown;
    private TextureRegion attackArrowLeftUp;
    private TextureRegion attackArrowRightUp;
    private TextureRegion attackArrowLeftDown;
    private TextureRegion attackArrowRightDown;
    private TextureRegion attackIndicator;
    /**
     * All hexes of the map as returned by the map layer's loadTileData. Every lookup in this class
     * builds keys in the same "row,column" form, so the order and the comma separator must match
     * that loader.
     */
    private Map<String, Hex> hexes;
    private BitmapFont font;

    /**
     * Fetches the highlight and arrow textures by asset key and loads the hex map once. The state
     * engine must already be able to hand out its log and a map layer, because loadTileData is
     * called on it here.
     */
    public HexLayer(StateEngine stateEngineIn) {

        log = stateEngineIn.getLog();
        stateEngine = stateEngineIn;
        shadowHex = AssetLoader.instance.hexAssets.assets.get("highlightyellowhex");
        attackableHex = AssetLoader.instance.hexAssets.assets.get("highlightredhex");
        attackArrowUp = AssetLoader.instance.buttonAssets.button.get("up");
        attackArrowDown = AssetLoader.instance.buttonAssets.button.get("down");
        attackArrowLeftUp = AssetLoader.instance.buttonAssets.button.get("leftup");
        attackArrowRightUp = AssetLoader.instance.buttonAssets.button.get("rightup");
        attackArrowLeftDown = AssetLoader.instance.buttonAssets.button.get("leftdown");
        attackArrowRightDown = AssetLoader.instance.buttonAssets.button.get("rightdown");
        attackIndicator = AssetLoader.instance.buttonAssets.button.get("attacktarget");
        hexes = stateEngine.getMapLayer().loadTileData();
        font = new BitmapFont();
        font.setColor(Color.BLACK);
    }

    /**
     * Draws the yellow movement and supply overlays and the red attack overlay on each flagged
     * hex. Nothing is drawn while the Russian side is moving in an AI game, so the AI's working
     * highlights stay hidden. Each sprite is placed at the hex's UI position minus camera position
     * divided by zoom and scaled by 1/zoom. For example, with UI x 480, camera x 200 and zoom 2,
     * the sprite lands at x 380 at half size.
     */
    public void update() {

        // begin must pair with the end call below. libGDX's SpriteBatch throws
        // IllegalStateException on draw without begin, or on a second begin without end.
        stateEngine.getBatch().begin();
        if(!(stateEngine.isRussianTurn() && stateEngine.isRussianAIGame())) {
            if (showPossibleMovementHexes) {
                for (Hex hex : getHexes().values()) {
                    if (hex.isHighlightForMovement()) {
                        stateEngine.getBatch().draw(shadowHex, hex.getHexUIPosition().x - stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom, 0, 0, shadowHex.getRegionWidth(), shadowHex.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                    }
                }
            }
            if (showPossibleAttackableHexes) {
                for (Hex hex : getHexes().values()) {
                    if (hex.isHighlightForAttack()) {
                        stateEngine.getBatch().draw(attackableHex, hex.getHexUIPosition().x - stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom, 0, 0, attackableHex.getRegionWidth(), attackableHex.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                    }
                }
            }
            // Supply reuses the yellow texture of the movement overlay, so the two look the same
            // if both switches are on.
            if (showPossibleGermanSupply) {
                for (Hex hex : getHexes().values()) {
                    if (hex.isInGermanSupply()) {
                        stateEngine.getBatch().draw(shadowHex, hex.getHexUIPosition().x - stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom, 0, 0, shadowHex.getRegionWidth(), shadowHex.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                    }
                }
            }
        }
        if(runTest) {
            for (Hex hex : getHexes().values()) {
            }
        }
        stateEngine.getBatch().end();
    }

    /**
     * Draws the attack target marker and then the direction arrows for each hex. Each constant
     * nudge is applied to the camera position before dividing by zoom, so it shrinks as zoom
     * grows. For the down arrow, (camera x - 32)/zoom at zoom 2 shifts it 16 pixels right, and
     * (camera y + 10)/zoom shifts it 5 pixels down.
     */
    public void updateAttackMarkers() {

        stateEngine.getBatch().begin();
        // The marker is shown only while an attacking stack is chosen, outside the
        // advance-after-combat phase, and with a defender set. The defender's hex location must be
        // a key in hexes, or the lookup returns null.
        if(stateEngine.isAttackingStack() && !stateEngine.isAdvanceAfterCombatPhase() && stateEngine.getDefendingStack() != null) {
            stateEngine.getBatch().draw(attackIndicator, hexes.get(stateEngine.getDefendingStack().getHexLocation()).getHexUIPosition().x - (stateEngine.getCameraPosition().x - 2) / stateEngine.getCamera().zoom, hexes.get(stateEngine.getDefendingStack().getHexLocation()).getHexUIPosition().y - (stateEngine.getCameraPosition().y + 7) / stateEngine.getCamera().zoom, 0, 0, attackIndicator.getRegionWidth(), attackIndicator.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
        }
        // The six edge flags are tested independently, so a single hex can show several arrows in
        // one frame.
        if(showAttackArrows) {
            for (Hex hex : getHexes().values()) {
                if (hex.isDisplayAttackDown()) {
                    stateEngine.getBatch().draw(attackArrowDown, hex.getHexUIPosition().x - (stateEngine.getCameraPosition().x -32) / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - (stateEngine.getCameraPosition().y +10) / stateEngine.getCamera().zoom, 0, 0, attackArrowDown.getRegionWidth(), attackArrowDown.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                }
                if (hex.isDisplayAttackUp()) {
                    stateEngine.getBatch().draw(attackArrowUp, hex.getHexUIPosition().x - (stateEngine.getCameraPosition().x -32) / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - (stateEngine.getCameraPosition().y -80) / stateEngine.getCamera().zoom, 0, 0, attackArrowUp.getRegionWidth(), attackArrowUp.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                }
                if (hex.isDisplayAttackRightDown()) {
                    stateEngine.getBatch().draw(attackArrowRightDown, hex.getHexUIPosition().x - (stateEngine.getCameraPosition().x -80) / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - (stateEngine.getCameraPosition().y -5) / stateEngine.getCamera().zoom, 0, 0, attackArrowRightDown.getRegionWidth(), attackArrowRightDown.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                }
                // The left-down arrow uses no nudge and sits at the hex's own origin, like the
                // overlays in update.
                if (hex.isDisplayAttackLeftDown()) {
                    stateEngine.getBatch().draw(attackArrowLeftDown, hex.getHexUIPosition().x - stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom, 0, 0, attackArrowLeftDown.getRegionWidth(), attackArrowLeftDown.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                }
                if (hex.isDisplayAttackLeftUp()) {
                    stateEngine.getBatch().draw(attackArrowLeftUp, hex.getHexUIPosition().x - stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - (stateEngine.getCameraPosition().y -47) / stateEngine.getCamera().zoom, 0, 0, attackArrowLeftUp.getRegionWidth(), attackArrowLeftUp.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                }
                if (hex.isDisplayAttackRightUp()) {
                    stateEngine.getBatch().draw(attackArrowRightUp, hex.getHexUIPosition().x - (stateEngine.getCameraPosition().x -80) / stateEngine.getCamera().zoom, hex.getHexUIPosition().y - (stateEngine.getCameraPosition().y -47) / stateEngine.getCamera().zoom, 0, 0, attackArrowRightUp.getRegionWidth(), attackArrowRightUp.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);
                }
            }
        }
        stateEngine.getBatch().end();
    }

    /**
     * Scrolls the camera toward the given hex in whole hex steps per axis and clamps the result to
     * the map edges. It also moves the screen-movement offset by the same actual distance in the
     * opposite direction. The hex key must exist in hexes. An axis where the hex equals the camera
     * position matches neither branch and does not move.
     */
    public void setHexOnScreen(String hexCoords) {

        Hex hex = getHexes().get(hexCoords);
        // Copy of the camera vector position before any change, so the clamped shift can be
        // measured afterwards.
        Vector2 newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);

        // Camera moves in whole hex steps: 96 horizontally, 56 vertically
        if(hex.getHexUIPosition().x > stateEngine.getCamera().position.x) {
            int diff = Math.round(hex.getHexUIPosition().x - stateEngine.getCamera().position.x);
            // Example: hex x 500 and camera x 100 give diff 400. 400 over 96 is about 4.17, so
            // times is 4 and the camera moves 384 to x 484, unless the map's right edge is
            // smaller.
            int times = Math.round(diff / HexData.HEX_THREE_QUARTERS_WIDTH);
            stateEngine.getCameraVectorPosition().x += (times * HexData.HEX_THREE_QUARTERS_WIDTH);
                    if (stateEngine.getCameraVectorPosition().x > stateEngine.getMapLayer().getMapRight()) {
                        stateEngine.getCameraVectorPosition().x = stateEngine.getMapLayer().getMapRight();
                    }
            // Uses the distance actually moved after clamping rather than times × step, so the
            // screen offset stays in step with the camera at map edges.
            stateEngine.getScreenMovement().x -= (stateEngine.getCameraVectorPosition().x - newScreenMovement.x);
        }

        // Mirror of the branch above for a hex to the left, clamped to the map's left edge.
        if(hex.getHexUIPosition().x < stateEngine.getCamera().position.x) {
            int diff = Math.round(stateEngine.getCamera().position.x - hex.getHexUIPosition().x);
            int times = Math.round(diff / HexData.HEX_THREE_QUARTERS_WIDTH);
            stateEngine.getCameraVectorPosition().x -= (times * HexData.HEX_THREE_QUARTERS_WIDTH);
                    if (stateEngine.getCameraVectorPosition().x < stateEngine.getMapLayer().getMapLeft()) {
                        stateEngine.getCameraVectorPosition().x = stateEngine.getMapLayer().getMapLeft();
                    }
            stateEngine.getScreenMovement().x += (newScreenMovement.x - stateEngine.getCameraVectorPosition().x);
        }

        // The vertical branches use the half hex height as the step and clamp to the map's top and
        // bottom.
        if(hex.getHexUIPosition().y > stateEngine.getCamera().position.y) {
            int diff = Math.round(hex.getHexUIPosition().y - stateEngine.getCamera().position.y);
            int times = Math.round(diff / HexData.HEX_HALF_HEIGHT);
            stateEngine.getCameraVectorPosition().y += (times * HexData.HEX_HALF_HEIGHT);
                    if (stateEngine.getCameraVectorPosition().y > stateEngine.getMapLayer().getMapTop()) {
                        stateEngine.getCameraVectorPosition().y = stateEngine.getMapLayer().getMapTop();
                    }
            stateEngine.getScreenMovement().y -= (stateEngine.getCameraVectorPosition().y - newScreenMovement.y);
        }

        if(hex.getHexUIPosition().y < stateEngine.getCamera().position.y) {
            int diff = Math.round(stateEngine.getCamera().position.y - hex.getHexUIPosition().y);
            int times = Math.round(diff / HexData.HEX_HALF_HEIGHT);
            stateEngine.getCameraVectorPosition().y -= (times * HexData.HEX_HALF_HEIGHT);
                    if (stateEngine.getCameraVectorPosition().y < stateEngine.getMapLayer().getMapBottom()) {
                        stateEngine.getCameraVectorPosition().y = stateEngine.getMapLayer().getMapBottom();
                    }
            stateEngine.getScreenMovement().y += (newScreenMovement.y - stateEngine.getCameraVectorPosition().y);
        }
        // The adjusted vector is copied into the camera only now, so the four comparisons above
        // all use the camera position from before the call.
        stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
        stateEngine.getCamera().update();
    }

    /**
     * Recomputes each hex's UI position through HexHelper. It has to run after the view changes so
     * that drawing and hit positions match the new layout.
     */
    public void resize() {
        for (Hex hex : getHexes().values()) {
            HexHelper.setHexPosition(hex, stateEngine);
        }
    }

    /**
     * Zeroes the accumulated movement cost on each hex before a new movement search.
     */
    private void resetCostMovementPointToReachHex() {
        for (Hex hex : getHexes().values()) {
            hex.setCostMovementPointToReachHex(0);
        }
    }

    private void resetHexHighlightForMovement() {
        for (Hex hex : getHexes().values()) {
            hex.setHighlightForMovement(false);
        }
    }

    /**
     * Clears the remaining movement points stored on each hex by a movement search.
     */
    private void resetHexremainingMovementPoints() {
        for (Hex hex : getHexes().values()) {
            hex.setremainingMovementPoints(0);
        }
    }

    /**
     * Clears the visited mark that setAllPossibleGermanInSupplyHexes sets on each hex it dequeues.
     */
    private void resetHexVisited() {
        for (Hex hex : getHexes().values()) {
            hex.setVisited(false);
        }
    }

    /**
     * Clears the attack-edge flags that updateAttackMarkers turns into arrows.
     */
    public void resetAttackArrows() {
        for (Hex hex : getHexes().values()) {
            hex.resetConnectingAttackEdge();
        }
    }

    /**
     * Sets every hex back to no zone of control. The supply search reads a RUSSIAN zone of control
     * as a barrier, so zones need recalculating before supply is traced.
     */
    public void resetZOCToNone() {
        for (Hex hex : getHexes().values()) {
            hex.setZOC(UnitNationality.NONE);
        }
    }

    /**
     * Clears every red attack highlight. This is the only bulk reset for flags the
     * setPossibleAttackable methods raise, because those only set them true.
     */
    public void resetEligibleToBeAttacked() {
        for (Hex hex : getHexes().values()) {
            hex.setHighlightForAttack(false);
        }
    }

    /**
     * Runs the four movement resets so the next movement search starts with zero costs, no
     * highlights, no remaining points and nothing visited.
     */
    public void resetHexStatusAfterMovementComplete() {
        resetCostMovementPointToReachHex();
        resetHexHighlightForMovement();
        resetHexremainingMovementPoints();
        resetHexVisited();
    }

    /**
     * hexRowCol.z is the edge index between the two hexes. An advance after combat always costs 1.
     * A road move costs 0.5 regardless of terrain or rivers. Otherwise a river crossing adds 1,
     * plus 2 more if any unit in the moving stack is armoured, and the destination's terrain cost
     * is added. Example: terrain 2, river, armoured stack gives 1+2+2 = 5; without armour it gives
     * 3.
     */
    public float getMovementCost(Hex fromHex, Hex toHex, Vector3 hexRowCol, boolean advanceAfterCombat) {

        float cost;
        if(advanceAfterCombat) {
            cost = 1;
        } else {
            float movementCosts = 0;
            if (isRoadMovement(fromHex, toHex, hexRowCol)) {
                cost = (float) (movementCosts + 0.5);
            } else {
                if (isCrossingRiver(fromHex, toHex, hexRowCol)) {
                    movementCosts += 1;
                    // Reads the state engine's moving stack, so one must be set whenever a river
                    // is crossed. The break stops the armour surcharge from being added once per
                    // armoured unit.
                    for (Unit unit : stateEngine.getMovingStack().getUnits().values()) {
                        if (unit.isArmored()) {
                            movementCosts += 2;
                            break;
                        }
                    }
                }
                cost = movementCosts + toHex.getMovementCost();
            }
        }
        return cost;
    }

    /**
     * Passes the side index, taken from the z of getHexSide, to the attacker hex as its attack
     * edge. updateAttackMarkers draws the matching arrow when showAttackArrows is on.
     */
    public void setAttackArrow(Hex attackFromHex, Hex attackToHex) {

        attackFromHex.setConnectingAttackEdge((int) stateEngine.getMovement().getMovementCalculateAdjacentHexes().getHexSide(attackFromHex, attackToHex).z);
    }

    /**
     * Highlights in red each neighbouring hex that holds a German stack whose turn is not
     * finished. It returns whether any was found and turns the attack overlay on if so. Earlier
     * highlights are never cleared here. The loop reads exactly six offsets from the adjacency
     * list.
     */
    public boolean setPossibleAttackableAdjacentGermanHexes(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            // Neighbour key built by rounding the row and column sums. For example, row 5, column
            // 7 with offset (-1, 0) gives "4,7".
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getUnitsLayer().getGermanUnits().containsKey(hexLocation) && !stateEngine.getUnitsLayer().getGermanUnits().get(hexLocation).isTurnFinished()) {
                hexes.get(hexLocation).setHighlightForAttack(true);
                adjacentUnits = true;
                showPossibleAttackableHexes = true;
            }
        }
        return adjacentUnits;
    }

    /**
     * True as soon as one of the six neighbours has the key of the state engine's defending stack
     * location. A defending stack must be set, or getHexLocation is called on null.
     */
    public boolean checkAdjacentToPreviouslySelectedGermanDefender(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getDefendingStack().getHexLocation().equals(hexLocation)) {
                adjacentUnits = true;
                break;
            }
        }
        return adjacentUnits;
    }

    /**
     * Runs the same test as the German variant above against the same defending stack. No
     * nationality is checked, so either side's defender matches.
     */
    public boolean checkAdjacentToPreviouslySelectedRussianDefender(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getDefendingStack().getHexLocation().equals(hexLocation)) {
                adjacentUnits = true;
                break;
            }
        }
        return adjacentUnits;
    }

    /**
     * Same neighbour test, but against the hex passed in, and with no early exit. The result is
     * identical; it just always scans all six.
     */
    public boolean checkAdjacentToPreviouslySelectedDefender(Hex attackerHex, Hex defendingHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if(defendingHex.getHexCoords().equals(hexLocation)) {
                adjacentUnits = true;
            }
        }
        return adjacentUnits;
    }

    /**
     * Used when another Russian attacker joins an attack on German hexes. First it checks whether
     * this attacker touches any red-highlighted hex. If it does, highlights it does not touch are
     * removed; if not, all are removed. Over successive calls only targets adjacent to every
     * attacker added so far remain. Last, each Russian stack still eligible for combat that
     * touches no remaining highlight is made ineligible and has its turn finished. That last step
     * runs on both paths.
     */
    public boolean checkAdjacentToPossibleAttackableGermanHexes(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);

        boolean adjacentUnits = false;
        for (int i = 0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if (hexes.containsKey(hexLocation) && hexes.get(hexLocation).isHighlightForAttack()) {
                adjacentUnits = true;
            }
        }
        // Example: highlights on A and B, attacker adjacent only to B. A is cleared, and in the
        // next step a Russian stack next only to A becomes ineligible.
        if (adjacentUnits) {
            for (Hex checkHex : hexes.values()) {
                if (checkHex.isHighlightForAttack()) {
                    boolean stillEligible = false;
                    for (int i = 0; i < 6; i++) {
                        String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
                        if (checkHex.getHexCoords().equals(hexLocation)) {
                            stillEligible = true;
                            break;
                        }
                    }
                    if (!stillEligible) {
                        checkHex.setHighlightForAttack(false);
                    }
                }
            }
        } else {
            for (Hex checkHex : hexes.values()) {
                if (checkHex.isHighlightForAttack()) {
                    checkHex.setHighlightForAttack(false);
                }
            }
        }

        for (UnitStack unitStack : stateEngine.getUnitsLayer().getRussianUnits().values()) {
            if(unitStack.isEligibleForCombat()) {
                // Each eligible stack's location must be a key in hexes, since rootHex is used
                // without a null check.
                Hex rootHex = hexes.get(unitStack.getHexLocation());
                adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(rootHex);
                boolean checkAdjacentUnits = false;
                for (int i = 0; i < 6; i++) {
                    String hexLocation = "" + Math.round(rootHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(rootHex.getColumn() + adjacentHexes.get(i).y);
                    if (hexes.containsKey(hexLocation) && hexes.get(hexLocation).isHighlightForAttack()) {
                        checkAdjacentUnits = true;
                    }
                }
                if (!checkAdjacentUnits) {
                    unitStack.setEligibleForCombat(false);
                    unitStack.setTurnFinished();
                }
            }
        }
        return adjacentUnits;
    }

    /**
     * Despite the parameter's name, this tests the hex passed in as a possible defender. It is
     * true if any neighbour holds a Russian stack still flagged eligible for combat, and it
     * changes nothing.
     */
    public boolean checkIfEligibleGermanDefender(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexLocation) && stateEngine.getUnitsLayer().getRussianUnits().get(hexLocation).isEligibleForCombat()) {
                adjacentUnits = true;
            }
        }
        return adjacentUnits;
    }

    /**
     * True if any neighbour holds a Russian stack that is unfinished and whose top unit is
     * available by the current game turn. A stack arriving on a later turn does not count. Only on
     * a true result does it prune eligible Russian stacks not touching a red highlight, as the
     * last step of the attack narrowing does. Each stack found must be non-empty for
     * returnTopUnitInStack.
     */
    public boolean checkIfEligibleGermanDefenderWithNoRussianUnitsMoved(Hex defenderHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(defenderHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(defenderHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(defenderHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexLocation) && stateEngine.getUnitsLayer().getRussianUnits().get(hexLocation).returnTopUnitInStack().getFirstGameTurnAvailable() <= stateEngine.getGameTurn() && !stateEngine.getUnitsLayer().getRussianUnits().get(hexLocation).isTurnFinished()) {
                adjacentUnits = true;
            }
        }
        if (adjacentUnits) {
            for (UnitStack unitStack : stateEngine.getUnitsLayer().getRussianUnits().values()) {
                if(unitStack.isEligibleForCombat()) {
                    Hex rootHex = hexes.get(unitStack.getHexLocation());
                    adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(rootHex);
                    boolean checkAdjacentUnits = false;
                    for (int i = 0; i < 6; i++) {
                        String hexLocation = "" + Math.round(rootHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(rootHex.getColumn() + adjacentHexes.get(i).y);
                        if (hexes.containsKey(hexLocation) && hexes.get(hexLocation).isHighlightForAttack()) {
                            checkAdjacentUnits = true;
                        }
                    }
                    if (!checkAdjacentUnits) {
                        unitStack.setEligibleForCombat(false);
                        unitStack.setTurnFinished();
                    }
                }
            }
        }
        return adjacentUnits;
    }

    /**
     * Only the destination's road edge is checked, against edge index z; the source hex merely
     * needs to have roads.
     */
    private boolean isRoadMovement(Hex moveFromHex, Hex moveToHex, Vector3 hexRowCol) {
        boolean result = false;
        if (moveFromHex.isHasRoads() && moveToHex.isHasRoads() && moveToHex.isConnectingRoadEdge((int)hexRowCol.z)) {
            result = true;
        }
        return result;
    }

    /**
     * Like the road test, both hexes must have rivers, and the destination must have a river on
     * edge z.
     */
    public boolean isCrossingRiver(Hex moveFromHex, Hex moveToHex, Vector3 hexRowCol) {
        boolean result = false;
        if (moveFromHex.isHasRivers() && moveToHex.isHasRivers() && moveToHex.isConnectingRiverEdge((int)hexRowCol.z)) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the live map, so changes by callers are seen by all the methods here.
     */
    public Map<String, Hex> getHexes() {
        return hexes;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setShowPossibleMovementHexes(Boolean showPossibleMovementHexes) {
        this.showPossibleMovementHexes = showPossibleMovementHexes;
    }

    public void setShowPossibleAttackableHexes(boolean showPossibleAttackableHexes) {
        this.showPossibleAttackableHexes = showPossibleAttackableHexes;
    }

    public void setShowAttackArrows(boolean showAttackArrows) {
        this.showAttackArrows = showAttackArrows;
    }

    public void setShowPossibleGermanSupply(boolean showPossibleGermanSupply) {
        this.showPossibleGermanSupply = showPossibleGermanSupply;
    }

    /**
     * Mirror of the German version: highlights neighbouring Russian stacks whose turn is not
     * finished, and turns the overlay on if any were found.
     */
    public boolean setPossibleAttackableAdjacentRussianHexes(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getUnitsLayer().getRussianUnits().containsKey(hexLocation) && !stateEngine.getUnitsLayer().getRussianUnits().get(hexLocation).isTurnFinished()) {
                hexes.get(hexLocation).setHighlightForAttack(true);
                adjacentUnits = true;
                showPossibleAttackableHexes = true;
            }
        }
        return adjacentUnits;
    }

    /**
     * True if any on-map neighbour holds a German stack. The queue is drained fully even after a
     * match is found.
     */
    public boolean checkAdjacentToGermanUnit(Hex attackerHex) {

        Queue fringeHexes = new LinkedList<Hex>();
        fringeHexes = getConnectingHexesWithGermanUnits(attackerHex, fringeHexes);
        boolean adjacent = false;
        while(!fringeHexes.isEmpty()) {
            Hex fringeHex = (Hex) fringeHexes.remove();
            if(stateEngine.getUnitsLayer().getGermanUnits().containsKey(fringeHex.getHexCoords())) {
                adjacent = true;
            }
        }
        return adjacent;
    }

    /**
     * Stricter form of the test above. The neighbouring German stack must be unfinished, and the
     * neighbour hex's Soviet AI value must exceed 6. A value of 7 counts; 6 does not.
     */
    public boolean checkHighValueHexAdjacentToGermanUnit(Hex attackerHex) {

        Queue fringeHexes = new LinkedList<Hex>();
        fringeHexes = getConnectingHexesWithGermanUnits(attackerHex, fringeHexes);
        boolean adjacent = false;
        while(!fringeHexes.isEmpty()) {
            Hex fringeHex = (Hex) fringeHexes.remove();
            if(stateEngine.getUnitsLayer().getGermanUnits().containsKey(fringeHex.getHexCoords()) && !stateEngine.getUnitsLayer().getGermanUnits().get(fringeHex.getHexCoords()).isTurnFinished() && fringeHex.getSovietAIHexValue() > 6) {
                adjacent = true;
            }
        }
        return adjacent;
    }

    /**
     * Adds every neighbour that exists in hexes, without looking at units, to the given queue and
     * returns it. It uses its own MovementCalculateAdjacentHexes rather than the state engine's.
     */
    private Queue getConnectingHexesWithGermanUnits(Hex rootHex, Queue fringeHexes) {
        MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes(stateEngine);
        ArrayList<Vector3> hexesToCheck = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);
        for (int i = 0; i < 6; i++) {
            Vector3 hexRowCol = hexesToCheck.get(i);
            // (int) truncates toward zero while the attack checks round. The two give the same key
            // whenever row plus offset is a whole number.
            int hexRow = (int) (rootHex.getRow() + hexRowCol.x), hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
            Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);
            if (connectinghex != null) {
                fringeHexes.add(connectinghex);
            }
        }
        return fringeHexes;
    }

    /**
     * Mirror of the German-target narrowing for German attackers on Russian hexes. Highlights not
     * adjacent to this attacker are removed or all cleared, and then eligible German stacks
     * touching no remaining highlight are made ineligible and finished.
     */
    public boolean checkAdjacentToPossibleAttackableRussianHexes(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);

        boolean adjacentUnits = false;
        for (int i = 0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if (hexes.containsKey(hexLocation) && hexes.get(hexLocation).isHighlightForAttack()) {
                adjacentUnits = true;
            }
        }
        if (adjacentUnits) {
            for (Hex checkHex : hexes.values()) {
                if (checkHex.isHighlightForAttack()) {
                    boolean stillEligible = false;
                    for (int i = 0; i < 6; i++) {
                        String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
                        if (checkHex.getHexCoords().equals(hexLocation)) {
                            stillEligible = true;
                            break;
                        }
                    }
                    if (!stillEligible) {
                        checkHex.setHighlightForAttack(false);
                    }
                }
            }
        } else {
            for (Hex checkHex : hexes.values()) {
                if (checkHex.isHighlightForAttack()) {
                    checkHex.setHighlightForAttack(false);
                }
            }
        }

        for (UnitStack unitStack : stateEngine.getUnitsLayer().getGermanUnits().values()) {
            if(unitStack.isEligibleForCombat()) {
                Hex rootHex = hexes.get(unitStack.getHexLocation());
                adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(rootHex);
                boolean checkAdjacentUnits = false;
                for (int i = 0; i < 6; i++) {
                    String hexLocation = "" + Math.round(rootHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(rootHex.getColumn() + adjacentHexes.get(i).y);
                    if (hexes.containsKey(hexLocation) && hexes.get(hexLocation).isHighlightForAttack()) {
                        checkAdjacentUnits = true;
                    }
                }
                if (!checkAdjacentUnits) {
                    unitStack.setEligibleForCombat(false);
                    unitStack.setTurnFinished();
                }
            }
        }
        return adjacentUnits;
    }

    /**
     * True if any neighbour of the given hex holds a German stack flagged eligible for combat. It
     * has no side effects.
     */
    public boolean checkIfEligibleRussianDefender(Hex attackerHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(attackerHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(attackerHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(attackerHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getUnitsLayer().getGermanUnits().containsKey(hexLocation) && stateEngine.getUnitsLayer().getGermanUnits().get(hexLocation).isEligibleForCombat()) {
                adjacentUnits = true;
            }
        }
        return adjacentUnits;
    }

    /**
     * Mirror of the German-defender variant. It counts neighbouring German stacks that are
     * available this turn and unfinished, and when any exist it prunes eligible German stacks
     * touching no red highlight.
     */
    public boolean checkIfEligibleRussianDefenderWithNoRussianUnitsMoved(Hex defenderHex) {

        ArrayList<Vector3> adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(defenderHex);
        boolean adjacentUnits = false;
        for(int i =0; i < 6; i++) {
            String hexLocation = "" + Math.round(defenderHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(defenderHex.getColumn() + adjacentHexes.get(i).y);
            if(stateEngine.getUnitsLayer().getGermanUnits().containsKey(hexLocation) && stateEngine.getUnitsLayer().getGermanUnits().get(hexLocation).returnTopUnitInStack().getFirstGameTurnAvailable() <= stateEngine.getGameTurn() && !stateEngine.getUnitsLayer().getGermanUnits().get(hexLocation).isTurnFinished()) {
                adjacentUnits = true;
            }
        }
        if (adjacentUnits) {
            for (UnitStack unitStack : stateEngine.getUnitsLayer().getGermanUnits().values()) {
                if(unitStack.isEligibleForCombat()) {
                    Hex rootHex = hexes.get(unitStack.getHexLocation());
                    adjacentHexes = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(rootHex);
                    boolean checkAdjacentUnits = false;
                    for (int i = 0; i < 6; i++) {
                        String hexLocation = "" + Math.round(rootHex.getRow() + adjacentHexes.get(i).x) + "," + Math.round(rootHex.getColumn() + adjacentHexes.get(i).y);
                        if (hexes.containsKey(hexLocation) && hexes.get(hexLocation).isHighlightForAttack()) {
                            checkAdjacentUnits = true;
                        }
                    }
                    if (!checkAdjacentUnits) {
                        unitStack.setEligibleForCombat(false);
                        unitStack.setTurnFinished();
                    }
                }
            }
        }
        return adjacentUnits;
    }

    /**
     * Breadth-first flood that marks German supply outward from rootHex. The private
     * getConnectingHexes flags each qualifying neighbour in supply as it queues it and skips
     * neighbours already flagged. Each hex is therefore queued at most once and the loop ends.
     * Hexes already flagged before the call are not expanded from, so they bound this search. The
     * root itself is flagged without checking for Russian units.
     */
    public void setAllPossibleGermanInSupplyHexes(Hex rootHex) {

        Queue fringeHexes = new LinkedList<Hex>();
        rootHex.setVisited(true);
        rootHex.setInGermanSupply(true);
        fringeHexes = getConnectingHexes(rootHex, fringeHexes);
        while(!fringeHexes.isEmpty()) {
            Hex fringeHex = (Hex) fringeHexes.remove();
            fringeHexes = getConnectingHexes(fringeHex, fringeHexes);
            // The visited mark is only set here, and resetHexVisited clears it again.
            if(!fringeHex.isVisited()) {
                fringeHex.setVisited(true);
            }
        }
    }

    /**
     * Public overload: returns a fresh queue of every on-map neighbour, with no filter and no
     * flags changed.
     */
    public Queue getConnectingHexes(Hex rootHex) {

        Queue fringeHexes = new LinkedList<Hex>();
        MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes(stateEngine);
        ArrayList<Vector3> hexesToCheck = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);
        for(int i = 0; i < 6; i++) {
            Vector3 hexRowCol = hexesToCheck.get(i);
            int hexRow = (int) (rootHex.getRow() + hexRowCol.x), hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
            Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);
            if(connectinghex != null) {
                fringeHexes.add(connectinghex);
            }
        }
        return fringeHexes;
    }

    /**
     * Supply step: a neighbour qualifies if it exists, has no Russian stack and is not yet in
     * supply. It must also lie outside a Russian zone of control unless a German stack sits there.
     * For example, a Russian-ZOC hex is blocked when empty but passed when German-held.
     */
    private Queue getConnectingHexes(Hex rootHex, Queue fringeHexes) {

        MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes(stateEngine);
        ArrayList<Vector3> hexesToCheck = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);
        for(int i = 0; i < 6; i++) {
            Vector3 hexRowCol = hexesToCheck.get(i);
            int hexRow = (int) (rootHex.getRow() + hexRowCol.x), hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
            Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);
            if(connectinghex != null && !stateEngine.getUnitsLayer().getRussianUnits().containsKey(connectinghex.getHexCoords()) && (!(connectinghex.getZOC() == UnitNationality.RUSSIAN) || stateEngine.getUnitsLayer().getGermanUnits().containsKey(connectinghex.getHexCoords())) && !connectinghex.isInGermanSupply()) {
                connectinghex.setInGermanSupply(true);
                fringeHexes.add(connectinghex);
            }
        }
        return fringeHexes;
    }

    /**
     * Neighbours for Russian AI movement, limited to hexes with Russian influence above 0. A hex
     * holding a Russian stack is included only if that stack is unfinished and available this
     * turn. A hex without one needs influence above 2. For example, influence 2 and empty is
     * excluded, while influence 1 with a ready Russian stack is included.
     */
    public Queue getConnectingHexesWithRussianInfluenceValues(Hex rootHex) {

        Queue fringeHexes = new LinkedList<Hex>();
        MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes(stateEngine);
        ArrayList<Vector3> hexesToCheck = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);
        for(int i = 0; i < 6; i++) {
            Vector3 hexRowCol = hexesToCheck.get(i);
            int hexRow = (int) (rootHex.getRow() + hexRowCol.x), hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
            Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);
            if (connectinghex != null && connectinghex.getRussianInfluence() > 0) {
                if (stateEngine.getUnitsLayer().getRussianUnits().containsKey(connectinghex.getHexCoords())) {
                    if (!stateEngine.getUnitsLayer().getRussianUnits().get(connectinghex.getHexCoords()).isTurnFinished() && stateEngine.getUnitsLayer().getRussianUnits().get(connectinghex.getHexCoords()).returnTopUnitInStack().getFirstGameTurnAvailable() <= stateEngine.getGameTurn()) {
                        fringeHexes.add(connectinghex);
                    }
                } else {
                    if (connectinghex.getRussianInfluence() > 2) {
                        fringeHexes.add(connectinghex);
                    }
                }
            }
        }
        return fringeHexes;
    }

    /**
     * Sets each hex's enemy distance to the largest range from any unit in the given stacks, using
     * HexHelper.findRange. The work is units times hexes. If two units lie at ranges 3 and 5 from
     * a hex, it stores 5. Each unit's hex position must be a key in hexes.
     */
    public void calculateRanges(Map<String, UnitStack> unitStacks) {

        // The reset to 0 is needed because the loop below only ever raises a hex's value.
        for(Hex hex: stateEngine.getHexLayer().getHexes().values()) {
            hex.setEnemyDistanceFromHex(0);
        }
        for(UnitStack unitStack : unitStacks.values()) {
            for(Unit unit : unitStack.getUnits().values()) {
                for(Hex hex: stateEngine.getHexLayer().getHexes().values()) {
                    float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(unit.getHexPosition()), hex);
                    if (hex.getEnemyDistanceFromHex() < range) {
                            hex.setEnemyDistanceFromHex(range);
                    }
                }
            }
        }
    }
}
