/*
 * Holds the state of one interaction by a Creature: the target tile, the allowed distance, and
 * optionally the Interactable and the WalkTarget. The event stays active until finish sets its
 * flag, which only goes one way. onBegin and onEnd are empty hooks for subclasses, and onEnd is
 * told whether the end was forced.
 */
package com.fentania.island.game.level;

import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.ai.WalkTarget;

public class InteractEvent {
    private Creature owner;
    /**
     * Starts false and can only become true through finish; nothing here clears it again.
     */
    private boolean isFinished = false;

    private float interactDistance;
    private int interactTileX;
    private int interactTileY;
    /**
     * Left null by the constructor and set only through setInteractable, so readers must allow for
     * null; the same holds for walkTarget.
     */
    private Interactable interactable;
    private WalkTarget walkTarget;

    /**
     * Tile coordinates are whole numbers here, while the Interactable methods take float
     * positions.
     */
    public InteractEvent(Creature owner, float interactDistance, int tx, int ty){
        this.owner = owner;
        this.interactDistance = interactDistance;
        this.interactTileX = tx;
        this.interactTileY = ty;
    }

    public void onBegin(){

    }

    public void onEnd(boolean forced){

    }

    public int getInteractTileX() {
        return interactTileX;
    }

    public int getInteractTileY() {
        return interactTileY;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void finish() {
        isFinished = true;
    }

    public float getInteractDistance() {
        return interactDistance;
    }

    public Interactable getInteractable() {
        return interactable;
    }

    public void setInteractable(Interactable interactable) {
        this.interactable = interactable;
    }

    public WalkTarget getWalkTarget() {
        return walkTarget;
    }

    public void setWalkTarget(WalkTarget walkTarget) {
        this.walkTarget = walkTarget;
    }

    public void setInteractDistance(float interactDistance) {
        this.interactDistance = interactDistance;
    }

    public Creature getOwner() {
        return owner;
    }
}
