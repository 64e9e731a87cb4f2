/*
 * Moves game objects once per tick. tick records the last position and adds the pending force to
 * the velocity. It then moves along x and then y, with move scanning nearby cells and block
 * pushing the object back out. Next, collideWorldObjects sends begin and end events and pushes
 * overlapping objects apart, and last the velocity is damped. oldCollisions and newCollisions swap
 * every tick, so each contact gets one begin and one end event. spawn clears all per-life state.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

/**
 * Game object that moves. Forces pushed in with applyForce are added to the velocity on the next
 * tick, and the object then moves, collides with solid cells and other objects, and slows down.
 */
public abstract class DynamicGameObject extends GameObject {

    //each tick the velocity keeps half its value, so a push of F every tick settles at 2F tiles a second
    private static final float DAMPING = 0.5f;

    //gap left between a pushed-out object and the cell it hit, so rounding never leaves them touching
    private static final float SKIN = 0.001f;

    /**
     * In tiles a second; force is added to it once per tick, not scaled by delta.
     */
    private Vector2 velocity = new Vector2();
    /**
     * Sum of applyForce calls since the last tick; emptied when it is added to velocity.
     */
    private Vector2 force = new Vector2();

    /**
     * Scratch box for the cell or tile object under test; block reads it, so it must be set before
     * every block call.
     */
    private Rectangle cellBounds = new Rectangle();
    /**
     * Holds a copy of the level's query result for the current collideWorldObjects call.
     */
    private Array<GameObject> nearbyObjects = new Array<GameObject>();

    /**
     * Once damping brings the speed to this or below, velocity snaps to zero, so objects stop
     * instead of creeping.
     */
    private float zeroLinearSpeedThreshold = 0.001f;
    private float maxLinearSpeed;
    //Player and Wizard never set it, and Creature divides by it for the hop height
    private float maxLinearAcceleration = 10f;
    private float maxAngularSpeed;
    private float maxAngularAcceleration;

    public DynamicGameObject(TextureRegion textureRegion) {
        super(textureRegion);
    }

    public DynamicGameObject(TextureRegion textureRegion, float width, float height) {
        super(textureRegion, width, height);
    }

    @Override
    public void tick(float delta) {
        // Taken before any movement, so it holds where the object started this tick.
        getLastPosition().set(getX(), getY());

        // Forces are not multiplied by delta. Example: one push of 4 moves the object at speed 4
        // this tick, 2 the next and 1 after that.
        velocity.add(force);
        force.setZero();

        //each axis is moved and pushed out on its own, so objects slide along walls
        move(velocity.x * delta, 0);
        move(0, velocity.y * delta);

        collideWorldObjects(delta);

        velocity.scl(DAMPING);
        // len measures the whole vector, so a small leftover on one axis is cleared only once the
        // total speed is under the threshold.
        if(velocity.len() <= zeroLinearSpeedThreshold) {
            velocity.setZero();
        }

        super.tick(delta);
    }

