/*
 * Mutable description of one light. A tile object places it with init and replaces defaults
 * through the setters, and the getters feed the drawing code. The colour is an instance this light
 * owns, so changes through getColor affect only this light.
 */
package com.fentania.island.game.level;

import com.badlogic.gdx.graphics.Color;

/**
 * A light given off by a tile object. x and y are tiles local to the chunk that holds it. What a
 * tile does not set keeps its default: size 3, intensity 1, light wave 1 and white.
 */
public class Light {

    /**
     * Set only by init; no setter changes them later.
     */
    private int x, y;
    private float size = 3.0f;
    private float intensity = 1.0f;
    /**
     * How strongly the drawn size flickers with WorldRenderer's light wave.
     */
    private float lightWave = 1.0f;
    /**
     * A copy of white, so changing this light's colour never alters the shared Color.WHITE
     * constant.
     */
    private final Color color = new Color(Color.WHITE);

    public void init(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The radius in tiles; the light is drawn twice this wide.
     */
    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getLightWave() {
        return lightWave;
    }

    public Color getColor() {
        // Returns the light's own instance, not a copy, so changes through it change this light.
        return color;
    }

    /**
     * Copies the colour, so the shared Color constants can be passed.
     */
    public void setColor(Color color) {
        this.color.set(color);
    }
}
