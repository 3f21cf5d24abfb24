/*
 * Builds and keeps the Russian and German unit stacks, each keyed by its hex position string, and
 * loads them from setup XML, from saved preference strings or from per-turn reinforcement files.
 * Every loader parses the "unit" children of an XML root, makes a Unit and adds it to the stack at
 * its hex, creating that stack if none exists. Each frame, update() draws all stacks and then
 * checks that map keys still agree with stack locations. The StateEngine supplies the batch, log
 * and moving stack, and the save methods produce the strings the saved-file loaders read back.
 */
package com.fensavan.korsun.Units;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.StateEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitsLayer {
    /**
     * Prefix for this class's log messages.
     */
    private String tag = "UnitsLayer::";

    /**
     * Maps hex position strings such as "5,7" to the stack on that hex; one stack per hex per
     * side.
     */
    private Map<String, UnitStack> russianUnits = new HashMap<String, UnitStack>();
    private Map<String, UnitStack> germanUnits = new HashMap<String, UnitStack>();

    private StateEngine stateEngine;
    private Logger log;

    /**
     * When continueGame is true, the units come from the "russianunits" and "germanunits" strings
     * stored under saveGameName in the preferences. Otherwise they come from the fixed setup
     * files.
     */
    public UnitsLayer(StateEngine stateEngine, boolean continueGame, String saveGameName) {
        this.stateEngine = stateEngine;
        this.log = stateEngine.getLog();

        this.russianUnits = new HashMap<String, UnitStack>();
        this.germanUnits = new HashMap<String, UnitStack>();

        if (continueGame) {
            Preferences prefs = Gdx.app.getPreferences(saveGameName);
            this.loadRussianUnitsFromSavedFile(prefs.getString("russianunits"));
            this.loadGermanUnitsFromSavedFile(prefs.getString("germanunits"));
        } else {
            this.loadRussianUnitsFromXMLFile("units/russiansetup.xml");
            this.loadGermanUnitsFromXMLFile("units/germansetup.xml");
        }
    }

    /**
     * Draws every stack inside one begin/end pair, then runs a consistency check that only writes
     * logs, except that empty German stacks are also dropped from the map.
     */
    public void update() {
        this.stateEngine.getBatch().begin();

        for (UnitStack us : this.russianUnits.values())
            us.renderStack(this.stateEngine);

        for (UnitStack us : this.germanUnits.values())
            us.renderStack(this.stateEngine);

        // The moving stack is drawn after both sides so it appears over the stacks it passes.
        if (this.stateEngine.getMovingStack() != null)
            this.stateEngine.getMovingStack().renderStack(this.stateEngine);

        // Stacks whose contents are shown are drawn a second time, so the opened stack ends up on
        // top of the others.
        for (UnitStack us : this.russianUnits.values())
            if (us.isShowContentsOfStack())
                us.renderStack(this.stateEngine);

        for (UnitStack us : this.germanUnits.values())
            if (us.isShowContentsOfStack())
                us.renderStack(this.stateEngine);

        this.stateEngine.getBatch().end();

        // Checks that each map key still matches its stack's own hex location.
        String stackLocations = "[";
        for (UnitStack us : this.russianUnits.values()) {
            // Builds a string shaped like the map key set, for example "[5,7, 6,2, ". Values and
            // keys come from the same HashMap, so they are iterated in the same order.
            stackLocations += us.getHexLocation() + ", ";
            if (us.getStackCount() == 0)
                this.log.writeLogs("We have a russian stack with zero units");
            if (us.getStackNationality() == null)
                this.log.writeLogs("We have a russian stack with no nationality");
        }
        // Trims the final ", " so "[5,7, 6,2, " becomes "[5,7, 6,2"; with no stacks the string
        // stays "[".
        if (stackLocations.length() > 1)
            stackLocations = stackLocations.substring(0, stackLocations.length() - 2);
        String mapKeys = this.russianUnits.keySet().toString();
        // Drops the closing bracket: "[5,7, 6,2]" becomes "[5,7, 6,2", and an empty map gives "[",
        // matching the stack string above.
        mapKeys = mapKeys.substring(0, mapKeys.length() - 1);

        if (!mapKeys.equals(stackLocations)) {
            this.log.writeLogs("Russian stack");
            this.log.writeLogs(stackLocations);
            this.log.writeLogs(mapKeys);
        }

        stackLocations = "[";
        // empty stacks are removed after the loop to avoid modifying the map while iterating it
        List<String> emptyStacks = new ArrayList<String>();
        for (UnitStack us : this.germanUnits.values()) {
            stackLocations += us.getHexLocation() + ", ";
            if (us.getStackCount() == 0) {
                this.log.writeLogs("We have a german stack with zero units");
                emptyStacks.add(us.getHexLocation());
            }
            if (us.getStackNationality() == null)
                this.log.writeLogs("We have a german stack with no nationality");
        }
        for (String hexLocation : emptyStacks)
            this.getGermanUnits().remove(hexLocation);
        if (stackLocations.length() > 1)
            stackLocations = stackLocations.substring(0, stackLocations.length() - 2);
        mapKeys = this.germanUnits.keySet().toString();
        mapKeys = mapKeys.substring(0, mapKeys.length() - 1);

        if (!mapKeys.equals(stackLocations)) {
            this.log.writeLogs("German stack");
            this.log.writeLogs(stackLocations);
            this.log.writeLogs(mapKeys);
        }
    }

    /**
     * Unlike update(), this calls neither begin nor end, so the caller must manage the batch. It
     * also skips the moving stack and the consistency check.
     */
    public void update(Camera camera, SpriteBatch batch) {
        for (UnitStack us : this.russianUnits.values())
            us.renderStack(camera, batch);

        for (UnitStack us : this.germanUnits.values())
            us.renderStack(camera, batch);
    }

    /**
     * Expects XML whose root has "unit" children. Units that share a hex position are grouped into
     * one stack.
     */
    public void loadRussianUnitsFromSavedFile(String xml) {
        this.log.writeLogs(this.tag + "loadRussianUnitsFromSavedFile");
        XmlReader reader = new XmlReader();
        Element root = reader.parse(xml);

        Array<Element> unitElm = root.getChildrenByName("unit");
        for (Element child : unitElm) {
            Unit unit = new Unit();
            // true here and false in the German loaders is the only difference in how the two
            // sides' units are initialized.
            unit.initializeUnit(child, true);
            unit.setUnitNationality(UnitNationality.RUSSIAN);

            UnitStack us = this.russianUnits.get(unit.getHexPosition());
            if (us == null) {
                us = new UnitStack(unit.getHexPosition());
                us.setStackNationality(UnitNationality.RUSSIAN);
            }

            us.addUnitToStack(unit, this.stateEngine);
            // Put is needed only for a newly created stack; for an existing one it stores the same
            // object again.
            this.russianUnits.put(unit.getHexPosition(), us);
        }
    }

    public void loadGermanUnitsFromSavedFile(String xml) {
        this.log.writeLogs(this.tag + "loadGermanUnitsFromSavedFile");
        XmlReader reader = new XmlReader();
        Element root = reader.parse(xml);

        Array<Element> unitElm = root.getChildrenByName("unit");
        for (Element child : unitElm) {
            Unit unit = new Unit();
            unit.initializeUnit(child, false);
            unit.setUnitNationality(UnitNationality.GERMAN);

            UnitStack us = this.germanUnits.get(unit.getHexPosition());
            if (us == null) {
                us = new UnitStack(unit.getHexPosition());
                us.setStackNationality(UnitNationality.GERMAN);
            }

            us.addUnitToStack(unit, this.stateEngine);
            this.germanUnits.put(unit.getHexPosition(), us);
        }
    }

    /**
     * Reads a bundled internal file; each unit's own hex position decides which stack it joins.
     */
    public void loadRussianUnitsFromXMLFile(String file) {
        FileHandle fileHandle = Gdx.files.internal(file);

        XmlReader reader = new XmlReader();
        Element root = reader.parse(fileHandle);

        Array<Element> unitElm = root.getChildrenByName("unit");
        for (Element child : unitElm) {
            Unit unit = new Unit();
            unit.initializeUnit(child, true);
            unit.setUnitNationality(UnitNationality.RUSSIAN);

            UnitStack us = this.russianUnits.get(unit.getHexPosition());
            if (us == null) {
                us = new UnitStack(unit.getHexPosition());
                us.setStackNationality(UnitNationality.RUSSIAN);
            }

            us.addUnitToStack(unit, this.stateEngine);
            this.russianUnits.put(unit.getHexPosition(), us);
        }
    }

    public void loadGermanUnitsFromXMLFile(String file) {
        FileHandle fileHandle = Gdx.files.internal(file);

        XmlReader reader = new XmlReader();
        Element root = reader.parse(fileHandle);

        Array<Element> unitElm = root.getChildrenByName("unit");
        for (Element child : unitElm) {
            Unit unit = new Unit();
            unit.initializeUnit(child, false);
            unit.setUnitNationality(UnitNationality.GERMAN);

            UnitStack us = this.germanUnits.get(unit.getHexPosition());
            if (us == null) {
                us = new UnitStack(unit.getHexPosition());
                us.setStackNationality(UnitNationality.GERMAN);
            }

            us.addUnitToStack(unit, this.stateEngine);
            this.germanUnits.put(unit.getHexPosition(), us);
        }
    }

    /**
     * German reinforcements are moved one hex along y until their hex holds no Russian stack and
     * either has no German stack or the stacking rules let them join it.
     */
    public void loadGermanReinforcementsFromXMLFile(String file) {
        FileHandle fileHandle = Gdx.files.internal(file);

        XmlReader reader = new XmlReader();
        Element root = reader.parse(fileHandle);

        Array<Element> unitElm = root.getChildrenByName("unit");
        for (Element child : unitElm) {
            Unit unit = new Unit();
            unit.initializeUnit(child, false);
            unit.setUnitNationality(UnitNationality.GERMAN);

            // Example: a unit listed at "5,7" where a Russian stack stands is tried at "5,8", then
            // "5,9", and so on until neither condition holds.
            while (this.russianUnits.containsKey(unit.getHexPosition())
                    || (this.germanUnits.containsKey(unit.getHexPosition()) && !UnitStackingRules.checkGermanReinforcementUnitCanJoinStack(this.germanUnits.get(unit.getHexPosition()), unit))) {
                // The position is parsed as "x,y" split at the first comma, so both parts must be
                // integers.
                int comma = unit.getHexPosition().indexOf(",");
                int y = Integer.parseInt(unit.getHexPosition().substring(comma + 1, unit.getHexPosition().length()));
                int x = Integer.parseInt(unit.getHexPosition().substring(0, comma));
                y++;
                unit.setHexPosition(x + "," + y);
            }

            UnitStack us = this.germanUnits.get(unit.getHexPosition());
            if (us == null) {
                us = new UnitStack(unit.getHexPosition());
                us.setStackNationality(UnitNationality.GERMAN);
            }

            us.addUnitToStack(unit, this.stateEngine);
            this.germanUnits.put(unit.getHexPosition(), us);
        }
    }

    /**
     * Mirrors the German method, but Russian reinforcements are moved along x, so "5,7" becomes
     * "6,7", when the hex holds a German stack or a Russian stack they may not join.
     */
    public void loadRussianReinforcementsFromXMLFile(String file) {
        FileHandle fileHandle = Gdx.files.internal(file);

        XmlReader reader = new XmlReader();
        Element root = reader.parse(fileHandle);

        Array<Element> unitElm = root.getChildrenByName("unit");
        for (Element child : unitElm) {
            Unit unit = new Unit();
            unit.initializeUnit(child, true);
            unit.setUnitNationality(UnitNationality.RUSSIAN);

            while (this.germanUnits.containsKey(unit.getHexPosition())
                    || (this.russianUnits.containsKey(unit.getHexPosition()) && !UnitStackingRules.checkRussianReinforcementUnitCanJoinStack(this.russianUnits.get(unit.getHexPosition()), unit))) {
                int comma = unit.getHexPosition().indexOf(",");
                int y = Integer.parseInt(unit.getHexPosition().substring(comma + 1, unit.getHexPosition().length()));
                int x = Integer.parseInt(unit.getHexPosition().substring(0, comma));
                x++;
                unit.setHexPosition(x + "," + y);
            }

            UnitStack us = this.russianUnits.get(unit.getHexPosition());
            if (us == null) {
                us = new UnitStack(unit.getHexPosition());
                us.setStackNationality(UnitNationality.RUSSIAN);
            }

            us.addUnitToStack(unit, this.stateEngine);
            this.russianUnits.put(unit.getHexPosition(), us);
        }
    }

    /**
     * The file name is built from the turn number; for turn 3 it is
     * "units/russianreinforcementsturn3.xml". If no file exists for a turn, nothing is added.
     */
    public void loadRussianReinforcements(int turn) {
        if (Gdx.files.internal("units/russianreinforcementsturn" + turn + ".xml").exists())
            this.loadRussianReinforcementsFromXMLFile("units/russianreinforcementsturn" + turn + ".xml");
    }

    public void loadGermanReinforcements(int turn) {
        if (Gdx.files.internal("units/germanreinforcementsturn" + turn + ".xml").exists())
            this.loadGermanReinforcementsFromXMLFile("units/germanreinforcementsturn" + turn + ".xml");
    }

    /**
     * Russian is checked first. A hex with no stack from either side gives NONE.
     */
    public UnitNationality getStackNationality(String hexPosition) {
        UnitNationality nationality;
        if (this.russianUnits.get(hexPosition) != null)
            nationality = UnitNationality.RUSSIAN;
        else if (this.germanUnits.get(hexPosition) != null)
            nationality = UnitNationality.GERMAN;
        else
            nationality = UnitNationality.NONE;

        return nationality;
    }

    /**
     * Asks every stack on both sides to resize its contents, using the state engine's current
     * settings.
     */
    public void resizeUnits() {
        for (UnitStack us : this.russianUnits.values())
            us.resizeContentsOfStack(this.stateEngine);

        for (UnitStack us : this.germanUnits.values())
            us.resizeContentsOfStack(this.stateEngine);
    }

    /**
     * Runs on both sides, so every stack begins the next turn unmoved and not eligible for combat.
     */
    public void endOfTurnResetUnits() {
        for (UnitStack us : this.russianUnits.values()) {
            us.setTurnStart();
            us.setEligibleForCombat(false);
            us.setHasMovedInTurn(false);
        }

        for (UnitStack us : this.germanUnits.values()) {
            us.setTurnStart();
            us.setEligibleForCombat(false);
            us.setHasMovedInTurn(false);
        }
    }

    /**
     * Any nationality other than RUSSIAN, NONE included, takes the German branch. Only the chosen
     * side's stacks are passed, not the whole board.
     */
    public void calculateZOC(UnitNationality nationality) {
        if (nationality == UnitNationality.RUSSIAN)
            UnitZOC.calculateUnitZOC(this.stateEngine, UnitNationality.RUSSIAN, this.russianUnits);
        else
            UnitZOC.calculateUnitZOC(this.stateEngine, UnitNationality.GERMAN, this.germanUnits);
    }

    /**
     * Wraps each stack's saved text, in map iteration order, in a russianunits root. This is the
     * string form the constructor reads back through loadRussianUnitsFromSavedFile.
     */
    public String saveRussianUnits() {
        String unitString = "<russianunits>";

        for (UnitStack us : this.russianUnits.values())
            unitString += us.save();

        unitString += "</russianunits>";
        return unitString;
    }

    public String saveGermanUnits() {
        String unitString = "<germanunits>";

        for (UnitStack us : this.germanUnits.values())
            unitString += us.save();

        unitString += "</germanunits>";
        return unitString;
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes alters this layer's
     * state.
     */
    public Map<String, UnitStack> getRussianUnits() {
        return russianUnits;
    }

    public Map<String, UnitStack> getGermanUnits() {
        return germanUnits;
    }
}
