/*
 * Holds the state of one map hex: its parsed row and column, terrain flags, per-side road and
 * river edges, attack-arrow flags for display, movement search values and influence counts. The
 * edge setters turn on the matching hasRoads or hasRivers summary flag, and no method turns those
 * flags off again. The influence, tension and vulnerability maps are worked out from the two
 * influence counts on each call rather than stored.
 */
package com.fensavan.korsun.Hexes;

import com.badlogic.gdx.math.Vector2;
import com.fensavan.korsun.Units.UnitNationality;

public class Hex {

    /**
     * Stored for a movement search; nothing in this class derives or resets these values.
     */
    private float costMovementPointToReachHex;
    private float remainingMovementPoints;

    /**
     * Key text of the form row,column; setHexCoords parses it into row and column.
     */
    private String hexCoords;
    private String hexDieCoords;
    /**
     * Set by HexHelper.setHexPosition, already divided by the camera zoom.
     */
    private Vector2 hexUIPosition;


    /**
     * Filled only by setHexCoords, since there are no setters, so both stay 0 until the
     * coordinates are set.
     */
    private int row;
    private int column;

    private int hexDefensiveLine;

    private boolean forest;
    private boolean rough;
    private boolean swamp;
    private boolean city;
    private boolean hasRoads;
    /**
     * Become true when any edge setter is passed true and stay true, even if that edge is later
     * set false.
     */
    private boolean hasRivers;
    private boolean frontLine; // on the line between german and soviet units

    /**
     * isConnectingRoadEdge maps side numbers 0 to 5 onto these in the order bottom, bottom left,
     * top left, top, top right, bottom right.
     */
    private boolean roadEdgeTopLeft;
    private boolean roadEdgeTopRight;
    private boolean roadEdgeBottomLeft;
    private boolean roadEdgeBottomRight;
    private boolean roadEdgeBottom;
    private boolean roadEdgeTop;

    private boolean riverEdgeTopLeft;
    private boolean riverEdgeTopRight;
    private boolean riverEdgeBottomLeft;
    private boolean riverEdgeBottomRight;
    private boolean riverEdgeBottom;
    private boolean riverEdgeTop;

    /**
     * In setConnectingAttackEdge, side n points opposite to side n of the road and river lookups:
     * 0 is up here but bottom there.
     */
    private boolean displayAttackUp             = false;
    private boolean displayAttackDown           = false;
    private boolean displayAttackRightUp        = false;
    private boolean displayAttackLeftUp         = false;
    private boolean displayAttackRightDown      = false;
    private boolean displayAttackLeftDown       = false;


    /**
     * Stores whatever count it is given, whether higher or lower than the current value.
     */
    private int ZOCCrossedToGetToThisHex = 0;

    private int movementCost;

    // Intelligence ------------------------------------
    private boolean inGermanSupply;
    private int SovietAIHexValue;
    private float enemyDistanceFromHex;
    private boolean possibleRetreatHex;
    /**
     * Both start at 0 and feed getHexInfluenceMap, getHexTensionMap and getHexVulnerabilityMap.
     */
    private int germanInfluence     = 0;
    private int russianInfluence    = 0;

    /**
     * The side whose zone of control covers this hex; it is null until set.
     */
    private UnitNationality ZOC;


    /**
     * Search and highlight marks are stored as given; no method here clears them together.
     */
    private boolean visited;
    private boolean highlightForMovement;
    private boolean highlightForAttack;


    public String getHexCoords() {
        return hexCoords;
    }

    /**
     * Splits on the comma and parses both parts, so "12,7" gives row 12 and column 7. An empty
     * string leaves row and column unchanged. A string with no comma, or with a part such as " 7",
     * throws an exception from indexing or parseInt, and null throws at length().
     */
    public void setHexCoords(String hexCoords) {
        this.hexCoords = hexCoords;

        if(hexCoords.length() > 0) {
            String[] coords = hexCoords.split(",");
            this.row = Integer.parseInt(coords[0]);
            this.column = Integer.parseInt(coords[1]);

        }
    }

