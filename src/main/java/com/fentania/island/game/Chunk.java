/*
 * Holds one 32×32 square of the level's ground tiles and the placed objects on top of them, with
 * per-cell connection bitmasks, health, selection, tile data, lights, particle effects and the
 * game objects standing in each cell. The expected order of calls is: build or take the chunk from
 * a pool; give it its chunk coordinates with init, read or loadAsCorrupted; then call
 * onAddedToLevel, which stores the level, computes connections and health, registers lights and
 * particles and spawns any saved objects. After that the level ticks and edits cells through the
 * set/damage methods, which mark the chunk dirty. Finally onRemovedFromLevel and reset prepare it
 * for reuse. Saving goes through write, which packs ids and selections into one string with
 * ChunkSaveData and lists tile data and savable game objects beside it.
 */
package com.fentania.island.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.fentania.island.game.io.ReusableStringTokenizer;
import com.fentania.island.game.level.Layerable;
import com.fentania.island.game.level.Light;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileData;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.ui.Pair;

import java.util.Comparator;

public class Chunk implements Json.Serializable, Pool.Poolable {
    private static final String JSON_SELECTIONS = "seletions";
    private static final String JSON_OBJECTS = "objects";
    private static final String JSON_TILEDATA = "tileData";
    private static final String JSON_X = "x";
    private static final String JSON_Y = "y";
    private static final String JSON_TILES = "tiles";
    /**
     * Size of the chunk in tiles; local coordinates run from 0 to 31 on each axis, and every
     * per-cell array below is indexed [y][x].
     */
    public static final int WIDTH = 32, HEIGHT = 32;

    /**
     * Set only by onAddedToLevel; ticking, particle spawning, setTile and damage all go through
     * it, so they need the chunk to have been added to a level first.
     */
    private Level currentLevel;

