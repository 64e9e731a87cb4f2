/*
 * Holds the values each level saves and restores through libGDX Json. write emits every public
 * field under a fixed key and read takes them back by key, so the two must use the same keys,
 * though not necessarily in the same order. Subclasses call the super method first and then handle
 * their own keys.
 */
package com.fentania.island.game.io;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class LevelParameters implements Json.Serializable {

    private static final String JSON_WIDTH = "width";
    private static final String JSON_HEIGHT = "height";
    private static final String JSON_LEVEL_TIME = "level_time";
    private static final String JSON_ID = "id";
    private static final String JSON_LEVEL_TYPE = "level_type";
    private static final String JSON_DEPTH = "depth";
    private static final String JSON_SPAWN_X = "spawn_x";
    private static final String JSON_SPAWN_Y = "spawn_y";
    private static final String JSON_FIRST_LOAD = "first_load";

    public int levelType;
    public int id;
    public int width, height;
    public float levelTime;
    public int depth;
    public int spawnX;
    public int spawnY;
    /**
     * A new object starts with this true; read replaces it with the stored value.
     */
    public boolean firstLoad = true;

    /**
     * libGDX Json builds the object through this no-argument constructor before calling read.
     */
    public LevelParameters() { }

    @Override
    public void write(Json json) {
        json.writeValue(JSON_LEVEL_TYPE, levelType);
        json.writeValue(JSON_ID, id);
        json.writeValue(JSON_WIDTH, width);
        json.writeValue(JSON_HEIGHT, height);
        json.writeValue(JSON_LEVEL_TIME, levelTime);
        json.writeValue(JSON_DEPTH, depth);
        json.writeValue(JSON_SPAWN_X, spawnX);
        json.writeValue(JSON_SPAWN_Y, spawnY);
        json.writeValue(JSON_FIRST_LOAD, firstLoad);
    }

    @Override
    public void read(Json json, JsonValue jsonMap) {
        // None of these getters has a default, so a file missing any key throws instead of
        // loading.
        levelType = jsonMap.getInt(JSON_LEVEL_TYPE);
        id = jsonMap.getInt(JSON_ID);
        width = jsonMap.getInt(JSON_WIDTH);
        height = jsonMap.getInt(JSON_HEIGHT);
        levelTime = jsonMap.getFloat(JSON_LEVEL_TIME);
        depth = jsonMap.getInt(JSON_DEPTH);
        spawnX = jsonMap.getInt(JSON_SPAWN_X);
        spawnY = jsonMap.getInt(JSON_SPAWN_Y);
        firstLoad = jsonMap.getBoolean(JSON_FIRST_LOAD);
    }
}
