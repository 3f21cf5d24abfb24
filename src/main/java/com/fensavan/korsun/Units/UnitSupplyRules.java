/*
 * Static supply-check entry points for each side, with a private constructor that blocks
 * instantiation.
 */
package com.fensavan.korsun.Units;

public class UnitSupplyRules {
    private UnitSupplyRules() {

    }

    public static void checkGermanSupply() {

    }

    public static void checkRussianSupply() {

    }

}
