/*
 * Holds the state of one saved world (player, character looks, bed and base level ids, objectives
 * and inventory) and drives whichever Level is current. The constructor copies WorldParameters,
 * and init must then be called with the screen, because it starts the first asynchronous level
 * load and every later load uses the screen. Level changes go through switchLevel, which may first
 * generate and persist a new level on a background task via addLevel. setLevel then loads the
 * level off-thread, and setCurrentLevel installs it in the callback, spawns the player and swaps
 * the music. tick advances AI time and the level and autosaves in survival mode, and
 * createWorldParameters snapshots the state back for saving.
 */
package com.fentania.island.game;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.fentania.island.GdxGame;
import com.fentania.island.game.generator.LevelGenerator;
import com.fentania.island.game.io.LevelParameters;
import com.fentania.island.game.io.WorldFactory;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.WorldRenderer;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.Item;
import com.fentania.island.game.level.object.GameObjectType;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.objective.ObjectiveManager;
import com.fentania.island.game.level.objective.Objectives;
import com.fentania.island.game.level.tile.WarpTileData;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.ui.Pair;
import com.fentania.island.screen.ui.TouchListener;
import com.fentania.island.util.AsyncCallback;

import net.dermetfan.gdx.math.MathUtils;

public class GameWorld implements TouchListener {

    /**
     * Values for gameMode. Survival is the only mode that autosaves or writes anything in
     * saveWorld, and arena forces every generated level to depth 0.
     */
    public static final int MODE_SURVIVAL = 0;
    public static final int MODE_ARENA = 1;

    /**
     * Seconds of unpaused tick delta between autosaves.
     */
    private static final float AUTO_SAVE_DURATION = 60f;

    /**
     * Set by setShouldRespawn. The next setCurrentLevel ignores warp coordinates, places the
     * player at the bed or the level spawn, and then clears this flag.
     */
    private boolean shouldRespawn;
    /**
     * True when the loaded player had zero health. It sends the first load to the respawn level
     * and spawns the player at the bed or the level spawn.
     */
    private boolean isDead;
    private boolean paused;

    private String name;
    /**
     * Count of levels created so far. addLevel increments it and gives the new level the id count
     * minus one, so ids run 0, 1, 2 and so on.
     */
    private int numLevels;
    private int currentLevelId;
    /**
     * Respawn tile, valid only when bedLevelId is not -1. At -1 there is no bed and the base level
     * is used instead.
     */
    private int bedX, bedY;
    private int bedLevelId;
    private int baseLevelId;
    private int hair, face;
    private int hairColor;
    private String skinColor;
    private GameObjectType gender;
    private int gameMode;

    private HumanoidInventory itemsInventory;
    private Player player;
    private ObjectiveManager objectiveManager;

    private Level currentLevel;
    /**
     * Looping sound of the current level, or null when music is off or the level has none.
     */
    private Sound currentMusic;

    private PlayScreen screen;
    private WorldRenderer worldRenderer;

    private float autoSaveTime;

    public GameWorld(WorldParameters params) {
        this.name = params.name;
        this.numLevels = params.numLevels;
        this.currentLevelId = params.currentLevelId;
        this.bedX = params.bedX;
        this.bedY = params.bedY;
        this.bedLevelId = params.bedLevelId;
        this.baseLevelId = params.baseLevelId;
        this.hair = params.hair;
        this.face = params.face;
        this.hairColor = params.hairColor;
        this.skinColor = params.skinColor;
        this.gender = GameObjectType.getHumanType(params.gender);
        this.gameMode = params.gameMode;

        // A saved objective manager marks a loaded world. Otherwise the world is new: it gets the
        // two starting ship objectives and a stored spawn of -1, -1, which setCurrentLevel reads
        // as "use the level's own spawn".
        if (params.objectiveManager != null) {
            this.objectiveManager = params.objectiveManager;
            objectiveManager.setWorld(this);
            this.player = new Player(params);
        } else {
            this.objectiveManager = new ObjectiveManager();
            objectiveManager.setWorld(this);
            this.objectiveManager.addObjective(Objectives.shipEscapeObjective);
            this.objectiveManager.addObjective(Objectives.shipSwordObjective);
            this.player = new Player(params);
            player.setSpawnX(-1);
            player.setSpawnY(-1);
            player.setPosition(-1.5f, -1.5f);
        }

        // A player saved with zero health is revived with full health and hunger 20, and the world
        // reopens on the bed level or, when there is no bed, on the base level.
        isDead = player.getHealth() == 0;

        if (isDead) {
            player.setHealth(player.getMaxHealth());
            player.setHunger(20);

            if (bedLevelId == -1) {
                currentLevelId = baseLevelId;
            } else {
                currentLevelId = bedLevelId;
            }
        }

        // Each override calls super first and then re-checks objectives on the player's manager,
        // so every change made through addItem, setBarItem or setItem can complete an objective at
        // once.
        itemsInventory = new HumanoidInventory(player, params, 4, 6) {
            @Override
            public int addItem(Item item, int amount) {
                int remainder = super.addItem(item, amount);
                GameWorld.this.player.getObjectiveManager().checkCompletion();
                return remainder;
            }

            @Override
            public void setBarItem(int index, Item i, int amount) {
                super.setBarItem(index, i, amount);
                GameWorld.this.player.getObjectiveManager().checkCompletion();
            }

            @Override
            public void setItem(int index, Item i, int amount) {
                super.setItem(index, i, amount);
                GameWorld.this.player.getObjectiveManager().checkCompletion();
            }
        };
    }

