/*
 * Contract for things a Creature can interact with at a position in a Level. canInteract answers
 * whether the interaction is allowed, interact performs it for an InteractEvent, and the two size
 * getters give the interactable's extent.
 */
package com.fentania.island.game.level;

import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.Creature;

public interface Interactable {
    public boolean canInteract(Level level, Creature entity, float tx, float ty);

    public void interact(InteractEvent interactEvent, Level level, Creature entity, float tx, float ty);

    public float getInteractableWidth();

    public float getInteractableHeight();
}
