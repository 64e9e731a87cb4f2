/*
 * Extends Creature with layered sprites for hair, face, three armor slots and a held item, plus
 * armor-based damage reduction. init, called by both constructors, builds one sprite and
 * CreatureUV per slot. tick copies the body sprite's bounds, origin, rotation and colour onto each
 * visible layer, applies the swimming adjustment with that layer's own UV, then advances the
 * held-item animation. setEquipment and setActiveItem run the old item's onDequip before the new
 * item's onEquip.
 */
package com.fentania.island.game.level.object;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EquipmentSet;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.item.EquipableItem;
import com.fentania.island.game.level.item.EquipmentItem;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.ItemCategory;
import com.fentania.island.game.level.item.ItemType;

public abstract class Humanoid extends Creature {

    /**
     * Slot indices shared by equipment, equipmentSprites and equipmentUVs; getEquipmentSlot maps
     * item categories onto them.
     */
    public static final int EQUIPMENT_HEAD = 0;
    public static final int EQUIPMENT_CHEST = 1;
    public static final int EQUIPMENT_LEGS = 2;

    private Sprite[] equipmentSprites;
    private TextureRegion[][] hairRegions;
    private TextureRegion[][] faceRegions;

    private Sprite hairSprite;
    private Sprite faceSprite;
    private Sprite activeItemSprite;
    /**
     * A null entry is an empty slot, and tick and render skip it.
     */
    private EquipmentItem[] equipment;

    /**
     * Added to the body sprite's position each tick to place the held item, and reset to zero when
     * an item animation finishes.
     */
    private float itemOffsetX, itemOffsetY;
    private CreatureUV[] equipmentUVs;
    private CreatureUV hairUV, faceUV;

    /**
     * Running sum of getArmor() over equipped items, kept in step by setEquipment.
     */
    private int totalArmor = 0;
    private Item activeItem;
    /**
     * Starting at the full interact speed means no item animation plays until animateActiveItem
     * resets this to zero.
     */
    private float interactAnimateTime = getInteractSpeed();

    public Humanoid(TextureRegion region) {
        super(region);
        init();
    }

    public Humanoid(TextureRegion region, float width, float height) {
        super(region, width, height);
        init();
    }

    public void init() {
        // Both tables are region grids indexed [row][col] by setHair and setFace.
        EquipmentSet equipmentSet = GdxGame.getInstance().getAssets().getAssetSet(EquipmentSet.class);
        hairRegions = equipmentSet.getItems(ItemType.Hair, ItemCategory.Head);
        faceRegions = equipmentSet.getItems(ItemType.Hair, ItemCategory.Face);
        // Three slots, one for each EQUIPMENT_ constant.
        equipment = new EquipmentItem[3];
        equipmentSprites = new Sprite[equipment.length];
        equipmentUVs = new CreatureUV[equipment.length];
        for(int i = 0; i < equipmentSprites.length; i++) {
            equipmentSprites[i] = new Sprite();
            equipmentSprites[i].setSize(1, 1);
            equipmentUVs[i] = new CreatureUV();
        }
        activeItemSprite = new Sprite();
        activeItemSprite.setSize(1, 1);
        activeItemSprite.setOriginCenter();
        hairUV = new CreatureUV();
        faceUV = new CreatureUV();
    }

    @Override
    public void tick(float delta) {
        super.tick(delta);

        Sprite sprite = getSprite();
        for(int i = 0; i < equipment.length; i++) {
            if(equipment[i] != null) {
                setSpriteToParent(equipmentSprites[i]);
                // Each layer uses the UV record captured when its region was last set, so the
                // swimming adjustment works from that layer's own region.
                setSpriteForSwimming(equipmentSprites[i], equipmentUVs[i]);
            }
        }
        // Positioned even when no item is held; render only draws it when an item is active and
        // the creature is not swimming.
        activeItemSprite.setPosition(sprite.getX() + itemOffsetX, sprite.getY() + itemOffsetY);
        if(hairSprite != null) {
            setSpriteToParent(hairSprite);
            setSpriteForSwimming(hairSprite, hairUV);
        }
        if(faceSprite != null) {
            setSpriteToParent(faceSprite);
            setSpriteForSwimming(faceSprite, faceUV);
        }
        doItemAnimation(delta);
    }

    protected void setSpriteToParent(Sprite sprite) {
        Sprite parentSprite = getSprite();
        sprite.setBounds(parentSprite.getX(), parentSprite.getY(), parentSprite.getWidth(), parentSprite.getHeight());
        sprite.setOrigin(parentSprite.getOriginX(), parentSprite.getOriginY());
        sprite.setRotation(parentSprite.getRotation());
        sprite.setColor(parentSprite.getColor());
    }

    @Override
    public void onBeginInteract(InteractEvent e) {
        if(activeItem != null) {
            // Passes this creature's own position, not a position taken from the event.
            activeItem.interact(e, currentLevel, this, getX(), getY());
        }
    }

