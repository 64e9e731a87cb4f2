/*
 * Static palette colours given as 0–255 channel values and converted to 0–1 floats with alpha 1,
 * plus helpers that produce three-float RGB arrays.
 */
package com.fentania.island.assets;

import com.badlogic.gdx.graphics.Color;

public class Colors {
	
	public static final Color COLOR_BACKGROUND_1, BEIGE_DARK, ATTACK_RED, WOOD_BROWN, GRASS_GREEN;
	public static final Color STONE_GRAY, SAND_BEIGE;
	
	static {
        COLOR_BACKGROUND_1 = colorFromRGB(151, 113, 74);
        BEIGE_DARK = colorFromRGB(177, 160, 119);
        ATTACK_RED = colorFromRGB(163, 84, 34);
        WOOD_BROWN = colorFromRGB(180, 131, 85);
        GRASS_GREEN = colorFromRGB(123, 173, 44);
        STONE_GRAY = colorFromRGB(204, 204, 204);
        SAND_BEIGE = colorFromRGB(230, 218, 191);
	}
	
	private static Color colorFromRGB(int r, int g, int b, float a) {
        // Each channel is divided by 255; for example, 151 becomes about 0.592.
        return new Color(r / 255.0f, g / 255.0f, b / 255.0f, a);
    }

    private static Color colorFromRGB(int r, int g, int b) {
        return new Color(r / 255.0f, g / 255.0f, b / 255.0f, 1);
    }
    
    /**
     * Copies the values unchanged, so they must already be in the 0–1 range, and the array needs
     * at least three slots.
     */
    public static void colorArrayFromRGB(float[] color, float r, float g, float b) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
    }

    public static float[] colorArrayFromRGB(int r, int g, int b) {
        return new float[] {r / 255f, g / 255f, b / 255f};
    }

}
