/*
 * Defines a bow as a projectile item fired with arrows. Each shot needs one materialArrow, reaches
 * a shoot distance of 5 and creates an Arrow that carries the bow's tier.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.game.level.object.Arrow;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Projectile;

public class BowItem extends ProjectileItem {
	public BowItem(int id, String name, int[] pos, ItemCategory itemCategory, int tier) {
		super(id, name, pos, itemCategory, ToolType.Bow, tier);
	}

	@Override
	public Item getRequiredItem() {
		return Items.materialArrow;
	}

	@Override
	public Projectile createProjectile(Creature sender, Creature target) {
		return new Arrow(sender, target, this.getTier());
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
