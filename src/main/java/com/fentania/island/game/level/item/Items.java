/*
 * Builds and holds the game's item catalogue. initItems creates every item definition, gives each
 * a numeric id within a fixed band, stores it in a public static field, and groups some equipment
 * into arrays. registerItem files an item into three shared static collections: an id map, a name
 * map and a list of tile items. getItem and getTileItems read those collections. The name map and
 * the tile list exist only after initItems has run, and each later call replaces both and empties
 * the id map. Tile items read their Tiles fields at the moment initItems runs.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.objective.Objectives;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.util.IslandUtils;

/**
 * All state is static, so every caller shares one catalogue, and each initItems call rebuilds it
 * in place.
 */
public class Items {
	/**
	 * Null until initItems creates it. Only registerItem writes to it, and getItem(String) reads
	 * it.
	 */
	private static ObjectMap<String, Item> itemMap;
	/**
	 * Holds every registered item that is a TileItem, in registration order. Each initItems call
	 * replaces it with a new Array, so a reference that getTileItems returned earlier keeps its
	 * old contents.
	 */
	private static Array<TileItem> tileItems;

	// 0-100 = armor, 100-200 = equipment, 200-300 = materials and food, 300 > = tiles
	// 400 = misc

	public static Item foodBread;
	public static Item foodBeef;
	public static Item foodChicken;
	public static Item foodBerry;
	public static Item foodMushroom;

	public static Item tileCraftingBench;
	public static Item tileAnvil;
	public static Item tileFurnace;
	public static Item tileTorch;
	public static Item tileBarrel;
	public static Item tileBed;
	public static Item tileCampfire;

	public static Item tileGroundStone;
	public static Item tileGroundSand;

	public static Item tileChairWood;
	public static Item tileStoolWood;
	public static Item tileTableWood;

	public static Item tileCrateWoodOpen;
	public static Item tileCrateMetalOpen;
	public static Item tileBookshelf;
	public static Item tileChest;

	public static Item tileCarpenterLog;
	public static Item tileWallWoodSmooth;
	public static Item tileWallStoneSmooth;
	public static Item tileWallStone;
	public static Item tilePillarWood;
	public static Item tilePillarStone;
	public static Item tilePillarSand;

	public static Item tileTentGreen;
	public static Item tileTentBeige;
	public static Item tileSack;

	public static Item tileSign;
	public static Item tileStatue;

	public static Item tileRails;
	public static Item tileLantern;
	public static Item tileLogs;
	public static Item tileOven;
	public static Item tileBars;
	public static Item tileLightGold;
	public static Item tileArmorstand;
	public static Item tileBush;
	public static Item tileBarsCopper;
	public static Item tileBarsMarble;
	public static Item tileBarsSilver;
	public static Item tileBarsGold;
	public static Item tileFence;

	public static Item tileGraveCross;
	public static Item tileGraveFlat;

	public static Item tileSeed;
	public static Item tileFloorBlue;
	public static Item tileFloorOrange;
	public static Item tileFloorGreen;
	public static Item tileFloorWood;
	public static Item tileFloorSand;
	public static Item tileFloorStone;

	public static Item tileSapling;

	/**
	 * Cloth top variants in six colours. Each one is created in initItems with 0 as its last
	 * constructor argument.
	 */
	public static EquipmentItem slingOrange;
	public static EquipmentItem slingBlue;
	public static EquipmentItem slingPurple;
	public static EquipmentItem slingGrey;
	public static EquipmentItem slingGreen;
	public static EquipmentItem slingBlack;

	public static EquipmentItem shirtWorkOrange;
	public static EquipmentItem shirtWorkBlue;
	public static EquipmentItem shirtWorkPurple;
	public static EquipmentItem shirtWorkGrey;
	public static EquipmentItem shirtWorkGreen;
	public static EquipmentItem shirtWorkBlack;

	public static EquipmentItem jesterOrange;
	public static EquipmentItem jesterBlue;
	public static EquipmentItem jesterPurple;
	public static EquipmentItem jesterGrey;
	public static EquipmentItem jesterGreen;
	public static EquipmentItem jesterBlack;

	public static EquipmentItem ragsOrange;
	public static EquipmentItem ragsBlue;
	public static EquipmentItem ragsPurple;
	public static EquipmentItem ragsGrey;
	public static EquipmentItem ragsGreen;
	public static EquipmentItem ragsBlack;

	/**
	 * The cloth tops of every colour, built from the six colour arrays passed in green, orange,
	 * blue, grey, black, purple order. The metal armor chest pieces are in none of the chest
	 * arrays.
	 */
	public static EquipmentItem[] ALL_CHESTS;
	/**
	 * Each colour array holds four entries: jester top, sling, work shirt and rags, in that order.
	 */
	public static EquipmentItem[] CHESTS_GREEN;
	public static EquipmentItem[] CHESTS_ORANGE;
	public static EquipmentItem[] CHESTS_BLUE;
	public static EquipmentItem[] CHESTS_GREY;
	public static EquipmentItem[] CHESTS_BLACK;
	public static EquipmentItem[] CHESTS_PURPLE;

	/**
	 * Metal chest armor, created first with ids 0 to 5.
	 */
	public static EquipmentItem armorCopper;
	public static EquipmentItem armorMarble;
	public static EquipmentItem armorSilver;
	public static EquipmentItem armorGold;
	public static EquipmentItem armorDiamond;
	public static EquipmentItem armorObsidian;

	public static EquipmentItem helmetBasicCopper;
	public static EquipmentItem helmetBasicMarble;
	public static EquipmentItem helmetBasicSilver;
	public static EquipmentItem helmetBasicGold;
	public static EquipmentItem helmetBasicDiamond;

	public static EquipmentItem helmetCrownCopper;
	public static EquipmentItem helmetCrownMarble;
	public static EquipmentItem helmetCrownSilver;
	public static EquipmentItem helmetCrownGold;
	public static EquipmentItem helmetCrownDiamond;

	public static EquipmentItem helmetTallCopper;
	public static EquipmentItem helmetTallMarble;
	public static EquipmentItem helmetTallSilver;
	public static EquipmentItem helmetTallGold;
	public static EquipmentItem helmetTallDiamond;

