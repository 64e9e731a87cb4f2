/*
 * Builds the game's fixed catalogue of ground tiles and placeable objects, keeps each one in a
 * public static field, and looks them up by numeric id or by name. initTiles runs first: it
 * creates both lookup maps and constructs every tile and object. Many are anonymous subclasses
 * that override ticking, stepping, interaction, lighting or tile-data creation.
 * applyTileProperties must follow it, because it sets tools, loot, sounds, particle colours,
 * growth stages and connections, several of which point from one tile to another, and it
 * dereferences fields that stay null until initTiles assigns them. registerTile fills the two maps
 * that both getTile methods read, and it rejects a second tile with an id already in use.
 */
package com.fentania.island.game.level.tile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pools;
import com.fentania.island.assets.Assets;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.Light;
import com.fentania.island.game.level.OverworldLevel;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.item.Loot;
import com.fentania.island.game.level.item.Recipes;
import com.fentania.island.game.level.item.ToolItem;
import com.fentania.island.game.level.item.ToolType;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.DynamicGameObject;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.Humanoid;
import com.fentania.island.game.level.object.Ogre;
import com.fentania.island.game.level.object.Player;

public class Tiles {

    /**
     * Name-to-tile index read by getTile(String). It is null until initTiles runs, and every call
     * to initTiles replaces it with a fresh empty map, dropping earlier entries.
     */
    private static ObjectMap<String, Tile> tileMap;
    /**
     * Id-to-tile index read by getTile(int) and checked by registerTile for duplicates. Tile ids
     * here run 0 to 22 plus 32, and object ids 101 to 188 with a gap at 113, so the keys are not
     * contiguous and an IntMap holds them without a slot for every possible id.
     */
    private static IntMap<Tile> tiles;

    //Tiles
    public static Tile groundDirtTile;
    /**
     * Assigned after groundGrassTile in initTiles. Grass reads this field only inside interact at
     * play time, by which point initTiles has finished and the field is set.
     */
    public static Tile groundDirtFertileTile;
    public static Tile groundGrassTile;
    public static Tile wallStoneSmoothTile;
    public static Tile groundWaterTile;
    public static Tile groundSandTile;
    public static Tile blankTile;
    public static Tile floorBlueTile;
    public static Tile floorGreenTile;
    public static Tile floorOrangeTile;
    public static Tile floorWoodTile;
    public static Tile floorSandTile;
    public static Tile floorStoneTile;
    public static Tile groundStoneTile;
    public static Tile wallStoneTile;
    public static Tile wallStoneCopperTile;
    public static Tile wallStoneMarbleTile;
    public static Tile wallStoneSilverTile;
    public static Tile wallStoneGoldTile;
    public static Tile wallWoodSmoothTile;
    public static Tile wallStoneCoalTile;
    public static Tile floorWoodPlankTile;
    public static Tile wallObsidianSmoothTile;
    public static Tile floorObsidianTile;


    //Tile objects
    public static TileObject houseObject;
    /**
     * Filled by initTiles. Fields typed SeedObject, ContainerObject or WarpTileObject let
     * applyTileProperties call setters such as setNextStage, setContainerLoot and setCanBePlacedOn
     * without casts.
     */
    public static TileObject treeFatHighObject;
    public static SeedObject treeFatLowObject;
    public static TileObject treeThinHighObject;
    public static SeedObject treeThinLowObject;
    public static TileObject treeDeadHighObject;
    public static SeedObject treeDeadLowObject;
    public static TileObject cactusObject;
    public static TileObject cactusBerryObject;
    public static ContainerObject barrelObject;
    public static TileObject bushObject;
    public static TileObject bushSingleObject;
    public static TileObject bushBerryObject;
    public static TileObject campfireLitObject;
    public static TileObject chairWoodObject;
    public static TileObject grassObject;
    public static TileObject lilypadObject;
    public static TileObject signObject;
    public static TileObject tentObjectBeige;
    public static TileObject tentObjectGreen;
    public static TileObject torchObject;
    public static TileObject blankObject;
    public static TileObject pillarSandObject;
    public static TileObject pillarWoodObject;
    public static TileObject pillarStoneObject;
    public static TileObject graveCrossObject;
    public static TileObject graveFlatObject;
    public static TileObject sackObject;
    public static ContainerObject crateMetalOpenObject;
    public static ContainerObject crateWoodOpenObject;
    public static TileObject boatObject;
    public static TileObject bucketObject;
    public static TileObject rackFishObject;
    public static TileObject craftingBenchObject;
    public static TileObject anvilObject;
    public static TileObject furnaceObject;
    public static TileObject carpenterLogObject;
    public static TileObject bedObject;
    public static WarpTileObject stairsUpObject;
    public static WarpTileObject stairsDownObject;
    public static SeedObject wheat0Object;
    public static SeedObject wheat1Object;
    public static SeedObject wheat2Object;
    public static TileObject wheatFinalObject;
    public static TileObject cragLowObject;
    public static TileObject cragHighObject;
    public static TileObject mushroomsObject;
    public static TileObject bonesObject;
    public static TileObject diamondLowObject;
    public static TileObject diamondHighObject;
    public static TileObject bookshelfObject;
    public static ContainerObject chestObject;
    public static TileObject railsObject;
    public static TileObject tableWoodObject;
    public static TileObject lanternObject;
    public static TileObject cragWaterObject;
    public static TileObject graveWoodObject;
    public static TileObject houseLargeObject;
    public static TileObject houseMediumObject;
    public static TileObject logsObject;
    public static TileObject stumpObject;
    public static TileObject ovenObject;
    public static TileObject saplingObject;
    public static TileObject barsObject;
    public static TileObject pianoObject;
    public static TileObject statueObject;
    public static TileObject fireObject;
    public static TileObject barsCopperObject;
    public static TileObject barsMarbleObject;
    public static TileObject barsSilverObject;
    public static TileObject barsGoldObject;
    public static TileObject woodStrutObject;
    public static TileObject lightGoldObject;
    public static WarpTileObject ladderObject;
    public static TileObject brokenMastObject;
    public static TileObject blockWoodObject;
    public static TileObject moorObject;
    public static TileObject fruitCrateObject;
    public static TileObject stoolWoodObject;
    public static TileObject bunkObject;
    public static TileObject tableGrandObject;
    public static ContainerObject barrelAxeObject;
    public static WarpTileObject boatEscapeObject;
    public static TileObject armorStandObject;
    public static WarpTileObject libraryStairsDownObject;
    public static TileObject fenceObject;
    public static WarpTileObject minotaurStairsUpObject;


