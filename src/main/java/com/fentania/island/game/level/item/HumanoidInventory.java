/*
 * Adds a quick-access item bar to the grid inventory: five empty slots unless restored from saved
 * parameters, plus an active bar slot mirrored onto the owner. Each protected array operation is
 * overridden to visit the bar first and pass only the leftover to the grid, so the public
 * ItemsInventory calls cover both and prefer the bar.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.object.Humanoid;

public class HumanoidInventory extends ItemsInventory {
	/**
	 * Index into itemBar, or -1 when no slot is active.
	 */
	private int activeItem = -1;
	private Humanoid owner;
	private ItemContainer[] itemBar;
	public HumanoidInventory(Humanoid owner, WorldParameters parameters, int width, int height) {
		super(parameters, width, height);
		this.owner = owner;
		if(parameters.itemBar == null) {
			itemBar = new ItemContainer[5];
			for(int i = 0; i < itemBar.length; i++)
				itemBar[i] = new ItemContainer();
		} else {
			this.itemBar = parameters.itemBar;
		}

		// Must run after itemBar is assigned, since it reads the bar to set the owner's active
		// item.
		this.setCurrentItem(parameters.activeItemIndex);
	}

	@Override
	protected int addItem(ItemContainer[] items, Item item, int itemCount, boolean onlyCheckExists) {
		// The array passed in only receives the leftover. For example, adding 5 when the bar has
		// room for 3 puts 3 in the bar and sends 2 to the grid.
		int rest = super.addItem(this.itemBar, item, itemCount, onlyCheckExists);
		if(rest > 0) {
			rest = super.addItem(items, item, rest, onlyCheckExists);
		}

		return rest;
	}

	@Override
	protected int hasSpace(ItemContainer[] items, Item item, int itemCount) {
		int rest = super.hasSpace(this.itemBar, item, itemCount);
		if(rest > 0) {
			rest = super.hasSpace(items, item, rest);
		}
		return rest;
	}

	@Override
	protected int removeItem(ItemContainer[] items, Item item, int itemCount) {
		int rest = super.removeItem(this.itemBar, item, itemCount);
		if(rest > 0) {
			rest = super.removeItem(items, item, rest);
		}
		return rest;
	}

	@Override
	protected int countItem(ItemContainer[] items, Item item) {
		// Sums both, so hasItem and the all-or-nothing removeItem also see what is in the bar.
		return super.countItem(this.itemBar, item) + super.countItem(items, item);
	}

	/**
	 * Takes one unit from the active bar slot and returns whether it could. Emptying the slot also
	 * clears the active item.
	 */
	public boolean consumeActiveItem() {
		if(activeItem == -1) return false;
		boolean success = false;
		ItemContainer activeItem = this.itemBar[this.activeItem];
		if(activeItem.getCount() > 0) {
			success = true;
			activeItem.sub(1);
			if(activeItem.getCount() == 0) this.setCurrentItem(-1);
			this.tryRefresh();
		}
		return success;
	}

	public int getCurrentItem() {
		return this.activeItem;
	}

	public void setCurrentItem(int activeItemSlot) {
		// -1 clears the owner's active item and the stored slot index.
		if(activeItemSlot == -1) {
			this.activeItem = -1;
			owner.setActiveItem(null);
			return;
		}

		this.activeItem = activeItemSlot;
		if(!this.itemBar[activeItemSlot].isEmpty()) {
			owner.setActiveItem(this.itemBar[activeItemSlot].getItem());
		} else {
			owner.setActiveItem(null);
		}
	}

	public ItemContainer getBarItem(int index) {
		return this.itemBar[index];
	}

	public void setBarItem(int index, Item item, int count) {
		this.itemBar[index].set(item, count);
	}

	public ItemContainer[] getBarItems() {
		return itemBar;
	}
}
