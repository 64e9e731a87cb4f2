/*
 * Base for wearable items, which never stack and hold a second texture for drawing on the wearer.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class EquipableItem extends CategorizedItem {
	private TextureRegion equipmentRegion;

	public EquipableItem(int id, String name, int[] pos, ItemType type, ItemCategory itemCategory) {
		super(id, name, pos, type, itemCategory);
		// Runs during construction, before any subclass field is assigned, so implementations may
		// only use state that CategorizedItem has already set, such as category and pos.
		this.equipmentRegion = setEquipmentRegion();
	}

	public TextureRegion getEquipmentRegion() {
		return equipmentRegion;
	}

	protected abstract TextureRegion setEquipmentRegion();

	@Override
	public int getMaxStack() {
		return 1;
	}
}
