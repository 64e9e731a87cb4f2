/*
 * A spike attack that plays out in three timed phases driven by one stateTime counter: it fades in
 * over 2 seconds, shoots up over 0.2 seconds, then waits 1.5 seconds before finishing. It starts
 * flattened, showing none of its texture height with a vertical scale of 0, and the rise
 * interpolates both back to full. Damage counts as active only after the fade-in, though damage
 * and knockback are both 0.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.tile.Tiles;

public class SpikeAttackObject extends AttackObject {

    private final static float APPEAR_DURATION = 2f;
    private final static float DELAY_DURATION = 1.5f;
    private final static float UP_DURATION = 0.2f;

    private float stateTime = 0f;
    /**
     * Full bottom texture coordinate, saved before the sprite is collapsed so the rise can restore
     * it.
     */
    private float targetV;
    private boolean hasUpped = false;
    private boolean hasAppeared = false;

    public SpikeAttackObject() {
        super(Tiles.cragHighObject.getRegions()[0], 1.3f, 1.3f);
        setCollideWithObjects(false);
        setCollideWithWorld(false);

        targetV = getSprite().getV2();
        // Setting V2 to V shows an empty texture slice, and a Y scale of 0 hides the sprite until
        // the rise.
        getSprite().setV2(getSprite().getV());
        getSprite().setScale(1f, 0f);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        if (!hasAppeared) {
            float alpha = stateTime / APPEAR_DURATION;
            // Clamped because alpha passes 1 on the last fade-in tick.
            getAttackSprite().setAlpha(Math.min(alpha, 1f));
            // Each phase checks its timer before adding delta, so it ends on the first tick after
            // reaching its duration, and the counter restarts at 0 for the next phase.
            if (stateTime >= APPEAR_DURATION) {
                stateTime = 0f;
                hasAppeared = true;
            }
            stateTime += delta;
        } else if (!hasUpped) {
            // Raise up
            float alpha = stateTime / UP_DURATION;
            // exp5In starts slow and ends fast; halfway through the rise the scale is about 0.15.
            // Clamping keeps both values in range on the last tick, where alpha passes 1.
            getSprite().setV2(MathUtils.clamp(Interpolation.exp5In.apply(getSprite().getV(), targetV, alpha), getSprite().getV(), targetV));
            getSprite().setScale(1f, MathUtils.clamp(Interpolation.exp5In.apply(alpha), 0f, 1f));
            // Origin at the bottom center, so the vertical scale grows upward from the base.
            getSprite().setOrigin(sprite.getWidth() / 2f, 0f);
            if (stateTime >= UP_DURATION) {
                // Dust and a small shake mark the moment the spike is fully up.
                onUp();
                stateTime = 0f;
                hasUpped = true;
            }
            stateTime += delta;
        } else {
            // Delay, then finish
            if (stateTime >= DELAY_DURATION) {
                finishAttack();
                stateTime = 0f;
            }
            stateTime += delta;
        }
    }

    private void onUp() {
        currentLevel.spawnParticle(Level.PARTICLE_DUST_SQUARE, getCenterX(), getY(), Colors.WOOD_BROWN);
        currentLevel.shakeScreen(0.05f, 0.05f);
    }

    @Override
    public int getAttackDamage() {
        return 0;
    }

    @Override
    public float getKnockbackForce() {
        return 0f;
    }

    @Override
    public boolean isDamageActive() {
        // True from the end of the fade-in onward, through the rise and the delay.
        return hasAppeared;
    }
}
