/*
 * Builds the game's fixed set of objectives and the chains that unlock them, and keeps every
 * objective in a static id map that saved games resolve through. initObjectives must run before
 * any Objective is constructed, because each constructor calls registerObjective. It must also run
 * before any save is read, because ObjectiveInstance.read looks objectives up by id. Objectives
 * are linked with chainTo; when ObjectiveManager completes one, all its direct follow-ups become
 * active together. The public static fields are set only by initObjectives, so they are null until
 * it has run.
 */
package com.fentania.island.game.level.objective;

import com.badlogic.gdx.utils.IntMap;
import com.fentania.island.game.level.CaveLevel;
import com.fentania.island.game.level.LabyrinthLevel;
import com.fentania.island.game.level.LibraryLargeLevel;
import com.fentania.island.game.level.MinotaurLevel;
import com.fentania.island.game.level.OverworldLevel;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.GameObjectType;
import com.fentania.island.game.level.tile.Tiles;

public class Objectives {
    /**
     * Keyed by objective id. It is replaced with a new empty map on every initObjectives call, so
     * a second run registers fresh objects without tripping the duplicate check.
     */
    private static IntMap<Objective> objectives;

    // Ship
    public static TravelObjective shipEscapeObjective;
    public static ItemObjective shipSwordObjective;
    public static Objective shipKillOgreObjective;
    public static ItemObjective shipFindAxeObjective;

    // Overworld
    public static ItemObjective overworldChopWoodObjective;
    public static Objective overworldCraftingBenchObjective;
    public static Objective overworldBuilding0Objective, overworldBuilding1Objective, overworldBuilding2Objective, overworldBuilding3Objective, overworldBuilding4Objective, overworldBuilding5Objective, overworldBuilding6Objective, overworldBuilding7Objective;

    public static TravelObjective exploringObjective0;
    public static TravelObjective exploringObjective1;
    public static Objective exploringObjective2;
    public static TravelObjective exploringObjective3;
    public static TravelObjective exploringObjective4;
    public static Objective exploringObjective5;

    public static Objective overworldFarm0Objective, overworldFarm1Objective, overworldFarm3Objective, overworldFarm4Objective, overworldFarm5Objective;
    public static ItemObjective overworldFarm2Objective;

    public static Objective overworldHardware0Objective, overworldHardware1Objective, overworldHardware2Objective, overworldHardware3Objective, overworldHardware4Objective;

    // Cave
    public static Objective mining0Objective;
    public static ItemObjective mining0aObjective;
    public static Objective mining1Objective;
    public static Objective mining4Objective;
    public static Objective mining5Objective;
    public static Objective mining5aObjective;
    public static Objective mining7Objective;
    public static Objective mining7aObjective;
    public static Objective mining8aObjective;
    public static Objective mining9aObjective;
    public static TravelObjective mining2Objective;
    public static ItemObjective mining3Objective;
    public static ItemObjective mining6Objective;
    public static ItemObjective mining8Objective;
    public static ItemObjective mining9Objective;
    public static ItemObjective mining10Objective;

