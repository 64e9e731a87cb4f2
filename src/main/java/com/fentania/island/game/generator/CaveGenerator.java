/*
 * Builds a 32 by 32 cave level from a noise4j Grid. A cellular-automata pass seeds the grid, five
 * additive noise stages of shrinking radius add to each cell, and each summed value picks dirt
 * floor, stone floor or stone wall. A stone-wall border is then forced, and ore veins go into
 * stone walls with kinds and rates chosen by the level number. Objects are scattered on stone
 * ground and structures placed by random rolls. The terrain loop runs first, so the wall and
 * ground tiles that the later calls name as arguments are already laid down when those calls run.
 */
package com.fentania.island.game.generator;

import com.badlogic.gdx.math.MathUtils;
import com.github.czyzby.noise4j.map.Grid;
import com.github.czyzby.noise4j.map.generator.Generator;
import com.github.czyzby.noise4j.map.generator.cellular.CellularAutomataGenerator;
import com.github.czyzby.noise4j.map.generator.noise.NoiseGenerator;
import com.github.czyzby.noise4j.map.generator.util.Generators;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.StructureSet;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;

public class CaveGenerator extends LevelGenerator {

    /**
     * Grid size in cells; the tile array uses these same values, so the grid and the tiles stay
     * one to one.
     */
    private final static int WIDTH = 32;
    private final static int HEIGHT = 32;

    @Override
    protected int[][] createNewTileArray() {
        // Indexed [y][x], so rows come first.
        return new int[HEIGHT][WIDTH];
    }

