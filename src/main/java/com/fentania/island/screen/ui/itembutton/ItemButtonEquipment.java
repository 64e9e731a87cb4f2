/*
 * Stands for the fixed equipment slot given at construction, which getIndex returns.
 */
package com.fentania.island.screen.ui.itembutton;

public class ItemButtonEquipment extends ItemButton {
  private int slot;

  public ItemButtonEquipment(ImageButtonStyle style, int slot) {
    super(style);
    this.slot = slot;
  }

  @Override
  public int getIndex() {
    return slot;
  }
}
