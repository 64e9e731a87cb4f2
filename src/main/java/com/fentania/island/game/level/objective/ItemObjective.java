/*
 * Completes when the world's item inventory reports, through hasItem, each required item at its
 * required count. The check reads the inventory on every call and ignores the instance's progress.
 * Requirements are added one at a time after construction, and with none added the objective
 * counts as complete straight away.
 */
package com.fentania.island.game.level.objective;

import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.Icon;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.ItemsInventory;

public class ItemObjective extends Objective {
    private Array<ItemContainer> itemRequirements = new Array<>();

    public ItemObjective(int id, Icon icon, String title, String description, String completion) {
        super(id, icon, title, description, completion);
    }

    @Override
    public boolean isComplete(GameWorld world, ObjectiveInstance objectiveInstance) {
        ItemsInventory inventory = world.getItemsInventory();
        for (ItemContainer itemContainer : itemRequirements) {
            if (!inventory.hasItem(itemContainer.getItem(), itemContainer.getCount())) {
                return false;
            }
        }
        return true;
    }

    public void addRequirement(Item item, int count) {
        itemRequirements.add(new ItemContainer().set(item, count));
    }
}
