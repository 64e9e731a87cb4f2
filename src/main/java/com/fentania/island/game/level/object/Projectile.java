/*
 * A homing projectile base. Each tick it turns its sprite toward its target's current position and
 * pushes itself that way. On touching an object other than its owner it damages that object if it
 * is a creature, then removes itself; on touching the world it spawns dust and removes itself.
 * Subclasses supply the damage, knockback, push force and a sprite rotation offset that lines the
 * art up with the travel angle.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.tile.Tile;

public abstract class Projectile extends DynamicGameObject {

    private Creature owner;
    private Creature target;

    public Projectile(TextureRegion textureRegion, Creature owner, Creature target) {
        super(textureRegion);
        init(owner, target);
    }

    public Projectile(TextureRegion textureRegion, float width, float height, Creature owner, Creature target) {
        super(textureRegion, width, height);
        init(owner, target);
    }

    private void init(Creature owner, Creature target) {
        this.owner = owner;
        this.target = target;

        getSprite().setRotation(getRotationOffset());
        setCollideWithObjects(false);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        // The target is read every tick, so it must stay non-null for the projectile's whole life.
        float targetX = target.getX();
        float targetY = target.getY();

        // Angle from this position to the target's. A target straight above gives π/2, which
        // rotates the sprite to 90 degrees minus the offset.
        float targetedAngle = MathUtils.atan2(targetY - getY(), targetX - getX());
        getSprite().setOriginCenter();
        getSprite().setRotation((targetedAngle * MathUtils.radDeg) - getRotationOffset());

        // Scaling by 60 * delta keeps the push per second independent of frame rate.
        float force = getMoveForce() * 60f * delta;
        applyForce(force * MathUtils.cos(targetedAngle), force * MathUtils.sin(targetedAngle));
    }

    @Override
    public void onBeginCollision(Level level, GameObject gameObject) {
        // Skips its owner and any contact once it is marked for removal.
        if (!shouldRemove() && gameObject != owner) {
            if (gameObject instanceof Creature) {
                ((Creature) gameObject).hit(owner, getDamage(), getKnockbackForce());
            }
            remove();
        }
    }

    @Override
    public void onCollideWithWorld(Tile tile, int tX, int tY, float cX, float cY, float vX, float vY) {
        super.onCollideWithWorld(tile, tX, tY, cX, cY, vX, vY);
        currentLevel.spawnParticle(Level.PARTICLE_DUST_POINT, getCenterX(), getCenterY(), Colors.BEIGE_DARK);
        remove();
    }

    public abstract int getDamage();

    public abstract float getKnockbackForce();

    public abstract float getMoveForce();

    public abstract int getRotationOffset();
}
