/*
 * Package-private value holding one strength step of a unit: its step number, armor and infantry
 * attack values, and the sprite drawn for it. All fields are set once in the constructor and only
 * read afterwards.
 */
package com.fensavan.korsun.Units;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

class UnitStep {
    private int step;
    private int armorattack;
    private int infantryattack;
    private TextureRegion sprite;

    public UnitStep(int step, int armorattack, int infantryattack, TextureRegion sprite) {
        this.step = step;
        this.armorattack = armorattack;
        this.infantryattack = infantryattack;
        this.sprite = sprite;
    }

    public int getStep() {
        return step;
    }

    public int getArmorattack() {
        return armorattack;
    }

    public int getInfantryattack() {
        return infantryattack;
    }

    public TextureRegion getSprite() {
        return sprite;
    }
}
