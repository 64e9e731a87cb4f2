/*
 * Adds the click sound on top of ClickListener's click handling. A subclass that overrides clicked
 * keeps the sound only if it calls super.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;

/**
 * Click listener for UI buttons that plays the click sound. Clicks on disabled buttons still come
 * through, so listeners check isDisabled themselves.
 */
public class BaseClickListener extends ClickListener {

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		// playSound does nothing while sound is turned off.
		GdxGame.getInstance().playSound(Assets.SOUND_CLICK, false);
	}
}
