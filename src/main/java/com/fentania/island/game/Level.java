/*
 * Keeps one level's loaded chunks, game objects, particle effects and path graph, and advances all
 * of them from tick. Chunks stream in around the visible area: loadChunks asks the world renderer
 * which chunks are visible, saves and drops the others through unloadChunk, and requests missing
 * ones through loadChunk, whose async callback files each chunk into the grid and the active list.
 * The pending load and save counters block a new streaming pass until every callback has arrived,
 * and the last load of a batch flags the chunk edges for a rebuild on the next tick. Tile and
 * object edits go through setTile and setObject, which refresh the connections of the edited
 * tile's chunk neighbours and the path-graph links of its eight surrounding tiles. Subclasses
 * supply the spawn cap, creature density, creature choice and base tile, and touches go straight
 * to the player.
 */
package com.fentania.island.game;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.pfa.GraphPath;
import com.badlogic.gdx.ai.pfa.Heuristic;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.fentania.island.GdxGame;
import com.fentania.island.assets.Colors;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.io.WorldFactory;
import com.fentania.island.game.level.InteractEvent;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.DynamicGameObject;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ItemObject;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.object.ai.NewIndexedAStarPathFinder;
import com.fentania.island.game.level.object.ai.Node;
import com.fentania.island.game.level.object.ai.NodeGraph;
import com.fentania.island.game.level.object.ai.WalkTarget;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileData;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ui.LevelUI;
import com.fentania.island.screen.ui.Pair;
import com.fentania.island.screen.ui.TouchListener;
import com.fentania.island.util.AsyncCallback;

/**
 * The TouchListener callbacks below call the player without a null check, so setPlayer must run
 * before any input reaches the level.
 */
public abstract class Level implements TouchListener {

    /**
     * Each particle id is an index into particleEffectPools and must stay below NUM_PARTICLES.
     */
    public static final int PARTICLE_DUST_POINT = 0;
    public static final int PARTICLE_DUST_SQUARE = 1;
    public static final int PARTICLE_SMOKE = 2;
    public static final int PARTICLE_OBJECTIVE = 3;

    /**
     * Sizes the pool array, so adding a particle id means raising this count.
     */
    private static final int NUM_PARTICLES = 4;
    private static final float TILE_UPDATE_DURATION = 10.0f;
    /**
     * Gives 1024 tile steps every 10 seconds, about 0.00977 s per step, and each step ticks one
     * tile position in every active chunk. A full pass over Chunk.WIDTH × Chunk.HEIGHT positions
     * therefore takes (WIDTH × HEIGHT / 1024) × 10 seconds.
     */
    private static final float INDIVIDUAL_UPDATE_DURATION = TILE_UPDATE_DURATION / 1024.0f;
    private static final float TRY_SPAWN_DURATION = 1.0f;
    /**
     * animFrame counts 0.25 s steps without wrapping, so 1.3 s of animTime gives frame 5.
     */
    private static final float ANIM_FRAME_DURATION = 0.25f;

    /**
     * When false, the next tick calls updateChunkEdges. The last load of a batch sets it back to
     * false.
     */
    private boolean areChunksConnected = false;
    private float tileUpdateTime;
    private float trySpawnTime = 0.0f;
    private float animTime;
    private float levelTime;
    /**
     * Tile-space bounds of the active chunks, min inclusive and max exclusive, recomputed in
     * addChunk. findCreatureSpawnPos samples inside them.
     */
    private int minX, maxX, minY, maxY;
    /**
     * Position of the next tile step. The same pair is passed to every active chunk, and it wraps
     * within one chunk's width and height.
     */
    private int tileUpdateX, tileUpdateY;
    /**
     * Incremented before an async load or save is posted and decremented in its callback.
     * loadChunks waits for both to reach zero.
     */
    private int currentActiveChunkLoads;
    private int currentActiveChunkSaves;

    /**
     * Copied from the parameters and cleared on the first tick, so isFirstLoad is true only before
     * the level has ticked.
     */
    private boolean firstLoad = false;
    private int animFrame;
    private int width;
    private int height;
    private int id;
    private int depth;
    private LevelType levelType;
    private PlayScreen screen;
    private GameWorld world;
    private Array<Chunk> activeChunks;
    /**
     * Chunks added since the current load batch began. It is cleared when the batch's last load
     * arrives.
     */
    private Array<Chunk> newChunks;
    /**
     * Indexed [chunkY][chunkX]. A slot holds a chunk only while it is loaded and is null
     * otherwise.
     */
    private Chunk[][] chunks;
    private Array<GameObject> gameObjects;
    /**
     * Shared result buffer for getEntities, which clears and refills it on each call.
     */
    private Array<GameObject> entityQuery;

    private NodeGraph nodeGraph;
    private NewIndexedAStarPathFinder<Node> pathFinder;
    public Array<Connection<Node>> connections;

