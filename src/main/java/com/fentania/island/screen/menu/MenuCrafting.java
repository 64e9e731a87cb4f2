/*
 * Shows crafting recipes in a one-tab window over the player's items inventory. addTabs creates
 * the CraftingTable, and setRecipes then swaps which recipe group it lists, so addTabs must run
 * first.
 */
package com.fentania.island.screen.menu;

import com.fentania.island.assets.Assets;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Recipes;
import com.fentania.island.screen.ui.CraftingTable;
import com.fentania.island.screen.ui.TabbedPane;

public class MenuCrafting extends MenuWindow {

	private CraftingTable craftingTable;

	@Override
	protected void addTabs(Assets assets, TabbedPane pane) {
		HumanoidInventory itemsInventory = getScreen().getGameWorld().getItemsInventory();
		// Kept as a field so setRecipes can replace its contents later.
		craftingTable = new CraftingTable(this, itemsInventory);
		TabbedPane.Tab recipeGroupsTab = new TabbedPane.Tab(assets.getDrawable("ic_building"), craftingTable);
		pane.addTab(recipeGroupsTab);
	}

	/**
	 * Replaces the listed recipes with the group for recipeGroupId; clearing first keeps recipes
	 * from earlier groups from piling up.
	 */
	public void setRecipes(int recipeGroupId){
		//remove current recipes
		craftingTable.clearRecipes();
		//add new recipe
		craftingTable.addRecipes(Recipes.getRecipeGroup(recipeGroupId));
	}
}
