/*
 * Round-trips a chunk through WorldFactory's saveChunk and loadChunk and checks that tiles,
 * objects, selections, warp and chest tile data, and a dropped item object come back equal. A
 * second test shows how loadChunk treats an empty chunk file and a malformed one. Both use a
 * throwaway world that is deleted after each test.
 */
package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.io.WorldFactory;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ItemObject;
import com.fentania.island.game.level.tile.ContainerData;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.game.level.tile.WarpTileData;
import org.junit.After;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ChunkFormatTest {

    private static final String WORLD = "tD_chunks";
    /**
     * Level id under which the test chunk is saved.
     */
    private static final int LEVEL = 9;

    @After
    public void deleteTheWorld() throws Exception {
        deleteWorld(WORLD);
    }

    @Test
    public void savedChunkReadsBackWithTheSameContent() throws Exception {
        createWorld(WORLD);
        // A level is needed to receive the item objects a loaded chunk holds.
        play(WORLD);
        gl(() -> {
            WorldFactory factory = GdxGame.getInstance().getWorldFactory();
            Chunk chunk = new Chunk();
            chunk.init(2, 3);
            for (int y = 0; y < Chunk.HEIGHT; y++) {
                for (int x = 0; x < Chunk.WIDTH; x++) {
                    // Two tiles in a diagonal pattern, so a load that swapped rows and columns or
                    // shifted cells would fail the array comparison.
                    chunk.setTile(x, y, true, (x + y) % 3 == 0 ? Tiles.groundSandTile : Tiles.groundGrassTile);
                }
            }
            chunk.setObject(4, 5, true, Tiles.stairsDownObject);
            // The tile data records the world cell 68, 101, which is checked again through
            // getPointsToX and getPointsToY.
            WarpTileData warp = Tiles.stairsDownObject.createTileData(68, 101, false);
            warp.setTargetLevelId(5);
            warp.setTargetLevelType(LevelType.Cave.getTypeId());
            warp.setTarget(10, 11);
            chunk.setTileData(4, 5, true, warp);
            chunk.setObject(7, 8, true, Tiles.chestObject);
            chunk.setSelection(7, 8, true, 2);
            ContainerData chest = (ContainerData) Tiles.chestObject.createTileData(71, 104, false);
            // Only slot 2 is filled, so slot 0 must come back empty.
            chest.getInventory().setItem(2, Items.materialWoodLog, 7);
            chunk.setTileData(7, 8, true, chest);
            ItemObject log = new ItemObject(Items.materialWoodLog, 3);
            // A fractional position, so the check shows exact coordinates survive and not just the
            // tile.
            log.setPosition(73.25f, 106.5f);
            chunk.getEntitiesInTile(9, 10, true).add(log);

            factory.saveChunk(WORLD, LEVEL, chunk);
            // loadChunk fills the fresh chunk passed in and returns it.
            Chunk read = factory.loadChunk(WORLD, LEVEL, new Chunk(), 2, 3);

            assertEquals(2, read.getX());
            assertEquals(3, read.getY());
            // assertArrayEquals compares the nested rows element by element.
            assertArrayEquals(chunk.getTiles(), read.getTiles());
            assertArrayEquals(chunk.getObjects(), read.getObjects());
            assertArrayEquals(chunk.getSelections(), read.getSelections());
            WarpTileData readWarp = read.getTileData(4, 5, true);
            assertEquals(68, readWarp.getPointsToX());
            assertEquals(101, readWarp.getPointsToY());
            assertEquals(5, readWarp.getTargetLevelId());
            assertEquals(LevelType.Cave.getTypeId(), readWarp.getTargetLevelType());
            assertEquals(10, readWarp.getTargetX());
            assertEquals(11, readWarp.getTargetY());
            ContainerData readChest = read.getTileData(7, 8, true);
            assertEquals(71, readChest.getPointsToX());
            assertEquals(chest.getItems().length, readChest.getItems().length);
            // Items are shared instances, so the loaded slot must hold the very same one.
            assertSame(Items.materialWoodLog, readChest.getItems()[2].getItem());
            assertEquals(7, readChest.getItems()[2].getCount());
            assertTrue(readChest.getItems()[0].isEmpty());

            // The saved item object comes back when the chunk joins a level.
            Level level = world().getCurrentLevel();
            read.onAddedToLevel(level);
            // peek gives the last object in the list, which the chunk's item must be.
            GameObject spawned = level.getGameObjects().peek();
            assertTrue(spawned instanceof ItemObject);
            // A new object built from the saved data, not the original.
            assertNotSame(log, spawned);
            // Comparing the two Json strings checks every serialised field at once.
            assertEquals(new Json().toJson(log, (Class) null), new Json().toJson(spawned, (Class) null));
        });
    }

    @Test
    public void unreadableChunkFilesAreCorruptedOrRejected() throws Exception {
        createWorld(WORLD);
        gl(() -> {
            WorldFactory factory = GdxGame.getInstance().getWorldFactory();
            // The chunk file for level 0 at chunk 0, 0, which the test overwrites to damage it.
            FileHandle file = Gdx.files.local("bin/data/worlds/" + WORLD + "/level/0/0.0.chunk");
            assertTrue(file.exists());
            // The ship's basement holds a ladder with its warp data.
            Chunk chunk = factory.loadChunk(WORLD, 0, new Chunk(), 0, 0);
            // The row-major index is split back into x and y with Chunk.WIDTH.
            int ladder = indexOf(chunk.getObjects(), Tiles.ladderObject.getId());
            assertTrue(chunk.getTileData(ladder % Chunk.WIDTH, ladder / Chunk.WIDTH, true) instanceof WarpTileData);

            // An empty file, as a write cut short leaves it, loads as dirt without tile data.
            file.writeString("", false);
            // Reloaded into the same chunk, so the dirt and the missing tile data also show that
            // old contents are replaced, not kept.
            factory.loadChunk(WORLD, 0, chunk, 0, 0);
            assertEquals(Chunk.WIDTH * Chunk.HEIGHT, count(chunk.getTiles(), Tiles.groundDirtTile.getId()));
            assertNull(chunk.getTileData(ladder % Chunk.WIDTH, ladder / Chunk.WIDTH, true));

            // A cell holds at most a tile, an object and a selection.
            file.writeString("{\"x\":0,\"y\":0,\"chunk\":\"1,2,3,4|\"}", false);
            // Unlike the empty file, a malformed one is rejected outright instead of loading as
            // dirt.
            try {
                factory.loadChunk(WORLD, 0, new Chunk(), 0, 0);
                fail("a cell with four fields was read");
            } catch (IllegalStateException expected) {
                assertEquals("Error in world file", expected.getMessage());
            }
        });
    }

    /**
     * The row-major index of the first cell holding the value, or -1.
     */
    private static int indexOf(int[][] cells, int value) {
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[y].length; x++) {
                if (cells[y][x] == value) {
                    // Example: with rows 4 wide, x 3 in row 2 gives 11.
                    return y * cells[y].length + x;
                }
            }
        }
        return -1;
    }

    /**
     * Number of cells holding value, across all rows.
     */
    private static int count(int[][] cells, int value) {
        int count = 0;
        for (int[] row : cells) {
            for (int cell : row) {
                count += cell == value ? 1 : 0;
            }
        }
        return count;
    }
}
