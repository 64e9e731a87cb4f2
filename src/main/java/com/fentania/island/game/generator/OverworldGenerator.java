/*
 * Generates the 257 by 257 surface level. A noise height field, scaled cell by cell by a
 * CircleGenerator grid, is banded into water, sand, grass and stone. Ore veins, scattered objects,
 * stairs down and named structures are then layered on in that order. Structures come last and are
 * forced through addStructure, so they overwrite earlier objects and tiles in their footprint. The
 * spawn lands on sand, with a boat and a barrel placed beside it.
 */
package com.fentania.island.game.generator;

import com.github.czyzby.noise4j.map.Grid;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.StructureSet;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.ui.Pair;
import com.fentania.island.util.CircleGenerator;
import com.fentania.island.util.IslandNoiseGenerator;

public class OverworldGenerator extends LevelGenerator {

    private static final int WIDTH = 257;
    private static final int HEIGHT = 257;


    @Override
    protected int[][] createNewTileArray() {
        return new int[HEIGHT][WIDTH];
    }

    @Override
    public void onSpawnCreated(Pair spawn) {
        // The boat goes one cell right of the spawn and the barrel one left and one up. Both
        // placements are unforced, so either is skipped if a non-overwritable object is there, and
        // the result is ignored.
        setObject(spawn.getX() + 1, spawn.getY(), Tiles.boatObject);
        setObject(spawn.getX() - 1, spawn.getY() + 1, Tiles.barrelObject);
    }

    @Override
    public Tile[] getSpawnTiles() {
        return new Tile[] { Tiles.groundSandTile };
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.groundDirtTile;
    }

    @Override
    protected void generate(int depth) {
        Grid grid = new Grid(WIDTH, HEIGHT);

        // grid holds the height noise and island the mask; multiplying them scales each height by
        // its mask value.
        Grid island = new Grid(WIDTH, HEIGHT);
        IslandNoiseGenerator gen = new IslandNoiseGenerator(6, 0.77f, 1.786f);
        gen.generate(grid);

        CircleGenerator circleGen = new CircleGenerator();
        circleGen.generate(island);

        grid.multiply(island);

        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {

                // Bands by height: 0.5 becomes grass and 0.8 stone, and values above 0.999 are
                // grass rather than stone.
                float val = grid.get(x, y);

                //Pick the terrain from the noise height
                if (val < 0.3f) {
                    setTile(x, y, Tiles.groundWaterTile);
                } else if (val < 0.475f) {
                    setTile(x, y, Tiles.groundSandTile);
                } else if (val < 0.7f) {
                    setTile(x, y, Tiles.groundGrassTile);
                } else if (val <= 0.999f) {
                    setTile(x, y, Tiles.wallStoneTile);
                } else {
                    setTile(x, y, Tiles.groundGrassTile);
                }

            }
        }

        // Veins seed only on stone; across 66049 cells, density 0.001 gives 66 probes for copper
        // and 0.005 gives 330 for coal.
        generateOreVeins(Tiles.wallStoneCopperTile, Tiles.wallStoneTile, 0.001f, 0.8f, 5);
        generateOreVeins(Tiles.wallStoneCoalTile, Tiles.wallStoneTile, 0.005f, 0.8f, 5);

        //Random terrain adjustments
        randomDistribution(Tiles.treeFatHighObject, 0.0175f, 50, 12, true, Tiles.groundGrassTile);
        randomDistribution(Tiles.treeFatLowObject, 0.0175f, 50, 12, true, Tiles.groundGrassTile);
        randomDistribution(Tiles.grassObject, 0.01f, 50, 12, true, Tiles.groundGrassTile);

        // A range of 1 keeps every attempt on the origin cell, so these calls place single
        // objects, while the range of 12 above spreads them into clusters.
        randomDistribution(Tiles.grassObject, 0.075f, 50, 1, true, Tiles.groundGrassTile);
        randomDistribution(Tiles.cactusObject, 0.1f, 50, 1, true, Tiles.groundSandTile);
        randomDistribution(Tiles.cactusBerryObject, 0.1f, 50, 1, true, Tiles.groundSandTile);
        randomDistribution(Tiles.bushBerryObject, 0.1f, 50, 1, true, Tiles.groundGrassTile);
        randomDistribution(Tiles.bushSingleObject, 0.10f, 50, 1, true, Tiles.groundGrassTile);
        randomDistribution(Tiles.barrelObject, 0.025f, 50, 1, true, Tiles.groundSandTile);
        randomDistribution(Tiles.houseObject, 0.005f, 50, 1, true, Tiles.groundGrassTile);


        //Down ladder
        randomDistribution(Tiles.stairsDownObject, 0.0525f, 50, 1, true, Tiles.groundGrassTile);

        // Bushes reuse the vein shapes on grass, with 1320 probes; a TileObject passed here goes
        // into the object layer through setObject.
        generateOreVeins(Tiles.bushObject, Tiles.groundGrassTile, 0.02f, 0.6f, 5);

        // Structures are fetched by name from the loaded StructureSet asset, so the assets must be
        // loaded before generate runs.
        StructureSet ss = GdxGame.getInstance().getAssets().getAssetSet(StructureSet.class);
        Structure structRuinsDesert = ss.getStructure("structure_ruins_desert");
        Structure structCampsite = ss.getStructure("structure_campsite");
        Structure structDungeon = ss.getStructure("structure_dungeon_small_0");
        Structure structFishing = ss.getStructure("structure_fishing");
        Structure structLumber = ss.getStructure("structure_lumber");
        Structure structCemetery = ss.getStructure("structure_cemetery");
        Structure structIsland = ss.getStructure("structure_island");
        Structure structTown = ss.getStructure("structure_town");

        //Structure spawning
        distributeStructure(structRuinsDesert, 7, new StructureDistributionSettings(null, Tiles.groundSandTile));
        distributeStructure(structCampsite, 6, new StructureDistributionSettings(null, Tiles.groundGrassTile));
        // Dungeons need a stone anchor next to stone, fishing spots a sand anchor next to water
        // and islands a water anchor next to water; a null adjacent tile skips the neighbour
        // check.
        distributeStructure(structDungeon, 5, new StructureDistributionSettings(Tiles.wallStoneTile, Tiles.wallStoneTile));
        distributeStructure(structFishing, 5, new StructureDistributionSettings(Tiles.groundWaterTile, Tiles.groundSandTile));
        distributeStructure(structLumber, 5, new StructureDistributionSettings(null, Tiles.groundGrassTile));
        distributeStructure(structCemetery, 5, new StructureDistributionSettings(null, Tiles.groundGrassTile));
        distributeStructure(structIsland, 7, new StructureDistributionSettings(Tiles.groundWaterTile, Tiles.groundWaterTile));
        distributeStructure(structTown, 4, new StructureDistributionSettings(null, Tiles.groundGrassTile));
    }
}
