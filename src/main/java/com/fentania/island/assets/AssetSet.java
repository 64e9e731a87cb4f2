/*
 * Base for a group of assets built from one source object: setAssetSource stores the source, then
 * calls loadAssetSet so the subclass can fill itself.
 */
package com.fentania.island.assets;

import com.badlogic.gdx.assets.AssetManager;

public abstract class AssetSet<T> {
	
	private T assetSource;
	
	public AssetSet() {}
	
	public AssetSet(T assetSource) {}
	
	public void setAssetSource(AssetManager assetManager, T source) {
		assetSource = source;
		loadAssetSet(assetManager, source);
	}
	
	protected abstract void loadAssetSet(AssetManager assetManager, T assetSource);

}
