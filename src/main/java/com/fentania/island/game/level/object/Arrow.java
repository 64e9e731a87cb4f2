/*
 * Projectile drawn with the arrow material's sprite at 0.4 by 0.1, whose damage and knockback both
 * grow with tier.
 */
package com.fentania.island.game.level.object;

import com.fentania.island.game.level.item.Items;

public class Arrow extends Projectile {

    private int tier;

    public Arrow(Creature attacker, Creature target, int tier) {
        super(Items.materialArrow.getRegion(), 0.4f, 0.1f, attacker, target);
        this.tier = tier;
    }

    @Override
    public int getDamage() {
        // Damage is tier plus 4, so tier 0 deals 4 and tier 2 deals 6.
        return tier + 1 + 3;
    }

    @Override
    public float getKnockbackForce() {
        // Tier 0 gives no knockback at all; tier 3 gives 0.3.
        return 0.1f * tier;
    }

    @Override
    public float getMoveForce() {
        return 5f;
    }

    @Override
    public int getRotationOffset() {
        return 45;
    }
}
