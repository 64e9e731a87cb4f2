/*
 * Base lifecycle for a timed attack owned by a creature: a telegraph delay, an active phase driven
 * by the subclass's updateAttack, and a short fade-out after finish before isFinished turns true.
 * update advances these phases each frame. Once the attack is active, update tests the subclass's
 * attack shapes against a box the size of the owner's current target, dealing at most one hit per
 * run. onStartAttack must run first to record the start position and build that box, and reset
 * readies the object for reuse.
 */
package com.fentania.island.game.level.object.ai;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;
import com.fentania.island.game.level.object.Creature;

public abstract class Attack {

    /**
     * Built in onStartAttack from the target's size and moved to the target's position on each
     * update. Until it exists, no hit can register.
     */
    private Polygon targetPolygon;
    private Rectangle targetRect;
    private boolean isFinished = false;
    private boolean hasHitTarget = false;
    private float delayTime = 0;
    private float delayDuration = 0.5f;
    private float timeOutTime = 0;
    private float timeOutDuration = 3.0f;
    private boolean hasStarted = false;
    private boolean canHitTarget = true;

    private boolean startFinish = false;
    private float finishTime = 0;
    private float finishDuration = 0.2f;

    private Creature owner;
    private Vector2 startPosition;

    public Attack(Creature owner) {
        this.owner = owner;
        startPosition = new Vector2();
    }

    /**
     * Before delayDuration (0.5 s by default) only updateDelay runs. After that, onAttack fires
     * once, then updateAttack runs every frame, and finish is forced after timeOutDuration (3 s by
     * default) of active time.
     */
    public void update(float delta) {
        if (delayTime >= delayDuration) {
            if (!hasStarted) {
                onAttack();
                hasStarted = true;
            }
            updateAttack(delta);
            timeOutTime += delta;
            if (timeOutTime >= timeOutDuration) {
                finish();
            }
        } else {
            updateDelay(delta, delayTime, delayDuration);
        }
        // Hit testing needs a current target and the shapes from onStartAttack. The hasHitTarget
        // flag makes the first overlap the only hit. Only polygon and circle areas are tested:
        // polygons against the target polygon, circles against the target rectangle.
        if (hasStarted && canHitTarget) {
            if (owner.getCurrentTarget() != null) {
                if (targetPolygon != null && targetRect != null) {
                    targetPolygon.setPosition(owner.getCurrentTarget().getX(), owner.getCurrentTarget().getY());
                    targetRect.setPosition(owner.getCurrentTarget().getX(), owner.getCurrentTarget().getY());
                    for (Shape2D hitArea : getAttackAreas()) {
                        if (hitArea != null) {
                            boolean collided = false;
                            if (hitArea instanceof Polygon) {
                                Polygon as = (Polygon) hitArea;
                                if (!hasHitTarget && Intersector.overlapConvexPolygons(as, targetPolygon)) {
                                    collided = true;
                                }
                            } else if (hitArea instanceof Circle) {
                                Circle as = (Circle) hitArea;
                                if (!hasHitTarget && Intersector.overlaps(as, targetRect)) {
                                    collided = true;
                                }
                            }
                            if (!hasHitTarget && collided) {
                                hasHitTarget = true;
                                owner.getCurrentTarget().hit(owner, this);
                            }
                        }
                    }
                }
            }
        }

        // finish only starts this countdown. isFinished becomes true on the first update at which
        // 0.2 seconds have passed since then.
        if (startFinish) {
            if (finishTime >= finishDuration) {
                isFinished = true;
            }
            finishTime += delta;
        }

        // This keeps counting after the delay ends, so render's fade-in ratio stays at its 0.75
        // cap throughout the active phase.
        delayTime += delta;
    }

    public void render(Batch batch) {
        Sprite[] attackAreaSprites = getAttackAreaSprites();
        for (Sprite sprite : attackAreaSprites) {
            if (startFinish) {
                // Fade-out takes alpha linearly from 0.75 to 0 over finishDuration, so 0.1 of 0.2
                // seconds gives 0.375.
                sprite.setAlpha(MathUtils.clamp(Interpolation.linear.apply(0.75f, 0, finishTime / finishDuration), 0, 0.75f));
            } else {
                // Fade-in during the delay: with a 0.5 s delay, 0.25 s in gives alpha 0.5, capped
                // at 0.75.
                sprite.setAlpha(MathUtils.clamp(delayTime / delayDuration, 0, 0.75f));
            }
            sprite.draw(batch);
        }
    }

    public abstract void updateAttack(float delta);

    public void onAttack() {
    }

    public void updateDelay(float delta, float delayTime, float delayDuration) {
    }

    /**
     * Needs the owner to have a current target. The shapes are built at the origin, and update
     * moves them onto the target.
     */
    public void onStartAttack() {
        startPosition.set(owner.getX(), owner.getY());
        Creature target = owner.getCurrentTarget();
        float sw = target.getWidth();
        float sh = target.getHeight();
        targetPolygon = new Polygon(new float[]{
                0, 0,
                sw, 0,
                sw, sh,
                0, sh
        });
        targetRect = new Rectangle(0, 0, sw, sh);
    }

    public void cancelAttack() {
        finish();
    }

    public void onEndAttack() {
    }

    /**
     * Clears only progress flags and timers. Durations, start position and target shapes are kept,
     * so onStartAttack should run again before the next use.
     */
    public void reset() {
        isFinished = false;
        timeOutTime = 0;
        delayTime = 0;
        finishTime = 0;
        hasStarted = false;
        hasHitTarget = false;
        canHitTarget = true;
        startFinish = false;
    }

    public abstract int getAttackDamage();

    public abstract void setAttackDamage(int damage);

    public abstract float getKnockbackForce();

    public abstract float getMinDistance();

    public abstract Shape2D[] getAttackAreas();

    public abstract Sprite[] getAttackAreaSprites();

    public abstract void onHitTarget(Creature target);

    protected void finish() {
        startFinish = true;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public Creature getOwner() {
        return owner;
    }

    public Vector2 getStartPosition() {
        return startPosition;
    }

    public float getDelayDuration() {
        return delayDuration;
    }

    public void setDelayDuration(float delayDuration) {
        this.delayDuration = delayDuration;
    }

    public boolean canHitTarget() {
        return canHitTarget;
    }

    public void setCanHitTarget(boolean canHitTarget) {
        this.canHitTarget = canHitTarget;
    }

    public void setTimeOutDuration(float timeOutDuration) {
        this.timeOutDuration = timeOutDuration;
    }
}
