/*
 * A placeable object that owns a slot grid. createTileData builds ContainerData sized by the
 * constructor and, optionally, filled from a loot table. A creature whose tool matches hits the
 * object like any tile, while any other interaction opens the container menu on that data.
 * Destroying it with loot enabled spills every slot onto the ground.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.LootTable;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.screen.menu.MenuContainer;

public class ContainerObject extends TileObject {

	private LootTable loot;
	private int containerWidth, containerHeight;

	public ContainerObject(String name, int id, boolean solid, boolean connects, int containerWidth, int containerHeight) {
		super(name, id, solid, connects);
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
	}

	@Override
	public void interact(InteractEvent event, Level level, Creature creature, float x, float y) {
		// canInteract below always returns true, so every interaction arrives here, and the
		// inherited check then picks between hitting the object and opening it.
		if (super.canInteract(level, creature, x, y)) {
			super.interact(event, level, creature, x, y);
		} else {
			event.finish();
			// The data at this position is assumed to be the ContainerData built by
			// createTileData; any other type fails the cast.
			ContainerData containerData = (ContainerData) level.getTileData((int) x, (int) y);
			MenuContainer containerMenu = level.getGameWorld().getScreen().setMenu(MenuContainer.class);
			containerMenu.setContainerData(containerData);
		}
	}

	@Override
	public void onDestroy(Level level, int x, int y, boolean dropLoot) {
		// The parent first drops the object's own loot table, then the container contents spill
		// after it, all at the tile centre.
		super.onDestroy(level, x, y, dropLoot);

		if (dropLoot) {
			ContainerData containerData = (ContainerData) level.getTileData(x, y);
			for (ItemContainer entry : containerData.getItems()) {
				level.spawnItem(entry.getItem(), entry.getCount(), x + 0.5f, y + 0.5f);
			}
		}
	}

	@Override
	public TileData createTileData(int x, int y, boolean withLoot) {
		ContainerData containerData = new ContainerData();
		containerData.initPosition(x, y);
		// With no loot table, or when withLoot is false, every slot starts empty.
		Array<ItemContainer> loot = this.loot != null && withLoot ?
				this.loot.getRandomLootTable() :
				null;
		containerData.initContainer(containerWidth, containerHeight, loot);
		return containerData;
	}

	@Override
	public boolean canInteract(Level level, Creature creature, float x, float y) {
		return true;
	}

	public void setContainerLoot(LootTable loot) {
		this.loot = loot;
	}
}
