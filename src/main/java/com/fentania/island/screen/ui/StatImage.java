/*
 * Image for one slot of a StatBar, picking among its drawables by how full that slot's share of
 * the stat is; drawables run from empty at index 0 to full at the last.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class StatImage extends Image {

	private Drawable[] images;
	private int indexInSet;

	public StatImage(int indexInSet, Drawable...drawables) {
		super(drawables[0]);
		this.images = drawables;
		this.indexInSet = indexInSet;
		setScaling(Scaling.fit);
		setAlign(Align.center);
	}

	public void updateStage(StatBar bar) {
		// Example with increment 4 and 5 drawables: slot 1 at stat 6 gets 6 - 4 = 2, ratio 0.5,
		// stage (int)(0.5 * 4) = 2; a stat of 8 or more gives the last drawable, 4 or less the
		// first.
		final int startingIndex = indexInSet * bar.getIncrement();
		int shiftedAttribute = bar.getAttribute() - startingIndex;
		shiftedAttribute = MathUtils.clamp(shiftedAttribute, 0, bar.getIncrement());
		final float ratio = (float) shiftedAttribute / bar.getIncrement();
		final int stage = (int) (ratio * (images.length - 1));
		setDrawable(images[stage]);
	}

}
