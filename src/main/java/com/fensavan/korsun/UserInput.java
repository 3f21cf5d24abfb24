/*
 * Turns keyboard, mouse and touch input into camera panning and game actions on a hex map played
 * by a Russian side and a German side. Key presses and drags move a shared camera position, clamp
 * it to the map layer's edges, shift the shared screen offset by the same amount, and tell the
 * minimap. A click is mostly handled on release: the hex under the pointer is found, and then,
 * depending on whose turn and phase it is, the click shows or hides a stack, advances units after
 * combat, selects or moves a stack, or builds an attack. Fields carry state from one event to the
 * next: a right-press shows a stack that the next release hides; a drag cancels its own release;
 * and Shift or a long press splits the top unit off a stack on the next click.
 */
package com.fensavan.korsun;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.fensavan.korsun.Combat.CombatRules;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Hexes.HexData;
import com.fensavan.korsun.Hexes.HexHelper;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.Units.Unit;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitZOC;

/**
 * Acts as both the raw input processor and the gesture listener, so one object's fields link what
 * happens in keyboard, touch and gesture callbacks.
 */
public class UserInput implements InputProcessor, GestureDetector.GestureListener {
    /**
     * Prefix for every log line written from this class.
     */
    private String tag = "UserInput::";

    /**
     * Logger taken from the state engine; touchUp writes the clicked hex coordinates to it.
     */
    private Logger log;
    /**
     * Anchor of the current press. touchDragged moves the anchor to the pointer after each pan
     * step, so every further step needs another 50 pixels of movement.
     */
    private int touchDownX, touchDownY;
    /**
     * Set when a right-press opens a stack's contents. The next touchUp clears it, hides the
     * stack, and uses up that release so it does nothing else.
     */
    private boolean showStack;
    /**
     * Set only when a drag actually moved the camera. The following touchUp clears it and ignores
     * that release, so a pan does not also act as a click on a hex.
     */
    private boolean touchDragged;
    /**
     * shiftKeyDown is set by left Shift or by a long press. It is cleared by any key release, not
     * only Shift, and after a unit has been split off a stack.
     */
    private boolean shiftKeyDown,secondClick;

    /**
     * True while the moving stack is a one-unit stack made by splitting off a top unit. Later
     * clicks use it to know that the unit must go back to its original stack when a selection is
     * cancelled or changed.
     */
    private boolean tempStackCreated;
    private StateEngine stateEngine;
    /**
     * Shortest gap in seconds between the key-repeat steps that update fires while a direction key
     * is held.
     */
    private static final float MIN_FRAME_LENGTH = 0.1f;
    private float timeSinceLastRender = 0;
    /**
     * Public so the caller can register it. Gesture callbacks such as tap and longPress arrive
     * only when this detector itself receives the raw input events.
     */
    public GestureDetector gestureDetector;
    /**
     * Toggled by the O and P keys. While it is true, touchUp ignores every click on the map.
     */
    private boolean smallScreenSize;

    /**
     * Needs a state engine whose logger is available, because the logger is read here once and
     * kept.
     */
    public UserInput(StateEngine stateEngine){
        this.log = stateEngine.getLog();
        this.stateEngine = stateEngine;
        // The detector is built with this object as its listener, so gestures and raw events share
        // the same field state.
        gestureDetector = new GestureDetector(this);


    }

    /**
     *  update keys so when they are held down they will continuously scroll the map across.
     */
    public void update(){

        // Builds up frame time until a repeat step is due.
        timeSinceLastRender += Gdx.graphics.getDeltaTime();
        // The timer is set back to 0 instead of having 0.1 subtracted, so any extra time is
        // dropped. At 60 frames a second (about 0.0167 s each), the sixth frame brings the total
        // to roughly 0.1, so a step fires about every six frames.
        if(timeSinceLastRender >= MIN_FRAME_LENGTH){
            timeSinceLastRender = 0;
            // Each held key is checked on its own, so holding W and D together pans the view
            // diagonally. Holding both W and UP applies two upward steps in the same tick.
            if(Gdx.input.isKeyPressed(Input.Keys.A)){
                keyDown(Input.Keys.A);
            }
            if(Gdx.input.isKeyPressed(Input.Keys.S)){
                keyDown(Input.Keys.S);
            }
            if(Gdx.input.isKeyPressed(Input.Keys.D)){
                keyDown(Input.Keys.D);
            }
            if(Gdx.input.isKeyPressed(Input.Keys.W)){
                keyDown(Input.Keys.W);
            }
            if(Gdx.input.isKeyPressed(Input.Keys.UP)){
                keyDown(Input.Keys.UP);
            }
            if(Gdx.input.isKeyPressed(Input.Keys.DOWN)){
                keyDown(Input.Keys.DOWN);
            }
            if(Gdx.input.isKeyPressed(Input.Keys.LEFT)){
                keyDown(Input.Keys.LEFT);
            }
            if(Gdx.input.isKeyPressed(Input.Keys.RIGHT)){
                keyDown(Input.Keys.RIGHT);
            }
        }

    }

