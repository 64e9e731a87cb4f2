/*
 * Builds the game's crafting recipe table as shared static state. initRecipes first creates seven
 * empty recipe lists keyed by small integer group ids. It then builds each Recipe from a result
 * item in Items, chaining addCost calls that pair an ingredient item with a count, and finally
 * files the recipes into the groups. getRecipeGroup is the read path and hands back a group's live
 * Array, while the private addRecipe is the write path used during initialization. Every field is
 * null until initRecipes runs, so it must be called before any lookup.
 */
package com.fentania.island.game.level.item;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

/**
 * Only static members are declared here, so the whole program shares one recipe table and there is
 * no per-instance state.
 */
public class Recipes {

    /**
     * Maps a group id (the RECIPES_ constants, 0 through 6) to that group's ordered recipe list.
     * It is null until initRecipes assigns it. Because it is public and not final, other code can
     * read or replace it directly instead of going through getRecipeGroup.
     */
    public static IntMap<Array<Recipe>> recipeGroups;

    /**
     * Group ids used as keys in recipeGroups. initRecipes creates one empty Array for each of
     * these seven values before any recipe is filed, and addRecipe depends on that.
     */
    public static final int RECIPES_GENERAL = 0;
    public static final int RECIPES_CRAFTINGBENCH = 1;
    public static final int RECIPES_CARPENTERLOG = 2;
    public static final int RECIPES_FURNACE = 3;
    public static final int RECIPES_ANVIL = 4;
    public static final int RECIPES_OVEN = 5;
    /**
     * RECIPES_ARMOR is the highest id. A new group needs both a constant and a matching put in
     * initRecipes; without the put, addRecipe fails on it and getRecipeGroup returns null for it.
     */
    public static final int RECIPES_ARMOR = 6;

    //tiles
    public static Recipe recipeTileCraftingBench;
    /**
     * Each recipe field stays null until initRecipes assigns it, and every later call assigns a
     * new object. A reference cached before a re-initialization therefore keeps pointing at the
     * older recipe.
     */
    public static Recipe recipeTileAnvil;
    public static Recipe recipeTileFurnace;
    public static Recipe recipeTileCarpenterLog;
    public static Recipe recipeTileOven;
    public static Recipe recipeTileArmorStand;
    public static Recipe recipeTileTorch;
    public static Recipe recipeTileBed;
    public static Recipe recipeTileCampfire;
    public static Recipe recipeTileBarrel;
    public static Recipe recipeTileSign;
    public static Recipe recipeTileChairWood;
    public static Recipe recipeTileCrateWood;
    public static Recipe recipeTileCrateMetal;
    public static Recipe recipeTilePillarWood;
    public static Recipe recipeTilePillarSand;
    public static Recipe recipeTilePillarStone;
    public static Recipe recipeTileBookshelf;
    public static Recipe recipeTileRails;
    public static Recipe recipeTileTableWood;
    public static Recipe recipeTileLantern;
    public static Recipe recipeTileLogs;
    public static Recipe recipeTileChest;
    public static Recipe recipeFence;
    public static Recipe recipeTileFloorWood;
    public static Recipe recipeTileFloorBlue;
    public static Recipe recipeTileFloorGreen;
    public static Recipe recipeTileFloorOrange;
    public static Recipe recipeTileFloorSand;
    public static Recipe recipeTileFloorStone;
    public static Recipe recipeTileWallStoneSmooth;
    public static Recipe recipeTileWallWoodSmooth;
    public static Recipe recipeTileWallStone;

    //tiles & items
    public static Recipe recipeBush;
    /**
     * recipeBarX produces a metal bar item, and recipeBarsX spends those bars on the tileBars item
     * of the same metal, so each Bars recipe builds on the Bar recipe of its metal.
     */
    public static Recipe recipeBarCopper, recipeBarMarble, recipeBarSilver, recipeBarGold;
    public static Recipe recipeBarsCopper, recipeBarsMarble, recipeBarsSilver, recipeBarsGold;
    public static Recipe recipeFoodBread, recipeFoodBeef, recipeFoodChicken;
    public static Recipe recipeMaterialArrow;

    //weapons
    public static Recipe recipeToolDaggerWood, recipeToolSwordWood, recipeToolShovelWood, recipeToolHoeWood, recipeToolPickaxeWood, recipeToolAxeWood, recipeToolWandWood, recipeToolBowWood;
    public static Recipe recipeToolDaggerCopper, recipeToolSwordCopper, recipeToolShovelCopper, recipeToolHoeCopper, recipeToolPickaxeCopper, recipeToolAxeCopper, recipeToolWandCopper, recipeToolBowCopper;
    public static Recipe recipeToolDaggerMarble, recipeToolSwordMarble, recipeToolShovelMarble, recipeToolHoeMarble, recipeToolPickaxeMarble, recipeToolAxeMarble, recipeToolWandMarble, recipeToolBowMarble;
    public static Recipe recipeToolDaggerSilver, recipeToolSwordSilver, recipeToolShovelSilver, recipeToolHoeSilver, recipeToolPickaxeSilver, recipeToolAxeSilver, recipeToolWandSilver, recipeToolBowSilver;
    public static Recipe recipeToolDaggerGold, recipeToolSwordGold, recipeToolShovelGold, recipeToolHoeGold, recipeToolPickaxeGold, recipeToolAxeGold, recipeToolWandGold, recipeToolBowGold;
    public static Recipe recipeToolDaggerDiamond, recipeToolSwordDiamond, recipeToolShovelDiamond, recipeToolHoeDiamond, recipeToolPickaxeDiamond, recipeToolAxeDiamond, recipeToolWandDiamond, recipeToolBowDiamond;
    public static Recipe recipeToolDaggerObsidian, recipeToolSwordObsidian, recipeToolShovelObsidian, recipeToolHoeObsidian, recipeToolAxeObsidian, recipeToolWandObsidian, recipeToolBowObsidian;

