/*
 * Edible material items. A player whose hunger is below 20 may eat one, which raises hunger by the
 * food value, takes one from the world inventory and plays the swallow sound, with a cooldown of
 * 3.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Player;

public class FoodItem extends CategorizedItem implements Consumable {
	private int foodValue;

	public FoodItem(int id, String name, int[] pos, int foodValue) {
		super(id, name, pos, ItemType.Material, ItemCategory.Food);
		this.foodValue = foodValue;
	}

	@Override
	public void interact(InteractEvent event, Level level, Creature creature, float x, float y) {
		super.interact(event, level, creature, x, y);
	}

	@Override
	public boolean canConsume(Level level, Player player) {
		// For example, hunger 19 allows eating and hunger 20 blocks it.
		return player.getHunger() < 20;
	}

	@Override
	public void consume(Level level, Player player) {
		player.setHunger(player.getHunger() + this.foodValue);
		// The unit is taken from the game world's items inventory, not from anything held by the
		// player argument.
		level.getGameWorld().getItemsInventory().removeItem(this, 1);
		GdxGame.getInstance().playSound(Assets.SOUND_SWALLOW, false);
	}

	@Override
	public float getConsumeCooldown() {
		return 3.0f;
	}
}
