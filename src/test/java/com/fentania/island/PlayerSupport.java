/*
 * Static helpers for the play tests, all reading whatever world GameHarness.world() returns at the
 * moment of the call: the current level and player, the number of items lying in the level, a warp
 * to a new overworld, and placing a tile object beside the player. Because each call fetches live
 * objects, a reference kept across a reload still points at the old world. toNewOverworld and
 * placeNextToPlayer make their changes inside gl and return only after waiting for, or asserting,
 * the result.
 */
package com.fentania.island;

import com.fentania.island.game.GameWorld;
import com.fentania.island.game.Level;
import com.fentania.island.game.LevelType;
import com.fentania.island.game.level.OverworldLevel;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ItemObject;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.tile.TileObject;
import com.fentania.island.game.level.tile.WarpTileData;
import com.fentania.island.game.level.tile.WarpTileObject;

import static com.fentania.island.GameHarness.gl;
import static com.fentania.island.GameHarness.waitFor;
import static com.fentania.island.GameHarness.waitForHud;
import static com.fentania.island.GameHarness.world;
import static org.junit.Assert.assertTrue;

/**
 * Helpers for the tests that play a fresh survival world: its level, its player, the items
 * lying on the ground and a place beside the player.
 */
final class PlayerSupport {

    /**
     * The class has only static members and is never instantiated.
     */
    private PlayerSupport() {
    }

    static Level level() {
        return world().getCurrentLevel();
    }

    static Player player() {
        return world().getPlayer();
    }

    /**
     * Counts the ItemObject instances among all game objects of the current level; callers run it
     * inside gl and compare counts before and after a change.
     */
    static int itemObjects() {
        int count = 0;
        for (GameObject object : level().getGameObjects()) {
            if (object instanceof ItemObject) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends the player down a warp never used before, to a new overworld, and waits for its HUD.
     */
    static OverworldLevel toNewOverworld(GameWorld world) throws Exception {
        // The warp carries only a level type and no target level id, which the tests expect to
        // produce a new overworld.
        gl(() -> world.switchLevel(new WarpTileData(LevelType.Overworld.getTypeId())));
        // Allows up to 60 s for the level to appear, then 30 s more for its HUD.
        waitFor("the overworld", 60, () -> level() instanceof OverworldLevel);
        waitForHud(30);
        return (OverworldLevel) level();
    }

    /**
     * Places the object on a side of the player, where a tap reaches it, and says where.
     */
    static int[] placeNextToPlayer(final TileObject object) throws Exception {
        int[] placed = gl(() -> {
            Level level = level();
            int px = player().getTileX(), py = player().getTileY();
            // The four sides are tried in this order: right, left, up, down.
            int[][] sides = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            // Pass 0 only looks for a side that already fits. Only pass 1 clears sides, so a
            // fitting side is used untouched whenever one exists.
            for (int pass = 0; pass < 2; pass++) {
                for (int[] side : sides) {
                    int x = px + side[0], y = py + side[1];
                    // The bounds check keeps the clearing inside the level, and a warp is never
                    // cleared, so stairs placed earlier stay usable.
                    if (pass == 1 && x >= 0 && y >= 0 && x < level.getWidth() && y < level.getHeight()
                            && !(level.getTileObject(x, y) instanceof WarpTileObject)) {
                        // A random spawn may have water, trees or earlier stairs on every side:
                        // clear one side to bare ground.
                        level.setObject(null, x, y, false);
                        level.setTile(null, x, y, false);
                    }
                    // A side fits when it has no object, is not solid, and passes canPlaceTile.
                    // With the player at 10,10, the first fitting side among 11,10, 9,10, 10,11
                    // and 10,9 is used.
                    if (level.getTileObject(x, y) == null && !level.isSolid(x, y) && level.canPlaceTile(object, x, y)) {
                        level.setObject(object, x, y, false);
                        return new int[] {x, y};
                    }
                }
            }
            // Neither pass found a fitting side, and the assertion below then fails.
            return null;
        });
        assertTrue("a free tile next to the player", placed != null);
        return placed;
    }
}
