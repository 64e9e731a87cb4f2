/*
 * Fills the inventory window's tabbed pane with three tabs, for items, crafting and equipment,
 * each built over the game world's humanoid inventory. When the world's objectives include the
 * crafting-bench objective, the crafting tab's icon gets a scale pulse that repeats without end.
 * addActors re-centres that icon's origin after the parent's layout, so the pulse scales around
 * the icon's middle.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.ItemsInventory;
import com.fentania.island.game.level.item.Recipes;
import com.fentania.island.game.level.objective.Objectives;
import com.fentania.island.screen.ui.CraftingTable;
import com.fentania.island.screen.ui.EquipmentTable;
import com.fentania.island.screen.ui.InventoryTable;
import com.fentania.island.screen.ui.TabbedPane;

public class MenuInventory extends MenuWindow {
	
	private Image image;
	
	@Override
	protected void addTabs(Assets assets, TabbedPane tabbedPane) {
		// The same inventory instance is handed to all three tabs.
		HumanoidInventory inv = getScreen().getGameWorld().getItemsInventory();
		TabbedPane.Tab inventoryTab = new TabbedPane.Tab(assets.getDrawable("ic_items"), new InventoryTable(this, inv, getItemsManager()));
        TabbedPane.Tab craftingTab = new TabbedPane.Tab(assets.getDrawable("ic_building"), createTabCrafting(inv));
        TabbedPane.Tab equipTab = new TabbedPane.Tab(assets.getDrawable("ic_skull"), new EquipmentTable(this, inv));
        tabbedPane.addTab(inventoryTab);
        tabbedPane.addTab(craftingTab);
        tabbedPane.addTab(equipTab);
        
        GameWorld world = getScreen().getGameWorld();
        if(world != null) {
        	if(world.getObjectiveManager().hasObjective(Objectives.overworldCraftingBenchObjective)) {
        		// Index 1 is taken as the crafting tab because it is the second tab added above.
        		image = tabbedPane.getTabImages().get(1);
        		// Pulse path: with initScale 1, diff is 1 and offset is 0.5. The scale goes 1.5, 2,
        		// 1.5, back to 1, each step 0.25 s, so one pulse per second, forever.
        		float initScale = image.getScaleX();
        		// The peak scale is fixed at 2; diff and offset split the way from the current
        		// scale up to 2 into two equal steps.
        		float diff = 2f - initScale;
        		float offset = diff / 2f;
        		image.setOrigin(Align.center);
        		image.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
        				Actions.scaleTo(initScale + offset, initScale + offset, 0.25f, Interpolation.pow3In),
        				Actions.scaleTo(2f, 2f, 0.25f, Interpolation.pow3Out),
        				Actions.scaleTo(2f - offset, 2f - offset, 0.25f, Interpolation.pow3In),
        				Actions.scaleTo(initScale, initScale, 0.25f, Interpolation.pow3Out)
        			)));
        	}
        }
	}
	
	@Override
	protected void addActors() {
		super.addActors();
		
		// setOrigin(Align.center) uses the image's current size, so it is set again once the
		// actors are in place. If it were set only in addTabs, a size change after that would
		// leave the pulse off centre.
		if(image != null) image.setOrigin(Align.center);
	}
	
	private Table createTabCrafting(ItemsInventory inv) {
		
		CraftingTable craftTab = new CraftingTable(this, inv);

		// Only the general recipe group is added to this crafting tab.
		craftTab.addRecipes(Recipes.getRecipeGroup(Recipes.RECIPES_GENERAL));
		
		return craftTab;
	}

}
