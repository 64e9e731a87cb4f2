/*
 * Checks two rules that movement depends on: which tiles stop whom, and how Level.findPath routes
 * around walls. The first test lays a column of water across the basement at x 17, sends a cow and
 * the player walking right, and reads where each stops. The second builds a wall through that
 * column and asks for paths through the path helper. That helper also fails any path that steps
 * onto a solid tile or jumps between tiles that are not neighbours. Each test starts from
 * freshWorld, and the world is deleted after it.
 */
package com.fentania.island;

import com.badlogic.gdx.ai.pfa.DefaultGraphPath;
import com.badlogic.gdx.math.Vector2;
import com.fentania.island.game.Level;
import com.fentania.island.game.level.object.Cow;
import com.fentania.island.game.level.object.Creature.CreatureMovementState;
import com.fentania.island.game.level.object.ai.CreatureHeuristic;
import com.fentania.island.game.level.object.ai.CreatureState;
import com.fentania.island.game.level.object.ai.Node;
import com.fentania.island.game.level.object.ai.WalkTarget;
import com.fentania.island.game.level.tile.Tiles;
import org.junit.After;
import org.junit.Test;

import static com.fentania.island.GameHarness.*;
import static com.fentania.island.PlayerSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules that walking rests on, in the ship basement of a new world: a floor spanning tiles 11..21
 * by 12..20 inside wood walls.
 */
public class MovementRulesTest {

    private static final String WORLD = "tB_movement";

    @After
    public void deleteTheWorld() throws Exception {
        deleteWorld(WORLD);
    }

    @Test
    public void wallsStopEveryoneAndWaterStopsOnlyCreaturesThatCannotSwim() throws Exception {
        freshWorld(WORLD);
        Cow cow = gl(() -> {
            // Water fills x 17 across every floor row, 12..20, so there is no dry way around it.
            for (int y = 12; y <= 20; y++) {
                level().setTile(Tiles.groundWaterTile, 17, y, false);
            }
            Cow newCow = new Cow();
            level().spawn(newCow, 14, 17);
            // The cow's state machine is reset and then forced into FollowState toward (21, 17),
            // on the far side of the water.
            newCow.getStateMachine().changeState(CreatureState.DEFAULT_STATE);
            newCow.setWalkTarget(new WalkTarget(new Vector2(21, 17), 0.1f));
            newCow.getMovementMachine().changeState(CreatureMovementState.FollowState);
            level().spawn(player(), 14, 15);
            // The target x 26 lies past the right wall, so the wall is what ends the player's
            // walk.
            player().setWalkTarget(new WalkTarget(new Vector2(26, 15), 0.1f), false);
            return newCow;
        });
        // Records whether the player swam at any poll, since by the end it stands on dry floor
        // again.
        boolean[] swam = new boolean[1];
        waitFor("the player against the right wall", 10, () -> {
            swam[0] |= player().isSwimming();
            return player().getX() + player().getWidth() > 21.9f;
        });
        // Half a second more lets both movers settle before their positions are read.
        sleep(0.5f);
        assertTrue("the player swims across the water", swam[0]);
        // The right edge rests at 22: the floor's last tile, 21, ends there, and the wall begins.
        assertEquals("the wall stops the player", 22f, gl(() -> player().getX() + player().getWidth()), 0.01f);
        // The cow's right edge stops at 17, the left side of the water column.
        assertEquals("the water stops the cow at its edge", 17f, gl(() -> cow.getX() + cow.getWidth()), 0.01f);
        assertFalse(cow.isSwimming());
    }

    @Test
    public void findPathGoesAroundWallsAgainAndAgainAndFailsOnUnreachableTargets() throws Exception {
        freshWorld(WORLD);
        Level level = gl(() -> level());
        // Proves that a path exists across the open room before any wall is built.
        assertNotNull("an open room", gl(() -> path(level, 13, 16, 20, 16)));
        int[][] around = gl(() -> {
            // The wall fills x 17 from y 12 to 19, so row 20 is the only opening at that column.
            for (int y = 12; y <= 19; y++) {
                level.setTile(Tiles.wallWoodSmoothTile, 17, y, false);
            }
            return path(level, 13, 16, 20, 16);
        });
        assertNotNull("a second search finds the way round", around);
        assertArrayEquals(new int[] {20, 16}, around[around.length - 1]);
        boolean throughGap = false;
        for (int[] node : around) {
            // Marks whether any node is the single open tile, (17, 20).
            throughGap |= node[0] == 17 && node[1] == 20;
        }
        assertTrue("the path uses the gap at (17, 20)", throughGap);

        int[][] toWall = gl(() -> path(level, 13, 16, 17, 16));
        // A target on the wall at (17, 16) gives a path ending at (16, 16), the free tile just
        // left of it, on the start's side.
        assertArrayEquals("a wall target ends on its free side nearest the start", new int[] {16, 16}, toWall[toWall.length - 1]);
        // A floor tile at (5, 5), outside the basement walls and not reachable from inside.
        gl(() -> level.setTile(Tiles.floorWoodTile, 5, 5, false));
        assertNull("a walled-in tile cannot be reached", gl(() -> path(level, 13, 16, 5, 5)));
        assertNull("a tile outside the level cannot be reached", gl(() -> path(level, 13, 16, 40, 40)));
        // Start and end are swapped to check that a failed search leaves findPath usable.
        assertNotNull("a search after a failed one works", gl(() -> path(level, 20, 16, 13, 16)));
    }

    /**
     * The found path as tile pairs from start to end, checked to step between free neighbours; null
     * when no path is found.
     */
    private static int[][] path(Level level, int startX, int startY, int endX, int endY) {
        DefaultGraphPath<Node> path = new DefaultGraphPath<>();
        // findPath fills the given path and returns false when no route is found; each call gets a
        // new path object.
        if (!level.findPath(path, new CreatureHeuristic(), startX, startY, endX, endY)) {
            return null;
        }
        int[][] tiles = new int[path.getCount()][];
        for (int i = 0; i < tiles.length; i++) {
            Node node = path.get(i);
            tiles[i] = new int[] {node.getX(), node.getY()};
            assertFalse("no step onto a solid tile", level.isSolid(node.getX(), node.getY()));
            if (i > 0) {
                // Both coordinates may differ by at most 1, so diagonal steps pass but jumps fail.
                assertTrue("steps between neighbours", Math.abs(tiles[i][0] - tiles[i - 1][0]) <= 1 && Math.abs(tiles[i][1] - tiles[i - 1][1]) <= 1);
            }
        }
        assertArrayEquals("the path starts at the start", new int[] {startX, startY}, tiles[0]);
        return tiles;
    }
}
