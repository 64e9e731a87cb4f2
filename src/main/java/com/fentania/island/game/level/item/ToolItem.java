/*
 * Equippable tool item that carries a ToolType and a tier, builds its description from both, looks
 * up its equipment sprite in the shared EquipmentSet by item category and grid position, and takes
 * its movement style from the ToolType.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EquipmentSet;
import com.fentania.island.game.level.object.ItemMovementType;

public class ToolItem extends EquipableItem {

    private final ToolType toolType;
    private final int tier;

    public ToolItem(int id, String name, int[] textureId, ItemCategory itemCategory, ToolType toolType, int tier) {
        super(id, name, textureId, ItemType.Tool, itemCategory);
        this.toolType = toolType;
        this.tier = tier;

        // With tier 2 and ToolType.Pickaxe the description reads "2 Pickaxe Power", using the enum
        // constant name as it stands.
        setDescription(tier + " " + toolType.name() + " Power");
    }

    @Override
    protected TextureRegion setEquipmentRegion() {
        EquipmentSet equipmentSet = GdxGame.getInstance().getAssets().getAssetSet(EquipmentSet.class);
        return equipmentSet.getEquipmentRegion(ItemType.Tool, getItemCategory(), getPos()[0], getPos()[1]);
    }

    @Override
    public ItemMovementType getItemMovementType() {
        return toolType.getItemMovementType();
    }

    public ToolType getToolType() {
        return toolType;
    }

    public int getTier() {
        return tier;
    }
}
