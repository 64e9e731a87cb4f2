/*
 * Wand tool built on ProjectileItem that is always typed ToolType.Wand, names one
 * Items.materialSlime as its required item, reports a shoot distance of 5, and creates a
 * WandProjectile from attacker to target that carries this item's tier.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Projectile;
import com.fentania.island.game.level.object.WandProjectile;

public class WandItem extends ProjectileItem {


    public WandItem(int id, String name, int[] textureId, ItemCategory itemCategory, int tier) {
        super(id, name, textureId, itemCategory, ToolType.Wand, tier);
    }

    @Override
    public Item getRequiredItem() {
        return Items.materialSlime;
    }

    @Override
    public Projectile createProjectile(Creature attacker, Creature target) {
        return new WandProjectile(attacker, target, getTier());
    }

    @Override
    public int getRequiredItemAmount() {
        return 1;
    }

    @Override
    public int getShootDistance() {
        return 5;
    }

}