    private Player player;
    private ParticleEffectPool[] particleEffectPools;
    /**
     * Effects that are still running. tick updates them and hands finished ones back to their
     * pool.
     */
    private Array<ParticleEffectPool.PooledEffect> particleEffects;

    private int spawnX;
    private int spawnY;

    public Level(GameWorld gameWorld, LevelParameters params) {
        this.world = gameWorld;
        this.screen = gameWorld.getScreen();
        this.levelType = LevelType.getLevelType(params.levelType);
        this.id = params.id;
        this.width = params.width;
        this.height = params.height;
        this.depth = params.depth;
        this.levelTime = params.levelTime;
        this.spawnX = params.spawnX;
        this.spawnY = params.spawnY;
        this.firstLoad = params.firstLoad;

        activeChunks = new Array<>();
        newChunks = new Array<>();
        // Integer division drops any partial chunk. A width of 3 × Chunk.WIDTH + 5 gives only 3
        // chunk columns, and the last 5 tiles have no chunk slot.
        chunks = new Chunk[height / Chunk.HEIGHT][width / Chunk.WIDTH];
        gameObjects = new Array<>();
        entityQuery = new Array<>();

        nodeGraph = new NodeGraph(this);
        pathFinder = new NewIndexedAStarPathFinder<>(nodeGraph, true);
        connections = new Array<>();

        particleEffectPools = new ParticleEffectPool[NUM_PARTICLES];
        particleEffects = new Array<>();

        // The constant passed in becomes the pool's slot in particleEffectPools, and the path is
        // looked up in the game's asset store.
        registerParticleEffect(PARTICLE_DUST_POINT, "data/particle/particle_dust_point");
        registerParticleEffect(PARTICLE_DUST_SQUARE, "data/particle/particle_dust_square");
        registerParticleEffect(PARTICLE_SMOKE, "data/particle/particle_smoke");
        registerParticleEffect(PARTICLE_OBJECTIVE, "data/particle/particle_objective");
    }

    /**
     * Runs in a fixed order: stream chunks, rebuild edges if flagged, advance clocks, tick
     * objects, update particles, run the tile steps that are due, then try a spawn. The tile and
     * spawn timers gain this frame's delta only at the end, so that time is spent on the next
     * tick.
     */
    public void tick(float delta) {
        firstLoad = false;

        // load new chunks based on player position
        loadChunks();
        if(!areChunksConnected) {
            updateChunkEdges();
            areChunksConnected = true;
        }

        levelTime += delta;
        animTime += delta;
        // Derived from animTime instead of being incremented, so frame skips follow real elapsed
        // time.
        animFrame = (int) (animTime / ANIM_FRAME_DURATION);

        // tick game objects
        for(int i = 0; i < gameObjects.size; i++) {
            final GameObject object = gameObjects.get(i);
            object.tick(delta);
            if(object.shouldRemove()) {
                object.onRemove();
                gameObjects.removeIndex(i);
                // Stepping i back after removeIndex keeps the element that shifted into slot i
                // from being skipped.
                i--;
            }
        }
        for(int i = 0; i < particleEffects.size; i++) {
            final ParticleEffectPool.PooledEffect particleEffect = particleEffects.get(i);
            particleEffect.update(delta);
            if(particleEffect.isComplete()) {
                // Returns the finished effect to its pool before it is dropped from the running
                // list.
                particleEffect.free();
                particleEffects.removeIndex(i);
                i--;
            }
        }

        // tick active tiles
        while(tileUpdateTime >= INDIVIDUAL_UPDATE_DURATION) {
            // tick each chunk
            for (int i = 0; i < activeChunks.size; i++) {
                activeChunks.get(i).tickTile(tileUpdateX, tileUpdateY);
            }
            tileUpdateX++;
            // tileUpdateX starts at 0, so this fires when it reaches Chunk.WIDTH. It then starts
            // the next row, and rows wrap back to 0 at Chunk.HEIGHT.
            if(tileUpdateX % Chunk.WIDTH == 0) {
                tileUpdateX = 0;
                tileUpdateY++;
                if(tileUpdateY == Chunk.HEIGHT) {
                    tileUpdateY = 0;
                }
            }
            tileUpdateTime -= INDIVIDUAL_UPDATE_DURATION;
        }

        // Resetting to zero instead of subtracting drops any overshoot, so attempts happen at most
        // once per tick and roughly once per second.
        if(trySpawnTime >= TRY_SPAWN_DURATION) {
            trySpawnTime = 0.0f;
            trySpawn();
        }

        tileUpdateTime += delta;
        trySpawnTime += delta;
    }

    @Override
    public void touchDown(float worldX, float worldY) {
        player.touchDown(worldX, worldY);
    }

    @Override
    public void touchUp(float worldX, float worldY) {
        player.touchUp(worldX, worldY);
    }

    @Override
    public void touchDrag(float worldX, float worldY) {
        player.touchDrag(worldX, worldY);
    }

