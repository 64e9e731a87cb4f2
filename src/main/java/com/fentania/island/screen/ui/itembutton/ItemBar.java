/*
 * Builds a row of item buttons along the bottom of its parent, one per bar slot of a humanoid
 * inventory, and keeps at most one button checked to mark the inventory's current item. Subclasses
 * supply each slot's button through createItemButton. The constructor wires click and change
 * listeners and an optional drag-and-drop source and target to each button, then calls update.
 * update copies slot contents into the buttons and reconciles the checked button with the
 * inventory's current index, where -1 means no current item.
 */
package com.fentania.island.screen.ui.itembutton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Styles;
import com.fentania.island.game.level.item.Consumable;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.screen.ui.BaseClickListener;

public abstract class ItemBar extends Table {
  private HumanoidInventory inventory;
  private ButtonGroup<ItemButton> itemButtons;

  public ItemBar(HumanoidInventory inventory, int buttonType, DragAndDrop dragAndDrop) {
    this.inventory = inventory;
    setFillParent(true);
    bottom();
    
    itemButtons = new ButtonGroup<>();
    // At most one button may be checked and none is required, so the -1 state of "nothing
    // selected" can always be shown.
    itemButtons.setMaxCheckCount(1);
    itemButtons.setMinCheckCount(0);

    Assets assets = GdxGame.getInstance().getAssets();
    final ImageButton.ImageButtonStyle imageButtonStyle = Styles.createImageButtonStyle(buttonType, null);
    imageButtonStyle.checked = assets.getDrawable("button.2.small.down");
    imageButtonStyle.disabled = assets.getDrawable("button.3.small.down");

    ItemContainer[] barItems = inventory.getBarItems();
    // Buttons join the group in slot order, so update can look a button up by its slot index.
    for (int i = 0; i < barItems.length; i++) {
      final ItemButton itemButton = createItemButton(imageButtonStyle, i);
      final int index = i;
      itemButton.addListener(new BaseClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          super.clicked(event, x, y);
          // An empty slot or a consumable item is never made current; the button is unchecked
          // again even though the click toggled it on.
          if (inventory.getBarItems()[index].isEmpty()) {
            itemButton.setChecked(false);
            inventory.setCurrentItem(-1);
          } else if (itemButton.getItem() instanceof Consumable) {
            itemButton.setChecked(false);
            inventory.setCurrentItem(-1);
          } else if (itemButton.isChecked()) {
            inventory.setCurrentItem(index);
          } else {
            inventory.setCurrentItem(-1);
          }
        }
      });
      // Change events also fire when the check state is altered outside a click, so a consumable
      // button is unchecked here whatever path checked it; the nested setChecked(false) fires
      // again but ends without further change.
      itemButton.addListener(new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          if (itemButton.getItem() instanceof Consumable) {
            itemButton.setChecked(false);
            inventory.setCurrentItem(-1);
          }
        }
      });
      // With no drag-and-drop, the buttons only support clicking.
      if (dragAndDrop != null) {
        dragAndDrop.addSource(new ItemButtonSource(inventory, itemButton));
        dragAndDrop.addTarget(new ItemButtonTarget(itemButton));
      }
      itemButtons.add(itemButton);
      // Each slot is a square 9% of the bar's width plus 1% padding on every side, so a slot takes
      // 11% of the width in all.
      add(itemButton).size(Value.percentWidth(0.09F, this)).pad(Value.percentWidth(0.01F, this));
    }

    update();
  }

  public abstract ItemButton createItemButton(ImageButton.ImageButtonStyle style, int index);

  public void update() {
    ItemContainer[] barItems = inventory.getBarItems();
    Array<ItemButton> buttons = itemButtons.getButtons();
    int currentItem = inventory.getCurrentItem();
    // The button count comes from the bar items, so barItems is expected to have at least as many
    // entries as there are buttons.
    for (int i = 0; i < buttons.size; i++) {
      ItemButton button = buttons.get(i);
      ItemContainer container = barItems[i];
      if (!container.isEmpty()) {
        button.set(container.getItem(), container.getCount());
      } else if (i == currentItem) {
        button.setChecked(false);
        // An emptied current slot is current no more.
        currentItem = -1;
      }
    }

    if (currentItem != -1) {
      // Checking this button makes the group uncheck any other, since at most one may be checked.
      buttons.get(currentItem).setChecked(true);
    } else {
      itemButtons.uncheckAll();
    }
    // Written back so the inventory stops pointing at a slot that became empty.
    inventory.setCurrentItem(currentItem);
  }
}
