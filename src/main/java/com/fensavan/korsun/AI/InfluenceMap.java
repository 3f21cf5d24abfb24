package com.fensavan.korsun.AI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.Combat.CombatRules;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Logging.Logger;
import com.fensavan.korsun.Movement.MovementCalculateAdjacentHexes;
import com.fensavan.korsun.StateEngine;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitStackingRules;
import com.fensavan.korsun.Units.UnitZOC;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * An Influence map scores each hex on the playable map. Each stack spreads its base
 * fire strength over the hexes it can reach in a single turn, divided by the movement
 * cost needed to reach each hex. German and Russian influence are kept separately.
 * The class can also mark and draw the front line and defensive lines.
 */
public class InfluenceMap {
    /**
     * Drawing toggles read by update. Each enabled layer opens and closes its own batch pass.
     */
    boolean showGermanInfluenceMap = true;
    boolean showFrontLine = false;
    boolean showDefensiveLine = false;

	private StateEngine stateEngine;
	private Logger log;
	private SpriteBatch batch; 
    private MovementCalculateAdjacentHexes movementCalculateAdjacentHexes;
    private BitmapFont font;

    public InfluenceMap(StateEngine stateEngine) {
    	this.stateEngine = stateEngine;
    	this.log = stateEngine.getLog();
    	this.batch = stateEngine.getBatch();
    	this.movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes(stateEngine);

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/caslon.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 18;
        // Only these characters are built into the font, so any text drawn with it must use them.
        // The "==" marker and the defensive line digits are included.
        parameter.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.!'()>?:-="; // Specify characters to build font
        font = generator.generateFont(parameter);
        generator.dispose();
    }
    
    public void update()
    {
    	/**
    	 * Calculate the offset from camera Position Start and current Position.
         * This gives us an offset that we can apply to all ui elements
         * so that they are relative to what the camera is viewing.
    	 */
    	Vector2 cameraOffSet = new Vector2(
				stateEngine.getCamera().position.x - stateEngine.getCameraStartVectorPosition().x,
				stateEngine.getCamera().position.y - stateEngine.getCameraStartVectorPosition().y);
    	
    	OrthographicCamera camera = stateEngine.getCamera();
    	
    	if (showGermanInfluenceMap)
    	{
    		batch.begin();
    		for (Hex hex : stateEngine.getHexLayer().getHexes().values())
    		{
    		}			
    		batch.end();
    	}
    	
    	if (showFrontLine)
    	{
    		batch.begin();
    		for (Hex hex : stateEngine.getHexLayer().getHexes().values())
    		{
    			if (hex.isFrontLine())
    			{
                    font.setColor(Color.WHITE);
                    // The camera offset is divided by zoom so labels follow the hexes as the view
                    // pans. The values 50 and 60 are a fixed pixel shift from the hex's UI
                    // position.
                    font.draw(batch, "==",
        					((hex.getHexUIPosition().x - cameraOffSet.x/camera.zoom) + 50), 
        					((hex.getHexUIPosition().y - cameraOffSet.y/camera.zoom) + 60)); 
    			}
    		}
    		batch.end();
    	}
    	
    	if (showDefensiveLine)
    	{
    		batch.begin();
    		for (Hex hex : stateEngine.getHexLayer().getHexes().values())
    		{
    			// Hexes with a defensive line value of 0 or less get no label.
    			if (hex.getHexDefensiveLine()  > 0)
    			{
                    font.setColor(Color.WHITE);
                    font.draw(batch, hex.getHexDefensiveLine() + "",
        					((hex.getHexUIPosition().x - cameraOffSet.x/camera.zoom) + 50), 
        					((hex.getHexUIPosition().y - cameraOffSet.y/camera.zoom) + 60)); 
    			}
    		}
    		batch.end();
    	}
    }
    