    /**
     * Constructs every tile and object with a name and a numeric id, in a fixed order. Calling it
     * a second time discards both maps and replaces every field with new instances, so anything
     * still holding the old instances no longer matches the fields by identity.
     */
    public static void initTiles() {
        tileMap = new ObjectMap<>();
        tiles = new IntMap<>();

        groundDirtTile = new Tile("tile_ground_ground_dirt", 0, false, true);

        // Grass spreads onto neighbouring bare dirt over time and can be hoed into fertile dirt.
        groundGrassTile = new Tile("tile_ground_ground_grass", 1, false, true) { @Override
            public void interact(InteractEvent interactEvent, Level level, Creature creature, float x, float y) {
                super.interact(interactEvent, level, creature, x, y);
                // The cast truncates toward zero, which turns the float hit position into the tile
                // index for non-negative coordinates, for example 7.9 becomes 7.
                int tileX = (int)x;
                int tileY = (int)y;
                // The hoe branch runs only when the tile at that spot is no longer this grass tile
                // once super.interact has returned. It also needs a Humanoid whose active item is
                // a ToolItem of type Hoe; any other creature or item leaves the tile as the base
                // interaction left it.
                if (level.getTile(tileX, tileY) != this && creature instanceof Humanoid) {
                    Item activeItem = ((Humanoid) creature).getActiveItem();
                    if (activeItem instanceof ToolItem && ((ToolItem) activeItem).getToolType() == ToolType.Hoe) {
                        level.setTile(groundDirtFertileTile, tileX, tileY, false);
                    }
                }
            }

            @Override
            public void tick(Level level, Chunk chunk, int tx, int ty) {
                // Neighbours are tried in the order up, right, down, left, and the first
                // successful conversion ends the tick, so at most one dirt tile becomes grass per
                // call. With all four neighbours dirt, the chance that one converts is 1 - 0.9^4,
                // about 34 percent; with one dirt neighbour it is 10 percent.
                if (checkAndUpdateTile(level, tx, ty + 1)) return;
                if (checkAndUpdateTile(level, tx + 1, ty)) return;
                if (checkAndUpdateTile(level, tx, ty - 1)) return;
                checkAndUpdateTile(level, tx - 1, ty);
        }

        // Returns true only when the tile at (tx, ty) is groundDirtTile and a 10 percent roll
        // succeeds; by then the tile has already been replaced with grass. A null from getTile, or
        // any other tile, returns false without a roll, so non-dirt neighbours consume no
        // randomness.
        private boolean checkAndUpdateTile(Level level, int tx, int ty) {
            Tile tile = level.getTile(tx, ty);
            if (tile != null && tile == Tiles.groundDirtTile) {
                if (MathUtils.randomBoolean(0.1f)) {
                    level.setTile(Tiles.groundGrassTile, tx, ty, false);
                    return true;
                }
            }
            return false;
        }
        };

        wallStoneSmoothTile = new Tile("tile_wall_smooth_stone", 2, true, true);

        groundWaterTile = new Tile("tile_ground_liquid_water", 3, false, true) {
            // Water blocks a Creature only when canSwim returns false. Every other
            // DynamicGameObject is never blocked by water.
            public boolean isSolid(DynamicGameObject obj) {
                if (obj instanceof Creature) {
                    return !((Creature)obj).canSwim();
                }
                return false;
            }
        };

        groundSandTile = new Tile("tile_ground_ground_sand", 4, false, true);

        // Blank tile data is a bare TileData holding only its position. withLoot is ignored and no
        // superclass data is built. The canOverwrite override below reports false for this tile.
        blankTile = new Tile("tile_blank", 5, true, false) { public TileData createTileData(int x, int y, boolean withLoot) {
            TileData data = new TileData();
            data.initPosition(x, y);
            return data;
        }

            @Override
            public boolean canOverwrite() {
                return false;
            }
        };

        floorBlueTile = new Tile("tile_ground_floor_blue", 6, false, true);

        floorGreenTile = new Tile("tile_ground_floor_green", 7, false, true);

        floorOrangeTile = new Tile("tile_ground_floor_orange", 8, false, true);

        floorWoodTile = new Tile("tile_ground_floor_wood", 9, false, true);

        floorSandTile = new Tile("tile_ground_floor_sand", 10, false, true);

        floorStoneTile = new Tile("tile_ground_floor_stone", 11, false, true);

        groundStoneTile = new Tile("tile_ground_ground_stone", 12, false, true);

        wallStoneTile = new Tile("tile_wall_stone", 13, true, true);

        wallStoneCopperTile = new Tile("tile_wall_stone_copper", 14, true, true);

        wallStoneMarbleTile = new Tile("tile_wall_stone_marble", 15, true, true);

        wallStoneSilverTile = new Tile("tile_wall_stone_silver", 16, true, true);

        wallStoneGoldTile = new Tile("tile_wall_stone_gold", 17, true, true);

        groundDirtFertileTile = new Tile("tile_ground_ground_dirt_fertile", 18, false, true) { @Override
            public void steppedOn(GameObject object, Level level, int x, int y) {
                // Each step has a 5 percent chance to turn fertile dirt back into plain dirt, so a
                // tile stepped on 20 times reverts with probability 1 - 0.95^20, about 64 percent.
                // This override does not call super.steppedOn.
                if (MathUtils.randomBoolean(0.05f)) {
                    level.setTile(groundDirtTile, x, y, false);
                }
            }
        };

        wallWoodSmoothTile = new Tile("tile_wall_smooth_wood", 19, true, true);

        wallStoneCoalTile = new Tile("tile_wall_stone_coal", 20, true, true);

        floorWoodPlankTile = new Tile("tile_ground_floor_wood_plank", 21, false, true);

        wallObsidianSmoothTile = new Tile("tile_wall_smooth_obsidian", 22, true, true) { @Override
            public boolean canInteract(Level level, Creature creature, float x, float y) {
                // Starts false, so any creature that is not a Humanoid holding a ToolItem is
                // refused without consulting the base rule.
                boolean canInteract = false;

                if (creature instanceof Humanoid) {
                    Humanoid humanoid = (Humanoid) creature;
                    if (humanoid.getActiveItem() instanceof ToolItem) {
                        ToolItem toolItem = (ToolItem) humanoid.getActiveItem();

                        // The pickaxe check compares by identity with Items.toolPickaxeObsidian.
                        // The ToolType.Pickaxe set on this wall in applyTileProperties is not
                        // enough on its own to interact.
                        canInteract = super.canInteract(level, creature, x, y) && toolItem == Items.toolPickaxeObsidian;
                    }
                }

                return canInteract;
            }
        };

        // The id is 32, not the next free 23, so code must not assume the tile ids run without
        // gaps.
        floorObsidianTile = new Tile("tile_ground_floor_obsidian", 32, false, true);


        // Objects
        houseObject = new TileObject("obj_house_small", 101, true, false);

        treeFatHighObject = new TileObject("obj_tree_fat_high", 102, true, false);

        treeFatLowObject = new SeedObject("obj_tree_fat_low", 103, true, false);

        treeThinHighObject = new TileObject("obj_tree_thin_high", 104, true, false);

        treeThinLowObject = new SeedObject("obj_tree_thin_low", 105, true, false);

        treeDeadHighObject = new TileObject("obj_tree_dead_high", 106, true, false);

        treeDeadLowObject = new SeedObject("obj_tree_dead_low", 107, true, false);

        // Stepping on a cactus hits any Creature. The angle runs from the creature's position to
        // the tile's centre at (x + 0.5, y + 0.5) and is passed to hit together with the values 2
        // and 4.
        cactusObject = new TileObject("obj_cactus", 108, true, false) {
            @Override
            public void steppedOn(GameObject object, Level level, int x, int y) {
                super.steppedOn(object, level, x, y);
                if (object instanceof Creature) {
                    // Example: a creature at (3.2, 5.5) on tile (4, 5) gets atan2(5.5 - 5.5, 4.5 -
                    // 3.2) = atan2(0, 1.3) = 0 radians.
                    float radians = MathUtils.atan2(y + 0.5f - object.getY(), x + 0.5f - object.getX());
                    ((Creature)object).hit(2, 4, radians);
                }
            }
        };

        // Same stepping behaviour as the plain cactus, with the same values passed to hit; only
        // tools and loot differ, as set in applyTileProperties.
        cactusBerryObject = new TileObject("obj_cactus_berry", 109, true, false) {
            @Override
            public void steppedOn(GameObject object, Level level, int x, int y) {
                super.steppedOn(object, level, x, y);
                if (object instanceof Creature) {
                    float radians = MathUtils.atan2(y + 0.5f - object.getY(), x + 0.5f - object.getX());
                    ((Creature)object).hit(2, 4, radians);
                }
            }
        };

        barrelObject = new ContainerObject("obj_barrel", 110, true, false, 2, 3);

        bushSingleObject = new TileObject("obj_bush_single", 111, true, false);

        bushBerryObject = new TileObject("obj_bush_berry", 112, true, false);

        // Reports particle effect 2 through an override and emits an orange light of size 4.
        campfireLitObject = new TileObject("obj_campfire_lit", 114, true, false) {
            @Override
            public int getParticleEffect() {
                return 2;
            }

            @Override
            public Light createLight(int x, int y) {
                // Pools.obtain can return a Light that was used before. init is therefore called
                // with the tile coordinates, and colour and size are set again, on every call
                // instead of relying on an earlier state.
                Light light = Pools.obtain(Light.class);
                light.init(x, y);
                light.setColor(Color.ORANGE);
                light.setSize(4f);
                return light;
            }
        };

        chairWoodObject = new TileObject("obj_chair_wood", 115, true, false);

        grassObject = new TileObject("obj_grass", 116, false, false);

        lilypadObject = new TileObject("obj_lilypad", 117, true, false);

        signObject = new TileObject("obj_sign", 118, true, false);

        tentObjectBeige = new TileObject("obj_tent_beige", 119, true, false);

        tentObjectGreen = new TileObject("obj_tent_green", 120, true, false);

        // Orange light of size 5, the largest explicit size among the light sources here: campfire
        // 4, chandelier, ladder and fire 3, lantern 1.5.
        torchObject = new TileObject("obj_torch", 121, false, false) {
            @Override
            public Light createLight(int x, int y) {
                Light light = Pools.obtain(Light.class);
                light.init(x, y);
                light.setColor(Color.ORANGE);
                light.setSize(5);
                return light;
            }
        };

        // An invisible placeholder object. Its tile data holds only a position, and it reports
        // that it cannot be overwritten.
        blankObject = new TileObject("obj_blank", 122, true, false) {
            public TileData createTileData(int x, int y, boolean withLoot) {
                TileData data = new TileData();
                data.initPosition(x, y);
                return data;
            }

            @Override
            public boolean canOverwrite() {
                return false;
            }

            // Empty on purpose in effect: nothing is drawn, so the placeholder occupies its tile
            // without being visible.
            @Override
            public void render(Batch batch, Level level, Chunk chunk, int tx, int ty) {
            }
        };

        pillarSandObject = new TileObject("obj_pillar_sand", 123, true, false);

        pillarWoodObject = new TileObject("obj_pillar_wood", 124, true, false);

        pillarStoneObject = new TileObject("obj_pillar_stone", 125, true, false);

        graveCrossObject = new TileObject("obj_grave_cross", 126, true, false);

        graveFlatObject = new TileObject("obj_grave_flat", 127, true, false);

        sackObject = new TileObject("obj_sack", 128, true, false);

        // Spawns Ogres around the statue on ticks while few entities are nearby.
        statueObject = new TileObject("obj_statue", 129, true, false) {
            @Override
            public void tick(Level level, Chunk chunk, int tx, int ty) {
                    // Does nothing when three or more entities are already in the box from (tx -
                    // 6, ty - 6) to (tx + 6, ty + 6). This caps how many Ogres one statue keeps
                    // producing.
                    if (level.getEntities(tx-6, ty-6, tx+6, ty+6).size >= 3) return;

                    // Up to 100 attempts, stopping at the first non-solid spot. If all 100 picks
                    // are solid, nothing spawns this tick and the next tick tries again.
                    for (int trys = 0; trys < 100; trys++) {
                        // random(1, 2) times a sign of -1 or +1 gives an offset of -2, -1, 1 or 2,
                        // never 0, so an Ogre never spawns in the statue's own row or column. For
                        // example, 2 with sign -1 and 1 with sign +1 give (tx - 2, ty + 1).
                        int offX = MathUtils.random(1, 2) * MathUtils.randomSign();
                        int offY = MathUtils.random(1, 2) * MathUtils.randomSign();
                        int spawnX = offX + tx;
                        int spawnY = offY + ty;
                        if (!level.isSolid(spawnX, spawnY)) {
                            // The Ogre is built from the level depth, then spawned with a grey
                            // square dust particle at the same spot.
                            Ogre ogre = new Ogre(level.getDepth());
                            level.spawn(ogre, spawnX, spawnY);
                            level.spawnParticle(Level.PARTICLE_DUST_SQUARE, spawnX, spawnY, Colors.STONE_GRAY);
                            break;
                        }
                    }

            }
        };

        crateMetalOpenObject = new ContainerObject("obj_crate_metal_open", 130, true, false, 3, 4);

        crateWoodOpenObject = new ContainerObject("obj_crate_wood_open", 131, true, false, 3, 3);

        boatObject = new TileObject("obj_boat", 132, true, false);

        bucketObject = new TileObject("obj_bucket", 133, true, false);

        rackFishObject = new TileObject("obj_rack_fish", 134, true, false);

        // Crafting objects receive their recipe list here. Tools, loot and sounds are added in
        // applyTileProperties.
        craftingBenchObject = new CraftingObject("obj_craftingbench", 135, Recipes.RECIPES_CRAFTINGBENCH);

        anvilObject = new CraftingObject("obj_anvil", 136, Recipes.RECIPES_ANVIL);

        // Orange light with no size set, unlike the other light sources defined here.
        furnaceObject = new CraftingObject("obj_furnace", 137, Recipes.RECIPES_FURNACE) {
            @Override
            public Light createLight(int x, int y) {
                Light light = Pools.obtain(Light.class);
                light.init(x, y);
                light.setColor(Color.ORANGE);
                return light;
            }
        };

        carpenterLogObject = new CraftingObject("obj_carpenterlog", 138, Recipes.RECIPES_CARPENTERLOG);

        // Sleeping spot: skips the night on the overworld and records a bed position in the game
        // world.
        bedObject = new TileObject("obj_bed", 139, false, false) {
            @Override
            public boolean canInteract(Level level, Creature creature, float x, float y) {
                // Any creature may interact on an OverworldLevel, and every other level type
                // refuses interaction, regardless of the base rule.
                return level instanceof OverworldLevel;
            }

            @Override
            public void interact(InteractEvent interactEvent, Level level, Creature creature, float x, float y) {
                super.interact(interactEvent, level, creature, x, y);
                // Only a Player sets the bed. A non-player runs just the base interaction and
                // leaves the event unfinished.
                if (creature instanceof Player) {
                    if (level instanceof OverworldLevel) {
                        OverworldLevel overworldLevel = (OverworldLevel)level;
                        if (overworldLevel.isNightTime()) {
                            overworldLevel.setDayTime();
                        }
                    }
                    // The bed position is stored with the level id and the truncated tile
                    // coordinates, and the event is then finished. This happens even when it is
                    // already day.
                    level.getGameWorld().setBedPosition(level.getId(), (int)x, (int)y);
                    interactEvent.finish();
                }
            }

            @Override
            public void onDestroy(Level level, int x, int y, boolean dropLoot) {
                // After the base destroy handling, the stored bed position is reset to -1 for the
                // level and both coordinates.
                super.onDestroy(level, x, y, dropLoot);
                level.getGameWorld().setBedPosition(-1, -1, -1);
            }
        };

        stairsUpObject = new WarpTileObject("obj_stairs_up", 140, false);

        stairsDownObject = new WarpTileObject("obj_stairs_down", 141, false);

        // The wheat stages are chained in applyTileProperties: wheat0 to wheat1 to wheat2 to
        // wheatFinalObject.
        wheat0Object = new SeedObject("obj_wheat0", 142);

        wheat1Object = new SeedObject("obj_wheat1", 143);

        wheat2Object = new SeedObject("obj_wheat2", 144);

        // The last wheat stage gets no next stage in applyTileProperties, only the wheatFinalTable
        // loot.
        wheatFinalObject = new SeedObject("obj_wheat3", 145);

        cragLowObject = new TileObject("obj_crag_low", 146, true, false);

        cragHighObject = new TileObject("obj_crag_high", 147, true, false);

        mushroomsObject = new TileObject("obj_mushrooms", 148, false, false);

        bonesObject = new TileObject("obj_bones", 149, false, false);

        diamondLowObject = new TileObject("obj_diamond_low", 150, true, false);

        diamondHighObject = new TileObject("obj_diamond_high", 151, true, false);

        bookshelfObject = new TileObject("obj_bookshelf", 152, true, false);

        chestObject = new ContainerObject("obj_chest", 153, true, false, 3, 3);

        railsObject = new TileObject("obj_rails", 154, false, true);

        tableWoodObject = new TileObject("obj_table_wood", 155, true, false);

        lanternObject = new TileObject("obj_lantern", 156, true, false) {
            @Override
            public Light createLight(int x, int y) {
                Light light = Pools.obtain(Light.class);
                light.init(x, y);
                light.setColor(Color.ORANGE);
                light.setSize(1.5f);
                return light;
            }
        };

        cragWaterObject = new TileObject("obj_crag_water", 157, true, false);

        graveWoodObject = new TileObject("obj_grave_wood", 158, false, false);

        houseLargeObject = new TileObject("obj_house_large", 159, true, false);

        houseMediumObject = new TileObject("obj_house_medium", 160, true, false);

        logsObject = new TileObject("obj_logs", 161, true, false);

        stumpObject = new TileObject("obj_stump", 162, true, false);

        ovenObject = new CraftingObject("obj_oven", 163, Recipes.RECIPES_OVEN);

        bushObject = new TileObject("obj_bush", 164, false, true);

        // A sapling grows into a young fat tree over ticks.
        saplingObject = new TileObject("obj_sapling", 165, false, false) {
            @Override
            public void tick(Level level, Chunk chunk, int tx, int ty) {
                // 1.5 percent per tick, so on average about 67 ticks pass before the sapling
                // becomes treeFatLowObject. applyTileProperties gives that object
                // treeFatHighObject as its next stage.
                if (MathUtils.randomBoolean(0.015f)) {
                    level.setObject(treeFatLowObject, tx, ty, false);
                }
            }
        };

        barsObject = new TileObject("obj_bars", 166, true, false);

        pianoObject = new TileObject("obj_piano", 167, true, false);

        barsCopperObject = new TileObject("obj_bars_copper", 168, true, false);

        barsMarbleObject = new TileObject("obj_bars_marble", 169, true, false);

        barsSilverObject = new TileObject("obj_bars_silver", 170, true, false);

        barsGoldObject = new TileObject("obj_bars_gold", 171, true, false);

        woodStrutObject = new TileObject("obj_strut", 172, true, false);

        lightGoldObject = new TileObject("obj_chandelier_gold", 173, true, false) {
            @Override
            public Light createLight(int x, int y) {
                Light light = Pools.obtain(Light.class);
                light.init(x, y);
                light.setColor(Color.ORANGE);
                light.setSize(3f);
                return light;
            }
        };

        // Warp object whose light has an explicit intensity of 5, the only intensity set among
        // these lights.
        ladderObject = new WarpTileObject("obj_ladder", 174, true) {
            @Override
            public Light createLight(int x, int y) {
                Light light = Pools.obtain(Light.class);
                light.init(x, y);
                // Color.BLUE is copied first because lerp changes the colour it is called on.
                // Halfway from (0, 0, 1, 1) to white gives (0.5, 0.5, 1, 1).
                light.setColor(new Color(Color.BLUE).lerp(Color.WHITE, 0.5f));
                light.setSize(3f);
                light.setIntensity(5f);
                return light;
            }
        };

        brokenMastObject = new TileObject("obj_mast", 175, true, false);

        // Reports particle effect 3 through an override, as barrelAxeObject and boatEscapeObject
        // also do.
        blockWoodObject = new TileObject("obj_block_wood", 176, true, false) {
            @Override
            public int getParticleEffect() {
                return 3;
            }
        };

        moorObject = new TileObject("obj_moor", 177, true, false);

        fruitCrateObject = new TileObject("obj_fruitcrate", 178, true, false);

        stoolWoodObject = new TileObject("obj_stool_wood", 179, true, false);

        // Fire hurts creatures that step on it and emits a red-orange light of size 3.
        fireObject = new TileObject("obj_fire", 180, false, false) {
            @Override
            public Light createLight(int x, int y) {
                Light light = Pools.obtain(Light.class);
                light.init(x, y);
                // The copy keeps the shared RED constant unchanged, since add modifies its
                // receiver; add also clamps each channel to 1.
                light.setColor(new Color(Color.RED).add(Color.ORANGE));
                light.setSize(3f);
                return light;
            }

            @Override
            public void steppedOn(GameObject object, Level level, int x, int y) {
                super.steppedOn(object, level, x, y);
                if (object instanceof Creature) {
                    // Same angle rule as the cactus, toward the tile centre, but hit receives 3
                    // instead of 2.
                    float radians = MathUtils.atan2(y + 0.5f - object.getY(), x + 0.5f - object.getX());
                    ((Creature)object).hit(3, 4, radians);
                }
            }
        };

        bunkObject = new TileObject("obj_bunk", 181, true, false);

        tableGrandObject = new TileObject("obj_table_grand", 182, true, false);

        // Container with extra arguments 2 and 2. applyTileProperties makes it indestructible and
        // gives it only container loot.
        barrelAxeObject = new ContainerObject("obj_barrel_axe", 183, true, false, 2, 2) {
            @Override
            public int getParticleEffect() {
                return 3;
            }
        };

        // Warp object that reports particle effect 3 through an override.
        boatEscapeObject = new WarpTileObject("obj_boat_escape", 184, true) {
            @Override
            public int getParticleEffect() {
                return 3;
            }
        };

        armorStandObject = new CraftingObject("obj_armorstand", 185, Recipes.RECIPES_ARMOR);

        // Builds the normal warp data through super, then points it at the LibraryLarge level
        // type, so every staircase placed from this object leads to that kind of level.
        libraryStairsDownObject = new WarpTileObject("obj_stairs_down_library", 186, false) {
            @Override
            public WarpTileData createTileData(int x, int y, boolean withLoot) {
                WarpTileData data = super.createTileData(x, y, withLoot);
                // Stores the numeric type id from LevelType, not the enum itself.
                data.setTargetLevelType(LevelType.LibraryLarge.getTypeId());
                return data;
            }
        };

        fenceObject = new TileObject("obj_fence", 187, true, true);

        // Replaces the base interaction entirely and never calls super. Using these stairs always
        // returns the player to the game world's base level with a respawn flagged.
        minotaurStairsUpObject = new WarpTileObject("obj_stairs_up_minotaur", 188, false) { public void interact(InteractEvent interactEvent, Level level, Creature creature, float x, float y) {
            // The cast throws ClassCastException if the data stored at the truncated position is
            // not a WarpTileData, and a null result would fail on the next line.
            WarpTileData data = (WarpTileData) level.getTileData((int)x, (int)y);
            data.setTargetLevelId(level.getGameWorld().getBaseLevelId());
            level.getGameWorld().setShouldRespawn();
            level.getGameWorld().switchLevel(data);
        }};

    }

