/*
 * Holds a list of item drops and turns them into item stacks. The constructors and addDrop calls
 * append Drop entries and return the table, so definitions can be chained; getRandomLootTable
 * rolls each entry on its own, while getRandomItem picks one entry and ignores the chances.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class LootTable {

    private Array<Drop> drops;

    public LootTable(Item item) {
        this();
        addDrop(new Drop(item, 1));
    }

    public LootTable(Item item, float percent) {
        this();
        addDrop(new Drop(item, percent));
    }

    public LootTable(Item item, float percent, int minAmount, int maxAmount) {
        this();
        addDrop(new Drop(item, percent, minAmount, maxAmount));
    }

    /**
     * Chance is fixed at 1; a call shaped (item, int, int, int) skips this constructor and widens
     * to the float-chance one.
     */
    public LootTable(Item item, int minAmount, int maxAmount) {
        this();
        addDrop(new Drop(item, 1, minAmount, maxAmount));
    }

    public LootTable() {
        drops = new Array<Drop>(1);
    }

    public LootTable addDrop(Item item, float percent, int minAmount, int maxAmount) {
        addDrop(new Drop(item, percent, minAmount, maxAmount));
        return this;
    }

    public LootTable addDrop(Item item, float percent) {
        addDrop(new Drop(item, percent));
        return this;
    }

    /**
     * Adds one Drop per array entry, all with the same chance, so each entry rolls independently.
     */
    public LootTable addDrop(Item[] items, float percent) {
        for(Item item : items) addDrop(item, percent);
        return this;
    }

    public LootTable addDrop(Drop drop) {
        drops.add(drop);
        return this;
    }

    /**
     * Each drop passes when Math.random() is below its chance: 1 always passes, 0.25 passes about
     * one roll in four, and 0 never passes.
     */
    public Array<ItemContainer> getRandomLootTable() {
        Array<ItemContainer> items = new Array<ItemContainer>(drops.size);
        for(Drop drop : drops) {
            if(Math.random() < drop.getPercent()) items.add(new ItemContainer().set(drop.getItem(), drop.getRandomAmount()));
        }
        return items;
    }

    public Item getRandomItem() {
        // MathUtils.random(n) can return n itself, so size - 1 keeps the index in range; the table
        // needs at least one drop.
        return drops.get(MathUtils.random(drops.size - 1)).getItem();
    }

}
