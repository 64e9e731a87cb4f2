/*
 * Object that a matching tool can hit and that otherwise switches the screen to the crafting menu,
 * filtered by the recipe group given at construction.
 */
package com.fentania.island.game.level.tile;

import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.screen.BaseScreen;
import com.fentania.island.screen.menu.MenuCrafting;

/**
 * Solid, non-connecting object that opens the crafting menu with its own recipe group.
 */
public class CraftingObject extends TileObject {

	private int recipeGroupId;

	public CraftingObject(String name, int id, int recipeGroupId) {
		super(name, id, true, false);
		this.recipeGroupId = recipeGroupId;
	}

	@Override
	public void interact(InteractEvent event, Level level, Creature creature, float x, float y) {
		// A matching tool hits the object
		if (super.canInteract(level, creature, x, y)) {
			super.interact(event, level, creature, x, y);
		} else { // Otherwise open the crafting menu
			BaseScreen.MenuTransitionProperties transitionProperties = new BaseScreen.MenuTransitionProperties();
			// The recipes are set in the pre-enter runnable, so the menu gets this group before it
			// enters.
			transitionProperties.preEnterRunnable = new Runnable() {
				@Override
				public void run() {
					MenuCrafting menuCrafting = level.getScreen().getMenu(MenuCrafting.class);
					menuCrafting.setRecipes(recipeGroupId);
				}
			};
			level.getScreen().setMenu(MenuCrafting.class, transitionProperties);
			// This finishes the creature's current interact event, not the event object passed in.
			creature.getCurrentInteractEvent().finish();
		}
	}

	@Override
	public boolean canInteract(Level level, Creature creature, float x, float y) {
		// Always true, so interact runs for any creature and can fall back to opening the menu.
		return true;
	}
}
