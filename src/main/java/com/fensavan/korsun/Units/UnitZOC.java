/*
 * Recomputes zones of control: all hex marks are cleared first, then each neighbouring hex of
 * every stack's hex is marked with the given nationality. Each stack is marked with that single
 * passed nationality, and the stacks' own nationality is not read.
 */
package com.fensavan.korsun.Units;

import com.badlogic.gdx.math.Vector3;
import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.StateEngine;

import java.util.ArrayList;
import java.util.Map;

public class UnitZOC {
    private UnitZOC() {

    }

    public static void calculateUnitZOC(StateEngine stateEngine, UnitNationality unitNationality, Map<String, UnitStack> unitStackMap) {
        // Clearing first stops marks left by stacks that have since moved from lingering.
        stateEngine.getHexLayer().resetZOCToNone();
        for(UnitStack unitStack : unitStackMap.values()){
            setConnectingHexesZOC(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()), unitNationality, stateEngine);
        }
    }

    private static void setConnectingHexesZOC(Hex rootHex, UnitNationality unitNationality, StateEngine stateEngine) {
        ArrayList<Vector3> hexesToCheck = stateEngine.getMovement().getMovementCalculateAdjacentHexes().getAllowableMoveHexChoice(rootHex);
        // Reads exactly six offsets and treats x and y as row and column deltas, so the list must
        // hold at least six entries.
        for (int i = 0; i < 6; i++) {
            Vector3 hexRowCol = hexesToCheck.get(i);
            int hexRow = (int) (rootHex.getRow() + hexRowCol.x);
            int hexCol = (int) (rootHex.getColumn() + hexRowCol.y);

            Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);

            if (checkHexRulesConnectingHexes(stateEngine, rootHex, connectinghex, unitNationality)) {
                connectinghex.setZOC(unitNationality);
            }
        }
    }

    private static boolean checkHexRulesConnectingHexes(StateEngine stateEngine, Hex rootHex, Hex connectinghex, UnitNationality unitNationality) {
        // Neighbours that fall off the map come back null from the lookup and are skipped here.
        return connectinghex != null;
    }
}
