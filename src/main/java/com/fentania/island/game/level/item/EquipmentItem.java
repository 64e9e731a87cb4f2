/*
 * Armor pieces. The armor value also becomes the item description, and the texture worn on the
 * body comes from EquipmentSet at the same position as the icon. Picking one up equips it at once
 * when its slot is free.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.sets.EquipmentSet;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.Player;

public class EquipmentItem extends EquipableItem {
	private int armor;

	public EquipmentItem(int id, String name, int[] pos, ItemCategory itemCategory, int armor) {
		super(id, name, pos, ItemType.Equipment, itemCategory);
		this.armor = armor;
		this.setDescription(armor + " armor");
	}

	@Override
	protected TextureRegion setEquipmentRegion() {
		return GdxGame.getInstance().getAssets().getAssetSet(EquipmentSet.class).getEquipmentRegion(ItemType.Equipment, this.getItemCategory(), this.getPos()[0], this.getPos()[1]);
	}

	@Override
	public void onPickup(Level level, Player player, float x, float y) {
		super.onPickup(level, player, x, y);
		// The slot is chosen by category. If it is already filled, nothing else happens; otherwise
		// one copy is taken out of the world's items inventory and set in that slot.
		int equipmentSlot = Player.getEquipmentSlot(this.getItemCategory());
		if(player.getEquipment()[equipmentSlot] == null) {
			player.setEquipment(equipmentSlot, this);
			level.getGameWorld().getItemsInventory().removeItem(this, 1);
		}
	}

	public int getArmor() {
		return this.armor;
	}
}