    public static void initObjectives() {
        objectives = new IntMap<>();

        // Ids are stored in save files and resolved back through this map, so changing an id here
        // sends saved progress to a different objective. A new id must not repeat any id below, or
        // registerObjective throws. Travel objectives name a Level class and complete while the
        // player is in a level of that class.
        shipEscapeObjective = new TravelObjective(0, Tiles.boatEscapeObject, "Escape!", "Escape the sinking ship, and make it to shore", "You made it out alive!", OverworldLevel.class);
        // Item objectives complete on inventory contents alone. The requirement must be added
        // after construction, since an ItemObjective with no requirement is complete on its first
        // check.
        shipSwordObjective = new ItemObjective(1, Items.toolSwordWood, "Arm yourself", "Find a weapon in the ship.", "Prepare for battle!");
        shipSwordObjective.addRequirement(Items.toolSwordWood, 1);
        // The trailing object and count are the progress id and the target. Two calls of
        // publishProgress with GameObjectType.Ogre and 1 take progress from 0 to 1 to 2, and 2 >=
        // 2 completes it. Because progress is matched by reference, events must be published with
        // this same constant.
        shipKillOgreObjective = new Objective(2, GameObjectType.Ogre, "Invaders", "Kill the two invading ogres upstairs!", "Well fought!", GameObjectType.Ogre, 2);
        shipFindAxeObjective = new ItemObjective(3, Items.toolAxeWood, "Breaking out", "Use the axe in the barrel to chop your way out of the ship", "Go escape!");
        shipFindAxeObjective.addRequirement(Items.toolAxeWood, 1);

        overworldChopWoodObjective = new ItemObjective(4, Tiles.treeFatHighObject, "Chopping Wood", "Use your axe to collect 16 wood logs from nearby trees", "Great collecting!");
        overworldChopWoodObjective.addRequirement(Items.materialWoodLog, 16);

        // The icon and the progress id differ here: progress counts only events published with
        // Tiles.craftingBenchObject, not with the Items entry shown as the icon.
        overworldCraftingBenchObjective = new Objective(5, Items.tileCraftingBench, "Time to Craft", "Craft and place a crafting bench.", "Get Crafting!", Tiles.craftingBenchObject, 1);

        overworldBuilding0Objective = new Objective(6, Items.tileCarpenterLog, "The Builder", "Craft and place a carpenter's log", "Get building!", Tiles.carpenterLogObject, 1);
        // Building1 and building3 share an icon but count different objects, Items.tileFloorWood
        // and Tiles.floorWoodTile, so events for one never advance the other.
        overworldBuilding1Objective = new Objective(7, Items.tileFloorWood, "Foundations", "Craft 4 wood floors", "Time to dig", Items.tileFloorWood, 4);
        overworldBuilding2Objective = new Objective(8, Items.toolShovelWood, "Breaking ground!", "Craft a shovel", "Place your floors!", Items.toolShovelWood, 1);
        overworldBuilding3Objective = new Objective(9, Items.tileFloorWood, "Place Like Home", "Use your shovel to dig foundations, then place your floors", "Beautiful!", Tiles.floorWoodTile, 4);
        overworldBuilding4Objective = new Objective(10, Items.tileWallWoodSmooth, "Walls!", "Craft and place 4 wood walls", "Great building!", Tiles.wallWoodSmoothTile, 4);
        overworldBuilding5Objective = new Objective(11, Items.tileBed, "Get comfy", "Craft and place a bed", "Interact with the bed to set your home!", Tiles.bedObject, 1);
        overworldBuilding6Objective = new Objective(12, Items.tileTableWood, "Civilization", "Craft and place a wood table", "What a novelty!", Tiles.tableWoodObject, 1);
        overworldBuilding7Objective = new Objective(13, Items.tilePillarWood, "How grand!", "Craft and place a wood pillar!", "So tall!", Tiles.pillarWoodObject, 1);

        mining0Objective = new Objective(14, Items.toolPickaxeWood, "Breaking stone", "Craft a pickaxe at the crafting bench.", "Get to work!", Items.toolPickaxeWood, 1);
        mining1Objective = new Objective(15, Items.tileTorch, "Adventurer", "Craft a torch.", "So lit.", Items.tileTorch, 1);
        // Depth 1 ties this objective to the first cave level. exploringObjective0 uses the same
        // level class with depth 2, so reaching depth 2 does not complete this one.
        mining2Objective = new TravelObjective(16, Tiles.stairsDownObject, "Into the depths", "Venture into a nearby cave.", "Beware of the dangers!", CaveLevel.class, 1);
        mining3Objective = new ItemObjective(17, Items.materialOreCopper, "Novice Miner", "Collect 12 copper ore", "Great collecting!");
        mining3Objective.addRequirement(Items.materialOreCopper, 12);
        mining4Objective = new Objective(18, Tiles.furnaceObject, "To the furnace", "Craft and place a furnace", "Get smelting!", Tiles.furnaceObject, 1);
        mining5Objective = new Objective(19, Items.materialBarCopper, "Shiny!", "Craft 3 copper bars", "You're Rich!", Items.materialBarCopper, 3);
        mining6Objective = new ItemObjective(20, Items.materialOreMarble, "Rich Minerals", "Collect 16 marble", "So much ore!");
        mining6Objective.addRequirement(Items.materialOreMarble, 16);
        mining7Objective = new Objective(21, Items.materialBarMarble, "Get smelting", "Craft 4 marble bars", "Perhaps an upgrade?", Items.materialBarMarble, 4);
        mining8Objective = new ItemObjective(22, Items.materialOreSilver, "Luxury", "Collect 16 silver ore", "You're rich!");
        mining8Objective.addRequirement(Items.materialOreSilver, 16);
        mining9Objective = new ItemObjective(23, Items.materialOreGold, "Go for gold!", "Collect 16 gold ore", "Go get more!");
        mining9Objective.addRequirement(Items.materialOreGold, 16);
        mining10Objective = new ItemObjective(24, Items.materialDiamond, "Precious gems", "Collect 8 diamonds", "Such wealth!");
        mining10Objective.addRequirement(Items.materialDiamond, 8);

        exploringObjective0 = new TravelObjective(25, Tiles.stairsDownObject, "Going deeper!", "Venture into the second level of a cave.", "It's getting dangerous!", CaveLevel.class, 2);
        exploringObjective1 = new TravelObjective(26, Tiles.bookshelfObject, "Get Educated.", "Find a library beneath a cave.", "Start reading!", LibraryLargeLevel.class);
        exploringObjective2 = new Objective(27, GameObjectType.Wizard, "Wizardry!", "Kill the wizard", "What a battle!", GameObjectType.Wizard, 1);
        exploringObjective3 = new TravelObjective(28, Tiles.lightGoldObject, "Something's Amiss", "Venture deep into a cave and find the labyrinth", "Don't get lost!", LabyrinthLevel.class);
        exploringObjective4 = new TravelObjective(29, Tiles.stairsDownObject, "Danger's nearby", "Find your way through the labyrinth, and go downstairs", "What's that?!", MinotaurLevel.class);
        exploringObjective5 = new Objective(30, GameObjectType.Minotaur, "Slay the beast!", "Kill the beast that lurks in the dungeon!", "The island is safe!", GameObjectType.Minotaur, 1);

        overworldHardware0Objective = new Objective(31, Tiles.anvilObject, "The Blacksmith", "Craft and place an anvil", "That's metal!", Tiles.anvilObject, 1);
        overworldHardware1Objective = new Objective(32, Items.toolPickaxeCopper, "New Hardware", "Craft a new pickaxe", "Back to mining!", Items.toolPickaxeCopper, 1);
        overworldHardware2Objective = new Objective(33, Items.tileArmorstand, "Protection", "Craft and place an armor stand", "Put some clothes on!", Tiles.armorStandObject, 1);
        overworldHardware3Objective = new Objective(34, Items.armorCopper, "Suiting Up", "Craft copper armor", "Stylin'", Items.armorCopper, 1);
        overworldHardware4Objective = new Objective(35, Items.legsCopper, "Put pants on!", "Craft copper pants", "Now make a helmet!", Items.legsCopper, 1);

        overworldFarm0Objective = new Objective(36, Tiles.wheatFinalObject, "Time to Farm!", "Craft a hoe at a crafting bench.", "Get to work!", Items.toolHoeWood, 1);
        overworldFarm1Objective = new Objective(37, Items.tileSeed, "Farmer", "Use your hoe on grass, then place a seed", "Now we wait...", Tiles.wheat0Object, 1);
        overworldFarm2Objective = new ItemObjective(38, Items.materialWheat, "Harvesting", "Gather 2 wheat when your seeds grow", "Food is on the way!");
        overworldFarm2Objective.addRequirement(Items.materialWheat, 2);
        overworldFarm3Objective = new Objective(39, Tiles.ovenObject, "Get cooking!", "Craft and place an oven", "Smells good", Tiles.ovenObject, 1);
        overworldFarm4Objective = new Objective(40, Items.foodBread, "Master Chef", "Cook bread at an oven", "Enjoy your meal!", Items.foodBread, 1);
        overworldFarm5Objective = new Objective(41, Items.foodBeef, "Butcher", "Cook a steak at an oven", "Gourmet!", Items.foodBeef, 1);

        // mining5aObjective counts the same progress id as mining5Objective, but its instance is
        // created at progress 0 when mining5 completes. The bars that completed mining5 therefore
        // do not count toward it, and it needs 8 further bars.
        mining5aObjective = new Objective(42, Items.materialBarCopper, "More copper!", "Craft 8 more copper bars", "That's enough Copper!", Items.materialBarCopper, 8);
        mining7aObjective = new Objective(43, Items.materialBarMarble, "More marble!", "Craft 8 more marble bars", "That's enough marble!", Items.materialBarMarble, 8);
        mining8aObjective = new Objective(44, Items.materialBarSilver, "More silver!", "Craft 8 silver bars", "Go get more!", Items.materialBarSilver, 8);
        mining9aObjective = new Objective(45, Items.materialBarGold, "More gold!", "Craft 8 gold bars", "Need... more... gold...", Items.materialBarGold, 8);
        mining0aObjective = new ItemObjective(46, Items.materialOreCoal, "Coal!", "Find coal from nearby stone", "It's warming up!");
        mining0aObjective.addRequirement(Items.materialOreCoal, 1);

        // Chain linking
        shipSwordObjective.chainTo(shipKillOgreObjective);
        // The single-argument chainTo returns its argument, so each step links the previous
        // objective to the next: shipEscape leads to chopWood, and chopWood leads to the crafting
        // bench. The varargs form returns nothing and ends the chain, so completing the crafting
        // bench activates mining0 and building0 at once.
        shipEscapeObjective
                .chainTo(overworldChopWoodObjective)
                .chainTo(overworldCraftingBenchObjective)
                .chainTo(mining0Objective, overworldBuilding0Objective)
        ;
        // Building1 through building7 follow building0 one at a time.
        overworldBuilding0Objective
                .chainTo(overworldBuilding1Objective)
                .chainTo(overworldBuilding2Objective)
                .chainTo(overworldBuilding3Objective)
                .chainTo(overworldBuilding4Objective)
                .chainTo(overworldBuilding5Objective)
                .chainTo(overworldBuilding6Objective)
                .chainTo(overworldBuilding7Objective)
        ;
        // Mining runs through the coal, torch, cave entry and copper steps. The final varargs call
        // then fans out into three parallel branches: hardware, deeper exploring and the extra
        // copper bars.
        mining0Objective
                .chainTo(mining0aObjective)
                .chainTo(mining1Objective)
                .chainTo(mining2Objective)
                .chainTo(mining3Objective)
                .chainTo(mining4Objective)
                .chainTo(mining5Objective)
                .chainTo(overworldHardware0Objective, exploringObjective0, mining5aObjective)
        ;
        // The hardware sequence ends in exploringObjective1, so the library and boss chain below
        // is reached only after hardware4 completes.
        overworldHardware0Objective
                .chainTo(overworldHardware1Objective)
                .chainTo(overworldHardware2Objective)
                .chainTo(overworldHardware3Objective)
                .chainTo(overworldHardware4Objective)
                .chainTo(exploringObjective1);

        // Completing the depth-2 travel objective starts the marble, silver, gold and diamond
        // sequence.
        exploringObjective0
                .chainTo(mining6Objective);
        // A linear chain ending at exploringObjective5, which has no follow-ups, so completing it
        // activates nothing more.
        exploringObjective1
                .chainTo(exploringObjective2)
                .chainTo(exploringObjective3)
                .chainTo(exploringObjective4)
                .chainTo(exploringObjective5)
        ;
        // Each 'a' step comes right after its ore step and counts bars from its own start at zero.
        mining6Objective
                .chainTo(mining7Objective)
                .chainTo(mining7aObjective)
                .chainTo(mining8Objective)
                .chainTo(mining8aObjective)
                .chainTo(mining9Objective)
                .chainTo(mining9aObjective)
                .chainTo(mining10Objective)
        ;
        // Farming steps run one after another once overworldFarm0 is active.
        overworldFarm0Objective
                .chainTo(overworldFarm1Objective)
                .chainTo(overworldFarm2Objective)
                .chainTo(overworldFarm3Objective)
                .chainTo(overworldFarm4Objective)
                .chainTo(overworldFarm5Objective)
        ;
    }

    /**
     * Returns null for an id that was never registered, and ObjectiveInstance.read then stores
     * that null as its objective.
     */
    public static Objective getObjective(int id) {
        return objectives.get(id);
    }

    /**
     * Called from the Objective constructors. It throws on a repeated id, so ids must be unique
     * across all objective types. The map must exist first, so an objective built before
     * initObjectives fails with a NullPointerException.
     */
    public static void registerObjective(Objective objective) {
        if (objectives.get(objective.getId()) != null) {
            throw new IllegalStateException("Duplicate objective at ID: " + objective.getId());
        }
        objectives.put(objective.getId(), objective);
    }
}
