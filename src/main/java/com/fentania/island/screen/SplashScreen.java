/*
 * Loading screen: shows the splash menu over a tiled water texture and calls assets.load() each
 * frame until it returns true. It then switches to the main screen with a one-second exit. The
 * texture is created in show, disposed with the screen in hide, and exposed through
 * getBackgroundDrawable.
 */
package com.fentania.island.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.screen.menu.MenuSplash;

public class SplashScreen extends BaseScreen
{
	private Drawable backgroundDrawable;
	private Texture background;
	private float loadTime = 0f;
	private Assets assets;
	private boolean isLoaded = false;

	@Override
	public void show()
	{
		super.show();
		// Created once per screen instance; dispose releases it.
		if(this.background == null)
			this.background = new Texture("data/texture/guiPack/input/water.png");

		this.backgroundDrawable = new TiledDrawable(new TextureRegion(background));
		this.assets = GdxGame.getInstance().getAssets();
		this.loadTime = 0f;
		this.isLoaded = false;
		this.setMenu(MenuSplash.class);
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);

		// isLoaded stops a second switchScreen call while the splash menu exits. Until then each
		// frame logs the asset state and the time spent.
		if(!isLoaded && assets.load())
		{
			MenuTransitionProperties props = new MenuTransitionProperties();
			props.exitDuration = 1f;
			switchScreen(ScreenType.MainScreen, props);
			this.isLoaded = true;
		}else if(!isLoaded)
		{
			System.out.printf("loading... %s (%s)\n", assets.toString(), loadTime);
			loadTime += delta;
		}
	}

	@Override
	public void hide()
	{
		super.hide();
		// Hiding also disposes the stage and texture, since ScreenType builds a new screen
		// instance for each switch.
		this.dispose();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		background.dispose();
	}



	public Drawable getBackgroundDrawable()
	{
		return backgroundDrawable;
	}
}