    @Override
    public void touchHold(float worldX, float worldY) {
        player.touchHold(worldX, worldY);
    }

    /**
     * The target chunk must be loaded, because the chunk is used without a null check. The old
     * tile's onDestroy runs before the replacement with the caller's dropLoot flag. Afterwards
     * updateTile refreshes connections around the cell.
     */
    public void setTile(Tile tile, int tileX, int tileY, boolean dropLoot) {
        // get chunk
        Chunk chunk = getChunkFromTile(tileX, tileY);
        // destroy tile
        if(chunk.getTile(tileX, tileY, false) != null) {
            chunk.getTile(tileX, tileY, false).onDestroy(this, tileX, tileY, dropLoot);
        }
        // set new tile
        Tile newTile = tile != null ? tile : getBaseTile();
        chunk.setTile(tileX, tileY, false, newTile);
        // create tile data if necessary
        if(newTile != null) {
            // New tile data is stored only when the tile creates some. A tile that returns null
            // leaves whatever data the cell already had.
            final TileData data = newTile.createTileData(tileX, tileY, false);
            if (data != null) {
                chunk.setTileData(tileX, tileY, false, data);
            }
        }
        updateTile(chunk, tileX, tileY);
    }

    /**
     * Unlike setTile, the new object is stored before the previous object's onDestroy runs, so
     * onDestroy already sees the new object in the cell. Passing null clears the cell's object.
     */
    public void setObject(TileObject tile, int tileX, int tileY, boolean dropLoot) {
        // get chunk
        Chunk chunk = getChunkFromTile(tileX, tileY);
        final TileObject prevObject = chunk.getObject(tileX, tileY, false);
        // set new tile
        chunk.setObject(tileX, tileY, false, tile);
        // destroy tile
        if(prevObject != null) {
            prevObject.onDestroy(this, tileX, tileY, dropLoot);
        }
        // create tile data if necessary
        if(tile != null) {
            final TileData data = tile.createTileData(tileX, tileY, false);
            if (data != null) {
                chunk.setTileData(tileX, tileY, false, data);
            }
        }

        updateTile(chunk, tileX, tileY);
    }

    /**
     * First refreshes the chunk connections of the tile and its four orthogonal neighbours. A
     * neighbour across a chunk border is looked up in its own chunk and skipped if no chunk is
     * loaded there. Then it refreshes path-graph connections for the eight surrounding tiles.
     */
    public void updateTile(Chunk chunk, int tileX, int tileY) {
        // update connections
        chunk.updateConnection(this, tileX, tileY, false);

        int tX = tileX - 1;
        Chunk otherChunk = getChunkFromTile(tX, tileY);
        if(otherChunk != null) {
            otherChunk.updateConnection(this, tX, tileY, false);
        }
        tX = tileX + 1;
        otherChunk = getChunkFromTile(tX, tileY);
        if(otherChunk != null) {
            otherChunk.updateConnection(this, tX, tileY, false);
        }
        int tY = tileY - 1;
        otherChunk = getChunkFromTile(tileX, tY);
        if(otherChunk != null) {
            otherChunk.updateConnection(this, tileX, tY, false);
        }
        tY = tileY + 1;
        otherChunk = getChunkFromTile(tileX, tY);
        if(otherChunk != null) {
            otherChunk.updateConnection(this, tileX, tY, false);
        }

        // The path graph is refreshed for the neighbours, not the centre tile, so links into and
        // out of the changed cell are rebuilt from their side.
        nodeGraph.updateConnections(tileX, tileY + 1); // top
        nodeGraph.updateConnections(tileX, tileY - 1); // bottom
        nodeGraph.updateConnections(tileX + 1, tileY); // right
        nodeGraph.updateConnections(tileX - 1, tileY); // left
        nodeGraph.updateConnections(tileX + 1, tileY + 1); // right top
        nodeGraph.updateConnections(tileX - 1, tileY - 1); // left bottom
        nodeGraph.updateConnections(tileX + 1, tileY - 1); // right bottom
        nodeGraph.updateConnections(tileX - 1, tileY + 1); // left top
    }

