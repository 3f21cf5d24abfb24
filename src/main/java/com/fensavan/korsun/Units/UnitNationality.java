/*
 * Side a unit belongs to, with NONE meaning no side.
 */
package com.fensavan.korsun.Units;

public enum UnitNationality {
    NONE, RUSSIAN, GERMAN;
}
