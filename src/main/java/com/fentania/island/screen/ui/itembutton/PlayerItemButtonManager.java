/*
 * Adds a second list of bar buttons, filled from the inventory's bar slots rather than its general
 * items. refreshAll updates the bar buttons first, then the general buttons through the base
 * class.
 */
package com.fentania.island.screen.ui.itembutton;

import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.ItemContainer;

public class PlayerItemButtonManager extends ItemButtonManager<HumanoidInventory> {
  private Array<ItemButton> barButtons;

  public PlayerItemButtonManager(HumanoidInventory inventory) {
    super(inventory);
    barButtons = new Array<>();
  }

  @Override
  public void refreshAll() {
    for (ItemButton itemButton : barButtons) {
      ItemContainer container = inventory.getBarItem(itemButton.getIndex());
      itemButton.set(container.getItem(), container.getCount());
    }
    super.refreshAll();
  }

  /**
   * Bar buttons belong here, not in registerItemButton, because their index names a bar slot.
   */
  public void registerBarButton(ItemButton barButton) {
   barButtons.add(barButton);
  }
}
