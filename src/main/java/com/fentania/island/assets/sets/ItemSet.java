/*
 * Cuts each atlas region named "items_type_category" into a grid of 16x16-pixel cells and keeps
 * the grids by item type and item category. Callers fetch one cell by column and row, or the whole
 * grid.
 */
package com.fentania.island.assets.sets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.assets.AssetSet;
import com.fentania.island.game.level.item.ItemCategory;
import com.fentania.island.game.level.item.ItemType;

public class ItemSet extends AssetSet<TextureAtlas>
{
	public static final int ITEM_SIZE = 16;
	
	public ObjectMap<ItemType, ObjectMap<ItemCategory, TextureRegion[][]>> itemSets = new ObjectMap<ItemType, ObjectMap<ItemCategory, TextureRegion[][]>>();

	@Override
	protected void loadAssetSet(AssetManager assetManager, TextureAtlas atlas) {
		ObjectMap<ItemCategory, TextureRegion[][]> map;
		for (AtlasRegion region : atlas.getRegions())
		{
			String[] split = region.name.split("_");
			// The first name part is compared whole, so a region must be prefixed exactly "items".
			if (split[0].equals("items")) {
				ItemType type = ItemType.getItemType(split[1]);
				map = itemSets.get(type);
				
				if (map == null) {
					map = new ObjectMap<ItemCategory, TextureRegion[][]>();
					itemSets.put(type, map);
				}
				
				// Rows come first: a 48x32 region becomes 2 rows of 3 cells, and any leftover
				// strip narrower than 16 pixels is dropped.
				TextureRegion[][] regions = region.split(ITEM_SIZE, ITEM_SIZE);
				map.put(ItemCategory.getItemCategory(split[2]), regions);
			}
		}
	}
	
	public TextureRegion getItemRegion(ItemType type, ItemCategory category, int x, int y)
	{
		// y selects the row and x the column; an unloaded type throws NullPointerException.
		return itemSets.get(type).get(category)[y][x];
	}
	
	public TextureRegion[][] getItems(ItemType type, ItemCategory category)
	{
		return itemSets.get(type).get(category);
	}
}