    //armor
    public static Recipe recipeArmorCopper, recipeArmorMarble, recipeArmorSilver, recipeArmorGold, recipeArmorDiamond, recipeArmorObsidian;
    public static Recipe recipeHelmetBasicCopper, recipeHelmetBasicMarble, recipeHelmetBasicSilver, recipeHelmetBasicGold, recipeHelmetBasicDiamond;
    public static Recipe recipeHelmetCrownCopper, recipeHelmetCrownMarble, recipeHelmetCrownSilver, recipeHelmetCrownGold, recipeHelmetCrownDiamond;
    public static Recipe recipeHelmetTallCopper, recipeHelmetTallMarble, recipeHelmetTallSilver, recipeHelmetTallGold, recipeHelmetTallDiamond;
    public static Recipe recipeHelmetSpikedCopper, recipeHelmetSpikedMarble, recipeHelmetSpikedSilver, recipeHelmetSpikedGold, recipeHelmetSpikedDiamond;
    public static Recipe recipeHelmetHornedCopper, recipeHelmetHornedMarble, recipeHelmetHornedSilver, recipeHelmetHornedGold, recipeHelmetHornedDiamond;
    public static Recipe recipeHelmetObsidian;
    public static Recipe recipeLegsCopper, recipeLegsMarble, recipeLegsSilver, recipeLegsGold, recipeLegsDiamond, recipeLegsObsidian;


