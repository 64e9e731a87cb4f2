/*
 * Lets an item button be dragged onto another. At drag start the item moves out of the source
 * button into the payload. At drag stop it is placed on an items button by setting, stacking or
 * swapping, or it goes back to the source when dropped over no target. Each button change along
 * the way is pushed to the inventory.
 */
package com.fentania.island.screen.ui.itembutton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.ItemsInventory;

public class ItemButtonSource extends DragAndDrop.Source {
  protected ItemButton sourceButton;
  protected ItemsInventory inventory;

  public ItemButtonSource(ItemsInventory inventory, ItemButton sourceButton) {
    super(sourceButton);
    this.sourceButton = sourceButton;
    this.inventory = inventory;
  }

  @Override
  public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
    // Returning null starts no drag for an empty button.
    if (sourceButton.getItem() == null) {
      return null;
    }

    DragAndDrop.Payload payload = new DragAndDrop.Payload();
    // The payload carries its own container, since the source button is emptied on the next lines.
    payload.setObject(new ItemContainer().set(sourceButton.getItem(), sourceButton.getCount()));

    Item item = sourceButton.getItem();
    // From here until dragStop, the dragged item lives only in the payload.
    sourceButton.set(null, 0, true);

    Actor dragActor = new Image(item.getRegion());
    // The valid-drop image is drawn at four times scale, the invalid one at three.
    dragActor.setScale(4);
    payload.setValidDragActor(dragActor);
    dragActor = new Image(item.getRegion());
    dragActor.setScale(3);
    payload.setInvalidDragActor(dragActor);
    // Shown over no target at all too: libGDX falls back to the drag actor there.
    payload.setDragActor(dragActor);

    return payload;
  }

  @Override
  public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload payload, DragAndDrop.Target target) {
    ItemContainer container = (ItemContainer) payload.getObject();
    if (target != null) {
      if (target.getActor() instanceof ItemButtonItems) {
        ItemButtonItems targetButton = (ItemButtonItems) target.getActor();
        Item targetItem = targetButton.getItem();
        int targetCount = targetButton.getCount();
        // An empty target simply takes the whole dragged stack.
        if (targetButton.getItem() == null) { // Set the item
          targetButton.set(container.getItem(), container.getCount(), true);
        } else { //If there is already an item, either swap or stack it
          int maxStack = targetItem.getMaxStack();
          // Stacking needs the same item object on both sides and both counts below the maximum.
          // For example, with a maximum of 10, a target of 7 and a dragged 6, the sum is 13, so
          // the target gets 10 and 3 are added back to the inventory.
          if (targetItem == container.getItem() && targetCount < maxStack && container.getCount() < maxStack) { //Stack the item
            int amount = container.getCount() + targetCount;
            int extraAmount = amount - maxStack;
            amount = Math.min(amount, maxStack);
            targetButton.set(targetItem, amount, true);
            if (extraAmount > 0) {
              inventory.addItem(targetItem, extraAmount);
            }
          } else { //Swap the items
            // On a swap the target takes the dragged stack and the source button, emptied at drag
            // start, takes the target's old stack.
            targetButton.set(container.getItem(), container.getCount(), true);
            sourceButton.set(targetItem, targetCount, true);
          }
        }
      }
    } else {
      // Dropped over no target, the stack returns to where it came from.
      sourceButton.set(container.getItem(), container.getCount(), true); //Set it to the source button
    }
  }
}
