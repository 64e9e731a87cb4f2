/*
 * Holds two texture-coordinate rectangles taken from one sprite: the full frame for normal drawing
 * and a swimming frame with a third of the V range cut off at the V2 end. set must be called with
 * the sprite before the getters return anything but zero.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class CreatureUV {
    private float swimmingU;
    private float swimmingV;
    private float swimmingU2;
    private float swimmingV2;
    private float normalU;
    private float normalV;
    private float normalU2;
    private float normalV2;

    public void set(Sprite sprite) {
        normalU2 = sprite.getU2();
        normalV2 = sprite.getV2();

        normalU = sprite.getU();
        normalV = sprite.getV();

        swimmingU2 = sprite.getU2();
        // With V 0.0 and V2 0.9, swimming V2 is 0.9 - 0.3 = 0.6, keeping the two thirds nearest V.
        swimmingV2 = normalV2 - (normalV2 - normalV)/3f;

        swimmingU = sprite.getU();
        swimmingV = sprite.getV();
    }

    public float getSwimmingU() {
        return swimmingU;
    }

    public float getSwimmingV() {
        return swimmingV;
    }

    public float getSwimmingU2() {
        return swimmingU2;
    }

    public float getSwimmingV2() {
        return swimmingV2;
    }

    public float getNormalU() {
        return normalU;
    }

    public float getNormalV() {
        return normalV;
    }

    public float getNormalU2() {
        return normalU2;
    }

    public float getNormalV2() {
        return normalV2;
    }

}
