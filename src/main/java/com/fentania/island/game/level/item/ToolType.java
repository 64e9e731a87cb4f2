/*
 * Kinds of tool, each pairing an ItemMovementType with a damage level; a constant that gives fewer
 * arguments falls back to ItemMovementType.Default and damage level 0.
 */
package com.fentania.island.game.level.item;

import com.fentania.island.game.level.object.ItemMovementType;

public enum ToolType {
    /**
     * Any uses the no-argument constructor, so it moves with Default and has damage level 0.
     */
    Any,
    Dagger(ItemMovementType.Swing, 2),
    Sword(ItemMovementType.Swing, 2),
    Shovel(ItemMovementType.Swing, 1),
    Hoe(ItemMovementType.Swing, 1),
    Pickaxe(ItemMovementType.Swing, 1),
    Axe(ItemMovementType.Swing, 1),
    /**
     * Wand and Bow swing like the melee tools but carry damage level 0, below every other swinging
     * tool.
     */
    Wand(ItemMovementType.Swing, 0),
    Bow(ItemMovementType.Swing, 0);

    private ItemMovementType itemMovementType;
    private int damageLevel;

    ToolType() {
        this.itemMovementType = ItemMovementType.Default;
        this.damageLevel = 0;
    }

    ToolType(ItemMovementType itemMovementType) {
        this.itemMovementType = itemMovementType;
        this.damageLevel = 0;
    }

    ToolType(ItemMovementType itemMovementType, int damageLevel) {
        this.itemMovementType = itemMovementType;
        this.damageLevel = damageLevel;
    }

    public int getDamageLevel() {
        return damageLevel;
    }

    public ItemMovementType getItemMovementType() {
        return itemMovementType;
    }
}
