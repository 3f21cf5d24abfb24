/*
 * Holds one game unit: its hex, movement allowance, armour flags, and attack values and sprite for
 * each step level, all read from an XML element. initializeUnit must run first, since it creates
 * the step map and the external position. It takes sprites from the German or Russian atlas held
 * by AssetLoader.instance. setSteps swaps the current sprite and attacks from the step map,
 * renderUnit draws the unit shifted by the camera and scaled by zoom, and save writes the state
 * back using the element names initializeUnit reads.
 */
package com.fensavan.korsun.Units;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.fensavan.korsun.AssetLoader;
import com.fensavan.korsun.StateEngine;

import java.util.HashMap;
import java.util.Map;

public class Unit {

    /**
     * steps is the current step level. armorAttack and nonArmorAttack copy the step entry for that
     * level.
     */
    private int ID, steps, nonArmorAttack, armorAttack, firstGameTurnAvailable;
    private String hexPosition, unitSize, unitName;
    /**
     * movementRange is the full allowance. The remaining value falls as moves are paid and is
     * reset to the full value.
     */
    private float movementRange, remainingMovementRange;
    private boolean armored, heavyArmor, finishedMove;
    /**
     * UIPosition is the base position set from outside. ExternalUIPosition is that position after
     * the camera shift; renderUnit recomputes it and getUIPosition returns it.
     */
    private Vector2 UIPosition, ExternalUIPosition;
    private TextureRegion currentDisplayRegion = null;
    private UnitNationality unitNationality;
    /**
     * Keyed by step number; a duplicate step value replaces the earlier entry.
     */
    private Map<Integer, UnitStep> unitSteps;


    public void initializeUnit(Element unitDetails, boolean russianUnits){
        unitSteps = new HashMap<>();
        ExternalUIPosition = new Vector2(0,0);
        hexPosition = unitDetails.getChildByName("hex").getAttribute("value");
        // Parsed with Integer.parseInt, so a fractional value throws NumberFormatException.
        movementRange = Integer.parseInt(unitDetails.getChildByName("movement").getAttribute("value"));
        firstGameTurnAvailable = Integer.parseInt(unitDetails.getChildByName("gameturnavailable").getAttribute("value"));
        remainingMovementRange = movementRange;
        ID = Integer.parseInt(unitDetails.getChildByName("id").getAttribute("value"));
        unitSize = unitDetails.getChildByName("size").getAttribute("value");
        unitName = unitDetails.getChildByName("name").getAttribute("value");
        armored = Boolean.parseBoolean(unitDetails.getChildByName("armor").getAttribute("value"));

        // Only armoured units read heavyarmour. Unarmoured units are forced to false whatever the
        // element holds.
        if (armored){
            heavyArmor = Boolean.parseBoolean(unitDetails.getChildByName("armor").getAttribute("heavyarmour"));
        } else {
            heavyArmor = false;
        }

        steps = Integer.parseInt(unitDetails.getChildByName("steps").getAttribute("value"));
        Array<Element> items = unitDetails.getChildByName("steps").getChildrenByName("step");

        // The two loops differ only in the atlas the sprite comes from; German when russianUnits
        // is false.
        if (!russianUnits){
            for (Element child : items) {
                int step = Integer.parseInt(child.getAttribute("value"));
                UnitStep unitStep = new UnitStep(step, Integer.parseInt(child.getAttribute("armorattack")), Integer.parseInt(child.getAttribute("infantryattack")), AssetLoader.instance.germanUnitAssets.GermanUnit.get(child.getAttribute("sprite")));
                unitSteps.put(step, unitStep);
                // Only the entry matching the starting steps sets the sprite and attacks. With
                // steps 3 and entries 1 to 3, the third entry sets them, and if none matches the
                // sprite stays null.
                if (step == steps) {
                    currentDisplayRegion = unitStep.getSprite();
                    armorAttack = unitStep.getArmorattack();
                    nonArmorAttack = unitStep.getInfantryattack();
                }
            }
        } else {
            for (Element child : items) {
                int step = Integer.parseInt(child.getAttribute("value"));
                UnitStep unitStep = new UnitStep(step, Integer.parseInt(child.getAttribute("armorattack")), Integer.parseInt(child.getAttribute("infantryattack")), AssetLoader.instance.russianUnitAssets.RussianUnit.get(child.getAttribute("sprite")));
                unitSteps.put(step, unitStep);
                if (step == steps) {
                    currentDisplayRegion = unitStep.getSprite();
                    armorAttack = unitStep.getArmorattack();
                    nonArmorAttack = unitStep.getInfantryattack();
                }
            }
        }
    }

    public void setUIPosition(Vector2 UIPosition){
        this.UIPosition = UIPosition;
    }

    public Vector2 getUIPosition(){
        return ExternalUIPosition;
    }

