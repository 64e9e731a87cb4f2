/*
 * Indexes the entity regions of a texture atlas by game object type and by a per-type region key,
 * both taken from the region name. loadAssetSet fills the nested maps once, and getEntityRegion
 * then reads from them.
 */
package com.fentania.island.assets.sets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.assets.AssetSet;
import com.fentania.island.game.level.object.GameObjectType;

public class EntitySet extends AssetSet<TextureAtlas>
{
	private ObjectMap<GameObjectType, ObjectMap<String, TextureRegion>> entities = new ObjectMap<GameObjectType, ObjectMap<String, TextureRegion>>();
	
	@Override
	protected void loadAssetSet(AssetManager assetManager, TextureAtlas atlas)
	{
		Array<AtlasRegion> regions = atlas.getRegions();
		AtlasRegion region;
		for (int index = 0; index < regions.size; ++index)
		{
			region = regions.get(index);
			String name = region.name;
			if (name.startsWith("entity"))
			{
				String[] split = name.split("_");
				// Names are read as prefix_type_key, so "entity_a_b" files region under type "a"
				// and key "b"; a name with fewer than three parts throws
				// ArrayIndexOutOfBoundsException.
				GameObjectType type = GameObjectType.getEntityType(split[1]);
				
				ObjectMap<String, TextureRegion> regionMap = entities.get(type);
				if (regionMap == null)
				{
					regionMap = new ObjectMap<String, TextureRegion>();
					entities.put(type, regionMap);
				}
				
				// A later region with the same type and key replaces the earlier one.
				regionMap.put(split[2], region);
			}
		}
	}
	
	public TextureRegion getEntityRegion(GameObjectType type, String regionName)
	{
		// Throws NullPointerException when no region of this type was loaded; an unknown region
		// name yields null.
		return entities.get(type).get(regionName);
	}
}
