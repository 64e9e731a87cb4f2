/*
 * Shows a container's inventory next to the player's items inventory in a tabbed window, so items
 * can be moved between the two. setContainerData must be called before addTabs runs, because
 * addTabs reads the container's inventory. Only the player's side is built with the items manager.
 */
package com.fentania.island.screen.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.fentania.island.assets.Assets;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.tile.ContainerData;
import com.fentania.island.screen.ui.InventoryTable;
import com.fentania.island.screen.ui.TabbedPane;

public class MenuContainer extends MenuWindow {

	private ContainerData containerData;

	@Override
	protected void addTabs(Assets assets, TabbedPane pane) {

		Table mainTable = new Table();

		// The player's inventory comes from the game world on each build, while the container's
		// inventory comes from the containerData set from outside.
		HumanoidInventory itemsInventory = getScreen().getGameWorld().getItemsInventory();
		// The container's scroller gets a null items manager; the player's scroller gets
		// getItemsManager().
		InventoryTable.InventoryScrollpane containerScroller = InventoryTable.createInventoryScroller(this, containerData.getInventory(), null);
		InventoryTable.InventoryScrollpane inventoryScroller = InventoryTable.createInventoryScroller(this, itemsInventory, getItemsManager());

		// The two scrollers each take half of mainTable's width, side by side.
		mainTable.add(containerScroller).width(Value.percentWidth(0.5f, mainTable));
		mainTable.add(inventoryScroller).width(Value.percentWidth(0.5f, mainTable));

		TabbedPane.Tab containerTab = new TabbedPane.Tab(new TextureRegionDrawable(assets.getAsset("obj_barrel")), mainTable);
		TabbedPane.Tab testTab = new TabbedPane.Tab(assets.getDrawable("ic_skull"), null);

		// Selecting the container tab makes the items bar visible.
		pane.addTab(containerTab, new Runnable() {
			@Override
			public void run() {
				getItemsBar().setVisible(true);
			}
		});

		pane.addTab(testTab);
		pane.setUnClickable();
	}

	public void setContainerData(ContainerData containerData) { this.containerData = containerData; }
}