    /**
     * The screen must be set before setLevel runs, since setLevel sets the screen's loading flag
     * and clears its level UI.
     */
    public void init(PlayScreen screen) {
        this.screen = screen;
        setLevel(currentLevelId, null);
    }

    /**
     * Paused or level-less ticks do nothing, and that includes the autosave timer. The level
     * receives a delta clamped to 0.01 to 0.1, so a 0.5 s hitch advances it only 0.1 s. The AI
     * timepiece, the ad timer and the autosave counter all use the raw delta.
     */
    public void tick(float delta) {
        if (!paused && currentLevel != null) {
            GdxAI.getTimepiece().update(delta);
            GdxGame.updateAdTime(delta);
            currentLevel.tick(MathUtils.clamp(delta, 0.01f, 1f/10f));

            // The check runs before delta is added, so the save fires on the first tick after the
            // counter reaches 60, and the counter then restarts at zero. In arena mode the counter
            // keeps growing without ever saving.
            if (autoSaveTime >= AUTO_SAVE_DURATION && gameMode == MODE_SURVIVAL) {
                doAutoSave();
                autoSaveTime = 0f;
            }

            autoSaveTime += delta;
        }
    }

    @Override
    public void touchDown(float x, float y) {
        // Touch input is forwarded to the current level and dropped until the first level has been
        // installed.
        if (currentLevel != null) {
            currentLevel.touchDown(x, y);
        }
    }

    @Override
    public void touchUp(float x, float y) {
        if (currentLevel != null) {
            currentLevel.touchUp(x, y);
        }
    }

    @Override
    public void touchDrag(float x, float y) {
        if (currentLevel != null) {
            currentLevel.touchDrag(x, y);
        }
    }

    @Override
    public void touchHold(float x, float y) {
        if (currentLevel != null) {
            currentLevel.touchHold(x, y);
        }
    }

