/*
 * A pooled orb attack that, once given a direction, is pushed every tick until its attack
 * finishes, which happens when it touches a solid tile. It deals a fixed 5 damage with no
 * knockback, and it hands back the pool it was built with.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.fentania.island.GdxGame;
import com.fentania.island.game.level.tile.Tile;

public class OrbAttackObject extends AttackObject {

    private static final float SPEED = 0.9f;

    private float direction;
    private Pool<OrbAttackObject> currentPool;

    public OrbAttackObject(Pool<OrbAttackObject> currentPool) {
        super(GdxGame.getInstance().getAssets().getAsset("orb"), 0.25f, 0.25f);
        this.currentPool = currentPool;
        setCollideWithObjects(false);
        setCollideWithObjects(false);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        if (!hasFinishedAttack()) {
            // The angle uses sine for x and cosine for y, so a direction of 0 pushes along +y.
            // Scaling by delta * 60 keeps the push per second steady; at a delta of 1/60, each
            // tick adds 0.9.
            applyForce(MathUtils.sin(direction) * SPEED * delta * 60f, MathUtils.cos(direction) * SPEED * delta * 60f);
        }
    }

    @Override
    public int getAttackDamage() {
        return 5;
    }

    @Override
    public float getKnockbackForce() {
        return 0f;
    }

    @Override
    public boolean isDamageActive() {
        return true;
    }

    @Override
    public <T extends AttackObject> Pool<T> getCurrentPool() {
        // The double cast through the raw type lets the OrbAttackObject pool fit the generic
        // signature. It is the same pool that was given to the constructor.
        return (Pool<T>) (Pool) currentPool;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    @Override
    public void onCollideWithWorld(Tile tile, int tX, int tY, float cX, float cY, float vX, float vY) {
        if (tile.isSolid(this)) {
            finishAttack();
        }
    }
}
