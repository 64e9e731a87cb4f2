/*
 * Runs the TestNoise viewer for one frame in the game's window and reads back the frame to check
 * what it drew. The pixel at each end of the first 512-pixel row must be blue, the pixel just past
 * that span black, and at least one pixel in the first 512 columns land-coloured.
 */
package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.fentania.island.util.TestNoise;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoiseViewerTest {

    @Test
    public void theViewerDrawsTheIslandNoiseAsA512PixelMap() throws Exception {
        game();
        // The viewer runs in the game's window for one frame; the frame is read back before the
        // game draws over it.
        Pixmap frame = gl(() -> {
            TestNoise viewer = new TestNoise();
            viewer.create();
            viewer.render();
            Pixmap read = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(),
                    Gdx.graphics.getBackBufferHeight());
            viewer.dispose();
            return read;
        });
        try {
            // getPixel returns RGBA8888, so shifting right by 8 drops alpha and leaves the RGB
            // part to compare.
            assertEquals("the map corner is sea", rgb(Color.BLUE), frame.getPixel(0, 0) >>> 8);
            assertEquals("the map's last column", rgb(Color.BLUE), frame.getPixel(511, 0) >>> 8);
            assertEquals("nothing drawn past 512", rgb(Color.BLACK), frame.getPixel(512, 0) >>> 8);
            boolean land = false;
            // The land flag is in both loop conditions, so both loops stop at the first land
            // pixel.
            for (int x = 0; x < 512 && !land; x++) {
                for (int y = 0; y < frame.getHeight() && !land; y++) {
                    int pixel = frame.getPixel(x, y) >>> 8;
                    land = pixel == rgb(Color.YELLOW) || pixel == rgb(Color.GREEN) || pixel == rgb(Color.GRAY)
                            || pixel == rgb(Color.DARK_GRAY);
                }
            }
            assertTrue("the circles raise land", land);
        } finally {
            // The read Pixmap holds native memory and is freed even when an assertion fails.
            frame.dispose();
        }
    }

    private static int rgb(Color color) {
        // Applies the same shift as the read pixels, so both sides compare as 24-bit RGB without
        // alpha.
        return Color.rgba8888(color) >>> 8;
    }
}