    /**
     * Second setup phase. It links tiles to each other, which the constructors could not always do
     * because a tile can need one built after it: groundDirtTile needs groundDirtFertileTile,
     * which is created later. It must run after initTiles, since every field is dereferenced here
     * and would throw NullPointerException while still null.
     */
    public static void applyTileProperties() {
        // Water is excluded from spawning but may be overwritten.
        groundWaterTile.setCanSpawn(false);
        groundWaterTile.setCanOverwrite(true);

        // Grass accepts shovel or hoe. The hoe is also what the grass interact override checks for
        // before turning the spot into fertile dirt.
        groundGrassTile.setToolTypes(ToolType.Shovel, ToolType.Hoe);
        groundGrassTile.setLootTable(Loot.grassTable);
        groundGrassTile.setCanOverwrite(true);
        groundGrassTile.setParticleColor(Colors.GRASS_GREEN);
        groundGrassTile.setHitSound(Assets.SOUND_FOOTSTEP_MUD);

        // Dirt names fertile dirt as its replace tile. Fertile dirt reverts to this tile through
        // its own steppedOn roll, so the two tiles form a cycle.
        groundDirtTile.setReplaceTile(groundDirtFertileTile);
        groundDirtTile.setToolTypes(ToolType.Hoe);
        groundDirtTile.setCanOverwrite(true);
        groundDirtTile.setHitSound(Assets.SOUND_FOOTSTEP_MUD);

        groundSandTile.setToolTypes(ToolType.Shovel);
        groundSandTile.setLootTable(Loot.groundSandTable);
        groundSandTile.setCanOverwrite(true);
        groundSandTile.setParticleColor(Colors.SAND_BEIGE);
        groundSandTile.setHitSound(Assets.SOUND_FOOTSTEP_MUD);

        wallStoneSmoothTile.setLootTable(Loot.stoneTable);
        wallStoneSmoothTile.setToolTypes(ToolType.Pickaxe);

        // Plain bushes break instantly with any tool and set no loot table here.
        bushObject.setInstantDestroy(true);
        bushObject.setToolTypes(ToolType.Any);
        bushObject.setParticleColor(Colors.GRASS_GREEN);
        bushObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);



