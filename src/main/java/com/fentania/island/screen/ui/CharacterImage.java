/*
 * Layers a character's body, hair, face and three equipment slots in one stack, each image filling
 * the stack and scaled to fit so the layers line up. The constructor sets the draw order, bottom
 * to top: body, hair, slot 2, slot 1, face, slot 0. Hair and face regions are two-dimensional
 * arrays indexed first by hair color and then by style, so one color index picks the row for both.
 * Changing the color reapplies the current face and hair. The cycle methods wrap at either end,
 * while the set methods take indexes without checking them.
 */
package com.fentania.island.screen.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.sets.EntitySet;
import com.fentania.island.assets.sets.EquipmentSet;
import com.fentania.island.game.level.item.EquipmentItem;
import com.fentania.island.game.level.item.ItemCategory;
import com.fentania.island.game.level.item.ItemType;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.GameObjectType;

public class CharacterImage extends Stack {

	/**
	 * The order fixes the skin indexes 0 to 2 used by setSkinColor(int), cycleSkinColor and
	 * getCurrentSkin.
	 */
	private static final String SKIN_COLORS[] = new String[] { "light", "medium", "dark" };

	private Image hairImage;
	private Image faceImage;
	private Image characterImage;
	private Image slotImages[];

	private TextureRegion hairRegions[][];
	private TextureRegion faceRegions[][];

	private EntitySet entitySet;

	// cycle index
	private int currentHairIndex;
	/**
	 * All four indexes start at 0, so the body starts with the first skin color.
	 */
	private int currentFaceIndex;
	private int currentHairColorIndex;
	private int currentSkinColorIndex;

	private GameObjectType gender;

	public CharacterImage(GameObjectType type) {
		Assets assets = GdxGame.getInstance().getAssets();
		gender = type;
		// Slots 0 to 2 only; any other slot passed to setEquipment is out of range.
		slotImages = new Image[3];
		entitySet = assets.getAssetSet(EntitySet.class);
		EquipmentSet equipments = assets.getAssetSet(EquipmentSet.class);

		TextureRegion character = entitySet.getEntityRegion(type, SKIN_COLORS[currentSkinColorIndex]);
		hairRegions = equipments.getItems(ItemType.Hair, ItemCategory.Head);
		faceRegions = equipments.getItems(ItemType.Hair, ItemCategory.Face);

		characterImage = new Image(new TextureRegionDrawable(character));
		characterImage.setFillParent(true);
		characterImage.setScaling(Scaling.fit);
		// Hair and face get no drawable here, so they stay empty until setHair or setFace is first
		// called.
		hairImage = new Image();
		hairImage.setFillParent(true);
		hairImage.setScaling(Scaling.fit);
		faceImage = new Image();
		faceImage.setFillParent(true);
		faceImage.setScaling(Scaling.fit);

		add(characterImage);
		addActor(hairImage);
		slotImages[2] = new Image();
		slotImages[1] = new Image();
		slotImages[0] = new Image();
		// add the chest slots under the face
		addActor(slotImages[2]);
		addActor(slotImages[1]);
		// and the face
		addActor(faceImage);
		// and the head slot on top of the face
		addActor(slotImages[0]);
	}

	/**
	 * A null item just empties the slot. Any other item gets its equipment region shown in that
	 * slot.
	 */
	public void setEquipment(int slot, EquipmentItem item) {
		if (slotImages[slot] != null)
			slotImages[slot].setDrawable(null);
		if (item != null) {
			// After the clear above the drawable is always null, so each item gets a new drawable.
			if (slotImages[slot].getDrawable() == null)
				slotImages[slot].setDrawable(new TextureRegionDrawable());
			((TextureRegionDrawable) slotImages[slot].getDrawable()).setRegion(item.getEquipmentRegion());
			// Invalidating lets the layout use the new region's size.
			slotImages[slot].invalidate();
		}
	}

	private Image addItemImage(int id) {
		EquipmentItem item = (EquipmentItem) Items.getItem(id);
		Image image = new Image(new TextureRegionDrawable(item.getEquipmentRegion()));
		image.setFillParent(true);
		image.setScaling(Scaling.fit);
		add(image);
		return image;
	}

	/**
	 * Swaps the body region in place with the current skin color; hair, face and slots are left as
	 * they are.
	 */
	public void setGender(GameObjectType gender) {
		this.gender = gender;
		((TextureRegionDrawable) characterImage.getDrawable())
				.setRegion(entitySet.getEntityRegion(gender, SKIN_COLORS[currentSkinColorIndex]));
	}

