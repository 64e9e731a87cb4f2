/*
 * Builds a 65 by 65 level: a 48 by 48 dungeon grid from CustomDungeonGenerator is copied into the
 * middle with an offset of 8, its floor and corridor cells becoming obsidian floor and everything
 * else obsidian wall, inside a smooth stone frame. The room list is then scanned once: the largest
 * room receives the down stairs and corner lights, and the smallest becomes the spawn point stored
 * in spawnPair. Every other room gets one to three containers, larger rooms sometimes a statue.
 * Torches are scattered on obsidian floor last. spawnPair is null until generate has run, and
 * getSpawnTile returns it.
 */
package com.fentania.island.game.generator;

import com.badlogic.gdx.math.MathUtils;
import com.github.czyzby.noise4j.map.Grid;
import com.github.czyzby.noise4j.map.generator.room.AbstractRoomGenerator;
import com.fentania.island.game.level.tile.Tile;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.ui.Pair;
import com.fentania.island.util.CustomDungeonGenerator;

import java.util.List;

public class LabyrinthGenerator extends LevelGenerator {

    private final static int LEVEL_WIDTH = 65;
    private final static int LEVEL_HEIGHT = 65;
    private final static int LABYRINTH_WIDTH = 48;
    private final static int LABYRINTH_HEIGHT = 48;
    /**
     * The 48-cell labyrinth at offset 8 covers cells 8 to 55, leaving 8 frame cells before it and
     * 9 after it.
     */
    private final static int LABYRINTH_OFFSET_X = 8;
    private final static int LABYRINTH_OFFSET_Y = 8;
    private Pair spawnPair;

    @Override
    protected int[][] createNewTileArray() {
        return new int[LEVEL_HEIGHT][LEVEL_WIDTH];
    }

    @Override
    protected void generate(int level) {
        Grid grid = new Grid(LABYRINTH_WIDTH, LABYRINTH_HEIGHT);
        CustomDungeonGenerator dungeonGenerator = new CustomDungeonGenerator();
        dungeonGenerator.generate(grid);

        // Fills the whole level with smooth stone first so the frame around the labyrinth is
        // solid.
        for(int y = 0; y < LEVEL_HEIGHT; y++) {
            for(int x = 0; x < LEVEL_WIDTH; x++) {
                setTile(x, y, Tiles.wallStoneSmoothTile);
            }
        }
        for(int y = 0; y < grid.getHeight(); y++) {
            for(int x = 0; x < grid.getWidth(); x++) {
                float value = grid.get(x, y);
                // Floor and corridor cells are matched by exact equality with the generator's
                // threshold values and both become walkable obsidian.
                if(value == dungeonGenerator.getFloorThreshold()) {
                    setTile(x + LABYRINTH_OFFSET_X, y + LABYRINTH_OFFSET_Y, Tiles.floorObsidianTile);
                }else if(value == dungeonGenerator.getCorridorThreshold()){
                    setTile(x + LABYRINTH_OFFSET_X, y + LABYRINTH_OFFSET_Y, Tiles.floorObsidianTile);
                }else {
                    setTile(x + LABYRINTH_OFFSET_X, y + LABYRINTH_OFFSET_Y, Tiles.wallObsidianSmoothTile);
                }
            }
        }
        List<AbstractRoomGenerator.Room> rooms = dungeonGenerator.getRooms();
        AbstractRoomGenerator.Room biggestRoom = null;
        AbstractRoomGenerator.Room smallestRoom = null;
        int smallestRoomSize = Integer.MAX_VALUE;
        int biggestRoomSize = 0;
        for(AbstractRoomGenerator.Room room : rooms) {
            int roomSize = getRoomSize(room);
            // Strict > keeps the first of several equally largest rooms, while <= below keeps the
            // last of several equally smallest ones; with a single room both pick the same room.
            if(roomSize > biggestRoomSize) {
                biggestRoomSize = roomSize;
                biggestRoom = room;
            }
            if(roomSize <= smallestRoomSize) {
                smallestRoomSize = roomSize;
                smallestRoom = room;
            }
        }
        // Biggest stays null only if no room has a positive area, smallest only if the list is
        // empty; then a random room is drawn.
        if(biggestRoom == null) {
            biggestRoom = getRandomRoom(rooms);
        }
        if(smallestRoom == null) {
            smallestRoom = getRandomRoom(rooms);
        }
        setDownRoom(biggestRoom);
        setSpawnRoom(smallestRoom);
        TileObject[] objects = new TileObject[]{Tiles.chestObject, Tiles.crateMetalOpenObject, Tiles.barrelObject, Tiles.sackObject, Tiles.crateWoodOpenObject};
        for(AbstractRoomGenerator.Room room : rooms) {
            // Stairs and spawn rooms are skipped so containers never land there.
            if(room != biggestRoom && room != smallestRoom) {
                int roomSize = getRoomSize(room);
                int maxItems = 1;
                int centerX = room.getX() + room.getWidth()/2 + LABYRINTH_OFFSET_X;
                int centerY = room.getY() + room.getHeight()/2 + LABYRINTH_OFFSET_Y;
                // Area threshold: a 5 by 4 room (20) allows up to 3 items and a 75 percent chance
                // of a statue at its center with a gold light in its low corner; a 4 by 4 room
                // (16) gets exactly one item.
                if(roomSize >= 20) {
                    maxItems = 3;
                    if(MathUtils.randomBoolean(0.75f)) {
                        setObject(centerX, centerY, Tiles.statueObject);
                        setObject(room.getX() + LABYRINTH_OFFSET_X, room.getY() + LABYRINTH_OFFSET_Y, Tiles.lightGoldObject);
                    }
                }
                int nItems = MathUtils.random(1, maxItems);
                for(int i = 0; i < nItems; i++) {
                    boolean result = false;
                    // Picks random cells in the room and retries until setObject returns true on
                    // an empty cell, so each counted item needs a successful placement before the
                    // next.
                    do {
                        int x = MathUtils.random(room.getX(), room.getX() + room.getWidth() - 1) + LABYRINTH_OFFSET_X;
                        int y = MathUtils.random(room.getY(), room.getY() + room.getHeight() - 1) + LABYRINTH_OFFSET_Y;
                        if(getObject(x, y) == null) {
                            result = setObject(x, y, objects[MathUtils.random(0, objects.length-1)]);
                        }
                    }while(!result);
                }
            }
        }
        randomDistribution(Tiles.torchObject, 0.5f, 50, 1, false, Tiles.floorObsidianTile);
        // Reset only after the rooms and grid values have been read for the last time.
        dungeonGenerator.reset();
    }

