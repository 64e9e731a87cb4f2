/*
 * Creates, saves, loads and deletes game worlds as JSON files under a local directory. Each world
 * has one folder holding a .world file for its WorldParameters, plus a level/<id>/ folder per
 * level for that level's .level parameters and x.y.chunk files. The two create methods build a
 * GameWorld, add its starting level and save the parameters the world then reports. Loading goes
 * the other way: the world file feeds a new GameWorld, and levels and chunks are read from their
 * own files on request. A static pool hands out reusable Chunk objects.
 */
package com.fentania.island.game.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.level.ArenaLevel;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.GameObjectType;

public final class WorldFactory {

    private static final String WORLD_PATH = "bin/data/worlds/";

    public WorldFactory() { }

    /**
     * Arena worlds start with fixed looks, a male body and a three-slot item bar whose first slot
     * holds one copper sword.
     */
    public void createArena() {
        WorldParameters worldParameters = new WorldParameters();
        worldParameters.name = ArenaLevel.ARENA_NAME;
        worldParameters.hair = 0;
        worldParameters.face = 0;
        worldParameters.hairColor = 0;
        worldParameters.skinColor = "light";
        worldParameters.gameMode = GameWorld.MODE_ARENA;
        worldParameters.gender = GameObjectType.getHumanTypeId(GameObjectType.Male);
        worldParameters.itemBar = new ItemContainer[3];
        for (int i = 0; i < worldParameters.itemBar.length; i++) {
            worldParameters.itemBar[i] = new ItemContainer();
        }
        worldParameters.itemBar[0].set(Items.toolSwordCopper, 1);

        GameWorld world = new GameWorld(worldParameters);
        world.addLevel(null, LevelType.Arena0, 0);
        // The file stores what the world reports after the arena level is added, not the
        // parameters built above.
        saveWorldParameters(world.createWorldParameters());
    }

    public void createWorld(WorldParameters worldParameters) {
        // This overwrites the mode on the caller's object, so survival is stored whatever was
        // passed in.
        worldParameters.gameMode = GameWorld.MODE_SURVIVAL;

        GameWorld world = new GameWorld(worldParameters);
        world.addLevel(null, LevelType.ShipBasement, 0);
        saveWorldParameters(world.createWorldParameters());
    }

    public boolean doesWorldExist(String worldName) {
        return (getWorldFile(worldName).exists());
    }

    public void saveWorldParameters(WorldParameters parameters) {
        Json json = new Json();
        String jsonString = json.toJson(parameters);
        // Passing false overwrites any earlier file instead of appending to it.
        getWorldFile(parameters.name).writeString(jsonString, false);
    }

    public void saveLevelParameters(String worldName, LevelParameters parameters) {
        Json json = new Json();
        // A null known type makes libGDX write the object's class name into the JSON, which
        // loadLevel needs in order to rebuild a subclass such as BossLevelParameters.
        String jsonString = json.toJson(parameters, (Class) null);
        getLevelFile(worldName, parameters.id).writeString(jsonString, false);
    }

    public void saveChunk(String worldName, int level, Chunk chunk) {
        Json json = new Json();
        String jsonString = json.toJson(chunk);
        getChunkFile(worldName, level, chunk.getX(), chunk.getY()).writeString(jsonString, false);
    }

    public GameWorld loadGameWorld(String worldName) {
        WorldParameters worldParameters = loadWorldParameters(worldName);
        return new GameWorld(worldParameters);
    }

    public WorldParameters loadWorldParameters(String worldName) {
        FileHandle file = getWorldFile(worldName);
        if (file.exists()) {
            String jsonString = file.readString();
            Json json = new Json();
            return json.fromJson(WorldParameters.class, jsonString);
        }
        // Returns null when the world file is absent.
        return null;
    }

    public Level loadLevel(GameWorld gameWorld, int level) {
        // Existence is checked on the level folder, not on the .level file itself.
        if (!doesLevelExist(gameWorld, level))
            return null;
        FileHandle file = getLevelFile(gameWorld.getName(), level);
        String jsonString = file.readString();
        Json json = new Json();
        // The class name stored by saveLevelParameters decides which parameters type is built.
        LevelParameters parameters = json.fromJson(null, jsonString);
        if (parameters == null)
            return null;
        LevelType levelType = LevelType.getLevelType(parameters.levelType);
        Class<?> clazz = levelType.getLevelClass();
        try {
            // Each level class needs a constructor taking the GameWorld and its level type's
            // parameters class. A reflection failure is printed and then turns into an
            // IllegalStateException.
            Constructor constructor = ClassReflection.getConstructor(clazz, GameWorld.class, levelType.getParametersClass());
            return (Level) constructor.newInstance(gameWorld, parameters);
        }
        catch (ReflectionException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("Error loading level");
    }

    public WorldParameters[] getAllWorlds() {
        FileHandle[] files = Gdx.files.local(WORLD_PATH).list();
        // A slot stays null for an entry that is a plain file and for a folder lacking a .world
        // file, so callers must skip nulls.
        WorldParameters[] worldList = new WorldParameters[files.length];
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                worldList[i] = loadWorldParameters(files[i].name());
        }
        return worldList;
    }

    public void deleteWorld(String worldName) {
        Gdx.files.local(getWorldPath(worldName)).deleteDirectory();
    }

    /**
     * Fills the chunk passed in, normally one from the pool, and returns that same instance. If
     * parsing the chunk file yields nothing, the chunk is marked corrupted at the requested
     * coordinates instead.
     */
    public Chunk loadChunk(String worldName, int level, Chunk chunk, int chunkX, int chunkY) {
        FileHandle file = getChunkFile(worldName, level, chunkX, chunkY);
        String jsonString = file.readString();
        JsonReader reader = new JsonReader();
        JsonValue jsonMap = reader.parse(jsonString);
        if (jsonMap != null)
            chunk.read(new Json(), jsonMap);
        else chunk.loadAsCorrupted(chunkX, chunkY);
        return chunk;
    }

    public boolean doesLevelExist(GameWorld world, int levelId) {
        return Gdx.files.local(getLevelPath(world.getName(), levelId)).exists();
    }

    private FileHandle getWorldFile(String worldName) {
        return Gdx.files.local(getWorldPath(worldName) + worldName + ".world");
    }

    private FileHandle getLevelFile(String worldName, int level) {
        return Gdx.files.local(getLevelPath(worldName, level) + level + ".level");
    }

    private FileHandle getChunkFile(String worldName, int level, int chunkX, int chunkY) {
        // For world "a", level 2 and chunk (3,4) this gives bin/data/worlds/a/level/2/3.4.chunk.
        return Gdx.files.local(getLevelPath(worldName, level) + chunkX + "." + chunkY + ".chunk");
    }

    private String getWorldPath(String worldName) {
        return WORLD_PATH + worldName + "/";
    }

    private String getLevelPath(String worldName, int level) {
        return getWorldPath(worldName) + "level/" + level + "/";
    }

    /**
     * Shared by all factories; obtain creates a new Chunk only when no freed one is waiting.
     */
    private static Pool<Chunk> chunkPool = new Pool<Chunk>() {
        @Override
        protected Chunk newObject() {
            return new Chunk();
        }
    };
    public static Pool<Chunk> getChunkPool() {
        return chunkPool;
    }
}