	/**
	 * Wraps to the other end instead of taking a modulus. With a row of 5 styles: index 4 plus 1
	 * gives 5, so 0; index 0 minus 1 gives -1, so 4; index 3 plus 3 gives 6, so 0.
	 */
	public void cycleHair(int cycleAmount) {
		currentHairIndex += cycleAmount;
		if (currentHairIndex >= hairRegions[currentHairColorIndex].length)
			currentHairIndex = 0;
		else if (currentHairIndex < 0) {
			currentHairIndex = hairRegions[currentHairColorIndex].length - 1;
		}
		setHair(currentHairIndex);

	}

	/**
	 * Bounded by the face row of the current hair color, with the same wrap as cycleHair.
	 */
	public void cycleFace(int cycleAmount) {
		currentFaceIndex += cycleAmount;
		if (currentFaceIndex >= faceRegions[currentHairColorIndex].length)
			currentFaceIndex = 0;
		else if (currentFaceIndex < 0) {
			currentFaceIndex = faceRegions[currentHairColorIndex].length - 1;
		}
		setFace(currentFaceIndex);
	}

	/**
	 * The drawable is created on first use. The index must lie inside the current color's face
	 * row.
	 */
	public void setFace(int index) {
		currentFaceIndex = index;
		if (faceImage.getDrawable() == null) {
			faceImage.setDrawable(new TextureRegionDrawable());
		}
		((TextureRegionDrawable) faceImage.getDrawable()).setRegion(faceRegions[currentHairColorIndex][currentFaceIndex]);
		faceImage.invalidate();
	}

	public void setHair(int index) {
		currentHairIndex = index;
		if (hairImage.getDrawable() == null) {
			hairImage.setDrawable(new TextureRegionDrawable());
		}
		((TextureRegionDrawable) hairImage.getDrawable()).setRegion(hairRegions[currentHairColorIndex][currentHairIndex]);
		hairImage.invalidate();
	}

	/**
	 * Both current face and hair indexes must exist in the new color's rows, because they are
	 * reapplied unchanged.
	 */
	public void setHairColor(int index) {
		currentHairColorIndex = index;
		setFace(currentFaceIndex);
		setHair(currentHairIndex);
	}

	/**
	 * Wraps over the number of hair color rows.
	 */
	public void cycleHairColor(int cycleAmount) {
		currentHairColorIndex += cycleAmount;
		if (currentHairColorIndex >= hairRegions.length)
			currentHairColorIndex = 0;
		else if (currentHairColorIndex < 0) {
			currentHairColorIndex = hairRegions.length - 1;
		}
		setHairColor(currentHairColorIndex);
	}

	public void setSkinColor(int index) {
		currentSkinColorIndex = index;
		((TextureRegionDrawable) characterImage.getDrawable())
				.setRegion(entitySet.getEntityRegion(gender, SKIN_COLORS[currentSkinColorIndex]));
	}

	/**
	 * Needs an exact name from SKIN_COLORS. An unknown name leaves the skin unchanged.
	 */
	public void setSkinColor(String color) {
		for (int i = 0; i < SKIN_COLORS.length; i++) {
			if (SKIN_COLORS[i].equals(color)) {
				setSkinColor(i);
				return;
			}
		}
	}

	/**
	 * Wraps over the three skin names, so dark plus 1 gives light.
	 */
	public void cycleSkinColor(int cycleAmount) {
		currentSkinColorIndex += cycleAmount;
		if (currentSkinColorIndex >= SKIN_COLORS.length)
			currentSkinColorIndex = 0;
		else if (currentSkinColorIndex < 0) {
			currentSkinColorIndex = SKIN_COLORS.length - 1;
		}
		setSkinColor(currentSkinColorIndex);
	}

	public int getCurrentHair() {
		return currentHairIndex;
	}

	public int getCurrentFace() {
		return currentFaceIndex;
	}

	public int getCurrentHairColor() {
		return currentHairColorIndex;
	}

	/**
	 * Returns the name, which setSkinColor(String) accepts back.
	 */
	public String getCurrentSkin() {
		return SKIN_COLORS[currentSkinColorIndex];
	}

	public GameObjectType getGender() {
		return gender;
	}

}
