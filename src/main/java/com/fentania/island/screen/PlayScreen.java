/*
 * Gameplay screen: puts a world renderer at the bottom of the actor group and ticks the current
 * GameWorld each frame. It forwards touches, converted to world coordinates, to that world.
 * loadWorld builds a world in the background; onWorldLoaded installs it, wires objectives and the
 * renderer, and forces the loading menu. setLoadingLevel then moves between the loading and level
 * menus. Some menus first try to show an ad, and pause and resume use GdxGame.didJustShowAd so
 * returning from an ad does not open the pause menu.
 */
package com.fentania.island.screen;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.fentania.island.GdxGame;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.WorldRenderer;
import com.fentania.island.screen.menu.Menu;
import com.fentania.island.screen.menu.MenuContainer;
import com.fentania.island.screen.menu.MenuCrafting;
import com.fentania.island.screen.menu.MenuDeath;
import com.fentania.island.screen.menu.MenuInventory;
import com.fentania.island.screen.menu.MenuLevel;
import com.fentania.island.screen.menu.MenuLoadingLevel;
import com.fentania.island.screen.menu.MenuObjectives;
import com.fentania.island.screen.menu.MenuPaused;
import com.fentania.island.screen.ui.ArenaUIManager;
import com.fentania.island.screen.ui.LevelUI;
import com.fentania.island.screen.ui.ObjectiveNotifier;
import com.fentania.island.screen.ui.TouchListener;
import com.fentania.island.util.AsyncCallback;

public class PlayScreen extends BaseScreen implements TouchListener
{
	private GameWorld gameWorld;
	private LevelUI levelUI;
	private ObjectiveNotifier objectiveNotifier;
	/**
	 * Scratch vector reused by every touch method, so input allocates nothing.
	 */
	private Vector3 projectCoords;
	private ArenaUIManager arenaUIManager;
	private boolean isLoadingLevel = false;

	private WorldRenderer worldRenderer;