	public static EquipmentItem helmetSpikedCopper;
	public static EquipmentItem helmetSpikedMarble;
	public static EquipmentItem helmetSpikedSilver;
	public static EquipmentItem helmetSpikedGold;
	public static EquipmentItem helmetSpikedDiamond;
	public static EquipmentItem helmetSpikedObsidian;

	public static EquipmentItem helmetHornedCopper;
	public static EquipmentItem helmetHornedMarble;
	public static EquipmentItem helmetHornedSilver;
	public static EquipmentItem helmetHornedGold;
	public static EquipmentItem helmetHornedDiamond;

	public static EquipmentItem helmetJesterOrange;
	public static EquipmentItem helmetJesterBlue;
	public static EquipmentItem helmetJesterPurple;
	public static EquipmentItem helmetJesterGreen;

	public static EquipmentItem helmetWizardOrange;
	public static EquipmentItem helmetWizardBlue;
	public static EquipmentItem helmetWizardPurple;
	public static EquipmentItem helmetWizardGreen;

	public static EquipmentItem legsCopper;
	public static EquipmentItem legsMarble;
	public static EquipmentItem legsSilver;
	public static EquipmentItem legsGold;
	public static EquipmentItem legsDiamond;
	public static EquipmentItem legsObsidian;

	/**
	 * Built from the five material helmet arrays. The obsidian helmet and the jester and wizard
	 * hats belong to none of the helmet arrays.
	 */
	public static EquipmentItem[] ALL_HELMETS;

	// Helmet designs grouped by material tier
	public static EquipmentItem[] HELMETS_COPPER;
	public static EquipmentItem[] HELMETS_MARBLE;
	public static EquipmentItem[] HELMETS_SILVER;
	public static EquipmentItem[] HELMETS_GOLD;
	public static EquipmentItem[] HELMETS_DIAMOND;

	public static Item enchantedOrb;

	public static Item materialOreStone;
	public static Item materialOreCoal;
	public static Item materialOreCopper;
	public static Item materialOreMarble;
	public static Item materialOreSilver;
	public static Item materialOreGold;

	public static Item materialBarCopper;
	public static Item materialBarMarble;
	public static Item materialBarSilver;
	public static Item materialBarGold;
	public static Item materialBarObsidian;

	public static Item materialWoodLog;
	public static Item materialAcorn;
	public static Item materialWheat;
	public static Item materialBeefRaw;
	public static Item materialChickenRaw;
	public static Item materialSlime;
	public static Item materialCactus;
	public static Item materialDiamond;
	public static Item materialBook;
	public static Item materialArrow;

	public static Item materialSand;

	public static ToolItem toolDaggerWood;
	public static ToolItem toolDaggerCopper;
	public static ToolItem toolDaggerMarble;
	public static ToolItem toolDaggerSilver;
	public static ToolItem toolDaggerGold;
	public static ToolItem toolDaggerDiamond;
	public static ToolItem toolDaggerObsidian;

	public static ToolItem toolSwordWood;
	public static ToolItem toolSwordCopper;
	public static ToolItem toolSwordMarble;
	public static ToolItem toolSwordSilver;
	public static ToolItem toolSwordGold;
	public static ToolItem toolSwordDiamond;
	public static ToolItem toolSwordObsidian;

	public static ToolItem toolShovelWood;
	public static ToolItem toolShovelCopper;
	public static ToolItem toolShovelMarble;
	public static ToolItem toolShovelSilver;
	public static ToolItem toolShovelGold;
	public static ToolItem toolShovelDiamond;
	public static ToolItem toolShovelObsidian;

	public static ToolItem toolHoeWood;
	public static ToolItem toolHoeCopper;
	public static ToolItem toolHoeMarble;
	public static ToolItem toolHoeSilver;
	public static ToolItem toolHoeGold;
	public static ToolItem toolHoeDiamond;
	public static ToolItem toolHoeObsidian;

	public static ToolItem toolPickaxeWood;
	public static ToolItem toolPickaxeCopper;
	public static ToolItem toolPickaxeMarble;
	public static ToolItem toolPickaxeSilver;
	public static ToolItem toolPickaxeGold;
	public static ToolItem toolPickaxeDiamond;
	public static ToolItem toolPickaxeObsidian;

	public static ToolItem toolAxeWood;
	public static ToolItem toolAxeCopper;
	public static ToolItem toolAxeMarble;
	public static ToolItem toolAxeSilver;
	public static ToolItem toolAxeGold;
	public static ToolItem toolAxeDiamond;
	public static ToolItem toolAxeObsidian;

	public static ToolItem toolWandWood;
	public static ToolItem toolWandCopper;
	public static ToolItem toolWandMarble;
	public static ToolItem toolWandSilver;
	public static ToolItem toolWandGold;
	public static ToolItem toolWandDiamond;
	public static ToolItem toolWandObsidian;

	/**
	 * Bow fields are typed BowItem, whereas the wand fields keep the ToolItem type.
	 */
	public static BowItem toolBowWood;
	public static BowItem toolBowCopper;
	public static BowItem toolBowMarble;
	public static BowItem toolBowSilver;
	public static BowItem toolBowGold;
	public static BowItem toolBowDiamond;
	public static BowItem toolBowObsidian;

	/**
	 * Id-to-item registry. It is final and created when the class loads, unlike itemMap and
	 * tileItems, so it exists before initItems runs, but each initItems call empties it.
	 */
	public static final IntMap<Item> ITEMS = new IntMap<>();