    /**
     * Side numbers run 0 bottom, 1 bottom left, 2 top left, 3 top, 4 top right, 5 bottom right.
     * Any other number returns false.
     */
    public boolean isConnectingRoadEdge(int hexSide) {

        boolean isRoadEdge = false;

        switch (hexSide) {
            case 0:
                isRoadEdge = roadEdgeBottom;
                break;
            case 1:
                isRoadEdge = roadEdgeBottomLeft;
                break;
            case 2:
                isRoadEdge = roadEdgeTopLeft;
                break;
            case 3:
                isRoadEdge = roadEdgeTop;
                break;
            case 4:
                isRoadEdge = roadEdgeTopRight;
                break;
            case 5:
                isRoadEdge = roadEdgeBottomRight;
                break;
        }

        return isRoadEdge;
    }

    /**
     * Passing false clears only this edge; hasRoads keeps whatever value it had.
     */
    public void setRoadEdgeBottom(boolean roadEdgeBottom) {
        this.roadEdgeBottom = roadEdgeBottom;
        if(roadEdgeBottom) {
            hasRoads = true;
        }
    }

    public void setRoadEdgeTopRight(boolean roadEdgeTopRight) {
        this.roadEdgeTopRight = roadEdgeTopRight;
        if(roadEdgeTopRight) {
            hasRoads = true;
        }
    }

    public void setRoadEdgeBottomRight(boolean roadEdgeBottomRight) {
        this.roadEdgeBottomRight = roadEdgeBottomRight;
        if(roadEdgeBottomRight) {
            hasRoads = true;
        }
    }

    public void setRoadEdgeTop(boolean roadEdgeTop) {
        this.roadEdgeTop = roadEdgeTop;
        if(roadEdgeTop) {
            hasRoads = true;
        }
    }

    public void setRoadEdgeTopLeft(boolean roadEdgeTopLeft) {
        this.roadEdgeTopLeft = roadEdgeTopLeft;
        if(roadEdgeTopLeft) {
            hasRoads = true;
        }
    }

    public void setRoadEdgeBottomLeft(boolean roadEdgeBottomLeft) {
        this.roadEdgeBottomLeft = roadEdgeBottomLeft;
        if(roadEdgeBottomLeft) {
            hasRoads = true;
        }
    }

    /**
     * Uses the same side numbering and returns false for out-of-range sides like
     * isConnectingRoadEdge, but reads the river flags.
     */
    public boolean isConnectingRiverEdge(int hexSide) {

        boolean isRiverEdge = false;

        switch (hexSide) {
            case 0:
                isRiverEdge = riverEdgeBottom;
                break;
            case 1:
                isRiverEdge = riverEdgeBottomLeft;
                break;
            case 2:
                isRiverEdge = riverEdgeTopLeft;
                break;
            case 3:
                isRiverEdge = riverEdgeTop;
                break;
            case 4:
                isRiverEdge = riverEdgeTopRight;
                break;
            case 5:
                isRiverEdge = riverEdgeBottomRight;
                break;
        }

        return isRiverEdge;
    }

    /**
     * setConnectingAttackEdge can only turn arrows on, so this is the one way to clear all six at
     * once.
     */
    public void resetConnectingAttackEdge() {
        displayAttackLeftUp = false;
        displayAttackUp = false;
        displayAttackRightUp = false;
        displayAttackRightDown = false;
        displayAttackDown = false;
        displayAttackLeftDown = false;
    }

    /**
     * Turns on one arrow, counting clockwise from 0 up to 5 left up. Repeated calls add arrows,
     * and numbers outside 0 to 5 change nothing.
     */
    public void setConnectingAttackEdge(int hexSide) {

        switch (hexSide) {
            case 0:
                displayAttackUp = true;
                break;
            case 1:
                displayAttackRightUp = true;
                break;
            case 2:
                displayAttackRightDown = true;
                break;
            case 3:
                displayAttackDown = true;
                break;
            case 4:
                displayAttackLeftDown = true;
                break;
            case 5:
                displayAttackLeftUp = true;
                break;
        }

    }


