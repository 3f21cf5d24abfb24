/*
 * Pixel sizes of one hex, 128 wide and 112 tall, with the quarter, half and three-quarter
 * fractions precomputed for the picking and placement math.
 */
package com.fensavan.korsun.Hexes;

public class HexData {
    public static final float HEX_WIDTH                = 128.0f;
    public static final float HEX_HEIGHT               = 112.0f;

    public static final float HEX_THREE_QUARTERS_WIDTH  = 96.0f;
    public static final float HEX_HALF_WIDTH            = 64.0f;
    public static final float HEX_QUARTER_WIDTH         = 32.0f;

    public static final float HEX_THREE_QUARTERS_HEIGHT = 84.0f;
    public static final float HEX_HALF_HEIGHT           = 56.0f;
    public static final float HEX_QUARTER_HEIGHT        = 28.0f;
}