    /**
     * Sorts chunks by descending row: o1 comes first when its y is larger, so a chunk at y=3 sorts
     * ahead of one at y=1, and chunks in the same row compare equal.
     */
    public static final Comparator<Chunk> CHUNK_SORTER = new Comparator<Chunk>() {
        @Override
        public int compare(Chunk o1, Chunk o2) {
            if (o2.getY() < o1.getY()) {
                return -1;
            } else if (o2.getY() > o1.getY()) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Chunk coordinates, not tile coordinates; world tile = chunk coordinate × 32 + local tile.
     */
    private int x, y;
    /**
     * Set by setTile, setObject and setSelection, cleared by reset; together with any stored game
     * objects it decides shouldSave.
     */
    private boolean isDirty;

    /**
     * Ground tile ids per local cell.
     */
    private int[][] tiles;
    /**
     * Object ids per cell, where -1 means no object; damage and setTile test for -1 or negative
     * values to pick between the object and the ground tile.
     */
    private int[][] objects;
    /**
     * Neighbour bitmasks: 1 for up (y-1), 2 for right, 4 for down, 8 for left. For example, a tile
     * that connects up and left stores 9.
     */
    private int[][] tileConnections;
    private int[][] objectConnections;
    private int[][] selections;
    /**
     * Health of the object in a cell if one is present, otherwise of the ground tile; damage
     * subtracts from it.
     */
    private int[][] healths;
    /**
     * One render hook per cell, built once in the constructor and kept across pool resets.
     */
    private Layerable[][] layerables;

    /**
     * Game objects currently inside each cell, created lazily by getEntitiesInTile; write saves
     * them and reset notifies them.
     */
    private Array<GameObject>[][] objectsInTiles;
    private ObjectMap<Pair, TileData> tileData;
    private ObjectMap<Pair, Light> lights;
    private ObjectMap<Pair, ParticleEffectPool.PooledEffect> particleEffects;
    /**
     * Game objects read from a save are held here until onAddedToLevel can spawn them into a
     * level.
     */
    private Array<GameObject> onLoadSpawnQueue;

    public Chunk() {
        isDirty = false;
        tiles = new int[HEIGHT][WIDTH];
        objects = new int[HEIGHT][WIDTH];
        tileConnections = new int[HEIGHT][WIDTH];
        objectConnections = new int[HEIGHT][WIDTH];
        selections = new int[HEIGHT][WIDTH];
        healths = new int[HEIGHT][WIDTH];
        layerables = new Layerable[HEIGHT][WIDTH];
        // Created as a raw array because Java cannot allocate generic arrays; cells stay null
        // until first used.
        objectsInTiles = new Array[HEIGHT][WIDTH];

        tileData = new ObjectMap<Pair, TileData>();
        lights = new ObjectMap<Pair, Light>();
        particleEffects = new ObjectMap<Pair, ParticleEffectPool.PooledEffect>();

        onLoadSpawnQueue = new Array<GameObject>();

        for (int y2 = 0; y2 < layerables.length; y2++) {
            for (int x2 = 0; x2 < layerables[y2].length; x2++) {
                // The loop indices are copied into finals so that each anonymous layerable
                // captures its own cell.
                final int tileX = x2, tileY = y2;
                layerables[y2][x2] = new Layerable() {
                    @Override
                    public void render(Batch batch) {
                        //Render the object occupying this tile
                        getObject(tileX, tileY, true).render(batch, currentLevel, Chunk.this, tileX, tileY);
                    }

                    @Override
                    public float getLayerableY() {
                        // Sort key in world tile rows, centred in the cell: for chunk y=2 and
                        // local row 3 this is 2*32+3+0.5 = 67.5.
                        return (getY() * Chunk.HEIGHT) + tileY + 0.5F;
                    }

                };
            }
        }
    }

    /**
     * Sets only the chunk coordinates; cell contents are left as they are.
     */
    public void init(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void onAddedToLevel(Level level) {
        // Must be stored before the loop, because onObjectSet spawns particles through
        // currentLevel.
        currentLevel = level;

        for (int y2 = 0; y2 < HEIGHT; y2++) {
            for (int x2 = 0; x2 < WIDTH; x2++) {
                // Connections are computed against neighbouring chunks as well, so cells on the
                // border see whatever is already loaded next to them.
                int tileX = localToWorldX(x2), tileY = localToWorldY(y2);
                updateSingleConnection(level, tileX, tileY);
                Tile tile = Tiles.getTile(tiles[y2][x2]);
                if (tile != null) {
                    tile.onPlace(level, tileX, tileY);
                    // Health starts from the ground tile and is overwritten below when an object
                    // sits on the cell, so the object's health wins.
                    healths[y2][x2] = tile.getHealth();
                }
                TileObject object = (TileObject) Tiles.getTile(objects[y2][x2]);
                if (object != null) {
                    onObjectSet(x2, y2, (TileObject) Tiles.getTile(objects[y2][x2]));

                    object.onPlace(level, tileX, tileY);
                    healths[y2][x2] = object.getHealth();
                }
            }
        }

        // Objects queued by read are spawned only now, since spawning needs a level; the queue is
        // then emptied so a later add does not spawn them twice.
        for (GameObject object : onLoadSpawnQueue) {
            level.spawn(object, object.getX(), object.getY());
        }
        onLoadSpawnQueue.clear();
    }

    /**
     * allowCompletion lets running effects finish rather than cutting them off. Lights stay in
     * their map until reset.
     */
    public void onRemovedFromLevel() {
        for (ParticleEffectPool.PooledEffect effect : particleEffects.values()) {
            effect.allowCompletion();
        }
        particleEffects.clear();
    }

    /**
     * Refreshes the connection bits of every border cell, for example after a neighbouring chunk
     * changes. One loop index serves both rows and columns, which relies on WIDTH equalling
     * HEIGHT.
     */
    public void updateEdges(Level level) {
        for (int x = 0; x < WIDTH; x++) {
            updateConnection(level, x, 0);
            updateConnection(level, x, HEIGHT - 1);
            updateConnection(level, 0, x);
            updateConnection(level, WIDTH - 1, x);
        }
    }

    /**
     * Works in world coordinates and uses the level-aware getTile/getObject helpers, so a
     * neighbour that falls outside this chunk is read from whichever chunk owns it. Returns early
     * without touching the stored bits if the cell has no ground tile. The object bits stay 0 when
     * there is no object.
     */
    public void updateSingleConnection(Level level, int worldX, int worldY) {
        int localX = worldX - (getX() * WIDTH);
        int localY = worldY - (getY() * HEIGHT);
        Tile tile = getTile(localX, localY, true);
        TileObject object = getObject(localX, localY, true);
        if (tile == null) return;
        int tileConnectionBits = 0;
        int objectConnectionBits = 0;
        Tile tileTop, tileRight, tileBot, tileLeft;
        TileObject objectTop, objectRight, objectBot, objectLeft;
        tileTop = getTile(level, localX, localY - 1, worldX, worldY - 1);
        if (tileTop != null && tile.connectsTo(tileTop)) tileConnectionBits += 1;
        tileRight = getTile(level, localX + 1, localY, worldX + 1, worldY);
        if (tileRight != null && tile.connectsTo(tileRight)) tileConnectionBits += 2;
        tileBot = getTile(level, localX, localY + 1, worldX, worldY + 1);
        if (tileBot != null && tile.connectsTo(tileBot)) tileConnectionBits += 4;
        tileLeft = getTile(level, localX - 1, localY, worldX - 1, worldY);
        if (tileLeft != null && tile.connectsTo(tileLeft)) tileConnectionBits += 8;

        if (object != null) {
            objectTop = getObject(level, localX, localY - 1, worldX, worldY - 1);
            if (objectTop != null && object.connectsTo(objectTop)) objectConnectionBits += 1;
            objectRight = getObject(level, localX + 1, localY, worldX + 1, worldY);
            if (objectRight != null && object.connectsTo(objectRight)) objectConnectionBits += 2;
            objectBot = getObject(level, localX, localY + 1, worldX, worldY + 1);
            if (objectBot != null && object.connectsTo(objectBot)) objectConnectionBits += 4;
            objectLeft = getObject(level, localX - 1, localY, worldX - 1, worldY);
            if (objectLeft != null && object.connectsTo(objectLeft)) objectConnectionBits += 8;
        }

        tileConnections[localY][localX] = tileConnectionBits;
        objectConnections[localY][localX] = objectConnectionBits;
    }

    /**
     * Public entry point; when isLocal is false, world coordinates are converted before
     * delegating.
     */
    public void updateConnection(Level level, int tileX, int tileY, boolean isLocal) {
        if (!isLocal) {
            tileX = worldToLocalX(tileX);
            tileY = worldToLocalY(tileY);
        }
        updateConnection(level, tileX, tileY);
    }

    /**
     * Coordinates one step outside the chunk are handed to the adjacent chunk with translated
     * values: tileX=-1 becomes 32-1=31 in the left chunk, and tileX=32 becomes 0 in the right
     * chunk. The X axis is checked before Y. If no chunk is loaded there, nothing is updated.
     */
    private void updateConnection(Level level, int tileX, int tileY) {
        //If the tile is outside this chunk, get the chunk it's inside and update that
        if (tileX < 0) {
            Chunk leftChunk = level.getChunk(x - 1, y);
            if (leftChunk != null) {
                leftChunk.updateConnection(level, WIDTH - (tileX * -1), tileY);
            }
            return;
        } else if (tileY < 0) {
            Chunk topChunk = level.getChunk(x, y - 1);
            if (topChunk != null) {
                topChunk.updateConnection(level, tileX, HEIGHT - (tileY * -1));
            }
            return;
        } else if (tileX >= WIDTH) {
            Chunk rightChunk = level.getChunk(x + 1, y);
            if (rightChunk != null) {
                rightChunk.updateConnection(level, tileX - WIDTH, tileY);
            }
            return;
        } else if (tileY >= HEIGHT) {
            Chunk botChunk = level.getChunk(x, y + 1);
            if (botChunk != null) {
                botChunk.updateConnection(level, tileX, tileY - HEIGHT);
            }
            return;
        }

        // A cell without a ground tile keeps its previous bits.
        if (getTile(tileX, tileY, true) == null) return;
        int tileConnectionBits = 0, objectConnectionBits = 0;
        Tile tile = getTile(tileX, tileY, true);
        TileObject object = getObject(tileX, tileY, true);
        int nextY = tileY - 1;
        if (nextY >= 0) {
            //If the tile here isn't null and connects with the tile at (x, nextY) make the connection value 1
            if (getTile(tileX, tileY, true) != null
                    && tile.connectsTo(getTile(tileX, nextY, true)))
                tileConnectionBits = 1;
            //The tileObject connection stays 0 if there is no object
            if (object != null && getObject(tileX, tileY, true) != null
                    && object.connectsTo(getObject(tileX, nextY, true)))
                objectConnectionBits = 1;
        } else {
            // At the top row the neighbour is row 31 of the chunk above; if that chunk is not
            // loaded, the up bit stays 0.
            Chunk topChunk = level.getChunk(x, y - 1);
            if (topChunk != null) {
                if (topChunk.getTile(tileX, 31, true) != null && tile.connectsTo(topChunk.getTile(tileX, 31, true))) tileConnectionBits = 1;
                if (object != null && topChunk.getObject(tileX, 31, true) != null && object.connectsTo(topChunk.getObject(tileX, 31, true))) objectConnectionBits = 1;
            }
        }
        nextY = tileY + 1;
        if (nextY < HEIGHT) {
            if (getTile(tileX, nextY, true) != null
                    && tile.connectsTo(getTile(tileX, nextY, true)))
                tileConnectionBits += 4;
            if (object != null && getObject(tileX, nextY, true) != null
                    && object.connectsTo(getObject(tileX, nextY, true)))
                objectConnectionBits += 4;

        } else {
            //Check against the top row of the chunk below
            Chunk botChunk = level.getChunk(x, y + 1);
            if (botChunk != null) {
                if (botChunk.getTile(tileX, 0, true) != null && tile.connectsTo(botChunk.getTile(tileX, 0, true))) tileConnectionBits += 4;
                if (object != null && botChunk.getObject(tileX, 0, true) != null && object.connectsTo(botChunk.getObject(tileX, 0, true))) objectConnectionBits += 4;
            }
        }
        int nextX = tileX - 1;
        if (nextX >= 0) {
            //If the tile connects with the tile at (nextX, y) add the left connection
            if (getTile(nextX, tileY, true) != null
                    && tile.connectsTo(getTile(nextX, tileY, true)))
                tileConnectionBits += 8;
            if (object != null && getObject(nextX, tileY, true) != null
                    && object.connectsTo(getObject(nextX, tileY, true)))
                objectConnectionBits += 8;
        } else {
            // At the left column the neighbour is column 31 of the chunk to the left.
            Chunk leftChunk = level.getChunk(x - 1, y);
            if (leftChunk != null) {
                if (leftChunk.getTile(31, tileY, true) != null && tile.connectsTo(leftChunk.getTile(31, tileY, true))) tileConnectionBits += 8;
                if (object != null && leftChunk.getObject(31, tileY, true) != null && object.connectsTo(leftChunk.getObject(31, tileY, true))) objectConnectionBits += 8;
            }
        }
        nextX = tileX + 1;
        if (nextX < WIDTH) {
            //If the tile connects with the tile at (nextX, y) add the right connection
            if (getTile(nextX, tileY, true) != null
                    && tile.connectsTo(getTile(nextX, tileY, true)))
                tileConnectionBits += 2;
            if (object != null && getObject(nextX, tileY, true) != null
                    && object.connectsTo(getObject(nextX, tileY, true)))
                objectConnectionBits += 2;

        } else {
            //Check against the left column of the chunk to the right
            Chunk rightChunk = level.getChunk(x + 1, y);
            if (rightChunk != null) {
                if (rightChunk.getTile(0, tileY, true) != null && tile.connectsTo(rightChunk.getTile(0, tileY, true))) tileConnectionBits += 2;
                if (object != null && rightChunk.getObject(0, tileY, true) != null && object.connectsTo(rightChunk.getObject(0, tileY, true))) objectConnectionBits += 2;
            }
        }
        tileConnections[tileY][tileX] = tileConnectionBits;
        objectConnections[tileY][tileX] = objectConnectionBits;
    }

    /**
     * Ticks the ground tile and then the object of one local cell, passing world coordinates;
     * requires currentLevel to be set.
     */
    public void tickTile(int x2, int y2) {
        int tileX = localToWorldX(x2), tileY = localToWorldY(y2);
        Tile tile = Tiles.getTile(tiles[y2][x2]);
        Tile object = Tiles.getTile(objects[y2][x2]);
        if (tile != null) tile.tick(currentLevel, this, tileX, tileY);
        if (object != null) object.tick(currentLevel, this, tileX, tileY);
    }

    /**
     * Same as tickTile for every cell, row by row.
     */
    public void tickTiles() {
        for (int y2 = 0; y2 < HEIGHT; y2++) {
            for (int x2 = 0; x2 < WIDTH; x2++) {
                int tileX = localToWorldX(x2), tileY = localToWorldY(y2);
                Tile tile = Tiles.getTile(tiles[y2][x2]);
                Tile object = Tiles.getTile(objects[y2][x2]);
                if (tile != null) tile.tick(currentLevel, this, tileX, tileY);
                if (object != null) object.tick(currentLevel, this, tileX, tileY);
            }
        }
    }

    /**
     * Returns -1 for coordinates outside the chunk, which is the same value that marks an empty
     * object cell.
     */
    public int getTileId(int tileX, int tileY, boolean isLocal) {
        if (!isLocal) {
            tileX = worldToLocalX(tileX);
            tileY = worldToLocalY(tileY);
        }
        if (tileX >= 0 && tileY >= 0 && tileX < tiles[0].length && tileY < tiles.length) return tiles[tileY][tileX];
        return -1;
    }

    /**
     * The bounds check uses the tiles array's dimensions, which match objects.
     */
    public int getObjectId(int tileX, int tileY, boolean isLocal) {
        if (!isLocal) {
            tileX = worldToLocalX(tileX);
            tileY = worldToLocalY(tileY);
        }
        if (tileX >= 0 && tileY >= 0 && tileX < tiles[0].length && tileY < tiles.length) return objects[tileY][tileX];
        return -1;
    }

    public Tile getTile(int tileX, int tileY, boolean isLocal) {
        return Tiles.getTile(getTileId(tileX, tileY, isLocal));
    }

    /**
     * Side effect: when the stored id does not resolve to a TileObject (including an empty cell),
     * this calls setObject with null. That resets the cell's object to -1 and its selection to 0,
     * drops its light and particle, and sets isDirty.
     */
    public TileObject getObject(int tileX, int tileY, boolean isLocal) {
        Tile tile = Tiles.getTile(getObjectId(tileX, tileY, isLocal));
        if (tile instanceof TileObject) {
            return (TileObject) tile;
        } else {
            setObject(tileX, tileY, isLocal, null);
            return null;
        }
    }

    /**
     * Local coordinates outside 0..31 are resolved through the level using the world coordinates,
     * and then wrapped with floorMod: x=32 becomes 0 and y=-1 becomes 31 in the owning chunk.
     * Returns null if that chunk is not loaded.
     */
    private Tile getTile(Level level, int x, int y, int worldX, int worldY) {
        if (x < 0 || y < 0 || x >= Chunk.WIDTH || y >= Chunk.HEIGHT) {
            Chunk chunk = level.getChunkFromTile(worldX, worldY);
            if (chunk != null) {
                return chunk.getTile(Math.floorMod(x, Chunk.WIDTH), Math.floorMod(y, Chunk.HEIGHT), true);
            }
            return null;
        }
        return getTile(x, y, true);
    }

    /**
     * Object counterpart of the private getTile helper, with the same wrapping and null on an
     * unloaded chunk.
     */
    public TileObject getObject(Level level, int x, int y, int worldX, int worldY) {
        if (x < 0 || y < 0 || x >= Chunk.WIDTH || y >= Chunk.HEIGHT) {
            Chunk chunk = level.getChunkFromTile(worldX, worldY);
            if (chunk != null) {
                return chunk.getObject(Math.floorMod(x, Chunk.WIDTH), Math.floorMod(y, Chunk.HEIGHT), true);
            }
            return null;
        }
        return getObject(x, y, true);
    }

    /**
     * Changes the ground and keeps the object only if it may stand on the new tile. An object
     * whose getCanBePlacedOn is null is kept regardless.
     */
    public void setTile(int x, int y, boolean isLocal, Tile tile) {
        if (!isLocal) {
            x = worldToLocalX(x);
            y = worldToLocalY(y);
        }
        isDirty = true;
        tiles[y][x] = tile.getId();
        // Health follows the ground tile only when there is no object, since an object's health
        // takes precedence.
        if (objects[y][x] == -1) {
            healths[y][x] = tile.getHealth();
        }
        if (getObject(x, y, true) != null && getObject(x, y, true).getCanBePlacedOn() != null) {
            Tile[] placeableTiles = getObject(x, y, true).getCanBePlacedOn();
            for (int i = 0; i < placeableTiles.length; i++) {
                if (placeableTiles[i].equals(tile)) {
                    return;
                }
            }
            // The object is removed through the level rather than locally, using world
            // coordinates, with the final argument set to true.
            currentLevel.setObject(null, localToWorldX(x), localToWorldY(y), true);
        }
    }

    public void setObject(int x, int y, boolean isLocal, TileObject object) {
        setObject(x, y, isLocal, object, 0);
    }

    /**
     * The old object's light and particle are always dropped first, so replacing an object never
     * leaves its effects behind.
     */
    public void setObject(int x, int y, boolean isLocal, TileObject object, int other) {
        if (!isLocal) {
            x = worldToLocalX(x);
            y = worldToLocalY(y);
        }
        onObjectUnSet(x, y);
        isDirty = true;
        if (object != null) {
            objects[y][x] = object.getId();
            // A new object gets a fresh random selection and its full health.
            selections[y][x] = object.getRandomSelection();
            healths[y][x] = object.getHealth();
            onObjectSet(x, y, object);
        } else {
            // Once an object is removed, healths tracks the ground tile again.
            if (objects[y][x] != -1) healths[y][x] = Tiles.getTile(tiles[y][x]).getHealth();
            objects[y][x] = -1;
            selections[y][x] = 0;
        }
    }

    public void setSelection(int x, int y, boolean isLocal, int selection) {
        if (!isLocal) {
            x = worldToLocalX(x);
            y = worldToLocalY(y);
        }
        isDirty = true;
        selections[y][x] = selection;
    }

    /**
     * Registers the object's light and particle under new Pair keys of local coordinates; new
     * Pairs are used because the keys are kept in the maps.
     */
    private void onObjectSet(int x, int y, TileObject object) {
        Light light = object.createLight(x, y);
        if (light != null) {
            Pair pair = new Pair();
            pair.set(x, y);
            lights.put(pair, light);
        }

        int particleId = object.getParticleEffect();
        if (particleId != -1) {
            Pair pair = new Pair();
            pair.set(x, y);
            int tileX = localToWorldX(x), tileY = localToWorldY(y);
            // Particles are centred on the world tile: local (3,4) in chunk (1,0) spawns at (35.5,
            // 4.5).
            particleEffects.put(pair, currentLevel.spawnParticle(particleId, tileX + 0.5F, tileY + 0.5F));
        }
    }

    /**
     * A pooled Pair serves only as the lookup key and is freed afterwards, since it is never
     * stored. Lookup depends on Pair's equals and hashCode matching the stored keys for the same
     * coordinates.
     */
    private void onObjectUnSet(int tileX, int tileY) {
        Pair pair = Pools.obtain(Pair.class);
        pair.set(tileX, tileY);
        Light light = lights.get(pair);
        if (light != null) {
            lights.remove(pair);
        }
        pair.set(tileX, tileY);
        ParticleEffectPool.PooledEffect particleEffect = particleEffects.get(pair);
        if (particleEffect != null) {
            particleEffect.allowCompletion();
            particleEffects.remove(pair);
        }
        Pools.free(pair);
    }

    /**
     * Allocates a new Pair, because the key is stored in the map.
     */
    public void setTileData(int x, int y, boolean isLocal, TileData data) {
        setTileData(x, y, isLocal, new Pair(), data);
    }

    /**
     * Unchecked cast: the caller picks T, and a mismatch fails with ClassCastException where the
     * result is assigned. Returns null when the cell has no data.
     */
    public <T extends TileData> T getTileData(int x, int y, boolean isLocal) {
        if (!isLocal) {
            x = worldToLocalX(x);
            y = worldToLocalY(y);
        }
        Pair pair = new Pair();
        pair.set(x, y);
        return (T) tileData.get(pair);
    }

    /**
     * Takes local coordinates only.
     */
    public Layerable getLayerable(int x, int y) {
        return layerables[y][x];
    }

    public int getSelection(int x, int y, boolean isLocal) {
        if (!isLocal) {
            x = worldToLocalX(x);
            y = worldToLocalY(y);
        }
        return selections[y][x];
    }

    /**
     * The given pair is reset to the local coordinates and kept as the map key, so the caller must
     * not reuse it afterwards.
     */
    public void setTileData(int x, int y, boolean isLocal, Pair pair, TileData data) {
        if (!isLocal) {
            x = worldToLocalX(x);
            y = worldToLocalY(y);
        }
        pair.set(x, y);
        this.tileData.put(pair, data);
    }

    /**
     * Takes world coordinates. The object is recorded in the cell first, then the placed object
     * (if any) and then the ground tile receive steppedOn.
     */
    public void enter(GameObject obj, Level level, int x, int y) {
        getEntitiesInTile(x, y, false).add(obj);
        if (getObject(x, y, false) != null) {
            getObject(x, y, false).steppedOn(obj, level, x, y);
        }
        getTile(x, y, false).steppedOn(obj, level, x, y);
    }

    public void exit(GameObject obj, Level level, int x, int y) {
        // Removes by identity, not equals; an object that isn't in the list is ignored.
        getEntitiesInTile(x, y, false).removeValue(obj, true);
    }

    /**
     * Local coordinates; returns the 1/2/4/8 bitmask described on tileConnections.
     */
    public int getTileConnection(int x, int y) {
        return tileConnections[y][x];
    }

    public int getObjectConnections(int x, int y) {
        return objectConnections[y][x];
    }

    public int getHealth(int tileX, int tileY, boolean isLocal) {
        if (!isLocal) {
            tileX = worldToLocalX(tileX);
            tileY = worldToLocalY(tileY);
        }
        return healths[tileY][tileX];
    }

    /**
     * @return Whether the object or tile was destroyed
     */
    public boolean damage(int tileX, int tileY, boolean isLocal, int damage, boolean dropLoot) {
        // The object on the cell takes the damage if present, otherwise the ground tile.
        // Instant-destroy tiles drop to 0 first, so any non-negative damage destroys them. For
        // example, at health 10, damage 4 leaves 6 and returns false, while damage 10 reaches 0
        // and returns true.
        if (!isLocal) {
            tileX = worldToLocalX(tileX);
            tileY = worldToLocalY(tileY);
        }
        Tile tile = null;
        if (objects[tileY][tileX] >= 0) {
            tile = Tiles.getTile(objects[tileY][tileX]);
            if (tile.isInstantDestroy()) {
                healths[tileY][tileX] = 0;
            }
        } else if (tiles[tileY][tileX] >= 0) {
            tile = Tiles.getTile(tiles[tileY][tileX]);
            if (tile.isInstantDestroy()) {
                healths[tileY][tileX] = 0;
            }
        }

        healths[tileY][tileX] -= damage;
        if (healths[tileY][tileX] <= 0) {
            if (tile instanceof TileObject) {
                // A destroyed object becomes its replace tile cast to TileObject, and a null
                // replacement clears the object.
                currentLevel.setObject((TileObject) tile.getReplaceTile(), localToWorldX(tileX), localToWorldY(tileY), dropLoot);
            } else {
                // A destroyed ground tile becomes its replace tile, or the level's base tile when
                // it has none.
                currentLevel.setTile(tile.getReplaceTile() != null ? tile.getReplaceTile() : currentLevel.getBaseTile(), localToWorldX(tileX), localToWorldY(tileY), dropLoot);
            }
            return true;
        }

        return false;
    }

    /**
     * Example: in chunk x=2, world tile 70 is local 70-64 = 6. For chunk x=-1, world tile -5 is
     * local -5+32 = 27.
     */
    public int worldToLocalX(int tileX) {
        return tileX - (getX() * WIDTH);
    }

    public int worldToLocalY(int tileY) {
        return tileY - (getY() * HEIGHT);
    }

    public int localToWorldX(int tileX) {
        return tileX + (getX() * WIDTH);
    }

    public int localToWorldY(int tileY) {
        return tileY + (getY() * HEIGHT);
    }

    /**
     * Creates the list on first access, so the result is never null for coordinates inside the
     * chunk.
     */
    public Array<GameObject> getEntitiesInTile(int tileX, int tileY, boolean isLocal) {
        if (!isLocal) {
            tileX = worldToLocalX(tileX);
            tileY = worldToLocalY(tileY);
        }
        if (objectsInTiles[tileY][tileX] == null) {
            objectsInTiles[tileY][tileX] = new Array<GameObject>();
        }
        return objectsInTiles[tileY][tileX];
    }

    @Override
    public void write(Json json) {
        // The coordinates come first, and ChunkSaveData then writes its packed "chunk" string into
        // the same JSON object.
        json.writeValue(JSON_X, x);
        json.writeValue(JSON_Y, y);
        new ChunkSaveData(tiles, objects, selections).write(json);

        //Write tileData
        json.writeArrayStart("tile_data");
        // Each entry is written as a two-element array of pair and data, which read expects in
        // that order.
        for (ObjectMap.Entry<Pair, TileData> data : tileData.entries()) {
            json.writeArrayStart();
            json.writeValue(data.key, Pair.class);
            json.writeValue(data.value, data.getClass());
            json.writeArrayEnd();
        }
        json.writeArrayEnd();

        //Write objects in this chunk
        json.writeArrayStart(JSON_OBJECTS);
        for (int y2 = 0; y2 < HEIGHT; y2++) {
            for (int x2 = 0; x2 < WIDTH; x2++) {
                if (objectsInTiles[y2][x2] != null) {
                    Array<GameObject> objects = objectsInTiles[y2][x2];
                    for (int i = 0; i < objects.size; i++) {
                        GameObject obj = objects.get(i);
                        if (obj != null) {
                            if (obj.shouldSave()) {
                                json.writeValue(objects.get(i), null);
                            }
                        }
                    }
                }
            }
        }
        json.writeArrayEnd();
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        x = jsonData.getInt(JSON_X);
        y = jsonData.getInt(JSON_Y);
        // ChunkSaveData holds references to this chunk's arrays, so it fills tiles, objects and
        // selections in place.
        new ChunkSaveData(tiles, objects, selections).read(json, jsonData);

        // Any previous tile data is replaced by a new map.
        tileData = new ObjectMap<Pair, TileData>();
        JsonValue arrayValue = jsonData.get("tile_data");
        if (arrayValue != null && arrayValue.size > 0) {
            for (JsonValue pairData : arrayValue) {
                Pair pair = json.readValue(Pair.class, pairData.get(0));
                TileData tileData = json.readValue(TileData.class, pairData.get(1));
                this.tileData.put(pair, tileData);
            }
        }

        //Queue the saved objects to be spawned once the chunk is added to a level
        arrayValue = jsonData.get(JSON_OBJECTS);
        if (arrayValue != null && arrayValue.size > 0) {
            for (JsonValue objectData : arrayValue) {
                // Objects are not spawned here because the chunk has no level yet; onAddedToLevel
                // spawns them from the queue.
                GameObject object = json.readValue(null, objectData);
                onLoadSpawnQueue.add(object);
            }
        }
    }

    /**
     * Fallback when a chunk's save cannot be used: every cell becomes the dirt ground tile.
     * Objects and selections are not touched, so after reset they remain -1 and 0.
     */
    public void loadAsCorrupted(int chunkX, int chunkY) {
        x = chunkX;
        y = chunkY;

        tileData = new ObjectMap<Pair, TileData>();

        for (int y2 = 0; y2 < HEIGHT; y2++) {
            for (int x2 = 0; x2 < WIDTH; x2++) {
                tiles[y2][x2] = Tiles.groundDirtTile.getId();
            }
        }
    }

    public boolean isSolid(int tileX, int tileY, boolean isLocal) {
        if (!isLocal) {
            tileX = worldToLocalX(tileX);
            tileY = worldToLocalY(tileY);
        }
        // An object is checked before the ground tile, and either one being solid makes the cell
        // solid.
        Tile tile = Tiles.getTile(objects[tileY][tileX]);
        if (tile != null && tile.isSolid(null)) {
            return true;
        }
        tile = Tiles.getTile(tiles[tileY][tileX]);
        if (tile != null && tile.isSolid(null)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Lets a chunk match a coordinate key directly: a Pair or a two-element int array equal to
        // its chunk (x, y) counts as equal. Any other argument falls back to identity.
        if (o instanceof Pair) {
            Pair p = (Pair) o;
            if (x == p.getX() && y == p.getY()) {
                return true;
            }
        } else if (o instanceof int[]) {
            int[] i = (int[]) o;
            if (i[0] == x && i[1] == y) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public void reset() {
        isDirty = false;
        x = -1;
        y = -1;
        for (int y2 = 0; y2 < tiles.length; y2++) {
            for (int x2 = 0; x2 < tiles[y2].length; x2++) {
                tiles[y2][x2] = -1;
                objects[y2][x2] = -1;
                tileConnections[y2][x2] = 0;
                objectConnections[y2][x2] = 0;
                selections[y2][x2] = 0;
                if (objectsInTiles[y2][x2] != null) {
                    for (int i = 0; i < objectsInTiles[y2][x2].size; i++) {
                        objectsInTiles[y2][x2].get(i).onChunkRemoved(this);
                    }
                    objectsInTiles[y2][x2].clear();
                }
            }
        }
        lights.clear();
        tileData.clear();
        particleEffects.clear();
        onLoadSpawnQueue.clear();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * Returns the live array, so writes through it skip isDirty and connection updates.
     */
    public int[][] getTiles() {
        return tiles;
    }

    public int[][] getObjects() {
        return objects;
    }

    public int[][] getSelections() {
        return selections;
    }

    /**
     * True when any cell holds game objects or when a set method has marked the chunk dirty.
     */
    public boolean shouldSave() {
        boolean shouldSave = false;
        boolean objectSave = false;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                if (objectsInTiles[y][x] != null && objectsInTiles[y][x].size > 0) {
                    objectSave = true;
                }
            }
        }
        if (objectSave || isDirty) {
            shouldSave = true;
        }
        return shouldSave;
    }

    /**
     * A view over the lights map, not a copy.
     */
    public ObjectMap.Values<Light> getLights() {
        return lights.values();
    }

    /**
     * Packs the three per-cell arrays into one string: each cell becomes
     * "tile[,object[,selection]]" followed by "|", row by row. For example, tile 5 alone gives
     * "5|", tile 5 with object 12 gives "5,12|", and adding selection 3 gives "5,12,3|".
     */
    public static class ChunkSaveData implements Json.Serializable {
        private static final String NAME = "chunk";

        public final int[][] tiles;
        public final int[][] objects;
        public final int[][] selections;

        /**
         * Keeps the arrays by reference, so read writes straight into the owner's arrays.
         */
        public ChunkSaveData(int[][] tiles, int[][] objects, int[][] selections) {
            this.tiles = tiles;
            this.objects = objects;
            this.selections = selections;
        }

        @Override
        public void write(Json json) {
            com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
            com.badlogic.gdx.utils.StringBuilder saveData = new com.badlogic.gdx.utils.StringBuilder();

            int width = tiles[0].length, height = tiles.length;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    builder.append(saveData(saveData, tiles[y][x], objects[y][x], selections[y][x]));
                    builder.append('|');
                }
            }

            json.writeValue(NAME, builder.toString());
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            // Splits the string into cells on "|" and each cell into fields on ",".
            ReusableStringTokenizer cellTokenizer = new ReusableStringTokenizer(jsonData.getString(NAME), "|");
            ReusableStringTokenizer fieldTokenizer = new ReusableStringTokenizer("", ",");

            int width = tiles[0].length;
            int x = 0, y = 0, i = 0;
            while (cellTokenizer.hasMoreTokens()) {
                String token = cellTokenizer.nextElement();

                // Defaults for fields a cell leaves out: ground 0, no object, selection 0, which
                // mirrors how saveData omits them.
                tiles[y][x] = 0;
                objects[y][x] = -1;
                selections[y][x] = 0;
                fieldTokenizer.set(token);

                //Read the tile, object and selection of this tile
                for (int field = 0; fieldTokenizer.hasMoreTokens(); field++) {
                    switch (field) {
                        case 0:
                            tiles[y][x] = Integer.parseInt(fieldTokenizer.nextElement());
                            break;
                        case 1:
                            objects[y][x] = Integer.parseInt(fieldTokenizer.nextElement());
                            break;
                        case 2:
                            selections[y][x] = Integer.parseInt(fieldTokenizer.nextElement());
                            break;
                        default:
                            // A cell with more than three fields is treated as a corrupt save.
                            throw new IllegalStateException("Error in world file");
                    }
                }

                //Move to next tile
                i++;
                // Converts the running cell index back to row and column: with width 32, i=33
                // gives y=1 and x=1.
                y = i / width;
                x = i % width;
            }
        }

        /**
         * Reuses one builder per cell by clearing it. The selection is written only when an object
         * is present, so a selection on a cell without an object is not saved.
         */
        private String saveData(com.badlogic.gdx.utils.StringBuilder builder, int tile, int object, int selections) {
            builder.setLength(0);
            builder.append(tile);
            if (object != -1) {
                builder.append(",");
                builder.append(object);
                if (selections != 0) {
                    builder.append(",");
                    builder.append(selections);
                }
            }
            return builder.toString();
        }

    }
}
