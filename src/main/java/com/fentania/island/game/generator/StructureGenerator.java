/*
 * Builds a square level made of a single wall tile with one named structure placed in its centre.
 * generate first covers every cell with the base tile, then looks the structure up in the game's
 * StructureSet assets and hands it to addStructure.
 */
package com.fentania.island.game.generator;

import com.fentania.island.GdxGame;
import com.fentania.island.assets.StructureSet;
import com.fentania.island.game.level.tile.Tile;

public class StructureGenerator extends LevelGenerator {

    private String structureName;
    private Tile wallTile;
    private Tile[] spawnTiles;
    private int width, height;

    public StructureGenerator(int powerSize, String structureName, Tile wallTile, Tile... spawnTiles) {
        this.structureName = structureName;
        this.wallTile = wallTile;
        this.spawnTiles = spawnTiles;
        // The side length is 2^(powerSize+4)+1, so powerSize 1 gives 33 and powerSize 2 gives 65,
        // and the height always equals the width.
        width = (int) Math.pow(2, powerSize + 4) + 1;
        height = (int) Math.pow(2, powerSize + 4) + 1;
    }

    @Override
    protected int[][] createNewTileArray() {
        return new int[width][height];
    }

    @Override
    protected void generate(int depth) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                setTile(x, y, getBaseTile());
            }
        }

        StructureSet structureSet = GdxGame.getInstance().getAssets().getAssetSet(StructureSet.class);
        Structure structure = structureSet.getStructure(structureName);
        // The top-left offset centres the structure, and the halves are truncated: a 33-wide grid
        // and a 10-wide structure give (int)(16.5-5) = 11.
        addStructure(
                (int) (width / 2f - structure.getWidth() / 2f),
                (int) (height / 2f - structure.getHeight() / 2f),
                structure);
    }

    @Override
    public Tile getBaseTile() {
        return wallTile;
    }

    @Override
    public Tile[] getSpawnTiles() {
        return spawnTiles;
    }
}
