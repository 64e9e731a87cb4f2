/*
 * Uses the held item's id as its index, so getIndex needs an item set.
 */
package com.fentania.island.screen.ui.itembutton;

public class ItemButtonTiles extends ItemButton {
  public ItemButtonTiles(ImageButtonStyle style) {
    super(style);
  }

  @Override
  public int getIndex() {
    return getItem().getId();
  }
}