    /**
     * A warp to the level that is already current loads nothing and respawns the player in place
     * through setCurrentLevel. Any other target pauses the game until setCurrentLevel unpauses it.
     * A target id of -1 means the destination still has to be generated.
     */
    public void switchLevel(final WarpTileData warpBackData) {
        final int targetLevel = warpBackData.getTargetLevelId();
        final int targetType = warpBackData.getTargetLevelType();

        GdxGame.getInstance().tryShowAd(this);

        if (currentLevel == null || currentLevel.getId() != warpBackData.getTargetLevelId()) {
            setPaused(true);

            if (targetLevel == -1) {
                // No level exists yet for this warp, so generate a new one first
                screen.setLoadingLevel(true);

                GdxGame.getInstance()
                    .postAsync(new AsyncTask<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            // Locks the same monitor as addLevel and createWorldParameters, so
                            // generating a level and taking a parameter snapshot cannot
                            // interleave.
                            synchronized (GameWorld.this) {
                                int levelType = targetType;

                                // A target type of -1 lets the current level pick a random type.
                                // The new level is one deeper than the current one, except for
                                // Overworld and arena mode, which always use 0. For example, a
                                // cave warp from depth 2 creates a level at depth 3.
                                if (levelType == -1) {
                                    levelType = currentLevel.getRandomLevelType();
                                }

                                int depth = currentLevel.getDepth()+1;

                                if (levelType == LevelType.Overworld.getTypeId() || gameMode == MODE_ARENA) {
                                    depth = 0;
                                }

                                return addLevel(warpBackData, LevelType.getLevelType(levelType), depth);
                            }
                        }
                    }, new AsyncCallback<Integer>() {
                        @Override
                        public void onPostExecute(Integer output) {
                            // Runs on the callback after generation. It stores the generated id in
                            // the warp data, saves the old level and then loads the new one by
                            // that id.
                            warpBackData.setTargetLevelId(output);
                            currentLevel.saveAll(null);
                            setLevel(output, warpBackData);
                        }
                    });
            } else {
                // The initial load's fallback switch comes here with no current level to save.
                if (currentLevel != null) currentLevel.saveAll(null);
                // Existing levels load directly by id, and the level being left is saved first
                // when there is one.
                setLevel(warpBackData.getTargetLevelId(), warpBackData);
            }
        } else {
            setCurrentLevel(currentLevel, warpBackData);
        }
    }

    /**
     * Clears the level UI and raises the loading flag, then loads the level through WorldFactory
     * on a background task. The callback installs the result and lowers the flag; a null result
     * reaches the fallback in setCurrentLevel.
     */
    private void setLevel(final int levelId, final WarpTileData data) {
        screen.setLoadingLevel(true);
        screen.getLevelUI().clear();

        GdxGame.getInstance()
            .postAsync(new AsyncTask<Level>() {
                @Override
                public Level call() throws Exception {
                    System.out.println("Loading Level: " + levelId);
                    return GdxGame.getInstance().getWorldFactory().loadLevel(GameWorld.this, levelId);
                }
            }, new AsyncCallback<Level>() {
                @Override
                public void onPostExecute(Level output) {
                    System.out.println("Setting level: " + output);
                    setCurrentLevel(output, data);
                    screen.setLoadingLevel(false);
                }
            });
    }

    /**
     * The order matters: the game is unpaused, the old level exits, and only then is the new level
     * given the world, entered, given the player and spawned into. The player must be set on the
     * level before spawn places it.
     */
    private void setCurrentLevel(Level level, WarpTileData data) {
        setPaused(false);

        if (currentLevel != null && level != null) {
            // The old level gets onExit before the field is replaced. A failed load leaves it
            // current, and the fallback switch below replaces it.
            currentLevel.onExit(this);
        }

        if (level != null) {
            currentLevel = level;
            currentLevelId = currentLevel.getId();

            currentLevel.setGameWorld(this);
            currentLevel.onEnter(this);
            currentLevel.setPlayer(player);

            // Warp data places the player at the warp target unless a respawn is pending.
            // Otherwise a dead or respawning player goes to the bed coordinates when a bed exists,
            // or else to the level spawn. A living player goes to the stored player spawn unless
            // that spawn is the -1 marker.
            if (data != null && !shouldRespawn) {
                currentLevel.spawn(player, data.getTargetX(), data.getTargetY());
            } else {
                int x, y;

                if (isDead || shouldRespawn) {
                    if (bedLevelId != -1) {
                        x = bedX;
                        y = bedY;
                    } else {
                        x = level.getSpawnX();
                        y = level.getSpawnY();
                    }

                    shouldRespawn = false;
                } else {
                    if (player.getSpawnX() != -1 && player.getSpawnY() != -1) {
                        x = player.getSpawnX();
                        y = player.getSpawnY();
                    } else {
                        x = level.getSpawnX();
                        y = level.getSpawnY();
                    }
                }

                level.spawn(player, x, y);
            }

            // Arriving in a level can itself complete an objective, so objectives are checked
            // after the spawn.
            objectiveManager.checkCompletion();

            String music = level.getMusic();

            // The previous sound is stopped before the new one loops at volume 0.5, even when both
            // play the same track. When music is off or the level has none, any playing sound is
            // stopped.
            if (GdxGame.getInstance().isMusicEnabled() && music != null) {
                Sound sound = GdxGame.getInstance().getAssets().getSound(music);

                if (currentMusic != null) {
                    currentMusic.stop();
                    currentMusic = null;
                }

                currentMusic = sound;
                currentMusic.loop(0.5f);
            } else if (currentMusic != null) {
                currentMusic.stop();
                currentMusic = null;
            }
        } else {
            // Loading failed, fall back to the spawn level
            setShouldRespawn();

            // Respawn is flagged first, so the target coordinates of this bare warp are never
            // used. Its level id is not -1, so switchLevel loads the spawn level directly, or
            // respawns in place if that level is already current.
            WarpTileData backData = new WarpTileData();
            backData.setTargetLevelId(getSpawnId());
            switchLevel(backData);
        }
    }

    /**
     * Returns the bed tile when a bed exists and otherwise the player's stored spawn, which is -1,
     * -1 in a new world until it is changed.
     */
    public Pair getSpawnPosition() {
        Pair pair = new Pair();

        if (bedLevelId != -1) {
            pair.set(bedX, bedY);
        } else {
            pair.set(player.getSpawnX(), player.getSpawnY());
        }

        return pair;
    }

    public int getSpawnId() {
        if (bedLevelId == -1) {
            return baseLevelId;
        } else {
            return bedLevelId;
        }
    }

    /**
     * Generates and persists a new level and returns its id without loading it. The count is
     * incremented first: with ids 0 to 2 in use it becomes 4, and the new id is 3. The size comes
     * from the chunk grid, rows times Chunk.HEIGHT by the length of row 0 times Chunk.WIDTH, so
     * the grid needs at least one row.
     */
    public synchronized int addLevel(WarpTileData data, LevelType type, int depth) {
        numLevels++;

        LevelGenerator generator = type.createLevelGenerator(depth);
        generator.generateLevel(data, depth, currentLevelId);
        Pair spawn = generator.createLevelSpawn();
        Chunk[][] chunks = generator.createLevelChunks();

        LevelParameters parameters = null;

        try {
            // The type decides which parameters class is created, such as BossLevelParameters. A
            // reflection failure is printed here and is turned into the IllegalStateException
            // below.
            parameters = ClassReflection.newInstance(type.getParametersClass());
            parameters.levelType = type.getTypeId();
            parameters.id = numLevels - 1;
            parameters.depth = depth;
            parameters.height = chunks.length * Chunk.HEIGHT;
            parameters.width = chunks[0].length * Chunk.WIDTH;
            parameters.spawnX = spawn.getX();
            parameters.spawnY = spawn.getY();
        } catch (ReflectionException rfe) {
            rfe.printStackTrace();
        }

        if (parameters == null) {
            throw new IllegalStateException("Error creating LevelParameters for: " + type);
        }

        // Points the warp at the new level's spawn so that the player arrives there.
        if (data != null) {
            data.setTarget(spawn.getX(), spawn.getY());
        }

        WorldFactory worldFactory = GdxGame.getInstance().getWorldFactory();

        // The parameters are written before the chunks, and every chunk is saved under the world
        // name and the new id.
        worldFactory.saveLevelParameters(name, parameters);

        for (int x = 0; x < chunks.length; x++) {
            for (int y = 0; y < chunks[x].length; y++) {
                worldFactory.saveChunk(name, parameters.id, chunks[x][y]);
            }
        }

        return parameters.id;
    }

    public void doAutoSave() {
        // Both parameter snapshots, and the current level's list of chunks to save, are taken on
        // the calling thread before the background save runs.
        final WorldParameters worldParameters = createWorldParameters();
        final LevelParameters levelParameters = currentLevel.createLevelParameters(null);
        final String name = this.name;
        System.out.println("Saving chunks..");
        currentLevel.saveChunks(GdxGame.getInstance().getWorldFactory());

        // Only the two parameter objects are written on the background task, and completion is
        // only logged. currentLevel must be non-null; tick only calls this while a level is
        // loaded.
        GdxGame.getInstance()
            .postAsync(new AsyncTask<Void>() {
                @Override
                public Void call() throws Exception {
                    System.out.println("Doing autosave...");

                    WorldFactory worldFactory = GdxGame.getInstance().getWorldFactory();

                    System.out.println("Saving worldParameters: " + worldParameters);
                    worldFactory.saveWorldParameters(worldParameters);

                    System.out.println("Saving levelParameters: " + levelParameters + ", " + name);
                    worldFactory.saveLevelParameters(name, levelParameters);
                    return null;
                }
            }, new AsyncCallback<Void>() {
                @Override
                public void onPostExecute(Void output) {
                    System.out.println("Completed autosave!");
                }
            });
    }

    public String getName() {
        return name;
    }

    public int getCurrentLevelId() {
        return currentLevelId;
    }

    public Level getCurrentLevel() {
        return currentLevel;
    }

    public WorldRenderer getWorldRenderer() {
        return worldRenderer;
    }

    public Player getPlayer() {
        return player;
    }

    public void setWorldRenderer(WorldRenderer worldRenderer) {
        this.worldRenderer = worldRenderer;
    }

    public HumanoidInventory getItemsInventory() {
        return itemsInventory;
    }

    public PlayScreen getScreen() {
        return screen;
    }

    public ObjectiveManager getObjectiveManager() {
        return objectiveManager;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Pausing also pauses the current music, and unpausing resumes it.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;

        if (currentMusic != null) {
            if (paused) {
                currentMusic.pause();
            } else {
                currentMusic.resume();
            }
        }
    }

    /**
     * A level id of -1 removes the bed, so respawns fall back to the base level.
     */
    public void setBedPosition(int levelId, int x, int y) {
        this.bedX = x;
        this.bedY = y;
        this.bedLevelId = levelId;
    }

    public void setBaseLevelId(int baseLevelId) {
        this.baseLevelId = baseLevelId;
    }

    /**
     * In survival mode the world parameters are written synchronously on this thread, and only the
     * level save reports back through the callback. With no current level, that callback is never
     * invoked. Outside survival nothing is saved and the callback is invoked at once.
     */
    public void saveWorld(AsyncCallback<Void> callback) {
        if (gameMode == MODE_SURVIVAL) {
            GdxGame.getInstance().getWorldFactory().saveWorldParameters(createWorldParameters());

            if (currentLevel != null) {
                currentLevel.saveAll(callback);
            }
        } else if (callback != null){
            callback.onPostExecute((Void) null);
        }
    }

    public int getHair() {
        return hair;
    }

    public int getFace() {
        return face;
    }

    public int getHairColor() {
        return hairColor;
    }

    public String getSkinColor() {
        return skinColor;
    }

    public GameObjectType getGender() {
        return gender;
    }

    public void setShouldRespawn() {
        shouldRespawn = true;
    }

    public int getBaseLevelId() {
        return baseLevelId;
    }

    public Sound getCurrentMusic() {
        return currentMusic;
    }

    public int getGameMode() {
        return gameMode;
    }

    /**
     * Enabling starts the current level's track only when nothing is already playing. Disabling
     * stops the sound and drops it.
     */
    public void setIsMusicEnabled(boolean enabled) {
        if (enabled) {
            if (currentLevel != null && currentLevel.getMusic() != null && currentMusic == null) {
                currentMusic = GdxGame.getInstance().getAssets().getSound(currentLevel.getMusic());
                currentMusic.loop(0.5f);
            }
        } else {
            if (currentMusic != null) {
                currentMusic.stop();
                currentMusic = null;
            }
        }
    }

    /**
     * Synchronized against addLevel so that numLevels and the level state are read consistently.
     * The objective manager is stored as the live instance.
     */
    public synchronized WorldParameters createWorldParameters() {
        WorldParameters params = new WorldParameters();

        params.name = name;
        params.numLevels = numLevels;
        params.currentLevelId = currentLevelId;
        params.baseLevelId = baseLevelId;
        params.activeItemIndex = itemsInventory.getCurrentItem();
        params.tX = player.getTileX();
        params.tY = player.getTileY();
        params.bedX = bedX;
        params.bedY = bedY;
        params.bedLevelId = bedLevelId;
        params.health = player.getHealth();
        params.hunger = player.getHunger();
        params.hair = hair;
        params.face = face;
        params.hairColor = hairColor;
        params.skinColor = skinColor;
        params.gender = GameObjectType.getHumanTypeId(gender);
        params.alive = player.isAlive();
        params.objectiveManager = objectiveManager;
        params.gameMode = gameMode;

        // The three equipment slots are stored as item ids, with -1 for an empty slot.
        int[] equipment = new int[3];

        for (int i = 0; i < equipment.length; i++) {
            Item item = player.getEquipment()[i];
            equipment[i] = item != null ? item.getId() : -1;
        }

        params.equipment = equipment;
        params.itemInventory = itemsInventory.getItems();
        params.itemBar = itemsInventory.getBarItems();

        return params;
    }

}
