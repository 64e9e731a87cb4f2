/*
 * Tiles its drawable at its natural size across the image bounds instead of stretching it; layout
 * works out the tile counts and draw places the tiles starting at the bottom-left corner.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class RepeatingImage extends Image {
	
	private int numRepeatX;
	private int numRepeatY;

	public RepeatingImage(Drawable drawable) {
		super(drawable);
	}
	
	@Override
	public void layout() {
		super.layout();
		float drawableWidth = getDrawable().getMinWidth();
		float drawableHeight = getDrawable().getMinHeight();
		float imageWidth = getWidth() * getScaleX();
		float imageHeight = getHeight() * getScaleY();
		// One extra tile covers a partial remainder, e.g. a 100-wide image with 32-wide tiles
		// gives 3 + 1 = 4 tiles, 128 units, so the last tile reaches past the right edge.
		numRepeatX = (int) (imageWidth / drawableWidth) + 1;
		numRepeatY = (int) (imageHeight / drawableHeight) + 1;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// validate runs layout first if the image was invalidated, so the tile counts match the
		// current size.
		validate();
		float x = getX();
		float y = getY();
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		float width = getDrawable().getMinWidth() * scaleX;
		float height = getDrawable().getMinHeight() * scaleY;
		if (getDrawable() != null) {
			for(int i = 0; i < numRepeatY; i++)
				for(int o = 0; o < numRepeatX; o++)
					getDrawable().draw(batch, x + (o * width), y + (i * height), width, height);
		}
	}

}
