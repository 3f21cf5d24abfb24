/*
 * Static checks that decide whether units may stack together, two for each side: one for merging a
 * whole stack into another and one for placing a single reinforcement unit. The Russian rules work
 * on unit sizes: a Div never stacks, and a Bgd can. The German rules work on a points total in
 * which a Reg counts 2, with a cap of 4 that units sharing a name may exceed.
 */
package com.fensavan.korsun.Units;

public class UnitStackingRules {
    private UnitStackingRules() {

    }

    public static boolean checkRussianUnitCanJoinStack(UnitStack unitStackJoining, UnitStack unitStackWantingToJoin) {

        // A Div in either stack refuses the merge outright.
        boolean result = false;
        for (Unit unitInStack : unitStackJoining.getUnits().values()){
            if (unitInStack.getUnitSize().equals("Div")){
                return result;
            }
        }

        for (Unit unitInWanting : unitStackWantingToJoin.getUnits().values()){
            if (unitInWanting.getUnitSize().equals("Div")){
                return result;
            }
        }
        // A lone Bgd may join a stack holding 0 or 1 units of any kind.
        if (unitStackJoining.getStackCount() < 2 && unitStackWantingToJoin.getStackCount() == 1 && unitStackWantingToJoin.returnTopUnitInStack().getUnitSize().equals("Bgd")) {
            return true;
        }
        // Otherwise a Bgd-topped stack may join only if the total stays at 3 or fewer and every
        // unit already in the first stack is a Bgd named like that top unit; e.g. two matching Bgd
        // plus one makes 3 and passes.
        if (unitStackJoining.getStackCount() + unitStackWantingToJoin.getStackCount() <= 3 && unitStackWantingToJoin.returnTopUnitInStack().getUnitSize().equals("Bgd")) {

            result = true;

            for (Unit unitInStack : unitStackJoining.getUnits().values()) {
                if (!(unitStackWantingToJoin.returnTopUnitInStack().getUnitName().equals(unitInStack.getUnitName())) || !(unitInStack.getUnitSize().equals("Bgd"))) {
                    result = false;
                }
            }
        }
        return result;
    }

    public static boolean checkRussianReinforcementUnitCanJoinStack(UnitStack unitStackJoining, Unit unitWantingToJoin) {

        boolean result = false;

        for (Unit unitInStack : unitStackJoining.getUnits().values()){
            if (unitInStack.getUnitSize().equals("Div")){
                return result;
            }
        }

        if (!unitWantingToJoin.getUnitSize().equals("Div")) {

            // A Bgd joins any stack of 0 or 1 units. At exactly 2 units, both must be Bgd named
            // like it. A stack of 3 or more, or any non-Bgd joiner, is refused.
            if (unitStackJoining.getStackCount() < 2 && unitWantingToJoin.getUnitSize().equals("Bgd")) {
                result = true;
            }

            else if (unitStackJoining.getStackCount() == 2 && unitWantingToJoin.getUnitSize().equals("Bgd")){

                result = true;

                for (Unit unitInStack : unitStackJoining.getUnits().values()) {
                    if (!(unitWantingToJoin.getUnitName().equals(unitInStack.getUnitName())) || !(unitInStack.getUnitSize().equals("Bgd"))) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    public static boolean checkGermanUnitCanJoinStack(UnitStack unitStackJoining, UnitStack unitStackWantingToJoin) {

        boolean result;

        // Over 4 points, the merge is allowed only when every unit in the first stack shares the
        // name of the second stack's top unit; e.g. Reg plus Btn (3) joining a Reg (2) makes 5, so
        // the names must match.
        if (unitStackJoining.returnGermanStackSize() + unitStackWantingToJoin.returnGermanStackSize() <= 4){
            result = true;
        }
        else {
            result = true;
            for (Unit unitInStack : unitStackJoining.getUnits().values()) {
                if (!(unitStackWantingToJoin.returnTopUnitInStack().getUnitName().equals(unitInStack.getUnitName()))) {
                    result = false;
                }
            }
        }

        return result;
    }

    public static boolean checkGermanReinforcementUnitCanJoinStack(UnitStack unitStackJoining, Unit unitWantingToJoin) {

        boolean result;
        int unitSize;

        // Unlike returnGermanStackSize, every non-Reg size counts 1 here, not only Btn.
        if (unitWantingToJoin.getUnitSize().equals("Reg")){
            unitSize = 2;
        }
        else{
            unitSize = 1;
        }

        if (unitStackJoining.returnGermanStackSize() + unitSize <= 4){
            result = true;
        }
        else {
            result = true;
            for (Unit unitInStack : unitStackJoining.getUnits().values()) {
                if (!(unitWantingToJoin.getUnitName().equals(unitInStack.getUnitName()))) {
                    result = false;
                }
            }
        }
        return result;
    }
}