    @Override
    protected void generate(int level) {
        Grid grid = new Grid(WIDTH, HEIGHT);
        CellularAutomataGenerator cellular = new CellularAutomataGenerator();
        cellular.setAliveChance(0.52f);
        cellular.setIterationsAmount(4);
        cellular.generate(grid);
        NoiseGenerator noise = new NoiseGenerator();
        // ADD mode makes each noise stage add to the cellular values instead of replacing them,
        // which is why thresholds above 1 are used below.
        noise.setMode(Generator.GenerationMode.ADD);
        // Radii 32, 16, 8, 4 and 1 with weights 0.6, 0.2, 0.1, 0.1 and 0.05 layer coarse shapes
        // first and finer detail after; the weights total 1.05.
        noiseStage(grid, noise, WIDTH, 0.6f);
        noiseStage(grid, noise, WIDTH/2, 0.2f);
        noiseStage(grid, noise, WIDTH/4, 0.1f);
        noiseStage(grid, noise, WIDTH/8, 0.1f);
        noiseStage(grid, noise, 1, 0.05f);
        for(int y = 0; y < grid.getHeight(); y++) {
            for(int x = 0; x < grid.getWidth(); x++) {
                float value = grid.get(x, y);
                // Thresholds on the summed value: 1.7 gives dirt ground, 1.3 gives stone ground,
                // 1.0 or less gives stone wall (1.0 itself is not above 1.0).
                Tile tile = value > 1.6f ? Tiles.groundDirtTile : value > 1.0f ? Tiles.groundStoneTile : Tiles.wallStoneTile;
                // Forces walls on x or y of 0 to 3 and of 29 to 31, so four cells on the low sides
                // and three on the high sides.
                if(x <= 3 || x >= grid.getWidth() - 3 || y <= 3 || y >= grid.getHeight() - 3) {
                    tile = Tiles.wallStoneTile;
                }
                setTile(x, y, tile);
            }
        }
        // Deeper levels add more ore kinds but lower the rate of each, e.g. copper drops from 0.05
        // at level 1 to 0.01 from level 4 on; a level below 1 matches no branch and gets no ore.
        if(level == 1) {
            generateOreVeins(Tiles.wallStoneCopperTile, Tiles.wallStoneTile, 0.05f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneCoalTile, Tiles.wallStoneTile, 0.05f, 0.8f, 5);
        }else if(level == 2) {
            generateOreVeins(Tiles.wallStoneCopperTile, Tiles.wallStoneTile, 0.02f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneMarbleTile, Tiles.wallStoneTile, 0.02f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneCoalTile, Tiles.wallStoneTile, 0.02f, 0.8f, 5);
        }else if(level == 3) {
            generateOreVeins(Tiles.wallStoneCopperTile, Tiles.wallStoneTile, 0.013333333f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneMarbleTile, Tiles.wallStoneTile, 0.013333333f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneSilverTile, Tiles.wallStoneTile, 0.013333333f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneCoalTile, Tiles.wallStoneTile, 0.02f, 0.8f, 5);
        }else if(level == 4) {
            generateOreVeins(Tiles.wallStoneCopperTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneMarbleTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneSilverTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneGoldTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneCoalTile, Tiles.wallStoneTile, 0.02f, 0.8f, 5);
        }else if(level >= 5) {
            generateOreVeins(Tiles.wallStoneCopperTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneMarbleTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneSilverTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneGoldTile, Tiles.wallStoneTile, 0.01f, 0.8f, 5);
            generateOreVeins(Tiles.wallStoneCoalTile, Tiles.wallStoneTile, 0.02f, 0.8f, 5);
            // Diamonds are only distributed from level 5 on.
            randomDistribution(Tiles.diamondHighObject, 0.06f, 50, 1, true, Tiles.groundStoneTile);
        }
        randomDistribution(Tiles.bonesObject, 0.1f, 50, 1, true, Tiles.groundStoneTile);
        randomDistribution(Tiles.mushroomsObject, 0.1f, 50, 1, true, Tiles.groundStoneTile);
        randomDistribution(Tiles.cragHighObject, 0.05f, 50, 1, true, Tiles.groundStoneTile);
        randomDistribution(Tiles.cragLowObject, 0.05f, 50, 1, true, Tiles.groundStoneTile);
        randomDistribution(Tiles.stairsDownObject, 0.065f, 50, 1, true, Tiles.groundStoneTile);
        StructureSet set = GdxGame.getInstance().getAssets().getAssetSet(StructureSet.class);
        Structure statueStructure = set.getStructure("structure_statue");
        Structure libraryStructure = set.getStructure("structure_library_small");
        // Small dungeon variant by depth: levels up to 2 use variant 0, levels 3 and 4 use variant
        // 1, deeper levels use variant 2.
        Structure dungeonSmallStructure = level <= 2 ? set.getStructure("structure_dungeon_small_0") : level <= 4 ? set.getStructure("structure_dungeon_small_1") : set.getStructure("structure_dungeon_small_2");
        Structure dungeonLargeStructure = set.getStructure("structure_dungeon_large");
        Structure railwaySmallStructure = set.getStructure("structure_railway_small_2");
        Structure railwayLargeStructure = set.getStructure("structure_railway_large_1");
        if(MathUtils.randomBoolean(0.5f)) {
            distributeStructure(statueStructure, 1, new StructureDistributionSettings(null, Tiles.groundStoneTile));
        }
        if(MathUtils.randomBoolean(0.25f)) {
            distributeStructure(libraryStructure, 1, new StructureDistributionSettings(null, Tiles.wallStoneTile));
        }
        // The small dungeon is the only structure placed without a random roll.
        distributeStructure(dungeonSmallStructure, 1, new StructureDistributionSettings(null, Tiles.wallStoneTile));
        // Chance grows with depth: level 1 gives 0.2, level 4 gives 0.5, and from level 9 the
        // chance reaches 1.0, so the large dungeon is always attempted.
        if(MathUtils.randomBoolean((level+1)*0.1f)) {
            distributeStructure(dungeonLargeStructure, 1, new StructureDistributionSettings(null, Tiles.wallStoneTile));
        }
        // One settings object is shared by both railway calls, both targeting stone floor tiles.
        StructureDistributionSettings railwaySettings = new StructureDistributionSettings(null, Tiles.floorStoneTile);
        if(MathUtils.randomBoolean(0.3f)) {
            distributeStructure(railwayLargeStructure, 1, railwaySettings);
        }
        if(MathUtils.randomBoolean(0.3f)) {
            distributeStructure(railwaySmallStructure, 1, railwaySettings);
        }
    }

    /**
     * Reconfigures the shared generator on each call and rolls a new seed, so each stage's noise
     * is independent of the previous ones; the result is added into grid in place.
     */
    private static void noiseStage(Grid grid, NoiseGenerator noiseGenerator, int radius, float modifier) {
        noiseGenerator.setRadius(radius);
        noiseGenerator.setModifier(modifier);
        noiseGenerator.setSeed(Generators.rollSeed());
        noiseGenerator.generate(grid);
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.groundStoneTile;
    }

    @Override
    public Tile[] getSpawnTiles() {
        return new Tile[]{Tiles.groundStoneTile};
    }
}