    public void renderUnit(StateEngine stateEngine){

        // Screen position is base minus camera position over zoom, e.g. x 400, camera x 200, zoom
        // 2 gives 300.
        ExternalUIPosition.x = UIPosition.x - (stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom);
        ExternalUIPosition.y = UIPosition.y - (stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom);

        // Finished units are drawn grey. The colour is reset to white after the draw so later
        // draws are not tinted.
        if (isFinishedMove()){
            stateEngine.getBatch().setColor(0.7f, 0.7f, 0.7f, 1);
        }
        // A missing sprite is only logged with the unit's id and name; the draw below still runs.
        if (currentDisplayRegion == null){
            stateEngine.getLog().writeLogs("Unit_Id: " + this.getID());
            stateEngine.getLog().writeLogs("Unit_Name: " + this.getUnitName());
        }
        //working off camera position to find X and y..
        stateEngine.getBatch().draw(currentDisplayRegion, UIPosition.x - (stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom), UIPosition.y - (stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom), 0, 0, currentDisplayRegion.getRegionWidth(), currentDisplayRegion.getRegionHeight(), 1 / stateEngine.getCamera().zoom, 1 / stateEngine.getCamera().zoom, 0);


        stateEngine.getBatch().setColor(1, 1, 1, 1);
    }
    /**
     * Draws at UIPosition plus (100, 55), unscaled and without the camera shift.
     */
    public void renderUnit(Camera camera, SpriteBatch batch){
        batch.draw(currentDisplayRegion, 100 + UIPosition.x, 55 + UIPosition.y, 0, 0, currentDisplayRegion.getRegionWidth(), currentDisplayRegion.getRegionHeight(), 1, 1, 0);
    }

    /**
     * Not clamped, so a cost above the remainder leaves a negative value.
     */
    public void updateMovementRemaining(float movementCostToDeduct){
        remainingMovementRange = remainingMovementRange - movementCostToDeduct;
    }

    public void setMovementRemaining(float movementCost){
        remainingMovementRange = movementCost;
    }

    public void resetMovementRemaining(){
        remainingMovementRange = movementRange;
    }

    public float getRemainingMovementRange(){
        return remainingMovementRange;
    }

    public String getHexPosition(){
        return hexPosition;
    }

    public void setHexPosition(String position){
        hexPosition = position;
    }

    public boolean isFinishedMove() {
        return finishedMove;
    }

    public void setFinishedMove(boolean finishedMove) {
        this.finishedMove = finishedMove;
    }

    public int getID() {
        return ID;
    }

    public String getUnitSize() {
        return unitSize;
    }

    public String getUnitName() {
        return unitName;
    }

    public UnitNationality getUnitNationality() {
        return unitNationality;
    }

    public void setUnitNationality(UnitNationality unitNationality) {
        this.unitNationality = unitNationality;
    }

    public boolean isArmored() {
        return armored;
    }

    public int getArmorAttack() {
        return armorAttack;
    }

    public int getNonArmorAttack() {
        return nonArmorAttack;
    }

    public boolean isHeavyArmor() {
        return heavyArmor;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * The step map needs an entry for the value; otherwise get returns null and getSprite throws
     * NullPointerException.
     */
    public void setSteps(int steps) {
        this.steps = steps;
        UnitStep unitStep = unitSteps.get(steps);
        currentDisplayRegion = unitStep.getSprite();
        armorAttack = unitStep.getArmorattack();
        nonArmorAttack = unitStep.getInfantryattack();
    }

    public String save(){
        String save = "";
        save = save + "<unit>";
        save = save + "<id value=\"" + ID + "\"/>";
        save = save + "<name value=\"" + unitName + "\"/>";
        save = save + "<hex value=\"" + hexPosition + "\"/>";
        save = save + "<armor value=\"" + isArmored() + "\" heavyarmour=\"" + heavyArmor + "\"/>";
        save = save + "<steps value =\"" + steps + "\">";
        // Steps are written in HashMap iteration order, which need not follow step number.
        for (UnitStep unitStep : unitSteps.values()) {
            save = save + "<step value=\"" + unitStep.getStep() + "\" armorattack=\"" + unitStep.getArmorattack() +
                    "\" infantryattack=\"" + unitStep.getInfantryattack() + "\" sprite=\"" + unitStep.getSprite() + "\"/>";
        }
        save = save + "</steps>";
        // Rounded because initializeUnit reads movement with Integer.parseInt.
        save = save + "<movement value=\"" + Math.round(movementRange) + "\"/>";
        save = save + "<size value=\"" + unitSize + "\"/>";
        save = save + "<gameturnavailable value=\"" + firstGameTurnAvailable +"\"/>";
        save = save + "</unit>";
        return save;
    }

    public int getFirstGameTurnAvailable() {
        return firstGameTurnAvailable;
    }
}