    private void setDownRoom(AbstractRoomGenerator.Room room) {
        // Stairs at the room center, e.g. a 5 wide room at x 3 puts them at 3 + 2 + 8 = 13; the
        // four calls after it put gold lights in each corner.
        setObject(room.getX() + room.getWidth()/2 + LABYRINTH_OFFSET_X, room.getY() + room.getHeight()/2 + LABYRINTH_OFFSET_Y, Tiles.stairsDownObject);
        setObject(room.getX() + LABYRINTH_OFFSET_X, room.getY() + LABYRINTH_OFFSET_Y, Tiles.lightGoldObject);
        setObject(room.getX() + LABYRINTH_OFFSET_X + room.getWidth()-1, room.getY() + LABYRINTH_OFFSET_Y + room.getHeight()-1, Tiles.lightGoldObject);
        setObject(room.getX() + LABYRINTH_OFFSET_X, room.getY() + LABYRINTH_OFFSET_Y + room.getHeight()-1, Tiles.lightGoldObject);
        setObject(room.getX() + LABYRINTH_OFFSET_X + room.getWidth()-1, room.getY() + LABYRINTH_OFFSET_Y, Tiles.lightGoldObject);
    }

    private void setSpawnRoom(AbstractRoomGenerator.Room room) {
        // Center is computed in labyrinth coordinates, then shifted by the offset into level
        // coordinates when stored.
        int x = room.getX() + room.getWidth()/2;
        int y = room.getY() + room.getHeight()/2;
        spawnPair = new Pair();
        spawnPair.set(x + LABYRINTH_OFFSET_X, y + LABYRINTH_OFFSET_Y);
    }

    /**
     * Area in cells, used both to rank rooms and for the 20-cell item threshold.
     */
    private int getRoomSize(AbstractRoomGenerator.Room room) {
        return room.getWidth()*room.getHeight();
    }

    private AbstractRoomGenerator.Room getRandomRoom(List<AbstractRoomGenerator.Room> roomList) {
        // Uniform over all indices; MathUtils.random(int, int) includes both ends, hence size
        // minus 1.
        return roomList.get(MathUtils.random(0, roomList.size()-1));
    }

    @Override
    protected Pair getSpawnTile() {
        return spawnPair;
    }

    @Override
    public Tile getBaseTile() {
        return Tiles.groundDirtTile;
    }

    @Override
    public Tile[] getSpawnTiles() {
        return new Tile[]{Tiles.floorSandTile};
    }
}
