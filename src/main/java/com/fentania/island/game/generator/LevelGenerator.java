/*
 * Builds a level as three [y][x] int grids (tile ids, object ids and object selections) plus a map
 * of per-cell tile data, then cuts it into Chunk blocks. generateLevel must run first; it lets the
 * subclass fill the grids through setTile, setObject and the distribution helpers.
 * createLevelSpawn and createLevelChunks follow, each guarded by a flag so it runs only once.
 * Chunks receive copies of the grids and the tile data, and the data map is then cleared, so
 * anything placed after createLevelChunks, spawn objects included, never reaches the chunks.
 * Multi-cell objects keep their id at the anchor cell and a blank object on the rest of a
 * footprint that extends toward higher x and y.
 */
package com.fentania.island.game.generator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.github.czyzby.noise4j.map.Grid;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileData;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.game.level.tile.WarpTileData;
import com.fentania.island.game.level.tile.WarpTileObject;
import com.fentania.island.screen.ui.Pair;
import com.fentania.island.util.IslandNoiseGenerator;

import java.util.Random;

public abstract class LevelGenerator {

    /**
     * Pool of reusable Pair keys; removeObject borrows one as a temporary lookup key and frees it
     * at once, so clearing a cell allocates no new Pair.
     */
    protected static Pool<Pair> pairPool = new Pool<Pair>() {
        @Override
        synchronized protected Pair newObject() {
            return new Pair();
        }
    };


    /**
     * Tile ids indexed [y][x], -1 for an empty cell; getWidth and getHeight read their size from
     * this grid.
     */
    private int[][] tiles;
    /**
     * Object ids indexed [y][x]: the object's id at an anchor cell, the blank object's id over the
     * rest of a multi-cell footprint, and -1 where nothing sits.
     */
    private int[][] objects;
    /**
     * Selection from getRandomSelection at an anchor, 0 elsewhere; generateLevel does not refill
     * it, so it starts as whatever createNewTileArray returns.
     */
    private int[][] selections;
    /**
     * TileData keyed by map cell, one entry per occupied footprint cell; createLevelChunks moves
     * the entries into chunks and then clears the map.
     */
    private ObjectMap<Pair, TileData> tileData;
    /**
     * Optional override for the object placed at the spawn of deeper levels; getWarpBackTile falls
     * back to stairs up when this is null.
     */
    private WarpTileObject warpBackTile;
    /**
     * Warp data of the stairs that led here; when present, its target point becomes the target of
     * the spawn's warp.
     */
    private WarpTileData downData;
    private int parentLevelId;
    /**
     * These flags make spawn and chunk creation require a generated level and allow one call each.
     */
    private boolean hasGeneratedLevel = false;
    private boolean hasCreatedSpawn = false;
    private boolean hasCreatedChunks = false;
    private int depth;


    public LevelGenerator() {
    }


    /**
     * Stores the context that createLevelSpawn uses later, allocates fresh grids from the
     * subclass, marks every tile and object cell empty with -1 and then runs generate. The flag is
     * set only after generate returns, so an exception there leaves spawn and chunk creation
     * refused.
     */
    public void generateLevel(WarpTileData downData, int depth, int parentLevelId) {
        this.depth = depth;
        this.downData = downData;
        this.parentLevelId = parentLevelId;

        //Initialize map
        tiles = createNewTileArray();
        objects = createNewTileArray();
        selections = createNewTileArray();
        tileData = new ObjectMap<Pair, TileData>();

        //Fill map with -1
        for (int y = 0; y < tiles.length; y++) {
            for (int x = 0; x < tiles[y].length; x++) {
                tiles[y][x] = -1;
                objects[y][x] = -1;
            }
        }

        //Generate
        generate(depth);
        hasGeneratedLevel = true;
    }

