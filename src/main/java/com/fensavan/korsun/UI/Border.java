/*
 * Empty UI class with no fields or methods.
 */
package com.fensavan.korsun.UI;

public class Border {
}
