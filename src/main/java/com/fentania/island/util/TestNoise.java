/*
 * Shows a randomly generated island map as a texture and builds a new one whenever space is
 * pressed. Each generation fills one grid from IslandNoiseGenerator and another from
 * CircleGenerator, multiplies them, and maps each resulting value to a terrain colour in a 512 by
 * 512 pixmap. That pixmap becomes the texture drawn every frame, so the texture is the state
 * shared by generateMap, render and dispose. create must run before render, because it makes the
 * batch and the first texture.
 */
package com.fentania.island.util;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.github.czyzby.noise4j.map.Grid;
import com.github.czyzby.noise4j.map.generator.noise.NoiseGenerator;
import com.github.czyzby.noise4j.map.generator.util.Generators;

public class TestNoise extends ApplicationAdapter {

    private SpriteBatch batch;
    private Texture texture;

    @Override
    public void create() {
        batch = new SpriteBatch();
        generateMap();
    }

    @Override
    public void render() {
        // isKeyJustPressed reports a press only once, so holding space does not regenerate the map
        // every frame.
        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
            generateMap();
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        batch.draw(texture, 0, 0);
        batch.end();
    }

    public void generateMap() {
        Pixmap pixmap = new Pixmap(512, 512, Pixmap.Format.RGBA8888);
        Grid noiseGrid = new Grid(513);
        Grid circleGrid = new Grid(513);
        IslandNoiseGenerator noiseGenerator = new IslandNoiseGenerator(6, 0.77f, 1.8f);
        noiseGenerator.generate(noiseGrid);

        CircleGenerator circleGenerator = new CircleGenerator();
        circleGenerator.setInterpolation(Interpolation.linear);
        circleGenerator.generate(circleGrid);

        // Where the circle grid holds zero, the product is zero and the cell falls into the
        // lowest, blue band.
        noiseGrid.multiply(circleGrid);

        float value;
        Color color = new Color();
        for (int x = 0; x < noiseGrid.getWidth(); x++) {
            for (int y = 0; y < noiseGrid.getHeight(); y++) {
                value = noiseGrid.get(x, y);
                // Values are banded from low to high: below 0.2 blue, up to 0.3 cyan, up to 0.4
                // yellow, up to 0.7 green, up to 0.85 gray, and dark gray above that. For example,
                // 0.55 gives green.
                if (value < 0.1f) {
                    color.set(Color.BLUE);
                } else if (value < 0.2f) {
                    color.set(Color.BLUE);
                } else if (value < 0.3f) {
                    color.set(Color.CYAN);
                } else if (value < 0.4f) {
                    color.set(Color.YELLOW);
                } else if (value < 0.7f) {
                    color.set(Color.GREEN);
                } else if (value < 0.85) {
                    color.set(Color.GRAY);
                } else {
                    color.set(Color.DARK_GRAY);
                }
                // Color.rgba8888 packs the colour into the int layout that this RGBA8888 pixmap
                // uses.
                pixmap.drawPixel(x, y, Color.rgba8888(color));
            }
        }
        // The texture holds its own copy of the pixels, so the pixmap can be released at once. The
        // previous map's texture is released first.
        if (texture != null) texture.dispose();
        texture = new Texture(pixmap);
        pixmap.dispose();
    }

    @Override
    public void dispose() {
        // This relies on create having built a texture.
        texture.dispose();
        batch.dispose();
    }

    /**
     * Sets the radius, modifier and a freshly rolled seed on the generator before filling the
     * grid, so repeated calls produce different patterns.
     */
    private static void noiseStage(Grid grid, NoiseGenerator noiseGenerator, int radius, float modifier) {
        noiseGenerator.setRadius(radius);
        noiseGenerator.setModifier(modifier);
        noiseGenerator.setSeed(Generators.rollSeed());
        noiseGenerator.generate(grid);
    }
}
