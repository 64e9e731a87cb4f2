/*
 * drag returns true for every payload and position, so the whole trash button accepts. drop is
 * empty: the stack was already taken out when the drag began.
 */
package com.fentania.island.screen.ui.itembutton;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

/**
 * Drop target for the trash button. dragStart already took the stack out of the inventory and
 * dragStop only puts it into item slots, so accepting the drop destroys the stack.
 */
public class TrashButtonTarget extends DragAndDrop.Target {

  public TrashButtonTarget(ImageButton trashButton) {
    super(trashButton);
  }

  @Override
  public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
    return true;
  }

  @Override
  public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
  }
}
