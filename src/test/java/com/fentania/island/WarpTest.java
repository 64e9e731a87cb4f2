/*
 * Takes a new world through its warps: from the ship basement up the ladders to the deck, by boat
 * to the overworld, then down stairs into a cave, a large library and a labyrinth, from the
 * labyrinth into a minotaur level, and home again. A WarpProbe actor on the stage records each
 * frame whether the loading menu showed and where the player stood when the current level changed.
 * warp waits on that probe, and assertLinked compares the probe's arrival tile with the warp data
 * in the new level and in the chunk saved for the old one. The player is made invulnerable so that
 * creatures cannot end the run.
 */
package com.fentania.island;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.fentania.island.game.Chunk;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.level.CaveLevel;
import com.fentania.island.game.level.LabyrinthLevel;
import com.fentania.island.game.level.LibraryLargeLevel;
import com.fentania.island.game.level.MinotaurLevel;
import com.fentania.island.game.level.OverworldLevel;
import com.fentania.island.game.level.ShipLevel;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.game.level.tile.WarpTileData;
import com.fentania.island.game.level.tile.WarpTileObject;
import com.fentania.island.screen.menu.MenuLoadingLevel;
import org.junit.After;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static com.fentania.island.PlayerSupport.placeNextToPlayer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class WarpTest {

    private static final String WORLD = "tD_warps";

    /**
     * Created anew for each test by playNewWorld and added to the stage; its fields are read only
     * inside gl.
     */
    private WarpProbe probe;

    @After
    public void deleteTheWorld() throws Exception {
        deleteWorld(WORLD);
    }

    @Test
    public void shipLaddersAndBoatLeadFromTheBasementToTheOverworld() throws Exception {
        playNewWorld();
        Level basement = gl(() -> world().getCurrentLevel());
        assertTrue(basement instanceof ShipLevel.ShipBasementLevel);

        // find waits up to 10 s for the object in the current level and returns the first match,
        // scanning rows upward from y 0.
        int[] ladder = find(Tiles.ladderObject);
        Level cabin = tap(ladder);
        assertTrue(cabin instanceof ShipLevel.ShipCabinLevel);
        assertLinked(basement, ladder, cabin);

        ladder = find(Tiles.ladderObject);
        final Level deck = tap(ladder);
        assertTrue(deck instanceof ShipLevel.ShipDeckLevel);
        assertLinked(cabin, ladder, deck);

        // The boat lies behind a wood block that only the barrel's axe clears, so it is used where
        // it stands.
        final int[] boat = find(Tiles.boatEscapeObject);
        // Uses the boat where it stands; this goes through warp's default of switchesAtOnce =
        // true.
        Level overworld = warp(() -> Tiles.boatEscapeObject.interact(null, deck, world().getPlayer(), boat[0], boat[1]));
        assertTrue(overworld instanceof OverworldLevel);
        assertEquals(0, overworld.getDepth());
        // The boat's saved data must name the overworld as its target.
        assertEquals(overworld.getId(), (int) gl(() -> savedWarp(deck, boat).getTargetLevelId()));
    }

    @Test
    public void stairsLeadFromTheOverworldToEveryUndergroundLevelAndBack() throws Exception {
        playNewWorld();
        // A warp that was never used generates a level of its type.
        Level overworld = warp(() -> world().switchLevel(new WarpTileData(LevelType.Overworld.getTypeId())));
        assertTrue(overworld instanceof OverworldLevel);

        // Each set of stairs is placed beside the player, and tap then walks there and uses them.
        int[] stairs = placeNextToPlayer(Tiles.stairsDownObject);
        Level cave = tap(stairs);
        assertTrue(cave instanceof CaveLevel);
        assertEquals(1, cave.getDepth());
        assertLinked(overworld, stairs, cave);
        goBackUp(overworld, stairs);

        stairs = placeNextToPlayer(Tiles.libraryStairsDownObject);
        Level library = tap(stairs);
        assertTrue(library instanceof LibraryLargeLevel);
        assertLinked(overworld, stairs, library);
        goBackUp(overworld, stairs);

        stairs = placeNextToPlayer(Tiles.stairsDownObject);
        final int[] typed = stairs;
        // Changes the new stairs' target type before they are used, so they lead to a labyrinth.
        gl(() -> world().getCurrentLevel().<WarpTileData>getTileData(typed[0], typed[1])
                .setTargetLevelType(LevelType.Labyrinth.getTypeId()));
        final Level labyrinth = tap(stairs);
        assertTrue(labyrinth instanceof LabyrinthLevel);
        assertLinked(overworld, stairs, labyrinth);
        // Torches stand on the labyrinth's floor.
        find(Tiles.torchObject);

        // Placed in the labyrinth, these stairs are expected to lead to a minotaur level at depth
        // 2.
        final int[] last = placeNextToPlayer(Tiles.stairsDownObject);
        Level minotaur = tap(last);
        assertTrue(minotaur instanceof MinotaurLevel);
        assertEquals(2, minotaur.getDepth());
        assertEquals(minotaur.getId(), (int) gl(() -> savedWarp(labyrinth, last).getTargetLevelId()));
        // The boss level keeps no stairs back; its own stairs lead home to the base level's spawn.
        Level home = tap(find(Tiles.minotaurStairsUpObject));
        assertEquals(overworld.getId(), home.getId());
        // The arrival point is the overworld's spawn, not the stairs used to go down.
        assertArrayEquals(new int[] {overworld.getSpawnX(), overworld.getSpawnY()}, arrival());
    }

    private void playNewWorld() throws Exception {
        createWorld(WORLD);
        play(WORLD);
        probe = new WarpProbe();
        // The probe has to be on the stage before any warp, so it sees every level change.
        gl(() -> {
            stage().addActor(probe);
            // Ogres and the minotaur must not end the trip early.
            world().getPlayer().setInvulnerable(true);
        });
    }

    /**
     * Taps the tile as a finger would: the player walks there and uses it.
     */
    private Level tap(final int[] tile) throws Exception {
        // A tap is not treated as switching at once, so warp skips the loading menu check.
        return warp(() -> world().touchUp(tile[0] + 0.5f, tile[1] + 0.5f), false);
    }

    private Level warp(Runnable action) throws Exception {
        return warp(action, true);
    }

    /**
     * Runs the action and waits until it has brought the player into another level.
     */
    private Level warp(Runnable action, boolean switchesAtOnce) throws Exception {
        // Clears loadingShown and records the current level in the same gl call, so the flag
        // covers only this warp.
        final Level from = gl(() -> {
            probe.loadingShown = false;
            return world().getCurrentLevel();
        });
        gl(action);
        // Waits for both the level change and the probe having seen it, so that arrivalX and
        // arrivalY belong to the new level. The 120 s limit leaves time for generating a level.
        waitFor("another level", 120, () -> world().getCurrentLevel() != from && probe.level == world().getCurrentLevel());
        Level to = gl(() -> world().getCurrentLevel());
        // An action that switches at once asks for the loading menu before the next frame, and a
        // new level is generated before it loads, so the menu is up for that frame at least. A
        // tap switches during a world tick, and a small level may be generated and loaded before
        // the next frame; so may a saved level.
        if (switchesAtOnce && to.getId() > from.getId()) {
            assertTrue("the loading menu shows while the level loads", gl(() -> probe.loadingShown));
        }
        // Waits for the HUD, so the next tap or lookup acts on a ready screen.
        waitForHud(10);
        return to;
    }

    /**
     * The player arrived on the new level's stairs back, which lead to the warp taken, and the
     * warp saved in the level left names the new level.
     */
    private void assertLinked(final Level from, final int[] warp, final Level to) throws Exception {
        // The arrival tile must hold a warp that points back to the level left and to the exact
        // warp tile taken; stairs at 14,9 must give a target of 14,9.
        assertTrue(gl(() -> to.getTileObject(probe.arrivalX, probe.arrivalY) instanceof WarpTileObject));
        WarpTileData back = gl(() -> to.getTileData(probe.arrivalX, probe.arrivalY));
        assertEquals(from.getId(), back.getTargetLevelId());
        assertArrayEquals(warp, new int[] {back.getTargetX(), back.getTargetY()});
        // Reads the old level's warp from its saved chunk, not from the level in memory.
        assertEquals(to.getId(), (int) gl(() -> savedWarp(from, warp).getTargetLevelId()));
    }

    /**
     * Taps the stairs back the player arrived on: the level above loads again from its save, with
     * the player on the warp they left by.
     */
    private void goBackUp(Level upper, int[] warp) throws Exception {
        // The way back up is the stairs on the tile where the probe saw the player arrive.
        Level reloaded = tap(arrival());
        // A different Level object with the same id shows the upper level was loaded again rather
        // than kept.
        assertNotSame(upper, reloaded);
        assertEquals(upper.getId(), reloaded.getId());
        // The new arrival point in the upper level must be the warp tile taken on the way down.
        assertArrayEquals(warp, arrival());
    }

    private int[] arrival() throws Exception {
        return gl(() -> new int[] {probe.arrivalX, probe.arrivalY});
    }

    private static int[] find(final TileObject object) throws Exception {
        final int[] found = new int[2];
        // Each poll scans the whole current level row by row; the object's string form names it in
        // the timeout message.
        waitFor(object + " in the level", 10, () -> {
            Level level = world().getCurrentLevel();
            for (int y = 0; y < level.getHeight(); y++) {
                for (int x = 0; x < level.getWidth(); x++) {
                    if (level.getTileObject(x, y) == object) {
                        found[0] = x;
                        found[1] = y;
                        return true;
                    }
                }
            }
            return false;
        });
        return found;
    }

    /**
     * The warp's data as saved in the level's chunk file.
     */
    private static WarpTileData savedWarp(Level level, int[] warp) {
        // Chunk indices come from integer division of the tile coordinates. If Chunk.WIDTH were
        // 16, tile x 37 would fall in chunk 2. The data is read from the world's files, outside
        // gl.
        Chunk chunk = GdxGame.getInstance().getWorldFactory()
                .loadChunk(WORLD, level.getId(), new Chunk(), warp[0] / Chunk.WIDTH, warp[1] / Chunk.HEIGHT);
        return chunk.getTileData(warp[0], warp[1], false);
    }

    /**
     * Notes each frame, before the world ticks, whether the loading menu is current or on screen
     * and where the player stands when a new level appears.
     */
    private static final class WarpProbe extends Actor {
        /**
         * Set by act when the loading menu is seen; warp clears it before each action.
         */
        private boolean loadingShown;
        /**
         * The last level seen; a change in it marks an arrival.
         */
        private Level level;
        private int arrivalX, arrivalY;

        @Override
        public void act(float delta) {
            if (world() == null) {
                // The title screen has just replaced the play screen.
                return;
            }
            MenuLoadingLevel loading = screen().getMenu(MenuLoadingLevel.class);
            // The loading menu counts as shown if it is the current menu, or if it is attached and
            // visible while another menu is current.
            if (screen().getCurrentMenu() == loading || loading != null && loading.hasParent() && loading.isVisible()) {
                loadingShown = true;
            }
            // The player's tile is recorded only on the first frame a new level is seen, which is
            // where the player arrived.
            if (world().getCurrentLevel() != level) {
                level = world().getCurrentLevel();
                arrivalX = world().getPlayer().getTileX();
                arrivalY = world().getPlayer().getTileY();
            }
        }
    }
}
