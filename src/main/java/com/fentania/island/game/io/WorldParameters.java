/*
 * Carries the saved state of one world and its player to and from the .world file through libGDX
 * Json: position, bed, stats, looks, mode, equipment, inventory, item bar and objectives. write
 * stores each field under a fixed key and read looks each one up by key, so the order of keys in
 * the file does not matter. The class also serves as ContainerParameters by exposing the
 * inventory.
 */
package com.fentania.island.game.io;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.item.ContainerParameters;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.objective.ObjectiveManager;

public class WorldParameters implements Json.Serializable, ContainerParameters {

    private static final String JSON_NAME = "name";
    private static final String JSON_NUM_LEVELS = "num_levels";
    private static final String JSON_CURRENT_LEVEL_ID = "current_level";
    private static final String JSON_BASE_LEVEL_ID = "base_level";
    private static final String JSON_TILE_X = "tile_x";
    private static final String JSON_TILE_Y = "tile_y";
    private static final String JSON_HEALTH = "health";
    private static final String JSON_HUNGER = "hunger";
    private static final String JSON_HAIR = "hair";
    private static final String JSON_FACE = "face";
    private static final String JSON_HAIR_COLOR = "hair_color";
    private static final String JSON_SKIN_COLOR = "skin_color";
    private static final String JSON_ITEM_INVENTORY = "item_inventory";
    private static final String JSON_ITEM_BAR = "item_bar";
    private static final String JSON_OBJECTIVES = "objective_manager";
    private static final String JSON_MODE = "mode";
    private static final String JSON_EQUIPMENT = "equipment";
    private static final String JSON_GENDER = "gender";
    private static final String JSON_BED_X = "bed_x";
    private static final String JSON_BED_Y = "bed_y";
    private static final String JSON_BED_LEVEL_ID = "bed_level_id";
    private static final String JSON_ACTIVE_ITEM = "active_item_index";
    private static final String JSON_ALIVE = "alive";

    public String name;
    public int numLevels;
    public int currentLevelId;
    public int baseLevelId;
    /**
     * These are stored as tile_x and tile_y, and both start at -1 on a new object.
     */
    public int tX, tY;
    public int health, hunger;
    public int gender;
    public int hair;
    public int face;
    public int hairColor;
    public String skinColor;
    public int bedX, bedY;
    public int bedLevelId;
    public ItemContainer[] itemInventory;
    public ItemContainer[] itemBar;
    public ObjectiveManager objectiveManager;
    public int gameMode;
    public int[] equipment;
    public int activeItemIndex;
    public boolean alive;

    /**
     * Json creates objects through this constructor before calling read, and read then overwrites
     * every field, including these -1 defaults. The defaults therefore last only for parameters
     * built in code, such as a new arena world.
     */
    public WorldParameters() {
        bedX = bedY = -1;
        bedLevelId = -1;
        baseLevelId = 0;
        tX = tY = -1;
        // alive is not assigned here, so a new object starts with it false.
        activeItemIndex = -1;
    }

    @Override
    public void write(Json json) {
        json.writeValue(JSON_NAME, name);
        json.writeValue(JSON_NUM_LEVELS, numLevels);
        json.writeValue(JSON_CURRENT_LEVEL_ID, currentLevelId);
        json.writeValue(JSON_BASE_LEVEL_ID, baseLevelId);
        json.writeValue(JSON_TILE_X, tX);
        json.writeValue(JSON_TILE_Y, tY);
        json.writeValue(JSON_BED_X, bedX);
        json.writeValue(JSON_BED_Y, bedY);
        json.writeValue(JSON_BED_LEVEL_ID, bedLevelId);
        json.writeValue(JSON_HEALTH, health);
        json.writeValue(JSON_HUNGER, hunger);
        json.writeValue(JSON_HAIR, hair);
        json.writeValue(JSON_FACE, face);
        json.writeValue(JSON_HAIR_COLOR, hairColor);
        json.writeValue(JSON_SKIN_COLOR, skinColor);
        json.writeValue(JSON_GENDER, gender);
        json.writeValue(JSON_ACTIVE_ITEM, activeItemIndex);
        json.writeValue(JSON_ALIVE, alive);
        json.writeValue(JSON_EQUIPMENT, equipment);
        // Both item arrays are written with ItemContainer as the element type. Each container is
        // therefore stored without a class tag, and read rebuilds it with the same types.
        json.writeValue(JSON_ITEM_INVENTORY, itemInventory, ItemContainer[].class, ItemContainer.class);
        json.writeValue(JSON_ITEM_BAR, itemBar, ItemContainer[].class, ItemContainer.class);
        // The objective manager is given its class so that it reads back as an ObjectiveManager.
        json.writeValue(JSON_OBJECTIVES, objectiveManager, ObjectiveManager.class);
        json.writeValue(JSON_MODE, gameMode);
    }

    @Override
    public void read(Json json, JsonValue jsonMap) {
        // Every lookup before the mode has no default, so a file lacking any of these keys throws
        // rather than loading with defaults.
        name = jsonMap.getString(JSON_NAME);
        numLevels = jsonMap.getInt(JSON_NUM_LEVELS);
        currentLevelId = jsonMap.getInt(JSON_CURRENT_LEVEL_ID);
        baseLevelId = jsonMap.getInt(JSON_BASE_LEVEL_ID);
        tX = jsonMap.getInt(JSON_TILE_X);
        tY = jsonMap.getInt(JSON_TILE_Y);
        bedX = jsonMap.getInt(JSON_BED_X);
        bedY = jsonMap.getInt(JSON_BED_Y);
        bedLevelId = jsonMap.getInt(JSON_BED_LEVEL_ID);
        health = jsonMap.getInt(JSON_HEALTH);
        hunger = jsonMap.getInt(JSON_HUNGER);
        hair = jsonMap.getInt(JSON_HAIR);
        face = jsonMap.getInt(JSON_FACE);
        hairColor = jsonMap.getInt(JSON_HAIR_COLOR);
        skinColor = jsonMap.getString(JSON_SKIN_COLOR);
        gender = jsonMap.getInt(JSON_GENDER);
        activeItemIndex = jsonMap.getInt(JSON_ACTIVE_ITEM);
        alive = jsonMap.getBoolean(JSON_ALIVE);
        // get returns null when the key is absent, so asIntArray needs the equipment entry to be
        // present and stored as an array of numbers.
        equipment = jsonMap.get(JSON_EQUIPMENT).asIntArray();
        // readValue returns null for a missing key, so an absent inventory or item bar comes back
        // null.
        itemInventory = json.readValue(JSON_ITEM_INVENTORY, ItemContainer[].class, ItemContainer.class, jsonMap);
        itemBar = json.readValue(JSON_ITEM_BAR, ItemContainer[].class, ItemContainer.class, jsonMap);
        objectiveManager = json.readValue(JSON_OBJECTIVES, ObjectiveManager.class, jsonMap);
        // Worlds saved without a mode entry load as mode 0
        gameMode = jsonMap.getInt(JSON_MODE, GameWorld.MODE_SURVIVAL);
    }

    @Override
    public ItemContainer[] getItems() {
        return itemInventory;
    }
}
