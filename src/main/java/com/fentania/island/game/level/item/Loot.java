/*
 * Defines every drop list as a static LootTable field, built in one pass by initLoot and read
 * elsewhere through these fields. Each table holds drops that are rolled independently, so one
 * break or kill can yield no stacks, one stack or several. Most tile-named tables give back their
 * own item with chance 1, while the container, ogre, wizard and minotaur tables mix several chance
 * rolls; some wizard and minotaur entries use chance 1, so they always drop. Every field is null
 * until initLoot runs, and the tables keep whatever the Items fields hold at that moment, so Items
 * must be set up first.
 */
package com.fentania.island.game.level.item;

public class Loot {

    /**
     * Each ore table has one drop with chance 1, so it always pays out: stone gives 1 to 3, the
     * other ores 1 to 2.
     */
    public static LootTable stoneTable, copperTable, marbleTable, silverTable, goldTable, coalTable;
    /**
     * The two tree tables differ only in their log amount, and both add an independent 50% sapling
     * roll; grassTable has only a 25% seed roll, so it usually yields nothing.
     */
    public static LootTable treeLowTable, treeHighTable, grassTable;
    /**
     * Several objects have a pair of tables: one for the object itself and a ContainerTable for
     * its contents, which starts empty and is filled only with chance rolls.
     */
    public static LootTable barrelTable, barrelContainerTable;
    public static LootTable crateWoodTable, crateWoodContainerTable;
    public static LootTable crateMetalTable, crateMetalContainerTable;
    public static LootTable chestTable, chestContainerTable;
    public static LootTable craftingBenchTable, anvilTable;
    public static LootTable furnaceTable;
    public static LootTable carpenterLogTable;
    public static LootTable ovenTable;
    public static LootTable armorTable;
    public static LootTable seedTable;
    public static LootTable wheatFinalTable;
    public static LootTable campfireTable;
    public static LootTable bedTable;
    public static LootTable chairWoodTable;
    public static LootTable graveCrossTable, graveFlatTable;
    public static LootTable pillarSandTable, pillarWoodTable, pillarStoneTable;
    public static LootTable sackTable;
    public static LootTable signTable;
    public static LootTable statueTable;
    public static LootTable groundStoneTable, groundSandTable;
    public static LootTable floorBlueTable, floorOrangeTable, floorGreenTable, floorWoodTable, floorSandTable, floorStoneTable;
    public static LootTable wallStoneSmoothTable, wallWoodSmoothTable;
    public static LootTable wallTableWoodTable;
    public static LootTable logsTable;
    public static LootTable bushBerryTable;
    public static LootTable cactusTable;
    public static LootTable cactusBerryTable;
    public static LootTable mushroomTable;
    public static LootTable diamondLowTable, diamondHighTable;
    public static LootTable bookshelfTable;
    public static LootTable railsTable;
    public static LootTable lanternTable;
    public static LootTable saplingTable;
    public static LootTable torchTable;
    public static LootTable barrelAxeContainerTable;
    public static LootTable boatTable;
    /**
     * barsTable gives back the bars tile, while each metal variant gives bars of that metal
     * instead.
     */
    public static LootTable barsTable, barsCopperTable, barsMarbleTable, barsSilverTable, barsGoldTable;
    public static LootTable lightGoldTable;
    public static LootTable fruitCrateTable;
    public static LootTable stoolWoodTable;
    public static LootTable fenceTable;

    /**
     * Creature tables: chicken and cow each give 1 to 2 raw meat, and slime adds a coal roll.
     */
    public static LootTable chickenTable, cowTable, slimeTable;

    // Ogre
    public static LootTable ogre0Table, ogre1Table, ogre2Table, ogre3Table,
                            ogre4Table, ogre5Table, ogre6Table;
    /**
     * Holds the seven ogre tables in order, index 0 to 6, and stays null until the end of
     * initLoot.
     */
    public static LootTable[] OGRE_TABLES;

    // Wizard
    public static LootTable wizardTable;
    // Minotaur
    public static LootTable minotaurTable;

