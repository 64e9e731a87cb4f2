/*
 * Gives an item a fixed type, category and sprite-sheet position, and looks up its icon once, at
 * construction, from the ItemSet asset set. getRegion and getIcon then return those stored
 * objects.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.ItemSet;

public class CategorizedItem extends Item {
	private int[] pos;

	private final ItemType type;
	private final ItemCategory itemCategory;
	private TextureRegion region;
	private Drawable drawable;

	public CategorizedItem(int id, String name, int[] pos, ItemType type, ItemCategory itemCategory) {
		super(id, name);
		this.pos = pos;
		this.type = type;
		this.itemCategory = itemCategory;
		// Needs the game instance and its assets loaded before any item is built, and pos must
		// hold at least two values, read as the two sheet coordinates.
		region = GdxGame.getInstance().getAssets().getAssetSet(ItemSet.class).getItemRegion(type, itemCategory, pos[0], pos[1]);
		drawable = new TextureRegionDrawable(this.region);
	}

	@Override
	public TextureRegion getRegion() {
		return region;
	}

	@Override
	public Drawable getIcon() {
		return drawable;
	}

	public ItemCategory getItemCategory() {
		return itemCategory;
	}

	public ItemType getItemType() {
		return type;
	}

	public int[] getPos() {
		return pos;
	}
}