    /**
     * Works like the road setters: true also sets hasRivers, while false leaves hasRivers as it
     * was.
     */
    public void setRiverEdgeBottom(boolean riverEdgeBottom) {
        this.riverEdgeBottom = riverEdgeBottom;
        if(riverEdgeBottom) {
            hasRivers = true;
        }
    }

    public void setRiverEdgeTopRight(boolean riverEdgeTopRight) {
        this.riverEdgeTopRight = riverEdgeTopRight;
        if(riverEdgeTopRight) {
            hasRivers = true;
        }
    }

    public void setRiverEdgeBottomRight(boolean riverEdgeBottomRight) {
        this.riverEdgeBottomRight = riverEdgeBottomRight;
        if(riverEdgeBottomRight) {
            hasRivers = true;
        }
    }

    public void setRiverEdgeTop(boolean riverEdgeTop) {
        this.riverEdgeTop = riverEdgeTop;
        if(riverEdgeTop) {
            hasRivers = true;
        }
    }

    public void setRiverEdgeTopLeft(boolean riverEdgeTopLeft) {
        this.riverEdgeTopLeft = riverEdgeTopLeft;
        if(riverEdgeTopLeft) {
            hasRivers = true;
        }
    }

    public void setRiverEdgeBottomLeft(boolean riverEdgeBottomLeft) {
        this.riverEdgeBottomLeft = riverEdgeBottomLeft;
        if(riverEdgeBottomLeft) {
            hasRivers = true;
        }
    }



    public String getHexDieCoords() {
        return hexDieCoords;
    }

    public void setHexDieCoords(String hexDieCoords) {
        this.hexDieCoords = hexDieCoords;
    }

    public boolean isForest() {
        return forest;
    }