    private void move(float amountX, float amountY) {
        final float fromX = getX();
        final float fromY = getY();
        // The full move is applied first, and block then pulls the object back from whatever it
        // ran into.
        setPosition(fromX + amountX, fromY + amountY);

        // Zero moves return here, which is why the last branch of block only ever sees amountY
        // below zero.
        if(!doesCollideWithWorld() || (amountX == 0 && amountY == 0)) {
            return;
        }

        //tile objects can reach past their own cell, so two cells around the object are checked
        int startX = MathUtils.floor(getX()) - 2;
        int startY = MathUtils.floor(getY()) - 2;
        int endX = MathUtils.floor(getX() + width) + 2;
        int endY = MathUtils.floor(getY() + height) + 2;

        boolean blocked = false;
        for(int ty = startY; ty <= endY; ty++) {
            for(int tx = startX; tx <= endX; tx++) {
                //cells outside the level or in unloaded chunks are solid, as in Level.isSolid
                final Chunk chunk = currentLevel.getChunkFromTile(tx, ty);
                if(tx < 0 || ty < 0 || tx >= currentLevel.getWidth() || ty >= currentLevel.getHeight() || chunk == null) {
                    cellBounds.set(tx, ty, 1f, 1f);
                    blocked |= block(null, tx, ty, fromX, fromY, amountX, amountY);
                    continue;
                }

                final Tile tile = chunk.getTile(tx, ty, false);
                // A solid ground tile blocks its whole cell, while an object tile blocks only its
                // own box.
                if(tile != null && tile.isSolid(this)) {
                    cellBounds.set(tx, ty, 1f, 1f);
                    blocked |= block(tile, tx, ty, fromX, fromY, amountX, amountY);
                }

                //same box as the solid object debug drawing in WorldRenderer
                final Tile object = Tiles.getTile(chunk.getObjectId(tx, ty, false));
                if(object != null && object.isSolid(this)) {
                    float w = object.getBoundsWidth();
                    float h = object.getBoundsHeight();
                    // Example: an object 0.6 wide with offset 0.2 in cell (5, 7) blocks x 5.2 to
                    // 5.8, starting at y 7.2.
                    cellBounds.set(tx + 0.5f - w / 2f, ty + object.getOffsetY(), w, h);
                    blocked |= block(object, tx, ty, fromX, fromY, amountX, amountY);
                }
            }
        }

        // Each call moves on one axis only, so a non-zero amountX means this was the x pass and
        // only velocity.x is cleared; the other axis keeps sliding along the wall.
        if(blocked) {
            if(amountX != 0) {
                velocity.x = 0;
            } else {
                velocity.y = 0;
            }
        }
    }

    /**
     * Pushes this object back out of cellBounds along the axis it just moved on. Only a box the
     * object was clear of before the move blocks it, so an object already inside one can walk out.
     * Cells with no tile (outside the level or not loaded) block without calling onCollideWithWorld.
     */
    private boolean block(Tile tile, int tileX, int tileY, float fromX, float fromY, float amountX, float amountY) {
        // Taken from the current position, which an earlier block call in the same scan may
        // already have pushed back.
        bounds.set(getX(), getY(), width, height);
        if(!bounds.overlaps(cellBounds)) {
            return false;
        }

        float pushX = 0;
        float pushY = 0;
        if(amountX > 0) {
            // Example: width 1 moving right from x 3.5 to 3.8 into a box at 4.6 gives pushX 0.201,
            // leaving the right edge at 4.599.
            if(fromX + width > cellBounds.x) {
                return false;
            }
            pushX = getX() + width - cellBounds.x + SKIN;
            setX(getX() - pushX);
        } else if(amountX < 0) {
            if(fromX < cellBounds.x + cellBounds.width) {
                return false;
            }
            pushX = cellBounds.x + cellBounds.width - getX() + SKIN;
            setX(getX() + pushX);
        } else if(amountY > 0) {
            if(fromY + height > cellBounds.y) {
                return false;
            }
            pushY = getY() + height - cellBounds.y + SKIN;
            setY(getY() - pushY);
        } else {
            if(fromY < cellBounds.y + cellBounds.height) {
                return false;
            }
            pushY = cellBounds.y + cellBounds.height - getY() + SKIN;
            setY(getY() + pushY);
        }

        if(tile != null) {
            // pushX and pushY are the positive distances pushed back. The velocity passed is from
            // before move zeroes the blocked axis.
            onCollideWithWorld(tile, tileX, tileY, pushX, pushY, velocity.x, velocity.y);
        }
        return true;
    }

