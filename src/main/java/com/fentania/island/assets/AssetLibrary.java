/*
 * Wraps a libGDX AssetManager in a two-phase load. startLoading queues assets through the
 * subclass's loadAssets. load is then called repeatedly, each call advancing the manager one step,
 * and the first call that finds the queue empty runs onFinishedLoadingAssets exactly once. Fonts
 * are queued once per size under a key of name plus size, so getFont must get the same name and
 * size. Asset sets are built by reflection after loading and kept in a map keyed by their class.
 */
package com.fentania.island.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public abstract class AssetLibrary implements Disposable {
	
	/**
	 * Starts true so that calling load before startLoading, when nothing is queued, does not fire
	 * the finish callback.
	 */
	private boolean hasFinishedLoading = true;
	
	private AssetManager assetManager;
	private ObjectMap<Class<? extends AssetSet>, AssetSet> assetSets;
	
	public AssetLibrary() {
		assetManager = new AssetManager();
		assetSets = new ObjectMap<Class<? extends AssetSet>, AssetSet>();
		// Runs inside the constructor, so an override executes before the subclass constructor
		// body and must not depend on subclass fields.
		setLoaders(assetManager);
	}
	
	protected void setLoaders(AssetManager assetManager) {
		assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(BitmapFont.class, new FreetypeFontLoader(new InternalFileHandleResolver()));
	}
	
	public void startLoading() {
		hasFinishedLoading = false;
		loadAssets(assetManager);
	}
	
	public boolean load() {
		boolean finishedLoading = assetManager.update();
		
		// The flag makes the callback fire only on the first finished update after startLoading,
		// not on every later call.
		if (finishedLoading && !hasFinishedLoading) {
			onFinishedLoadingAssets(assetManager);
			System.out.println("Finished Loading Assets");
			hasFinishedLoading = true;
		}
		
		return finishedLoading;
	}
	
	/**
	 * Each size becomes its own BitmapFont asset; for example, name "KEN_PIXEL" with sizes 12 and
	 * 18 queues "KEN_PIXEL12" and "KEN_PIXEL18".
	 */
	protected void loadFont(String fileName, String name, int... sizes) {
		for (int i = 0; i < sizes.length; i++) {
			int size = sizes[i];
			FreetypeFontLoader.FreeTypeFontLoaderParameter fontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
			fontParams.fontFileName = fileName;
			fontParams.fontParameters.size = size;
			assetManager.load(getFontName(name, size), BitmapFont.class, fontParams);
		}
	}
	
	/**
	 * The name is both the path handed to the manager and the key that getSound later looks up.
	 */
	protected void loadSound(String name, String fileName) {
		assetManager.load(name, Sound.class);
	}
	
	public Sound getSound(String name) {
		Sound sound = assetManager.get(name, Sound.class);
		
		if (sound == null) throw new IllegalArgumentException("Sound not found with name: " + name);
		
		return sound;
	}
	
	/**
	 * The size must be one that was passed to loadFont for this name, because the key is rebuilt
	 * the same way.
	 */
	public BitmapFont getFont(String name, int size) {
		BitmapFont font = assetManager.get(getFontName(name, size));
		
		if (font == null) throw new IllegalArgumentException("Font " + name + " not found with size " + size);
		
		return font;
	}
	
	/**
	 * Creates the set with its no-argument constructor, lets it build its contents from the
	 * source, then stores it under setClass. A second call with the same class replaces the
	 * earlier set. If reflection fails, the trace is printed and nothing is stored.
	 */
	public <T> void addAssetSet(Class<? extends AssetSet<T>> setClass, T assetSource) {
		try {
			ClassReflection.getConstructors(setClass);
			AssetSet assetSet = (AssetSet) ClassReflection.getConstructor(setClass).newInstance();
			assetSet.setAssetSource(assetManager, assetSource);
			assetSets.put(setClass, assetSet);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for a class that was never added.
	 */
	public <T extends AssetSet> T getAssetSet(Class<T> setClass) {
		return (T) assetSets.get(setClass);
	}
	
	public <T> T getAsset(String fileName, Class<T> type) {
		return assetManager.get(fileName, type);
	}
	
	protected abstract void loadAssets(AssetManager assetManager);
	
	protected abstract void onFinishedLoadingAssets(AssetManager assetManager);
	
	/**
	 * "KEN_PIXEL" with size 24 gives "KEN_PIXEL24".
	 */
	private String getFontName(String name, int size) {
		return name + Integer.toString(size);
	}
	
	@Override
	public void dispose() {
		assetManager.dispose();
	}
	
	@Override
	public String toString() {
		// Progress is a fraction from 0 to 1, followed by the count of loaded assets.
		return assetManager.getProgress() + " (" + assetManager.getLoadedAssets() + ")";
	}

}