    public void setForest(boolean forest) {
        this.forest = forest;
    }

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }

    public boolean isSwamp() {
        return swamp;
    }

    public void setSwamp(boolean swamp) {
        this.swamp = swamp;
    }

    public boolean isRough() {
        return rough;
    }

    public void setRough(boolean rough) {
        this.rough = rough;
    }

    public int getMovementCost() {
        return movementCost;
    }

    /**
     * An integer cost kept apart from the float costMovementPointToReachHex; neither is derived
     * from the other here.
     */
    public void setMovementCost(int movementCost) {
        this.movementCost = movementCost;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public Vector2 getHexUIPosition() {
        return hexUIPosition;
    }

    public void setHexUIPosition(Vector2 hexUIPosition) {
        this.hexUIPosition = hexUIPosition;
    }


    public boolean isHighlightForMovement() {
        return highlightForMovement;
    }

    public void setHighlightForMovement(boolean highlight) {
        this.highlightForMovement = highlight;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public float getCostMovementPointToReachHex() {
        return costMovementPointToReachHex;
    }

    public void setCostMovementPointToReachHex(float costMovementPointToReachHex) {
        this.costMovementPointToReachHex = costMovementPointToReachHex;
    }

    public float getremainingMovementPoints() {
        return remainingMovementPoints;
    }

    public void setremainingMovementPoints(float remainingMovementPoints) {
        this.remainingMovementPoints = remainingMovementPoints;
    }

    public boolean isHasRoads() {
        return hasRoads;
    }

    public boolean isHasRivers() {
        return hasRivers;
    }


    public UnitNationality getZOC() {
        return ZOC;
    }

    public void setZOC(UnitNationality ZOC) {
        this.ZOC = ZOC;
    }


    public void setDisplayAttackUp(boolean displayAttackUp) {
        this.displayAttackUp = displayAttackUp;
    }

    public void setDisplayAttackDown(boolean displayAttackDown) {
        this.displayAttackDown = displayAttackDown;
    }

    public void setDisplayAttackRightUp(boolean displayAttackRightUp) {
        this.displayAttackRightUp = displayAttackRightUp;
    }

    public void setDisplayAttackLeftUp(boolean displayAttackLeftUp) {
        this.displayAttackLeftUp = displayAttackLeftUp;
    }

    public void setDisplayAttackRightDown(boolean displayAttackRightDown) {
        this.displayAttackRightDown = displayAttackRightDown;
    }

    public void setDisplayAttackLeftDown(boolean displayAttackLeftDown) {
        this.displayAttackLeftDown = displayAttackLeftDown;
    }

    public boolean isDisplayAttackLeftDown() {
        return displayAttackLeftDown;
    }

    public boolean isDisplayAttackUp() {
        return displayAttackUp;
    }

    public boolean isDisplayAttackDown() {
        return displayAttackDown;
    }

    public boolean isDisplayAttackRightUp() {
        return displayAttackRightUp;
    }

    public boolean isDisplayAttackLeftUp() {
        return displayAttackLeftUp;
    }

    public boolean isDisplayAttackRightDown() {
        return displayAttackRightDown;
    }


    public int getZOCCrossedToGetToThisHex() {
        return ZOCCrossedToGetToThisHex;
    }

    /**
     * Both branches store the argument, so the count is replaced whether the new value is higher
     * or lower.
     */
    public void setZOCCrossedToGetToThisHex(int ZOCCrossedToGetToThisHex) {

        if(this.ZOCCrossedToGetToThisHex > ZOCCrossedToGetToThisHex) {
            this.ZOCCrossedToGetToThisHex = ZOCCrossedToGetToThisHex;

        } else {
            this.ZOCCrossedToGetToThisHex = ZOCCrossedToGetToThisHex;
        }

    }

    public int getGermanInfluence() {
        return germanInfluence;
    }

    public void setGermanInfluence(int germanInfluence) {
        this.germanInfluence = germanInfluence;
    }

    public int getRussianInfluence() {
        return russianInfluence;
    }

    public void setRussianInfluence(int russianInfluence) {
        this.russianInfluence = russianInfluence;
    }

    /**
     * Positive when Russian influence is larger. For example, Russian 5 and German 2 give 3, while
     * the reverse gives -3.
     */
    public int getHexInfluenceMap() {
        return russianInfluence - germanInfluence;
    }

    /**
     * The sum of both sides, which is high where both sides press. For example, 5 and 2 give 7.
     */
    public int getHexTensionMap() {
        return russianInfluence + germanInfluence;
    }

    /**
     * Tension minus the absolute influence, which equals twice the smaller influence. For example,
     * Russian 5 and German 2 give 7 - 3 = 4, and the result is 0 whenever either side has no
     * influence.
     */
    public int getHexVulnerabilityMap() {
        return getHexTensionMap() - Math.abs(getHexInfluenceMap());
    }

    public boolean isFrontLine() {
        return frontLine;
    }

    public void setFrontLine(boolean frontLine) {
        this.frontLine = frontLine;
    }

    public int getHexDefensiveLine() {
        return hexDefensiveLine;
    }

    public void setHexDefensiveLine(int hexDefensiveLine) {
        this.hexDefensiveLine = hexDefensiveLine;
    }

    public boolean isPossibleRetreatHex() {
        return possibleRetreatHex;
    }

    public void setPossibleRetreatHex(boolean possibleRetreatHex) {
        this.possibleRetreatHex = possibleRetreatHex;
    }

    public boolean isHighlightForAttack() {
        return highlightForAttack;
    }

    public void setHighlightForAttack(boolean highlightForAttack) {
        this.highlightForAttack = highlightForAttack;
    }

    public boolean isInGermanSupply() {
        return inGermanSupply;
    }

    public void setInGermanSupply(boolean inGermanSupply) {
        this.inGermanSupply = inGermanSupply;
    }

    public int getSovietAIHexValue() {
        return SovietAIHexValue;
    }

    public void setSovietAIHexValue(int sovietAIHexValue) {
        SovietAIHexValue = sovietAIHexValue;
    }

    public float getEnemyDistanceFromHex() {
        return enemyDistanceFromHex;
    }

    public void setEnemyDistanceFromHex(float enemyDistanceFromHex) {
        this.enemyDistanceFromHex = enemyDistanceFromHex;
    }
}
