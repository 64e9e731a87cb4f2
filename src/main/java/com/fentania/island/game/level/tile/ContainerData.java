/*
 * Stores a container's grid size and slot contents for one tile position, and saves or restores
 * them through libGDX Json. The Array overload pads loot out to a full grid and hands off to the
 * array overload; that overload is also where every load path ends, and it builds the
 * ItemsInventory.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.fentania.island.game.level.item.ContainerParameters;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.ItemsInventory;

public class ContainerData extends TileData implements ContainerParameters {

	private static final String JSON_ITEMS = "items";
	private static final String JSON_WIDTH = "width";
	private static final String JSON_HEIGHT = "height";

	private ItemsInventory inventory;
	private int width;
	private int height;

	/**
	 * Loot fills the first slots in order and each remaining slot gets an empty ItemContainer, so
	 * with width 3, height 2 and 4 loot entries, slots 0 to 3 hold loot and 4 to 5 are empty; loot
	 * must not hold more than width times height entries.
	 */
	public void initContainer(int width, int height, Array<ItemContainer> loot) {
		ItemContainer[] items = new ItemContainer[width * height];
		if (loot != null) {
			for (int i = 0; i < loot.size; i++) {
				items[i] = loot.get(i);
			}
			for (int i = loot.size; i < items.length; i++) {
				items[i] = new ItemContainer();
			}
		} else {
			for (int i = 0; i < items.length; i++) {
				items[i] = new ItemContainer();
			}
		}
		initContainer(width, height, items);
	}

	public void initContainer(int width, int height, ItemContainer[] items) {
		this.width = width;
		this.height = height;
		// Each call replaces any earlier inventory with a new one, and a null items array leaves
		// the new inventory's starting slots untouched.
		inventory = new ItemsInventory(this, width, height);
		if (items != null) {
			inventory.setItems(items);
		}
	}

	@Override
	public void read(Json json, JsonValue value) {
		// The parent's position keys are read first, and width and height must be set before
		// initContainer sizes the inventory from them.
		super.read(json, value);
		width = value.getInt(JSON_WIDTH);
		height = value.getInt(JSON_HEIGHT);
		ItemContainer[] items = json.readValue(JSON_ITEMS, ItemContainer[].class, ItemContainer.class, value);
		initContainer(width, height, items);
	}

	@Override
	public void write(Json json) {
		super.write(json);
		json.writeValue(JSON_WIDTH, width);
		json.writeValue(JSON_HEIGHT, height);
		json.writeValue(JSON_ITEMS, inventory.getItems(), ItemContainer[].class, ItemContainer.class);
	}

	@Override
	public ItemContainer[] getItems() {
		// Null until one of the initContainer overloads has run.
		return inventory != null ? inventory.getItems() : null;
	}

	public ItemsInventory getInventory() {
		return inventory;
	}
}
