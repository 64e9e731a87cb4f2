/*
 * Title screen: draws tiled water under an island image and shows the main menu. Each menu change
 * moves the island's target a tenth of the stage width to the right and restarts a timer. render
 * turns the elapsed time into an eased alpha, and a repeating action moves the island between its
 * start and target positions by that alpha. playWorld and playArena switch to a new play screen
 * and start loading a world.
 */
package com.fentania.island.screen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.level.ArenaLevel;
import com.fentania.island.screen.menu.Menu;
import com.fentania.island.screen.menu.MenuMain;

public class MainScreen extends BaseScreen
{
	private Image backgroundImage, islandImage;
	private float startX, startY, islandX, islandY;
	private float transitionTime, transitionDuration;
	private float alpha;

	public MainScreen()
	{
		Assets assets = GdxGame.getInstance().getAssets();

		TiledDrawable tiledWater = new TiledDrawable(assets.getSkin().getRegion("water"));
		backgroundImage = new Image(tiledWater);
		backgroundImage.setFillParent(true);

		islandImage = new Image(assets.getDrawable("island"));
		islandImage.setScaling(Scaling.fit);
		islandImage.setSize(getStage().getWidth() / 1.3f, getStage().getHeight() / 1.3f);
		// repeat(-1) never ends, so the island position is reapplied on every act from the current
		// alpha.
		islandImage.addAction(Actions.repeat(-1, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				islandImage.setPosition(Interpolation.linear.apply(startX, islandX, alpha), Interpolation.linear.apply(startY, islandY, alpha));
			}
		})));

		// Indices 0 and 1 keep water and island below the menus added later.
		mActors.addActorAt(0, backgroundImage);
		mActors.addActorAt(1, islandImage);

		setMenu(MenuMain.class);
	}
	@Override
	public void render(float delta)
	{
		super.render(delta);

		// Eased share of the transition, clamped to 0..1. For example, 0.4 s into a 0.8 s move
		// gives fade(0.5) = 0.5, halfway. The time is advanced after use, so alpha lags by one
		// frame.
		this.alpha = MathUtils.clamp(Interpolation.fade.apply(0, 1, transitionTime / transitionDuration), 0, 1);
		transitionTime += delta;
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
		backgroundImage.setBounds(0, 0, getStage().getWidth(), getStage().getHeight());

		// Places the island from the stage centre. Stage 1000x600 with a 500x300 island gives x =
		// 500 - 500/1.1 ≈ 45.5 and y = 300 - 300/1.5 = 100. Start equals target, so nothing
		// animates until the next menu change.
		islandX = getStage().getWidth() / 2 - islandImage.getWidth() / (1 + 1 / 10f);
		islandY = getStage().getHeight() / 2 - islandImage.getHeight() / (1 + 1 / 2f);
		startX = islandX;
		startY = islandY;
		islandImage.setPosition(startX, startY);
	}

	public void playWorld(String worldName)
	{
		// switchScreen returns the play screen at once, so loading starts while the main menu is
		// still exiting.
		PlayScreen playScreen = switchScreen(ScreenType.PlayScreen);
		playScreen.loadWorld(worldName);
	}

	public void playArena()
	{
		PlayScreen playScreen = switchScreen(ScreenType.PlayScreen);
		playScreen.loadWorld(ArenaLevel.ARENA_NAME);
	}

	@Override
	public <T extends BaseScreen> Menu<T> setMenu(Class<? extends Menu<T>> menu, MenuTransitionProperties props)
	{
		// Starts a new move from where the island is now. The move lasts twice exitDuration, 0.8 s
		// by default.
		islandX += getStage().getWidth() / 10f;
		transitionTime = 0f;
		transitionDuration = props.exitDuration + props.exitDuration;
		startX = islandImage.getX();
		startY = islandImage.getY();
		alpha = 0f;
		return super.setMenu(menu, props);
	}
}
