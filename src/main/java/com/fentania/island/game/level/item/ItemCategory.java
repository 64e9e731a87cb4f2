/*
 * Item categories, each with a lowercase key. getItemCategory maps a key back to its constant and
 * returns null for an unknown key, as ObjectMap.get does.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.utils.ObjectMap;

public enum ItemCategory {
	Base("base"),
	Material("material"),
	Food("food"),
	Head("head"),
	Chest("chest"),
	Legs("legs"),
	Face("face");

	private String name;

	ItemCategory(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public static final ItemCategory[] ITEM_CATEGORIES = new ItemCategory[] {Base, Material, Food, Head, Chest, Legs, Face};

	/**
	 * Filled from ITEM_CATEGORIES in the static block, so a new constant must also be added to
	 * that array to be found by name.
	 */
	private static final ObjectMap<String, ItemCategory> CATEGORY_MAP = new ObjectMap<>();
	static {
		for(ItemCategory itemCategory : ITEM_CATEGORIES) {
			CATEGORY_MAP.put(itemCategory.name, itemCategory);
		}
	}

	public static ItemCategory getItemCategory(String name) {
		return CATEGORY_MAP.get(name);
	}
}