    public Pair createLevelSpawn() {
        if (!hasGeneratedLevel) {
            throw new IllegalStateException("Level must have been generated to find a spawn.");
        } else if (hasCreatedSpawn) {
            throw new IllegalStateException("Cannot create a spawn twice.");
        }

        // Picks a random cell holding one of the subclass's spawn tiles.
        Pair spawn = getSpawnTile();

        //Add stairs back up
        if (depth > 0) {
            if (!setObject(spawn.getX(), spawn.getY(), getWarpBackTile(), true)) {
                throw new IllegalStateException("Error setting spawn back up");
            }
            // Reads back the data that setObject stored for the anchor cell it just filled.
            WarpTileData data = (WarpTileData)tileData.get(spawn);
            data.setTargetLevelId(parentLevelId);
            if (downData != null) {
                data.setTarget(downData.getPointsToX(), downData.getPointsToY());
            }
        }

        // Subclass hook, run after the warp is placed, for extra objects around the spawn.
        onSpawnCreated(spawn);

        hasCreatedSpawn = true;
        return spawn;
    }

    /**
     * Splits the grids into blocks of Chunk.WIDTH by Chunk.HEIGHT cells, each chunk obtained from
     * the shared libGDX pool. Integer division drops any leftover columns or rows, and the bounds
     * checks below skip the tile data that falls in them.
     */
    public Chunk[][] createLevelChunks() {
        if (!hasGeneratedLevel) {
            throw new IllegalStateException("Level must have been generated to create chunks");
        } else if (hasCreatedChunks) {
            throw new IllegalStateException("Cannot create chunks twice.");
        }

        int numChunksWidth = (tiles.length / Chunk.HEIGHT);
        int numChunksHeight = (tiles[0].length / Chunk.WIDTH);

        Chunk[][] chunks = new Chunk[numChunksHeight][numChunksWidth];

        for (int y = 0; y < chunks.length; y++) {
            for (int x = 0; x < chunks[0].length; x++) {

                Chunk chunk = Pools.obtain(Chunk.class);

                int mapStartX = x * Chunk.WIDTH;
                int mapStartY = y * Chunk.HEIGHT;

                int[][] chunkTiles = chunk.getTiles();
                int[][] chunkObjects = chunk.getObjects();
                int[][] chunkSelections = chunk.getSelections();

                for (int row = 0; row < Chunk.HEIGHT; row++) {
                    //Copy levelData to chunk arrays, one row at a time

                    System.arraycopy(tiles[mapStartY + row], mapStartX, chunkTiles[row], 0, Chunk.WIDTH);
                    System.arraycopy(objects[mapStartY + row], mapStartX, chunkObjects[row], 0, Chunk.WIDTH);
                    System.arraycopy(selections[mapStartY + row], mapStartX, chunkSelections[row], 0, Chunk.WIDTH);
                }

                chunk.init(x, y);
                chunks[y][x] = chunk;
            }
        }

        //Set tile data
        ObjectMap.Entries<Pair, TileData> iter = tileData.entries();
        while (iter.hasNext()) {
            ObjectMap.Entry<Pair, TileData> entry = iter.next();
            Pair pair = entry.key;
            TileData data = entry.value;

            // Division finds the owning chunk and the remainder gives the local cell: if
            // Chunk.WIDTH were 16, map x 37 would land in chunk column 2 at local x 5.
            int chunkX = pair.getX() / Chunk.WIDTH;
            int chunkY = pair.getY() / Chunk.HEIGHT;
            if (chunkY >= 0 && chunkY < chunks.length) {
                if (chunkX >= 0 && chunkX < chunks[chunkY].length) {
                    Chunk chunk = chunks[chunkY][chunkX];
                    int tileX = pair.getX() % Chunk.WIDTH;
                    int tileY = pair.getY() % Chunk.HEIGHT;
                    // The key Pair is rewritten in place to local coordinates before it is handed
                    // to the chunk; the map is cleared afterwards, so these changed keys are never
                    // looked up again.
                    pair.set(tileX, tileY);
                    chunk.setTileData(tileX, tileY, true, pair, data);
                }
            }

        }
        tileData.clear();
        hasCreatedChunks = true;

        return chunks;
    }


    //The actual level gen stuff ================================================

    protected abstract int[][] createNewTileArray();
    /**
     * Fills the grids through the helpers below; it is called once per generateLevel, after every
     * cell is reset.
     */
    protected abstract void generate(int depth);

