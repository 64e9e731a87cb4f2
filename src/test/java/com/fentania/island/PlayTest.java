/*
 * Drives a fresh world through input and game calls and checks how the player behaves: walking by
 * tap and by drag, picking items up into the bar, placing a held tile item by holding a finger
 * down, frame buffers after a window resize, creature spawns on the overworld, selecting and
 * eating from the bar, and death followed by respawn. Every test builds the same named world with
 * freshWorld, and the @After method deletes it, so no test inherits another's saved state. Every
 * read and write of game objects goes through gl, and waitFor polls a condition against a time
 * limit in seconds. The private helpers turn world points into screen points and feed touchDown,
 * touchDrag, touchHold and touchUp to the play screen, in the order a finger would produce them.
 */
package com.fentania.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fentania.island.game.GameWorld;
import com.fentania.island.game.level.item.HumanoidInventory;
import com.fentania.island.game.level.item.ItemContainer;
import com.fentania.island.game.level.item.Items;
import com.fentania.island.game.level.object.Creature;
import com.fentania.island.game.level.object.Creature.CreatureMovementState;
import com.fentania.island.game.level.object.GameObject;
import com.fentania.island.game.level.object.ItemObject;
import com.fentania.island.game.level.object.Player;
import com.fentania.island.game.level.object.ai.WalkTarget;
import com.fentania.island.game.level.tile.Tiles;
import com.fentania.island.screen.PlayScreen;
import com.fentania.island.screen.menu.MenuDeath;
import com.fentania.island.screen.ui.itembutton.ItemBar;
import com.fentania.island.screen.ui.itembutton.ItemButton;
import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import static com.fentania.island.GameHarness.*;
import static com.fentania.island.PlayerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of a player in a new world, which starts in the ship basement: the room's floor spans tiles
 * 11..21 by 12..20, the player stands on the level spawn, one of the sand tiles 13..15 by 13..14,
 * and a wood sword lies near (16.7, 18.8).
 */
public class PlayTest {

    private static final String WORLD = "tB_play";

    @After
    public void deleteTheWorld() throws Exception {
        // JUnit runs this after every test, whether it passed or failed, so a failing test does
        // not leave its world behind for the next one.
        deleteWorld(WORLD);
    }

    @Test
    public void tapAndDragWalkThePlayerToTheTargetAndStopIt() throws Exception {
        freshWorld(WORLD);
        // The player's tile before the tap; every target below is an offset from it. For example,
        // a start at 14,13 makes the tap land on tile 17,15.
        int x = gl(() -> player().getTileX());
        int y = gl(() -> player().getTileY());
        // The added .5 aims at the middle of a tile, so the tap falls well inside tile x+3, y+2
        // rather than on a tile edge.
        tapWorld(() -> new Vector2(x + 3.5f, y + 2.5f));
        waitForStandingOn(x + 3, y + 2);
        // The position is recorded once the player is idle. Half a second later it must be within
        // 0.01 tiles of this point, which shows the walk really stopped and did not drift on.
        Vector2 stop = gl(() -> new Vector2(player().getX(), player().getY()));
        sleep(0.5f);
        assertEquals("the player stays where it stopped", 0f, gl(() -> stop.dst(player().getX(), player().getY())), 0.01f);

        // A press followed by a drag at the same point keeps the walk going while the finger stays
        // down. With x at 14, the point x-1.5 = 12.5 lies in tile 12, which is x-2.
        gl(() -> {
            Vector2 point = toScreen(x - 1.5f, y + 3.5f);
            playScreen().touchDown(point.x, point.y);
            playScreen().touchDrag(point.x, point.y);
        });
        waitFor("the player to follow the drag", 10, () -> player().getTileX() == x - 2 && player().getTileY() == y + 3);
        // Releasing at the same point ends the drag, and the player must then come to rest on that
        // tile.
        gl(() -> {
            Vector2 point = toScreen(x - 1.5f, y + 3.5f);
            playScreen().touchUp(point.x, point.y);
        });
        waitForStandingOn(x - 2, y + 3);
    }

