/*
 * Checks that a world survives saving and loading through the menus. The first test moves the
 * player, builds on a cell and changes the inventory, exits through the pause menu, and plays the
 * world again; it then compares tiles, items, position and the selected slot with the values
 * recorded at the pause. The second test edits the saved world parameters so the current level
 * points at a level with no file, and checks that play falls back to the base level. Both delete
 * the world in finally, so the world is removed even when an assertion fails.
 */
package com.fentania.island;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.io.WorldFactory;
import com.fentania.island.game.io.WorldParameters;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.MainScreen;
import com.fentania.island.screen.menu.MenuLoadingLevel;
import com.fentania.island.screen.menu.MenuMain;
import com.fentania.island.screen.menu.MenuPaused;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SaveLoadTest {

    private static final String NAME = "tA_saved_world";

    @Test
    public void exitingFromThePauseMenuSavesTheWorldThatPlayLoadsBack() throws Exception {
        try {
            final GameWorld world = freshWorld(NAME);
            // Two free cells at least two tiles from the player and from each other: one to walk
            // to, one to build on.
            final int[] cells = gl(() -> {
                Level level = world.getCurrentLevel();
                Player player = world.getPlayer();
                // found holds the player's tile in slots 0..1, the first cell in slots 2..3 and
                // the second cell in slots 4..5.
                int[] found = {player.getTileX(), player.getTileY(), 0, 0, 0, 0};
                int n = 0;
                // For each d from 2 to 11, scans the whole square from -d to +d around the player
                // tile, column by column, and stops as soon as two cells have been taken.
                for (int d = 2; d < 12 && n < 2; d++) {
                    for (int x = found[0] - d; x <= found[0] + d && n < 2; x++) {
                        for (int y = found[1] - d; y <= found[1] + d && n < 2; y++) {
                            boolean free = !level.isSolid(x, y) && level.getTileObject(x, y) == null;
                            // The second cell must differ from the first by at least 2 in x or in
                            // y. With the first at 12,11, the cell 13,12 is rejected and 14,11 is
                            // taken.
                            boolean apart = n == 0 || Math.max(Math.abs(x - found[2]), Math.abs(y - found[3])) >= 2;
                            if (free && apart) {
                                found[2 + 2 * n] = x;
                                found[3 + 2 * n] = y;
                                n++;
                            }
                        }
                    }
                }
                assertEquals("free cells near the player", 2, n);
                return found;
            });
            // The second cell is the one built on; the first is where the player is moved.
            final int buildX = cells[4];
            final int buildY = cells[5];
            gl(() -> {
                Level level = world.getCurrentLevel();
                level.spawn(world.getPlayer(), cells[2], cells[3]);
                // A floor tile and a chair object go on the build cell; both are checked again
                // after the load.
                level.setTile(Tiles.floorBlueTile, buildX, buildY, false);
                level.setObject(Tiles.chairWoodObject, buildX, buildY, false);
                world.getItemsInventory().addItem(Items.foodBerry, 3);
                // Held logs, spent before the save.
                world.getItemsInventory().setBarItem(1, Items.materialWoodLog, 2);
                // Selects bar slot 1 and then removes both logs from it, so what gets saved is an
                // emptied selection, which must load back as -1.
                world.getItemsInventory().setCurrentItem(1);
                world.getItemsInventory().removeItem(Items.materialWoodLog, 2);
            });

            clickIcon("ic_pause");
            waitForMenu(MenuPaused.class, 10);
            assertTrue("the pause menu pauses the world", gl(world::isPaused));
            // Tile position and berry count are read while the world is paused, before Exit saves
            // it.
            final int[] saved = gl(() -> new int[] {world.getPlayer().getTileX(), world.getPlayer().getTileY(),
                    world.getItemsInventory().countItem(Items.foodBerry)});
            assertEquals("the player stands where moved", cells[2], saved[0]);
            click("Exit");
            waitFor("the title screen", 30, () -> screen() instanceof MainScreen);
            waitForMenu(MenuMain.class, 30);

            final GameWorld loaded = play(NAME);
            assertNotNull("the loading menu came before the HUD", gl(() -> screen().getMenu(MenuLoadingLevel.class)));
            // The build cell can be read only once the chunk that holds it is loaded.
            waitFor("the built-on chunk", 20, () -> loaded.getCurrentLevel().getChunkFromTile(buildX, buildY) != null);
            gl(() -> {
                Level level = loaded.getCurrentLevel();
                assertSame(Tiles.floorBlueTile, level.getTile(buildX, buildY));
                assertSame(Tiles.chairWoodObject, level.getTileObject(buildX, buildY));
                assertEquals(saved[2], loaded.getItemsInventory().countItem(Items.foodBerry));
                assertEquals(saved[0], loaded.getPlayer().getTileX());
                assertEquals(saved[1], loaded.getPlayer().getTileY());
                // The inventory of the loaded world must hold no current item, shown as -1.
                assertEquals("the spent logs' slot is held no more", -1, loaded.getItemsInventory().getCurrentItem());
            });
        } finally {
            deleteWorld(NAME);
        }
    }

    @Test
    public void aSavedLevelWhoseFileIsGoneFallsBackToTheBaseLevel() throws Exception {
        try {
            createWorld(NAME);
            WorldFactory factory = game().getWorldFactory();
            WorldParameters parameters = factory.loadWorldParameters(NAME);
            // Points the saved current level at id 7, whose file the test expects to be missing,
            // and writes the parameters back before play reads them.
            parameters.currentLevelId = 7;
            factory.saveWorldParameters(parameters);

            final GameWorld world = play(NAME);
            // The current level id must equal the base level id after the load.
            assertEquals(world.getBaseLevelId(), (int) gl(world::getCurrentLevelId));
            assertEquals("on the level spawn", (int) gl(() -> world.getCurrentLevel().getSpawnX()),
                    (int) gl(() -> world.getPlayer().getTileX()));
        } finally {
            deleteWorld(NAME);
        }
    }
}