    /**
     * Only the origin is range-checked. Footprint cells that extend right and up past the map, or
     * into unloaded chunks, fail on the null-chunk check instead. Every cell must pass all rules,
     * and the first failing cell returns false.
     */
    public boolean canPlaceTile(Tile tile, int tileX, int tileY) {
        // tile out of bounds
        if(tileX < 0 || tileY < 0 || tileX >= getWidth() || tileY >= getHeight()) {
            return false;
        }

        final int width = tile.getWidth();
        final int height = tile.getHeight();

        for(int y = tileY; y < tileY + height; y++) {
            for(int x = tileX; x < tileX + width; x++) {
                final Chunk chunk = getChunkFromTile(x, y);
                // chunk not loaded
                if(chunk == null) {
                    return false;
                }

                final Tile previousTile = chunk.getTile(x, y, false);
                final TileObject previousObject = chunk.getObject(x, y, false);

                // can't overwrite previous object
                if(previousObject != null && !previousObject.canOverwrite()) {
                    return false;
                }

                // this tile can only be placed on certain base tiles
                final Tile[] canBePlacedOn = tile.getCanBePlacedOn();
                // A null list places no restriction on the base tile. Otherwise the current tile
                // must be one of the listed instances, compared by reference.
                if(canBePlacedOn != null) {
                    boolean found = false;
                    for (int i = 0; i < canBePlacedOn.length; i++) {
                        if (previousTile == canBePlacedOn[i]) {
                            found = true;
                            break;
                        }
                    }
                    // not a valid tile placement
                    if (!found) {
                        return false;
                    }
                }

                // check if previous tile can be overwritten or can have objects on it
                if(tile instanceof TileObject) {
                    if(!previousTile.supportsObjects()) {
                        return false;
                    }
                } else {
                    if(!previousTile.canOverwrite()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public void updateChunkEdges() {
        for(Chunk chunk : activeChunks) {
            chunk.updateEdges(this);
        }
    }

    /**
     * Does nothing while any load or save is pending, which keeps a chunk from being requested
     * twice before its earlier load has filled the grid slot. Chunks that are no longer visible
     * are unloaded, then visible chunks inside the grid with empty slots are loaded.
     */
    public void loadChunks() {
        // don't load until current load finished
        if(currentActiveChunkLoads == 0 && currentActiveChunkSaves == 0) {
            // Each row holds a chunk's [x, y], and row 1 is used as the centre chunk.
            final int[][] newVisibleChunks = world.getWorldRenderer().getVisibleChunks();
            final Pair currentCenterChunk = Pools.obtain(Pair.class);
            final Pair previousCenterChunk = Pools.obtain(Pair.class);
            previousCenterChunk.set(Integer.MIN_VALUE);
            currentCenterChunk.set(newVisibleChunks[1][0], newVisibleChunks[1][1]);

            // remove invalid chunks
            for(int i = 0; i < activeChunks.size; i++) {
                final Chunk activeChunk = activeChunks.get(i);
                boolean found = false;
                for(int j = 0; j < newVisibleChunks.length; j++) {
                    if(activeChunk.getX() == newVisibleChunks[j][0] && activeChunk.getY() == newVisibleChunks[j][1]) {
                        found = true;
                        break;
                    }
                }
                // if we didn't find it in the new visible chunks then remove it
                if(!found) {
                    activeChunks.removeIndex(i);
                    unloadChunk(activeChunk);
                    // Stepping i back keeps the scan from skipping the chunk that moved into the
                    // removed slot.
                    i--;
                }
            }

            if(!currentCenterChunk.equals(previousCenterChunk)) {
                // fill active chunks
                for(int i = 0; i < newVisibleChunks.length; i++) {
                    // The range check keeps off-map entries out of the grid lookup, and the null
                    // check skips chunks already loaded.
                    if (newVisibleChunks[i][0] >= 0 && newVisibleChunks[i][0] < width / Chunk.WIDTH &&
                            newVisibleChunks[i][1] >= 0 && newVisibleChunks[i][1] < height / Chunk.HEIGHT &&
                            chunks[newVisibleChunks[i][1]][newVisibleChunks[i][0]] == null) {
                        loadChunk(newVisibleChunks[i]);
                    }
                }
                previousCenterChunk.set(currentCenterChunk);
            }

            // Both Pairs were taken from the pool at the start of this call and go back here.
            Pools.free(currentCenterChunk);
            Pools.free(previousCenterChunk);
        }
    }

    /**
     * Runs from the load callback. After the chunk is registered, the tile bounds are rebuilt over
     * all active chunks. Active chunk columns 2 to 4 give minX = 2 × Chunk.WIDTH and maxX = 5 ×
     * Chunk.WIDTH, exclusive.
     */
    private void addChunk(Chunk chunk) {
        activeChunks.add(chunk);
        chunks[chunk.getY()][chunk.getX()] = chunk;
        chunk.onAddedToLevel(this);
        newChunks.add(chunk);

        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;

        for(int i = 0; i < activeChunks.size; i++) {
            final Chunk activeChunk = activeChunks.get(i);
            minX = Math.min(activeChunk.getX() * Chunk.WIDTH, minX);
            minY = Math.min(activeChunk.getY() * Chunk.HEIGHT, minY);
            maxX = Math.max(activeChunk.getX() * Chunk.WIDTH + Chunk.WIDTH, maxX);
            maxY = Math.max(activeChunk.getY() * Chunk.HEIGHT + Chunk.HEIGHT, maxY);
        }
    }

    /**
     * The pooled chunk is taken on the calling side and filled by the world factory inside the
     * async task. The callback then adds that same captured chunk, not the returned result. When
     * the last load of a batch arrives, edges are flagged for a rebuild, the active list is sorted
     * and newChunks is cleared.
     */
    private void loadChunk(int[] chunkPos) {
        final Chunk chunk = WorldFactory.getChunkPool().obtain();
        final String worldName = world.getName();
        final int levelId = getId();
        final int x = chunkPos[0];
        final int y = chunkPos[1];
        currentActiveChunkLoads++;
        GdxGame.getInstance().postAsync(new AsyncTask<Chunk>() {
            @Override
            public Chunk call() throws Exception {
                return GdxGame.getInstance().getWorldFactory().loadChunk(worldName, levelId, chunk, x, y);
            }
        }, new AsyncCallback<Chunk>() {
            @Override
            public void onPostExecute(Chunk result) {
                currentActiveChunkLoads--;
                Level.this.addChunk(chunk);
                if(currentActiveChunkLoads == 0) {
                    Level.this.areChunksConnected = false;
                    activeChunks.sort(Chunk.CHUNK_SORTER);
                    newChunks.clear();
                }
            }
        });
    }

    /**
     * The grid slot is cleared at once, so lookups treat the chunk as unloaded immediately. The
     * chunk is written only if shouldSave is true. It goes back to the pool only in the callback,
     * after any save has finished, so the pool cannot hand it out while it is still being written.
     */
    private void unloadChunk(Chunk chunk) {
        chunk.onRemovedFromLevel();
        chunks[chunk.getY()][chunk.getX()] = null;
        currentActiveChunkSaves++;
        final int levelId = this.id;
        final String worldName = world.getName();
        GdxGame.getInstance().postAsync(new AsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                if(chunk.shouldSave()) {
                    GdxGame.getInstance().getWorldFactory().saveChunk(worldName, levelId, chunk);
                }
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onPostExecute(Void result) {
                WorldFactory.getChunkPool().free(chunk);
                currentActiveChunkSaves--;
            }
        });
    }

    /**
     * Copies the active chunks and the level parameters on the calling side, so the async task
     * works on a fixed set even if streaming changes activeChunks meanwhile. Every copied chunk is
     * saved regardless of shouldSave, and the caller's callback receives the completion.
     */
    public void saveAll(AsyncCallback<Void> callback) {
        final int chunkAmount = activeChunks.size;
        final Chunk[] chunksToSave = new Chunk[chunkAmount];
        for(int i = 0; i < chunkAmount; i++) {
            chunksToSave[i] = activeChunks.get(i);
        }
        final LevelParameters levelParameters = createLevelParameters(null);
        final String worldName = world.getName();
        GdxGame.getInstance().postAsync(new AsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                final WorldFactory worldFactory = GdxGame.getInstance().getWorldFactory();
                worldFactory.saveLevelParameters(worldName, levelParameters);
                for(Chunk chunk : chunksToSave) {
                    worldFactory.saveChunk(worldName, id, chunk);
                }
                return null;
            }
        }, callback);
    }

    /**
     * Saves only chunks that report shouldSave. The others stay null in the snapshot array and are
     * skipped. This uses the given factory and posts no callback.
     */
    public void saveChunks(final WorldFactory factory) {
        final int chunkAmount = activeChunks.size;
        final Chunk[] chunksToSave = new Chunk[chunkAmount];
        for(int i = 0; i < chunkAmount; i++) {
            if(activeChunks.get(i).shouldSave()) {
                chunksToSave[i] = activeChunks.get(i);
            }
        }
        final String worldName = world.getName();
        GdxGame.getInstance().postAsync(new AsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                for(Chunk chunk : chunksToSave) {
                    if(chunk != null) {
                        System.out.println("Saving Chunk: " + chunk.getX() + ", " + chunk.getY());
                        factory.saveChunk(worldName, id, chunk);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Returns null both for coordinates outside the grid and for in-range chunks that are not
     * loaded.
     */
    public Chunk getChunk(int chunkX, int chunkY) {
        return (chunkY < 0 || chunkX < 0 || chunkY >= chunks.length || chunkX >= chunks[chunkY].length) ? null : chunks[chunkY][chunkX];
    }

    public Chunk getChunkFromTile(int tileX, int tileY) {
        // Integer division maps tile x = 2 × Chunk.WIDTH + 3 to chunk column 2.
        return getChunk(tileX / Chunk.WIDTH, tileY / Chunk.HEIGHT);
    }

    public Tile getTile(int tileX, int tileY) {
        final Chunk chunk = getChunkFromTile(tileX, tileY);
        return chunk != null ? chunk.getTile(tileX, tileY, false) : null;
    }

    public TileObject getTileObject(int tileX, int tileY) {
        final Chunk chunk = getChunkFromTile(tileX, tileY);
        return chunk != null ? chunk.getObject(tileX, tileY, false) : null;
    }

    /**
     * Unlike getTile, this has no null check, so the tile's chunk must be loaded. The result is
     * cast to whatever TileData subtype the caller expects.
     */
    public <T extends TileData>T getTileData(int tileX, int tileY) {
        return getChunkFromTile(tileX, tileY).getTileData(tileX, tileY, false);
    }

    /**
     * Cells off the map or in unloaded chunks count as solid, so callers such as findPath never
     * target them.
     */
    public boolean isSolid(int tileX, int tileY) {
        if(tileX < 0 || tileY < 0 || tileX >= getWidth() || tileY >= getHeight()) {
            return true;
        }
        final Chunk chunk = getChunkFromTile(tileX, tileY);
        return (chunk == null) || chunk.isSolid(tileX, tileY, false);
    }

    /**
     * Runs once every TRY_SPAWN_DURATION. A creature spawns only while the object count is under
     * the cap and the spot is more than 10 tiles from the player. Comparing the squared distance
     * against 100 avoids a square root.
     */
    public void trySpawn() {
        if(gameObjects.size < getMaxSpawnAmount()) {
            Pair randomPos = findCreatureSpawnPos();
            if (randomPos != null) {
                Creature creature = getRandomCreatureToSpawn();
                if (creature != null && world.getPlayer() != null) {
                    final float DIST_XD = world.getPlayer().getX() - randomPos.getX();
                    final float DIST_YD = world.getPlayer().getY() - randomPos.getY();

                    // far away enough spawn creature
                    if (DIST_XD*DIST_XD + DIST_YD*DIST_YD > 10.0f*10.0f) {
                        // Adding 0.5 places the creature at the centre of the chosen tile.
                        spawn(creature, randomPos.getX() + 0.5f, randomPos.getY() + 0.5f);
                    }
                }

                // The pooled Pair is freed whether or not a creature was spawned.
                Pools.free(randomPos);
            }
        }
    }

    /**
     * Makes up to 10 random picks inside the active bounds. A pick is accepted only if its tile
     * allows spawning, is not solid and has no entities in the surrounding box. The accepted Pair
     * comes from the pool and the caller must free it. A density of zero or less means every pick
     * fails and null is returned.
     */
    public Pair findCreatureSpawnPos() {
        for(int i = 0; i < 10; i++) {
            // find a random position
            int randomX = MathUtils.random(minX, maxX - 1);
            int randomY = MathUtils.random(minY, maxY - 1);
            int MIN_DISTANCE = getCreatureDensity();

            if(MIN_DISTANCE > 0) {
                final Chunk chunk = getChunkFromTile(randomX, randomY);

                if (chunk != null && chunk.getTile(randomX, randomY, false).canSpawn() && !chunk.isSolid(randomX, randomY, false)) {


                    // getEntities treats the end as exclusive, so density 3 at (20, 20) checks x
                    // and y from 17 through 22.
                    final Array<GameObject> gameObjects = getEntities(randomX - MIN_DISTANCE,
                            randomY - MIN_DISTANCE,
                            randomX + MIN_DISTANCE,
                            randomY + MIN_DISTANCE);
                    if(gameObjects.size <= 0) {
                        // good enough
                        Pair pair = Pools.obtain(Pair.class);
                        pair.set(randomX, randomY);
                        return pair;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Clamps the box to the map, with start inclusive and end exclusive, and gathers entities tile
     * by tile from loaded chunks. The returned array is the shared entityQuery buffer, so its
     * contents change on the next call.
     */
    public Array<GameObject> getEntities(int startX, int startY, int endX, int endY) {
        entityQuery.clear();

        startX = Math.max(0, startX);
        startY = Math.max(0, startY);
        endX = Math.min(getWidth(), endX);
        endY = Math.min(getHeight(), endY);

        for(int y = startY; y < endY; y++) {
            for(int x = startX; x < endX; x++) {
                final Chunk chunk = getChunkFromTile(x, y);
                if(chunk != null) {
                    entityQuery.addAll(chunk.getEntitiesInTile(x, y, false));
                }
            }
        }

        return entityQuery;
    }

    /**
     * Picks a target in priority order: a game object whose touch bounds contain the point, then
     * the tile's object, then the tile itself. If the event already names an interactable, only
     * that target is accepted. A matched game object returns early with its own walk target.
     * Otherwise the walk target is the tile centre.
     */
    public void interact(Creature creature, InteractEvent interactEvent, float x, float y) {
        final int xi = (int)x;
        final int yi = (int)y;
        Chunk chunk = getChunkFromTile(xi, yi);

        if(chunk != null) {
            chunk.getEntitiesInTile(xi, yi, false);
            boolean found = false;

            // check if a game object at this position can be interacted with
            for (GameObject gameObject : gameObjects) {
                if (interactEvent.getInteractable() != null && gameObject != interactEvent.getInteractable()) {
                    continue;
                }
                if (creature != gameObject &&
                        gameObject.getTouchBounds().contains(x, y) &&
                        gameObject.canInteract(this, creature, x, y)) {
                    interactEvent.setInteractable(gameObject);
                    // Stops within two thirds of the event's interact distance from the object's
                    // interact position.
                    interactEvent.setWalkTarget(new WalkTarget(gameObject.getInteractPosition(), interactEvent.getInteractDistance()/1.5f));
                    return;
                }
            }

            // By default the creature walks to within its own largest bound of the tile centre.
            float walkDist = creature.getMaxBound();
            // if no object then tile
            final TileObject tileObject = chunk.getObject(xi, yi, false);
            if(!found && tileObject != null && (interactEvent.getInteractable() == null ||
                    (interactEvent.getInteractable() != null && interactEvent.getInteractable() == tileObject))) {
                found = true;
                interactEvent.setInteractable(tileObject);
                if(tileObject.isSolid(creature)) {
                    // Solid targets cannot be entered, so the stop distance is the two
                    // half-extents plus 0.1. A target bound of 1.0 and a creature bound of 0.8
                    // give 0.5 + 0.4 + 0.1 = 1.0.
                    walkDist = tileObject.getMaxBound() / 2.0f + creature.getMaxBound() / 2.0f + 0.1f;
                }
            }

            // if no tile object then normal tile
            if(!found) {
                final Tile tile = chunk.getTile(xi, yi, false);
                if(tile != null &&
                        (interactEvent.getInteractable() == null ||
                        (interactEvent.getInteractable() != null && interactEvent.getInteractable() == tile))) {
                    found = true;
                    interactEvent.setInteractable(tile);
                    if(tile.isSolid(creature)) {
                        walkDist = tile.getMaxBound()/2.0f + creature.getMaxBound()/2.0f + 0.1f;
                    }
                }
            }

            interactEvent.setWalkTarget(new WalkTarget(new Vector2(xi + 0.5f, yi + 0.5f), walkDist));
        }
    }

    /**
     * The tile's chunk must be loaded. The result is whatever the chunk's damage call returns.
     */
    public boolean hitTile(Creature creature, int tileX, int tileY, int dmg) {
        Chunk chunk = getChunkFromTile(tileX, tileY);
        return chunk.damage(tileX, tileY, false, dmg, true);
    }

    /**
     * Both objects are notified, each receiving the other.
     */
    public void onBeginCollision(GameObject object, GameObject other) {
        object.onBeginCollision(this, other);
        other.onBeginCollision(this, object);
    }

    public void onEndCollision(GameObject object, GameObject other) {
        object.onEndCollision(this, other);
        other.onEndCollision(this, object);
    }

    /**
     * Fails when the end tile is not loaded. A solid end is replaced by the non-solid cell in its
     * 3×3 neighbourhood nearest to the start in a straight line. Starting at (0, 0) with (5, 5)
     * solid and (4, 4) open, (4, 4) wins at about 5.66. Ties keep the first cell found, scanning
     * rows upward from endY − 1.
     */
    public boolean findPath(GraphPath<Node> outPath, Heuristic<Node> heuristic, int startX, int startY, int endX, int endY) {
        if(getTile(endX, endY) == null) {
            return false;
        }

        if(isSolid(endX, endY)) {
            float minDist = Float.MAX_VALUE;
            int targetX = -1;
            int targetY = -1;
            for(int y = endY - 1; y < endY + 2; y++) {
                for(int x = endX - 1; x < endX + 2; x++) {
                    if(isSolid(x, y)) {
                        continue;
                    }
                    float xDif = x - startX;
                    float yDif = y - startY;
                    float dist = (float)Math.sqrt(xDif*xDif + yDif*yDif);
                    if(dist < minDist) {
                        minDist = dist;
                        targetX = x;
                        targetY = y;
                    }
                }
            }

            // −1 means no open cell was found, and then no path is attempted.
            if(targetX != -1 && targetY != -1) {
                endX = targetX;
                endY = targetY;
            } else {
                return false;
            }
        }

        // Resets per-search state in the graph before the start and end nodes are created for this
        // query.
        nodeGraph.beginNewSearch();

        Node startNode =  nodeGraph.getOrCreateStartOrEndNode(startX, startY);
        Node endNode =  nodeGraph.getOrCreateStartOrEndNode(endX, endY);

        // Nodes whose index falls outside the graph's node count cannot be searched, so the query
        // fails early.
        if (startNode.getIndex() >= nodeGraph.getNodeCount() || endNode.getIndex() >= nodeGraph.getNodeCount())
            return false;

        boolean success = pathFinder.searchNodePath(startNode, endNode, heuristic, outPath);
        // The graph converts outPath even when the search failed.
        nodeGraph.translatePath(outPath);
        return success;
    }

    public void onPlayerDeath() {
        getGameWorld().getScreen().onPlayerDeath();
    }

    public void shakeScreen(float amount, float frequency) {
        world.getWorldRenderer().shakeScreen(amount, frequency);
    }

    /**
     * particleId must be one of the PARTICLE_ constants. The effect joins particleEffects, so tick
     * updates it and frees it when it completes. It is returned for further adjustment.
     */
    public ParticleEffectPool.PooledEffect spawnParticle(int particleId, float x, float y) {
        ParticleEffectPool.PooledEffect effect = particleEffectPools[particleId].obtain();
        effect.setPosition(x, y);
        effect.start();
        particleEffects.add(effect);
        return effect;
    }

    public ParticleEffectPool.PooledEffect spawnParticle(int particleId, float x, float y, Color tint) {
        ParticleEffectPool.PooledEffect effect = particleEffectPools[particleId].obtain();
        effect.setPosition(x, y);
        effect.start();
        // Applies the tint's RGB to every emitter of the started effect.
        for(ParticleEmitter emitter : effect.getEmitters()) {
            Colors.colorArrayFromRGB(emitter.getTint().getColors(), tint.r, tint.g, tint.b);
        }
        particleEffects.add(effect);
        return effect;
    }

    private void registerParticleEffect(int id, String particlePath) {
        ParticleEffect prototype = new ParticleEffect(GdxGame.getInstance().getAssets().getAsset(particlePath, ParticleEffect.class));
        // libGDX pools create effects on demand. The max of 2 limits only how many finished
        // effects are kept for reuse.
        particleEffectPools[id] = new ParticleEffectPool(prototype, 1, 2);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Only the world is replaced. The screen keeps the value read in the constructor.
     */
    public void setGameWorld(GameWorld gameWorld) {
        this.world = gameWorld;
    }

    public Array<Chunk> getActiveChunks() {
        return activeChunks;
    }

    public Array<ParticleEffectPool.PooledEffect> getParticleEffects() {
        return particleEffects;
    }

    public int getAnimFrame() {
        return animFrame;
    }

    /**
     * Removing by identity first means re-spawning an object already in the level moves it to the
     * end instead of adding it twice.
     */
    public void spawn(GameObject gameObject, float x, float y) {
        gameObjects.removeValue(gameObject, true);
        gameObjects.add(gameObject);
        gameObject.spawn(this, x, y);
    }

    /**
     * Spawns one single-unit item per unit of amount, each centred on (x, y) by subtracting half
     * its size. Each gets a random push of up to 15 on each axis, which scatters the drop.
     */
    public void spawnItem(Item item, int amount, float x, float y) {
        for(int i = 0; i < amount; i++) {
            final DynamicGameObject object = new ItemObject(item, 1);
            spawn(object, x - object.getWidth() / 2.0f, y - object.getHeight() / 2.0f);
            object.applyForce(MathUtils.random(-15.0f, 15.0f), MathUtils.random(-15.0f, 15.0f));
        }
    }

    /**
     * Subclass hooks: the spawn cap compared with the object count, the clearance radius used for
     * spawn checks, the creature to place, and the tile used when setTile receives null.
     */
    public abstract int getRandomLevelType();
    public abstract int getMaxSpawnAmount();
    public abstract int getCreatureDensity();
    public abstract Creature getRandomCreatureToSpawn();
    public abstract Tile getBaseTile();
    /**
     * Empty by default, for subclasses to override.
     */
    public void onEnter(GameWorld world) {}
    public void onExit(GameWorld world) {}

    public Array<GameObject> getGameObjects() {
        return gameObjects;
    }

    public GameWorld getGameWorld() {
        return world;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public LevelUI getLevelUI() {
        return screen.getLevelUI();
    }

    public PlayScreen getScreen() {
        return screen;
    }

    public NewIndexedAStarPathFinder<Node> getPathFinder() {
        return pathFinder;
    }

    public int getSpawnX() {
        return spawnX;
    }

    public int getSpawnY() {
        return spawnY;
    }

    public float getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(float newLevelTime) {
        this.levelTime = newLevelTime;
    }

    /**
     * Defaults to true, and subclasses can override it.
     */
    public boolean canWarpUp() {
        return true;
    }

    protected String getMusic() {
        return null;
    }

    public Chunk[][] getChunks() {
        return chunks;
    }

    public LevelType getLevelType() {
        return levelType;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * Fills the given object, or a new one when null, with this level's state. saveAll calls it
     * with null to capture the parameters before its async save.
     */
    public synchronized LevelParameters createLevelParameters(LevelParameters param) {
        if(param == null) {
            param = new LevelParameters();
        }
        param.levelType = levelType.getTypeId();
        param.id = this.id;
        param.width = this.width;
        param.height = this.height;
        param.depth = this.depth;
        param.levelTime = this.levelTime;
        param.spawnX = this.spawnX;
        param.spawnY = this.spawnY;
        param.firstLoad = this.firstLoad;
        return param;
    }

    @Override
    public String toString() {
        // Prefixes the default object string with the level id.
        return id + " :: " + super.toString();
    }
}
