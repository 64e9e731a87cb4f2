/*
 * Item types with lowercase keys; looking up an unknown key yields null.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.utils.ObjectMap;

public enum ItemType {
	Tool("tools"),
	Material("materials"),
	Equipment("equipment"),
	Hair("hair");

	private String name;

	ItemType(String name) {
		this.name = name;
	}

	public static final ItemType[] ITEM_TYPES = new ItemType[] {Tool, Material, Equipment, Hair};

	/**
	 * Only constants listed in ITEM_TYPES are put into this map.
	 */
	private static final ObjectMap<String, ItemType> TYPE_MAP = new ObjectMap<>();
	static {
		for(ItemType itemType : ITEM_TYPES) {
			TYPE_MAP.put(itemType.name, itemType);
		}
	}

	public static ItemType getItemType(String name) {
		return TYPE_MAP.get(name);
	}
}
