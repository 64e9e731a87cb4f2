/*
 * A pickup that, once getTime() exceeds 1, is pulled toward the player while within 3 units. On
 * touching the player it adds 5 health, plays the pop sound and removes itself.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.math.MathUtils;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;

public class HeartObject extends DynamicGameObject {

    private static final float PICKUP_RADIUS = 3f;
    private static final float BIG_G = 1_000;

    private boolean applyForce = true;

    public HeartObject() {
        super(GdxGame.getInstance().getAssets().getAsset("heart"), 0.25f, 0.25f);

        setCollideWithObjects(true);
        setCollideWithWorld(false);
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        Player player = currentLevel.getPlayer();

        // Distance runs from the player's last position to this object's getX/getY point, while
        // the pull direction below uses both centres.
        float distance = player.getLastPosition().dst(getX(), getY());

        if(getTime() > 1f && applyForce && distance <= PICKUP_RADIUS) {
            // Inside the 3-unit radius 1000/d² is at least about 111 (at d = 3), so the clamp
            // holds the force at 100. At d = 0 the division gives infinity, which the clamp also
            // turns into 100.
            float force = BIG_G / (distance * distance);
            force = MathUtils.clamp(force, -100f, 100f);
            float dx = player.getCenterX() - getCenterX();
            float dy = player.getCenterY() - getCenterY();
            float angle = MathUtils.atan2(dy, dx);
            applyForce(MathUtils.cos(angle) * force * delta, MathUtils.sin(angle) * force * delta);
        }
    }

    @Override
    public void resolveCollision(GameObject otherObject, float x, float y) {
        super.resolveCollision(otherObject, 0, 0);

        if(getTime() > 1f && otherObject instanceof Player) {
            Player player = (Player) otherObject;
            player.setHealth(player.getHealth() + 5);
            GdxGame.getInstance().playSound(Assets.SOUND_POP, false);
            remove();
        }
    }
}