    /**
     * Begin and end events are sent for every overlap, whatever collideWithObjects says; only the
     * push through resolveCollision needs this object's collideWithObjects.
     */
    public void collideWorldObjects(float delta) {
        // Refreshed after both axis moves and any push-back.
        bounds.set(getX(), getY(), width, height);

        //objects are filed under their centre tile, so the query reaches two tiles past the bounds.
        //The query result is shared, so it is copied before any event runs.
        nearbyObjects.clear();
        // Example: a 1 by 1 object at (10.4, 5.2) queries from (8, 3) to (14, 9).
        nearbyObjects.addAll(currentLevel.getEntities((int) getX() - 2, (int) getY() - 2,
                (int) (getX() + width) + 3, (int) (getY() + height) + 3));

        newCollisions.clear();
        for(int i = 0; i < nearbyObjects.size; i++) {
            final GameObject other = nearbyObjects.get(i);
            final Rectangle otherBounds = other.getBounds();
            if(other == this || !bounds.overlaps(otherBounds)) {
                continue;
            }

            // Recorded on every overlapping tick, so after the swap the contact is found in
            // oldCollisions and its begin event is sent only on the first tick.
            newCollisions.add(other);
            if(!oldCollisions.contains(other, true)) {
                currentLevel.onBeginCollision(this, other);
            }

            if(doesCollideWithObjects()) {
                //other is pushed out along the axis with the smaller overlap
                float overlapX = Math.min(bounds.x + bounds.width, otherBounds.x + otherBounds.width) - Math.max(bounds.x, otherBounds.x);
                float overlapY = Math.min(bounds.y + bounds.height, otherBounds.y + otherBounds.height) - Math.max(bounds.y, otherBounds.y);
                if(overlapX < overlapY) {
                    resolveCollision(other, otherBounds.x + otherBounds.width / 2f < bounds.x + bounds.width / 2f ? -overlapX : overlapX, 0);
                } else {
                    resolveCollision(other, 0, otherBounds.y + otherBounds.height / 2f < bounds.y + bounds.height / 2f ? -overlapY : overlapY);
                }
            }
        }

        // Anything overlapped last tick but not in this tick's list gets its end event.
        for(int i = 0; i < oldCollisions.size; i++) {
            final GameObject other = oldCollisions.get(i);
            if(!newCollisions.contains(other, true)) {
                currentLevel.onEndCollision(this, other);
            }
        }

        // Swapping reuses both arrays; newCollisions now holds last tick's list and is cleared at
        // the start of the next call.
        final Array<GameObject> collisions = oldCollisions;
        oldCollisions = newCollisions;
        newCollisions = collisions;
    }

    @Override
    public void spawn(Level level, float x, float y) {
        super.spawn(level, x, y);
        //pooled objects are spawned again, so nothing from their last life may carry over
        velocity.setZero();
        force.setZero();
        // With the old list empty, no end events fire for contacts from a previous life, and any
        // overlap at the new spot counts as a new begin.
        oldCollisions.clear();
        newCollisions.clear();
        shouldRemove = false;
    }

    public void applyForce(float x, float y) {
        // Forces add up until the next tick, so two calls of (1, 0) in one frame push as hard as
        // one call of (2, 0).
        force.add(x, y);
    }

    public Vector2 getVelocity() {
        // The live vector, so changes through it change this object's motion.
        return velocity;
    }

    public float getZeroLinearSpeedThreshold() {
        return zeroLinearSpeedThreshold;
    }

    public void setZeroLinearSpeedThreshold(float zeroLinearSpeedThreshold) {
        this.zeroLinearSpeedThreshold = zeroLinearSpeedThreshold;
    }

    public float getMaxLinearSpeed() {
        return maxLinearSpeed;
    }

    public void setMaxLinearSpeed(float maxLinearSpeed) {
        this.maxLinearSpeed = maxLinearSpeed;
    }

    public float getMaxLinearAcceleration() {
        return maxLinearAcceleration;
    }

    public void setMaxLinearAcceleration(float maxLinearAcceleration) {
        this.maxLinearAcceleration = maxLinearAcceleration;
    }

    public float getMaxAngularSpeed() {
        return maxAngularSpeed;
    }

    public void setMaxAngularSpeed(float maxAngularSpeed) {
        this.maxAngularSpeed = maxAngularSpeed;
    }

    public float getMaxAngularAcceleration() {
        return maxAngularAcceleration;
    }

    public void setMaxAngularAcceleration(float maxAngularAcceleration) {
        this.maxAngularAcceleration = maxAngularAcceleration;
    }
}