	/**
	 * Creates every item in a fixed order. The id counter advances with id++ through each group
	 * and is reset to a fixed start before several groups, so each band begins at a known value
	 * whatever the size of the group before it. A group that grows past the next reset overlaps
	 * the following band, and registerItem rejects a repeated id with IllegalStateException. For
	 * example, bows end at 148 and the obsidian tools start at 149, so adding one more bow before
	 * that reset would share 149 with the obsidian dagger.
	 */
	public static void initItems() {
		// These are new collections on each call. An Array returned earlier by getTileItems is not
		// emptied; it simply stops being the one that gets filled.
		itemMap = new ObjectMap<>();
		tileItems = new Array<>();
		// Emptied so that registering the same ids again after a second initItems call does not
		// trip the duplicate-id check in registerItem.
		ITEMS.clear();

		// The armor band starts at 0. Chest pieces take 0 to 29, the patterned helmets take 30 to
		// 54, and the obsidian helmet takes 55.
		int id = 0;
		// Within a group, the first value of the two-int array steps by one per material, here
		// from {0,0} for copper to {5,0} for obsidian. The final int rises with the material:
		// copper 1 through diamond 5, and 7 for the obsidian chest.
		armorCopper = new EquipmentItem(id++, "Copper Armor", new int[] { 0, 0 }, ItemCategory.Chest, 1);
		armorMarble = new EquipmentItem(id++, "Marble Armor", new int[] { 1, 0 }, ItemCategory.Chest, 2);
		armorSilver = new EquipmentItem(id++, "Silver Armor", new int[] { 2, 0 }, ItemCategory.Chest, 3);
		armorGold = new EquipmentItem(id++, "Gold Armor", new int[] { 3, 0 }, ItemCategory.Chest, 4);
		armorDiamond = new EquipmentItem(id++, "Diamond Armor", new int[] { 4, 0 }, ItemCategory.Chest, 5);
		armorObsidian = new EquipmentItem(id++, "Obsidian Armor", new int[] { 5, 0 }, ItemCategory.Chest, 7);

		// The cloth tops repeat the same six colours in the same order. The second value in the
		// pair marks the design, 1 to 4 across the four designs, and every cloth top passes 0 as
		// the last argument.
		shirtWorkOrange = new EquipmentItem(id++, "Orange Work Shirt", new int[] { 0, 1 }, ItemCategory.Chest, 0);
		shirtWorkBlue = new EquipmentItem(id++, "Blue Work Shirt", new int[] { 1, 1 }, ItemCategory.Chest, 0);
		shirtWorkPurple = new EquipmentItem(id++, "Purple Work Shirt", new int[] { 2, 1 }, ItemCategory.Chest, 0);
		shirtWorkGrey = new EquipmentItem(id++, "Grey Work Shirt", new int[] { 3, 1 }, ItemCategory.Chest, 0);
		shirtWorkGreen = new EquipmentItem(id++, "Green Work Shirt", new int[] { 4, 1 }, ItemCategory.Chest, 0);
		shirtWorkBlack = new EquipmentItem(id++, "Black Work Shirt", new int[] { 5, 1 }, ItemCategory.Chest, 0);

		slingOrange = new EquipmentItem(id++, "Orange Sling", new int[] { 0, 2 }, ItemCategory.Chest, 0);
		slingBlue = new EquipmentItem(id++, "Blue Sling", new int[] { 1, 2 }, ItemCategory.Chest, 0);
		slingPurple = new EquipmentItem(id++, "Purple Sling", new int[] { 2, 2 }, ItemCategory.Chest, 0);
		slingGrey = new EquipmentItem(id++, "Grey Sling", new int[] { 3, 2 }, ItemCategory.Chest, 0);
		slingGreen = new EquipmentItem(id++, "Green Sling", new int[] { 4, 2 }, ItemCategory.Chest, 0);
		slingBlack = new EquipmentItem(id++, "Black Sling", new int[] { 5, 2 }, ItemCategory.Chest, 0);

		jesterOrange = new EquipmentItem(id++, "Orange Jester Top", new int[] { 0, 3 }, ItemCategory.Chest, 0);
		jesterBlue = new EquipmentItem(id++, "Blue Jester Top", new int[] { 1, 3 }, ItemCategory.Chest, 0);
		jesterPurple = new EquipmentItem(id++, "Purple Jester Top", new int[] { 2, 3 }, ItemCategory.Chest, 0);
		jesterGrey = new EquipmentItem(id++, "Grey Jester Top", new int[] { 3, 3 }, ItemCategory.Chest, 0);
		jesterGreen = new EquipmentItem(id++, "Green Jester Top", new int[] { 4, 3 }, ItemCategory.Chest, 0);
		jesterBlack = new EquipmentItem(id++, "Black Jester Top", new int[] { 5, 3 }, ItemCategory.Chest, 0);

		ragsOrange = new EquipmentItem(id++, "Orange Rags", new int[] { 0, 4 }, ItemCategory.Chest, 0);
		ragsBlue = new EquipmentItem(id++, "Blue Rags", new int[] { 1, 4 }, ItemCategory.Chest, 0);
		ragsPurple = new EquipmentItem(id++, "Purple Rags", new int[] { 2, 4 }, ItemCategory.Chest, 0);
		ragsGrey = new EquipmentItem(id++, "Grey Rags", new int[] { 3, 4 }, ItemCategory.Chest, 0);
		ragsGreen = new EquipmentItem(id++, "Green Rags", new int[] { 4, 4 }, ItemCategory.Chest, 0);
		ragsBlack = new EquipmentItem(id++, "Black Rags", new int[] { 5, 4 }, ItemCategory.Chest, 0);

		// Helmets restart the first value at 0 and use second values 0 to 4 per design, so their
		// pairs repeat the chest pieces' pairs. They differ from the chest pieces in the Head
		// category they pass.
		helmetBasicCopper = new EquipmentItem(id++, "Basic Copper Helmet", new int[] { 0, 0 }, ItemCategory.Head, 1);
		helmetBasicMarble = new EquipmentItem(id++, "Basic Marble Helmet", new int[] { 1, 0 }, ItemCategory.Head, 2);
		helmetBasicSilver = new EquipmentItem(id++, "Basic Silver Helmet", new int[] { 2, 0 }, ItemCategory.Head, 3);
		helmetBasicGold = new EquipmentItem(id++, "Basic Gold Helmet", new int[] { 3, 0 }, ItemCategory.Head, 4);
		helmetBasicDiamond = new EquipmentItem(id++, "Basic Diamond Helmet", new int[] { 4, 0 }, ItemCategory.Head, 5);

		helmetCrownCopper = new EquipmentItem(id++, "Copper Crown", new int[] { 0, 1 }, ItemCategory.Head, 1);
		helmetCrownMarble = new EquipmentItem(id++, "Marble Crown", new int[] { 1, 1 }, ItemCategory.Head, 2);
		helmetCrownSilver = new EquipmentItem(id++, "Silver Crown", new int[] { 2, 1 }, ItemCategory.Head, 3);
		helmetCrownGold = new EquipmentItem(id++, "Gold Crown", new int[] { 3, 1 }, ItemCategory.Head, 4);
		helmetCrownDiamond = new EquipmentItem(id++, "Diamond Crown", new int[] { 4, 1 }, ItemCategory.Head, 5);

		helmetTallCopper = new EquipmentItem(id++, "Tall Copper Helmet", new int[] { 0, 2 }, ItemCategory.Head, 1);
		helmetTallMarble = new EquipmentItem(id++, "Tall Marble Helmet", new int[] { 1, 2 }, ItemCategory.Head, 2);
		helmetTallSilver = new EquipmentItem(id++, "Tall Silver Helmet", new int[] { 2, 2 }, ItemCategory.Head, 3);
		helmetTallGold = new EquipmentItem(id++, "Tall Gold Helmet", new int[] { 3, 2 }, ItemCategory.Head, 4);
		helmetTallDiamond = new EquipmentItem(id++, "Tall Diamond Helmet", new int[] { 4, 2 }, ItemCategory.Head, 5);

		helmetSpikedCopper = new EquipmentItem(id++, "Spiked Copper Helmet", new int[] { 0, 3 }, ItemCategory.Head, 1);
		helmetSpikedMarble = new EquipmentItem(id++, "Spiked Marble Helmet", new int[] { 1, 3 }, ItemCategory.Head, 2);
		helmetSpikedSilver = new EquipmentItem(id++, "Spiked Silver Helmet", new int[] { 2, 3 }, ItemCategory.Head, 3);
		helmetSpikedGold = new EquipmentItem(id++, "Spiked Gold Helmet", new int[] { 3, 3 }, ItemCategory.Head, 4);
		helmetSpikedDiamond = new EquipmentItem(id++, "Spiked Diamond Helmet", new int[] { 4, 3 }, ItemCategory.Head, 5);

		helmetHornedCopper = new EquipmentItem(id++, "Horned Copper Helmet", new int[] { 0, 4 }, ItemCategory.Head, 1);
		helmetHornedMarble = new EquipmentItem(id++, "Horned Marble Helmet", new int[] { 1, 4 }, ItemCategory.Head, 2);
		helmetHornedSilver = new EquipmentItem(id++, "Horned Silver Helmet", new int[] { 2, 4 }, ItemCategory.Head, 3);
		helmetHornedGold = new EquipmentItem(id++, "Horned Gold Helmet", new int[] { 3, 4 }, ItemCategory.Head, 4);
		helmetHornedDiamond = new EquipmentItem(id++, "Horned Diamond Helmet", new int[] { 4, 4 }, ItemCategory.Head, 5);

		// Takes id 55, the last of the sequence above. Its pair {0,7} and last value 7 stand apart
		// from the five-tier designs.
		helmetSpikedObsidian = new EquipmentItem(id++, "Obsidian Helmet", new int[] { 0, 7 }, ItemCategory.Head, 7);

		// The counter jumps to 70, leaving 56 to 69 unused. Jester hats take 70 to 73, wizard hats
		// 74 to 77, and legs 78 to 83, all below the tool band that starts at 101.
		id = 70;
		helmetJesterOrange = new EquipmentItem(id++, "Orange Jester Hat", new int[] { 0, 5 }, ItemCategory.Head, 0);
		helmetJesterBlue = new EquipmentItem(id++, "Blue Jester Hat", new int[] { 1, 5 }, ItemCategory.Head, 0);
		helmetJesterPurple = new EquipmentItem(id++, "Purple Jester Hat", new int[] { 2, 5 }, ItemCategory.Head, 0);
		helmetJesterGreen = new EquipmentItem(id++, "Green Jester Hat", new int[] { 3, 5 }, ItemCategory.Head, 0);

		helmetWizardOrange = new EquipmentItem(id++, "Orange Wizard Hat", new int[] { 0, 6 }, ItemCategory.Head, 0);
		helmetWizardBlue = new EquipmentItem(id++, "Blue Wizard Hat", new int[] { 1, 6 }, ItemCategory.Head, 0);
		helmetWizardPurple = new EquipmentItem(id++, "Purple Wizard Hat", new int[] { 2, 6 }, ItemCategory.Head, 0);
		helmetWizardGreen = new EquipmentItem(id++, "Green Wizard Hat", new int[] { 3, 6 }, ItemCategory.Head, 0);

		// Legs use their own Legs category, with pairs {0,0} to {5,0} and last values 1 to 6.
		legsCopper = new EquipmentItem(id++, "Copper pants", new int[] { 0, 0 }, ItemCategory.Legs, 1);
		legsMarble = new EquipmentItem(id++, "Marble pants", new int[] { 1, 0 }, ItemCategory.Legs, 2);
		legsSilver = new EquipmentItem(id++, "Silver pants", new int[] { 2, 0 }, ItemCategory.Legs, 3);
		legsGold = new EquipmentItem(id++, "Gold pants", new int[] { 3, 0 }, ItemCategory.Legs, 4);
		legsDiamond = new EquipmentItem(id++, "Diamond pants", new int[] { 4, 0 }, ItemCategory.Legs, 5);
		legsObsidian = new EquipmentItem(id++, "Obsidian pants", new int[] { 5, 0 }, ItemCategory.Legs, 6);

		// These groupings read the fields assigned above, so they must stay after those
		// constructors; placed earlier, they would capture null entries. Each tier lists basic,
		// crown, horned, spiked and tall helmets, an order that differs from the creation order.
		HELMETS_COPPER = new EquipmentItem[] { helmetBasicCopper, helmetCrownCopper, helmetHornedCopper, helmetSpikedCopper, helmetTallCopper };
		HELMETS_MARBLE = new EquipmentItem[] { helmetBasicMarble, helmetCrownMarble, helmetHornedMarble, helmetSpikedMarble, helmetTallMarble };
		HELMETS_SILVER = new EquipmentItem[] { helmetBasicSilver, helmetCrownSilver, helmetHornedSilver, helmetSpikedSilver, helmetTallSilver };
		HELMETS_GOLD = new EquipmentItem[] { helmetBasicGold, helmetCrownGold, helmetHornedGold, helmetSpikedGold, helmetTallGold };
		HELMETS_DIAMOND = new EquipmentItem[] { helmetBasicDiamond, helmetCrownDiamond, helmetHornedDiamond, helmetSpikedDiamond, helmetTallDiamond };

		CHESTS_GREEN = new EquipmentItem[] { jesterGreen, slingGreen, shirtWorkGreen, ragsGreen };
		CHESTS_ORANGE = new EquipmentItem[] { jesterOrange, slingOrange, shirtWorkOrange, ragsOrange };
		CHESTS_BLUE = new EquipmentItem[] { jesterBlue, slingBlue, shirtWorkBlue, ragsBlue };
		CHESTS_GREY = new EquipmentItem[] { jesterGrey, slingGrey, shirtWorkGrey, ragsGrey };
		CHESTS_BLACK = new EquipmentItem[] { jesterBlack, slingBlack, shirtWorkBlack, ragsBlack };
		CHESTS_PURPLE = new EquipmentItem[] { jesterPurple, slingPurple, shirtWorkPurple, ragsPurple };
		ALL_CHESTS = IslandUtils.combineArrays(EquipmentItem.class, CHESTS_GREEN, CHESTS_ORANGE, CHESTS_BLUE, CHESTS_GREY, CHESTS_BLACK, CHESTS_PURPLE);

		ALL_HELMETS = IslandUtils.combineArrays(EquipmentItem.class, HELMETS_COPPER, HELMETS_MARBLE, HELMETS_SILVER, HELMETS_GOLD, HELMETS_DIAMOND);

		// The equipment band starts at 101. Eight kinds of tool in six materials each, wood to
		// diamond, fill ids 101 to 148. The material is the first value of the pair and the kind
		// is the second.
		id = 101;
		// ToolItem also takes a ToolType and a final int that rises from 0 for wood to 5 for
		// diamond, and 6 for the obsidian versions below.
		toolDaggerWood = new ToolItem(id++, "Wood dagger", new int[] { 0, 0 }, ItemCategory.Base, ToolType.Dagger, 0);
		toolDaggerCopper = new ToolItem(id++, "Copper dagger", new int[] { 1, 0 }, ItemCategory.Base, ToolType.Dagger, 1);
		toolDaggerMarble = new ToolItem(id++, "Marble dagger", new int[] { 2, 0 }, ItemCategory.Base, ToolType.Dagger, 2);
		toolDaggerSilver = new ToolItem(id++, "Silver dagger", new int[] { 3, 0 }, ItemCategory.Base, ToolType.Dagger, 3);
		toolDaggerGold = new ToolItem(id++, "Gold dagger", new int[] { 4, 0 }, ItemCategory.Base, ToolType.Dagger, 4);
		toolDaggerDiamond = new ToolItem(id++, "Diamond dagger", new int[] { 5, 0 }, ItemCategory.Base, ToolType.Dagger, 5);

		toolSwordWood = new ToolItem(id++, "Wood sword", new int[] { 0, 1 }, ItemCategory.Base, ToolType.Sword, 0);
		toolSwordCopper = new ToolItem(id++, "Copper sword", new int[] { 1, 1 }, ItemCategory.Base, ToolType.Sword, 1);
		toolSwordMarble = new ToolItem(id++, "Marble sword", new int[] { 2, 1 }, ItemCategory.Base, ToolType.Sword, 2);
		toolSwordSilver = new ToolItem(id++, "Silver sword", new int[] { 3, 1 }, ItemCategory.Base, ToolType.Sword, 3);
		toolSwordGold = new ToolItem(id++, "Gold sword", new int[] { 4, 1 }, ItemCategory.Base, ToolType.Sword, 4);
		toolSwordDiamond = new ToolItem(id++, "Diamond sword", new int[] { 5, 1 }, ItemCategory.Base, ToolType.Sword, 5);

		toolShovelWood = new ToolItem(id++, "Wood shovel", new int[] { 0, 2 }, ItemCategory.Base, ToolType.Shovel, 0);
		toolShovelCopper = new ToolItem(id++, "Copper shovel", new int[] { 1, 2 }, ItemCategory.Base, ToolType.Shovel, 1);
		toolShovelMarble = new ToolItem(id++, "Marble shovel", new int[] { 2, 2 }, ItemCategory.Base, ToolType.Shovel, 2);
		toolShovelSilver = new ToolItem(id++, "Silver shovel", new int[] { 3, 2 }, ItemCategory.Base, ToolType.Shovel, 3);
		toolShovelGold = new ToolItem(id++, "Gold shovel", new int[] { 4, 2 }, ItemCategory.Base, ToolType.Shovel, 4);
		toolShovelDiamond = new ToolItem(id++, "Diamond shovel", new int[] { 5, 2 }, ItemCategory.Base, ToolType.Shovel, 5);

		toolHoeWood = new ToolItem(id++, "Wood hoe", new int[] { 0, 3 }, ItemCategory.Base, ToolType.Hoe, 0);
		toolHoeCopper = new ToolItem(id++, "Copper hoe", new int[] { 1, 3 }, ItemCategory.Base, ToolType.Hoe, 1);
		toolHoeMarble = new ToolItem(id++, "Marble hoe", new int[] { 2, 3 }, ItemCategory.Base, ToolType.Hoe, 2);
		toolHoeSilver = new ToolItem(id++, "Silver hoe", new int[] { 3, 3 }, ItemCategory.Base, ToolType.Hoe, 3);
		toolHoeGold = new ToolItem(id++, "Gold hoe", new int[] { 4, 3 }, ItemCategory.Base, ToolType.Hoe, 4);
		toolHoeDiamond = new ToolItem(id++, "Diamond hoe", new int[] { 5, 3 }, ItemCategory.Base, ToolType.Hoe, 5);

		toolPickaxeWood = new ToolItem(id++, "Wood pickaxe", new int[] { 0, 4 }, ItemCategory.Base, ToolType.Pickaxe, 0);
		toolPickaxeCopper = new ToolItem(id++, "Copper pickaxe", new int[] { 1, 4 }, ItemCategory.Base, ToolType.Pickaxe, 1);
		toolPickaxeMarble = new ToolItem(id++, "Marble pickaxe", new int[] { 2, 4 }, ItemCategory.Base, ToolType.Pickaxe, 2);
		toolPickaxeSilver = new ToolItem(id++, "Silver pickaxe", new int[] { 3, 4 }, ItemCategory.Base, ToolType.Pickaxe, 3);
		toolPickaxeGold = new ToolItem(id++, "Gold pickaxe", new int[] { 4, 4 }, ItemCategory.Base, ToolType.Pickaxe, 4);
		toolPickaxeDiamond = new ToolItem(id++, "Diamond pickaxe", new int[] { 5, 4 }, ItemCategory.Base, ToolType.Pickaxe, 5);

		toolAxeWood = new ToolItem(id++, "Wood axe", new int[] { 0, 5 }, ItemCategory.Base, ToolType.Axe, 0);
		toolAxeCopper = new ToolItem(id++, "Copper axe", new int[] { 1, 5 }, ItemCategory.Base, ToolType.Axe, 1);
		toolAxeMarble = new ToolItem(id++, "Marble axe", new int[] { 2, 5 }, ItemCategory.Base, ToolType.Axe, 2);
		toolAxeSilver = new ToolItem(id++, "Silver axe", new int[] { 3, 5 }, ItemCategory.Base, ToolType.Axe, 3);
		toolAxeGold = new ToolItem(id++, "Gold axe", new int[] { 4, 5 }, ItemCategory.Base, ToolType.Axe, 4);
		toolAxeDiamond = new ToolItem(id++, "Diamond axe", new int[] { 5, 5 }, ItemCategory.Base, ToolType.Axe, 5);

		// WandItem objects are assigned to ToolItem fields, so WandItem is a ToolItem subtype.
		// Neither the WandItem nor the BowItem constructor takes a ToolType.
		toolWandWood = new WandItem(id++, "Wood wand", new int[] { 0, 6 }, ItemCategory.Base, 0);
		toolWandCopper = new WandItem(id++, "Copper wand", new int[] { 1, 6 }, ItemCategory.Base, 1);
		toolWandMarble = new WandItem(id++, "Marble wand", new int[] { 2, 6 }, ItemCategory.Base, 2);
		toolWandSilver = new WandItem(id++, "Silver wand", new int[] { 3, 6 }, ItemCategory.Base, 3);
		toolWandGold = new WandItem(id++, "Gold wand", new int[] { 4, 6 }, ItemCategory.Base, 4);
		toolWandDiamond = new WandItem(id++, "Diamond wand", new int[] { 5, 6 }, ItemCategory.Base, 5);

		toolBowWood = new BowItem(id++, "Wood bow", new int[] { 0, 7 }, ItemCategory.Base, 0);
		toolBowCopper = new BowItem(id++, "Copper bow", new int[] { 1, 7 }, ItemCategory.Base, 1);
		toolBowMarble = new BowItem(id++, "Marble bow", new int[] { 2, 7 }, ItemCategory.Base, 2);
		toolBowSilver = new BowItem(id++, "Silver bow", new int[] { 3, 7 }, ItemCategory.Base, 3);
		toolBowGold = new BowItem(id++, "Gold bow", new int[] { 4, 7 }, ItemCategory.Base, 4);
		toolBowDiamond = new BowItem(id++, "Diamond bow", new int[] { 5, 7 }, ItemCategory.Base, 5);

		// Extra styles
		id = 149;
		// The obsidian versions follow straight after the bows: 149 dagger, 150 sword, 151 shovel,
		// 152 hoe, 153 pickaxe, 154 axe, 155 wand and 156 bow. All of them have 6 as the first
		// pair value and 6 as the last argument.
		toolDaggerObsidian = new ToolItem(id++, "Obsidian Dagger", new int[] { 6, 0 }, ItemCategory.Base, ToolType.Dagger, 6);

		toolSwordObsidian = new ToolItem(id++, "Obsidian Sword", new int[] { 6, 1 }, ItemCategory.Base, ToolType.Sword, 6);

		toolShovelObsidian = new ToolItem(id++, "Obsidian Shovel", new int[] { 6, 2 }, ItemCategory.Base, ToolType.Shovel, 6);

		toolHoeObsidian = new ToolItem(id++, "Obsidian Hoe", new int[] { 6, 3 }, ItemCategory.Base, ToolType.Hoe, 6);

		toolPickaxeObsidian = new ToolItem(id++, "Obsidian Pickaxe", new int[] { 6, 4 }, ItemCategory.Base, ToolType.Pickaxe, 6);

		toolAxeObsidian = new ToolItem(id++, "Obsidian Axe", new int[] { 6, 5 }, ItemCategory.Base, ToolType.Axe, 6);

		toolWandObsidian = new WandItem(id++, "Obsidian Wand", new int[] { 6, 6 }, ItemCategory.Base, 6);

		toolBowObsidian = new BowItem(id++, "Obsidian Bow", new int[] { 6, 7 }, ItemCategory.Base, 6);

		// The material band starts at 201. Six ores take 201 to 206 and four bars take 207 to 210.
		// Wood log through arrow take 211 to 221, and the obsidian bar takes 222.
		id = 201;
		// CategorizedItem takes both an ItemType and an ItemCategory, Material for both here. The
		// pairs do not follow creation order: coal {1,1} comes before copper ore {3,1}, and gold
		// ore {2,1} is created last among the ores.
		materialOreStone = new CategorizedItem(id++, "Stone ore", new int[] { 0, 0 }, ItemType.Material, ItemCategory.Material);
		materialOreCoal = new CategorizedItem(id++, "Coal", new int[] { 1, 1 }, ItemType.Material, ItemCategory.Material);
		materialOreCopper = new CategorizedItem(id++, "Copper ore", new int[] { 3, 1 }, ItemType.Material, ItemCategory.Material);
		materialOreMarble = new CategorizedItem(id++, "Marble ore", new int[] { 4, 1 }, ItemType.Material, ItemCategory.Material);
		materialOreSilver = new CategorizedItem(id++, "Silver ore", new int[] { 5, 1 }, ItemType.Material, ItemCategory.Material);
		materialOreGold = new CategorizedItem(id++, "Gold ore", new int[] { 2, 1 }, ItemType.Material, ItemCategory.Material);

		materialBarCopper = new CategorizedItem(id++, "Copper bar", new int[] { 3, 0 }, ItemType.Material, ItemCategory.Material);
		materialBarMarble = new CategorizedItem(id++, "Marble bar", new int[] { 4, 0 }, ItemType.Material, ItemCategory.Material);
		materialBarSilver = new CategorizedItem(id++, "Silver bar", new int[] { 5, 0 }, ItemType.Material, ItemCategory.Material);
		materialBarGold = new CategorizedItem(id++, "Gold bar", new int[] { 2, 0 }, ItemType.Material, ItemCategory.Material);

		materialWoodLog = new CategorizedItem(id++, "Wood log", new int[] { 1, 0 }, ItemType.Material, ItemCategory.Material);
		materialAcorn = new CategorizedItem(id++, "Acorn", new int[] { 0, 1 }, ItemType.Material, ItemCategory.Material);
		materialWheat = new CategorizedItem(id++, "Wheat", new int[] { 4, 2 }, ItemType.Material, ItemCategory.Material);
		materialBeefRaw = new CategorizedItem(id++, "Raw Beef", new int[] { 2, 2 }, ItemType.Material, ItemCategory.Material);
		materialChickenRaw = new CategorizedItem(id++, "Raw Chicken", new int[] { 3, 2 }, ItemType.Material, ItemCategory.Material);
		materialSlime = new CategorizedItem(id++, "Slime", new int[] { 5, 2 }, ItemType.Material, ItemCategory.Material);
		materialSand = new CategorizedItem(id++, "Sand", new int[] { 0, 3 }, ItemType.Material, ItemCategory.Material);
		materialCactus = new CategorizedItem(id++, "Cactus", new int[] { 1, 3 }, ItemType.Material, ItemCategory.Material);
		materialDiamond = new CategorizedItem(id++, "Diamond", new int[] { 2, 3 }, ItemType.Material, ItemCategory.Material);
		materialBook = new CategorizedItem(id++, "Book", new int[] { 3, 3 }, ItemType.Material, ItemCategory.Material);
		materialArrow = new CategorizedItem(id++, "Arrow", new int[] { 4, 3 }, ItemType.Material, ItemCategory.Material);

		materialBarObsidian = new CategorizedItem(id++, "Obsidian Bar", new int[] { 0, 4 }, ItemType.Material, ItemCategory.Material);

		// The food band holds five FoodItems at 251 to 255. Each passes a pair and one int, for
		// example 6 for cooked beef and 3 for berry and mushroom.
		id = 251;
		foodBread = new FoodItem(id++, "Bread", new int[] { 3, 0 }, 5);
		foodBeef = new FoodItem(id++, "Cooked Beef", new int[] { 0, 0 }, 6);
		foodChicken = new FoodItem(id++, "Cooked Chicken", new int[] { 1, 0 }, 5);
		foodBerry = new FoodItem(id++, "Berry", new int[] { 2, 0 }, 3);
		foodMushroom = new FoodItem(id++, "Mushroom", new int[] { 1, 1 }, 3);

		// The tile band holds 51 TileItems at ids 301 to 351. The creation order below, not the
		// order of the field declarations, decides each id.
		id = 301;
		// TileItem takes no pair, only a name and a Tiles field. That field is read now, so Tiles
		// must have set it before initItems runs.
		tileCraftingBench = new TileItem(id++, "Crafting Bench", Tiles.craftingBenchObject);
		tileAnvil = new TileItem(id++, "Anvil", Tiles.anvilObject);
		tileFurnace = new TileItem(id++, "Furnace", Tiles.furnaceObject);
		tileTorch = new TileItem(id++, "Torch", Tiles.torchObject);
		tileBarrel = new TileItem(id++, "Barrel", Tiles.barrelObject);
		tileBed = new TileItem(id++, "Bed", Tiles.bedObject) {
		};
		tileCampfire = new TileItem(id++, "Campfire", Tiles.campfireLitObject);
		tileChairWood = new TileItem(id++, "Wood Chair", Tiles.chairWoodObject);
		tileCrateMetalOpen = new TileItem(id++, "Metal Crate", Tiles.crateMetalOpenObject);
		tileCrateWoodOpen = new TileItem(id++, "Wood Crate", Tiles.crateWoodOpenObject);
		tileGraveCross = new TileItem(id++, "Grave Cross", Tiles.graveCrossObject);
		tileGraveFlat = new TileItem(id++, "Grave Stone", Tiles.graveFlatObject);
		tilePillarSand = new TileItem(id++, "Sand Pillar", Tiles.pillarSandObject);
		tilePillarStone = new TileItem(id++, "Stone Pillar", Tiles.pillarStoneObject);
		tilePillarWood = new TileItem(id++, "Wood Pillar", Tiles.pillarWoodObject);
		tileSack = new TileItem(id++, "Sack", Tiles.sackObject);
		tileSign = new TileItem(id++, "Sign", Tiles.signObject);
		tileStatue = new TileItem(id++, "Statue", Tiles.statueObject);
		tileTentBeige = new TileItem(id++, "Beige Tent", Tiles.tentObjectBeige);
		tileTentGreen = new TileItem(id++, "Green Tent", Tiles.tentObjectGreen);
		tileGroundStone = new TileItem(id++, "Stone Ground", Tiles.groundStoneTile);
		tileGroundSand = new TileItem(id++, "Sand Ground", Tiles.groundSandTile);
		tileFloorBlue = new TileItem(id++, "Blue Floor", Tiles.floorBlueTile);
		tileFloorOrange = new TileItem(id++, "Orange Floor", Tiles.floorOrangeTile);
		tileFloorGreen = new TileItem(id++, "Green Floor", Tiles.floorGreenTile);
		tileFloorWood = new TileItem(id++, "Wood Floor", Tiles.floorWoodTile);
		tileFloorSand = new TileItem(id++, "Sand Floor", Tiles.floorSandTile);
		tileFloorStone = new TileItem(id++, "Stone Floor", Tiles.floorStoneTile);
		tileCarpenterLog = new TileItem(id++, "Carpenter Log", Tiles.carpenterLogObject);
		// An anonymous subclass that overrides onPickup. registerItem's instanceof TileItem check
		// still matches it, so it is listed among the tile items.
		tileSeed = new TileItem(id++, "Wheat Seed", Tiles.wheat0Object) {
			@Override
			public void onPickup(Level level, Player player, float posX, float posY) {
				player.getObjectiveManager().addObjective(Objectives.overworldFarm0Objective);
			}
		};
		tileWallStoneSmooth = new TileItem(id++, "Smooth Stone Wall", Tiles.wallStoneSmoothTile);
		tileWallStone = new TileItem(id++, "Stone Wall", Tiles.wallStoneTile);
		tileWallWoodSmooth = new TileItem(id++, "Wood Wall", Tiles.wallWoodSmoothTile);
		tileSapling = new TileItem(id++, "Sapling", Tiles.saplingObject);
		tileBookshelf = new TileItem(id++, "Bookshelf", Tiles.bookshelfObject);
		tileChest = new TileItem(id++, "Chest", Tiles.chestObject);
		tileRails = new TileItem(id++, "Rail", Tiles.railsObject);
		tileTableWood = new TileItem(id++, "Wood Table", Tiles.tableWoodObject);
		tileLantern = new TileItem(id++, "Lantern", Tiles.lanternObject);
		tileLogs = new TileItem(id++, "Wood Logs", Tiles.logsObject);
		tileOven = new TileItem(id++, "Oven", Tiles.ovenObject);
		tileBars = new TileItem(id++, "Bars", Tiles.barsObject);
		tileLightGold = new TileItem(id++, "Gold Light", Tiles.lightGoldObject);
		tileStoolWood = new TileItem(id++, "Wood Stool", Tiles.stoolWoodObject);
		tileArmorstand = new TileItem(id++, "Armor Stand", Tiles.armorStandObject);
		tileBush = new TileItem(id++, "Bush", Tiles.bushObject);
		tileBarsCopper = new TileItem(id++, "Copper bars", Tiles.barsCopperObject);
		tileBarsMarble = new TileItem(id++, "Marble bars", Tiles.barsMarbleObject);
		tileBarsSilver = new TileItem(id++, "Silver bars", Tiles.barsSilverObject);
		tileBarsGold = new TileItem(id++, "Gold bars", Tiles.barsGoldObject);
		tileFence = new TileItem(id++, "Fence", Tiles.fenceObject);

		// The misc band holds only one item, so the id is not incremented. Ids 352 to 399 stay
		// unused.
		id = 400;
		enchantedOrb = new EnchantedOrbItem(id, "Enchanted Orb");

		// Descriptions are set on the finished items after construction. The six wood-to-diamond
		// wands share one text, with a newline between its two sentences.
		toolWandWood.setDescription("Requires slime. \nChanges object appearances.");
		toolWandCopper.setDescription("Requires slime. \nChanges object appearances.");
		toolWandMarble.setDescription("Requires slime. \nChanges object appearances.");
		toolWandSilver.setDescription("Requires slime. \nChanges object appearances.");
		toolWandGold.setDescription("Requires slime. \nChanges object appearances.");
		toolWandDiamond.setDescription("Requires slime. \nChanges object appearances.");

		enchantedOrb.setDescription("Teleports you home");
	}