    /**
     * Calculate the German Influence Map. Russian ZOC and German supply are calculated first,
     * then a breadth-first search finds the hexes each German stack can reach in a single turn,
     * taking movement costs, weather, ZOC and stacking into account. Each reached hex gets:
     * BASE FIREPOWER of the stack / movement cost to reach the hex.
     */
    public void calculateGermanInfluence ()
    {
        // Russian ZOC must be in place before the searches, because the hex rules use it to reject
        // ZOC-to-ZOC moves and to make entering enemy ZOC cost all remaining points.
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.RUSSIAN, stateEngine.getUnitsLayer().getRussianUnits());
        stateEngine.getHexLayer().setAllPossibleGermanInSupplyHexes(stateEngine.getHexLayer().getHexes().get("25,27"));
        /**
         * Check the hexes that may be influenced by the movement capabilities
         * of each German stack this turn.
         */
        for (UnitStack unitStack : stateEngine.getUnitsLayer().getGermanUnits().values())
        {
            setGermanInfluencePerHex(unitStack);
            // Visited flags, reach costs and remaining points are stored per hex and shared by all
            // stacks. The search treats a positive reach cost as already reached, so without this
            // reset the next stack would skip hexes the previous one touched.
            stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
        }

        for (Hex hex : stateEngine.getHexLayer().getHexes().values())
        {
            if (hex.isInGermanSupply()) {  }
        }
    }

    public void calculateRussianInfluence ()
    {
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.GERMAN, stateEngine.getUnitsLayer().getGermanUnits());
        for (UnitStack unitStack : stateEngine.getUnitsLayer().getRussianUnits().values())
        {
            // Checked before returnTopUnitInStack is called, so an empty stack is logged and
            // skipped instead of being asked for its top unit.
            if (unitStack.getStackCount() == 0) {
                log.writeLogs("We found an empty Stack: " + unitStack.getHexLocation());
                continue;
            }
            // Only stacks whose turn is not finished and whose top unit is available by the
            // current game turn spread influence.
            if (!unitStack.isTurnFinished() && unitStack.returnTopUnitInStack().getFirstGameTurnAvailable() <= stateEngine.getGameTurn())
            {
                setRussianInfluencePerHex(unitStack);
                stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();
            }
        }
    }

    /**
     * Breadth-first search from the stack's hex. Each reached hex adds round(base fire strength /
     * reach cost) to its German influence; for example, strength 12 at cost 3 adds 4. Values
     * accumulate across stacks.
     */
    public void setGermanInfluencePerHex (UnitStack unitStack)
    {
        Queue fringeHexes = new LinkedList<Hex>();
        stateEngine.setMovingStack(unitStack);
        Hex rootHex = stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation());
        rootHex.setVisited(true);
        rootHex.setCostMovementPointToReachHex(0);
        // The start hex is set, not added to, with the stack's whole base fire strength.
        rootHex.setGermanInfluence(CombatRules.calculateBaseFireStrength(unitStack));

        fringeHexes = getConnectingHexes(rootHex, fringeHexes, UnitNationality.GERMAN, unitStack.getStackMovementRange());

        while (!fringeHexes.isEmpty())
        {
            Hex fringeHex = (Hex) fringeHexes.remove();
            // Neighbours are expanded before the visited check, using the points left at this hex.
            // The check only decides whether influence is added here.
            fringeHexes = getConnectingHexes(fringeHex, fringeHexes, UnitNationality.GERMAN, fringeHex.getremainingMovementPoints());
            if (fringeHex.isVisited())
            {
                continue;
            } else {
                fringeHex.setVisited(true);
                // Influence is added only where getStackNationality reports NONE. If a German
                // stack is listed there, it is added only when the moving stack may join that
                // stack.
                if (stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.NONE) {
                    if (stateEngine.getUnitsLayer().getGermanUnits().get(fringeHex.getHexCoords()) != null)
                    {
                        if (UnitStackingRules.checkGermanUnitCanJoinStack(
                                stateEngine.getUnitsLayer().getGermanUnits().get(fringeHex.getHexCoords()), unitStack))
                        {
                            fringeHex.setGermanInfluence(fringeHex.getGermanInfluence()
                                    + Math.round(CombatRules.calculateBaseFireStrength(unitStack)
                                    / fringeHex.getCostMovementPointToReachHex()));
                        }
                    } else {
                        fringeHex.setGermanInfluence(fringeHex.getGermanInfluence()
                                + Math.round(CombatRules.calculateBaseFireStrength(unitStack)
                                / fringeHex.getCostMovementPointToReachHex()));
                    }
                }
            }
        }
    }

    /**
     * Same search as setGermanInfluencePerHex, but it updates Russian influence and uses the
     * Russian stacking rule.
     */
    public void setRussianInfluencePerHex (UnitStack unitStack)
    {
        Queue fringeHexes = new LinkedList<Hex>();
        stateEngine.setMovingStack(unitStack);
        Hex rootHex = stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation());
        rootHex.setVisited(true);
        rootHex.setCostMovementPointToReachHex(0);
        rootHex.setRussianInfluence(CombatRules.calculateBaseFireStrength(unitStack));

        fringeHexes = getConnectingHexes(rootHex, fringeHexes, UnitNationality.RUSSIAN, unitStack.getStackMovementRange());

        while (!fringeHexes.isEmpty())
        {
            Hex fringeHex = (Hex) fringeHexes.remove();
            fringeHexes = getConnectingHexes(fringeHex, fringeHexes, UnitNationality.RUSSIAN, fringeHex.getremainingMovementPoints());
            if (fringeHex.isVisited())
            {
                continue;
            } else {
                fringeHex.setVisited(true);
                if (stateEngine.getUnitsLayer().getStackNationality(fringeHex.getHexCoords()) == UnitNationality.NONE) {
                    if (stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()) != null)
                    {
                        if (UnitStackingRules.checkRussianUnitCanJoinStack(
                                stateEngine.getUnitsLayer().getRussianUnits().get(fringeHex.getHexCoords()), unitStack))
                        {
                            fringeHex.setRussianInfluence(fringeHex.getRussianInfluence()
                                    + Math.round(CombatRules.calculateBaseFireStrength(unitStack)
                                    / fringeHex.getCostMovementPointToReachHex()));
                        }
                    } else {
                        fringeHex.setRussianInfluence(fringeHex.getRussianInfluence()
                                + Math.round(CombatRules.calculateBaseFireStrength(unitStack)
                                / fringeHex.getCostMovementPointToReachHex()));
                    }
                }
            }
        }
    }

    /**
     * Adds each of the six neighbours that passes checkHexRulesConnectingHexes to the queue and
     * returns the same queue. getAllowableMoveHexChoice must return at least six offsets, with x
     * for row and y for column. A neighbour off the map has no "row,col" key and is rejected as
     * null.
     */
    private Queue getConnectingHexes(Hex rootHex, Queue fringeHexes, UnitNationality unitNationality, float movementremaining) {
        ArrayList<Vector3> hexesToCheck = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(rootHex);

        for (int i = 0; i < 6; i++) {
            Vector3 hexRowCol = hexesToCheck.get(i);
            int hexRow = (int) (rootHex.getRow() + hexRowCol.x);
            int hexCol = (int) (rootHex.getColumn() + hexRowCol.y);
            Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);

            if (checkHexRulesConnectingHexes(stateEngine, rootHex, connectinghex, unitNationality, movementremaining, hexRowCol))
            {
                fringeHexes.add(connectinghex);
            }
        }
        return fringeHexes;
    }

    /**
     * Returns true when the connecting hex should be queued, and records its reach cost and
     * remaining points as a side effect. A reach cost above 0 marks a hex as already reached in
     * the current search.
     */
    private boolean checkHexRulesConnectingHexes(StateEngine stateEngine, Hex rootHex, Hex connectinghex, UnitNationality unitNationality, float movementremaining, Vector3 hexRowCol) {
        boolean z = false;
        /**
         * All Hexes Checks before insertion into queue
         */
        if (connectinghex == null
                || stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) != unitNationality
                && stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) != UnitNationality.NONE
                || unitNationality == UnitNationality.RUSSIAN && rootHex.getZOC() == UnitNationality.GERMAN
                && connectinghex.getZOC() == UnitNationality.GERMAN
                || rootHex.getZOC() == UnitNationality.RUSSIAN && connectinghex.getZOC() == UnitNationality.RUSSIAN
                || movementremaining == 0){
            // Reject a missing hex, a hex holding a stack of another nationality,
            // a move from enemy ZOC directly into enemy ZOC, or a stack with no movement left
            return z;
        }
        // Calculate the Cost of Moving to a connectingHex
        float movementCost = stateEngine.getHexLayer().getMovementCost(rootHex, connectinghex, hexRowCol, false);
        // Mud doubles the cost before it is compared with the remaining points. A cost of 2
        // becomes 4, so a stack with 3 points left cannot enter.
        if (stateEngine.getWeather().equals("Mud")) {
            movementCost = movementCost * 2;
        }
        /** The hex cannot be reached if the movement cost is more than the remaining movement points
         */
        if (movementCost > movementremaining) {
            return z;
        } else {
            /**
             * Moving into an enemy ZOC uses up all remaining movement points.
             */
            boolean movingIntoEnemyZOC = false;
            // Entering enemy ZOC takes all remaining points, so the hex is left with 0 and the
            // movementremaining == 0 rule stops the search from going further.
            if (unitNationality == UnitNationality.RUSSIAN && connectinghex.getZOC() == UnitNationality.GERMAN) {
                movementCost = movementremaining;
                movingIntoEnemyZOC = true;
            } else if (unitNationality == UnitNationality.GERMAN && connectinghex.getZOC() == UnitNationality.RUSSIAN) {
                movementCost = movementremaining;
                movingIntoEnemyZOC = true;
            }
            /**
             * If the connecting hex has already been reached, it is only updated and queued again
             * when this path is cheaper.
             */
            if (connectinghex.getCostMovementPointToReachHex() > 0
                    && rootHex.getCostMovementPointToReachHex()
                    + movementCost < connectinghex.getCostMovementPointToReachHex()) {
                // A cheaper path overwrites the cost and clears visited, so the hex is queued
                // again and its neighbours are expanded from the new cost.
                connectinghex.setCostMovementPointToReachHex(
                        rootHex.getCostMovementPointToReachHex() + movementCost);
                connectinghex.setremainingMovementPoints(
                        rootHex.getremainingMovementPoints() - movementCost);
                connectinghex.setVisited(false);
                return z = true;
            } else if (connectinghex.getCostMovementPointToReachHex() > 0)
            {
                // The hex was already reached at an equal or lower cost, so it is not queued
                // again.
                return z;
            }
            // A hex holding an enemy stack can only be entered when moving into enemy ZOC.
            if (stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) != UnitNationality.NONE
                    && stateEngine.getUnitsLayer().getStackNationality(connectinghex.getHexCoords()) != unitNationality)
            {
                if (movingIntoEnemyZOC == true)
                {
                    connectinghex.setCostMovementPointToReachHex(
                            rootHex.getCostMovementPointToReachHex() + movementCost);
                    connectinghex.setremainingMovementPoints(0);
                    return z = true;
                } else {
                    connectinghex.setVisited(true);
                    return z;
                }
            } else {
                /**
                 * If everything passes - set the movement cost and remaining movement
                 * for the connectinghex.
                 */
                connectinghex.setCostMovementPointToReachHex(
                        rootHex.getCostMovementPointToReachHex() + movementCost);
                // For example, 6 points left and a cost of 2 leave 4 for the next step.
                connectinghex.setremainingMovementPoints(
                        movementremaining - movementCost);
                return z = true;
            }
        }

    }

    /**
     * Every "row,col" key within the map's row and column counts must be in the hex map, or the
     * lookup throws. Flags are only set here, so marks from an earlier call remain.
     */
    public void calculateFrontLine()
    {
        /**
         * Every row of the map is analysed from north to south: the hexes with the highest
         * vulnerability value in each row are marked as Front Line.
         */
        for (int row = stateEngine.getMapLayer().getNumberHexRows()-1; row >= 0; row--) {
            // Starts at 0, so every hex in a row of all zeros is marked. All hexes tied at the
            // highest value are marked.
            int highestTension = 0;
            for (int col = 0; col < stateEngine.getMapLayer().getNumberHexColumns(); col++) {
                Hex hex = stateEngine.getHexLayer().getHexes().get(row + "," + col);
                if (hex.getHexVulnerabilityMap() > highestTension) {
                    highestTension = hex.getHexVulnerabilityMap();
                }
            }
            for (int col = 0; col < stateEngine.getMapLayer().getNumberHexColumns(); col++) {
                Hex hex = stateEngine.getHexLayer().getHexes().get(row + "," + col);
                if (hex.getHexVulnerabilityMap() == highestTension) {
                    hex.setFrontLine(true);
                }
            }
        }
    }

    /**
     * Must run before recalculating, because reached hexes add to the existing influence values.
     */
    public void ClearInfluenceMap()
    {
        for (Hex hex : stateEngine.getHexLayer().getHexes().values())
        {
            hex.setGermanInfluence(0);
            hex.setRussianInfluence(0);
        }
    }
}
