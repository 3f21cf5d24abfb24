package com.fensavan.korsun;

import com.fensavan.korsun.Hexes.Hex;
import com.fensavan.korsun.Units.UnitNationality;
import com.fensavan.korsun.Units.UnitStack;
import com.fensavan.korsun.Units.UnitZOC;

/**
 * This class calculates the victory level from the German and Russian losses
 * and the value of German units that are out of supply.
 */
public class Victory {
    private String victory = "";
    private StateEngine stateEngine;
    private boolean russianVictory = false;

    public Victory(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    /**
     * Each term is divided by 10 on its own, so remainders are dropped per term. For example,
     * German losses 45, out-of-supply value 27 and Russian losses 88 give 4 + 2 - 8 = -2, a German
     * tactical victory.
     */
    public String calculateVictoryasString() {
        victory = "";
        russianVictory = false;
        // German losses plus out-of-supply German units, less Russian losses, each counted in tens.
        int victoryRatio = stateEngine.getGermanLosses() / 10 + returnOutOfSupplyGermanUnitsValue() / 10 - stateEngine.getRussianLosses() / 10;

        // Reset all the German and Russian ZOC
        stateEngine.getHexLayer().resetZOCToNone();
        // Runs after the ratio is computed and clears the ZOC and hex status that the supply check
        // left on the hex layer.
        stateEngine.getHexLayer().resetHexStatusAfterMovementComplete();

        // Victory for those playing Germans.
        if (victoryRatio < -3) {
            victory = AssetLoader.instance.localization.get("victory") + ": " + AssetLoader.instance.localization.get("germanstrategicvictory");
        } else if (victoryRatio > -4 && victoryRatio < -1) {
            // A ratio of -3 or -2 is a German tactical victory. A ratio of -1, 0 or 1 is a draw, and
            // 2 or 3 is a Russian tactical victory.
            victory = AssetLoader.instance.localization.get("victory") + ": " + AssetLoader.instance.localization.get("germantacticalvictory");
        } else if (victoryRatio > -2 && victoryRatio < 2) {
            victory = AssetLoader.instance.localization.get("victory") + ": " + AssetLoader.instance.localization.get("draw");
        } else if (victoryRatio > 1 && victoryRatio < 4) {
            victory = AssetLoader.instance.localization.get("victory") + ": " + AssetLoader.instance.localization.get("russiantacticalvictory");
            this.russianVictory = true;
        } else {
            victory = AssetLoader.instance.localization.get("victory") + ": " + AssetLoader.instance.localization.get("russianstrategicvictory");
            this.russianVictory = true;
        }
        return victory;
    }

    private int returnOutOfSupplyGermanUnitsValue() {
        // Russian ZOC is placed before the supply trace from hex "25,27", so the trace runs on the
        // current ZOC.
        UnitZOC.calculateUnitZOC(stateEngine, UnitNationality.RUSSIAN, stateEngine.getUnitsLayer().getRussianUnits());
        stateEngine.getHexLayer().setAllPossibleGermanInSupplyHexes(stateEngine.getHexLayer().getHexes().get("25,27"));
        int outOfSupplyGermanUnitsValue = 0;

        // Only stacks on rows below 18 count. Every German stack's hex location must be a key of
        // the hex map, or the lookup returns null and throws.
        for (UnitStack germanStack : stateEngine.getUnitsLayer().getGermanUnits().values())
            if (!stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).isInGermanSupply()
                    && stateEngine.getHexLayer().getHexes().get(germanStack.getHexLocation()).getRow() < 18) {
                outOfSupplyGermanUnitsValue += germanStack.getStackBaseFirePower();
            }
        return outOfSupplyGermanUnitsValue;
    }

    public String getVictory() {
        return victory;
    }

    public boolean isRussianVictory() {
        return russianVictory;
    }
}
