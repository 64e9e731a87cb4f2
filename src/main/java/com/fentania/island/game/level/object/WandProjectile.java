/*
 * Orb projectile fired from one creature at another, with hit strength that grows with its tier.
 * Tier 2 gives damage 2+1+3 = 6 and knockback 0.4, while move force stays 3.
 */
package com.fentania.island.game.level.object;

import com.fentania.island.GdxGame;

public class WandProjectile extends Projectile {

    private int tier;

    public WandProjectile(Creature fromCreature, Creature targetCreature, int tier) {
        super(GdxGame.getInstance().getAssets().getAsset("orb"), 0.25f, 0.25f, fromCreature, targetCreature);
        this.tier = tier;
    }

    @Override
    public float getKnockbackForce() {
        return tier * 0.2f;
    }

    @Override
    public float getMoveForce() {
        return 3f;
    }

    @Override
    public int getDamage() {
        return tier + 1 + 3;
    }

    @Override
    public int getRotationOffset() {
        return 0;
    }
}