	public PlayScreen()
	{
		this.projectCoords = new Vector3();
		this.worldRenderer = new WorldRenderer(this);
		this.levelUI = new LevelUI(worldRenderer);
		levelUI.setFillParent(true);
		mActors.addActorAt(0, worldRenderer);
		objectiveNotifier = new ObjectiveNotifier(this);
		arenaUIManager = new ArenaUIManager(this);
	}

	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);
		// Nothing ticks until a world has loaded, while the stage still draws.
		if(gameWorld != null)
			gameWorld.tick(delta);
	}

	@Override
	public void touchDown(float screenX, float screenY)
	{
		// unproject maps screen pixels, y pointing down, to world coordinates through the
		// renderer's camera. Touches before a world loads are dropped.
		worldRenderer.getCamera().unproject(projectCoords.set(screenX, screenY, 0f));
		if(gameWorld != null)
			this.gameWorld.touchDown(projectCoords.x, projectCoords.y);
	}

	@Override
	public void touchUp(float screenX, float screenY)
	{
		worldRenderer.getCamera().unproject(projectCoords.set(screenX, screenY, 0f));
		if(gameWorld != null)
			this.gameWorld.touchUp(projectCoords.x, projectCoords.y);
	}

	@Override
	public void touchDrag(float screenX, float screenY)
	{
		worldRenderer.getCamera().unproject(projectCoords.set(screenX, screenY, 0f));
		if(gameWorld != null)
			this.gameWorld.touchDrag(projectCoords.x, projectCoords.y);
	}

	@Override
	public void touchHold(float screenX, float screenY)
	{
		worldRenderer.getCamera().unproject(projectCoords.set(screenX, screenY, 0f));
		if(gameWorld != null)
			this.gameWorld.touchHold(projectCoords.x, projectCoords.y);
	}

	public void onPlayerDeath()
	{
		setMenu(MenuDeath.class);
	}

	public void loadWorld(final String name)
	{
		// call runs the world factory as an AsyncTask; its result reaches onWorldLoaded through
		// the callback.
		GdxGame.getInstance().postAsync(new AsyncTask<GameWorld>()
		{
			@Override
			public GameWorld call() throws Exception
			{
				return GdxGame.getInstance().getWorldFactory().loadGameWorld(name);
			}
		}, new AsyncCallback<GameWorld>()
		{
			@Override
			public void onPostExecute(GameWorld result)
			{
				onWorldLoaded(result);
			}
		});
	}

	public void onWorldLoaded(GameWorld newWorld)
	{
		// Stops the outgoing world's music before the field is replaced.
		if(gameWorld != null && gameWorld.getCurrentMusic() != null)
			gameWorld.getCurrentMusic().stop();

		this.gameWorld = newWorld;
		// The world gets this screen before objectives and the renderer are wired to it.
		this.gameWorld.init(this);
		// Arena mode disables objective notifications. Nothing in this class turns them back on.
		if(newWorld.getGameMode() == GameWorld.MODE_ARENA)
			objectiveNotifier.setEnabled(false);
		this.gameWorld.getObjectiveManager().notifyObjectives(objectiveNotifier);
		this.worldRenderer.setGameWorld(newWorld);
		MenuTransitionProperties transitionProperties = new MenuTransitionProperties();
		// forceSet makes the loading menu appear even if the current menu refuses a switch. init
		// is loading the level, and setLoadingLevel(false) brings back the level menu.
		transitionProperties.forceSet = true;    //really do set the new Menu!
		setMenu(MenuLoadingLevel.class, transitionProperties);
	}

	public void setLoadingLevel(boolean loading)
	{
		this.isLoadingLevel = loading;
		// A level switch asks twice. Setting the loading menu again would show it at once, while
		// the HUD is still leaving.
		if(loading && !(getCurrentMenu() instanceof MenuLoadingLevel))
			setMenu(MenuLoadingLevel.class);
		else if(!loading)
			setMenu(MenuLevel.class);
	}

	@Override
	public <T extends BaseScreen> Menu<T> setMenu(Class<? extends Menu<T>> menu, MenuTransitionProperties props)
	{
		// Opening crafting, container, inventory or objectives first asks the game to try an ad
		// for the current world. This happens before the switch, even if the switch is then
		// refused.
		if(menu.equals(MenuCrafting.class) || menu.equals(MenuContainer.class) || menu.equals(MenuInventory.class) || menu.equals(MenuObjectives.class))
			GdxGame.getInstance().tryShowAd(getGameWorld());
		return super.setMenu(menu, props);
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);
		// Renderer and level UI follow the window size in pixels.
		worldRenderer.setBounds(0, 0, width, height);
		levelUI.setBounds(0, 0, width, height);
	}

	@Override
	public void hide()
	{
		super.hide();
		if(gameWorld != null && gameWorld.getCurrentMusic() != null)
			gameWorld.getCurrentMusic().stop();
	}

	@Override
	public void pause()
	{
		super.pause();
		// A pause caused by an ad taking the foreground does not open the pause menu.
		if(!GdxGame.didJustShowAd)
			setMenu(MenuPaused.class);
	}

	@Override
	public void resume()
	{
		super.resume();
		// After an ad the world is unpaused and the flag cleared, so the next pause shows the
		// pause menu again.
		if(GdxGame.didJustShowAd)
		{
			getGameWorld().setPaused(false);
			GdxGame.didJustShowAd = false;
		}
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// A loaded world is saved once the stage has been released.
		if(gameWorld != null)
			gameWorld.saveWorld(null);
	}

	public LevelUI getLevelUI()
	{
		return levelUI;
	}

	public GameWorld getGameWorld()
	{
		return gameWorld;
	}

	public WorldRenderer getWorldRenderer()
	{
		return worldRenderer;
	}

	public ObjectiveNotifier getObjectiveNotifier()
	{
		return objectiveNotifier;
	}

	public ArenaUIManager getArenaUIManager()
	{
		return arenaUIManager;
	}
}
