/*
 * Base for the game's screens: it owns a scene2d Stage on a window-sized ExtendViewport, with one
 * Group holding all screen actors. setMenu looks up or creates one cached menu per class, lets the
 * current menu play its exit, then adds, resets and enters the new menu; destroyOldMenu removes
 * the exited menu later. switchScreen clears the cache, exits the current menu and then hands a
 * new screen to the game. MenuTransitionProperties carries durations, callbacks and the last and
 * next menu and screen through these calls.
 */
package com.fentania.island.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.AssetSet;
import com.fentania.island.screen.menu.Menu;

public abstract class BaseScreen implements Screen
{
	protected ExtendViewport mViewport;
	protected Stage mStage;

	/**
	 * Parent of every menu and screen actor; subclasses add backgrounds at low indices so menus
	 * added later draw on top.
	 */
	protected Group mActors;
	protected Menu<? extends BaseScreen> mCurrentMenu;
	/**
	 * One menu per class, filled on first setMenu and cleared by switchScreen.
	 */
	protected ObjectMap<Class<? extends Menu<? extends BaseScreen>>, Menu<? extends BaseScreen>> menus;

	/**
	 * Menu that finished its exit while the new one entered; it stays in the group until
	 * destroyOldMenu removes it.
	 */
	private Actor oldMenu;
	private ScreenType screenType;

	public BaseScreen()
	{
		mViewport = new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		mStage = new Stage(mViewport, GdxGame.getInstance().getBatch());
		mActors = new Group();
		mActors.setBounds(0, 0, mViewport.getWorldWidth(), mViewport.getWorldHeight());
		menus = new ObjectMap<Class<? extends Menu<? extends BaseScreen>>, Menu<? extends BaseScreen>>();

		mStage.addActor(mActors);
	}

	@Override
	public void show()
	{
		Gdx.input.setInputProcessor(mStage);
		mActors.setVisible(true);
	}

	@Override
	public void render(float delta)
	{
		// Resets the shared batch tint so a colour left by earlier drawing does not tint this
		// frame.
		mStage.getBatch().setColor(Color.WHITE);
		mStage.act(delta);
		mStage.draw();
	}

	@Override
	public void dispose()
	{
		mStage.dispose();
	}

	@Override
	public void resize(int width, int height)
	{
		mStage.getViewport().update(width, height, true);
		// The group follows the raw window size; a menu is resized only once it has finished its
		// layout.
		mActors.setBounds(0, 0, width, height);
		if(mCurrentMenu != null && mCurrentMenu.hasFinishedLayout())
			mCurrentMenu.resize();
	}

	public <T extends BaseScreen> Menu<T> setMenu(Class<? extends Menu<T>> menu, MenuTransitionProperties props)
	{
		// Unless forceSet is true, a current menu that refuses switching makes this return null
		// without creating or caching anything.
		if(!props.forceSet && mCurrentMenu != null)
			if(!mCurrentMenu.allowsMenuSwitch())
				return null;

		Menu<T> newMenu = (Menu<T>) menus.get(menu);

		if(newMenu == null)
		{
			try
			{
				// Menus need a public no-argument constructor; the screen is attached right after
				// creation, so each cached menu belongs to this screen.
				newMenu = (Menu<T>) ClassReflection.getConstructor(menu).newInstance();
				newMenu.setScreen((T) this);
			}catch(ReflectionException e)
			{
				e.printStackTrace();
			}
			menus.put(menu, newMenu);
		}

		setMenu(newMenu, props);
		return newMenu;
	}

	public <T extends BaseScreen, K extends Menu<T>> K setMenu(Class<? extends Menu<T>> menu)
	{
		// Uses default transition properties and casts the result to whatever menu type the caller
		// assigns it to.
		return (K) setMenu(menu, new MenuTransitionProperties());
	}


	private void setMenu(final Menu<? extends BaseScreen> menu, final MenuTransitionProperties props)
	{
		final Menu previousMenu = mCurrentMenu;

		if(!props.forceSet && previousMenu != null)
			if(!previousMenu.allowsMenuSwitch() )
				return;

		// A lastMenu already set by the caller is kept; otherwise it records the class of the menu
		// being left.
		if(props.lastMenu == null)
			props.lastMenu = mCurrentMenu != null ? mCurrentMenu.getClass() : null;

		props.nextMenu = menu.getClass();

		this.mCurrentMenu = menu;

		// Re-setting the same menu skips the exit and only re-prepares it. So does a previous menu
		// that was never shown: its exit would not run, and its own preparation would drop it.
		if(previousMenu != null && menu != previousMenu && previousMenu.hasParent())
			previousMenu.exit(new Runnable()
			{
				@Override
				public void run()
				{
					// A later setMenu has already shown another menu: this one only leaves.
					if(mCurrentMenu != menu)
					{
						mActors.removeActor(previousMenu);
						return;
					}
					oldMenu = previousMenu;
					prepareNewMenu(menu, props);
				}
			}, props);
		else
			prepareNewMenu(menu, props);
	}

