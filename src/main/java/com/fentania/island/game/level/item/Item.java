/*
 * Root of every item. It holds the id, name, description, movement type and an optional tile for
 * placing, and registers itself with Items on construction. Items stack up to 16 unless a subclass
 * overrides this, and canInteract returns false here. Interacting only plays the active-item
 * animation when the creature is a Humanoid, and the pickup, equip and dequip hooks do nothing
 * here.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.Icon;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.Interactable;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Humanoid;
import com.fentania.island.game.level.object.ItemMovementType;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.Tile;

public abstract class Item implements Interactable, Icon {
	private String description;
	private Tile placeTile;
	private final int id;
	private final String name;
	private ItemMovementType itemMovementType;

	public Item(int id, String name) {
		this.id = id;
		this.name = name;
		this.itemMovementType = ItemMovementType.Default;
		// The id given here is what ItemContainer writes when saving and passes to Items.getItem
		// when loading.
		Items.registerItem(this);
	}

	public abstract TextureRegion getRegion();

	@Override
	public abstract Drawable getIcon();

	@Override
	public float getInteractableWidth() {
		return 1;
	}

	@Override
	public float getInteractableHeight() {
		return 1;
	}

	@Override
	public boolean canInteract(Level level, Creature creature, float x, float y) {
		return false;
	}

	@Override
	public void interact(InteractEvent event, Level level, Creature creature, float x, float y) {
		if(creature instanceof Humanoid) ((Humanoid)creature).animateActiveItem();
	}

	public void onCreateInteractEvent(Creature creature, InteractEvent event, float x, float y) {}

	public void onEquip(Humanoid player) {

	}

	public void onDequip(Humanoid player) {

	}

	public void onPickup(Level level, Player player, float x, float y) {

	}

	public int getId() {
		return id;
	}

	public String getName() {
		return this.name;
	}

	public int getMaxStack() {
		return 16;
	}

	/**
	 * Final, so it always follows getMaxStack; EquipableItem's limit of 1 makes equipment
	 * non-stackable.
	 */
	public final boolean isStackable() {
		return this.getMaxStack() > 1;
	}

	public ItemMovementType getItemMovementType() {
		return this.itemMovementType;
	}

	public void setItemMovementType(ItemMovementType itemMovementType) {
		this.itemMovementType = itemMovementType;
	}

	public void setPlaceTile(Tile tile) {
		this.placeTile = tile;
	}

	public Tile getPlaceTile() {
		return this.placeTile;
	}

	/**
	 * An item counts as placeable exactly when setPlaceTile has given it a non-null tile.
	 */
	public boolean isPlaceable() {
		return this.placeTile != null;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Equality stays identity, which matches the == comparisons in the inventory code, while the
	 * hash is the id, so equal objects always share a hash.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return this.id;
	}
}
