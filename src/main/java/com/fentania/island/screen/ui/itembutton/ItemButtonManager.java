/*
 * Keeps a list of registered buttons and, in refreshAll, copies each button's contents from the
 * inventory slot named by its index.
 */
package com.fentania.island.screen.ui.itembutton;

import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.ItemsInventory;

public class ItemButtonManager<T extends ItemsInventory> {
  protected T inventory;
  private Array<ItemButton> itemButtons;

  public ItemButtonManager(T inventory) {
    this.inventory = inventory;
    itemButtons = new Array<>();
  }

  public void refreshAll() {
    for (ItemButton itemButton : itemButtons) {
      // Each registered button's index must be a valid slot for inventory.getItem; the order of
      // registration does not matter.
      ItemContainer container = inventory.getItem(itemButton.getIndex());
      itemButton.set(container.getItem(), container.getCount());
    }
  }

  public void registerItemButton(ItemButton itemButton) {
    itemButtons.add(itemButton);
  }
}
