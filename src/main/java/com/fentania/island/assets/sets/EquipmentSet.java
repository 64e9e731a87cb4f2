/*
 * Cuts each atlas region named "equipment_type_category" into a grid of 16x16-pixel cells and
 * stores the grid under its item type and item category. Lookups hand back either a whole grid or
 * a single cell.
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

public class EquipmentSet extends AssetSet<TextureAtlas>
{
	public static final int EQUIPMENT_SIZE = 16;
	
	public ObjectMap<ItemType, ObjectMap<ItemCategory, TextureRegion[][]>> equipmentSets = new ObjectMap<ItemType, ObjectMap<ItemCategory, TextureRegion[][]>>();

	@Override
	protected void loadAssetSet(AssetManager assetManager, TextureAtlas atlas) {
		ObjectMap<ItemCategory, TextureRegion[][]> map;
		for (AtlasRegion region : atlas.getRegions())
		{
			String[] split = region.name.split("_");
			if (split[0].equals("equipment")) {
				ItemType type = ItemType.getItemType(split[1]);
				map = equipmentSets.get(type);
				
				if (map == null) {
					map = new ObjectMap<ItemCategory, TextureRegion[][]>();
					equipmentSets.put(type, map);
				}
				
				// TextureRegion.split returns rows first, so a 64x32 region gives 2 rows of 4
				// cells; pixels past the last whole multiple of 16 are dropped.
				TextureRegion[][] regions = region.split(EQUIPMENT_SIZE, EQUIPMENT_SIZE);
				// A second region with the same type and category overwrites the earlier grid.
				map.put(ItemCategory.getItemCategory(split[2]), regions);
			}
		}
	}
	
	public TextureRegion getEquipmentRegion(ItemType type, ItemCategory category, int x, int y)
	{
		// Indexed [y][x], so y picks the row and x the column; an unloaded type throws
		// NullPointerException, and an unloaded category also fails.
		return equipmentSets.get(type).get(category)[y][x];
	}
	
	public TextureRegion[][] getItems(ItemType type, ItemCategory category)
	{
		return equipmentSets.get(type).get(category);
	}
}