    /**
     * Handles a single key press, and is also called by update to repeat held direction keys. O
     * and P only change the screen size; every other key runs the pan checks and then pushes the
     * position to the camera. It returns true for every key.
     */
    @Override
    public boolean keyDown(int keycode) {

        Vector2 newScreenMovement;
        // The guard on smallScreenSize makes a second O press do nothing, so the screen is never
        // reduced twice. The next button is hidden while the screen is reduced.
        if(keycode == Input.Keys.O){
            if(!smallScreenSize){
                stateEngine.reduceScreenSize();
                smallScreenSize = true;
                stateEngine.getHudUI().showNextButton(false);
            }

        }
        else  if(keycode == Input.Keys.P){
            // P only undoes a reduction that O made, and shows the next button again.
            if(smallScreenSize) {
                stateEngine.increaseScreenSize();
                smallScreenSize = false;
                stateEngine.getHudUI().showNextButton(true);
            }

        }
        else {
            // Nothing is returned here, so a Shift press still goes on through the pan checks and
            // the camera update below.
            if (keycode == Input.Keys.SHIFT_LEFT) {
                shiftKeyDown = true;
            }
            // Copy of the camera position before any move. It lets each direction work out how far
            // the camera really moved after clamping.
            newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);

            if (keycode == Input.Keys.UP || keycode == Input.Keys.W) {
                // Moves up half a hex height, then clamps to the map top. For example, if the
                // camera is 10 units below the top and the step is larger than 10, the clamp stops
                // it at the top, and screenMovement.y falls by only 10.
                stateEngine.getCameraVectorPosition().y += HexData.HEX_HALF_HEIGHT;
                if (stateEngine.getCameraVectorPosition().y > stateEngine.getMapLayer().getMapTop()) {
                    stateEngine.getCameraVectorPosition().y = stateEngine.getMapLayer().getMapTop();
                }

                // The screen offset moves the opposite way to the camera, by the clamped distance
                // only.
                stateEngine.getScreenMovement().y -= (stateEngine.getCameraVectorPosition().y - newScreenMovement.y);
                // The minimap is always given the full half-hex step, even when the clamp
                // shortened the real move.
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(0, HexData.HEX_HALF_HEIGHT);
            }

            if (keycode == Input.Keys.DOWN || keycode == Input.Keys.S) {
                // Moves down half a hex height and clamps to the map bottom; the screen offset
                // rises by the distance actually moved.
                stateEngine.getCameraVectorPosition().y -= HexData.HEX_HALF_HEIGHT;
                if (stateEngine.getCameraVectorPosition().y < stateEngine.getMapLayer().getMapBottom()) {
                    stateEngine.getCameraVectorPosition().y = stateEngine.getMapLayer().getMapBottom();
                }
                stateEngine.getScreenMovement().y += (newScreenMovement.y - stateEngine.getCameraVectorPosition().y);
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(0, -HexData.HEX_HALF_HEIGHT);
            }
            if (keycode == Input.Keys.RIGHT || keycode == Input.Keys.D) {
                // Each horizontal step is three quarters of a hex width, clamped to the map's
                // right edge.
                stateEngine.getCameraVectorPosition().x += HexData.HEX_THREE_QUARTERS_WIDTH;
                if (stateEngine.getCameraVectorPosition().x > stateEngine.getMapLayer().getMapRight()) {
                    stateEngine.getCameraVectorPosition().x = stateEngine.getMapLayer().getMapRight();
                }
                stateEngine.getScreenMovement().x -= (stateEngine.getCameraVectorPosition().x - newScreenMovement.x);
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(HexData.HEX_THREE_QUARTERS_WIDTH, 0);
            }
            if (keycode == Input.Keys.LEFT || keycode == Input.Keys.A) {
                // Moves left by the same three-quarter-width step, clamped to the map's left edge;
                // the screen offset grows by the distance actually moved.
                stateEngine.getCameraVectorPosition().x -= HexData.HEX_THREE_QUARTERS_WIDTH;
                if (stateEngine.getCameraVectorPosition().x < stateEngine.getMapLayer().getMapLeft()) {
                    stateEngine.getCameraVectorPosition().x = stateEngine.getMapLayer().getMapLeft();
                }
                stateEngine.getScreenMovement().x += (newScreenMovement.x - stateEngine.getCameraVectorPosition().x);
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(-HexData.HEX_THREE_QUARTERS_WIDTH, 0);
            }
            // K saves a screenshot, L opens the logging-level popup and M shows the minimap. These
            // keys also reach the camera update below, which leaves the camera unchanged for them.
            if(keycode == Input.Keys.K) {
                stateEngine.getTakeScreenShot().saveScreenShot();

            }
            if(keycode == Input.Keys.L) {
                stateEngine.getHudUI().getLoggingLevelPopUp().show();

            }
            if(keycode == Input.Keys.M) {
                stateEngine.getHudUI().getMiniMap().show();

            }
            // MINUS passes false to all three sound calls and EQUALS passes true to all three, so
            // both keys set the snow sound, the battle sound and the combat-sound flag together.
            if(keycode == Input.Keys.MINUS) {
                stateEngine.getSnowEffect().playSound(false);
                stateEngine.getSoundEffects().playBattleSound(false);
                stateEngine.getSoundEffects().setTurnOffCombatSound(false);
            }
            if(keycode == Input.Keys.EQUALS) {
                stateEngine.getSnowEffect().playSound(true);
                stateEngine.getSoundEffects().playBattleSound(true);
                stateEngine.getSoundEffects().setTurnOffCombatSound(true);

            }

            // Copies the updated position into the camera and recomputes it. This must run after
            // the moves above, or the view would stay where it was.
            stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
            stateEngine.getCamera().update();


        }

