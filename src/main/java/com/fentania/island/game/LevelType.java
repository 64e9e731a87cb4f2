/*
 * Maps numeric level type ids to the Level class of each type and to a factory for its
 * LevelGenerator. GameWorld.addLevel resolves an id through getLevelType, builds the generator for
 * a depth and creates getParametersClass by reflection to describe the new level. Every constant
 * overrides createLevelGenerator, and none of the shown overrides uses the depth argument. Most
 * types use the base LevelParameters, while LibraryLarge and Minotaur switch to
 * BossLevelParameters. Structure-based types differ only in the structure name, the two tiles and
 * the optional warp-back tile or spawn and generation hooks.
 */
package com.fentania.island.game;

import com.fentania.island.game.generator.CaveGenerator;
import com.fentania.island.game.generator.LabyrinthGenerator;
import com.fentania.island.game.generator.LevelGenerator;
import com.fentania.island.game.generator.OverworldGenerator;
import com.fentania.island.game.generator.StructureGenerator;
import com.fentania.island.game.io.BossLevelParameters;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.level.CaveLevel;
import com.fentania.island.game.level.LabyrinthLevel;
import com.fentania.island.game.level.LibraryLargeLevel;
import com.fentania.island.game.level.MinotaurLevel;
import com.fentania.island.game.level.OverworldLevel;
import com.fentania.island.game.level.ShipLevel;
import com.fentania.island.game.level.tile.ArenaLevel0;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.ui.Pair;

public enum LevelType {
    /**
     * Type id 0 is the one GameWorld always generates at depth 0.
     */
    Overworld(0, OverworldLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            return new OverworldGenerator();
        }
    },
    Cave(1, CaveLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            return new CaveGenerator();
        }
    },
    LibraryLarge(2, LibraryLargeLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            return new StructureGenerator(1, "structure_library_large", Tiles.wallWoodSmoothTile, Tiles.floorStoneTile);
        }

        @Override
        public Class<? extends LevelParameters> getParametersClass() {
            return BossLevelParameters.class;
        }
    },
    /**
     * ShipBasement keeps the generator's default warp-back tile, whereas the cabin and deck below
     * set stairs down.
     */
    ShipBasement(3, ShipLevel.ShipBasementLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            return new StructureGenerator(1, "structure_ship_0", Tiles.wallWoodSmoothTile, Tiles.groundSandTile);
        }
    },
    ShipCabin(4, ShipLevel.ShipCabinLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            StructureGenerator generator =
            new StructureGenerator(1, "structure_ship_1", Tiles.wallWoodSmoothTile, Tiles.groundSandTile);
            generator.setWarpBackTile(Tiles.stairsDownObject);
            return generator;
        }
    },
    ShipDeck(5, ShipLevel.ShipDeckLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            StructureGenerator generator =
            new StructureGenerator(1, "structure_ship_2", Tiles.groundWaterTile, Tiles.floorSandTile);
            generator.setWarpBackTile(Tiles.stairsDownObject);
            return generator;
        }
    },
    Labyrinth(6, LabyrinthLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            return new LabyrinthGenerator();
        }
    },
    Minotaur(7, MinotaurLevel.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            // The anonymous subclass hooks spawn selection. addLevel calls createLevelSpawn after
            // generateLevel, so the clearing acts on the finished map.
            return new StructureGenerator(1,
                    "structure_minotaur",
                    Tiles.wallObsidianSmoothTile, Tiles.groundSandTile) {
                @Override
                public Pair createLevelSpawn() {
                    // Clear any object standing on the spawn tile
                    Pair pair = super.createLevelSpawn();
                    setObject(pair.getX(), pair.getY(), null, true);
                    return pair;
                }
            };
        }

        @Override
        public Class<? extends LevelParameters> getParametersClass() {
            return BossLevelParameters.class;
        }
    },
    Arena0(8, ArenaLevel0.class) {
        @Override
        public LevelGenerator createLevelGenerator(int depth) {
            // After the structure is laid out, three randomDistribution passes scatter fat trees
            // and then grass, each limited to grass ground tiles.
            return new StructureGenerator(1, "structure_arena_0", Tiles.groundGrassTile, Tiles.floorObsidianTile) {
                @Override
                protected void generate(int depth) {
                    super.generate(depth);
                    randomDistribution(Tiles.treeFatHighObject, 0.1f, 50, 6, true,
                            Tiles.groundGrassTile);
                    randomDistribution(Tiles.grassObject, 0.05f, 50, 12, true,
                            Tiles.groundGrassTile);
                    randomDistribution(Tiles.grassObject, 0.075f, 50, 1, true,
                            Tiles.groundGrassTile);
                }
            };
        }
    };

    /**
     * values() is cached once. getLevelType indexes this array directly, which works only because
     * each typeId equals the constant's declaration position (0 to 8). Any other id, including -1,
     * throws ArrayIndexOutOfBoundsException, so GameWorld replaces -1 with a random type first.
     */
    private static final LevelType[] types = values();

    private Class<? extends Level> levelClass;
    private int typeId;

    private LevelType(int typeId, Class<? extends Level> levelClass) {
        this.levelClass = levelClass;
        this.typeId = typeId;
    }

    /**
     * Receives the depth chosen by GameWorld.switchLevel, which is 0 for Overworld and in arena
     * mode.
     */
    public abstract LevelGenerator createLevelGenerator(int depth);

    public Class<? extends Level> getLevelClass() {
        return levelClass;
    }

    /**
     * The default for every type that does not override it; LibraryLarge and Minotaur return
     * BossLevelParameters instead.
     */
    public Class<? extends LevelParameters> getParametersClass() {
        return LevelParameters.class;
    }

    public int getTypeId() {
        return typeId;
    }

    public static LevelType getLevelType(int typeId) {
        return types[typeId];
    }
}
