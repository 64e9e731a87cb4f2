/*
 * A grid of width times height item slots, built empty or taken from saved container parameters,
 * with add, remove and count that respect stack limits. Public methods check first with hasSpace
 * or hasItem, then call protected per-array versions that subclasses can override to cover more
 * slots. After a change they tell the attached button manager, if any, to refresh.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.screen.ui.itembutton.ItemButtonManager;

public class ItemsInventory {
	private ItemButtonManager itemButtonManager;
	private int width;
	private int height;
	private ItemContainer[] items;

	public ItemsInventory(ContainerParameters itemContainer, int width, int height) {
		this.width = width;
		this.height = height;
		if(itemContainer.getItems() == null) {
			this.items = new ItemContainer[width * height];
			for(int i = 0; i < items.length; i++) this.items[i] = new ItemContainer();
		} else
			this.items = itemContainer.getItems();
	}

	public int addItem(Item item, int itemCount) {
		// Adding is all or nothing: with too little space the whole count comes back and nothing
		// changes.
		if(!this.hasSpace(item, itemCount)) {
			return itemCount;
		}

		// The first pass only tops up existing stacks of this item and the second fills empty
		// slots, so partial stacks are completed before new ones start. With a max of 16, a stack
		// of 10 plus 20 added fills that stack to 16 and puts 14 in the first empty slot.
		int rest = this.addItem(this.items, item, itemCount, true);
		if(rest > 0) rest = this.addItem(this.items, item, rest, false);
		this.tryRefresh();
		return rest;
	}

	protected int addItem(ItemContainer[] items, Item item, int itemCount, boolean onlyCheckExists) {

		for(ItemContainer itemStack : items) {
			if(itemStack.isEmpty() && !onlyCheckExists) {
				// Capped at the max stack, so a large count spreads over several empty slots.
				itemStack.set(item, Math.min(itemCount, item.getMaxStack()));
				itemCount -= itemStack.getCount();
			}
			else if(itemStack.getItem() == item && itemStack.getCount() < item.getMaxStack()) {
				itemCount = itemStack.add(itemCount);
			}

			if(itemCount <= 0) {
				if(itemCount < 0) throw new IllegalStateException("Added more than supposed to");
				return 0;
			}
		}

		return itemCount;
	}

	public boolean hasSpace(Item item, int itemCount) {
		return this.hasSpace(this.items, item, itemCount) <= 0;
	}

	protected int hasSpace(ItemContainer[] items, Item item, int itemCount) {
		// Counts an empty slot as room for a full stack and a partial stack of this item as its
		// missing amount, without changing anything. Returns what would not fit, or 0.
		for(ItemContainer itemStack : items) {
			if(itemStack.isEmpty()) {
				itemCount -= item.getMaxStack();
			}
			else if(itemStack.getItem() == item && itemStack.getCount() < item.getMaxStack()) {
				itemCount -= item.getMaxStack() - itemStack.getCount();
			}

			if(itemCount <= 0) return 0;
		}

		return itemCount;
	}

	public boolean removeItem(Item item, int itemCount) {
		// All or nothing. Without the whole amount, nothing is removed and false is returned.
		if(!this.hasItem(item, itemCount)) {
			return false;
		}
		this.removeItem(this.items, item, itemCount);
		this.tryRefresh();
		return true;
	}

	protected int removeItem(ItemContainer[] items, Item item, int itemCount) {
		for(ItemContainer itemStack : items) {
			if(itemStack.getItem() == item) {
				// sub returns what this stack could not cover, and that amount moves on to the
				// next matching stack.
				itemCount  = itemStack.sub(itemCount);
			}

			if(itemCount == 0) {
				return 0;
			}
		}

		return itemCount;
	}

	public int countItem(Item item) {
		return this.countItem(this.items, item);
	}

	protected int countItem(ItemContainer[] items, Item item) {
		int count = 0;
		for(ItemContainer itemStack : items) {
			if(itemStack.getItem() == item) {
				count += itemStack.getCount();
			}
		}

		return count;
	}

	public boolean hasItem(Item item, int count) {
		if(this.countItem(item) >= count) {
			return true;
		}

		return false;
	}

	public void setItem(int index, Item item, int itemCount) {
		if(this.items[index] == null) this.items[index] = new ItemContainer();
		// A null item forces the count to 0, which clears the slot.
		this.items[index].set(item, item == null ? 0 : itemCount);
		tryRefresh();
	}

	public ItemContainer getItem(int index) {
		// An index of -1 stands for no slot and gives null.
		return index == -1 ? null : this.items[index];
	}

	public ItemContainer[] getItems() {
		return items;
	}

	public void setItemButtonManager(ItemButtonManager itemButtonManager) {
		this.itemButtonManager = itemButtonManager;
	}

	protected void tryRefresh() {
		if(this.itemButtonManager != null) {
			itemButtonManager.refreshAll();
		}
	}

	public void setItems(ItemContainer[] items) {
		this.items = items;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