	private void prepareNewMenu(Menu<? extends BaseScreen> newMenu, MenuTransitionProperties props)
	{
		// The menu is added, sized to the stage, reset and resized while hidden, then entered with
		// postEnterRunnable. Touchable.childrenOnly lets its widgets take touches but not its own
		// bounds.
		mActors.addActor(newMenu);
		newMenu.setBounds(0, 0, mStage.getWidth(), mStage.getHeight());
		newMenu.reset();
		newMenu.setTouchable(Touchable.childrenOnly);

		newMenu.resize();

		newMenu.setVisible(false);
		newMenu.enter(props.postEnterRunnable, props);
	}

	public void destroyOldMenu()
	{
		// Forgotten once removed, so a later enter of the same menu does not remove itself.
		if(oldMenu != null)
		{
			mActors.removeActor(oldMenu);
			oldMenu = null;
		}
	}

	public <T extends BaseScreen> T switchScreen(ScreenType screen)
	{
		return switchScreen(screen, new MenuTransitionProperties());
	}

	public <T extends BaseScreen> T switchScreen(final ScreenType screen, MenuTransitionProperties props)
	{
		// The cache is dropped because the new screen builds its own menus.
		menus.clear();
		props.nextScreen = screen;  //set properties
		props.lastMenu = mCurrentMenu != null ? mCurrentMenu.getClass() : null;

		// ScreenType builds a new instance on every call, so this always switches to a new screen.
		final BaseScreen newScreen = screen.getScreen();

		if(mCurrentMenu != null)
		{
			// The game changes screens only after the current menu's exit finishes; with no
			// current menu it changes at once. Either way the new screen is returned immediately,
			// before it is shown.
			mCurrentMenu.exit(new Runnable()
			{
				@Override
				public void run()
				{
					mActors.removeActor(mCurrentMenu);
					mActors.setVisible(false);
					mCurrentMenu = null;
					GdxGame.getInstance().setScreen(newScreen);
				}
			}, props);
		}
		else
			GdxGame.getInstance().setScreen(newScreen);
		return (T) newScreen;
	}

	public <T extends BaseScreen, K extends Menu<T>> K getMenu(Class<K> menu)
	{
		// Returns null for a menu class not yet set on this screen, or any class after
		// switchScreen.
		return (K) menus.get(menu);
	}

	@Override
	public void pause()
	{}

	@Override
	public void resume()
	{}

	@Override
	public void hide()
	{
	}

	public void setScreenType(ScreenType screenType)
	{
		this.screenType = screenType;
	}

	public Stage getStage()
	{
		return mStage;
	}

	public Menu<? extends BaseScreen> getCurrentMenu()
	{
		return mCurrentMenu;
	}

	/**
	 * Options for one transition. setMenu and switchScreen fill nextMenu, lastMenu and nextScreen
	 * themselves. Durations are in seconds, 0.4 by default.
	 */
	public static class MenuTransitionProperties
	{
		public Class<? extends Menu> nextMenu;
		public Class<? extends Menu> lastMenu;
		public ScreenType nextScreen;

		/**
		 * true bypasses allowsMenuSwitch on the current menu.
		 */
		public boolean forceSet = false;
		public float enterDuration = 400 / 1000f;
		public float exitDuration = 400 / 1000f;

		public Runnable preEnterRunnable = null;
		public Runnable postEnterRunnable = null;
		public Runnable preExitRunnable = null;
		public Runnable postExitRunnable = null;
	}

	/**
	 * Shortcuts to the game's shared asset store.
	 */
	public static <T extends AssetSet<T>> AssetSet<T> getAssetSet(Class<T> type)
	{
		return GdxGame.getInstance().getAssets().getAssetSet(type);
	}

	public static Drawable getDrawable(String name)
	{
		return GdxGame.getInstance().getAssets().getDrawable(name);
	}

	public static BitmapFont getFont(String name, int size)
	{
		return GdxGame.getInstance().getAssets().getFont(name, size);
	}
}