        return true;
    }

    /**
     * Pans the map in fixed steps while a pointer drags: 84 world units vertically and 128
     * horizontally each time the pointer has moved more than 50 pixels from the anchor. The camera
     * moves against the drag, so the map follows the finger. Both axes can step during the same
     * event.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        // Screen y grows downward, so a positive dragDistanceY means the pointer moved down.
        int dragDistanceY = screenY - touchDownY;
        int dragDistanceX = screenX - touchDownX;

        Vector2 newScreenMovement;

        // For example, a press at y=300 dragged to y=360 gives 60, which passes the threshold. The
        // camera moves up 84 and the anchor becomes 360; dragging on to y=400 gives only 40, so
        // nothing moves yet.
        if(dragDistanceY > 50 || dragDistanceY < -50){

            // The anchor is zeroed here and then always replaced by screenY, because one of the
            // two branches below must match once this threshold test has passed.
            touchDownY = 0;
            newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);
            if(dragDistanceY > 50) {
                touchDownY = screenY;
                // Dragging down raises the camera, clamped to the map top. The screen offset and
                // the minimap change to match, as the keyboard pan does.
                stateEngine.getCameraVectorPosition().y += 84;
                if (stateEngine.getCameraVectorPosition().y > stateEngine.getMapLayer().getMapTop()) {
                    stateEngine.getCameraVectorPosition().y = stateEngine.getMapLayer().getMapTop();
                }
                stateEngine.getScreenMovement().y -= (stateEngine.getCameraVectorPosition().y - newScreenMovement.y);
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(0, 84.0F);
            }
            if(dragDistanceY < -50){
                touchDownY = screenY;
                // Dragging up lowers the camera by 84, clamped to the map bottom.
                stateEngine.getCameraVectorPosition().y -= 84;
                if(stateEngine.getCameraVectorPosition().y < stateEngine.getMapLayer().getMapBottom()) {
                    stateEngine.getCameraVectorPosition().y = stateEngine.getMapLayer().getMapBottom();
                }
                stateEngine.getScreenMovement().y += (newScreenMovement.y - stateEngine.getCameraVectorPosition().y);
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(0, -84.0F);
            }
            stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
            stateEngine.getCamera().update();
            // A release that follows a drag that moved the map is not treated as a click. Drags
            // shorter than 50 pixels never set this, so their release still counts as a click.
            touchDragged = true;
        }

        if(dragDistanceX > 50 || dragDistanceX < -50){

            // As with the vertical anchor, zeroing it is always followed by setting it to screenX
            // in one of the two branches.
            touchDownX = 0;
            newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);
            if(dragDistanceX > 50) {
                touchDownX = screenX;
                // Dragging right moves the camera left by 128, clamped to the map's left edge.
                stateEngine.getCameraVectorPosition().x -= 128;
                if (stateEngine.getCameraVectorPosition().x < stateEngine.getMapLayer().getMapLeft()) {
                    stateEngine.getCameraVectorPosition().x = stateEngine.getMapLayer().getMapLeft();
                }
                stateEngine.getScreenMovement().x += (newScreenMovement.x - stateEngine.getCameraVectorPosition().x);
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(-128.0F, 0);
            }
            if(dragDistanceX < -50){
                touchDownX = screenX;
                // Dragging left moves the camera right by 128, clamped to the map's right edge.
                stateEngine.getCameraVectorPosition().x += 128;
                if(stateEngine.getCameraVectorPosition().x > stateEngine.getMapLayer().getMapRight()) {
                    stateEngine.getCameraVectorPosition().x = stateEngine.getMapLayer().getMapRight();
                }
                stateEngine.getScreenMovement().x -= (stateEngine.getCameraVectorPosition().x - newScreenMovement.x);
                stateEngine.getHudUI().getMiniMap().updateScreenPosition(128.0F, 0);
            }
            stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
            stateEngine.getCamera().update();
            touchDragged = true;
        }

        return true;
    }

    /**
     * Any key release clears the Shift flag, so releasing an arrow key while Shift is held also
     * ends split mode. It returns false so other processors still receive the release.
     */
    @Override
    public boolean keyUp(int keycode) {
        shiftKeyDown = false;
        return false;
    }

    /**
     * Typed characters are not used; all key handling is done in keyDown.
     */
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Records where the press started and handles the non-Android right and middle mouse buttons.
     * Left presses are left for touchUp to handle on release.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        // The anchor is stored before the early returns, so dragging still pans during the AI's
        // turn or while units are moving.
        touchDownY = screenY;
        touchDownX = screenX;

        // While the Russian AI is playing its turn, the press is consumed and nothing else
        // happens.
        if(stateEngine.isRussianAIGame() && stateEngine.isRussianTurn()){
            return true;
        }

        // Presses are ignored while either side's units are moving.
        if(stateEngine.isGermanUnitsMoving() || stateEngine.isRussianUnitsMoving()){
            return true;
        }
        // Finds the hex under the pointer from screen coordinates, the current screen offset, the
        // camera and the map's y position.
        Hex hex = HexHelper.getSelectedHexagonEdgeTop(screenX, screenY, stateEngine.getScreenMovement(), stateEngine.getCamera(),
                stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());

        // Right-click shows the contents of the stack on that hex. The Russian map is checked
        // first, so a Russian stack there is shown in preference to a German one.
        if(Gdx.app.getType() != Application.ApplicationType.Android){
            if(Gdx.input.isButtonPressed(Input.Buttons.RIGHT)) {
                if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null) {
                    stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).showContentsOfStack(stateEngine);
                    // Marks that the next release must hide this stack rather than be treated as a
                    // click.
                    showStack = true;
                    return true;
                }
                if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null) {
                    stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).showContentsOfStack(stateEngine);
                    showStack = true;
                    return true;
                }
            }
        }
        if(Gdx.app.getType() != Application.ApplicationType.Android) {
            // Middle-click moves the top unit of the stack to the bottom, so a different unit is
            // shown on top.
            if (Gdx.input.isButtonPressed(Input.Buttons.MIDDLE)) {
                if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null) {
                    stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).moveTopUnitToBottom(stateEngine);
                    return true;
                }
                if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null) {
                    stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).moveTopUnitToBottom(stateEngine);
                    return true;
                }
            }
        }
        // Any other press returns false, so it passes on to any later processor.
        return false;
    }

    /**
     * Main click handler, run on release. After the early exits it handles, in order: hiding a
     * shown stack, advance after combat, then the active side's selection, movement and attack
     * building. Returns true for every path.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // The release that ends a pan is used up here and the flag is cleared, so the next release
        // counts as a click again.
        if(touchDragged){
            touchDragged = false;
            return true;
        }
        if(smallScreenSize){
            return true;
        }
        if(stateEngine.isRussianAIGame() && stateEngine.isRussianTurn()){
            return true;
        }
        if(stateEngine.isGermanUnitsMoving() || stateEngine.isRussianUnitsMoving()){
            return true;
        }

        // The hex is found again from the release point, which can be a different hex from the one
        // under the press.
        Hex hex = HexHelper.getSelectedHexagonEdgeTop(screenX, screenY, stateEngine.getScreenMovement(), stateEngine.getCamera(),
                stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
        log.writeLogs(tag + "Hex clicked: " + hex.getHexCoords());

        // The flag is cleared even when no stack lies under the release point, for example if the
        // pointer moved off the hex. In that case the contents are not hidden by this call, but
        // the click is still used up.
        if(showStack){
            showStack = false;
            if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null) {
                stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).hideContentsOfStack(stateEngine);
                return true;
            }
            if(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null) {
                stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).hideContentsOfStack(stateEngine);
                return true;
            }
            return true;
        }
        // During the Russian advance-after-combat phase, German zones of control are recalculated
        // first so the advance check uses current values. A true result means the player is still
        // choosing and the click ends here. A false result ends the phase; the code then does not
        // return, so the same click goes on to the Russian-turn handling below.
        if(stateEngine.isRussianTurn() && stateEngine.isAdvanceAfterCombatPhase()){
            stateEngine.getCombatTable().hide();
            UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
            if(stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleRussianUnitsAfterCombat(hex, shiftKeyDown)){
                return true;
            }
            else{
                //Russian has ended their decisions to move units so remove remaining German and Russian attack
                //arrows / attacking stacks, and move to next game phase
                for(UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values()){
                    // Marks every attacking stack as finished before the map is cleared, so those
                    // stacks cannot act again this turn.
                    attackingUnitStack.setTurnFinished();
                }
                stateEngine.getHexLayer().resetAttackArrows();
                stateEngine.setAdvanceAfterCombatPhase(false);
                stateEngine.getCombatTable().hide();
                stateEngine.setAttackingStack(false);
                stateEngine.getHexLayer().resetEligibleToBeAttacked();
                stateEngine.getAttackingStacks().clear();
            }
        }

        // Russian turn: everything from here to the matching close applies only when the Russian
        // side is active.
        if(stateEngine.isRussianTurn()) {

            // A stack whose top unit first becomes available on a later game turn cannot be
            // clicked yet.
            if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null) {
                if(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).returnTopUnitInStack().
                        getFirstGameTurnAvailable() > stateEngine.getGameTurn()){
                    return true;
                }
            }
            // In attack mode with no attackers chosen yet, clicking another German stack changes
            // the defender. Clicking a hex with no units of either side leaves attack mode.
            if(stateEngine.isAttackingStack() && stateEngine.getAttackingStacks().size() < 1 && stateEngine.getUnitsLayer().getGermanUnits().containsKey(hex.getHexCoords())) {
                stateEngine.setDefendingStack((stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords())));
                stateEngine.setAttackingStack(true);
                stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
            }
            else if(stateEngine.isAttackingStack() && stateEngine.getAttackingStacks().size() < 1 && !stateEngine.getUnitsLayer().getGermanUnits().containsKey(hex.getHexCoords())
                    && !stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())){
                stateEngine.setDefendingStack(null);
                stateEngine.setAttackingStack(false);
            }
            // With no attack under way, the click selects, switches, cancels or moves a stack. The
            // combat table is hidden first.
            if(!stateEngine.isAttackingStack()) {
                stateEngine.getCombatTable().hide();
                // First selection: a Russian stack is clicked while no stack is selected.
                if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null && !stateEngine.isStackselected()) {
                    // Shift or a long press on a stack with more than one unit moves only its top
                    // unit into a new one-unit stack. For example, a stack of 3 keeps 2 units and
                    // the moving stack holds 1. The flag is cleared, so each press splits off only
                    // one unit.
                    if(shiftKeyDown && stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).getStackCount() > 1){
                        UnitStack tempStack = new UnitStack(hex.getHexCoords());
                        Unit unit = stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).returnTopUnitInStack();
                        // A top unit that has already finished its move cannot be split off, and
                        // the click ends here.
                        if(unit.isFinishedMove()){
                            return true;
                        }
                        tempStack.addUnitToStack(unit, stateEngine);
                        tempStack.setStackNationality(UnitNationality.RUSSIAN);
                        stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).removeUnitFromStack(unit.getID());
                        stateEngine.setMovingStack(tempStack);
                        stateEngine.setMovingTempStack(true);
                        tempStackCreated = true;
                        shiftKeyDown = false;
                    }
                    else {
                        // A whole stack whose turn is finished cannot be selected.
                        if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isTurnFinished()) {
                            return true;
                        }
                        stateEngine.setMovingStack(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
                    }
                    stateEngine.setStackselected(true);
                    stateEngine.setSelectedUnitHex(hex);
                    // Mud halves the movement range using float division. For example, a range of
                    // 6 becomes 3.0, and a range of 5 becomes 2.5.
                    if(stateEngine.getWeather().equals("Mud")){
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(hex,
                                ((stateEngine.getMovingStack().getStackMovementRange()/2.0F)), stateEngine.getMovingStack(), false);

                    }
                    else{
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(hex,
                                stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
                    }
                    secondClick = false;
                    return true;
                }
                // This point is only reached with a stack already selected. Clicking a Russian
                // stack on a hex that is not highlighted for movement switches the selection to
                // that stack.
                if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null && !hex.isHighlightForMovement()) {
                    stateEngine.setRussianUnitsMoving(false);
                    // Movement's cancel puts a split-off unit back on its stack before the
                    // selection switches.
                    if(tempStackCreated) {
                        tempStackCreated = false;
                        stateEngine.getMovement().russianMovement(hex);
                    }
                    // Clears the old movement highlights before the new stack's range is marked.
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
                    // If the clicked stack's turn is finished, the code returns with movingStack
                    // and the selected flag unchanged, but the highlights have already been
                    // cleared.
                    if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isTurnFinished()) {
                        return true;
                    }
                    stateEngine.setMovingStack(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
                    stateEngine.setStackselected(true);
                    stateEngine.setSelectedUnitHex(hex);
                    if(stateEngine.getWeather().equals("Mud")){
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(hex,
                                ((stateEngine.getMovingStack().getStackMovementRange()/2.0F)), stateEngine.getMovingStack(), false);

                    }
                    else{
                        stateEngine.getMovement().setAllPossibleRussianMovementHexes(hex,
                                stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
                    }
                    return true;
                }
                // Clicking a hex that is not highlighted and holds no Russian stack cancels the
                // selection. A split-off unit is put back on the stack at its own hex position,
                // because it has not moved yet.
                if (stateEngine.isStackselected() && !hex.isHighlightForMovement()) {
                    if(tempStackCreated) {
                        tempStackCreated = false;
                        stateEngine.getUnitsLayer().getRussianUnits().get(stateEngine.getMovingStack().returnTopUnitInStack().
                                getHexPosition()).addUnitToStack(stateEngine.getMovingStack().returnTopUnitInStack(), stateEngine);
                        stateEngine.setMovingTempStack(false);
                    }
                    stateEngine.setMovingStack(null);
                    stateEngine.setRussianUnitsMoving(false);
                    stateEngine.setStackselected(false);
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();

                    return true;
                }
                // The clicked hex is highlighted, so the selected stack is moved there.
                if (stateEngine.isStackselected()){
                    stateEngine.getMovement().russianMovement(hex);
                    return true;
                }
                // With nothing selected, clicking a German stack whose turn is not finished may
                // make it the defender. Old result text is cleared first. It becomes the defender
                // only if one of the two eligibility checks passes; otherwise nothing happens.
                if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null &&
                            !stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isTurnFinished()) {

                    stateEngine.getCombatTable().updateAttackerCombatResults("");
                    stateEngine.getCombatTable().updateDefenderCombatResults("");
                    if(stateEngine.getHexLayer().checkIfEligibleGermanDefender(hex)) {
                        stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()));
                        stateEngine.setAttackingStack(true);
                        stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());

                    }
                    else if(stateEngine.getHexLayer().checkIfEligibleGermanDefenderWithNoRussianUnitsMoved(hex)){
                        stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()));
                        stateEngine.setAttackingStack(true);
                        stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
                    }
                }
            }

            // While in attack mode, clicking one of the side's own stacks that is not finished
            // adds it to the attackers or removes it. A defender chosen by this same click does
            // not match here, because its hex holds a German stack and no Russian one.
            if(stateEngine.isAttackingStack() && stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null &&
                    !stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isTurnFinished()){
                    // Does the user wish to remove stack from attacking stacks
                    if(stateEngine.getAttackingStacks().get(hex.getHexCoords()) != null){
                        // Removing a stack also clears its attack edge. When the last attacker is
                        // removed, the attack and cancel buttons are hidden.
                        stateEngine.getAttackingStacks().remove(hex.getHexCoords());
                        hex.resetConnectingAttackEdge();
                        if(stateEngine.getAttackingStacks().size() < 1){
                            stateEngine.getHudUI().getCancelAttackButton().setVisible(false);
                            stateEngine.getHudUI().getAttackButton().setVisible(false);
                        }
                    }
                    // Does the user wish to add stack as a potential attacker?
                    else if(stateEngine.getHexLayer().checkAdjacentToPreviouslySelectedGermanDefender(hex)){
                        // Attackers are stored under their stack's hex location, and each new
                        // attacker gets an arrow drawn from its hex to the defender's hex.
                        stateEngine.getAttackingStacks().put(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).getHexLocation(),
                                stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
                        stateEngine.getHexLayer().setAttackArrow(hex, stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));
                        stateEngine.getHexLayer().setShowAttackArrows(true);
                        stateEngine.getHudUI().getCancelAttackButton().setVisible(true);
                        stateEngine.getHudUI().getAttackButton().setVisible(true);
                        stateEngine.getCombatTable().show();
                        // The attacking strength comes from CombatRules over every attacker chosen
                        // so far, so it is worked out again each time an attacker is added. The
                        // column shift is applied afterwards.
                        stateEngine.getCombatTable().updateRussianStrength(CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine));
                        CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);

                        // The defender's shown strength is the sum of each defending unit's
                        // non-armor attack. For example, units with 4 and 6 give 10.
                        int calculatedFirePower = 0;

                        for(Unit unit : stateEngine.getDefendingStack().getUnits().values()){
                            calculatedFirePower += unit.getNonArmorAttack();
                        }
                        stateEngine.getCombatTable().updateGermanStrength(calculatedFirePower);

                    }
            }
        }
        // German advance-after-combat phase, matching the Russian one, with Russian zones of
        // control recalculated instead. When the phase ends, the same click also goes on to the
        // German-turn handling below.
        if(!stateEngine.isRussianTurn() && stateEngine.isAdvanceAfterCombatPhase()){
            stateEngine.getCombatTable().hide();
            UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.RUSSIAN, stateEngine.getUnitsLayer().getRussianUnits());
            if(stateEngine.getCombat().getAdvanceAfterCombat().moveEligibleGermanUnitsAfterCombat(hex, shiftKeyDown)){
                return true;
            }
            else{
                //German has ended their decisions to move units so remove remaining German and Russian attack
                //arrows / attacking stacks, and move to next game phase
                for(UnitStack attackingUnitStack : stateEngine.getAttackingStacks().values()){
                    attackingUnitStack.setTurnFinished();
                }
                stateEngine.getHexLayer().resetAttackArrows();
                stateEngine.setAdvanceAfterCombatPhase(false);
                stateEngine.getCombatTable().hide();
                stateEngine.setAttackingStack(false);
                stateEngine.getHexLayer().resetEligibleToBeAttacked();
                stateEngine.getAttackingStacks().clear();
            }

        }
        // German turn: a stack whose top unit is not yet available ignores the click.
        if(!stateEngine.isRussianTurn()){

            if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null  &&
                    stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).returnTopUnitInStack().
                            getFirstGameTurnAvailable() > stateEngine.getGameTurn()) {
                return true;
            }
        }
        // German-turn selection, movement and attack building. It matches the Russian branch above
        // with the two sides' unit maps and movement calls swapped.
        if(!stateEngine.isRussianTurn()) {
            if(stateEngine.isAttackingStack() && stateEngine.getAttackingStacks().size() < 1
                     && stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())) {
                stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
                stateEngine.setAttackingStack(true);
                stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
            }
            else if(stateEngine.isAttackingStack() && stateEngine.getAttackingStacks().size() < 1
                    && !stateEngine.getUnitsLayer().getGermanUnits().containsKey(hex.getHexCoords())
                    && !stateEngine.getUnitsLayer().getRussianUnits().containsKey(hex.getHexCoords())){

                stateEngine.setDefendingStack(null);
                stateEngine.setAttackingStack(false);
            }
            if(!stateEngine.isAttackingStack()) {
                stateEngine.getCombatTable().hide();
                if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null && !stateEngine.isStackselected()) {
                    // Shift or a long press splits the top German unit off into a one-unit moving
                    // stack, as on the Russian side.
                    if(shiftKeyDown && stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).getStackCount() > 1){
                        UnitStack tempStack = new UnitStack(hex.getHexCoords());
                        Unit unit = stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).returnTopUnitInStack();
                        if(unit.isFinishedMove()){
                            return true;
                        }
                        tempStack.addUnitToStack(unit, stateEngine);
                        tempStack.setStackNationality(UnitNationality.GERMAN);
                        stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).removeUnitFromStack(unit.getID());
                        stateEngine.setMovingStack(tempStack);
                        stateEngine.setMovingTempStack(true);
                        tempStackCreated = true;
                        shiftKeyDown = false;
                    }
                    else {
                        if(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isTurnFinished()){
                            return true;
                        }
                        stateEngine.setMovingStack(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()));
                    }
                    stateEngine.setStackselected(true);
                    stateEngine.setSelectedUnitHex(hex);

                    // Mud halves the German stack's movement range in the same way.
                    if(stateEngine.getWeather().equals("Mud")){
                        stateEngine.getMovement().setAllPossibleGermanMovementHexes(hex,
                                ((stateEngine.getMovingStack().getStackMovementRange()/2.0F)), stateEngine.getMovingStack(), false);

                    }
                    else{
                        stateEngine.getMovement().setAllPossibleGermanMovementHexes(hex,
                                stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
                    }
                    secondClick = false;
                    return true;

                }
                // With a stack already selected, clicking another German stack on a hex that is
                // not highlighted switches the selection to it.
                if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null &&
                        !hex.isHighlightForMovement()) {
                    stateEngine.setGermanUnitsMoving(false);
                    // Movement's cancel puts a split-off unit back on its stack before the
                    // selection switches.
                    if(tempStackCreated) {
                        tempStackCreated = false;
                        stateEngine.getMovement().germanMovement(hex);
                    }
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();

                    if (stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isTurnFinished()) {
                        return true;
                    }
                    stateEngine.setMovingStack(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()));
                    stateEngine.setStackselected(true);
                    stateEngine.setSelectedUnitHex(hex);
                    if(stateEngine.getWeather().equals("Mud")){
                        stateEngine.getMovement().setAllPossibleGermanMovementHexes(hex,
                                ((stateEngine.getMovingStack().getStackMovementRange()/2.0F)), stateEngine.getMovingStack(), false);

                    }
                    else{
                        stateEngine.getMovement().setAllPossibleGermanMovementHexes(hex,
                                stateEngine.getMovingStack().getStackMovementRange(), stateEngine.getMovingStack(), false);
                    }

                    return true;
                }
                // Cancels the selection and puts any split-off unit back on the stack at its hex.
                if (stateEngine.isStackselected() && !hex.isHighlightForMovement()) {
                    if(tempStackCreated) {
                        tempStackCreated = false;
                        stateEngine.getUnitsLayer().getGermanUnits().get(stateEngine.getMovingStack().returnTopUnitInStack().
                                getHexPosition()).addUnitToStack(stateEngine.getMovingStack().returnTopUnitInStack(), stateEngine);
                        stateEngine.setMovingTempStack(false);
                    }
                    stateEngine.setMovingStack(null);
                    stateEngine.setGermanUnitsMoving(false);
                    stateEngine.setStackselected(false);
                    stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
                    return true;
                }
                // The clicked hex is highlighted, so the selected German stack moves there.
                if (stateEngine.isStackselected()){
                    stateEngine.getMovement().germanMovement(hex);

                    return true;
                }
                // Clicking a Russian stack whose turn is not finished may make it the German
                // side's defender, if either eligibility check passes.
                if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null &&
                        !stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).isTurnFinished()) {

                    stateEngine.getCombatTable().updateAttackerCombatResults("");
                    stateEngine.getCombatTable().updateDefenderCombatResults("");
                    if(stateEngine.getHexLayer().checkIfEligibleRussianDefender(hex)) {
                        stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
                        stateEngine.setAttackingStack(true);
                        stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
                    }
                    else if(stateEngine.getHexLayer().checkIfEligibleRussianDefenderWithNoRussianUnitsMoved(hex)){
                        stateEngine.setDefendingStack(stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()));
                        stateEngine.setAttackingStack(true);
                        stateEngine.getHudUI().setAttackButtonsPosition(stateEngine.getDefendingStack().getUIPosition());
                    }
                }
            }

            // Adds a German stack to the attackers or removes it. Here the German strength comes
            // from CombatRules, and the Russian defender's strength is the sum of non-armor
            // attack.
            if(stateEngine.isAttackingStack() && stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null &&
                    !stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).isTurnFinished()){
                // Does the user wish to remove stack from attacking stacks
                if(stateEngine.getAttackingStacks().get(hex.getHexCoords()) != null){
                    stateEngine.getAttackingStacks().remove(hex.getHexCoords());
                    hex.resetConnectingAttackEdge();
                    if(stateEngine.getAttackingStacks().size() < 1){
                        stateEngine.getHudUI().getCancelAttackButton().setVisible(false);
                        stateEngine.getHudUI().getAttackButton().setVisible(false);
                    }
                }
                // Does the user wish to add stack as a potential attacker?
                else if(stateEngine.getHexLayer().checkAdjacentToPreviouslySelectedRussianDefender(hex)){
                    stateEngine.getAttackingStacks().put(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).getHexLocation(),
                    stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()));
                    stateEngine.getHexLayer().setAttackArrow(hex, stateEngine.getHexLayer().getHexes().get(stateEngine.getDefendingStack().getHexLocation()));
                    stateEngine.getHexLayer().setShowAttackArrows(true);
                    stateEngine.getHudUI().getCancelAttackButton().setVisible(true);
                    stateEngine.getHudUI().getAttackButton().setVisible(true);
                    stateEngine.getCombatTable().show();
                    stateEngine.getCombatTable().updateGermanStrength(CombatRules.calculateAttackingFireStrength(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine));
                    CombatRules.columnShift(stateEngine.getDefendingStack(), stateEngine.getAttackingStacks(), stateEngine);

                    int calculatedFirePower = 0;

                    for(Unit unit : stateEngine.getDefendingStack().getUnits().values()){
                        calculatedFirePower += unit.getNonArmorAttack();
                    }
                    stateEngine.getCombatTable().updateRussianStrength(calculatedFirePower);

                }
            }
        }

        return true;
    }

    /**
     * Starts the screen-edge timer when the pointer touches the left or top edge, or comes within
     * 3 pixels of the right or bottom edge. At a corner the timer is started twice in the same
     * call. Returns false so other processors still see the move.
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        if(screenX == 0){
            stateEngine.getTimer().startScreenEdgeTimer();
        }
        if(screenX >= Gdx.graphics.getWidth() - 3){
            stateEngine.getTimer().startScreenEdgeTimer();
        }
        if(screenY == 0){
            stateEngine.getTimer().startScreenEdgeTimer();

        }
        if(screenY >= Gdx.graphics.getHeight() - 3){
            stateEngine.getTimer().startScreenEdgeTimer();
        }
        return false;
    }

    /**
     * Mouse-wheel scrolling is declined and has no effect here.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * The gesture version of touchDown does nothing and returns false; raw presses are handled by
     * the other touchDown.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * A tap on the hex of the current moving stack moves its top unit to the bottom. Russian units
     * are checked first, and the float coordinates are rounded to whole pixels for the hex lookup.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {

        // While split mode is set, taps are declined so the Shift-style split done in touchUp is
        // not disturbed.
        if(shiftKeyDown){
            return false;
        }

        Hex hex = HexHelper.getSelectedHexagonEdgeTop(Math.round(x), Math.round(y), stateEngine.getScreenMovement(), stateEngine.getCamera(),
                stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
        if(stateEngine.getMovingStack() != null && stateEngine.getMovingStack().getHexLocation().equals(hex.getHexCoords())){
            if (stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()) != null) {
                stateEngine.getUnitsLayer().getRussianUnits().get(hex.getHexCoords()).moveTopUnitToBottom(stateEngine);
                return true;
            }
            if(stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()) != null) {
                stateEngine.getUnitsLayer().getGermanUnits().get(hex.getHexCoords()).moveTopUnitToBottom(stateEngine);
                return true;
            }
        }
        return false;
    }

    /**
     * A long press is the touch form of holding Shift. It sets split mode and clears the selected
     * flag, so the next click on a stack with more than one unit splits off its top unit. With no
     * key release on touch, the flag stays set until a split uses it or a key is released.
     */
    @Override
    public boolean longPress(float x, float y) {
        shiftKeyDown = true;
        stateEngine.setStackselected(false);
        return true;
    }

    /**
     * Flings are declined.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    /**
     * The gesture pan is declined; dragging the map is handled by touchDragged instead.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    /**
     * The end of a pan needs no handling, because touchDragged and touchUp already handle drags.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * Zoom gestures are declined, so the camera's zoom level never changes here.
     */
    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    /**
     * Two-finger pinches are declined.
     */
    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    /**
     * There is no pinch state to clear.
     */
    @Override
    public void pinchStop() {

    }
}
