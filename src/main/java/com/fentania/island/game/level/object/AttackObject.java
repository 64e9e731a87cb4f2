/*
 * Base for objects that hurt the Player on contact: the first collision with the player while the
 * subclass reports damage active hits once and finishes the attack. The object then fades over
 * half a second and removes itself, going back to a pool when the subclass supplies one. A red
 * attack-circle sprite follows the object's center and is drawn beneath it. reset clears the
 * finished state so a pooled instance can be reused.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.Level;

public abstract class AttackObject extends DynamicGameObject implements Pool.Poolable {

    private static final float FADE_DURATION = 0.5f;

    /**
     * Set by finishAttack; once true no further hits land and the fade begins.
     */
    private boolean hasFinishedAttack = false;

    private float fadeTime = 0f;

    private Sprite attackSprite;

    public AttackObject(TextureRegion tex) {
        super(tex);
        init();
    }

    public AttackObject(TextureRegion tex, float width, float height) {
        super(tex, width, height);
        init();
    }

    private void init() {
        attackSprite = new Sprite(GdxGame.getInstance().getAssets().getAsset("attack_circle"));
        // The circle is sized from width alone: 1.25 widths across and one width tall.
        attackSprite.setSize(getWidth() * 1.25f, getWidth());
        attackSprite.setColor(Colors.ATTACK_RED);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);
        attackSprite.setCenter(getCenterX(), getCenterY());

        if(hasFinishedAttack) {
            // Progress is read before fadeTime grows, so the first finished tick still draws at
            // full alpha; after 0.25 s of fading alpha is 0.5.
            float progress = fadeTime / FADE_DURATION;
            getSprite().setAlpha(1f - progress);
            attackSprite.setAlpha(1f - progress);
            if(fadeTime >= FADE_DURATION) {
                // The check runs before the increment, so removal comes on the first tick where
                // accumulated fade has reached 0.5.
                remove();
                // The base getCurrentPool returns null, so only subclasses that override it are
                // freed back to a pool.
                if(getCurrentPool() != null) {
                    getCurrentPool().free(this);
                }
            }
            fadeTime += delta;
        }
    }

    @Override
    public void render(Batch batch) {
        attackSprite.draw(batch);
        super.render(batch);
    }

    @Override
    public void onBeginCollision(Level level, GameObject other) {
        super.onBeginCollision(level, other);

        if(!hasFinishedAttack() && isDamageActive() && other instanceof  Player) {
            Player player = (Player) other;
            player.hit(this, getAttackDamage(), getKnockbackForce());
            // Finishing right after the hit stops later collisions during the fade from damaging
            // the player again.
            finishAttack();
        }
    }

    public void finishAttack() {
        hasFinishedAttack = true;
    }

    @Override
    public boolean hasShadow() {
        return false;
    }

    @Override
    public void reset() {
        hasFinishedAttack = false;
        fadeTime = 0f;
        // The main sprite's alpha must be restored because the fade lowered it; setting the attack
        // sprite's color also overwrites its faded alpha with that color's own.
        getSprite().setAlpha(1f);
        attackSprite.setColor(Colors.ATTACK_RED);
    }

    public abstract boolean isDamageActive();

    public abstract int getAttackDamage();

    public abstract float getKnockbackForce();

    /**
     * Base returns null, so without an override a finished attack is only flagged for removal.
     */
    public <T extends AttackObject> Pool<T> getCurrentPool() {
        return null;
    }

    public boolean hasFinishedAttack() {
        return hasFinishedAttack;
    }

    public Sprite getAttackSprite() {
        return attackSprite;
    }

}
