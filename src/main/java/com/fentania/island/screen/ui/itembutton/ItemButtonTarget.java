/*
 * drag decides from the actor's type alone, whatever the source, payload or position. drop is
 * empty, so everything a drop does comes from the source's side.
 */
package com.fentania.island.screen.ui.itembutton;

import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

/**
 * Drop target for an inventory, bar or container slot. ItemButtonSource.dragStop places, stacks or
 * swaps the stack, so a drop here moves nothing itself.
 */
public class ItemButtonTarget extends DragAndDrop.Target {

  public ItemButtonTarget(ItemButton targetButton) {
    super(targetButton);
  }

  @Override
  public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
    // Only item slots accept: dragStop puts the stack back only when the target is one, so any
    // other accepting target would lose it.
    return getActor() instanceof ItemButtonItems;
  }

  @Override
  public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
  }
}