	/**
	 * Does an exact, case-sensitive lookup in itemMap, so the spelling must match the construction
	 * name, for example "Copper pants" with a lower-case p.
	 */
	public static Item getItem(String name) {
		Item item = itemMap.get(name);
		// An unknown name throws IllegalArgumentException, so this method never returns null.
		// Before the first initItems call, itemMap is null and the lookup above throws
		// NullPointerException instead.
		if (item == null) {
			throw new IllegalArgumentException("Item not found with name:" + name);
		}
		return item;
	}

	/**
	 * Unlike the name lookup, this one never throws. Id -1 maps straight to null, and any other id
	 * without an entry also gives null from IntMap.get, so callers must check the result.
	 */
	public static Item getItem(int id) {
		return id != -1 ? ITEMS.get(id) : null;
	}

	/**
	 * Files the item under its id in ITEMS, under its name in itemMap, and, for TileItem
	 * instances, in tileItems. initItems must have run at least once first, because itemMap and
	 * tileItems are null until then.
	 */
	public static void registerItem(Item item) {
		// Only the id is checked for duplicates. On a clash nothing is written, the first item at
		// that id stays, and the exception message names both items.
		Item existing = ITEMS.get(item.getId());
		if (existing != null) {
			throw new IllegalStateException("Duplicate item at " + item.getId() + " with " + ITEMS.get(item.getId()) + " and " + item);
		} else {
			ITEMS.put(item.getId(), item);
			// Names are not checked, so a later item with an existing name replaces the earlier
			// one here, while both stay in ITEMS under their own ids.
			itemMap.put(item.getName(), item);
			// Subclasses of TileItem, such as the wheat seed item, also pass this check.
			if (item instanceof TileItem) {
				tileItems.add((TileItem) item);
			}
		}
	}

	/**
	 * Returns the live Array, not a copy. A caller that changes it changes the registry's list,
	 * and after the next initItems call the returned object is no longer the one being filled.
	 */
	public static Array<TileItem> getTileItems() {
		return tileItems;
	}
}