    @Test
    public void itemsNearThePlayerArePulledIntoTheBarFirstUnlessTheInventoryIsFull() throws Exception {
        GameWorld world = freshWorld(WORLD);
        HumanoidInventory inventory = world.getItemsInventory();
        // The number of item objects already on the ground, so the counts below measure only what
        // this test adds.
        int onGround = gl(() -> itemObjects());
        // Three logs two tiles to the player's side, close enough that the test expects them to be
        // pulled in.
        gl(() -> level().spawnItem(Items.materialWoodLog, 3, player().getCenterX() + 2, player().getCenterY()));
        waitFor("the logs in the first bar slot", 10,
                () -> inventory.getBarItem(0).getItem() == Items.materialWoodLog && inventory.getBarItem(0).getCount() == 3);
        assertEquals("the picked up items leave the ground", onGround, (int) gl(() -> itemObjects()));
        // Pulled items must go into the bar first, so a single log landing in the grid fails the
        // test.
        for (ItemContainer slot : inventory.getItems()) {
            assertTrue("the grid stays empty", slot.isEmpty());
        }

        // Every bar slot and grid slot gets a full stack of logs, so no slot can take the coal.
        // One coal is then dropped a tile away.
        gl(() -> {
            for (int i = 0; i < inventory.getBarItems().length; i++) {
                inventory.setBarItem(i, Items.materialWoodLog, Items.materialWoodLog.getMaxStack());
            }
            for (int i = 0; i < inventory.getItems().length; i++) {
                inventory.setItem(i, Items.materialWoodLog, Items.materialWoodLog.getMaxStack());
            }
            level().spawnItem(Items.materialOreCoal, 1, player().getCenterX() + 1, player().getCenterY());
        });
        // A fixed wait is used because the check is that nothing happens, so there is no condition
        // for waitFor to poll.
        sleep(2);
        assertEquals("a full inventory leaves the item on the ground", onGround + 1, (int) gl(() -> itemObjects()));
        assertFalse(gl(() -> inventory.hasItem(Items.materialOreCoal, 1)));
    }

    @Test
    public void holdingOnATileInReachPlacesTheSelectedItemOncePerHold() throws Exception {
        GameWorld world = freshWorld(WORLD);
        HumanoidInventory inventory = world.getItemsInventory();
        // The two stools go into bar slot 0, which the click below makes the active item.
        gl(() -> inventory.addItem(Items.tileStoolWood, 2));
        click(barButton(0));
        assertSame(Items.tileStoolWood, gl(() -> player().getActiveItem()));

        // The tile to the player's right; the second placement goes on the tile above it.
        int x = gl(() -> player().getTileX()) + 1;
        int y = gl(() -> player().getTileY());
        // hold keeps reporting the press for up to 5 s, until the stool object stands on that
        // tile.
        assertTrue("the stool appears", hold(x + 0.5f, y + 0.5f, 5, () -> level().getTileObject(x, y) == Tiles.stoolWoodObject));
        assertEquals("one item is used", 1, inventory.getBarItem(0).getCount());
        // Pressing on the same point for another second, with no release in between, must not use
        // a second stool.
        hold(x + 0.5f, y + 0.5f, 1, () -> false);
        assertEquals("a hold places once", 1, inventory.getBarItem(0).getCount());
        // release returns the player's walk target; null shows that lifting the finger after a
        // placement starts no walk.
        assertNull("the release ends the placement without a walk", release(x + 0.5f, y + 0.5f));

        // Placing the last stool empties the slot, after which the inventory must report no
        // current item, as -1.
        assertTrue("the last stool appears", hold(x + 0.5f, y + 1.5f, 5, () -> level().getTileObject(x, y + 1) == Tiles.stoolWoodObject));
        release(x + 0.5f, y + 1.5f);
        assertTrue(inventory.getBarItem(0).isEmpty());
        assertEquals("the emptied slot is held no more", -1, (int) gl(inventory::getCurrentItem));
    }

    @Test
    public void resizingTheWindowReplacesTheWorldsFrameBuffers() throws Exception {
        freshWorld(WORLD);
        // getManagedStatus describes the frame buffers that libGDX manages, including their count.
        // Getting the same text after two resizes shows that the resizes replaced the buffers
        // rather than adding to them.
        String buffers = gl(() -> GLFrameBuffer.getManagedStatus());
        // Two different sizes guarantee that at least one resize actually changes the size,
        // whatever the window size was before.
        resizeWindow(800, 450);
        resizeWindow(768, 432);
        assertEquals(buffers, gl(() -> GLFrameBuffer.getManagedStatus()));
    }