    /**
     * Tile that setObject writes under an object placed on a cell whose tile cannot carry objects.
     */
    public abstract Tile getBaseTile();
    /**
     * Tiles on which getSpawnTile may place the spawn.
     */
    public abstract Tile[] getSpawnTiles();

    public void onSpawnCreated(Pair spawn) {
    }

    /**
     * Samples random cells until one holds a spawn tile id. MathUtils.random includes its upper
     * bound, so the last column and row are never chosen. The do-while runs at most 50001 times;
     * on timeout it prints a message and returns the Pair as constructed, with no chosen cell.
     */
    protected Pair getSpawnTile() {
        Pair spawn = new Pair();

        Tile[] spawnTiles = getSpawnTiles();
        int loops = 0;
        outer:
        do {
            int spawnX = MathUtils.random(0, tiles[0].length - 2);
            int spawnY = MathUtils.random(0, tiles.length - 2);
            for (Tile tile : spawnTiles) {
                if (tiles[spawnY][spawnX] == tile.getId()) {
                    spawn.set(spawnX, spawnY);
                    break outer;
                }
            }
            loops++;
        } while (loops <= 50000);
        if (loops > 50000) {
            System.out.println("TIMEOUT");
        }

        return spawn;
    }

    /**
     * Adds a structure to the world
     * @param x
     * @param y bottom left corner at these points
     * @param structure
     */
    protected void addStructure(int x, int y, Structure structure) {

        // The footprint is clipped at the top and right map edges. Where the structure has no tile
        // or object the map cell is left unchanged, and objects are forced over whatever is there.
        for (int h = y; h < Math.min(structure.getHeight() + y, tiles.length); h++) {
            for (int w = x; w < Math.min(structure.getWidth() + x, tiles[h].length); w++) {
                int rx = w - x;
                int ry = h - y;

                //Add tiles to world
                Tile tile = structure.getTile(rx, ry);
                TileObject object = structure.getObject(rx, ry);

                if (tile != null) {
                    setTile(w, h, tile);
                }

                if (object != null) {
                    setObject(w, h, object, true);
                }

            }
        }

    }