    /**
     * Fills the group map and every recipe field in three phases: create the seven empty group
     * lists, build each recipe from Items fields, then file recipes into groups. The first phase
     * must come first because addRecipe assumes the group's list already exists. Items fields are
     * read at call time, so each recipe captures whatever objects Items holds at that moment.
     */
    public static void initRecipes() {

        // A fresh map is made on each call. Any Array returned earlier by getRecipeGroup is no
        // longer part of the table after a re-initialization.
        recipeGroups = new IntMap<Array<Recipe>>();
        // Each group starts as an empty Array. getRecipeGroup later returns these same objects,
        // which the addRecipe calls below fill in place.
        recipeGroups.put(RECIPES_GENERAL, new Array<Recipe>());
        recipeGroups.put(RECIPES_CRAFTINGBENCH, new Array<Recipe>());
        recipeGroups.put(RECIPES_CARPENTERLOG, new Array<Recipe>());
        recipeGroups.put(RECIPES_FURNACE, new Array<Recipe>());
        recipeGroups.put(RECIPES_ANVIL, new Array<Recipe>());
        recipeGroups.put(RECIPES_OVEN, new Array<Recipe>());
        recipeGroups.put(RECIPES_ARMOR, new Array<Recipe>());

        //weapons
        recipeToolDaggerWood = new Recipe(Items.toolDaggerWood).addCost(Items.materialWoodLog, 4);
        // Wood tools cost four wood logs each. The copper, marble, silver and gold tiers below
        // keep the same tool set and pay four bars of their metal instead.
        recipeToolSwordWood = new Recipe(Items.toolSwordWood).addCost(Items.materialWoodLog, 4);
        recipeToolShovelWood = new Recipe(Items.toolShovelWood).addCost(Items.materialWoodLog, 4);
        recipeToolHoeWood = new Recipe(Items.toolHoeWood).addCost(Items.materialWoodLog, 4);
        recipeToolPickaxeWood = new Recipe(Items.toolPickaxeWood).addCost(Items.materialWoodLog, 4);
        recipeToolAxeWood = new Recipe(Items.toolAxeWood).addCost(Items.materialWoodLog, 4);
        recipeToolWandWood = new Recipe(Items.toolWandWood).addCost(Items.materialWoodLog, 4);
        recipeToolBowWood = new Recipe(Items.toolBowWood).addCost(Items.materialWoodLog, 4);

        // Copper tier: four copper bars per tool. Each bar costs four copper ore and one coal
        // through recipeBarCopper, so one copper tool is 16 ore and 4 coal in raw terms.
        recipeToolDaggerCopper = new Recipe(Items.toolDaggerCopper).addCost(Items.materialBarCopper, 4);
        recipeToolSwordCopper = new Recipe(Items.toolSwordCopper).addCost(Items.materialBarCopper, 4);
        recipeToolShovelCopper = new Recipe(Items.toolShovelCopper).addCost(Items.materialBarCopper, 4);
        recipeToolHoeCopper = new Recipe(Items.toolHoeCopper).addCost(Items.materialBarCopper, 4);
        recipeToolPickaxeCopper = new Recipe(Items.toolPickaxeCopper).addCost(Items.materialBarCopper, 4);
        recipeToolAxeCopper = new Recipe(Items.toolAxeCopper).addCost(Items.materialBarCopper, 4);
        recipeToolWandCopper = new Recipe(Items.toolWandCopper).addCost(Items.materialBarCopper, 4);
        recipeToolBowCopper = new Recipe(Items.toolBowCopper).addCost(Items.materialBarCopper, 4);

        recipeToolDaggerMarble = new Recipe(Items.toolDaggerMarble) .addCost(Items.materialBarMarble, 4);
        recipeToolSwordMarble = new Recipe(Items.toolSwordMarble).addCost(Items.materialBarMarble, 4);
        recipeToolShovelMarble = new Recipe(Items.toolShovelMarble) .addCost(Items.materialBarMarble, 4);
        recipeToolHoeMarble = new Recipe(Items.toolHoeMarble).addCost(Items.materialBarMarble, 4);
        recipeToolPickaxeMarble = new Recipe(Items.toolPickaxeMarble).addCost(Items.materialBarMarble, 4);
        recipeToolAxeMarble = new Recipe(Items.toolAxeMarble).addCost(Items.materialBarMarble, 4);
        recipeToolWandMarble = new Recipe(Items.toolWandMarble).addCost(Items.materialBarMarble, 4);
        recipeToolBowMarble = new Recipe(Items.toolBowMarble).addCost(Items.materialBarMarble, 4);

        recipeToolDaggerSilver = new Recipe(Items.toolDaggerSilver).addCost(Items.materialBarSilver, 4);
        recipeToolSwordSilver = new Recipe(Items.toolSwordSilver).addCost(Items.materialBarSilver, 4);
        recipeToolShovelSilver = new Recipe(Items.toolShovelSilver).addCost(Items.materialBarSilver, 4);
        recipeToolHoeSilver = new Recipe(Items.toolHoeSilver).addCost(Items.materialBarSilver, 4);
        recipeToolPickaxeSilver = new Recipe(Items.toolPickaxeSilver).addCost(Items.materialBarSilver, 4);
        recipeToolAxeSilver = new Recipe(Items.toolAxeSilver).addCost(Items.materialBarSilver, 4);
        recipeToolWandSilver = new Recipe(Items.toolWandSilver).addCost(Items.materialBarSilver, 4);
        recipeToolBowSilver = new Recipe(Items.toolBowSilver).addCost(Items.materialBarSilver, 4);

        recipeToolDaggerGold = new Recipe(Items.toolDaggerGold).addCost(Items.materialBarGold, 4);
        recipeToolSwordGold = new Recipe(Items.toolSwordGold).addCost(Items.materialBarGold, 4);
        recipeToolShovelGold = new Recipe(Items.toolShovelGold).addCost(Items.materialBarGold, 4);
        recipeToolHoeGold = new Recipe(Items.toolHoeGold).addCost(Items.materialBarGold, 4);
        recipeToolPickaxeGold = new Recipe(Items.toolPickaxeGold).addCost(Items.materialBarGold, 4);
        recipeToolAxeGold = new Recipe(Items.toolAxeGold).addCost(Items.materialBarGold, 4);
        recipeToolWandGold = new Recipe(Items.toolWandGold).addCost(Items.materialBarGold, 4);
        recipeToolBowGold = new Recipe(Items.toolBowGold).addCost(Items.materialBarGold, 4);

        // The diamond tier costs three diamonds per tool rather than four units like the metal
        // tiers. No bar step sits in between, since the cost is the raw diamond item.
        recipeToolDaggerDiamond = new Recipe(Items.toolDaggerDiamond).addCost(Items.materialDiamond, 3);
        recipeToolSwordDiamond = new Recipe(Items.toolSwordDiamond).addCost(Items.materialDiamond, 3);
        recipeToolShovelDiamond = new Recipe(Items.toolShovelDiamond).addCost(Items.materialDiamond, 3);
        recipeToolHoeDiamond = new Recipe(Items.toolHoeDiamond).addCost(Items.materialDiamond, 3);
        recipeToolPickaxeDiamond = new Recipe(Items.toolPickaxeDiamond).addCost(Items.materialDiamond, 3);
        recipeToolAxeDiamond = new Recipe(Items.toolAxeDiamond).addCost(Items.materialDiamond, 3);
        recipeToolWandDiamond = new Recipe(Items.toolWandDiamond).addCost(Items.materialDiamond, 3);
        recipeToolBowDiamond = new Recipe(Items.toolBowDiamond).addCost(Items.materialDiamond, 3);

        // Obsidian tools are upgrades: each consumes one finished diamond tool of the same kind
        // plus four obsidian bars. For example, an obsidian sword needs a diamond sword, which
        // itself took three diamonds, so its raw total is 3 diamonds and 4 obsidian bars.
        recipeToolDaggerObsidian = new Recipe(Items.toolDaggerObsidian).addCost(Items.toolDaggerDiamond, 1).addCost(Items.materialBarObsidian, 4);
        recipeToolSwordObsidian = new Recipe(Items.toolSwordObsidian).addCost(Items.toolSwordDiamond, 1).addCost(Items.materialBarObsidian, 4);
        recipeToolShovelObsidian = new Recipe(Items.toolShovelObsidian).addCost(Items.toolShovelDiamond, 1).addCost(Items.materialBarObsidian, 4);
        recipeToolHoeObsidian = new Recipe(Items.toolHoeObsidian).addCost(Items.toolHoeDiamond, 1).addCost(Items.materialBarObsidian, 4);
        recipeToolAxeObsidian = new Recipe(Items.toolAxeObsidian).addCost(Items.toolAxeDiamond, 1).addCost(Items.materialBarObsidian, 4);
        recipeToolWandObsidian = new Recipe(Items.toolWandObsidian).addCost(Items.toolWandDiamond, 1).addCost(Items.materialBarObsidian, 4);
        recipeToolBowObsidian = new Recipe(Items.toolBowObsidian).addCost(Items.toolBowDiamond, 1).addCost(Items.materialBarObsidian, 4);

        //armor
        recipeArmorCopper = new Recipe(Items.armorCopper).addCost(Items.materialBarCopper, 4);
        // Body armor costs four units of its tier's material. At the diamond tier that is four
        // diamonds, one more than a diamond tool.
        recipeArmorMarble = new Recipe(Items.armorMarble).addCost(Items.materialBarMarble, 4);
        recipeArmorSilver = new Recipe(Items.armorSilver).addCost(Items.materialBarSilver, 4);
        recipeArmorGold = new Recipe(Items.armorGold).addCost(Items.materialBarGold, 4);
        recipeArmorDiamond = new Recipe(Items.armorDiamond).addCost(Items.materialDiamond, 4);
        // Obsidian body armor consumes one finished body armor from each lower tier, diamond
        // included, plus four obsidian bars. Traced through the recipes above, the raw total is 4
        // bars each of copper, marble, silver and gold, 4 diamonds and 4 obsidian bars.
        recipeArmorObsidian = new Recipe(Items.armorObsidian).addCost(Items.armorDiamond, 1).addCost(Items.materialBarObsidian, 4).addCost(Items.armorGold, 1)
                .addCost(Items.armorSilver, 1).addCost(Items.armorMarble, 1).addCost(Items.armorCopper, 1);

        // Every helmet style follows the same pattern: four bars of its metal, or four diamonds at
        // the diamond tier.
        recipeHelmetBasicCopper = new Recipe(Items.helmetBasicCopper).addCost(Items.materialBarCopper, 4);
        recipeHelmetBasicMarble = new Recipe(Items.helmetBasicMarble).addCost(Items.materialBarMarble, 4);
        recipeHelmetBasicSilver = new Recipe(Items.helmetBasicSilver).addCost(Items.materialBarSilver, 4);
        recipeHelmetBasicGold = new Recipe(Items.helmetBasicGold).addCost(Items.materialBarGold, 4);
        recipeHelmetBasicDiamond = new Recipe(Items.helmetBasicDiamond).addCost(Items.materialDiamond, 4);

        recipeHelmetCrownCopper = new Recipe(Items.helmetCrownCopper).addCost(Items.materialBarCopper, 4);
        recipeHelmetCrownMarble = new Recipe(Items.helmetCrownMarble).addCost(Items.materialBarMarble, 4);
        recipeHelmetCrownSilver = new Recipe(Items.helmetCrownSilver).addCost(Items.materialBarSilver, 4);
        recipeHelmetCrownGold = new Recipe(Items.helmetCrownGold).addCost(Items.materialBarGold, 4);
        recipeHelmetCrownDiamond = new Recipe(Items.helmetCrownDiamond).addCost(Items.materialDiamond, 4);

        recipeHelmetTallCopper = new Recipe(Items.helmetTallCopper).addCost(Items.materialBarCopper, 4);
        recipeHelmetTallMarble = new Recipe(Items.helmetTallMarble).addCost(Items.materialBarMarble, 4);
        recipeHelmetTallSilver = new Recipe(Items.helmetTallSilver).addCost(Items.materialBarSilver, 4);
        recipeHelmetTallGold = new Recipe(Items.helmetTallGold).addCost(Items.materialBarGold, 4);
        recipeHelmetTallDiamond = new Recipe(Items.helmetTallDiamond).addCost(Items.materialDiamond, 4);

        recipeHelmetSpikedCopper = new Recipe(Items.helmetSpikedCopper).addCost(Items.materialBarCopper, 4);
        recipeHelmetSpikedMarble = new Recipe(Items.helmetSpikedMarble).addCost(Items.materialBarMarble, 4);
        recipeHelmetSpikedSilver = new Recipe(Items.helmetSpikedSilver).addCost(Items.materialBarSilver, 4);
        recipeHelmetSpikedGold = new Recipe(Items.helmetSpikedGold).addCost(Items.materialBarGold, 4);
        recipeHelmetSpikedDiamond = new Recipe(Items.helmetSpikedDiamond).addCost(Items.materialDiamond, 4);

        recipeHelmetHornedCopper = new Recipe(Items.helmetHornedCopper).addCost(Items.materialBarCopper, 4);
        recipeHelmetHornedMarble = new Recipe(Items.helmetHornedMarble).addCost(Items.materialBarMarble, 4);
        recipeHelmetHornedSilver = new Recipe(Items.helmetHornedSilver).addCost(Items.materialBarSilver, 4);
        recipeHelmetHornedGold = new Recipe(Items.helmetHornedGold).addCost(Items.materialBarGold, 4);
        recipeHelmetHornedDiamond = new Recipe(Items.helmetHornedDiamond).addCost(Items.materialDiamond, 4);

        // Unlike the obsidian body armor and legs, this recipe takes no finished lower-tier
        // helmets. It asks for diamonds and bars of each metal directly.
        recipeHelmetObsidian = new Recipe(Items.helmetSpikedObsidian).addCost(Items.materialDiamond, 3).addCost(Items.materialBarObsidian, 4)
                .addCost(Items.materialBarObsidian, 4).addCost(Items.materialBarGold, 4).addCost(Items.materialBarSilver, 4)
                .addCost(Items.materialBarMarble, 4).addCost(Items.materialBarCopper, 4);

        recipeLegsCopper = new Recipe(Items.legsCopper).addCost(Items.materialBarCopper, 4);
        recipeLegsMarble = new Recipe(Items.legsMarble).addCost(Items.materialBarMarble, 4);
        recipeLegsSilver = new Recipe(Items.legsSilver).addCost(Items.materialBarSilver, 4);
        recipeLegsGold = new Recipe(Items.legsGold).addCost(Items.materialBarGold, 4);
        recipeLegsDiamond = new Recipe(Items.legsDiamond).addCost(Items.materialDiamond, 4);
        // Like obsidian body armor, this consumes one finished pair of legs from each lower tier,
        // diamond included, together with obsidian bars.
        recipeLegsObsidian = new Recipe(Items.legsObsidian).addCost(Items.legsDiamond, 1).addCost(Items.materialBarObsidian, 4).addCost(Items.materialBarObsidian, 4).addCost(Items.legsGold, 1)
                .addCost(Items.legsSilver, 1).addCost(Items.legsMarble, 1).addCost(Items.legsCopper, 1);

        // The crafting bench needs only four wood logs. Below, it is filed in RECIPES_GENERAL next
        // to the torch, the only two entries in that group.
        recipeTileCraftingBench = new Recipe(Items.tileCraftingBench).addCost(Items.materialWoodLog, 4);
        // The anvil and furnace are both filed under RECIPES_CRAFTINGBENCH. The furnace costs only
        // raw stone and coal, but the anvil's copper bars come from recipeBarCopper in
        // RECIPES_FURNACE, so obtaining an anvil goes bench group, then furnace group, then anvil.
        recipeTileAnvil = new Recipe(Items.tileAnvil).addCost(Items.materialBarCopper, 4);
        recipeTileFurnace = new Recipe(Items.tileFurnace).addCost(Items.materialOreStone, 4).addCost(Items.materialOreCoal, 2);
        recipeTileCarpenterLog = new Recipe(Items.tileCarpenterLog).addCost(Items.materialWoodLog, 4);
        recipeTileOven =  new Recipe(Items.tileOven).addCost(Items.materialSand, 4).addCost(Items.materialOreCoal, 3);
        recipeTileArmorStand = new Recipe(Items.tileArmorstand).addCost(Items.materialBarCopper, 2).addCost(Items.materialWoodLog, 4).addCost(Items.materialSlime, 4);
        // The torch costs one log and one coal. The lantern below swaps the log for one marble
        // bar.
        recipeTileTorch = new Recipe(Items.tileTorch).addCost(Items.materialWoodLog, 1).addCost(Items.materialOreCoal, 1);
        recipeTileBed = new Recipe(Items.tileBed).addCost(Items.materialWoodLog, 4);
        recipeTileCampfire = new Recipe(Items.tileCampfire).addCost(Items.materialWoodLog, 3).addCost(Items.materialOreCoal, 2);
        recipeTileBarrel = new Recipe(Items.tileBarrel).addCost(Items.materialWoodLog, 5).addCost(Items.materialBarCopper, 1);
        recipeTileSign = new Recipe(Items.tileSign).addCost(Items.materialWoodLog, 4);
        recipeTileChairWood = new Recipe(Items.tileChairWood).addCost(Items.materialWoodLog, 4);
        recipeTileCrateWood = new Recipe(Items.tileCrateWoodOpen).addCost(Items.materialWoodLog, 4);
        // The metal crate adds four silver bars to the wooden crate's four logs. It is filed under
        // RECIPES_ANVIL rather than the carpenter group that holds the wooden crate.
        recipeTileCrateMetal = new Recipe(Items.tileCrateMetalOpen).addCost(Items.materialBarSilver, 4).addCost(Items.materialWoodLog, 4);
        recipeTilePillarWood = new Recipe(Items.tilePillarWood).addCost(Items.materialWoodLog, 6);
        recipeTilePillarSand = new Recipe(Items.tilePillarSand).addCost(Items.materialSand, 6);
        // The stone pillar takes twelve stone ore, double the six logs or six sand of the other
        // two pillars.
        recipeTilePillarStone = new Recipe(Items.tilePillarStone).addCost(Items.materialOreStone, 12);
        recipeTileBookshelf = new Recipe(Items.tileBookshelf).addCost(Items.materialBook, 2).addCost(Items.materialWoodLog, 4);
        // Unlike most recipes, this one uses the two-argument Recipe constructor and passes 4
        // along with the result item. The same form appears for the blue, green and orange floors
        // and for arrows.
        recipeTileRails = new Recipe(Items.tileRails, 4).addCost(Items.materialBarSilver, 2).addCost(Items.materialWoodLog, 4);
        recipeTileTableWood =  new Recipe(Items.tileTableWood).addCost(Items.materialWoodLog, 4);
        recipeTileLantern = new Recipe(Items.tileLantern).addCost(Items.materialBarMarble, 1).addCost(Items.materialOreCoal, 1);
        recipeTileLogs = new Recipe(Items.tileLogs).addCost(Items.materialWoodLog, 5);
        recipeTileChest = new Recipe(Items.tileChest).addCost(Items.materialWoodLog, 4).addCost(Items.materialBarSilver, 1);
        recipeFence = new Recipe(Items.tileFence).addCost(Items.materialWoodLog, 2);
        recipeTileFloorWood = new Recipe(Items.tileFloorWood).addCost(Items.materialWoodLog, 2);
        // Each coloured floor takes four logs plus one distinguishing ingredient: slime here,
        // cactus for green, marble ore for orange.
        recipeTileFloorBlue = new Recipe(Items.tileFloorBlue, 4).addCost(Items.materialWoodLog, 4).addCost(Items.materialSlime, 1);
        recipeTileFloorGreen = new Recipe(Items.tileFloorGreen, 4).addCost(Items.materialWoodLog, 4).addCost(Items.materialCactus, 1);
        recipeTileFloorOrange = new Recipe(Items.tileFloorOrange, 4).addCost(Items.materialWoodLog, 4).addCost(Items.materialOreMarble, 1);
        recipeTileFloorSand = new Recipe(Items.tileFloorSand).addCost(Items.materialSand, 2);
        recipeTileFloorStone = new Recipe(Items.tileFloorStone).addCost(Items.materialOreStone, 2);
        recipeTileWallStoneSmooth = new Recipe(Items.tileWallStoneSmooth).addCost(Items.materialOreStone, 4).addCost(Items.materialOreCoal, 1);
        recipeTileWallStone = new Recipe(Items.tileWallStone).addCost(Items.materialOreStone, 4);
        recipeTileWallWoodSmooth = new Recipe(Items.tileWallWoodSmooth).addCost(Items.materialWoodLog, 3);

        //tiles & items
        recipeBarCopper = new Recipe(Items.materialBarCopper).addCost(Items.materialOreCopper, 4).addCost(Items.materialOreCoal, 1);
        // Each metal bar costs four ore of that metal and one coal. These four bar recipes are the
        // only entries filed under RECIPES_FURNACE.
        recipeBarMarble = new Recipe(Items.materialBarMarble).addCost(Items.materialOreMarble, 4).addCost(Items.materialOreCoal, 1);
        recipeBarSilver = new Recipe(Items.materialBarSilver).addCost(Items.materialOreSilver, 4).addCost(Items.materialOreCoal, 1);
        recipeBarGold = new Recipe(Items.materialBarGold).addCost(Items.materialOreGold, 4).addCost(Items.materialOreCoal, 1);
        // Each Bars item spends three bars of the matching metal and is filed under RECIPES_ANVIL.
        // For example, one tileBarsCopper costs 12 copper ore and 3 coal in raw terms, because
        // each of its 3 bars takes 4 ore and 1 coal.
        recipeBarsCopper = new Recipe(Items.tileBarsCopper).addCost(Items.materialBarCopper, 3);
        recipeBarsMarble = new Recipe(Items.tileBarsMarble).addCost(Items.materialBarMarble, 3);
        recipeBarsSilver = new Recipe(Items.tileBarsSilver).addCost(Items.materialBarSilver, 3);
        recipeBarsGold = new Recipe(Items.tileBarsGold).addCost(Items.materialBarGold, 3);
        // A bush costs four seed items.
        recipeBush = new Recipe(Items.tileBush).addCost(Items.tileSeed, 4);
        // Every food recipe here uses one coal. Bread also takes three wheat, while beef and
        // chicken take one raw piece each, and these three are the only entries in RECIPES_OVEN.
        recipeFoodBread = new Recipe(Items.foodBread).addCost(Items.materialOreCoal, 1).addCost(Items.materialWheat, 3);
        recipeFoodBeef = new Recipe(Items.foodBeef).addCost(Items.materialOreCoal, 1).addCost(Items.materialBeefRaw, 1);
        recipeFoodChicken = new Recipe(Items.foodChicken).addCost(Items.materialOreCoal, 1).addCost(Items.materialChickenRaw, 1);

        // Arrows take two logs and four stone and use the two-argument constructor with 4, like
        // the rails.
        recipeMaterialArrow = new Recipe(Items.materialArrow, 4).addCost(Items.materialWoodLog, 2).addCost(Items.materialOreStone, 4);

        // The order of these calls sets the order each group's Array holds its recipes. The same
        // torch recipe object is added to both RECIPES_GENERAL and RECIPES_CRAFTINGBENCH, so both
        // lists share one instance.
        addRecipe(RECIPES_GENERAL, recipeTileTorch);
        addRecipe(RECIPES_GENERAL, recipeTileCraftingBench);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileTorch);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileAnvil);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileFurnace);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileCarpenterLog);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileOven);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileArmorStand);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeToolSwordWood);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeToolShovelWood);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeToolHoeWood);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeToolPickaxeWood);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeToolAxeWood);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeToolWandWood);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeToolBowWood);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileBed);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTilePillarStone);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTilePillarSand);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileLantern);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileFloorStone);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileFloorSand);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileWallStoneSmooth);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeTileWallStone);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeMaterialArrow);
        addRecipe(RECIPES_CRAFTINGBENCH, recipeBush);
        // Every recipe filed in the carpenter group includes wood logs in its cost. The campfire
        // and bookshelf also need coal and books respectively.
        addRecipe(RECIPES_CARPENTERLOG, recipeTileChairWood);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileCrateWood);
        addRecipe(RECIPES_CARPENTERLOG, recipeTilePillarWood);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileFloorWood);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileTableWood);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileWallWoodSmooth);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileSign);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileLogs);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileCampfire);
        addRecipe(RECIPES_CARPENTERLOG, recipeTileBookshelf);
        addRecipe(RECIPES_CARPENTERLOG, recipeFence);
        addRecipe(RECIPES_FURNACE, recipeBarCopper);
        addRecipe(RECIPES_FURNACE, recipeBarMarble);
        addRecipe(RECIPES_FURNACE, recipeBarSilver);
        addRecipe(RECIPES_FURNACE, recipeBarGold);
        // The anvil group gathers the metal, diamond and obsidian tools, the metal crate, chest,
        // rails and the Bars items. That makes it by far the largest group.
        addRecipe(RECIPES_ANVIL, recipeToolSwordCopper);
        addRecipe(RECIPES_ANVIL, recipeToolShovelCopper);
        addRecipe(RECIPES_ANVIL, recipeToolHoeCopper);
        addRecipe(RECIPES_ANVIL, recipeToolPickaxeCopper);
        addRecipe(RECIPES_ANVIL, recipeToolAxeCopper);
        addRecipe(RECIPES_ANVIL, recipeToolWandCopper);
        addRecipe(RECIPES_ANVIL, recipeToolBowCopper);
        addRecipe(RECIPES_ANVIL, recipeTileCrateMetal);
        addRecipe(RECIPES_ANVIL, recipeTileChest);
        addRecipe(RECIPES_ANVIL, recipeTileRails);
        addRecipe(RECIPES_ANVIL, recipeToolSwordMarble);
        addRecipe(RECIPES_ANVIL, recipeToolShovelMarble);
        addRecipe(RECIPES_ANVIL, recipeToolHoeMarble);
        addRecipe(RECIPES_ANVIL, recipeToolPickaxeMarble);
        addRecipe(RECIPES_ANVIL, recipeToolAxeMarble);
        addRecipe(RECIPES_ANVIL, recipeToolWandMarble);
        addRecipe(RECIPES_ANVIL, recipeToolBowMarble);
        addRecipe(RECIPES_ANVIL, recipeToolSwordSilver);
        addRecipe(RECIPES_ANVIL, recipeToolShovelSilver);
        addRecipe(RECIPES_ANVIL, recipeToolHoeSilver);
        addRecipe(RECIPES_ANVIL, recipeToolPickaxeSilver);
        addRecipe(RECIPES_ANVIL, recipeToolAxeSilver);
        addRecipe(RECIPES_ANVIL, recipeToolWandSilver);
        addRecipe(RECIPES_ANVIL, recipeToolBowSilver);
        addRecipe(RECIPES_ANVIL, recipeToolSwordGold);
        addRecipe(RECIPES_ANVIL, recipeToolShovelGold);
        addRecipe(RECIPES_ANVIL, recipeToolHoeGold);
        addRecipe(RECIPES_ANVIL, recipeToolPickaxeGold);
        addRecipe(RECIPES_ANVIL, recipeToolAxeGold);
        addRecipe(RECIPES_ANVIL, recipeToolWandGold);
        addRecipe(RECIPES_ANVIL, recipeToolBowGold);
        addRecipe(RECIPES_ANVIL, recipeToolSwordDiamond);
        addRecipe(RECIPES_ANVIL, recipeToolShovelDiamond);
        addRecipe(RECIPES_ANVIL, recipeToolHoeDiamond);
        addRecipe(RECIPES_ANVIL, recipeToolPickaxeDiamond);
        addRecipe(RECIPES_ANVIL, recipeToolAxeDiamond);
        addRecipe(RECIPES_ANVIL, recipeToolWandDiamond);
        addRecipe(RECIPES_ANVIL, recipeToolBowDiamond);
        // The obsidian tools follow the diamond tools whose finished items they consume, so both
        // the input and the result of each upgrade are in this same group.
        addRecipe(RECIPES_ANVIL, recipeToolSwordObsidian);
        addRecipe(RECIPES_ANVIL, recipeToolShovelObsidian);
        addRecipe(RECIPES_ANVIL, recipeToolHoeObsidian);
        addRecipe(RECIPES_ANVIL, recipeToolAxeObsidian);
        addRecipe(RECIPES_ANVIL, recipeToolWandObsidian);
        addRecipe(RECIPES_ANVIL, recipeToolBowObsidian);
        addRecipe(RECIPES_ANVIL, recipeBarsCopper);
        addRecipe(RECIPES_ANVIL, recipeBarsMarble);
        addRecipe(RECIPES_ANVIL, recipeBarsSilver);
        addRecipe(RECIPES_ANVIL, recipeBarsGold);
        // Only the three food recipes go into the oven group.
        addRecipe(RECIPES_OVEN, recipeFoodBread);
        addRecipe(RECIPES_OVEN, recipeFoodBeef);
        addRecipe(RECIPES_OVEN, recipeFoodChicken);

        // Armor is filed tier by tier: three helmet styles, body armor and legs for each metal and
        // for diamond, then the three obsidian pieces last. Those last three all need items or
        // materials from the earlier tiers.
        addRecipe(RECIPES_ARMOR, recipeHelmetBasicCopper);
        addRecipe(RECIPES_ARMOR, recipeHelmetCrownCopper);
        addRecipe(RECIPES_ARMOR, recipeHelmetTallCopper);
        addRecipe(RECIPES_ARMOR, recipeArmorCopper);
        addRecipe(RECIPES_ARMOR, recipeLegsCopper);
        addRecipe(RECIPES_ARMOR, recipeHelmetBasicMarble);
        addRecipe(RECIPES_ARMOR, recipeHelmetCrownMarble);
        addRecipe(RECIPES_ARMOR, recipeHelmetTallMarble);
        addRecipe(RECIPES_ARMOR, recipeArmorMarble);
        addRecipe(RECIPES_ARMOR, recipeLegsMarble);
        addRecipe(RECIPES_ARMOR, recipeHelmetBasicSilver);
        addRecipe(RECIPES_ARMOR, recipeHelmetCrownSilver);
        addRecipe(RECIPES_ARMOR, recipeHelmetTallSilver);
        addRecipe(RECIPES_ARMOR, recipeArmorSilver);
        addRecipe(RECIPES_ARMOR, recipeLegsSilver);
        addRecipe(RECIPES_ARMOR, recipeHelmetBasicGold);
        addRecipe(RECIPES_ARMOR, recipeHelmetCrownGold);
        addRecipe(RECIPES_ARMOR, recipeHelmetTallGold);
        addRecipe(RECIPES_ARMOR, recipeArmorGold);
        addRecipe(RECIPES_ARMOR, recipeLegsGold);
        addRecipe(RECIPES_ARMOR, recipeHelmetBasicDiamond);
        addRecipe(RECIPES_ARMOR, recipeHelmetCrownDiamond);
        addRecipe(RECIPES_ARMOR, recipeHelmetTallDiamond);
        addRecipe(RECIPES_ARMOR, recipeArmorDiamond);
        addRecipe(RECIPES_ARMOR, recipeLegsDiamond);
        addRecipe(RECIPES_ARMOR, recipeHelmetObsidian);
        addRecipe(RECIPES_ARMOR, recipeArmorObsidian);
        addRecipe(RECIPES_ARMOR, recipeLegsObsidian);
    }

    /**
     * Appends to the list already stored under group. The id must be one given an Array at the
     * start of initRecipes; an unknown id makes IntMap.get return null, and the add call then
     * throws a NullPointerException. Adding the same recipe to a group twice stores it twice,
     * since Array allows duplicates.
     */
    private static void addRecipe(int group, Recipe recipe) {
        recipeGroups.get(group).add(recipe);
    }

    /**
     * Returns the live Array held in the map, not a copy, so a change made by one caller is seen
     * by all. An id outside 0 to 6 yields null. Calling this before initRecipes throws a
     * NullPointerException because recipeGroups is still null.
     */
    public static Array<Recipe> getRecipeGroup(int groupType) {
        return recipeGroups.get(groupType);
    }
}