    @Test
    public void creaturesSpawnOnTheOverworldAtMostOnceASecond() throws Exception {
        // The test runs on a newly generated overworld rather than in the ship basement.
        toNewOverworld(freshWorld(WORLD));
        Array<GameObject> seen = new Array<>();
        // Records each creature other than the player the first time it is seen. contains with
        // true compares by identity, so a creature seen on many polls is stored once.
        Runnable look = () -> {
            for (GameObject object : level().getGameObjects()) {
                if (object instanceof Creature && object != player() && !seen.contains(object, true)) {
                    seen.add(object);
                }
            }
        };
        gl(look);
        // Creatures already present at the start are not counted as spawned.
        int before = seen.size;
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            gl(look);
        }
        int spawned = seen.size - before;
        // One spawn a second over 5 s allows five; the bound of 6 leaves room for a spawn at each
        // edge of the window, and at least one spawn is required.
        assertTrue("creatures spawn in 5 s, at most one a second: " + spawned, spawned >= 1 && spawned <= 6);
    }

    @Test
    public void barSlotsSelectTheHeldItemAndFoodIsEatenWithACooldown() throws Exception {
        GameWorld world = freshWorld(WORLD);
        HumanoidInventory inventory = world.getItemsInventory();
        gl(() -> {
            inventory.addItem(Items.toolAxeWood, 1);
            inventory.addItem(Items.foodBeef, 2);
        });
        // Bar buttons follow slot order: the axe was added first, so it sits in slot 0 and the
        // beef in slot 1.
        ItemButton axe = barButton(0);
        ItemButton food = barButton(1);
        click(axe);
        assertSame(Items.toolAxeWood, gl(() -> player().getActiveItem()));
        assertTrue(axe.isChecked());
        click(axe);
        assertNull("a second tap deselects", gl(() -> player().getActiveItem()));
        assertFalse(axe.isChecked());

        // Hunger starts at 10 so the result of eating can be seen: one beef raises it to 16.
        gl(() -> player().setHunger(10));
        click(food);
        assertEquals(16, (int) gl(() -> player().getHunger()));
        assertEquals(1, inventory.getBarItem(1).getCount());
        assertFalse("food is not held", food.isChecked());
        // The slot must turn disabled within 2 s of eating. A click while it is disabled must
        // leave the count at 1, and the slot must be enabled again within 6 s.
        waitFor("the food slot to cool down", 2, food::isDisabled);
        click(food);
        assertEquals("a cooling slot is ignored", 1, inventory.getBarItem(1).getCount());
        waitFor("the cooldown to end", 6, () -> !food.isDisabled());
        // At MAX_HUNGER a click on the food must not use up the beef.
        gl(() -> player().setHunger(Player.MAX_HUNGER));
        click(food);
        assertEquals("a full player does not eat", 1, inventory.getBarItem(1).getCount());
    }

    @Test
    public void deathShowsTheDeathMenuAndRespawnReloadsAtTheSpawnWithTheItemsOnTheGround() throws Exception {
        GameWorld world = freshWorld(WORLD);
        HumanoidInventory inventory = world.getItemsInventory();
        int onGround = gl(() -> itemObjects());
        gl(() -> {
            // Moves the player to tile 20,17, so the dropped items can be looked for around that
            // point after the respawn.
            level().spawn(player(), 20, 17);
            inventory.addItem(Items.toolAxeWood, 1);
            // Four logs go into grid slot 0 and the axe into the bar. Only the grid items are
            // expected to drop, which gives onGround + 4.
            inventory.setItem(0, Items.materialWoodLog, 4);
            player().setHunger(7);
            player().setHealth(0);
        });
        // The death menu only shows once the HUD has slid out.
        waitFor("the death menu", 10, () -> screen().getCurrentMenu() instanceof MenuDeath && find(stage().getRoot(), "You have died!") != null);
        assertEquals("the grid items drop", onGround + 4, (int) gl(() -> itemObjects()));

        click("Respawn");
        // Respawn reloads the world, so world() returns a new GameWorld that no longer matches the
        // one captured at the start.
        waitFor("the reloaded world", 30, () -> world() != world);
        waitForHud(30);
        assertEquals(player().getMaxHealth(), (int) gl(() -> player().getHealth()));
        assertEquals(Player.MAX_HUNGER, (int) gl(() -> player().getHunger()));
        assertEquals("back on the level spawn", (int) gl(() -> level().getSpawnX()), (int) gl(() -> player().getTileX()));
        assertEquals((int) gl(() -> level().getSpawnY()), (int) gl(() -> player().getTileY()));
        // The inventory has to be read from the reloaded world, not from the one captured before
        // the death.
        HumanoidInventory reloaded = world().getItemsInventory();
        assertTrue("the grid is empty", reloaded.getItem(0).isEmpty());
        assertSame("the bar is kept", Items.toolAxeWood, reloaded.getBarItem(0).getItem());
        // Counts item objects within 1.5 tiles of 20,17 in the reloaded level; all four logs
        // dropped at the death must be there.
        int left = gl(() -> {
            int near = 0;
            for (GameObject object : level().getGameObjects()) {
                if (object instanceof ItemObject && Vector2.dst(object.getX(), object.getY(), 20, 17) < 1.5f) {
                    near++;
                }
            }
            return near;
        });
        assertEquals("the dropped items wait where the player died", 4, left);
    }

    /**
     * Sets the window size, then waits up to 10 s until the world renderer reports the same width
     * and height, so the next step runs after the world has taken up the new size.
     */
    private static void resizeWindow(int width, int height) throws Exception {
        gl(() -> Gdx.graphics.setWindowedMode(width, height));
        waitFor("a " + width + "x" + height + " world", 10, () -> world().getWorldRenderer().getWidth() == width
                && world().getWorldRenderer().getHeight() == height);
    }

    /**
     * Lifts the finger from the world point and says where the player then walks.
     */
    private static WalkTarget release(float x, float y) throws Exception {
        // The walk target is read in the same gl call as the touchUp.
        return gl(() -> {
            Vector2 point = toScreen(x, y);
            playScreen().touchUp(point.x, point.y);
            return player().getWalkTarget();
        });
    }

    private static PlayScreen playScreen() {
        // The cast fails unless a PlayScreen is the current screen.
        return (PlayScreen) screen();
    }

    private static ItemButton barButton(int index) throws Exception {
        // Takes the first ItemBar found under the current menu and returns its child at the given
        // index; this relies on every child being an ItemButton.
        return gl(() -> (ItemButton) all(screen().getCurrentMenu(), ItemBar.class).first().getChildren().get(index));
    }

    private static void waitForStandingOn(int tileX, int tileY) throws Exception {
        // Matching the tile is not enough: the player must also be in IdleState with zero
        // velocity, so a player merely passing over the tile does not count.
        waitFor("the player at rest on tile " + tileX + "," + tileY, 10, () -> player().getTileX() == tileX
                && player().getTileY() == tileY
                && player().getMovementMachine().getCurrentState() == CreatureMovementState.IdleState
                && player().getVelocity().isZero());
    }

    /**
     * Holds a finger on the world point, reporting the hold on every frame as the HUD does, until
     * the condition holds (true) or the seconds pass (false).
     */
    private static boolean hold(float x, float y, float seconds, Callable<Boolean> until) throws Exception {
        // A single touchDown starts the hold. After it, each poll sends touchHold and checks the
        // condition in the same gl call.
        gl(() -> {
            Vector2 point = toScreen(x, y);
            playScreen().touchDown(point.x, point.y);
        });
        // Deadline in milliseconds; for example, 5 seconds gives 5000 ms and 1 second gives 1000
        // ms.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (gl(() -> {
                Vector2 point = toScreen(x, y);
                playScreen().touchHold(point.x, point.y);
                return until.call();
            })) {
                return true;
            }
        }
        // Time ran out without the condition becoming true. The finger stays down in either case;
        // the caller lifts it with release.
        return false;
    }
}
