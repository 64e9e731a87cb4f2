/*
 * One inventory slot: an item and its count. add and sub return the overflow, and JSON save and
 * load store the item by its id.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ItemContainer implements Json.Serializable {
	private Item item;
	private int count;

	public boolean isEmpty() {
		// A slot with an item but a count of zero or less still counts as empty.
		return this.item == null || this.count <= 0;
	}

	public ItemContainer set(Item item, int count) {
		this.item = item;
		this.count = count;
		// Only a count of exactly 0 drops the item reference.
		if(count == 0) this.item = null;
		return this;
	}

	//Return the remaining amount that did not fit into the stack
	public int add(int amount) {
		int newCount = this.count + amount;
		// Needs an item already set. For example, a stack of 12 with a max of 16 given 10 becomes
		// 16 and returns 6.
		if(newCount > item.getMaxStack()) {
			this.count = this.item.getMaxStack();
			return newCount - this.item.getMaxStack();
		}

		this.count = newCount;
		return 0;
	}

	//Return the remaining amount; e.g. if amount removed is 10 in a stack of 4, 6 would be returned
	public int sub(int amount) {
		int newCount = this.count - amount;
		if(newCount < 0) {
			this.count = 0;
			return Math.abs(newCount);
		}

		this.count = newCount;
		return 0;
	}

	public Item getItem() {
		return this.item;
	}

	public int getCount() {
		return this.count;
	}

	@Override
	public void write(Json json) {
		// -1 marks an empty slot. read takes the values by position, so the item id must stay
		// written before the count.
		json.writeValue("i", this.item != null ? item.getId() : -1);
		json.writeValue("c", this.count);
	}

	@Override
	public void read(Json json, JsonValue data) {
		int id = data.getInt(0);
		this.item = id != -1 ? Items.getItem(id) : null;
		this.count = data.getInt(1);
	}

	@Override
	public String toString() {
		return "Item: " + this.item + ", count: " + this.count;
	}
}
