/*
 * Plays arena mode through the menus: it starts the first arena, waits through the countdown and
 * every wave, checks the score against the slimes spawned, and then takes the stairs to the next
 * arena. A SlimeProbe actor on the stage inspects each new slime and kills it at once. This keeps
 * the run short and lets the test add up the slimes' max health.
 */
package com.fentania.island;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.ArenaLevel;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.Slime;
import com.fentania.island.game.level.tile.ArenaLevel0;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.menu.MenuArenaSelect;
import org.junit.After;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArenaTest {

    @After
    public void leaveArena() throws Exception {
        // The title menu deletes the arena world.
        toTitle();
    }

    @Test
    public void arenaWavesOfSlimesScoreAndOpenTheStairsDown() throws Exception {
        // Starts from the title, so the test does not depend on where an earlier test left the
        // game.
        toTitle();
        click("Arena Mode");
        waitForMenu(MenuArenaSelect.class, 10);
        click("Begin!");
        waitFor("the arena", 60, () -> world() != null && world().getCurrentLevel() instanceof ArenaLevel0);
        // The first arena world is named arena_0 and is saved, as the next check shows.
        assertEquals("arena_0", gl(() -> world().getName()));
        assertTrue(game().getWorldFactory().doesWorldExist("arena_0"));
        assertEquals(GameWorld.MODE_ARENA, (int) gl(() -> world().getGameMode()));
        final SlimeProbe probe = new SlimeProbe();
        // Added before the countdown ends, so no slime can spawn unseen.
        gl(() -> stage().addActor(probe));

        // Right after entering, the battle has not begun; it starts only after the countdown.
        assertFalse(gl(() -> ((ArenaLevel) world().getCurrentLevel()).isArenaStarted()));
        waitFor("the countdown to reach 1", 10, () -> countdownShows("1"));
        waitFor("the battle to start", 10, () -> ((ArenaLevel) world().getCurrentLevel()).isArenaStarted());
        final Level arena = gl(() -> world().getCurrentLevel());
        // The stairs down appear at the level centre after the last wave; with the probe killing
        // each slime on spawn, this comes soon.
        waitFor("the stairs down after the last wave", 60,
                () -> arena.getTileObject(arena.getWidth() / 2, arena.getHeight() / 2) == Tiles.stairsDownObject);

        // Waves of three, three, then two large and two small slimes.
        assertEquals(10, (int) gl(() -> probe.slimes.size));
        assertTrue("every slime spawns on the stone floor", gl(() -> probe.onStone));
        final int score = gl(() -> world().getPlayer().getScore());
        // The assertion expects each kill to add that slime's max health to the player's score.
        assertEquals((int) gl(() -> probe.maxHealths), score);
        waitFor("the score on the HUD", 10, () -> find(stage().getRoot(), "Score: " + score) != null);

        // The stairs lead to the next arena, whose countdown shows again from the start.
        tapWorld(() -> new Vector2(arena.getWidth() / 2 + 0.5f, arena.getHeight() / 2 + 0.5f));
        // The identity check makes sure a new level object replaced the old arena.
        waitFor("the next arena", 60, () -> world().getCurrentLevel() instanceof ArenaLevel0 && world().getCurrentLevel() != arena);
        waitFor("its countdown at 3", 10, () -> countdownShows("3"));
    }

    /**
     * Whether the countdown window has faded in and shows this number.
     */
    private static boolean countdownShows(String number) {
        for (Actor actor : stage().getRoot().getChildren()) {
            // Looks only at direct children of the stage root, and any fully opaque Dialog showing
            // the number matches.
            if (actor instanceof Dialog && actor.getColor().a == 1f && find(actor, number) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks at each slime in the frame after it spawns, before it has moved, and kills it through
     * its own hit path so that the waves do not wear the player down.
     */
    private static final class SlimeProbe extends Actor {
        private final Array<Slime> slimes = new Array<>();
        private boolean onStone = true;
        private int maxHealths;

        @Override
        public void act(float delta) {
            // There is no world before an arena loads or after the title deletes it.
            if (world() == null) {
                return;
            }
            Level level = world().getCurrentLevel();
            for (int i = 0; i < level.getGameObjects().size; i++) {
                GameObject object = level.getGameObjects().get(i);
                // contains checks identity, so each slime is counted and killed once.
                if (object instanceof Slime && !slimes.contains((Slime) object, true)) {
                    Slime slime = (Slime) object;
                    slimes.add(slime);
                    // Tests the tile under the slime's bottom-centre point.
                    onStone &= level.getTile((int) (slime.getX() + slime.getWidth() / 2), (int) slime.getY()) == Tiles.floorStoneTile;
                    maxHealths += slime.getMaxHealth();
                    // The damage equals its current health, enough to kill in one hit, and the
                    // player is passed as the source.
                    slime.hit(world().getPlayer(), slime.getHealth(), 0);
                }
            }
        }
    }
}
