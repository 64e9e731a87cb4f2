/*
 * Describes one craft: an output stack plus a map of required items. tryCraft spends the costs
 * from an inventory once canCraft passes, then reports the crafted item and count to the world's
 * objective manager.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.game.GameWorld;

public class Recipe {
    private ItemContainer result = new ItemContainer();
    /**
     * Keyed by item, so a second addCost for the same item replaces the first amount instead of
     * adding to it.
     */
    private ObjectMap<Item, Integer> costs;

    public Recipe(Item item, int amount) {
        result.set(item, amount);
        costs = new ObjectMap<>();
    }

    public Recipe(Item item) {
        this(item, 1);
    }

    public Recipe addCost(Item item, int amount) {
        costs.put(item, amount);
        return this;
    }

    public ObjectMap<Item, Integer> getCosts() {
        // Returns the stored map itself, so changes made through it alter this recipe's costs.
        return costs;
    }

    public ItemContainer getResult() {
        return result;
    }

    public boolean tryCraft(GameWorld world, ItemsInventory inventory) {
        if(canCraft(inventory)) {
            // Remove costs
            for(ObjectMap.Entry<Item, Integer> cost : costs.entries()) {
                inventory.removeItem(cost.key, cost.value);
            }

            inventory.addItem(result.getItem(), result.getCount());
            world.getObjectiveManager().publishProgress(result.getItem(), result.getCount());
            return true;
        }
        return false;
    }

    public boolean canCraft(ItemsInventory inventory) {
        // Space is checked while the costs are still in the inventory, so the result needs room
        // beyond anything that crafting would free.
        if(!inventory.hasSpace(result.getItem(), result.getCount())) return false;
        for(ObjectMap.Entry<Item, Integer> cost : costs.entries()) {
            if(!inventory.hasItem(cost.key, cost.value)) return false;
        }
        return true;
    }
}
