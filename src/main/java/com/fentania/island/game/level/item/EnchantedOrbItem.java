/*
 * Material item that can always be used and sends the player back to the world's spawn level.
 * Consuming it flags the world to respawn, then switches level through a WarpTileData aimed at the
 * spawn id.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.WarpTileData;

public class EnchantedOrbItem extends CategorizedItem implements Consumable {
	public EnchantedOrbItem(int id, String name) {
		super(id, name, new int[] {5, 3}, ItemType.Material, ItemCategory.Material);
	}

	@Override
	public void consume(Level level, Player player) {
		GameWorld gameWorld = level.getGameWorld();
		gameWorld.setShouldRespawn();
		WarpTileData data = new WarpTileData();
		data.setTargetLevelId(gameWorld.getSpawnId());
		gameWorld.switchLevel(data);
	}

	@Override
	public boolean canConsume(Level level, Player player) {
		return true;
	}

	@Override
	public float getConsumeCooldown() {
		return 3.0f;
	}
}