    /**
     * Counts matches among the up to eight neighbours in the 3x3 block around (x, y), clipped at
     * the map edges and skipping the centre, and returns true as soon as num is reached; a corner
     * cell has only three neighbours to check.
     */
    protected boolean hasAdjacentTile(int x, int y, Tile tile, int num) {
        //Get bounds and iterate
        int startX = Math.max(0, x - 1);
        int startY = Math.max(0, y - 1);
        int endX = Math.min(x + 2, tiles[0].length);
        int endY = Math.min(y + 2, tiles.length);

        int count = 0;
        for (int dx = startX; dx < endX; dx++) {
            for (int dy = startY; dy < endY; dy++) {
                if (dx != x || dy != y) {
                    int val = tiles[dy][dx];
                    if (val == tile.getId()) {
                        count++;
                        if (count >= num) {
                            //Found enough
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    protected void setTile(int x, int y, Tile tile) {
        tiles[y][x] = tile != null ? tile.getId(): -1;
        Tile obj = Tiles.getTile(objects[y][x]);
        // An object on a cell that becomes empty, or that can no longer carry objects, is removed
        // together with its footprint and data.
        if (obj != null && (tile == null || !tile.supportsObjects())) {
            removeObject(x, y);
        }
    }

    /**
     * Places an object with its anchor at (x, y) and its footprint reaching toward higher x and y,
     * clipped at the map edges. Unless forced, it first returns false, before changing anything,
     * if any footprint cell holds an object whose canOverwrite is false.
     */
    protected boolean setObject(int x, int y, TileObject object, boolean force) {
        if (object == null) {
            //A null object clears the cell
            removeObject(x, y);
            return true;
        }

        if (!force) {
            //Loop through and check for tile not overwritable
            for (int h = y; h < Math.min(object.getHeight() + y, tiles.length); h++) {
                for (int w = x; w < Math.min(object.getWidth() + x, tiles[h].length); w++) {

                    TileObject testObj = (TileObject)Tiles.getTile(objects[h][w]);
                    //Look for an existing object
                    if (testObj != null) {

                        //Look for non-overwritable objects
                        if (!testObj.canOverwrite()) {
                            return false; //Cannot destroy this tile
                        }
                    }

                }
            }
        }

        for (int h = y; h < Math.min(object.getHeight() + y, tiles.length); h++) {
            for (int w = x; w < Math.min(object.getWidth() + x, tiles[h].length); w++) {

                //Look for tiles that don't support objects BEFORE we remove the objects associated with the tiles
                Tile testTile = Tiles.getTile(tiles[h][w]);
                if (testTile != null && !testTile.supportsObjects()) {
                    //Set the tile to the base tile
                    tiles[h][w] = getBaseTile().getId();
                }

                //Remove any object already occupying this cell
                removeObject(w, h);

                //Key to map off of
                Pair pair = new Pair();
                pair.set(w, h);

                //Add objects
                TileData data;
                // Only the anchor gets the real object id and a selection. The other cells get the
                // blank object, but its data is created with the anchor's coordinates x and y
                // rather than the cell's own.
                if (h == y && w == x) {
                    objects[h][w] = object.getId();
                    selections[h][w] = object.getRandomSelection();
                    data = object.createTileData(x, y, true);
                } else {
                    objects[h][w] = Tiles.blankObject.getId();
                    selections[h][w] = 0;
                    data = Tiles.blankObject.createTileData(x, y, true);
                }

                // Data is stored only for cells inside the map; a null from createTileData stores
                // nothing.
                if (data != null && pair.getX() >= 0 && pair.getY() >= 0 && pair.getX() < tiles[0].length && pair.getY() < tiles.length) {
                    tileData.put(pair, data);
                }

            }
        }
        return true;
    }

    protected boolean setObject(int x, int y, TileObject object) {
        return setObject(x, y, object, false);
    }

    /**
     * Clears a cell's object and its tile data entry. For an object larger than one cell it also
     * clears the footprint starting at this cell toward higher x and y, so it expects to be given
     * the anchor cell. The last two writes reset the cell even when it held no object.
     */
    private void removeObject(int x, int y) {
        TileObject obj = (TileObject)Tiles.getTile(objects[y][x]);
        if (obj != null) {
            Pair pair = pairPool.obtain();
            pair.set(x, y);
            tileData.remove(pair);
            pairPool.free(pair);

            if (obj.getWidth() > 1 || obj.getHeight() > 1) {
                //Larger objects
                for (int h = y; h < Math.min(obj.getHeight() + y, tiles.length); h++) {
                    for (int w = x; w < Math.min(obj.getWidth() + x, tiles[h].length); w++) {
                        objects[h][w] = -1;
                        selections[h][w] = 0;
                    }
                }
            }
        }
        objects[y][x] = -1;
        selections[y][x] = 0;
    }


    //Calculations

    public void randomDistribution(TileObject object, float percentage, int maxAttempts, int range, boolean overwrite, Tile... allowedTiles) {
        // Scatters objects in clusters. Each round picks a random origin, then tries maxAttempts
        // points offset by nextInt(range) minus nextInt(range), a spread of -(range-1) to range-1,
        // so a range of 1 retries the origin itself. The attempt loop does not stop after a
        // placement, so several objects can land around one origin. Random.nextInt rejects 0, so
        // range must be at least 1.
        int width = tiles[0].length;
        int height = tiles.length;

        // The round count scales with map area: a 257 by 257 map at percentage 0.0175 gives 66049
        // × 0.0175 × 0.08 ≈ 92.47, truncated to 92 rounds.
        int numLoops = (int)(width * height * percentage * 0.08f);
        Random r = new Random();
        for (int i = 0; i < numLoops; i++) {

            int orX = r.nextInt(width);
            int orY = r.nextInt(height);

            for (int j = 0; j < maxAttempts; j++) {

                //Get location
                int testX = orX + r.nextInt(range) - r.nextInt(range);
                int testY = orY + r.nextInt(range) - r.nextInt(range);

                //Check within bounds
                if (testX >= 0 && testX < width && testY >= 0 && testY < height) {

                    for (Tile tile : allowedTiles) {
                        Tile actual = Tiles.getTile(tiles[testY][testX]);
                        if (actual != null && actual.equals(tile)) {

                            Tile obj = Tiles.getTile(objects[testY][testX]);
                            // overwrite only skips this emptiness test; setObject still runs
                            // unforced, so objects whose canOverwrite is false still block
                            // placement.
                            if (obj == null || overwrite) {
                                //Spawn stuff here
                                setObject(testX, testY, object);
                            }
                        }
                    }

                }

            }
        }
    }

    /**
     * Placement rules for distributeStructure. The anchor cell's tile must be in baseTiles,
     * compared by identity. When adjacentTile is not null, at least numAdjacentNeeded neighbours
     * (default 1) must be that tile.
     */
    protected static class StructureDistributionSettings {

        public com.badlogic.gdx.utils.Array<Tile> baseTiles;
        public Tile adjacentTile;
        public int numAdjacentNeeded;

        public StructureDistributionSettings(Tile adjacentTile, Tile... baseTiles) {
            this.baseTiles = new com.badlogic.gdx.utils.Array<Tile>();
            this.numAdjacentNeeded = 1;
            this.adjacentTile = adjacentTile;

            this.baseTiles.addAll(baseTiles);
        }

    }

    /**
     * For each attempt, draws up to 5000 random anchors, places the structure at the first one
     * that passes the settings and moves on; an attempt that finds none places nothing. Only the
     * anchor cell and its neighbours are checked, not the rest of the footprint.
     */
    public void distributeStructure(Structure structure, int attempts, StructureDistributionSettings settings) {
        for (int a = 0; a < attempts; a++) {

            //Try attempts and give up eventually
            int triesLeft = 5000;
            while (triesLeft-- > 0) {

                int maxX = tiles[0].length - 1;
                int maxY = tiles.length - 1;

                // The upper bound keeps the footprint inside the map with a spare column and row:
                // on a 257-wide map with a 10-wide structure, spawnX is at most 256 - 10 = 246, so
                // the rightmost column used is 255.
                int spawnX = MathUtils.random(0, maxX - structure.getWidth());
                int spawnY = MathUtils.random(0, maxY - structure.getHeight());

                Tile tile = Tiles.getTile(tiles[spawnY][spawnX]);
                if (settings.baseTiles.contains(tile, true)) {
                    //Good enough so far

                    if (settings.adjacentTile == null || hasAdjacentTile(spawnX, spawnY, settings.adjacentTile, settings.numAdjacentNeeded)) {
                        addStructure(spawnX, spawnY, structure);
                        break;
                    }
                }
            }

        }
    }

    public Tile getTile(int x, int y) {
        return Tiles.getTile(tiles[y][x]);
    }

    public TileObject getObject(int x, int y) {
        return (TileObject)Tiles.getTile(objects[y][x]);
    }


    /**
     * Generates ore veins
     * @param tile wall tile type
     * @param wallTile the base tile to generate in
     * @param density 0-1, density of generation
     * @param threshold 0-1, higher means smaller veins
     * @param size size of each generated vein
     */
    public void generateOreVeins(Tile tile, Tile wallTile, float density, float threshold, int size) {
        int mapWidth = tiles[0].length;
        int mapHeight = tiles.length;
        // One random probe per check, and a probe seeds a vein only when it hits wallTile: 257 by
        // 257 cells at density 0.001 give 66 probes, and fewer veins.
        int numChecks = (int)(mapWidth * mapHeight * density);
        for (int a = 0; a < numChecks; a++) {
            //Get a random point on the map
            int x = MathUtils.random(mapWidth - 1);
            int y = MathUtils.random(mapHeight - 1);

            if (tiles[y][x] == wallTile.getId()) {
                addOreVein(tile, size, threshold, x, y);
            }
        }
    }

    /**
     * The cropped mask is laid with row 0 at startY and column 0 at startX, and cells past the
     * right or top edge are skipped. TileObjects go through unforced setObject, other tiles
     * through setTile.
     */
    public void addOreVein(Tile tile, int size, float threshold, int startX, int startY) {
        // Each vein gets its own size by size noise grid; cells at or above threshold form its
        // shape, cropped to their bounding box.
        Grid mask = new Grid(size);

        IslandNoiseGenerator noise = new IslandNoiseGenerator(2, 0.5f, 2.00f);
        noise.generate(mask);

        Tile[][] vein = generateVeinMask(mask, threshold, tile);

        //Objects go into the object layer, everything else into the tile layer
        boolean isObject = (tile instanceof TileObject);
        // layer only supplies the bounds for the check below; writes go through setObject or
        // setTile, so footprint and removal rules still apply.
        int[][] layer = isObject ? objects: this.tiles;

        for (int y = 0; y < vein.length; y++) {
            for (int x = 0; x < vein[0].length; x++) {
                if (vein[y][x] != null) {
                    int mapX = startX + x;
                    int mapY = startY + y;
                    //Check bounds
                    if (mapY < layer.length && mapX < layer[0].length) {
                        if (isObject) {
                            setObject(mapX, mapY, (TileObject)tile);
                        } else {
                            setTile(mapX, mapY, tile);
                        }
                    }
                }
            }
        }
    }

    private Tile[][] generateVeinMask(Grid grid, float threshold, Tile tile) {
        // The first pass keeps noise values at or above threshold; the second pass finds the
        // bounding box of the kept cells.
        Tile[][] vein = new Tile[grid.getHeight()][grid.getWidth()];
        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {
                float val = grid.get(x, y);
                if (val >= threshold) {
                    vein[y][x] = tile;
                } else {
                    vein[y][x] = null;
                }
            }
        }

        int firstX = -1;
        int firstY = -1;
        int lastX = -1;
        int lastY = -1;
        for (int y = 0; y < vein.length; y++) {
            for (int x = 0; x < vein[y].length; x++) {
                if (vein[y][x] != null) {
                    if (firstX < 0 || x < firstX) {
                        firstX = x;
                    }
                    if (x > lastX) {
                        lastX = x;
                    }
                    if (firstY < 0) {
                        firstY = y;
                    } else if (y > lastY) {
                        lastY = y;
                    }
                }
            }
        }
        if (firstX >= 0 && firstY >= 0) {
            // With a single kept row, lastY stays -1. Falling back to first gives a 1-row crop.
            if (lastX < 0) lastX = firstX;
            if (lastY < 0) lastY = firstY;
            //Cut out array
            int width = lastX - firstX + 1;
            int height = lastY - firstY + 1;


            Tile[][] cropped = new Tile[height][width];
            for (int y = 0; y < cropped.length; y++) {
                for (int x = 0; x < cropped[0].length; x++) {
                    cropped[y][x] = vein[y + firstY][x + firstX];
                }
            }
            return cropped;
        }

        return new Tile[0][0];
    }


    /**
     * Holder that pairs the built chunks with the spawn cell.
     */
    public static class LevelGeneration {

        private Pair spawn;
        private Chunk[][] chunks;


        public LevelGeneration(Chunk[][] chunks, Pair spawn) {
            this.chunks = chunks;
            this.spawn = spawn;
        }


        public Chunk[][] getChunks() {
            return chunks;
        }

        public Pair getSpawn() {
            return spawn;
        }
    }

    //Getters/setters ======================================================================

    public WarpTileObject getWarpBackTile() {
        // Falls back to the stairs-up object when no override was set.
        return warpBackTile == null ? Tiles.stairsUpObject: warpBackTile;
    }

    public void setWarpBackTile(WarpTileObject warpBackTile) {
        this.warpBackTile = warpBackTile;
    }

    /**
     * Both sizes read the tile grid, so they are valid only after generateLevel has allocated it.
     */
    public int getWidth() {
        return tiles[0].length;
    }

    public int getHeight() {
        return tiles.length;
    }
}
