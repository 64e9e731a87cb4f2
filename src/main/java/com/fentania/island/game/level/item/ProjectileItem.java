/*
 * Makes a tool shoot projectiles at a creature target. onCreateInteractEvent sets the reach to the
 * shoot distance, and interact spawns the projectile at the user's position and ends the event.
 * Both go through canShoot, and subclasses steer everything through the four abstract hooks.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.game.Level;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.object.Projectile;

public abstract class ProjectileItem extends ToolItem {

    public ProjectileItem(int id, String name, int[] spriteIndex, ItemCategory category, ToolType type, int tier) {
        super(id, name, spriteIndex, category, type, tier);
    }

    @Override
    public void onCreateInteractEvent(Creature mob, InteractEvent e, float x, float y) {
        if(canShoot(mob, e)) {
            // Interact distance and walk-target distance get the same value, so the two stay in
            // step.
            e.setInteractDistance(getShootDistance());
            e.getWalkTarget().setTargetDistance(getShootDistance());
        }
    }

    @Override
    public void interact(InteractEvent e, Level level, Creature mob, float x, float y) {
        super.interact(e, level, mob, x, y);
        if(canShoot(mob, e)) {
            level.spawn(createProjectile(mob, mob.getCurrentTarget()), mob.getX(), mob.getY());
            // Only players spend the required items; other creatures shoot without using any.
            if(mob instanceof Player) level.getGameWorld().getItemsInventory().removeItem(getRequiredItem(), getRequiredItemAmount());
            e.finish();
        }
    }

    private boolean canShoot(Creature mob, InteractEvent e) {
        // Requires a creature as the interactable and a current target; a player must also hold
        // the required amount in the world's items inventory.
        return e.getInteractable() instanceof Creature && mob.getCurrentTarget() != null && (!(mob instanceof Player) || mob.getCurrentLevel().getGameWorld().getItemsInventory().hasItem(getRequiredItem(), getRequiredItemAmount()));
    }

    public abstract Projectile createProjectile(Creature owner, Creature target);
    public abstract Item getRequiredItem();
    public abstract int getRequiredItemAmount();
    public abstract int getShootDistance();

}
