/*
 * Declares a class that holds no fields, constructors or methods.
 */
package com.fensavan.korsun.Combat;

public class CombatResolution {
}
