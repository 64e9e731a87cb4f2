/*
 * Lets an AssetManager load a JSON file synchronously, parsing its text with the libGDX Json
 * reader and declaring no dependent assets.
 */
package com.fentania.island.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class JsonLoader extends SynchronousAssetLoader<JsonValue, AssetLoaderParameters<JsonValue>> {
	
	public JsonLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public JsonValue load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<JsonValue> parameter) {
		// The whole file is read as one string and handed to Json with no target class.
		return new Json().fromJson(null, file.readString());
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<JsonValue> parameter) {
		// A null result declares that no other assets need loading before this one.
		return null;
	}

}