    public void animateActiveItem() {
        interactAnimateTime = 0;
    }

    private void doItemAnimation(float delta) {
        if(activeItem != null) {
            float interactSpeed = getInteractSpeed();
            if (interactAnimateTime < interactSpeed) {
                // prg runs from 0 up to just below 1; with an interact speed of 0.4 and 0.1
                // elapsed, prg is 0.25.
                float prg = interactAnimateTime / interactSpeed;
                activeItem.getItemMovementType().animate(this, activeItemSprite, prg);
                interactAnimateTime += delta;
                // When the animation completes, the item returns to its rest pose so it does not
                // stay at the last animated angle.
                if (interactAnimateTime >= interactSpeed) {
                    activeItemSprite.setRotation(0);
                    itemOffsetX = 0;
                    itemOffsetY = 0;
                }
            }
        }
    }

    @Override
    public void hit(int damage, float knockbackForce, float angle) {
        // Each armor point removes half a damage point, truncated, with a floor of 1. Damage 10
        // with armor 7 gives (int) 6.5 = 6, and armor 30 gives 1.
        damage = Math.max(1, (int) (damage - (totalArmor * 0.5f)));
        super.hit(damage, knockbackForce, angle);
    }

    @Override
    public void render(Batch batch) {
        // Draw order is body, legs, chest, face, hair, then helmet, so later layers cover earlier
        // ones; the held item goes on top.
        super.render(batch);
        if(equipment[EQUIPMENT_LEGS] != null) equipmentSprites[EQUIPMENT_LEGS].draw(batch);
        if(equipment[EQUIPMENT_CHEST] != null) equipmentSprites[EQUIPMENT_CHEST].draw(batch);
        if(faceSprite != null) {
            faceSprite.draw(batch);
        }
        if(hairSprite != null) {
            hairSprite.draw(batch);
        }
        if(equipment[EQUIPMENT_HEAD] != null) equipmentSprites[EQUIPMENT_HEAD].draw(batch);
        if(activeItem != null && !isSwimming()) {
            activeItemSprite.draw(batch);
        }
    }

    public void setEquipment(int index, EquipmentItem type) {
        // The old item's armor is subtracted and its onDequip runs before the new one is added.
        // Passing null just empties the slot. index must be one of the EQUIPMENT_ constants.
        EquipmentItem cur = equipment[index];
        if(cur != null) {
            cur.onDequip(this);
            totalArmor -= cur.getArmor();
        }
        equipment[index] = type;
        if(type != null) {
            type.onEquip(this);
            equipmentSprites[index].setRegion(type.getEquipmentRegion());
            // The UV is captured after setRegion so it reflects the new region.
            equipmentUVs[index].set(equipmentSprites[index]);
            totalArmor += type.getArmor();
        }
    }

    public void setActiveItem(Item item) {
        if(activeItem != null) {
            activeItem.onDequip(this);
        }
        activeItem = item;
        if(activeItem != null) {
            activeItem.onEquip(this);
            if(activeItem instanceof EquipableItem) {
                // Equipable items draw their equipment region at 1 by 1. Other items are sized
                // from their pixel size divided by 16 with integer division, so a 32 by 16 region
                // gives 2 by 1.
                activeItemSprite.setRegion(((EquipableItem) activeItem).getEquipmentRegion());
                activeItemSprite.setSize(1, 1);
            } else {
                TextureRegion region = activeItem.getRegion();
                activeItemSprite.setRegion(region);
                activeItemSprite.setSize(region.getRegionWidth() / 16, region.getRegionHeight() / 16);
            }
        }
    }

    public void setHair(int row, int col) {
        // The sprite is created on first use; later calls only swap its region. Its size is reset
        // to 1 by 1 and its UV is recaptured each time.
        if(hairSprite == null) {
            hairSprite = new Sprite(hairRegions[row][col]);
        } else {
            hairSprite.setRegion(hairRegions[row][col]);
        }
        hairSprite.setSize(1, 1);
        hairUV.set(hairSprite);
    }

    public void setFace(int row, int col) {
        if(faceSprite == null) {
            faceSprite = new Sprite(faceRegions[row][col]);
        } else {
            faceSprite.setRegion(faceRegions[row][col]);
        }
        faceSprite.setSize(1, 1);
        faceUV.set(faceSprite);
    }

    public Sprite getActiveItemSprite() {
        return activeItemSprite;
    }

    public Item getActiveItem() {
        return activeItem;
    }

    public EquipmentItem[] getEquipment() {
        // Returns the live array, so writing to it skips setEquipment's armor total and equip
        // hooks.
        return equipment;
    }

    public static int getEquipmentSlot(ItemCategory category) {
        switch(category) {
            case Head: return EQUIPMENT_HEAD;
            case Chest: return EQUIPMENT_CHEST;
            case Legs: return EQUIPMENT_LEGS;
        }
        // Categories other than Head, Chest and Legs give -1, which is not a valid slot index for
        // setEquipment.
        return -1;
    }
}
