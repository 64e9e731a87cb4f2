/*
 * Slices each atlas region whose name starts with "tile" or "obj" into a horizontal strip of
 * frames and keeps that name's entry from "data/tiles.json" for later lookup. The JSON must
 * already be loaded in the AssetManager before loadAssetSet runs. A positive "width" entry sets
 * the frame width in 16-pixel units; otherwise frames are 16 pixels wide. Strips of exactly
 * sixteen frames get their texture coordinates pulled inward before being stored.
 */
package com.fentania.island.assets.sets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.assets.AssetSet;

public class TileSet extends AssetSet<TextureAtlas>
{
	private ObjectMap<String, TextureRegion[]> tiles;
	private ObjectMap<String, JsonValue> tileImageData;
	
	public TileSet()
	{
		tiles = new ObjectMap<String, TextureRegion[]>();
		tileImageData = new ObjectMap<String, JsonValue>();
	}

	@Override
	protected void loadAssetSet(AssetManager assetManager, TextureAtlas atlas)
	{
		// AssetManager.get throws if this asset has not finished loading.
		JsonValue tileData = assetManager.get("data/tiles.json");
		
		Array<AtlasRegion> regions = atlas.getRegions();
		AtlasRegion region;
		for (int index = 0; index < regions.size; ++index)
		{
			region = regions.get(index);
			int regionWidth = region.getRegionWidth();
			int regionHeight = region.getRegionHeight();
			
			String name = region.name;
			if (name.startsWith("tile") || name.startsWith("obj"))
			{
				TextureRegion[] actualRegions;
				JsonValue imageData = tileData.get(name);
				
				if (imageData != null) {
					int split = imageData.getInt("width", 0);
					// The entry is kept whenever it exists, even if it has no usable width.
					tileImageData.put(name, imageData);
					
					// The split height is the full region height, so only row 0 exists; width 2 on
					// a 96x16 region gives three 32-pixel frames.
					if (split > 0) actualRegions = region.split(split * 16, regionHeight)[0]; 
					else actualRegions = region.split(16, regionHeight)[0];
				}
				else actualRegions = region.split(16, regionHeight)[0];
				
				//Regions split into 16 parts get their edges inset to avoid
				//texture sampling problems.
				if (actualRegions.length == 16)
				{
					fixBleeding(actualRegions);
				}
				
				tiles.put(name, actualRegions);
			}
		}
	}
	
	public TextureRegion[] getRegions(String name)
	{
		// Returns null for a name that was not loaded.
		return tiles.get(name);
	}
	
	public JsonValue getTileImageData(String name)
	{
		// Null when the tile had no JSON entry.
		return tileImageData.get(name);
	}
	
	/**
	 * A somewhat hack fix for texture sampling problems 
	 */
	private static void fixBleeding(TextureRegion[] regions)
	{
		for (TextureRegion region : regions)
		{
			fixBleeding(region);
		}
	}
	
	/**
	 * A somewhat hack fix for texture sampling problems.
	 */
	private static void fixBleeding(TextureRegion region)
	{
		float x = region.getRegionX();
		float y = region.getRegionY();
		float width = region.getRegionWidth();
		float height = region.getRegionHeight();
		// Reciprocals turn pixel positions into normalized texture coordinates.
		float invTexWidth = 1.0f / region.getTexture().getWidth();
		float invTexHeight = 1.0f / region.getTexture().getHeight();
		// Insets the UV rectangle by a quarter texel on every side so filtering at the edges does
		// not pick up neighbouring atlas pixels; a 16-pixel frame at x=32 in a 256-wide texture
		// spans u from 32.25/256 to 47.75/256.
		region.setRegion((x + .25f) * invTexWidth, (y + .25f) * invTexHeight, (x + width - .25f) * invTexWidth, (y + height - .25f) * invTexHeight);
	}
}