    /**
     * Calling this again replaces every field with a new instance, so references taken earlier
     * keep pointing at the old tables.
     */
    public static void initLoot() {
        // The (item, int, int) constructor fixes the chance at 1, and Math.random() is always
        // below 1, so this drop happens on every roll.
        stoneTable = new LootTable(Items.materialOreStone, 1, 3);
        copperTable = new LootTable(Items.materialOreCopper, 1, 2);
        marbleTable = new LootTable(Items.materialOreMarble, 1, 2);
        silverTable = new LootTable(Items.materialOreSilver, 1, 2);
        goldTable = new LootTable(Items.materialOreGold, 1, 2);
        coalTable = new LootTable(Items.materialOreCoal, 1, 2);
        // The constructor's drop is guaranteed, and the chained addDrop appends a second,
        // independent entry: here a 50% roll for 1 to 2 saplings.
        treeLowTable = new LootTable(Items.materialWoodLog, 1, 2)
        .addDrop(Items.tileSapling, 0.5f, 1, 2);
        treeHighTable = new LootTable(Items.materialWoodLog, 2, 4)
        .addDrop(Items.tileSapling, 0.5f, 1, 2);
        // Passing the chance explicitly is the only way a single-entry table can give nothing;
        // here 75% of rolls yield no seed.
        grassTable = new LootTable(Items.tileSeed, 0.25f, 1, 2);
        // The one-argument constructor builds Drop(item, 1), so the barrel always comes back, in
        // the amount set by Drop's two-argument constructor.
        barrelTable = new LootTable(Items.tileBarrel);
        // All five entries roll separately, so a barrel can yield every stack or none: the empty
        // case has a chance of 0.5^4 × 0.75 ≈ 0.047 (four 50% rolls and one 25% roll all failing).
        barrelContainerTable = new LootTable()
        .addDrop(Items.materialWoodLog, 0.5f, 2, 5)
        .addDrop(Items.materialOreCoal, 0.5f, 1, 4)
        .addDrop(Items.materialOreCopper, 0.25f, 1, 4)
        .addDrop(Items.foodBread, 0.5f, 1, 3)
        .addDrop(Items.tileSeed, 0.5f, 1, 4);
        crateWoodTable = new LootTable(Items.tileCrateWoodOpen);
        // Ten independent entries; the ores come in larger stacks (3 to 5) than the food and
        // arrows, and marble, silver and blue floor tiles each have only a 10% chance.
        crateWoodContainerTable = new LootTable()
        .addDrop(Items.materialWoodLog, 0.4f, 1, 5)
        .addDrop(Items.materialArrow, 0.3f, 1, 5)
        .addDrop(Items.foodBread, 0.4f, 1, 2)
        .addDrop(Items.foodBeef, 0.3f, 1, 2)
        .addDrop(Items.materialOreCopper, 0.5f, 3, 5)
        .addDrop(Items.materialOreCoal, 0.4f, 3, 5)
        .addDrop(Items.materialBarCopper, 0.3f, 1, 3)
        .addDrop(Items.materialOreMarble, 0.1f, 3, 5)
        .addDrop(Items.materialOreSilver, 0.1f, 3, 5)
        .addDrop(Items.tileFloorBlue, 0.1f, 3, 5);
        crateMetalTable = new LootTable(Items.tileCrateMetalOpen);
        // Silver, marble ore and marble bars each have a 50% chance here, compared with 10% or
        // none in the wooden crate table.
        crateMetalContainerTable = new LootTable()
        .addDrop(Items.materialWoodLog, 0.3f, 2, 5)
        .addDrop(Items.materialOreCoal, 0.4f, 1, 4)
        .addDrop(Items.materialOreSilver, 0.5f, 1, 4)
        .addDrop(Items.materialOreMarble, 0.5f, 1, 4)
        .addDrop(Items.materialBarMarble, 0.5f, 1, 4)
        .addDrop(Items.materialArrow, 0.5f, 3, 5)
        .addDrop(Items.foodBeef, 0.3f, 1, 3);
        chestTable = new LootTable(Items.tileChest);
        // Richest of the container tables: gold and silver ore come in stacks of 3 to 8, and a
        // single diamond has a 20% chance.
        chestContainerTable = new LootTable()
        .addDrop(Items.materialOreCoal, 0.3f, 2, 4)
        .addDrop(Items.materialOreGold, 0.3f, 3, 8)
        .addDrop(Items.materialOreSilver, 0.3f, 3, 8)
        .addDrop(Items.materialBarGold, 0.3f, 1, 4)
        .addDrop(Items.materialBarSilver, 0.3f, 1, 4)
        .addDrop(Items.materialDiamond, 0.2f, 1, 1);
        // From here on, most tables return the placed object's own item with chance 1; the
        // exceptions give materials instead.
        craftingBenchTable = new LootTable(Items.tileCraftingBench);
        anvilTable = new LootTable(Items.tileAnvil);
        furnaceTable = new LootTable(Items.tileFurnace);
        carpenterLogTable = new LootTable(Items.tileCarpenterLog);
        ovenTable = new LootTable(Items.tileOven);
        armorTable = new LootTable(Items.tileArmorstand);
        seedTable = new LootTable(Items.tileSeed);
        // Always 2 to 3 wheat, plus a separate 50% roll for 1 to 2 seeds.
        wheatFinalTable = new LootTable(Items.materialWheat, 2, 3)
        .addDrop(Items.tileSeed, 0.5f, 1, 2);
        // A campfire gives back 3 to 4 logs, not a campfire item.
        campfireTable = new LootTable(Items.materialWoodLog, 3, 4);
        bedTable = new LootTable(Items.tileBed);
        chairWoodTable = new LootTable(Items.tileChairWood);
        graveCrossTable = new LootTable(Items.tileGraveCross);
        graveFlatTable = new LootTable(Items.tileGraveFlat);
        pillarSandTable = new LootTable(Items.tilePillarSand);
        pillarWoodTable = new LootTable(Items.tilePillarWood);
        pillarStoneTable = new LootTable(Items.tilePillarStone);
        sackTable = new LootTable(Items.tileSack);
        signTable = new LootTable(Items.tileSign);
        statueTable = new LootTable(Items.tileStatue);
        groundStoneTable = new LootTable(Items.tileGroundStone);
        // Unlike groundStoneTable, which returns its tile, sand ground returns 1 to 3 sand
        // material.
        groundSandTable = new LootTable(Items.materialSand, 1, 3);
        floorBlueTable = new LootTable(Items.tileFloorBlue);
        floorOrangeTable = new LootTable(Items.tileFloorOrange);
        floorGreenTable = new LootTable(Items.tileFloorGreen);
        floorWoodTable = new LootTable(Items.tileFloorWood);
        floorSandTable = new LootTable(Items.tileFloorSand);
        floorStoneTable = new LootTable(Items.tileFloorStone);
        wallStoneSmoothTable = new LootTable(Items.tileWallStoneSmooth);
        wallWoodSmoothTable = new LootTable(Items.tileWallWoodSmooth);
        wallTableWoodTable = new LootTable(Items.tileTableWood);
        logsTable = new LootTable(Items.tileLogs);
        stoolWoodTable = new LootTable(Items.tileStoolWood);
        bushBerryTable = new LootTable(Items.foodBerry, 3, 5);
        cactusTable = new LootTable(Items.materialCactus, 2, 3);
        // Same guaranteed cactus drop as cactusTable, plus a 75% roll for 1 to 2 berries.
        cactusBerryTable = new LootTable(Items.materialCactus, 2, 3)
        .addDrop(Items.foodBerry, 0.75f, 1, 2);
        mushroomTable = new LootTable(Items.foodMushroom, 2, 3);
        // The int second argument selects the (item, float percent) constructor, so 1 here is a
        // chance, not an amount. The high tile gives two. The extra 15% roll can add one more.
        diamondLowTable = new LootTable(Items.materialDiamond, 1)
        .addDrop(Items.materialDiamond, 0.15f, 1, 1);
        diamondHighTable = new LootTable(Items.materialDiamond, 2, 2)
        .addDrop(Items.materialDiamond, 0.15f, 1, 1);
        // Always 2 to 3 books, plus a 50% roll for 1 to 2 logs.
        bookshelfTable = new LootTable(Items.materialBook, 2, 3)
        .addDrop(Items.materialWoodLog, 0.5f, 1, 2);
        railsTable = new LootTable(Items.tileRails);
        lanternTable = new LootTable(Items.tileLantern);
        saplingTable = new LootTable(Items.tileSapling);
        torchTable = new LootTable(Items.tileTorch);
        // A container table with a single guaranteed wooden axe, unlike the other container
        // tables, which use only chance rolls.
        barrelAxeContainerTable = new LootTable(Items.toolAxeWood);
        // A boat breaks down into 2 to 3 logs.
        boatTable = new LootTable(Items.materialWoodLog, 2, 3);
        barsTable = new LootTable(Items.tileBars);
        // Four arguments (item, int, int, int) match the (item, float, int, int) constructor by
        // widening the first int, so the chance is 1 and the amount range 3 to 3: always exactly
        // three bars.
        barsCopperTable = new LootTable(Items.materialBarCopper, 1, 3, 3);
        barsMarbleTable = new LootTable(Items.materialBarMarble, 1, 3, 3);
        barsSilverTable = new LootTable(Items.materialBarSilver, 1, 3, 3);
        barsGoldTable = new LootTable(Items.materialBarGold, 1, 3, 3);
        lightGoldTable = new LootTable(Items.tileLightGold);
        // Assigns the same instance, not a copy, so an addDrop made through either field changes
        // the loot of both.
        fruitCrateTable = bushBerryTable;
        fenceTable = new LootTable(Items.tileFence);
        // Animals
        chickenTable = new LootTable(Items.materialChickenRaw, 1, 2);
        cowTable = new LootTable(Items.materialBeefRaw, 1, 2);
        // The two-argument addDrop gives a 50% coal roll whose amount comes from Drop's (item,
        // percent) constructor.
        slimeTable = new LootTable(Items.materialSlime, 1, 2).addDrop(Items.materialOreCoal, 0.5f);
        // Ogre
        ogre0Table = new LootTable()
        .addDrop(Items.foodBread, 0.2f, 1, 1)
        .addDrop(Items.materialOreCoal, 0.2f, 1, 2)
        .addDrop(Items.materialWoodLog, 0.1f, 1, 2)
        .addDrop(Items.materialWheat, 0.1f, 1, 2)
        .addDrop(Items.materialArrow, 0.1f, 2, 3);
        // Tier 1 uses a 0.01f chance for chests, four times the 0.0025f used from tier 2 up; the
        // chance applies to every drop that this call adds.
        ogre1Table = new LootTable()
        .addDrop(Items.foodBread, 0.1f, 1, 1)
        .addDrop(Items.materialOreCoal, 0.1f, 1, 2)
        .addDrop(Items.materialWoodLog, 0.1f, 1, 2)
        .addDrop(Items.materialOreCopper, 0.1f, 1, 4)
        .addDrop(Items.materialArrow, 0.1f, 1, 2)
        .addDrop(Items.ALL_CHESTS, 0.01f);
        ogre2Table = new LootTable()
        .addDrop(Items.foodBread, 0.1f, 1, 1)
        .addDrop(Items.materialOreCoal, 0.1f, 1, 2)
        .addDrop(Items.materialWoodLog, 0.1f, 1, 2)
        .addDrop(Items.materialOreCopper, 0.1f, 1, 4)
        .addDrop(Items.materialOreMarble, 0.1f, 1, 4)
        .addDrop(Items.materialArrow, 0.1f, 1, 2)
        .addDrop(Items.ALL_CHESTS, 0.0025f);
        ogre3Table = new LootTable()
        .addDrop(Items.foodBread, 0.1f, 1, 1)
        .addDrop(Items.materialOreCoal, 0.1f, 1, 2)
        .addDrop(Items.materialWoodLog, 0.1f, 1, 2)
        .addDrop(Items.materialOreCopper, 0.1f, 1, 4)
        .addDrop(Items.materialOreMarble, 0.1f, 1, 4)
        .addDrop(Items.materialOreSilver, 0.1f, 1, 4)
        .addDrop(Items.materialArrow, 0.1f, 1, 2)
        .addDrop(Items.ALL_CHESTS, 0.0025f);
        ogre4Table = new LootTable()
        .addDrop(Items.foodBread, 0.1f, 1, 1)
        .addDrop(Items.materialOreCoal, 0.1f, 1, 2)
        .addDrop(Items.materialWoodLog, 0.1f, 1, 2)
        .addDrop(Items.materialOreCopper, 0.1f, 1, 4)
        .addDrop(Items.materialOreMarble, 0.1f, 1, 4)
        .addDrop(Items.materialOreSilver, 0.1f, 1, 4)
        .addDrop(Items.materialOreGold, 0.1f, 1, 4)
        .addDrop(Items.materialArrow, 0.1f, 1, 2)
        .addDrop(Items.ALL_CHESTS, 0.0025f);
        // From tier 5 on, helmets are added at the same 0.0025f chance as chests.
        ogre5Table = new LootTable()
        .addDrop(Items.foodBread, 0.1f, 1, 1)
        .addDrop(Items.materialOreCoal, 0.1f, 1, 2)
        .addDrop(Items.materialWoodLog, 0.1f, 1, 2)
        .addDrop(Items.materialOreCopper, 0.1f, 1, 4)
        .addDrop(Items.materialOreMarble, 0.1f, 1, 4)
        .addDrop(Items.materialOreSilver, 0.1f, 1, 4)
        .addDrop(Items.materialOreGold, 0.1f, 1, 4)
        .addDrop(Items.materialArrow, 0.1f, 1, 2)
        .addDrop(Items.ALL_CHESTS, 0.0025f)
        .addDrop(Items.ALL_HELMETS, 0.0025f);
        ogre6Table = new LootTable()
        .addDrop(Items.foodBread, 0.1f, 1, 1)
        .addDrop(Items.materialOreCoal, 0.1f, 1, 2)
        .addDrop(Items.materialWoodLog, 0.1f, 1, 2)
        .addDrop(Items.materialOreCopper, 0.1f, 1, 4)
        .addDrop(Items.materialOreMarble, 0.1f, 1, 4)
        .addDrop(Items.materialOreSilver, 0.1f, 1, 4)
        .addDrop(Items.materialOreGold, 0.1f, 1, 4)
        .addDrop(Items.materialArrow, 0.1f, 1, 2)
        .addDrop(Items.ALL_CHESTS, 0.0025f)
        .addDrop(Items.ALL_HELMETS, 0.0025f);
        // Wizard
        wizardTable = new LootTable()
        .addDrop(Items.enchantedOrb, 1)
        .addDrop(Items.materialBarGold, 0.5f, 3, 6)
        .addDrop(Items.materialBarSilver, 0.5f, 3, 6)
        .addDrop(Items.helmetWizardPurple, 1, 1, 1)
        .addDrop(Items.tileLightGold, 0.3f, 1, 2)
        .addDrop(Items.toolWandMarble, 0.3f, 1, 1)
        .addDrop(Items.materialDiamond, 0.5f, 1, 1)
        .addDrop(Items.materialBarObsidian, 1, 1, 3);
        // Minotaur
        minotaurTable = new LootTable()
        .addDrop(Items.materialBarObsidian, 1, 4, 9)
        .addDrop(Items.materialDiamond, 0.75f, 2, 5)
        .addDrop(Items.materialBarGold, 0.75f, 1, 4)
        .addDrop(Items.toolPickaxeObsidian, 1);
        // Built only after all seven ogre fields are assigned; the array stores the references as
        // they are now, so creating it any earlier would store nulls.
        OGRE_TABLES = new LootTable[]{ogre0Table, ogre1Table, ogre2Table, ogre3Table, ogre4Table, ogre5Table, ogre6Table};
    }

}
