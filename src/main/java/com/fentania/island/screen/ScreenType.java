/*
 * Maps each screen kind to its class and builds screens by reflection. getScreen makes a new
 * instance on every call, tags it with its type and keeps it in the field. On a reflection failure
 * it prints the trace and returns the previous instance, or null.
 */
package com.fentania.island.screen;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public enum ScreenType
{
	SplashScreen(SplashScreen.class),
	MainScreen(MainScreen.class),
	PlayScreen(PlayScreen.class);

	private Class<? extends BaseScreen> screenClass;
	private BaseScreen screen;
	ScreenType(Class<? extends BaseScreen> screen)
	{
		this.screen = null;
		this.screenClass = screen;
	}

	public BaseScreen getScreen()
	{
		try
		{
			screen = (BaseScreen) ClassReflection.getConstructor(screenClass).newInstance();
			screen.setScreenType(this);
		}catch(ReflectionException e)
		{
			e.printStackTrace();
		}
		return screen;
	}
}