        // The berry bush names bushSingleObject as its replace tile and shares bushBerryTable with
        // the berry cactus.
        bushBerryObject.setLootTable(Loot.bushBerryTable);
        bushBerryObject.setReplaceTile(bushSingleObject);
        bushBerryObject.setInstantDestroy(true);
        bushBerryObject.setToolTypes(ToolType.Any);
        bushBerryObject.setParticleColor(Colors.GRASS_GREEN);
        bushBerryObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);



        // The berry cactus is also configured again further down, where the tool types are
        // narrowed to Axe and Pickaxe and the loot becomes cactusBerryTable. Because the later
        // calls run last, their values are the ones left.
        cactusBerryObject.setLootTable(Loot.bushBerryTable);
        cactusBerryObject.setToolTypes(ToolType.Any);
        cactusBerryObject.setParticleColor(Colors.GRASS_GREEN);
        cactusBerryObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);



        bushSingleObject.setToolTypes(ToolType.Any);
        bushSingleObject.setParticleColor(Colors.GRASS_GREEN);
        bushSingleObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);



        // The labelled blocks are never the target of a break or continue; they only group each
        // tile's settings.
        wallWoodSmoothTable: {
            wallWoodSmoothTile.setLootTable(Loot.wallWoodSmoothTable);
            wallWoodSmoothTile.setToolTypes(ToolType.Axe);
            wallWoodSmoothTile.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);
        }

        wallStoneTable: {
            // All six stone wall variants share one connection array, so each one connects to the
            // other five and to itself.
            Tile[] connectedTiles = new Tile[] {wallStoneTile, wallStoneCopperTile, wallStoneGoldTile,
                    wallStoneMarbleTile, wallStoneSilverTile, Tiles.wallStoneCoalTile};
            Tile tile = wallStoneTile;
            tile.setLootTable(Loot.stoneTable);
            tile.setToolTypes(ToolType.Pickaxe);
            // Every variant also gets Pickaxe and grey particles; only the loot table differs
            // between them.
            tile.addConnection(connectedTiles);
            tile.setParticleColor(Colors.STONE_GRAY);

            tile = wallStoneCopperTile;
            tile.setLootTable(Loot.copperTable);
            tile.setToolTypes(ToolType.Pickaxe);
            tile.addConnection(connectedTiles);
            tile.setParticleColor(Colors.STONE_GRAY);

            tile = wallStoneMarbleTile;
            tile.setLootTable(Loot.marbleTable);
            tile.setToolTypes(ToolType.Pickaxe);
            tile.addConnection(connectedTiles);
            tile.setParticleColor(Colors.STONE_GRAY);

            tile = wallStoneSilverTile;
            tile.setLootTable(Loot.silverTable);
            tile.setToolTypes(ToolType.Pickaxe);
            tile.addConnection(connectedTiles);
            tile.setParticleColor(Colors.STONE_GRAY);

            tile = wallStoneGoldTile;
            tile.setLootTable(Loot.goldTable);
            tile.setToolTypes(ToolType.Pickaxe);
            tile.addConnection(connectedTiles);
            tile.setParticleColor(Colors.STONE_GRAY);

            tile = wallStoneCoalTile;
            tile.setLootTable(Loot.coalTable);
            tile.setToolTypes(ToolType.Pickaxe);
            tile.addConnection(connectedTiles);
            tile.setParticleColor(Colors.STONE_GRAY);
        }

        floorBlueTable: {
            floorBlueTile.setToolTypes(ToolType.Shovel);
            floorBlueTile.setLootTable(Loot.floorBlueTable);
        }

        floorGreenTable : {
            floorGreenTile.setToolTypes(ToolType.Shovel);
            floorGreenTile.setLootTable(Loot.floorGreenTable);
        }

        floorOrangeTable: {
            floorOrangeTile.setToolTypes(ToolType.Shovel);
            floorOrangeTile.setLootTable(Loot.floorOrangeTable);
        }

        floorSandTable: {
            floorSandTile.setToolTypes(ToolType.Shovel);
            floorSandTile.setLootTable(Loot.floorSandTable);
            floorSandTile.setParticleColor(Colors.SAND_BEIGE);
        }

        floorStoneTable: {
            floorStoneTile.setToolTypes(ToolType.Shovel);
            floorStoneTile.setLootTable(Loot.floorStoneTable);
            floorStoneTile.setParticleColor(Colors.STONE_GRAY);
            // Stone floors connect to obsidian walls, as the wood floors do to wood walls.
            floorStoneTile.addConnection(wallObsidianSmoothTile);

        }

        // Wood floors connect to smooth wood walls and use the wood footstep sound when hit.
        floorWoodTable: {
            floorWoodTile.setToolTypes(ToolType.Shovel);
            floorWoodTile.setLootTable(Loot.floorWoodTable);
            floorWoodTile.addConnection(wallWoodSmoothTile);
            floorWoodTile.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        }

        // The plank floor connects to smooth wood walls as floorWoodTile does, but it sets no loot
        // table.
        floorWoodPlankTile.setToolTypes(ToolType.Shovel);
        floorWoodPlankTile.addConnection(wallWoodSmoothTile);
        floorWoodPlankTile.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        // Houses, tents, crag water, the axe barrel and the ladder are all marked indestructible,
        // so none of them gets tools or a loot table.
        houseObject.setCanDestroy(false);

        tentObjectBeige.setCanDestroy(false);

        tentObjectGreen.setCanDestroy(false);

        // Containers take two tables: setLootTable for what breaking the container drops, and
        // setContainerLoot for its contents.
        crateWoodOpenObject.setToolTypes(ToolType.Axe);
        crateWoodOpenObject.setLootTable(Loot.crateWoodTable);
        crateWoodOpenObject.setContainerLoot(Loot.crateWoodContainerTable);
        crateWoodOpenObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        crateMetalOpenObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        crateMetalOpenObject.setLootTable(Loot.crateMetalTable);
        crateMetalOpenObject.setContainerLoot(Loot.crateMetalContainerTable);

        craftingBenchObject.setToolTypes(ToolType.Axe);
        craftingBenchObject.setLootTable(Loot.craftingBenchTable);
        craftingBenchObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        anvilObject.setToolTypes(ToolType.Pickaxe);
        anvilObject.setLootTable(Loot.anvilTable);
        anvilObject.setParticleColor(Colors.STONE_GRAY);

        furnaceObject.setToolTypes(ToolType.Pickaxe);
        furnaceObject.setLootTable(Loot.furnaceTable);
        furnaceObject.setParticleColor(Colors.STONE_GRAY);

        // High trees accept any tool and drop treeHighTable. The fat one sets
        // setInstantDestroy(false) explicitly.
        treeFatHighObject.setToolTypes(ToolType.Any);
        treeFatHighObject.setInstantDestroy(false);
        treeFatHighObject.setLootTable(Loot.treeHighTable);
        treeFatHighObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        // Each low tree stage points at its high counterpart. Only the fat low tree is also
        // reached from saplings.
        treeFatLowObject.setNextStage(treeFatHighObject);
        treeFatLowObject.setToolTypes(ToolType.Any);
        // Only the fat low tree sets setStepDestroy(false); the thin and dead low trees set no
        // step rule here.
        treeFatLowObject.setStepDestroy(false);
        treeFatLowObject.setLootTable(Loot.treeLowTable);
        treeFatLowObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        treeThinHighObject.setToolTypes(ToolType.Any);
        treeThinHighObject.setLootTable(Loot.treeHighTable);
        treeThinHighObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        treeThinLowObject.setToolTypes(ToolType.Any);
        treeThinLowObject.setLootTable(Loot.treeLowTable);
        treeThinLowObject.setNextStage(treeThinHighObject);
        treeThinLowObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        treeDeadHighObject.setToolTypes(ToolType.Any);
        treeDeadHighObject.setLootTable(Loot.treeHighTable);
        treeDeadHighObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        treeDeadLowObject.setNextStage(treeDeadHighObject);
        treeDeadLowObject.setToolTypes(ToolType.Any);
        treeDeadLowObject.setLootTable(Loot.treeLowTable);
        treeDeadLowObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        cactusObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        cactusObject.setLootTable(Loot.cactusTable);
        cactusObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);

        cactusBerryObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        cactusBerryObject.setLootTable(Loot.cactusBerryTable);
        cactusBerryObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);

        barrelObject.setLootTable(Loot.barrelTable);
        barrelObject.setToolTypes(ToolType.Axe);
        barrelObject.setContainerLoot(Loot.barrelContainerTable);
        barrelObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        barrelAxeObject.setCanDestroy(false);
        barrelAxeObject.setContainerLoot(Loot.barrelAxeContainerTable);

        carpenterLogObject.setToolTypes(ToolType.Axe);
        carpenterLogObject.setLootTable(Loot.carpenterLogTable);
        carpenterLogObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        // Growth chain wheat0 to wheat1 to wheat2 to final. Every stage breaks instantly with any
        // tool, and the three seed stages drop seedTable.
        wheat0Object.setNextStage(wheat1Object);
        wheat0Object.setToolTypes(ToolType.Any);
        wheat0Object.setInstantDestroy(true);
        wheat0Object.setLootTable(Loot.seedTable);
        // Only the first wheat stage is limited to fertile dirt; the later stages set no placement
        // rule.
        wheat0Object.setCanBePlacedOn(groundDirtFertileTile);
        wheat0Object.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);


        wheat1Object.setNextStage(wheat2Object);
        wheat1Object.setToolTypes(ToolType.Any);
        wheat1Object.setInstantDestroy(true);
        wheat1Object.setLootTable(Loot.seedTable);
        wheat1Object.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);

        wheat2Object.setNextStage(wheatFinalObject);
        wheat2Object.setToolTypes(ToolType.Any);
        wheat2Object.setInstantDestroy(true);
        wheat2Object.setLootTable(Loot.seedTable);
        wheat2Object.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);

        // The final stage drops wheatFinalTable instead of seeds and has no next stage.
        wheatFinalObject.setLootTable(Loot.wheatFinalTable);
        wheatFinalObject.setToolTypes(ToolType.Any);
        wheatFinalObject.setInstantDestroy(true);
        wheatFinalObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);


        grassObject.setInstantDestroy(true);
        grassObject.setToolTypes(ToolType.Any);
        grassObject.setLootTable(Loot.grassTable);
        grassObject.setCanOverwrite(true);
        grassObject.setParticleColor(Colors.GRASS_GREEN);
        grassObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);


        cragWaterObject.setCanDestroy(false);

        houseLargeObject.setCanDestroy(false);

        houseMediumObject.setCanDestroy(false);

        logsObject.setLootTable(Loot.treeHighTable);
        logsObject.setToolTypes(ToolType.Axe);
        logsObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        stumpObject.setLootTable(Loot.treeLowTable);
        stumpObject.setToolTypes(ToolType.Axe);
        stumpObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        campfireLitObject.setLootTable(Loot.campfireTable);
        campfireLitObject.setToolTypes(ToolType.Axe);
        campfireLitObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        // The fire object gets particle effect 2 through the setter, while campfireLitObject
        // returns 2 from an override.
        fireObject.setParticleEffect(2);

        chairWoodObject.setLootTable(Loot.chairWoodTable);
        chairWoodObject.setToolTypes(ToolType.Axe);
        chairWoodObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);


        signObject.setLootTable(Loot.signTable);
        signObject.setToolTypes(ToolType.Axe);
        signObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);

        pillarSandObject.setLootTable(Loot.pillarSandTable);
        pillarSandObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        pillarSandObject.setParticleColor(Colors.SAND_BEIGE);


        pillarWoodObject.setLootTable(Loot.pillarWoodTable);
        pillarWoodObject.setToolTypes(ToolType.Axe);


        pillarStoneObject.setLootTable(Loot.pillarStoneTable);
        pillarStoneObject.setToolTypes(ToolType.Pickaxe);
        pillarStoneObject.setParticleColor(Colors.SAND_BEIGE);


        graveCrossObject.setLootTable(Loot.graveCrossTable);
        graveCrossObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        graveCrossObject.setParticleColor(Colors.STONE_GRAY);


        graveFlatObject.setLootTable(Loot.graveFlatTable);
        graveFlatObject.setToolTypes(ToolType.Pickaxe);
        graveFlatObject.setParticleColor(Colors.STONE_GRAY);


        sackObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        sackObject.setLootTable(Loot.sackTable);
        sackObject.setParticleColor(Colors.SAND_BEIGE);


        statueObject.setToolTypes(ToolType.Pickaxe);
        statueObject.setParticleColor(Colors.STONE_GRAY);


        boatObject.setToolTypes(ToolType.Axe);
        boatObject.setLootTable(Loot.boatTable);


        bedObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        bedObject.setLootTable(Loot.bedTable);


        cragLowObject.setToolTypes(ToolType.Pickaxe);
        cragLowObject.setLootTable(Loot.stoneTable);
        cragLowObject.setParticleColor(Colors.STONE_GRAY);


        cragHighObject.setToolTypes(ToolType.Pickaxe);
        cragHighObject.setLootTable(Loot.stoneTable);
        cragHighObject.setParticleColor(Colors.STONE_GRAY);


        mushroomsObject.setInstantDestroy(true);
        mushroomsObject.setToolTypes(ToolType.Any);
        mushroomsObject.setCanOverwrite(true);
        mushroomsObject.setLootTable(Loot.mushroomTable);
        mushroomsObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);


        diamondLowObject.setToolTypes(ToolType.Pickaxe);
        diamondLowObject.setLootTable(Loot.diamondLowTable);
        diamondLowObject.setParticleColor(Colors.STONE_GRAY);


        diamondHighObject.setToolTypes(ToolType.Pickaxe);
        diamondHighObject.setLootTable(Loot.diamondHighTable);
        diamondHighObject.setParticleColor(Colors.STONE_GRAY);


        bookshelfObject.setLootTable(Loot.bookshelfTable);
        bookshelfObject.setToolTypes(ToolType.Axe);
        bookshelfObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);


        chestObject.setLootTable(Loot.chestTable);
        chestObject.setContainerLoot(Loot.chestContainerTable);
        chestObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);


        railsObject.setLootTable(Loot.railsTable);
        railsObject.setToolTypes(ToolType.Pickaxe, ToolType.Axe);
        railsObject.setInstantDestroy(true);


        tableWoodObject.setLootTable(Loot.wallTableWoodTable);
        tableWoodObject.setToolTypes(ToolType.Axe);
        tableWoodObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);


        lanternObject.setLootTable(Loot.lanternTable);
        lanternObject.setToolTypes(ToolType.Any);


        // Saplings can be placed only on grass, break instantly with any tool, and may be
        // overwritten.
        saplingObject.setLootTable(Loot.saplingTable);
        saplingObject.setInstantDestroy(true);
        saplingObject.setToolTypes(ToolType.Any);
        saplingObject.setCanOverwrite(true);
        // Placing on groundGrassTile also means the sapling usually sits next to tiles that grass
        // spreads onto.
        saplingObject.setCanBePlacedOn(groundGrassTile);
        saplingObject.setHitSound(Assets.SOUND_FOOTSTEP_LEAVES_0);



        // Torches, bones, grass objects and mushrooms are all overwritable, so other placements
        // may replace them.
        torchObject.setCanOverwrite(true);
        torchObject.setToolTypes(ToolType.Any);
        torchObject.setLootTable(Loot.torchTable);
        torchObject.setParticleEffect(2);



        bonesObject.setCanOverwrite(true);
        bonesObject.setInstantDestroy(true);
        bonesObject.setToolTypes(ToolType.Any);


        barsObject.setToolTypes(ToolType.Pickaxe);
        barsObject.setLootTable(Loot.barsTable);


        pianoObject.setToolTypes(ToolType.Axe);

        fireObject.setInstantDestroy(true);

        barsCopperObject.setToolTypes(ToolType.Pickaxe);
        barsCopperObject.setLootTable(Loot.barsCopperTable);


        barsMarbleObject.setToolTypes(ToolType.Pickaxe);
        barsMarbleObject.setLootTable(Loot.barsMarbleTable);


        barsSilverObject.setToolTypes(ToolType.Pickaxe);
        barsSilverObject.setLootTable(Loot.barsSilverTable);


        barsGoldObject.setToolTypes(ToolType.Pickaxe);
        barsGoldObject.setLootTable(Loot.barsGoldTable);


        // The strut and the broken mast both reuse boatTable, and the moor reuses barsSilverTable;
        // changing those tables changes these objects' drops too.
        woodStrutObject.setToolTypes(ToolType.Axe);
        woodStrutObject.setLootTable(Loot.boatTable);


        lightGoldObject.setToolTypes(ToolType.Pickaxe);
        lightGoldObject.setLootTable(Loot.lightGoldTable);


        // The ladder can't be destroyed, and no tools or loot are set for it.
        ladderObject.setCanDestroy(false);

        brokenMastObject.setToolTypes(ToolType.Axe);
        brokenMastObject.setLootTable(Loot.boatTable);


        moorObject.setToolTypes(ToolType.Pickaxe);
        moorObject.setLootTable(Loot.barsSilverTable);


        fruitCrateObject.setToolTypes(ToolType.Any);
        fruitCrateObject.setLootTable(Loot.fruitCrateTable);


        stoolWoodObject.setToolTypes(ToolType.Axe);
        stoolWoodObject.setLootTable(Loot.stoolWoodTable);


        blockWoodObject.setToolTypes(ToolType.Axe);

        ovenObject.setToolTypes(ToolType.Axe, ToolType.Pickaxe);
        ovenObject.setLootTable(Loot.ovenTable);
        ovenObject.setParticleColor(Colors.SAND_BEIGE);
        armorStandObject.setToolTypes(ToolType.Pickaxe);
        armorStandObject.setLootTable(Loot.armorTable);
        armorStandObject.setParticleColor(Colors.STONE_GRAY);

        // The obsidian wall can't be overwritten. Its Pickaxe tool type is further limited by its
        // canInteract override to the obsidian pickaxe.
        wallObsidianSmoothTile.setCanOverwrite(false);
        wallObsidianSmoothTile.setToolTypes(ToolType.Pickaxe);

        // The obsidian floor can be neither destroyed nor overwritten, so it gets no tools or
        // loot.
        floorObsidianTile.setCanDestroy(false);
        floorObsidianTile.setCanOverwrite(false);
        // Both the stone floor and the obsidian floor connect to the smooth obsidian wall.
        floorObsidianTile.addConnection(wallObsidianSmoothTile);

        fenceObject.setHitSound(Assets.SOUND_FOOTSTEP_WOOD_0);
        fenceObject.setToolTypes(ToolType.Axe);
        fenceObject.setLootTable(Loot.fenceTable);

    }

    /**
     * Gets a tile given a tileId
     */
    public static Tile getTile(int tileId) {
        // -1 returns null without touching the map. Any other id missing from the map also yields
        // null, because IntMap.get returns null for absent keys, unlike the name lookup, which
        // throws.
        if (tileId == -1) {
            return null;
        }
        return tiles.get(tileId);
    }

    /**
     * Gets a tile given a name
     */
    public static Tile getTile(String name) {
        // An unknown name fails fast with IllegalArgumentException instead of returning null. This
        // throws NullPointerException instead if initTiles has not created the map yet.
        Tile tile = tileMap.get(name);
        if (tile == null) {
            throw new IllegalArgumentException("Tile not found with name: " + name);
        }
        return tile;
    }

    /**
     * Adds a tile to both indexes. It needs initTiles to have created the maps first, otherwise
     * tiles.get throws NullPointerException.
     */
    public static void registerTile(Tile tile) {
        // A second tile with an id already present throws IllegalStateException naming both tiles,
        // and neither map is changed.
        if (tiles.get(tile.getId()) != null) {
            throw new IllegalStateException("Duplicate tile at " + tile.getId() + " with " + tiles.get(tile.getId()) + " and " + tile);
        }
        tiles.put(tile.getId(), tile);
        // Names are not checked for duplicates: a tile with the same name but a new id replaces
        // the earlier name entry, while both stay reachable by id.
        tileMap.put(tile.getName(), tile);
    }


}
