/*
 * Stands for a fixed items slot and greys itself out while its item's cooldown runs.
 */
package com.fentania.island.screen.ui.itembutton;

import com.fentania.island.game.level.item.Consumable;

public class ItemButtonItems extends ItemButton {
  private int index;
  private Consumable.ConsumableCooldown cooldown;

  public ItemButtonItems(ImageButtonStyle style, int index) {
    super(style);
    this.index = index;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    if (cooldown != null && getItem() != null && cooldown.isCoolingDown()) {
      setDisabled(true);
    } else {
      setDisabled(false);
    }
  }

  @Override
  public int getIndex() {
    return index;
  }

  public void setCooldown(Consumable.ConsumableCooldown cooldown) {
    this.cooldown = cooldown;
  }
}
