/*
 * Describes a rectangular structure as rows of characters for tiles and for objects. Each
 * character is looked up in one shared mapping to a tile name and resolved through Tiles. The last
 * string is the bottom row, so y grows upward as in addStructure.
 */
package com.fentania.island.game.generator;

import com.badlogic.gdx.utils.ObjectMap;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.Tiles;

public class Structure {

    private String[] tiles;
    private String[] objects;
    private ObjectMap<Character, String> tileKeys;
    private int width;
    private int height;


    public Structure(String[] tiles, String[] objects, ObjectMap<Character, String> mapping) {
        // Empty arrays count as absent; at least one layer must exist, and when both do they must
        // have the same row count.
        if (tiles.length == 0) tiles = null;
        if (objects.length == 0) objects = null;
        if (tiles == null && objects == null) {
            throw new IllegalStateException("Structure is null");
        }
        this.tiles = tiles;
        this.objects = objects;
        tileKeys = mapping;
        height = tiles != null ? tiles.length: objects.length;
        // Width comes from the first row of whichever layer exists, preferring tiles.
        width = (tiles != null ? tiles[0]: objects[0]).length();
        if (tiles != null && objects != null) {
            if (tiles.length != objects.length) {
                throw new IllegalArgumentException("arrays must be the same size");
            }
        }
    }

    public Tile getTile(int x, int y) {
        if (tiles == null) return null;
        // Row height-1-y flips the vertical axis: with 4 rows, y 0 reads the last string. A
        // character with no mapping yields null, which addStructure treats as leaving the cell
        // unchanged.
        Character c = tiles[height - 1 - y].charAt(x);
        String tileName = tileKeys.get(c);
        return tileName == null ? null: Tiles.getTile(tileName);
    }

    public TileObject getObject(int x, int y) {
        if (objects == null) return null;
        Character c = objects[height - 1 - y].charAt(x);
        String objectName = tileKeys.get(c);
        return objectName == null ? null: (TileObject)Tiles.getTile(objectName);
    }


    //Getters/setters =====================================

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
